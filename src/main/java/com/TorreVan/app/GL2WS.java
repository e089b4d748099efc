package com.TorreVan.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Wallpaper that renders through a GLSurfaceView redirected onto the engine's surface.
 */
public class GL2WS extends WallpaperService
{
	@Override
	public Engine onCreateEngine() { return new GL2WS_Engine(); }
	
	class GL2WS_Engine extends Engine
	{
		private GL2WS_SurfaceView glSurfaceView = null;
		private GL2WS_Renderer glRenderer = null;
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder)
		{
			super.onCreate(surfaceHolder);
			// Without this the system hands no touches to onTouchEvent, so no ripple could start.
			setTouchEventsEnabled(true);
	        
	        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	        
	        // First check for system support of OpenGL ES 2.0.
	        ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
			// 0x20000 is version 2.0, with the major number in the upper 16 bits.
			if( configurationInfo.reqGlEsVersion >= 0x20000 )
			{
				// Request an OpenGL ES 2.0 compatible context
				glSurfaceView = new GL2WS_SurfaceView(GL2WS.this);
				glRenderer = new GL2WS_Renderer(GL2WS.this);
				glSurfaceView.setRenderer(glRenderer);
			}
		}
		
		@Override
		public void onTouchEvent( MotionEvent e ) { if (glRenderer != null) glRenderer.Touch(e); }
		
		@Override
		public void onVisibilityChanged(boolean visible)
		{
			super.onVisibilityChanged(visible);
			if (glSurfaceView != null)
			{
				if( visible ) { glSurfaceView.onResume(); }
				else { glSurfaceView.onPause(); }
			}
			else if (((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000)
			{
				// Creates the view on the first visibility change when none exists yet, on a device
				// with OpenGL ES 2.0 only. This call does not resume it.
				glSurfaceView = new GL2WS_SurfaceView(GL2WS.this);
				glRenderer = new GL2WS_Renderer(GL2WS.this);
				glSurfaceView.setRenderer(glRenderer);
			}
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
			if (glSurfaceView != null) { glSurfaceView.onDestroy(); }
		}
		
		class GL2WS_Renderer implements GLSurfaceView.Renderer
		{
			private WallpaperSprite liveWallpaper = null;
			private long startTime, rainStartTime;
			private boolean forceUpdate = true;
			private Context appContext;

			
			public GL2WS_Renderer(Context context)
			{
				appContext = context;
			}
			
			@Override
			public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig)
			{
				
			}
			
			@Override
			public void onSurfaceChanged(GL10 gl10, int width, int height)
			{
				// A new sprite is built for each size change, after the old one's GL objects are
				// deleted. forceUpdate makes sure the first frame is drawn.
				if (liveWallpaper != null) { liveWallpaper.Release(); }
				liveWallpaper = new WallpaperSprite(appContext, width, height);
				startTime = System.currentTimeMillis();
				rainStartTime = startTime;
				forceUpdate = true;
				GLES20.glViewport(0, 0, width, height);
			}
			
			@Override
			public void onDrawFrame(GL10 gl10)
			{
				long endTime = System.currentTimeMillis();
				// On a rainy day, a random touch every 4 seconds
		        if (endTime - rainStartTime > 4000 && liveWallpaper.IsRainyDay)
		        {
		        	liveWallpaper.RandomTouch();
		        	rainStartTime = System.currentTimeMillis();
		        }
				
				// The waves move at most every 100 ms, when needed or forced. Each frame ends in a
				// buffer swap, so every frame draws them.
				if (endTime - startTime > 100 && (liveWallpaper.NeedUpdate() || forceUpdate))
				{
					liveWallpaper.Draw(true);
					startTime = System.currentTimeMillis();
					forceUpdate = false;
				}
				else { liveWallpaper.Draw(false); }
			}
			
			public void Touch(MotionEvent e)
			{
				float x = e.getX();
				float y = e.getY();
				// Only the first finger going down counts. Moves and lifts are ignored.
				switch( e.getAction() )
				{
				case MotionEvent.ACTION_DOWN:
					// Touch events arrive before the first onSurfaceChanged can create the sprite,
					// hence the check.
					if (liveWallpaper != null)
					{
						liveWallpaper.Touch(x, y);
					}
					break;
				}
			}
		}
		
		class GL2WS_SurfaceView extends GLSurfaceView
		{
			GL2WS_SurfaceView(Context context)
			{
				super(context);
				
				setEGLContextClientVersion(2); // Pick an OpenGL ES 2.0 context.
				// Keeps the GL context across pauses where the device allows, so textures need not
				// be reloaded.
				setPreserveEGLContextOnPause(true);
			}
			
			@Override
			public SurfaceHolder getHolder() { return GL2WS_Engine.this.getSurfaceHolder(); }
			
			@Override
			public void onResume() { super.onResume(); }

			@Override
			public void onPause() { super.onPause(); }
			
			/**
			 * The view is never attached to a window, so this call is what stops its GL thread.
			 */
			public void onDestroy() { super.onDetachedFromWindow(); }
		}
	}
}
