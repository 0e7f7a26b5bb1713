/*
 * Lens compensation lookups by position or radian, plus the half field of view.
 */
package com.talvador.aoistitcher;

interface ILensCompensation {
    double getValueFromPos(double xy);
    double getValueFromRadian(double radian);
    double getHalfFOV();
}
