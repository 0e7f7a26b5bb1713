/*
 * Base for a textured shader program. createProgram compiles and links a vertex and fragment
 * source into a program id, and attachHandlers then reads mProgram to cache the attribute and
 * uniform locations used by setShaderHandles and the getters. So mProgram must hold a linked
 * program before attachHandlers runs; until then every location stays 0. All methods issue GL
 * calls and need a current GL context on the calling thread.
 */
package com.talvador.aoistitcher;

import android.opengl.GLES20;
import android.util.Log;

abstract class AoiShader implements IAoiShader {
    static final String TAG = "AoiShader";

    /**
     * 0 means no program, and attachHandlers does nothing while it is 0.
     */
    protected int mProgram = 0;

    /**
     * Uniform and attribute locations, filled by attachHandlers and 0 before it.
     */
    protected int muProjectionMatHandle = 0;
    protected int muModelViewMatHandle = 0;
    protected int muSTMatrixHandle = 0;
    protected int maPositionHandle = 0;
    protected int maTextureHandle = 0;

    int getPosition() {
        return maPositionHandle;
    }
    int getTexture() {
        return maTextureHandle;
    }
    int getProgram() {
        return mProgram;
    }

    /**
     * Uploads three 4x4 matrices, untransposed, each read from offset 0, so each array needs at
     * least 16 floats. glUniform writes to the program currently in use, so this program must be
     * bound with glUseProgram first.
     */
    @Override
    public void setShaderHandles(float[] projectionMatrix, float[] modelViewMatrix, float[] stMatrix) {
        GLES20.glUniformMatrix4fv(muProjectionMatHandle, 1, false, projectionMatrix, 0);
        GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false, modelViewMatrix, 0);
        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, stMatrix, 0);
    }

    /**
     * Returns a linked program id, or 0 when compiling, creating or linking fails. checkGlError
     * throws only if GL recorded an error flag. A failed compile alone sets no flag, so that path
     * normally logs and returns 0.
     */
    protected int createProgram(String vertexSource, String fragmentSource) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (0 == vs) {
            Log.e(TAG, "vertexShader is invalid");
            AoiGlUtil.checkGlError(TAG, "vertexShader is invalid.");
            return 0;
        }
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (0 == fs) {
            Log.e(TAG, "pixelShader is invalid.");
            AoiGlUtil.checkGlError(TAG, "pixelShader is invalid.");
            return 0;
        }
        int resultedProgram = GLES20.glCreateProgram();
        if (resultedProgram != 0) {
            GLES20.glAttachShader(resultedProgram, vs);
            AoiGlUtil.checkGlError(TAG, "glAttachShader");
            GLES20.glAttachShader(resultedProgram, fs);
            AoiGlUtil.checkGlError(TAG, "glAttachShader");
            GLES20.glLinkProgram(resultedProgram);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(resultedProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // A link failure is logged, not thrown. The program is deleted so that the caller only
            // ever sees 0 for it.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: ");
                Log.e(TAG, GLES20.glGetProgramInfoLog(resultedProgram));
                GLES20.glDeleteProgram(resultedProgram);
                resultedProgram = 0;
            }
        } else {
            Log.e(TAG, "glCreateProgram failed");
            AoiGlUtil.checkGlError(TAG, "glCreateProgram");
        }
        return resultedProgram;
    }

    /**
     * Looks up aPosition, aTextureCoord, uProjMat, uMVMat and uSTMatrix. A result of -1 means the
     * linked program has no active variable of that name, for example an unused uniform the
     * compiler dropped, and this throws.
     */
    protected void attachHandlers() {
        if (0 != mProgram) {
            maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
            AoiGlUtil.checkGlError(TAG, "glGetAttribLocation aPosition");
            if (maPositionHandle == -1) {
                throw new RuntimeException("Could not get attribute location for aPosition");
            }
            maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
            AoiGlUtil.checkGlError(TAG, "glGetAttribLocation aTextureCoord");
            if (maTextureHandle == -1) {
                throw new RuntimeException("Could not get attrib location for aTextureCoord");
            }
            muProjectionMatHandle = GLES20.glGetUniformLocation(mProgram, "uProjMat");
            AoiGlUtil.checkGlError(TAG, "glGetUniformLocation projectionMat");
            if (muProjectionMatHandle == -1) {
                throw new RuntimeException("Could not get attrib location for projectionMat");
            }
            muModelViewMatHandle = GLES20.glGetUniformLocation(mProgram, "uMVMat");
            AoiGlUtil.checkGlError(TAG, "glGetUniformLocation modelViewMat");
            if (muModelViewMatHandle == -1) {
                throw new RuntimeException("Could not get attribute location for modelViewMat");
            }
            muSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
            AoiGlUtil.checkGlError(TAG, "glGetUniformLocation uSTMatrix");
            if (muSTMatrixHandle == -1) {
                throw new RuntimeException("Could not get attribute location for uSTMatrix");
            }
        }
    }

    /**
     * Returns the compiled shader id, or 0. A shader that fails to compile has its compile log
     * printed and is deleted, so no half-built shader is returned.
     */
    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        AoiGlUtil.checkGlError(TAG, "glCreateShader");
        int resultedShader;
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (0 == compiled[0]) {
                Log.e(TAG, "Could not compile shader:" + shaderType);
                Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                resultedShader = 0;
            } else {
                resultedShader = shader;
            }
        } else {
            Log.e(TAG, "glCreateShader failed");
            // shader is 0 on this branch, so this returns 0.
            resultedShader = shader;
        }
        return resultedShader;
    }
}
