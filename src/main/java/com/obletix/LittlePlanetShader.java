package com.obletix;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.util.Locale;

/**
 * Little-planet shader for the sphere mesh: each vertex of the unit sphere is projected onto the
 * screen around one pole. setType(true) gives the inverse view (stereographic, r = radius *
 * tan(a / 2)), setType(false) the little planet (equal-area, r = radius * sin(a / 2)), where a is
 * the angle from the pole; these match the radius the expanders compute in updateLPParams.
 */
class LittlePlanetShader extends AoiShader {
    static final String TAG = "LittlePlanetShader";

    protected int muRotateMat = 0;   // matrix for rotate image.
    protected int muParams = -1;
    protected int muInverse = -1;
    String mCurrentEffect;
    /**
     * Radius, screen aspect and projection type; uploaded with the matrices while the program is in
     * use, since setParameters and setType may be called before it is.
     */
    float mRadius = 1.0f;
    float mAspect = 1.0f;
    boolean mIsInverse = false;

    void setType(boolean isInverse) {
        mIsInverse = isInverse;
    }

    void setParameters(float radius, float aspect) {
        mRadius = radius;
        mAspect = aspect;
    }

    /**
     * Must run while mProgram is the current program. A null matrix uploads the identity.
     */
    void setRotateMat(float[] rotate_mat) {
        if (muRotateMat != -1) {
            if (rotate_mat == null) {
                rotate_mat = new float[16];
                Matrix.setIdentityM(rotate_mat, 0);
            }
            GLES20.glUniformMatrix4fv(muRotateMat, 1, false, rotate_mat, 0);
            AoiGlUtil.checkGlError(TAG);
        } else
            Log.e(TAG, "muRotateMat is invalid!");
    }

    @Override
    public void setShaderHandles(float[] projectionMat, float[] modelViewMat, float[] stMatrix) {
        super.setShaderHandles(projectionMat, modelViewMat, stMatrix);
        if (muParams != -1) {
            GLES20.glUniform2f(muParams, mRadius, mAspect);
            AoiGlUtil.checkGlError(TAG);
        }
        if (muInverse != -1) {
            GLES20.glUniform1f(muInverse, mIsInverse ? 1.0f : 0.0f);
            AoiGlUtil.checkGlError(TAG);
        }
    }

    @Override
    public void createProgram(int textureTarget) {
        String samplerVarType = null;
        switch (textureTarget) {
            case GLES20.GL_TEXTURE_2D:
                samplerVarType = "sampler2D";
                break;
            case GLES11Ext.GL_TEXTURE_EXTERNAL_OES:
                samplerVarType = "samplerExternalOES";
                break;
            default:
                break;
        }
        if (samplerVarType != null) {
            // The view rotation turns the sphere, the rotate matrix is applied transposed (the
            // inverse of SimpleShader's lookup rotation), then the point is projected around the
            // pole -y (planet) or +y (inverse). Width is normalised to 1, height to 1 / aspect.
            final String VERTEX_SHADER =
                    "uniform mat4 uProjMat;\n" +
                    "uniform mat4 uMVMat;\n" +
                    "uniform mat4 uSTMatrix;\n" +
                    "uniform mat4 uRotateMat;\n" +
                    "uniform vec2 uParams;\n" +
                    "uniform float uInverse;\n" +
                    "attribute vec4 aPosition;\n" +
                    "attribute vec4 aTextureCoord;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "void main()\n" +
                    "{\n" +
                        "\tvec4 p = uMVMat * vec4((vec4(aPosition.xyz, 0.0) * uRotateMat).xyz, 1.0);\n" +
                        "\tvec3 d = normalize(p.xyz);\n" +
                        "\tfloat c = (uInverse != 0.0) ? d.y : -d.y;\n" +
                        "\tvec2 dir = (uInverse != 0.0) ? vec2(d.x, -d.z) : vec2(d.x, d.z);\n" +
                        "\tfloat len = length(dir);\n" +
                        "\tdir = (len > 0.0) ? dir / len : vec2(0.0, 1.0);\n" +
                        "\tfloat r = (uInverse != 0.0) ? len / max(1.0 + c, 0.0001) : sqrt(max(0.5 * (1.0 - c), 0.0));\n" +
                        "\tvec2 xy = uParams.x * r * dir;\n" +
                        "\tgl_Position = uProjMat * vec4(xy.x, xy.y * uParams.y, 0.0, 1.0);\n" +
                        "\tvTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                    "}";
            String FRAGMENT_SHADER;
            if (mCurrentEffect != null) {
                FRAGMENT_SHADER = String.format(Locale.US, mCurrentEffect, samplerVarType);
            } else {
                // With uForFile non-zero, red and blue are swapped, as in SimpleShader.
                FRAGMENT_SHADER = String.format(Locale.US,
                    "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    "varying vec2 vTextureCoord;\n" +
                    "uniform %s sTexture;\n" +
                    "uniform float uForFile;\n" +
                    "void main() {\n" +
                        "\tvec4 color = texture2D(sTexture, vTextureCoord);\n" +
                        "\tif(uForFile != 0.0) {\n" +
                        "\t\tgl_FragColor = vec4(color.b, color.g, color.r, color.a);\n" +
                        "\t}\n" +
                        "\telse {\n" +
                        "\t\tgl_FragColor = color;\n" +
                        "\t}\n" +
                    "}", samplerVarType);
            }
            if (mProgram != 0) { GLES20.glDeleteProgram(mProgram); mProgram = 0; }
            mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
            if (mProgram != 0) {
                muRotateMat = GLES20.glGetUniformLocation(mProgram, "uRotateMat");
                muParams = GLES20.glGetUniformLocation(mProgram, "uParams");
                muInverse = GLES20.glGetUniformLocation(mProgram, "uInverse");
                AoiGlUtil.checkGlError(TAG);
            }
            attachHandlers();
        }
    }

    public void setCurrentEffect(String effect) {
        mCurrentEffect = effect;
    }
}
