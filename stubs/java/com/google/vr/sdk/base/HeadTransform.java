/*
 * Stand-in for the Google VR SDK's HeadTransform (com.google.vr:sdk-base, which no registry
 * serves). Plain replacement: the head's orientation as a quaternion and its view matrix.
 */
package com.google.vr.sdk.base;

import android.opengl.Matrix;

public class HeadTransform {
    /** x, y, z, w */
    private final float[] mQuaternion = {0.0f, 0.0f, 0.0f, 1.0f};
    private final float[] mHeadView = new float[16];

    public HeadTransform() {
        Matrix.setIdentityM(mHeadView, 0);
    }

    void set(float x, float y, float z, float w) {
        mQuaternion[0] = x;
        mQuaternion[1] = y;
        mQuaternion[2] = z;
        mQuaternion[3] = w;
        // The view matrix is the inverse (transpose) of the head's rotation.
        float[] rotation = new float[16];
        Matrix.setIdentityM(rotation, 0);
        rotation[0] = 1 - 2 * (y * y + z * z);
        rotation[1] = 2 * (x * y + z * w);
        rotation[2] = 2 * (x * z - y * w);
        rotation[4] = 2 * (x * y - z * w);
        rotation[5] = 1 - 2 * (x * x + z * z);
        rotation[6] = 2 * (y * z + x * w);
        rotation[8] = 2 * (x * z + y * w);
        rotation[9] = 2 * (y * z - x * w);
        rotation[10] = 1 - 2 * (x * x + y * y);
        Matrix.transposeM(mHeadView, 0, rotation, 0);
    }

    /**
     * Returns the live array, unlike the SDK, whose getHeadView copies into a caller's array at an
     * offset.
     */
    float[] getHeadView() {
        return mHeadView;
    }

    public void getQuaternion(float[] quaternion, int offset) {
        System.arraycopy(mQuaternion, 0, quaternion, offset, 4);
    }
}
