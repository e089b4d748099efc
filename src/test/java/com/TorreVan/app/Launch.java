/*
 * Walks the user's path from start to finish. It resolves the launcher intent, starts that
 * activity, presses Adjust, starts the recorded intent and zooms the portrait frame. It then binds
 * the wallpaper at the device's screen size, touches the centre and draws frames. PNG screenshots
 * go under target/screens, and each step is printed so the run can be followed.
 */
package com.TorreVan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the phone's part under Robolectric and runs the app as a user would. Asserts nothing.
 * Run with: mvn -B -ntp test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	/**
	 * The path is relative to the working directory of the test run.
	 */
	static final File SCREENS = new File("target/screens");

	static Activity start(Intent intent) throws Exception {
		// The class comes from the intent's component. asSubclass throws ClassCastException if
		// that class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The intent is passed in, so the activity sees it through getIntent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor view must be laid out by setup; a zero width or height makes createBitmap
		// throw IllegalArgumentException.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File file = new File(SCREENS, name);
		// PNG is lossless, so the quality value of 100 has no effect. The try block closes the
		// stream even if compress fails.
		try (FileOutputStream out = new FileOutputStream(file)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	@Test
	public void run() throws Exception {
		// The folder must exist before the first screenshot, or FileOutputStream throws
		// FileNotFoundException.
		SCREENS.mkdirs();
		// This returns null if the manifest declares no launcher activity, which would then fail
		// in start.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity main = start(launcher);
		System.out.println("launched " + main.getClass().getSimpleName());
		screenshot(main, "main.png");

		main.findViewById(R.id.buttonAdjust).performClick();
		System.out.println("pressed Adjust");
		// Robolectric's shadow only records the intent, so the activity is built here by hand.
		Activity adjust = start(shadowOf(main).getNextStartedActivity());
		System.out.println("started " + adjust.getClass().getSimpleName());
		adjust.findViewById(R.id.buttonPortraitZoomIn).performClick();
		System.out.println("pressed Zoom in (portrait)");
		screenshot(adjust, "adjust.png");

		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		WallpaperService.Engine engine = GL2WSTest.bindOnAGles2Phone().onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		System.out.println("wallpaper bound and visible");
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) GL2WSTest.field(engine, "glRenderer");
		renderer.onSurfaceCreated(null, null);
		// The surface takes the display's size, unlike the fixed 320x470 used in GL2WSTest.
		renderer.onSurfaceChanged(null, screen.widthPixels, screen.heightPixels);
		renderer.onDrawFrame(null);
		System.out.println("surface " + screen.widthPixels + "x" + screen.heightPixels + ", first frame drawn (GL calls are no-ops here)");
		// This adds a wave only when pressure sensitive is on. This run leaves it at its default
		// of false.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, screen.widthPixels / 2f, screen.heightPixels / 2f, 0));
		System.out.println("finger down at the centre");
		// The renderer reads the wall clock, so the frames are spaced with real sleeps rather than
		// being drawn back to back.
		for (int i = 0; i < 5; i++) { Thread.sleep(110); renderer.onDrawFrame(null); }
		System.out.println("5 more frames drawn");
		engine.onVisibilityChanged(false);
		engine.onDestroy();
		System.out.println("wallpaper hidden and destroyed; screenshots in " + SCREENS.getAbsolutePath());
	}
}
