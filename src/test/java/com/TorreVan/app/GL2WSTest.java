/*
 * Runs the wallpaper service with no real GL surface. It binds the service, reports a GLES 2.0
 * device, creates an engine, then reaches the engine's private renderer by reflection. It calls
 * that renderer in GLSurfaceView's order: surface created, surface changed at 320x470, then a
 * frame. Touches go to the engine as MotionEvents, and the tests read the renderer's sprite and
 * its wave data to check what was added and when it expires. Preferences are written before the
 * wallpaper is shown.
 */
package com.TorreVan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The wallpaper, driven as the system and GLSurfaceView's GL thread drive it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GL2WSTest {

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field inherited from a
		// parent throws NoSuchFieldException.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** Binds the wallpaper on a phone with OpenGL ES 2.0, which Robolectric's default device lacks. */
	static GL2WS bindOnAGles2Phone() {
		GL2WS service = Robolectric.setupService(GL2WS.class);
		ConfigurationInfo gles2 = new ConfigurationInfo();
		// The version packs the major number in the upper 16 bits and the minor in the lower, so
		// 0x20000 is 2.0.
		gles2.reqGlEsVersion = 0x20000;
		shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
		return service;
	}

	/** Binds the wallpaper, shows it on a 320x470 surface and returns the engine. */
	static WallpaperService.Engine showWallpaper() throws Exception {
		WallpaperService.Engine engine = bindOnAGles2Phone().onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		// The renderer calls follow the order GLSurfaceView uses: created, then the size, then a
		// first frame.
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(engine, "glRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 320, 470);
		renderer.onDrawFrame(null);
		return engine;
	}

	static WallpaperSprite sprite(WallpaperService.Engine engine) throws Exception {
		// Two reflective hops: the engine's renderer, then the sprite that renderer holds.
		return (WallpaperSprite) field(field(engine, "glRenderer"), "liveWallpaper");
	}

	static void fingerDown(WallpaperService.Engine engine, float x, float y) {
		// Down time and event time are both 0 and meta state is 0; only the action and the
		// position matter here.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void fingerDownAddsAWaveThatExpiresWhenPressureSensitive() throws Exception {
		new AppPreferences(RuntimeEnvironment.getApplication()).setPressureSensitive(true);
		WallpaperService.Engine engine = showWallpaper();
		WallpaperSprite.WaveManager waves = sprite(engine).waveManager;

		fingerDown(engine, 50, 60);
		// The first wave's entry holds its step, then x and y; a new one starts at step 0.
		float[] data = waves.GetData();
		assertEquals(0, data[0], 0);
		assertEquals(50, data[1], 0);
		assertEquals(60, data[2], 0);
		assertTrue(sprite(engine).NeedUpdate());

		// Steps 1 … 28 are drawn; the tick that takes it to 29 frees the slot.
		for (int i = 0; i < 28; i++) sprite(engine).Draw(true);
		assertTrue(sprite(engine).NeedUpdate());
		sprite(engine).Draw(true);
		assertFalse(sprite(engine).NeedUpdate());
		// A step of -1 marks the slot as free.
		assertEquals(-1, waves.GetData()[0], 0);
		engine.onVisibilityChanged(false);
		engine.onDestroy();
	}

	@Test
	public void fingerDownAddsNoWaveWhenNotPressureSensitive() throws Exception {
		WallpaperService.Engine engine = showWallpaper();
		fingerDown(engine, 50, 60);
		// With the flag off the touch adds no wave, so nothing needs redrawing.
		assertFalse(sprite(engine).NeedUpdate());
	}

	@Test
	public void rainyDayAddsARandomWaveEveryFourSeconds() throws Exception {
		new AppPreferences(RuntimeEnvironment.getApplication()).setRainyDay(true);
		WallpaperService.Engine engine = showWallpaper();
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(engine, "glRenderer");
		renderer.onDrawFrame(null);
		// The frame right after showing adds no wave.
		assertFalse(sprite(engine).NeedUpdate());

		Thread.sleep(4100); // the renderer reads the wall clock
		renderer.onDrawFrame(null);
		float[] data = sprite(engine).waveManager.GetData();
		assertTrue(data[0] >= 0);
		// The drop lands inside the 320x470 surface.
		assertTrue(data[1] >= 0 && data[1] <= 320 && data[2] >= 0 && data[2] <= 470);
	}
}
