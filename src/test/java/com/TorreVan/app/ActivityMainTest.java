/*
 * Exercises ActivityMain under Robolectric with native graphics, so the texture previews are
 * decoded into real bitmaps whose pixels can be read. Each test writes AppPreferences first and
 * then builds the activity, since onCreate reads the stored values into the controls only once. It
 * then clicks controls and checks the stored values, the shown texture or the started intent. The
 * checkbox test also builds a WallpaperSprite after the clicks, to show the wallpaper side acts on
 * the saved pressure setting.
 */
package com.TorreVan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The settings screen: each control's effect on the saved settings, and on the wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityMainTest {

	AppPreferences prefs;

	@Before
	public void setUp() {
		// Uses the same application the activity runs in, so both see one set of stored settings.
		prefs = new AppPreferences(RuntimeEnvironment.getApplication());
	}

	/** Whether a pixel of a texture has the given colour, within JPEG's error. */
	static boolean isColour(int pixel, int r, int g, int b) {
		// Each channel must differ by less than 30; a pixel of (200, 40, 50) passes for red (211,
		// 47, 47), as its gaps are 11, 7 and 3.
		return Math.abs(Color.red(pixel) - r) < 30 && Math.abs(Color.green(pixel) - g) < 30 && Math.abs(Color.blue(pixel) - b) < 30;
	}

	/** Whether the texture shown has the given colour at its centre. */
	static boolean showsColour(Activity activity, int r, int g, int b) {
		ImageView view = activity.findViewById(R.id.imageViewTexture);
		// getPixel throws if (600, 600) lies outside the bitmap, so the shown texture must be
		// wider and taller than 600 px.
		return isColour(((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(600, 600), r, g, b);
	}

	@Test
	public void nextTextureStepsTheSavedIdAndGoesRoundAfterTheLast() {
		prefs.setTextureId(4);
		Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		assertTrue(showsColour(activity, 123, 31, 162)); // 05.jpg: purple

		activity.findViewById(R.id.buttonNextTexture).performClick();
		assertEquals(5, prefs.getTextureId());
		activity.findViewById(R.id.buttonNextTexture).performClick();
		// 5 + 1 wraps to 0 here, so the texture count is six.
		assertEquals(0, prefs.getTextureId());
		assertTrue(showsColour(activity, 211, 47, 47)); // 01.jpg: red
	}

	@Test
	public void checkBoxesShowAndSaveTheSettingsAndTheWallpaperFollows() {
		prefs.setRainyDay(true);
		Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		CheckBox rainyDay = activity.findViewById(R.id.checkBoxRainyDay);
		CheckBox pressureSensitive = activity.findViewById(R.id.checkBoxPressureSensitive);
		assertTrue(rainyDay.isChecked());
		// Pressure sensitive is not seeded, so the box shows the stored default, which this
		// expects to be off.
		assertFalse(pressureSensitive.isChecked());

		rainyDay.performClick();
		pressureSensitive.performClick();
		assertFalse(prefs.getRainyDay());
		assertTrue(prefs.getPressureSensitive());

		// Built after the clicks so it reads pressure sensitive as on; the touch then leaves a
		// wave to draw.
		WallpaperSprite sprite = new WallpaperSprite(activity, 320, 470);
		sprite.Touch(10, 20);
		assertTrue(sprite.NeedUpdate());
	}

	@Test
	public void adjustStartsActivityAdjust() {
		Activity activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
		activity.findViewById(R.id.buttonAdjust).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ActivityAdjust.class.getName(), started.getComponent().getClassName());
	}
}
