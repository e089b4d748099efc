/*
 * Checks getCustomizedBitmap. A surface taller than it is wide is cut from the portrait frame
 * (type 0), and a wider one from the landscape frame (type 1). The result always has the surface's
 * size. Expected colours follow from the disc's geometry: a bitmap point is orange when it lies
 * within 450 px of 600,600.
 */
package com.TorreVan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The crop that the wallpaper draws, from texture 1 (02.jpg: an orange disc of radius 450 at 600,600). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapManagerTest {

	static boolean isOrange(int pixel) {
		// The same tolerance test as ActivityMainTest, aimed at the disc's orange.
		return ActivityMainTest.isColour(pixel, 245, 124, 0);
	}

	@Test
	public void wallpaperIsCutFromThePortraitOrLandscapeFrameBySurfaceShape() {
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		// At zoom 1 from 0,0, surface pixel 2,2 is bitmap pixel 2,2. That point is about 846 px
		// from the centre, so it lies outside the disc.
		prefs.saveAdjustment(0, 0, 0, 1.0f);     // corner: background
		// At zoom 0.5 from 500,500, surface pixel 2,2 maps to bitmap 501,501, about 140 px from
		// the centre.
		prefs.saveAdjustment(1, 500, 500, 0.5f); // inside the disc
		BitmapManager manager = new BitmapManager(RuntimeEnvironment.getApplication());

		Bitmap taller = manager.getCustomizedBitmap(320, 470);
		assertEquals(320, taller.getWidth());
		assertEquals(470, taller.getHeight());
		assertTrue(!isOrange(taller.getPixel(2, 2)));
		// 300,460 is about 331 px from 600,600, inside the disc.
		assertTrue(isOrange(taller.getPixel(300, 460))); // bitmap 300,460: inside

		Bitmap wider = manager.getCustomizedBitmap(470, 320);
		assertEquals(470, wider.getWidth());
		assertEquals(320, wider.getHeight());
		assertTrue(isOrange(wider.getPixel(2, 2)));
	}

	@Test
	public void wholeTextureOnASurfaceOfItsSizeComesBackUsable() {
		new AppPreferences(RuntimeEnvironment.getApplication()).saveAdjustment(1, 0, 0, 1.0f);
		// The surface matches the texture at zoom 1, so the whole texture is used. The checks
		// below ensure that the returned bitmap has not been recycled and can still be read.
		Bitmap same = new BitmapManager(RuntimeEnvironment.getApplication()).getCustomizedBitmap(1200, 1200);
		assertFalse(same.isRecycled());
		assertTrue(isOrange(same.getPixel(600, 600)));
	}

	@Test
	public void defaultFrameIsTheLargestZoomThatFitsAndNeverBelowTheMinimum() {
		AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());
		float[] xyz = prefs.loadAdjustment(0, 1200, 1200, 320, 470);
		assertEquals(0, xyz[0], 0);
		assertEquals(0, xyz[1], 0);
		// With 0.1 zoom steps, 2.5 * 470 = 1175 fits within 1200, while 2.6 * 470 = 1222 does not.
		assertTrue(xyz[2] * 470 <= 1200 && (xyz[2] + 0.1f) * 470 > 1200);

		// A 100 px texture on a 1080 px surface could only fit below zoom 0.1, so the zoom is
		// floored at 0.3.
		assertEquals(0.3, prefs.loadAdjustment(1, 100, 100, 1920, 1080)[2], 0.001);
	}
}
