/*
 * Builds the wallpaper settings screen. onCreate reads the stored texture id and both flags from
 * AppPreferences into the controls, then attaches listeners that write each change straight back
 * through the same object. The texture preview is refreshed by calling getActiveBitmapFromAssets
 * after setTextureId, with no id passed, so it follows the stored id only when the id is written
 * first.
 */
package com.TorreVan.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;

/**
 * Settings of the wallpaper: picks the texture, turns rainy day and pressure sensitive on and off,
 * and opens ActivityAdjust. Each change is saved at once.
 */
public class ActivityMain extends Activity {

	ImageView imageViewTexture;
	/**
	 * Both stay null until onCreate builds them, which happens before any listener that uses them
	 * is attached.
	 */
	BitmapManager bmpMgr = null;
	AppPreferences appPreferences = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		appPreferences = new AppPreferences(getApplicationContext());
		bmpMgr = new BitmapManager(getApplicationContext());

		imageViewTexture = findViewById(R.id.imageViewTexture);
		imageViewTexture.setImageBitmap(bmpMgr.getActiveBitmapFromAssets());

		Button buttonNextTexture = findViewById(R.id.buttonNextTexture);
		buttonNextTexture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the last texture comes the first.
				int textureId = (appPreferences.getTextureId() + 1) % bmpMgr.Count;
				// Count must be above zero, or the % throws; with six textures, id 5 gives (5 + 1)
				// % 6 = 0.
				appPreferences.setTextureId(textureId);
				imageViewTexture.setImageBitmap(bmpMgr.getActiveBitmapFromAssets());
			}
		});

		CheckBox checkBoxRainyDay = findViewById(R.id.checkBoxRainyDay);
		// The box is set before its listener is attached, so showing the stored value does not
		// write it back.
		checkBoxRainyDay.setChecked(appPreferences.getRainyDay());
		checkBoxRainyDay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				appPreferences.setRainyDay(isChecked);
			}
		});

		CheckBox checkBoxPressureSensitive = findViewById(R.id.checkBoxPressureSensitive);
		// Same order as the rainy day box: the stored value is shown first, and only later user
		// clicks reach setPressureSensitive.
		checkBoxPressureSensitive.setChecked(appPreferences.getPressureSensitive());
		checkBoxPressureSensitive.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				appPreferences.setPressureSensitive(isChecked);
			}
		});

		Button buttonAdjust = findViewById(R.id.buttonAdjust);
		buttonAdjust.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityMain.this, ActivityAdjust.class));
			}
		});
	}
}
