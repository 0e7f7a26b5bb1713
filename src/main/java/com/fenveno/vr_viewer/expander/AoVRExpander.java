/*
 * Wraps one mesh renderer behind a single entry point. initialize creates the GL texture that
 * receives video frames, picks the mesh object for the requested view mode, and returns a
 * SurfaceTexture bound to that texture. Every other method forwards to the chosen mesh object, and
 * does nothing or returns null until initialize has created one. initialize and bindMainTexture
 * make GL calls directly, so they need a GL context current on the calling thread.
 */
package com.fenveno.vr_viewer.expander;

import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

public class AoVRExpander {
    private final String TAG = "AoVRExpander";
    /**
     * Holds the GL texture target (GL_TEXTURE_2D or the external OES value), not the SHADER_
     * constant passed to initialize.
     */
    private int mShaderType = AoVRConstants.INVALID_SHADER;

    /*!< The texture ID for video source. */
    private int mTextureID = 0;

    private BaseExpanderGLES20 mExpMode = null;

    public AoVRExpander(){
    }

    /**
     * Uses the default lens center (0.5, 0.5) and an aspect of 1.0.
     */
    public SurfaceTexture initialize(int nShaderType, AoVRConstants.VR_ViewMode vr_view_mode) {
        return initialize(nShaderType, AoVRConstants.mDefaultCenter, AoVRConstants.DEFAULT_ASPECT, vr_view_mode);
    }

    public SurfaceTexture initialize(int nShaderType, PointF lensCenter,
                                     float fAspectRatio, AoVRConstants.VR_ViewMode vr_view_mode) {
        mShaderType = AoVRConstants.INVALID_SHADER;
        // Any value other than SHADER_2D or SHADER_OES leaves the type invalid, and the method
        // returns null before making any GL call.
        switch (nShaderType) {
            case AoVRConstants.SHADER_2D:
                mShaderType = GLES20.GL_TEXTURE_2D;
                break;

            case AoVRConstants.SHADER_OES:
                mShaderType = AoVRConstants.GL_TEXTURE_EXTERNAL_OES;
                break;
        }

        if (mShaderType == AoVRConstants.INVALID_SHADER)
            return null;

        int[] textures = new int[1];
        // Generate the texture to where android view will be rendered

        GLES20.glGenTextures(1, textures, 0);
        // This texture name is shared by the mesh object and the returned SurfaceTexture.
        mTextureID = textures[0];
        GLES20.glBindTexture(mShaderType, mTextureID);
        GlUtils.checkGlError(TAG, "glBindTexture mTextureID");

        // A null mode throws NullPointerException here; VR_ERINDOM selects the sphere mesh and any
        // other value the dome mesh.
        switch (vr_view_mode) {
            case VR_INDOME:
                mExpMode = new AoVRInDomeMode(mTextureID, mShaderType, lensCenter, fAspectRatio);
                break;
            case VR_ERINDOM:
                mExpMode = new AoErInDomeMode(mTextureID, mShaderType);
                break;
            default:
                mExpMode = new AoVRInDomeMode(mTextureID, mShaderType, lensCenter, fAspectRatio);
                break;
        }

        // The mesh object's own setup runs before the round-inversion flag is reset to false.
        mExpMode.initialize();
        setRoundInversed(false);

        if (mExpMode != null && mShaderType != AoVRConstants.INVALID_SHADER) {
            // can't do mipmapping with camera source
            GLES20.glTexParameterf(mShaderType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(mShaderType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // Frames written into this SurfaceTexture land in mTextureID, which the mesh object
            // binds when drawing.
            return new SurfaceTexture(mTextureID);
        }

        return null;
    }

    public void drawFrame(float[] cameraViewMatrix, float[] stMatrix) {
        if(mExpMode != null)
            mExpMode.drawFrame(cameraViewMatrix, stMatrix);
    }

    public void setBGColor(int nRed, int nGreen, int nBlue, int nAlpha){
        if(mExpMode != null)
            mExpMode.setBGColor(nRed, nGreen, nBlue, nAlpha);
    }


    public float[] getSTMatrix(){
        if(mExpMode != null)
            return mExpMode.getSTMatrix();
        return null;
    }


    public void setScale(float scale) {
        if(mExpMode != null)
            mExpMode.setScale(scale);
    }

    public void setRoundInversed(boolean inversed) {
        if(mExpMode != null)
            mExpMode.setRoundInversed(inversed);
    }


    public void changeSize(int width, int height) {
        if(mExpMode != null)
            mExpMode.changeSize(width, height);
    }

    public void setViewPosition(float x, float y, float z) {
        if(mExpMode != null)
            mExpMode.setViewPosition(x, y, z);
    }

    public void setViewOffset(float offset) {
        if(mExpMode != null)
            mExpMode.setViewOffset(offset);
    }

    public void setEisMargin(float left, float top){
        if(mExpMode != null)
            mExpMode.setEisMargin(left, top);
    }

    /**
     * Rebinds the video texture and reapplies filtering and edge clamping, so these settings hold
     * again after other texture work.
     */
    public void bindMainTexture() {
        if (mExpMode != null) {
            GLES20.glBindTexture(mShaderType, mTextureID);
            GlUtils.checkGlError(TAG);
            GLES20.glTexParameteri(mShaderType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GlUtils.checkGlError(TAG);
            GLES20.glTexParameteri(mShaderType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GlUtils.checkGlError(TAG);
            GLES20.glTexParameteri(mShaderType, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GlUtils.checkGlError(TAG);
            GLES20.glTexParameteri(mShaderType, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GlUtils.checkGlError(TAG);
        }
    }
}
