/*
 * Turns a normalized position, or an angle in radians, into a lens compensation value. It uses a
 * fifth-degree polynomial with no constant term and clamps the result to the range 0 to 1, and the
 * half field of view is 107 degrees.
 */
package com.talvador.aoistitcher;

class LensCompensation136 implements ILensCompensation{
    public double getValueFromPos(double pos) {
        // A position of 1.0 becomes 107 degrees, about 1.867 radians.
        return getValueFromRadian(pos * Math.toRadians(getHalfFOV()));
    }

    public double getValueFromRadian(double angle) {
        // fitted lens polynomial without constant term, clamped to [0, 1]
        return Math.max(0, Math.min(1,(
                -0.0282768400561508 * Math.pow(angle, 5) +
                        0.0739231778879912 * Math.pow(angle, 4) +
                        -0.00163057541794842 * Math.pow(angle, 3) +
                        0.0126343541596725 * Math.pow(angle, 2) +
                        0.379304210704049 * angle
        )));
    }

    public double getHalfFOV() {
        return 107;
    }
}
