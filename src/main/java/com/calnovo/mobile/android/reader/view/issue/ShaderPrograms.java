/*
 * Builds and selects the two OpenGL ES 2.0 programs used for page drawing: TEX_QUAD samples a
 * texture over a quad, and COL_LINE fills with one uniform color. The program handles and their
 * attribute and uniform locations live in static fields, which PageDrawable reads directly after
 * calling useProgram. useProgram links the programs on first use, so the first call must come from
 * the GL thread with a current context. releasePrograms zeroes the handles, so the next useProgram
 * links both programs again.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.opengl.GLES20;
import android.util.Log;

public final class ShaderPrograms {
	private static ShaderPrograms instance;
	static {
		instance = new ShaderPrograms();
	}
	
	/**
	 * Compared with the requested program before glUseProgram; initPrograms sets it to 0 at its
	 * end.
	 */
	private static int currentProgram;
	static {
		currentProgram = 0;
	}
	/**
	 * 0 means not linked; useProgram checks texProgram to decide whether to link.
	 */
	private static int texProgram = 0;
	private static int colorProgram = 0;
	/**
	 * initPrograms fills these locations, and they belong to the programs it linked.
	 */
	public static int uPMatrixLoc;
	public static int uMMatrixLoc;
	public static int aPositionLoc;
	public static int aTextureCoordLoc;
	private static int sTextureLoc;
	static int uPMatrixColorLoc;
	static int uMMatrixColorLoc;
	static int uColorLoc;
	static int aPositionColorLoc;
	
	public static ShaderPrograms getInstance() {
		return instance;
	}
	
	public final void useProgram(ProgramType programType) {
		// Links on first use, or again after releasePrograms.
		if (texProgram == 0) initPrograms();
		
		// A null type matches neither branch and leaves the current program in place.
		if (programType == ProgramType.TEX_QUAD) {
			selectProgram(texProgram);
		} else if (programType == ProgramType.COL_LINE) {
			selectProgram(colorProgram);
		}
	}

	private static void selectProgram(int program) {
		if(currentProgram != program){
			GLES20.glUseProgram(program);
		}
	}

	/**
	 * Do this once per project
	 */
	public final void initPrograms() {

    	// On a repeat call the old handles are dropped and the singleton replaced before
    	// relinking.
    	if(texProgram != 0) {
    		releasePrograms();
    		instance = new ShaderPrograms();
    	}
		
		
		// Projection for texture quads
		final String vertexShaderTex =
                "uniform mat4 uPMatrix;\n"
                        + "uniform mat4 uMMatrix;\n"
                        + "attribute vec3 aPosition;\n"
                        + "attribute vec2 aTextureCoord;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "void main() {\n"
                        + "  mat4 mvp = uPMatrix * uMMatrix;\n"
                        + "  gl_Position = mvp * vec4(aPosition.x, aPosition.y, aPosition.z, 1);\n"
                        + "  vTextureCoord = aTextureCoord;\n"
                        + "}\n";
		
		final String fragmentShaderTex =
                "precision mediump float;\n"
                        + "varying vec2 vTextureCoord;\n"
                        + "uniform sampler2D sTexture;\n"
                        + "void main() {\n"
                        + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                        + "}\n";


		// Load texture fill shaders
		if ((texProgram = linkProgram(vertexShaderTex, fragmentShaderTex)) != 0) {
			GLES20.glUseProgram(texProgram);
			PageDrawable.checkGlError("glUseProgram");

			// A location of -1 means the name is not an active variable of the linked program, and
			// it is treated as fatal.
			aPositionLoc = GLES20.glGetAttribLocation(texProgram, "aPosition");
			PageDrawable.checkGlError("glGetAttribLocation aPosition");
			if (aPositionLoc == -1) {
				throw new RuntimeException("Could not get attrib location for aPosition");
			}

			aTextureCoordLoc = GLES20.glGetAttribLocation(texProgram, "aTextureCoord");
			PageDrawable.checkGlError("glGetAttribLocation aTextureCoord");
			if (aTextureCoordLoc == -1) {
				throw new RuntimeException("Could not get attrib location for aTextureCoord");
			}

			sTextureLoc = GLES20.glGetUniformLocation(texProgram, "sTexture");
			PageDrawable.checkGlError("glGetUniformLocation sTexture");
			if (sTextureLoc == -1) {
				throw new RuntimeException("Could not get uniform location for sTexture");
			}
			// The sampler reads texture unit 0, which drawQuad activates; glUniform applies to the
			// current program, so this must follow the glUseProgram above.
			GLES20.glUniform1i(sTextureLoc, 0);

			uPMatrixLoc = GLES20.glGetUniformLocation(texProgram, "uPMatrix");
            PageDrawable.checkGlError("glGetUniformLocation uPMatrix");
            if (uPMatrixLoc == -1) {
                throw new RuntimeException("Could not get uniform location for uPMatrix");
            }

			uMMatrixLoc = GLES20.glGetUniformLocation(texProgram, "uMMatrix");
            PageDrawable.checkGlError("glGetUniformLocation uMMatrix");
            if (uMMatrixLoc == -1) {
                throw new RuntimeException("Could not get uniform location for uMMatrix");
            }
            
            GLES20.glUseProgram(0);
		
			final String vertexShaderColor =
	                "uniform mat4 uPMatrix;\n"
	                        + "uniform mat4 uMMatrix;\n"
	                        + "attribute vec3 aPosition;\n"
	                        + "void main() {\n"
	                        + "  mat4 mvp = uPMatrix * uMMatrix;\n"
	                        + "  gl_Position = mvp * vec4(aPosition.x, aPosition.y, aPosition.z, 1);\n"
	                        + "}\n";		
			
			final String fragmentShaderColor =
	                "precision mediump float;\n"
	                        + "uniform vec4 uColor;\n"
	                        + "void main() {\n"
	                        + "  gl_FragColor = uColor;\n"
	                        + "}\n";
			// Load color fill shaders
			if ((colorProgram = linkProgram(vertexShaderColor, fragmentShaderColor)) != 0) {
				GLES20.glUseProgram(colorProgram);
				PageDrawable.checkGlError("glUseProgram");
				aPositionColorLoc = GLES20.glGetAttribLocation(colorProgram, "aPosition");
				PageDrawable.checkGlError("glGetAttribLocation aPosition");
				if (aPositionColorLoc == -1) {
					throw new RuntimeException("Could not get attrib location for aPosition");
				}
				uColorLoc = GLES20.glGetUniformLocation(colorProgram, "uColor");
				PageDrawable.checkGlError("glGetUniformLocation uColor");
				if (uColorLoc == -1) {
					throw new RuntimeException("Could not get uniform location for uColor");
				}
				uPMatrixColorLoc = GLES20.glGetUniformLocation(colorProgram, "uPMatrix");
	            PageDrawable.checkGlError("glGetUniformLocation uPMatrix");
	            if (uPMatrixColorLoc == -1) {
	                throw new RuntimeException("Could not get uniform location for uPMatrix");
	            }

				uMMatrixColorLoc = GLES20.glGetUniformLocation(colorProgram, "uMMatrix");
	            PageDrawable.checkGlError("glGetUniformLocation uMMatrix");
	            if (uMMatrixColorLoc == -1) {
	                throw new RuntimeException("Could not get uniform location for uMMatrix");
	            }

	            GLES20.glUseProgram(0);
	            // Matches the unbind just above, so selectProgram compares against no program.
	            currentProgram = 0;

			}
		}
	}

	/**
	 * Only resets the stored handles; no GL calls are made.
	 */
	public static void releasePrograms() {
    	if(texProgram != 0){
    		texProgram = 0;
    	}
    	if(colorProgram != 0){
    		colorProgram = 0;
    	}
	}
	
    /**
     * Returns 0 if the shader cannot be created or fails to compile; in that case the info log is
     * written to logcat and the shader deleted.
     */
    private static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                Log.e(PageDrawable.TAG, "Could not compile shader " + shaderType + ":");
                Log.i(PageDrawable.TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Returns 0 on any failure and deletes whatever it created. On success the shaders are
     * detached and deleted, which the program survives because it keeps its linked code.
     */
    private int linkProgram(String vertexShaderSource, String fragmentShaderSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            PageDrawable.checkGlError("glAttachShader");
            GLES20.glAttachShader(program, pixelShader);
            PageDrawable.checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A failed link deletes the program; the shaders are still deleted below.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(PageDrawable.TAG, "Could not link program: ");
                Log.e(PageDrawable.TAG, GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        if (program != 0) {
            GLES20.glDetachShader(program, vertexShader);
            GLES20.glDetachShader(program, pixelShader);
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        return program;
    }
}
