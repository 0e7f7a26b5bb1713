/*
 * Builds a GLES 2.0 program that draws an equirectangular texture turned by a 4x4 rotation matrix,
 * and uploads that matrix. createProgram picks the sampler type from the texture target and
 * formats either the stored effect string or the built-in fragment shader with it. It then
 * replaces any previous program and looks up uRotateMat, whose location setRotateMat writes the
 * matrix into. setCurrentEffect only has an effect at the next createProgram call.
 */
package com.obletix;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.util.Locale;

class SimpleShader extends AoiShader{
    static final String TAG = "SimpleShader";
    /**
     * Uniform location read from the linked program; GL gives -1 when uRotateMat is not an active
     * uniform, which setRotateMat treats as invalid.
     */
    protected int muRotateMat = 0;   // matrix for rotate image.
    String mCurrentEffect;

    /**
     * glUniformMatrix4fv writes into the program currently in use, so the caller must have bound
     * this program first; a non-null array needs 16 column-major floats, and null uploads the
     * identity.
     */
    void setRotateMat(float[] rotate_mat) {
        if (muRotateMat != -1) {
            if (rotate_mat != null) {
                GLES20.glUniformMatrix4fv(muRotateMat, 1, false, rotate_mat, 0);
            } else {
                // no rotation given: use the identity matrix
                rotate_mat = new float[16];
                Matrix.setIdentityM(rotate_mat, 0);
                GLES20.glUniformMatrix4fv(muRotateMat, 1, false, rotate_mat, 0);
            }
            AoiGlUtil.checkGlError(TAG);
        } else
            Log.e(TAG, "muRotateMat is invalid!");
    }


    @Override
    public void createProgram(int textureTarget) {
        // Stays null for any target other than the two cases, and then nothing is built and the
        // existing program is kept.
        String samplerVarType = null;
        switch (textureTarget) {
            case GLES20.GL_TEXTURE_2D:
                // 2D texture
                samplerVarType = "sampler2D";
                break;
            case GLES11Ext.GL_TEXTURE_EXTERNAL_OES:
                // external texture (SurfaceTexture etc.)
                samplerVarType = "samplerExternalOES";
                break;
            default:
                break;
        }
        if (samplerVarType != null) {
            //vertex shader
            final String VERTEX_SHADER =
                    "uniform mat4 uProjMat;\n" +
                    "uniform mat4 uMVMat;\n" +
                    "uniform mat4 uSTMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main()\n" +
                    "{\n" +
                        "\tgl_Position = (uProjMat * uMVMat * aPosition);\n" +
                        "\tvTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "}";
            //fragment shader
            String FRAGMENT_SHADER ;
            if (mCurrentEffect != null) {
                // The effect is a String.format pattern: its %s receives the sampler type, and any
                // other % sequence in it is interpreted by format too.
                FRAGMENT_SHADER = String.format(Locale.US, mCurrentEffect, samplerVarType);
            } else {
                // Turns each texture coordinate into longitude and latitude, then into a
                // unit-sphere point, rotates it by uRotateMat and converts it back for the lookup.
                // With the identity matrix, coordinate (0.5, 0.5) gives point (0, 0, -1). atan(0,
                // -1) is about pi, the else branch subtracts pi to give about 0, and the lookup
                // lands back on (0.5, 0.5). A nonzero uForFile swaps the red and blue channels.
                FRAGMENT_SHADER = String.format(Locale.US,
                    "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform mat4 uRotateMat;\n" +
                    "uniform %s sTexture;\n" +
                    "uniform float uForFile;\n" +
                    "void main() {\n" +
                        "\tconst highp float pi = 3.1415;\n" +
                        "\tconst highp float pi2 = (pi * 2.0);\n" +
                        "\thighp float lng = ((0.5 - vTextureCoord.x) * pi2);\n" +
                        "\thighp float lat = ((0.5 - vTextureCoord.y) * pi);\n" +
                        "\thighp float x = -sin(lng) * cos(lat);\n" +
                        "\thighp float y = sin(lat);\n" +
                        "\thighp float z = -cos(lng) * cos(lat);\n" +
                        "\thighp vec4 tmp = (uRotateMat * vec4(x, y, z, 1.0));\n" +
                        "\tlng = atan(tmp.x, tmp.z);\n" +
                        "   if ((lng > -3.142) && (lng < 0.0)){\n" +
                        "       lng += pi;\n" +
                        "   }\n" +
                        "\telse {\n" +
                        "       lng -= pi;\n" +
                        "   }\n" +
                        "\thighp float len = length(tmp.xz);\n" +
                        "\tlat = atan(tmp.y, len);\n" +
                        "\tvec2 texCoord = vec2((0.5 - (lng / pi2)), (0.5 - (lat /  pi)));\n" +
                        "\tif(uForFile != 0.0) {\n" +
                        "\t\tvec4 color = texture2D(sTexture, texCoord);\n" +
                        "\t\tgl_FragColor = vec4(color.b, color.g, color.r, color.a);\n" +
                        "\t}\n" +
                        "\telse {\n" +
                        "\t\tgl_FragColor = texture2D(sTexture, texCoord);\n" +
                        "\t}\n" +
                    "}", samplerVarType);
            }
            // Deleting before relinking keeps repeated calls from piling up programs.
            if (mProgram != 0) { GLES20.glDeleteProgram(mProgram); mProgram = 0; }
            mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            if (mProgram != 0) {
                // Refreshed only after a successful link, since a zero program has no uniforms to
                // query.
                muRotateMat = GLES20.glGetUniformLocation(mProgram, "uRotateMat");
                AoiGlUtil.checkGlError(TAG);
            }
            // Called after mProgram holds the new program so it reads locations from that program.
            attachHandlers(); // 変数番号を取得
        }
    }

    /**
     * Stores the pattern only; createProgram must run again to use it, and null brings back the
     * built-in shader.
     */
    public void setCurrentEffect(String effect ){
        mCurrentEffect = effect;
    }
}
