/*
 * Base for shader programs. A subclass builds mProgram with createProgram and then calls
 * attachHandlers, which looks up two attributes and three uniforms by fixed names.
 * setShaderHandles uploads the projection, model-view and texture matrices to those uniforms. The
 * handles stay -1 until looked up.
 */
package com.obletix;

import android.opengl.GLES20;
import android.util.Log;

abstract class AoiShader implements IAoiShader {
    static final String TAG = "AoiShader";

    protected int mProgram = 0;

    /**
     * A value of -1 means the location was never found, and setShaderHandles skips that upload.
     */
    protected int muProjectionMatHandle = -1;
    protected int muModelViewMatHandle = -1;
    protected int muSTMatrixHandle = -1;

    protected int maPositionHandle = -1;
    protected int maTextureHandle = -1;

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
     * シェーダパラメータ設定
     *
     * @param projectionMat 投影座標行列
     * @param modelViewMat  モデルビュー行列
     * @param stMatrix      テクスチャ座標変換行列
     */
    @Override
    public void setShaderHandles(
            float[] projectionMat, float[] modelViewMat, float[] stMatrix) {

        // glUniform writes to the program currently in use, so mProgram must have been made
        // current with glUseProgram before this runs.
        if (muProjectionMatHandle != -1) {
            // One matrix, not transposed, so each array must hold at least 16 floats in
            // column-major order from index 0.
            GLES20.glUniformMatrix4fv(muProjectionMatHandle, 1, false, projectionMat, 0);
            AoiGlUtil.checkGlError(TAG);
        }

        if (muModelViewMatHandle != -1) {
            GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false, modelViewMat, 0);
            AoiGlUtil.checkGlError(TAG);
        }

        if (muSTMatrixHandle != -1) {
            GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, stMatrix, 0);
            AoiGlUtil.checkGlError(TAG);
        }

    }

    /**
     * シェーダプログラム構築
     *
     * @param vertexSource   頂点シェーダ
     * @param fragmentSource フラグメントシェーダ
     * @return プログラムハンドル
     */
    protected int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // A compile failure raises no GL error flag by itself, so this check throws only if some
        // other error is pending; otherwise 0 is returned.
        if (vertexShader == 0) {
            Log.e(TAG, "vertexShader is invalid");
            AoiGlUtil.checkGlError(TAG, "vertexShader is invalid.");
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            Log.e(TAG, "pixelShader is invalid.");
            AoiGlUtil.checkGlError(TAG, "pixelShader is invalid.");
            return 0;
        }

        // glCreateProgram returns 0 on failure, which is passed back to the caller as is.
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            AoiGlUtil.checkGlError(TAG, "glAttachShader");
            GLES20.glAttachShader(program, pixelShader);
            AoiGlUtil.checkGlError(TAG, "glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On a failed link, the info log is written, the program is deleted and 0 is returned,
            // so callers test the result against 0.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: ");
                Log.e(TAG, GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        } else {
            Log.e(TAG, "glCreateProgram failed");
            AoiGlUtil.checkGlError(TAG, "glCreateProgram");
        }

        return program;
    }

    /**
     * シェーダハンドラ取得
     */
    protected void attachHandlers() {
        // With no program, every handle stays -1.
        if (mProgram == 0) return;

        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        AoiGlUtil.checkGlError(TAG, "glGetAttribLocation aPosition");
        // Each lookup throws when the name is absent. GLSL compilers may drop an unused attribute
        // or uniform, so each shader pair must actually use all five names.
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

    /**
     * シェーダロード&コンパイル
     *
     * @param shaderType シェーダ種別
     * @param source     ソースコード
     * @return シェーダハンドラ
     */
    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        AoiGlUtil.checkGlError(TAG, "glCreateShader");
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A status of 0 means compilation failed; the log is printed and the shader deleted so
            // that createProgram sees 0 and stops.
            if (compiled[0] == 0) {
                Log.e(TAG, "Could not compile shader:" + shaderType);
                Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        } else {
            Log.e(TAG, "glCreateShader failed");
        }
        return shader;
    }
}
