package com.TorreVan.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps one private SharedPreferences file. Every setter commits synchronously.
 */
public class AppPreferences {

	final String PREFERENCE_FILE_NAME = "LWxPREFxFILE";
	final String CHECKED_ID = "0001";
	final String TEXTURE_ID = "0002";
	final String RAINY_DAY = "0003";
	final String PRESSURE_SENSITIVE = "0004";
	/**
	 * The texture id is appended to these prefixes, so each texture keeps its own adjustment per
	 * orientation, e.g. "0005_1".
	 */
	final String PORTRAIT_ADJUST_TEXTURE = "0005_";// If new is added, append to adjustType
	final String LANDSCAPE_ADJUST_TEXTURE = "0006_";// If new is added, append to adjustType

	Context appContext = null;
	SharedPreferences appPreferences = null;
	
	// Key prefixes of adjustments, indexed by type (0 portrait, 1 landscape)
	private final String [] adjustType = { PORTRAIT_ADJUST_TEXTURE, LANDSCAPE_ADJUST_TEXTURE };

	public AppPreferences(Context context)
	{
		appContext = context;
		appPreferences = appContext.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
	}

	// Set & Get preferences
	public int getTextureId()
	{
		// Falls back to texture 1 when none has been saved.
		return appPreferences.getInt(TEXTURE_ID, 1);
	}
	
	public void setTextureId(int textureId)
	{
		SharedPreferences.Editor editor = appPreferences.edit();
		editor.putInt(TEXTURE_ID, textureId);
		editor.commit();
	}

	public boolean getRainyDay()
	{
		return appPreferences.getBoolean(RAINY_DAY, false);
	}
	
	public void setRainyDay(boolean value)
	{
		SharedPreferences.Editor editor = appPreferences.edit();
		editor.putBoolean(RAINY_DAY, value);
		editor.commit();
	}

	public boolean getPressureSensitive()
	{
		return appPreferences.getBoolean(PRESSURE_SENSITIVE, false);
	}
	
	public void setPressureSensitive(boolean value)
	{
		SharedPreferences.Editor editor = appPreferences.edit();
		editor.putBoolean(PRESSURE_SENSITIVE, value);
		editor.commit();
	}

	// This method will load adjust (string from preferences), this string is than put in array where
	// three first elements are: x, y, z
	// screenSize where texture will be drawn is used to calculate min and max positions and zoom
	// if no adjust has been saved yet the method will calculate initial x, y, z
	public float[] loadAdjustment(int type, float bmpZeroWidth, float bmpZeroHeight, float screenWidth, float screenHeight)
	{
		String name = adjustType[type] + String.valueOf(getTextureId());
		// Stored as "x-y-z". A missing value or any other field count falls back to the defaults.
		String[] strValues = appPreferences.getString(name, "").split("-");
		float[] xyz = new float[3];
		if (strValues.length != 3)
		{
			// If preference with saved adjustment not present, load alternative way
			float z = 10.0f;
			// Largest zoom whose frame still fits into the image
			while (bmpZeroWidth < screenWidth * z || bmpZeroHeight < screenHeight * z) z -= 0.1f;
			// Example: for a 2000x3000 bitmap and a 1080x1920 screen, z stops near 1.5
			// (1620x2880), the largest step where both sides fit.
			if (z < 0.3f) z = 0.3f;// Min ZOOM 
			xyz[0] = 0.0f;
			xyz[1] = 0.0f;
			xyz[2] = z;					
			return xyz;
		}
		// parseFloat throws NumberFormatException on a malformed field.
		for (int i = 0; i < xyz.length; i++) xyz[i] = Float.parseFloat(strValues[i]);
		return xyz;
	}

	// This method will save adjust (as string) to preferences
	public void saveAdjustment(int type, float x, float y, float z)
	{
		String name = adjustType[type] + String.valueOf(getTextureId());
		String value = String.valueOf(x) + "-" + String.valueOf(y) + "-" + String.valueOf(z);
		SharedPreferences.Editor editor = appPreferences.edit();
		editor.putString(name, value);
		editor.commit();
	}
}
