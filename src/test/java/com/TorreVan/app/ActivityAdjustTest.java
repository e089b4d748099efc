package com.TorreVan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The Adjust screen on the default 320x470 screen, with the 1200x1200 texture 1 (02.jpg). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityAdjustTest {

	static final int FRAME_BLUE = Color.rgb(33, 150, 243);
	AppPreferences prefs;

	@Before
	public void setUp() {
		prefs = new AppPreferences(RuntimeEnvironment.getApplication());
	}

	float[] saved(int type) {
		return type == 0 ? prefs.loadAdjustment(0, 1200, 1200, 320, 470) : prefs.loadAdjustment(1, 1200, 1200, 470, 320);
	}

	static void press(Activity activity, int id, int times) {
		for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
	}

	static int previewPixel(Activity activity, int imageViewId, int x, int y) {
		Bitmap bmp = ((BitmapDrawable) ((ImageView) activity.findViewById(imageViewId)).getDrawable()).getBitmap();
		return bmp.getPixel(x, y);
	}

	@Test
	public void buttonsMoveAndZoomEachFrameSaveItAndRedrawThePreview() {
		prefs.saveAdjustment(0, 100, 100, 1.0f);
		prefs.saveAdjustment(1, 100, 100, 1.0f);
		Activity activity = Robolectric.buildActivity(ActivityAdjust.class).setup().get();

		press(activity, R.id.buttonPortraitRight, 1);
		press(activity, R.id.buttonPortraitDown, 1);
		press(activity, R.id.buttonPortraitZoomIn, 1);
		press(activity, R.id.buttonLandscapeLeft, 1);
		press(activity, R.id.buttonLandscapeUp, 1);
		press(activity, R.id.buttonLandscapeZoomOut, 1);

		float[] portrait = saved(0), landscape = saved(1);
		assertEquals(110, portrait[0], 0.01);
		assertEquals(110, portrait[1], 0.01);
		assertEquals(0.9, portrait[2], 0.01);
		assertEquals(90, landscape[0], 0.01);
		assertEquals(90, landscape[1], 0.01);
		assertEquals(1.1, landscape[2], 0.01);
		// Saved for the active texture only.
		prefs.setTextureId(2);
		assertEquals(0, saved(0)[0], 0);

		// Portrait frame: left side at x 110, bottom at 110 + 0.9 * 470 = 533.
		assertEquals(FRAME_BLUE, previewPixel(activity, R.id.imageViewPortrait, 110, 300));
		assertEquals(FRAME_BLUE, previewPixel(activity, R.id.imageViewPortrait, 200, 533));
		assertNotEquals(FRAME_BLUE, previewPixel(activity, R.id.imageViewPortrait, 98, 300));
		// Landscape frame: left side at x 90, right at 90 + 1.1 * 470 = 607.
		assertEquals(FRAME_BLUE, previewPixel(activity, R.id.imageViewLandscape, 90, 200));
		assertEquals(FRAME_BLUE, previewPixel(activity, R.id.imageViewLandscape, 607, 200));
		assertNotEquals(FRAME_BLUE, previewPixel(activity, R.id.imageViewLandscape, 110, 200));
	}

	@Test
	public void framesAreClampedInsideTheBitmap() {
		prefs.saveAdjustment(0, 0, 0, 1.0f);
		Activity activity = Robolectric.buildActivity(ActivityAdjust.class).setup().get();

		// At the left and top edge.
		press(activity, R.id.buttonPortraitLeft, 1);
		press(activity, R.id.buttonPortraitUp, 1);
		assertEquals(0, saved(0)[0], 0);
		assertEquals(0, saved(0)[1], 0);

		// Zoom out past the bitmap: the frame stops at the largest zoom whose 470 px height fits.
		press(activity, R.id.buttonPortraitZoomOut, 20);
		float z = saved(0)[2];
		assertTrue(z * 470 <= 1200 && (z + 0.1f) * 470 > 1200);

		// Right and down past the far edge: the frame stops within 10 px of it.
		press(activity, R.id.buttonPortraitRight, 100);
		press(activity, R.id.buttonPortraitDown, 100);
		float[] xyz = saved(0);
		assertTrue(xyz[0] + z * 320 <= 1200 && xyz[0] + z * 320 > 1190);
		assertTrue(xyz[1] + z * 470 <= 1200 && xyz[1] + z * 470 > 1190);

		// Zoom in to the minimum.
		press(activity, R.id.buttonPortraitZoomIn, 30);
		assertEquals(0.3, saved(0)[2], 0.001);
	}
}
