/*
 * Draws a full-screen quad textured with a bitmap and bends the texture lookup with ripples
 * computed in the fragment shader. The constructor needs a current GLES 2.0 context: it builds the
 * vertex and index buffers, compiles and links the program, binds the texture and resolution
 * uniforms, and reads two preference flags. Touch and RandomTouch add waves to the inner
 * WaveManager only when their flag is set, and Draw can advance the waves before uploading them as
 * the waves uniform. NeedUpdate reports whether any wave is still active, so a caller can stop
 * redrawing when all slots are free.
 */
package com.TorreVan.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class WallpaperSprite {
	final String VERTEX_SHADER =
		"attribute vec4 a_Position;" +
		"void main() {" +
		"gl_Position = a_Position;" +
		"}";
	/**
	 * Each active wave shifts the texture coordinate by depth * sin(step - distance/radius/16).
	 * The stored y is flipped against resolution.y because gl_FragCoord starts at the bottom-left.
	 * The loop stops at the first negative step, so it depends on GetData moving active waves to
	 * the front.
	 */
	final String FRAGMENT_SHADER =
		"precision highp float;" +
		"uniform vec2 resolution;" +
		"uniform sampler2D texture;" +
		"uniform float waves[100];" +
		"void main() {" +
		"   vec2 position = (gl_FragCoord.xy / resolution.xy) * vec2(1.0, -1.0);" +
		"   for(int i = 0; i < 100 && waves[i] >= 0.0; i+=5) {" +
		"           vec2 cPos = gl_FragCoord.xy;" +
		"           cPos.x -= waves[i+1];" +
		"           cPos.y -= (resolution.y - waves[i+2]);" +
		"           position += waves[i+4] * sin(" +
		"               waves[i] - length(cPos/waves[i+3])/16.0" +
		"               );" +
		"   }" +
		"   gl_FragColor = texture2D(texture, position).rgba;" +
		"}";
	static final int COORDS_PER_VERTEX = 2;
	/**
	 * 2 floats of 4 bytes each, so 8 bytes per vertex.
	 */
	private final int vertexStride = COORDS_PER_VERTEX * 4;
	private final FloatBuffer vertexBuffer;
	private final ShortBuffer drawListBuffer;
	private final int shaderProgram;
	private final int textureDataHandle;
	/**
	 * The triangles (0,1,2) and (0,2,3) cover the quad. The corners are in clip space, so the
	 * pass-through vertex shader fills the whole viewport.
	 */
	private short drawOrder[] = { 0, 1, 2, 0, 2, 3 };
	private float spriteCoords[] = {
		-1, 1,
		-1, -1,
		1, -1,
		1, 1
	};
	WaveManager waveManager = null;
	public boolean IsPressureSensitive = false;
	public boolean IsRainyDay = false;
	
	public WallpaperSprite(Context context, int width, int height) {
		// GL reads vertex data from a direct buffer in native byte order.
		ByteBuffer bb = ByteBuffer.allocateDirect(spriteCoords.length * 4);
		bb.order(ByteOrder.nativeOrder());
		this.vertexBuffer = bb.asFloatBuffer();
		this.vertexBuffer.put(spriteCoords);
		this.vertexBuffer.position(0);
		ByteBuffer dlb = ByteBuffer.allocateDirect(spriteCoords.length * 2);
		dlb.order(ByteOrder.nativeOrder());
		this.drawListBuffer = dlb.asShortBuffer();
		this.drawListBuffer.put(drawOrder);
		this.drawListBuffer.position(0);
		
		shaderProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(shaderProgram, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(shaderProgram, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(shaderProgram);
		
		// The program must be current before glUniform* runs, because uniforms are set on the
		// current program. The attribute pointer is set only here, so Draw relies on this GL state
		// still being in place.
		GLES20.glUseProgram(shaderProgram);
		int positionHandle = GLES20.glGetAttribLocation(shaderProgram, "a_Position");
		GLES20.glEnableVertexAttribArray(positionHandle);
		
		GLES20.glVertexAttribPointer(
				positionHandle, COORDS_PER_VERTEX,
				GLES20.GL_FLOAT, false,
				vertexStride, vertexBuffer
		);
		BitmapManager bm = new BitmapManager(context.getApplicationContext());
		Bitmap bmpTexture = bm.getCustomizedBitmap(width, height);
		textureDataHandle = BitmapManager.loadTextureGLES20(bmpTexture);
		int textureUniformHandle = GLES20.glGetUniformLocation(shaderProgram, "texture");
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureDataHandle);
		// Points the sampler at unit 0, which matches GL_TEXTURE0 above.
		GLES20.glUniform1i(textureUniformHandle, 0);
		int resolutionHandle = GLES20.glGetUniformLocation(shaderProgram, "resolution");
		// The resolution is set only here, so the width and height given to the constructor stay
		// in use for the life of this program.
		GLES20.glUniform2f(resolutionHandle, width, height);
		
		waveManager = new WaveManager(width, height);
		AppPreferences appPreferences = new AppPreferences(context);
		this.IsRainyDay = appPreferences.getRainyDay();
		this.IsPressureSensitive = appPreferences.getPressureSensitive();
	}
	/**
	 * Moves the waves one step when tick is set, then draws them.
	 */
	public void Draw(boolean tick) {
		if(tick) {
			// Tick runs before GetData, so slots freed in this step are compacted in the same
			// frame.
			waveManager.Tick();
		}
		float[] waves = waveManager.GetData();
		int wavesHandle = GLES20.glGetUniformLocation(shaderProgram, "waves");		
		GLES20.glUniform1fv(wavesHandle, waves.length, waves, 0);
		GLES20.glDrawElements(
				GLES20.GL_TRIANGLES, drawOrder.length,
				GLES20.GL_UNSIGNED_SHORT, drawListBuffer
		);
		// Blocks until the GPU has finished the draw.
		GLES20.glFinish();
	}
	/**
	 * Deletes this sprite's program, its shaders and its texture. Must run on the GL thread.
	 */
	public void Release() {
		int[] count = new int[1];
		int[] shaders = new int[2];
		// Reads up to two attached shader names. The program has exactly the two shaders attached
		// in the constructor.
		GLES20.glGetAttachedShaders(shaderProgram, shaders.length, count, 0, shaders, 0);
		for(int i = 0; i < count[0]; i++) {
			GLES20.glDeleteShader(shaders[i]);
		}
		GLES20.glDeleteProgram(shaderProgram);
		GLES20.glDeleteTextures(1, new int[] { textureDataHandle }, 0);
	}
	private int loadShader(int type, String shaderCode) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);
		return shader;
	}
	public boolean NeedUpdate() {
		return waveManager.IsDirty();
	}
	public void Touch(float x, float y) {
		if(IsPressureSensitive) {
			waveManager.Add(x, y);
		}
	}
	public void RandomTouch() {
		if(IsRainyDay) {
			waveManager.AddRandom();
		}
	}
	
	// Each wave takes 5 floats: step (negative = free slot), center x, center y, radius, depth
	class WaveManager {
		/**
		 * 100 floats make 20 slots of 5, which matches the shader's waves[100].
		 */
		float[] binWaves = new float[100];
		int width;
		int height;
		/**
		 * A new wave has step 0. It stays active through step 28 and is freed on the tick that
		 * raises it to 29.
		 */
		final int MAX_STEPS_COUNT = 28;
		final int OFFSET_STEP = 0;
		final int OFFSET_CENTER_X = OFFSET_STEP+1;
		final int OFFSET_CENTER_Y = OFFSET_CENTER_X+1;
		final int OFFSET_RADIUS = OFFSET_CENTER_Y+1;
		final int OFFSET_DEEP = OFFSET_RADIUS+1;
		
		WaveManager(int _width, int _height) {
			width = _width;
			height = _height;
			Init();
		}
		public void Init() {
			for(int i = 0; i < binWaves.length; i+=5) {
				binWaves[i + OFFSET_STEP] = -1;
			}
		}
		/**
		 * Takes the first free slot. If all 20 slots are busy, the touch is dropped.
		 */
		public void Add(float x, float y) {
			for(int i = 0; i < binWaves.length; i+=5) {
				if(binWaves[i + OFFSET_STEP] < 0) {
					binWaves[i + OFFSET_STEP] = 0;
					binWaves[i + OFFSET_CENTER_X] = x;
					binWaves[i + OFFSET_CENTER_Y] = y;
					binWaves[i + OFFSET_RADIUS] = 0.04488f;
					binWaves[i + OFFSET_DEEP] = 0.08844f;
					break;
				}
			}	
		}
		public void AddRandom() {
			// Picks a point in [0,width) by [0,height).
			float x = (float)(width*Math.random());
			float y = (float)(height*Math.random());
			Add(x,y);
		}
		/**
		 * Radius grows linearly and depth decays by 0.8448 per tick. After 28 ticks the radius is
		 * 0.04488 + 28*0.0668 ≈ 1.915. After 10 ticks the depth is 0.08844*0.8448^10 ≈ 0.0164.
		 */
		public void Tick() {
			for(int i = 0; i < binWaves.length; i+=5) {
				if(binWaves[i + OFFSET_STEP] >= 0) {
					binWaves[i + OFFSET_STEP] += 1f;
					binWaves[i + OFFSET_RADIUS] += 0.0668f;
					binWaves[i + OFFSET_DEEP] *= 0.88f * 0.96f;
					if(binWaves[i + OFFSET_STEP] > MAX_STEPS_COUNT) {
						binWaves[i + OFFSET_STEP] = -1;
					}
				}
			}
		}
		public boolean IsDirty() {
			for(int i = 0; i < binWaves.length; i+=5) {
				if(binWaves[i + OFFSET_STEP] >= 0) {
					return true;
				}
			}
			return false;
		}
		// Moves active waves to the front so the shader loop stops at the first free slot
		public float[] GetData() {
			for(int i = 0; i < binWaves.length; i+=5) {
				if(binWaves[i + OFFSET_STEP] < 0) {
					for(int j = i + 5; j < binWaves.length; j+=5) {
						if(binWaves[j + OFFSET_STEP] >= 0) {
							binWaves[i + OFFSET_STEP] = binWaves[j + OFFSET_STEP];
							binWaves[i + OFFSET_CENTER_X] = binWaves[j + OFFSET_CENTER_X];
							binWaves[i + OFFSET_CENTER_Y] = binWaves[j + OFFSET_CENTER_Y];
							binWaves[i + OFFSET_RADIUS] = binWaves[j + OFFSET_RADIUS];
							binWaves[i + OFFSET_DEEP] = binWaves[j + OFFSET_DEEP];
							binWaves[j + OFFSET_STEP] = -1;
							break;
						}
					}
				}
			}
			return binWaves;
		}
	}
}
