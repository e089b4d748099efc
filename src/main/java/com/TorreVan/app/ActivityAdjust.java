/*
 * Lets the user place and size a frame over the active texture image, separately for portrait and
 * landscape, and stores the result through AppPreferences so BitmapManager can later crop the
 * wallpaper from it. onCreate measures the display, loads the texture and both saved settings,
 * then wires six buttons per orientation that nudge x, y or z and call the matching update method.
 * Each update clamps the values with correctXYZ, saves them under the current texture id, and
 * shows a copy of the image with the frame drawn on it. Banner and interstitial ads follow the
 * activity lifecycle.
 */
package com.TorreVan.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class ActivityAdjust extends Activity {

	private AdView mAdView;
	/**
	 * Nothing loads it in onCreate, so the first resume only requests it and a later resume can
	 * show it.
	 */
	private InterstitialAd mInterstitialAd;

	/**
	 * Portrait frame: [0] x and [1] y are its top-left corner in bitmap pixels, and [2] is z, the
	 * factor that turns the screen size into the frame size in bitmap pixels.
	 */
	float [] portraitXYZ = null;
	/**
	 * Same layout for landscape, saved as adjustment type 1.
	 */
	float [] landscapeXYZ = null;	

	ImageView imageViewPortrait, imageViewLandscape;
	/**
	 * The unmodified active texture; every preview is drawn on a fresh copy, so this one never
	 * gets a frame painted on it.
	 */
	Bitmap bmpZero = null;
	float bmpZeroWidth, bmpZeroHeight;
	/**
	 * Landscape sizes are the portrait sizes swapped, because the activity is locked to portrait
	 * and measures only that orientation.
	 */
	float portraitScreenWidth, portraitScreenHeight, landscapeScreenWidth, landscapeScreenHeight;
	AppPreferences appPreferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adjust);
		
		mAdView = findViewById(R.id.ad_view_adjust);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.inters_ad_unit_id));
		// Listen for ads that were closed to load a new one.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed()
			{
				// A new load starts only when none is loading or ready, so requests are not
				// stacked.
				if ( ! mInterstitialAd.isLoading() &&  ! mInterstitialAd.isLoaded())
				{
					AdRequest adRequest = new AdRequest.Builder().build();
					mInterstitialAd.loadAd(adRequest);
				}
			}
		});

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		// getRealSize includes the system bar areas, so the frame matches the full display rather
		// than just the app area.
		display.getRealSize(size);
		portraitScreenWidth = size.x;
		portraitScreenHeight = size.y;
		landscapeScreenWidth = portraitScreenHeight;
		landscapeScreenHeight = portraitScreenWidth;
		
		BitmapManager bmpMgr = new BitmapManager(getApplicationContext());
		bmpZero = bmpMgr.getActiveBitmapFromAssets();// This bitmap is used for calculating
		bmpZeroWidth = bmpZero.getWidth();
		bmpZeroHeight = bmpZero.getHeight();

		appPreferences = new AppPreferences(getApplicationContext());
		// When nothing is saved for the current texture, loadAdjustment starts at x=0, y=0 with
		// the largest zoom that fits.
		portraitXYZ = appPreferences.loadAdjustment(0, bmpZeroWidth, bmpZeroHeight, portraitScreenWidth, portraitScreenHeight);
		landscapeXYZ = appPreferences.loadAdjustment(1, bmpZeroWidth, bmpZeroHeight, landscapeScreenWidth, landscapeScreenHeight);
		
		imageViewPortrait = findViewById(R.id.imageViewPortrait);
		// This first update also clamps the loaded values and writes them back before any button
		// is pressed.
		UpdatePortraitImage();
		
		Button buttonPortraitLeft = findViewById(R.id.buttonPortraitLeft);
		Button buttonPortraitRight = findViewById(R.id.buttonPortraitRight);
		Button buttonPortraitUp = findViewById(R.id.buttonPortraitUp);
		Button buttonPortraitDown = findViewById(R.id.buttonPortraitDown);
		Button buttonPortraitZoomIn = findViewById(R.id.buttonPortraitZoomIn);
		Button buttonPortraitZoomOut = findViewById(R.id.buttonPortraitZoomOut);

		buttonPortraitLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves step 10 bitmap pixels; correctXYZ pulls the value back inside the image
				// afterwards.
				portraitXYZ[0] -= 10;
				UpdatePortraitImage();
		    }
		});
		buttonPortraitRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				portraitXYZ[0] += 10;
				UpdatePortraitImage();
		    }
		});
		buttonPortraitUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				portraitXYZ[1] -= 10;
				UpdatePortraitImage();
		    }
		});
		buttonPortraitDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				portraitXYZ[1] += 10;
				UpdatePortraitImage();
		    }
		});
		buttonPortraitZoomIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowering z shrinks the frame, so less of the image fills the screen; e.g. z from
				// 1.0 to 0.9 turns a 1080-wide frame into 972 pixels.
				portraitXYZ[2] -= 0.1;
				UpdatePortraitImage();
		    }
		});
		buttonPortraitZoomOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				portraitXYZ[2] += 0.1;
				UpdatePortraitImage();
		    }
		});
		
		imageViewLandscape = findViewById(R.id.imageViewLandscape);
		UpdateLandscapeImage();

		Button buttonLandscapeLeft = findViewById(R.id.buttonLandscapeLeft);
		Button buttonLandscapeRight = findViewById(R.id.buttonLandscapeRight);
		Button buttonLandscapeUp = findViewById(R.id.buttonLandscapeUp);
		Button buttonLandscapeDown = findViewById(R.id.buttonLandscapeDown);
		Button buttonLandscapeZoomIn = findViewById(R.id.buttonLandscapeZoomIn);
		Button buttonLandscapeZoomOut = findViewById(R.id.buttonLandscapeZoomOut);

		buttonLandscapeLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				landscapeXYZ[0] -= 10;
				UpdateLandscapeImage();
		    }
		});
		buttonLandscapeRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				landscapeXYZ[0] += 10;
				UpdateLandscapeImage();
		    }
		});
		buttonLandscapeUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				landscapeXYZ[1] -= 10;
				UpdateLandscapeImage();
		    }
		});
		buttonLandscapeDown.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				landscapeXYZ[1] += 10;
				UpdateLandscapeImage();
		    }
		});
		buttonLandscapeZoomIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				landscapeXYZ[2] -= 0.1;
				UpdateLandscapeImage();
		    }
		});
		buttonLandscapeZoomOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				landscapeXYZ[2] += 0.1;
				UpdateLandscapeImage();
		    }
		});
	}

	// This method will correct xyz by correctXYZ method, save xyz to preferences,
	// create a bmpNew from bmpZero with the frame rectangle and show it
	private void UpdatePortraitImage()
	{
		// Clamping comes before saving, so only values that fit the image are stored and later
		// used for cropping.
		correctXYZ(portraitXYZ, portraitScreenWidth, portraitScreenHeight);
		appPreferences.saveAdjustment(0, portraitXYZ[0], portraitXYZ[1], portraitXYZ[2]);
		Bitmap bmpNew = drawRectangleOnBitmap(bmpZero, portraitXYZ[0], portraitXYZ[1], portraitXYZ[2],
											  portraitScreenWidth, portraitScreenHeight);
		imageViewPortrait.setImageBitmap(bmpNew);
	}

	// This method will correct xyz by correctXYZ method, save xyz to preferences,
	// create a bmpNew from bmpZero with the frame rectangle and show it
	private void UpdateLandscapeImage()
	{
		correctXYZ(landscapeXYZ, landscapeScreenWidth, landscapeScreenHeight);
		appPreferences.saveAdjustment(1, landscapeXYZ[0], landscapeXYZ[1], landscapeXYZ[2]);
		Bitmap bmpNew = drawRectangleOnBitmap(bmpZero, landscapeXYZ[0], landscapeXYZ[1], landscapeXYZ[2],
											  landscapeScreenWidth, landscapeScreenHeight);
		imageViewLandscape.setImageBitmap(bmpNew);
	}

	// This method will correct xyz where xyz must be within bitmap size, if no then set xyz to max values possible	
	private void correctXYZ(float [] xyz, float screenWidth, float screenHeight)
	{
		// Lower bounds first: z at least 0.3, x and y not negative.
		if (xyz[2] < 0.3f) xyz[2] = 0.3f;// Min ZOOM
		if (xyz[0] < 0.0f) xyz[0] = 0.0f;// Min X
		if (xyz[1] < 0.0f) xyz[1] = 0.0f;// Min Y
		
		while (bmpZeroWidth < xyz[2] * screenWidth) xyz[2] -= 0.1f;// Max ZOOM
		while (bmpZeroHeight < xyz[2] * screenHeight) xyz[2] -= 0.1f;// Max ZOOM
		
		// After z is capped (2000x3000 bitmap, 1080x1920 screen: z 2.0 steps down to about 1.8 for
		// width, then about 1.5 for height), x steps back by 10 until the right edge fits; with
		// x=1000 and z=1.0 it stops at 920, where 920+1080 equals 2000. An x of 10 or less goes
		// straight to 0.
		while (bmpZeroWidth < xyz[0] + xyz[2] * screenWidth) // Max X
if( xyz[0] - 10 > 0 ) xyz[0] -= 10; else xyz[0] = 0;
			
		// Same stepping for y against the bitmap height.
		while (bmpZeroHeight < xyz[1] + xyz[2] * screenHeight) // Max Y
if( xyz[1] - 10 > 0 ) xyz[1] -= 10; else xyz[1] = 0;
	}
	
	// This method will create new bitmap from bmpZero where it draws four lines showing frame (on original size)
	private Bitmap drawRectangleOnBitmap(Bitmap bmpZero, float x, float y, float z, float width, float height)
	{
		// A new full-size copy is made on each update; the frame uses bitmap pixel coordinates
		// because the ImageView shows the whole image.
		Bitmap bmp = Bitmap.createBitmap((int)bmpZeroWidth, (int)bmpZeroHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
	    canvas.drawBitmap(bmpZero, 0, 0, null);

		Paint paint = new Paint();
		paint.setColor(Color.argb(255, 33, 150, 243));
		paint.setStrokeWidth(10);
		
		// Screen size times z gives the frame size in bitmap pixels, the same size
		// getCustomizedBitmap crops.
		width *= z;
		height *= z;
		// drawLines reads four floats per segment, so these 16 values give four edges: top, right,
		// bottom, left.
		float [] pts = { // a rectangle made of lines
			x, y, x + width, y,
			x + width, y, x + width, y + height,
			x + width, y + height, x, y + height,
			x, y + height, x, y };
		canvas.drawLines(pts, paint);
		canvas.save();
		return bmp;
	}
	
	private void showInterstitial()
	{
		// Shows a ready ad; otherwise starts a load if none is pending, so a later call can show
		// it.
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {mInterstitialAd.show();}
		else if ( ! mInterstitialAd.isLoading() &&  ! mInterstitialAd.isLoaded())
		{
			AdRequest adRequest = new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (mAdView !=  null) {mAdView.resume();}
		// Each return to the activity tries to show, or begins loading, an interstitial.
		showInterstitial();
	}

	@Override
	protected void onPause() {
		if (mAdView !=  null) {mAdView.pause();}
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (mAdView !=  null) {mAdView.destroy();}
		// bmpZero is recycled here, so no preview update may run after this.
		bmpZero.recycle();
		imageViewPortrait.destroyDrawingCache();
		imageViewLandscape.destroyDrawingCache();
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
        super.onBackPressed();
	}
}
