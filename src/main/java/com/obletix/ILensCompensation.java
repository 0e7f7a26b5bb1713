/*
 * Declares per-index lens lookups: values from a position or from radians, a stitch angle and the
 * half field of view.
 */
package com.obletix;

/**
 *  レンズ情報を補償する
 *  QUADMODE
 **/
interface ILensCompensation {

    double getValueFromPos(int index, double position);
    double getValueFromRadian(int index, double radian);
    
    float getStitchAngle(int index);
    
    double getHalfFOV(int index);
}
