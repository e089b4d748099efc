/*
 * Decodes the bundled JPEG textures from assets, picking one by the texture id kept in
 * AppPreferences. getCustomizedBitmap crops the active image with the adjustment saved for the
 * screen's orientation and scales the crop to the screen size. loadTextureGLES20 then uploads such
 * a bitmap into a new GL texture and returns its name.
 */
package com.TorreVan.app;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.InputStream;

public class BitmapManager {

	private Context appContext = null;
	private AppPreferences appPreferences = null;
	public int Count = 0;
	
	/**
	 * A texture id indexes this array directly; the default id 1 selects the second entry.
	 */
	private String [] assetsPaths = { "01.jpg", "02.jpg", "03.jpg", "04.jpg", "05.jpg", "06.jpg" };

	public BitmapManager(Context context)
	{
		appContext = context;
		appPreferences = new AppPreferences(appContext);
		Count = assetsPaths.length;
	}

	public Bitmap getActiveBitmapFromAssets()
	{
		return getBitmapFromAssets(appPreferences.getTextureId());
	}

	public Bitmap getBitmapFromAssets(int textureID)
	{
		AssetManager amgr = appContext.getAssets();
		Bitmap bmp = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Keeps the asset's own pixel size whatever the display density, so saved x, y and frame
		// sizes match the decoded bitmap.
		options.inScaled = false;
		// A missing asset, a failed read or an id outside 0..5 is caught and leaves bmp null.
		try (InputStream in = amgr.open(assetsPaths[textureID])) { bmp = BitmapFactory.decodeStream(in, null, options); }
		catch (Exception e) {}
		return bmp;
	}

	// This is method will output bmp cropped by xyz factors from adjust & scaled by screenWidth & screenHeight
	public Bitmap getCustomizedBitmap(int screenWidth, int screenHeight)
	{
		Bitmap bmp = getActiveBitmapFromAssets();

		// Taller than wide is portrait (type 0); square or wider is landscape (type 1).
		int type = (screenHeight > screenWidth) ? 0 : 1;
		float [] adjust = appPreferences.loadAdjustment(type, bmp.getWidth(), bmp.getHeight(), screenWidth, screenHeight);
		float x = adjust[0];
		float y = adjust[1];
		float z = adjust[2];

		int ix = (int)x;
		int iy = (int)y;
		// Example: a 1080x1920 screen with x=100, y=0, z=1.5 crops a 1620x2880 region at (100,0),
		// then scales it down to 1080x1920.
		int iw = (int)(screenWidth * z);
		int ih = (int)(screenHeight * z);
		Bitmap bmpCropped = Bitmap.createBitmap(bmp, ix, iy, iw, ih);
		Bitmap bmpScaled = Bitmap.createScaledBitmap(bmpCropped, screenWidth, screenHeight, true);
		
		// A crop or scale that changes nothing hands back its source, which must then outlive the call.
		if (bmp != bmpScaled) bmp.recycle();
		if (bmpCropped != bmpScaled) bmpCropped.recycle();
		return bmpScaled;
	}
	
	// This method will use customized bitmap and create texture in gles20 and return texture id
	public static int loadTextureGLES20(Bitmap bmpTexture)
	{
		int [] texture = new int[1]; 
		GLES20.glGenTextures(1, texture, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmpTexture, 0);
		// The bitmap is recycled after upload, so the caller must not use it afterwards.
		bmpTexture.recycle();
		return texture[0];
	}
}
