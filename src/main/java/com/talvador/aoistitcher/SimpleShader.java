/*
 * Builds a GLES 2.0 program that samples a 2D or external OES texture and writes each texel with
 * its red and blue channels swapped. createProgram(int) picks the sampler type from the texture
 * target and formats it into the fragment source. It then deletes any previous program and builds
 * the new one with the inherited two-string createProgram. On success it looks up uInverseType and
 * calls attachHandlers, and an unsupported target leaves the current program as it is.
 */
package com.talvador.aoistitcher;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.util.Locale;

class SimpleShader extends AoiShader {
    static final String TAG = "SimpleShader";

    protected int muInverseType = 0;

    public void createProgram(int texType) {
        String samplerType = null;

        // Any other target leaves samplerType null, so nothing is rebuilt.
        switch (texType) {
            case GLES20.GL_TEXTURE_2D:
                samplerType = "sampler2D";
                break;
            case GLES11Ext.GL_TEXTURE_EXTERNAL_OES:
                samplerType = "samplerExternalOES";
                break;
            default:
                break;
        }

        if (samplerType != null) {
            // The fragment shader swaps red and blue, so a texel of (1, 0, 0.5, 1) is drawn as
            // (0.5, 0, 1, 1); Locale.US keeps the formatted source independent of the device
            // locale.
            String mFragmentShader = String.format(Locale.US,
                    "#extension GL_OES_EGL_image_external : require\n" +
                            "precision mediump float;\n" +
                            "varying vec2 vTextureCoord;\n" +
                            "varying float vInverseType;\n" +
                            "uniform %s sTexture;\n" +
                            "void main()\n" +
                            "{\n" +
                            "   vec4 color = texture2D(sTexture, vTextureCoord);\n" +
                            "   gl_FragColor = vec4(color.b, color.g, color.r, color.a);\n" +
                            "}", samplerType);

            // uSTMatrix multiplies the vertex position rather than the texture coordinate, and the
            // coordinate's xy is passed through unchanged.
            String vertexShader = "uniform mat4 uProjMat;\n" +
                    "uniform int uInverseType;\n" +
                    "uniform mat4 uMVMat;\n" +
                    "uniform mat4 uSTMatrix;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "varying float vInverseType;\n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = (uSTMatrix * uProjMat * uMVMat * aPosition);\n" +
                    "    vTextureCoord = aTextureCoord.xy;\n" +
                    "    vInverseType = 0.0;\n" +
                    "}";

            // The old program is deleted before the rebuild, so repeated calls do not leave
            // earlier programs behind.
            if (mProgram != 0) {
                GLES20.glDeleteProgram(mProgram);
                mProgram = 0;
            }

            mProgram = createProgram(vertexShader, mFragmentShader);
            // A zero handle means the build failed, and then neither the uniform lookup nor
            // attachHandlers runs.
            if (mProgram != 0) {
                muInverseType = GLES20.glGetUniformLocation(mProgram, "uInverseType");
                AoiGlUtil.checkGlError(TAG);

                attachHandlers();
            }
        }
    }
}
