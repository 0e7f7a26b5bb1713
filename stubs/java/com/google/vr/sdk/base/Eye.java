/*
 * Stand-in for the Google VR SDK's Eye (com.google.vr:sdk-base, which no registry serves).
 * Plain replacement: one eye's view matrix and a symmetric perspective for its viewport.
 */
package com.google.vr.sdk.base;

import android.opengl.Matrix;

public class Eye {
    public static class Type {
        public static final int MONOCULAR = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    private final int mType;
    private final float[] mEyeView = new float[16];
    private float mFovY = 80.0f;
    private float mAspect = 1.0f;

    public Eye(int type) {
        mType = type;
        Matrix.setIdentityM(mEyeView, 0);
    }

    public int getType() {
        return mType;
    }

    /** Head view moved by this eye's offset from the head's centre (x, in metres). */
    void set(float[] headView, float eyeOffsetX, float fovY, float aspect) {
        float[] eyeFromHead = new float[16];
        Matrix.setIdentityM(eyeFromHead, 0);
        Matrix.translateM(eyeFromHead, 0, -eyeOffsetX, 0.0f, 0.0f);
        Matrix.multiplyMM(mEyeView, 0, eyeFromHead, 0, headView, 0);
        mFovY = fovY;
        mAspect = aspect;
    }

    public float[] getEyeView() {
        return mEyeView;
    }

    public float[] getPerspective(float zNear, float zFar) {
        float[] perspective = new float[16];
        Matrix.perspectiveM(perspective, 0, mFovY, mAspect, zNear, zFar);
        return perspective;
    }
}
