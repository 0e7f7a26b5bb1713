/*
 * Turns paired gyro and acceleration samples into one 4x4 matrix per sample, combining a rotation
 * with a translation. setLevelData resets the filter state and seeds the orientation from the
 * first acceleration sample. For each sample it then runs getDegAcc, getComplementDeg and
 * getEISShift in that order, because each one reads a field the previous one wrote: mAccQuat
 * first, then mGyroQuat. The fused orientation in mGyroQuat and the shift in mEISShift become a
 * column-major matrix appended to mRotateMat, and getRotateMatrix later copies it out by index.
 * All filter state lives in fields, and every setLevelData call restarts it.
 */
package com.obletix;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class LevelCorrection {

    /**
     * Only sets the starting mSamplingTime; setLevelData replaces it through setFrequency.
     */
    private final float DEFAULT_FPS = 30.0f;

    /**
     * Seconds per sample; getComplementDeg multiplies each gyro reading by it to get the angle
     * turned during one sample, about 0.0333 until setFrequency runs.
     */
    private float mSamplingTime = 1.0f / DEFAULT_FPS; //how long to sample data
    /**
     * These three angles are in degrees and are refreshed by getComplementDeg: roll holds the
     * angle about Z, pitch the angle about X and yaw the angle about Y, following the output order
     * of transformQuaternionToYawRollPitch.
     */
    private float mDegPitch = 0.0f; //Euler
    private float mDegYaw = 0.0f; //Euler
    private float mDegRoll = 0.0f; //Euler
    /**
     * Reset to (0,-1,0); getDegAcc blends only accepted samples into it, so rejected samples leave
     * it unchanged.
     */
    private Vector3 mGravityVec = new Vector3();  //gravity vector
    /**
     * Its value after each sample's filter step is what that sample's matrix encodes.
     */
    private Quaternion mGyroQuat = new Quaternion();  //indicate the rotation after filter generation
    /**
     * Written by getDegAcc or getDegAccDirect and consumed by getComplementDeg as the
     * acceleration-based pose.
     */
    private Quaternion mAccQuat = new Quaternion();  //rotation derived from the acceleration
    /**
     * Reset to (0,-1,0), so the first getEISShift difference is measured against a unit vector
     * along -Y.
     */
    private Vector3 mPrevAcc = new Vector3();  //restore the previous acceleration
    /**
     * Stored into the matrix translation slots, indices 12 to 14.
     */
    private Vector3 mEISShift = new Vector3();  //EIS shift

    /**
     * Holds one matrix per input sample, and list index equals sample index; cleared at the start
     * of every setLevelData call.
     */
    private List<RotateMat> mRotateMat = new ArrayList<RotateMat>();
    private class RotateMat {
        /**
         * Sixteen floats; setLevelData fills them column-major, with the translation in indices 12
         * to 14.
         */
        float[] data = new float[16];
    }

    private class Quaternion {
        float x, y, z, w;
        Quaternion() {
            // All components are zero, which is not the identity; code that needs identity sets w
            // to 1 explicitly.
            x = y = z = w = 0.0f;
        }
        // (x, y, z) => vector, w => 実数部
        Quaternion(float qx, float qy, float qz, float qw) {
            x = qx;
            y = qy;
            z = qz;
            w = qw;
        }
    }

    private class Vector3 {
        float x, y, z;
        Vector3() {
            x = y = z = 0.0f;
        }
        Vector3(float vx, float vy, float vz) {
            x = vx;
            y = vy;
            z = vz;
        }
    }

    LevelCorrection()
    {
    }

    /**
     * Builds the standard rotation matrix of q, and the terms assume q has unit length; v becomes
     * the translation and the bottom-right entry is 1.
     */
    private RotateMat convertQuaternionToMatrix(Quaternion q, Vector3 v, boolean isTransposedMatrix) {

        // Each product is doubled once here so the entries below read as 1 - y2 - z2 instead of 1
        // - 2y² - 2z².
        final float x2 = q.x * q.x * 2.0f;
        final float y2 = q.y * q.y * 2.0f;
        final float z2 = q.z * q.z * 2.0f;
        final float xy = q.x * q.y * 2.0f;
        final float yz = q.y * q.z * 2.0f;
        final float zx = q.z * q.x * 2.0f;
        final float xw = q.x * q.w * 2.0f;
        final float yw = q.y * q.w * 2.0f;
        final float zw = q.z * q.w * 2.0f;

        RotateMat temp = new RotateMat();
        // Row-major layout: rows go to consecutive indices and the translation ends up in indices
        // 3, 7 and 11.
        if (isTransposedMatrix) {
        temp.data[0] = 1.0f - y2 - z2;
        temp.data[4] = xy + zw;
        temp.data[8] = zx - yw;
        temp.data[12] = 0.0f;

        temp.data[1] = xy - zw;
        temp.data[5] = 1.0f - z2 - x2;
        temp.data[9] = yz + xw;
        temp.data[13] = 0.0f;

        temp.data[2] = zx + yw;
        temp.data[6] = yz - xw;
        temp.data[10] = 1.0f - x2 - y2;
        temp.data[14] = 0.0f;

        temp.data[3] = v.x;
        temp.data[7] = v.y;
        temp.data[11] = v.z;
        temp.data[15] = 1.0f;
        } else {
            // Column-major layout of the same matrix: columns go to consecutive indices, and the
            // translation lands in 12 to 14.
            temp.data[0] = 1.0f - y2 - z2;
            temp.data[1] = xy + zw;
            temp.data[2] = zx - yw;
            temp.data[3] = 0.0f;

            temp.data[4] = xy - zw;
            temp.data[5] = 1.0f - z2 - x2;
            temp.data[6] = yz + xw;
            temp.data[7] = 0.0f;

            temp.data[8] = zx + yw;
            temp.data[9] = yz - xw;
            temp.data[10] = 1.0f - x2 - y2;
            temp.data[11] = 0.0f;

            temp.data[12] = v.x;
            temp.data[13] = v.y;
            temp.data[14] = v.z;
            temp.data[15] = 1.0f;
        }
        return temp;
    }

    /**
     * Returns false and produces no matrices when the gyro and sensor arrays differ in length.
     * Empty arrays of equal length return true with no matrices. Each sensor entry is used as the
     * acceleration sample paired with the gyro entry at the same index.
     */
    boolean setLevelData(float framerate, float playSpeed, IAofExpander.Axis[] gyroSamplingData, IAofExpander.Axis[] sensorSamplingData, IAofExpander.Axis[] accelSamplingData) {

        // Runs before the length check, so a failed call also discards matrices from an earlier
        // call.
        mRotateMat.clear();

            if (gyroSamplingData.length == sensorSamplingData.length) {
                final int dataCount = gyroSamplingData.length;

                //set framerate
                setFrequency(framerate * playSpeed);
                // Without this reset, gravity, orientation and previous acceleration would carry
                // over from the previous sequence.
                resetDegreeData();

                for (int index = 0; index < dataCount; index++) {
                        // Only the first sample seeds mGyroQuat and mAccQuat from acceleration
                        // alone. It runs before calcAngle, so that sample's filter step starts
                        // from the acceleration pose rather than identity.
                        if (index == 0) {
                            calcAngleFromACC(sensorSamplingData[index].x, sensorSamplingData[index].y, sensorSamplingData[index].z);
                        }
                    // Any speed other than exactly 1.0 selects the gyro_only branch of
                    // getComplementDeg for every sample.
                    boolean gyroOnly = playSpeed != 1.0f;
                    calcAngle(gyroOnly, gyroSamplingData[index].x, gyroSamplingData[index].y, gyroSamplingData[index].z, sensorSamplingData[index].x, sensorSamplingData[index].y, sensorSamplingData[index].z); //sampling calculation

                    Quaternion rotQuat = new Quaternion();
                    Vector3 shift = new Vector3();
                    // Copies components into fresh objects, so later samples that change mGyroQuat
                    // or mEISShift leave stored matrices as they were.
                    getRotateQuaternionAndShift(rotQuat, shift);
                    RotateMat rotateMat = convertQuaternionToMatrix(rotQuat, shift, false);
                    if (rotateMat != null)
                        mRotateMat.add(rotateMat);
                }
                return true;
            }
            return false;
    }

    /**
     * A Frame at or beyond the matrix count returns false and leaves OutMatrix untouched, while a
     * negative Frame makes List.get throw IndexOutOfBoundsException. OutMatrix must have exactly
     * 16 elements to be filled.
     */
    boolean getRotateMatrix(int Frame, float[] OutMatrix) {
        boolean Result = false;

        if (Frame < mRotateMat.size()) {
            float[] RotateMatrix = mRotateMat.get(Frame).data;
            if (RotateMatrix.length == OutMatrix.length) {
                System.arraycopy(RotateMatrix, 0, OutMatrix, 0, OutMatrix.length);
                Result = true;
            }
        }

        return Result;
    }

    private void setFrequency(float freq)
    {
        // A freq of zero gives an infinite sample time through float division rather than an
        // exception.
        mSamplingTime = 1.0f / freq;
    }

    private void resetDegreeData()
    {
        mDegPitch = 0;
        mDegYaw = 0;
        mDegRoll = 0;
        mGravityVec.x = 0.0f;
        mGravityVec.y = -1.0f;
        mGravityVec.z = 0.0f;
        mPrevAcc.x = 0.0f;
        mPrevAcc.y = -1.0f;
        mPrevAcc.z = 0.0f;
        // This helper takes w first, so these arguments produce the identity quaternion, whereas
        // the Quaternion constructor takes w last.
        setQuaternionf(mGyroQuat, 1.0f, 0.0f, 0.0f, 0.0f);
    }

    private void calcAngle(boolean gyro_only, float degGyroX, float degGyroY, float degGyroZ, float accX, float accY, float accZ)
    {
        // Order matters: getComplementDeg reads the mAccQuat written here, and getEISShift reads
        // the mGyroQuat that getComplementDeg writes.
        getDegAcc(accX, accY, accZ);

        getComplementDeg(gyro_only, degGyroX, degGyroY, degGyroZ, accX, accY, accZ);

        getEISShift(accX, accY, accZ);
    }
    private void calcAngleFromACC(float accX, float accY, float accZ)
    {
        // Unlike getDegAcc, there is no magnitude check; a zero sample makes getVecNormalize
        // divide by zero and yields NaN components.
        getDegAccDirect(accX, accY, accZ);
        mGyroQuat.w = mAccQuat.w;
        mGyroQuat.x = mAccQuat.x;
        mGyroQuat.y = mAccQuat.y;
        mGyroQuat.z = mAccQuat.z;
        mEISShift.x = 0.0f;
        mEISShift.y = 0.0f;
        mEISShift.z = 0.0f;
    }

    private void getRotateQuaternionAndShift(Quaternion rotQuat, Vector3 shift)
    {
        if (rotQuat != null) {
            rotQuat.x = mGyroQuat.x;
            rotQuat.y = mGyroQuat.y;
            rotQuat.z = mGyroQuat.z;
            rotQuat.w = mGyroQuat.w;
        }
        if (shift != null) {
            shift.x = mEISShift.x;
            shift.y = mEISShift.y;
            shift.z = mEISShift.z;
        }
    }

    private void setVector3f(Vector3 dst,  float x, float y, float z) {
        if (dst != null) {
            dst.x = x;
            dst.y = y;
            dst.z = z;
        }
    }

    private void setQuaternionf(Quaternion dst,  float w, float x, float y, float z) {
        if (dst != null) {
            dst.w = w;
            dst.x = x;
            dst.y = y;
            dst.z = z;
        }
    }

    /**
     * Euclidean length, computed in float after squaring each component.
     */
    private float getVecNorm(Vector3 vec3) {
        return sqrt((vec3.x * vec3.x) + (vec3.y * vec3.y) + (vec3.z * vec3.z));
    }

    /**
     * The result goes through temp so dst may be srcVec3 itself, as getDegAcc and getDegAccDirect
     * use it in place. A zero vector gives 0/0, which is NaN in each component, with no exception.
     */
    private void getVecNormalize(Vector3 dst, Vector3 srcVec3) {
        Vector3 temp = new Vector3();
        float norm = getVecNorm(srcVec3);
        temp.x = srcVec3.x / norm;
        temp.y = srcVec3.y / norm;
        temp.z = srcVec3.z / norm;
        if (dst != null) {
            dst.x = temp.x;
            dst.y = temp.y;
            dst.z = temp.z;
        }
    }

    private float getVecScalar(Vector3 vec1, Vector3 vec2) {
        return  (vec1.x * vec2.x) + (vec1.y * vec2.y) + (vec1.z * vec2.z);
    }

    /**
     * Cross product vec1 × vec2, written through temp so dst may alias either input.
     */
    private void getVecCross(Vector3 dst, Vector3 vec1, Vector3 vec2) {
        Vector3 temp = new Vector3();
        temp.x = (vec1.y * vec2.z) - (vec1.z * vec2.y);
        temp.y = (vec1.z * vec2.x) - (vec1.x * vec2.z);
        temp.z = (vec1.x * vec2.y) - (vec1.y * vec2.x);
        if (dst != null) {
            dst.x = temp.x;
            dst.y = temp.y;
            dst.z = temp.z;
        }
    }

    /**
     * The axis must have unit length for the result to have unit length. For 180 degrees the half
     * angle is 90, so w is about 0 and x, y, z equal the axis.
     */
    private void getAngleAxisToQuaternion(Quaternion dst, float anglesDeg, Vector3 axis) {
        double anglesRad = toRadians(anglesDeg) / 2.0f;
        float sinAngle = sin(anglesRad);
        float cosAngle = cos(anglesRad);
        if (dst != null) {
            dst.x = axis.x * sinAngle;
            dst.y = axis.y * sinAngle;
            dst.z = axis.z * sinAngle;
            dst.w = cosAngle;
        }
    }

    /**
     * Multiplies srcVec3 by the 3x3 matrix written out below from quat's components; temp lets dst
     * alias srcVec3.
     */
    private void getVecByQuaternion(Vector3 dst, Vector3 srcVec3, Quaternion quat) {
        Vector3 temp = new Vector3();
        temp.x = (1.0f - 2 * quat.y * quat.y - 2 * quat.z * quat.z) * srcVec3.x + (2 * quat.x * quat.y + 2 * quat.w * quat.z) * srcVec3.y + (2 * quat.x * quat.z - 2 * quat.w * quat.y) * srcVec3.z;
        temp.y = (2 * quat.x * quat.y - 2 * quat.w * quat.z) * srcVec3.x + (1 - 2 * quat.x * quat.x - 2 * quat.z * quat.z) * srcVec3.y + (2 * quat.y * quat.z - 2 * quat.w * quat.x) * srcVec3.z;
        temp.z = (2 * quat.x * quat.z + 2 * quat.w * quat.y) * srcVec3.x + (2 * quat.y * quat.z - 2 * quat.w * quat.x) * srcVec3.y + (1 - 2 * quat.x * quat.x - 2 * quat.y * quat.y) * srcVec3.z;
        if (dst != null) {
            dst.x = temp.x;
            dst.y = temp.y;
            dst.z = temp.z;
        }
    }

    /**
     * Hamilton product quat1 · quat2, which is not commutative; temp lets dst be either input,
     * which eulerToQuaternion relies on when dst is srcBase.
     */
    private void multipleQuaternion(Quaternion dst, Quaternion quat1, Quaternion quat2) {
        Quaternion temp = new Quaternion();
        temp.w = (quat1.w * quat2.w) - (quat1.x * quat2.x) - (quat1.y * quat2.y) - (quat1.z * quat2.z);
        temp.x = (quat1.w * quat2.x) + (quat1.x * quat2.w) + (quat1.y * quat2.z) - (quat1.z * quat2.y);
        temp.y = (quat1.w * quat2.y) + (quat1.y * quat2.w) + (quat1.z * quat2.x) - (quat1.x * quat2.z);
        temp.z = (quat1.w * quat2.z) + (quat1.z * quat2.w) + (quat1.x * quat2.y) - (quat1.y * quat2.x);

        if (dst != null) {
            dst.w = temp.w;
            dst.x = temp.x;
            dst.y = temp.y;
            dst.z = temp.z;
        }
    }

    /**
     * Angles arrive in degrees and are converted here. The half-angle sines and cosines build
     * temp, and dst is set to srcBase · temp. When dst is null nothing is computed, and srcBase is
     * left unread.
     */
    private void eulerToQuaternion(Quaternion dst, Quaternion srcBase, float degX, float degY, float degZ)
    {
        float radX = toRadians(degX);
        float radY = toRadians(degY);
        float radZ = toRadians(degZ);

        Quaternion temp = new Quaternion();
        if (dst != null)
        {

            double halfY = radY / 2.0f;
            float cosY = cos(halfY);
            float sinY = sin(halfY);
            double halfZ = radZ / 2.0f;
            float cosZ = cos(halfZ);
            float sinZ = sin(halfZ);
            double halfX = radX / 2.0f;
            float cosX = cos(halfX);
            float sinX = sin(halfX);

            temp.w = (cosY * cosZ * cosX) + (sinY * sinZ * sinX);
            temp.x = (cosY * cosZ * sinX) + (sinY * sinZ * cosX);
            temp.y = (sinY * cosZ * cosX) - (cosY * sinZ * sinX);
            temp.z = (cosY * sinZ * cosX) - (sinY * cosZ * sinX);
            multipleQuaternion(dst, srcBase, temp);
        }
    }
    /**
     * Output in degrees: index 0 is the angle about Z and index 1 the angle about X, both from
     * atan2 in (-180, 180]; index 2 is the angle about Y from asin in [-90, 90].
     */
    private void transformQuaternionToYawRollPitch(Quaternion quat, float[] outVec3f) {
        float x2 = quat.x * quat.x;
        float y2 = quat.y * quat.y;
        float z2 = quat.z * quat.z;

        float temp1 = 2.0f * (quat.w * quat.z + quat.x * quat.y);
        float temp2 = 1.0f - 2.0f * (y2 + z2);

        if (outVec3f != null) {
            outVec3f[0] = toDegrees(atan2(temp1, temp2));
        }

        temp1 = 2.0f * (quat.w * quat.x + quat.y * quat.z);
        temp2 = 1.0f - 2.0f * (x2 + y2);
        if (outVec3f != null) {
            outVec3f[1] = toDegrees(atan2(temp1, temp2));
        }

        temp1 = 2.0f * (quat.w * quat.y - quat.z * quat.x);
        // Float rounding can push this just past ±1, where asin would return NaN.
        if (temp1 > 1.0) {
            temp1 = 1.0f;
        }
        if (temp1 < -1.0) {
            temp1 = -1.0f;
        }
        if (outVec3f != null) {
            outVec3f[2] = toDegrees(asin(temp1));
        }
    }

    /**
     * Spherical interpolation where ratio 0 returns src1 and ratio 1 returns src2; the blend is
     * not renormalized afterwards.
     */
    private void quaternionSlerp(Quaternion dst, Quaternion src1, Quaternion src2, float ratio) {
        float cosLastPose = src1.w * src2.w + src1.x * src2.x + src1.y * src2.y + src1.z * src2.z;
        float cosLastPoseAbs = fabs(cosLastPose);
        float ratio1 = 0.0f;
        float ratio2 = 0.0f;
        Quaternion temp = new Quaternion();

        // Nearly identical orientations make sin_theta almost zero, so linear weights avoid
        // dividing by it.
        if (cosLastPoseAbs >= 0.9999999f) {
            ratio1 = 1.0f - ratio;
            ratio2 = ratio;
        } else {
            float theta_Angle = acos(cosLastPoseAbs);
            float sin_theta = sin(theta_Angle);
            double lessRatio = (1.0f - ratio) * theta_Angle;
            ratio1 = sin(lessRatio) / sin_theta;
            ratio2 = sin(ratio * theta_Angle) / sin_theta;
        }

        // q and -q encode the same rotation, so negating ratio2 on a negative dot product
        // interpolates along the shorter arc.
        if (cosLastPose < 0.0)
            ratio2 = -ratio2;

        temp.w = ratio1 * src1.w + ratio2 * src2.w;
        temp.x = ratio1 * src1.x + ratio2 * src2.x;
        temp.y = ratio1 * src1.y + ratio2 * src2.y;
        temp.z = ratio1 * src1.z + ratio2 * src2.z;

        if (dst != null) {
            dst.w = temp.w;
            dst.x = temp.x;
            dst.y = temp.y;
            dst.z = temp.z;
        }
    }

    /**
     * Produces the quaternion whose axis is nowSrc × preSrc and whose angle is the angle between
     * the two normalized vectors. For equal vectors the dot product is 1, so s = 2, w = 1 and the
     * cross product is zero, which is the identity. Perpendicular vectors give s ≈ 1.414 and w ≈
     * 0.707, a 90-degree turn.
     */
    private void getTwoVectorToQuaternion(Quaternion dst, Vector3 srcNowAcc, Vector3 srcPreAcc) {
        final float MINITHRE = (float) 0.01;
        final float EXTRATHRE = (float) 0.998;

        Vector3 nowSrc = new Vector3();
        Vector3 preSrc = new Vector3();
        Vector3 computeAxis = new Vector3();
        Vector3 nowSrc2 = new Vector3();

        if (dst != null)
        {
            getVecNormalize(nowSrc, srcNowAcc);
            getVecNormalize(preSrc, srcPreAcc);
            float afterScalar = getVecScalar(nowSrc, preSrc);
            // Below -0.998, about 176 degrees apart, both the cross product and s approach zero.
            // An axis is therefore picked separately and a 180-degree turn is used.
            if (afterScalar < -EXTRATHRE){
                setVector3f(computeAxis, 1, 0, 0);
                getVecCross(nowSrc2, computeAxis, nowSrc);
                // When nowSrc lies nearly along X, the cross product with X nearly vanishes, so Z
                // is used as the reference instead.
                if (getVecNorm(nowSrc2) < MINITHRE){
                    setVector3f(computeAxis, 0, 0, 1);
                    getVecCross(nowSrc2, computeAxis, nowSrc);
                }
                getVecNormalize(computeAxis, nowSrc2);
                getAngleAxisToQuaternion(dst, 180.0f, computeAxis);
            } else {
                getVecCross(nowSrc2, nowSrc, preSrc);
                float s = sqrt((afterScalar + 1) * 2);
                float invs = 1 / s;
                dst.w = s * 0.5f;
                dst.x = nowSrc2.x * invs;
                dst.y = nowSrc2.y * invs;
                dst.z = nowSrc2.z * invs;
            }
        }
    }

    /**
     * Accepts only samples whose magnitude lies strictly between 0.9 and 1.1. An accepted sample
     * is blended into mGravityVec, and mAccQuat is then derived between (0,-1,0) and the
     * normalized result. Otherwise mAccQuat copies mGyroQuat, so acceleration adds no new
     * correction for that sample.
     */
    private void getDegAcc(float accX, float accY, float accZ) {
        Vector3 nowAccVec3 = new Vector3(accX, accY, accZ);
        Vector3 FinalAccVec3 = new Vector3();
        Vector3 preAccVec3 = new Vector3(0, -1, 0);
        float sideNorm = getVecNorm(nowAccVec3);
        float weight = 0.8f;
        float upperBound = 1.1f;
        float lowerBound = 0.9f;
        if ( sideNorm > lowerBound && sideNorm < upperBound) {
            // Gaussian falloff in magnitude: 1.0 gives 0.8, while 0.95 gives 0.8·exp(-2.53) ≈
            // 0.064, so samples away from 1 barely move the gravity estimate.
            weight *= exp(-pow(45 * (1 - sideNorm), 2) / 2);
            getVecNormalize(nowAccVec3, nowAccVec3);
            mGravityVec.x = mGravityVec.x * (1 - weight) + nowAccVec3.x * weight;
            mGravityVec.y = mGravityVec.y * (1 - weight) + nowAccVec3.y * weight;
            mGravityVec.z = mGravityVec.z * (1 - weight) + nowAccVec3.z * weight;
            getVecNormalize(FinalAccVec3, mGravityVec);
            Quaternion FinalQuat = new Quaternion();
            getTwoVectorToQuaternion(mAccQuat, preAccVec3, FinalAccVec3);
            getTwoVectorToQuaternion(FinalQuat, FinalAccVec3, preAccVec3);
            // mGravityVec is replaced by (0,-1,0) passed through FinalQuat, not kept as the raw
            // blended sum.
            getVecByQuaternion(mGravityVec, preAccVec3, FinalQuat);
        }
        else {
            mAccQuat.w = mGyroQuat.w;
            mAccQuat.x = mGyroQuat.x;
            mAccQuat.y = mGyroQuat.y;
            mAccQuat.z = mGyroQuat.z;
        }
    }
    private void getDegAccDirect(float accX, float accY, float accZ) {
        Vector3 nowAccVec3 = new Vector3(accX, accY, accZ);
        Vector3 preAccVec3 = new Vector3(0, -1, 0);
        //加速度単位ベクトル化
        getVecNormalize(nowAccVec3, nowAccVec3);
        //縦固定の軸回転クォータニオン算出
        getTwoVectorToQuaternion(mAccQuat, preAccVec3, nowAccVec3);
    }

    /**
     * First propagates mGyroQuat by this sample's gyro increment into tempQuat. It then pulls that
     * result toward mAccQuat by slerp and writes the outcome back into mGyroQuat. The two branches
     * differ in how the Y angle is handled.
     */
    private void getComplementDeg(boolean gyro_only, float degGyroX, float degGyroY, float degGyroZ, float accX, float accY, float accZ) {
        float threshold = 45.0f;
        Quaternion GyroQuatRotate = new Quaternion();
        Quaternion tempQuat = new Quaternion();
        // The constructor takes w last, so this is the identity used as the base for
        // eulerToQuaternion.
        Quaternion stand_quat = new Quaternion(0.0f, 0.0f, 0.0f, 1.0f);
        // Rate times sample time; eulerToQuaternion treats the results as degrees, so 60 at 1/30 s
        // gives 2 degrees for this sample.
        float radGyroX = degGyroX * mSamplingTime;
        float radGyroY = degGyroY * mSamplingTime;
        float radGyroZ = degGyroZ * mSamplingTime;
        float veclen = sqrt(accX * accX + accY * accY + accZ * accZ);
        float ratio = 0.95f;
        // With veclen 1 the weight is 0.9. With veclen 1.1 the exponent is -(4.5²)/2 ≈ -10.1,
        // giving a weight of almost 1.0. Magnitudes far from 1 therefore move mGyroQuat almost
        // entirely onto tempQuat.
        float weight = 1.0f - exp(-pow((1.0f - veclen) * threshold, 2) / 2) * 0.1f;
        eulerToQuaternion(GyroQuatRotate, stand_quat, radGyroX, radGyroY, radGyroZ);
        // The increment is on the left of the current orientation, so it is applied after it.
        multipleQuaternion(tempQuat, GyroQuatRotate, mGyroQuat);

        final float[] outVec3f = new float[3];

        transformQuaternionToYawRollPitch(tempQuat, outVec3f);
        mDegRoll = outVec3f[0];
        mDegPitch = outVec3f[1];
        mDegYaw = outVec3f[2];
        Log.d("getComplementDeg", String.format("roll:%f pitch:%f yaw:%f", mDegRoll, mDegPitch, mDegYaw));

        if (gyro_only) {
            transformQuaternionToYawRollPitch(mAccQuat, outVec3f);
            mDegRoll = outVec3f[0]; //calculation angle
            mDegPitch = outVec3f[1]; //calculation angle
            mDegYaw = outVec3f[2]; //calculation angle
            // Rebuilds mAccQuat from only the angles about X and Z, dropping any rotation about Y
            // from the acceleration pose.
            eulerToQuaternion(mAccQuat, stand_quat, mDegPitch, 0, mDegRoll);
            // Ratio 0.95 keeps 5% of the acceleration pose. The next line then moves mGyroQuat 95%
            // of the way toward that blend.
            quaternionSlerp(tempQuat, mAccQuat, tempQuat, ratio);
            quaternionSlerp(mGyroQuat, mGyroQuat, tempQuat, ratio);
        } else {
            quaternionSlerp(tempQuat, mAccQuat, tempQuat, ratio);
            transformQuaternionToYawRollPitch(tempQuat, outVec3f);
            mDegRoll = outVec3f[0];
            mDegPitch = outVec3f[1];
            mDegYaw = outVec3f[2];
            // Removes the Y angle of the blended pose and then adds back only this sample's gyro
            // increment about Y.
            eulerToQuaternion(tempQuat, tempQuat, 0, -mDegYaw, 0);
            eulerToQuaternion(tempQuat, tempQuat, 0, radGyroY, 0);
            quaternionSlerp(mGyroQuat, mGyroQuat, tempQuat, weight);
        }
    }

    /**
     * The acceleration is rotated by the inverse of mGyroQuat, through the transpose of its
     * rotation matrix. Only Y has a nonzero gain, so X and Z decay toward 0.
     */
    private void getEISShift(float accX, float accY, float accZ) {
        // Reordered because the constructor takes w last.
        Quaternion quat_now = new Quaternion(mGyroQuat.x, mGyroQuat.y, mGyroQuat.z, mGyroQuat.w);
        Vector3 temp = new Vector3();
        Vector3 temp1 = new Vector3(accX, accY, accZ);
        temp.x = (1.0f - 2 * quat_now.y * quat_now.y - 2 * quat_now.z * quat_now.z) * temp1.x + (2 * quat_now.x * quat_now.y + 2 * quat_now.w * quat_now.z) * temp1.y + (2 * quat_now.x * quat_now.z - 2 * quat_now.w * quat_now.y) * temp1.z;
        temp.y = (2 * quat_now.x * quat_now.y - 2 * quat_now.w * quat_now.z) * temp1.x + (1 - 2 * quat_now.x * quat_now.x - 2 * quat_now.z * quat_now.z) * temp1.y + (2 * quat_now.y * quat_now.z + 2 * quat_now.w * quat_now.x) * temp1.z;
        temp.z = (2 * quat_now.x * quat_now.z + 2 * quat_now.w * quat_now.y) * temp1.x + (2 * quat_now.y * quat_now.z - 2 * quat_now.w * quat_now.x) * temp1.y + (1 - 2 * quat_now.x * quat_now.x - 2 * quat_now.y * quat_now.y) * temp1.z;
        mEISShift.x = mEISShift.x + (mPrevAcc.x - temp.x) * -0.0f;
        mEISShift.y = mEISShift.y + (mPrevAcc.y - temp.y) * 0.1f;
        mEISShift.z = mEISShift.z + (mPrevAcc.z - temp.z) * 0.0f;
        // Halving on every call makes the shift decay. For example, with a previous y of -1 and a
        // rotated y of -0.9, a zero shift becomes (0 + (-0.1)·0.1)/2 = -0.005.
        mEISShift.x /= 2.0f;
        mEISShift.y /= 2.0f;
        mEISShift.z /= 2.0f;
        // The sample as passed in is kept for the next call's difference.
        mPrevAcc.x = accX;
        mPrevAcc.y = accY;
        mPrevAcc.z = accZ;
    }

    /**
     * These wrappers run the Math double version and narrow the result to float; invalid input
     * such as a negative sqrt or an acos outside [-1, 1] yields NaN.
     */
    private float sqrt(double val)
    {
        return (float)Math.sqrt(val);
    }
    private float sin(double val)
    {
        return (float)Math.sin(val);
    }
    private float cos(double val)
    {
        return (float)Math.cos(val);
    }
    private float atan2(double y, double x) { return (float)Math.atan2(y, x); }
    private float asin(double val) { return (float)Math.asin(val); }
    private float acos(double val) { return  (float)Math.acos(val); }
    private float toDegrees(double deg) { return  (float)Math.toDegrees(deg); }
    private float toRadians(double deg) { return  (float)Math.toRadians(deg); }
    private float fabs(float val) { return  Math.abs(val); }
    private float exp(double val) { return  (float)Math.exp(val); }
    private float pow(double a, double b) { return  (float) Math.pow(a,b); }
}
