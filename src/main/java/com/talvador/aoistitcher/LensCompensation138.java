/*
 * Turns a normalized position, or an angle in radians, into a lens compensation value clamped to
 * the range 0 to 1. It uses a sixth-degree polynomial with no constant term and a half field of
 * view of 117.5 degrees.
 */
package com.talvador.aoistitcher;

class LensCompensation138 implements ILensCompensation{
    public double getValueFromPos(double pos) {
        // A position of 1.0 becomes 117.5 degrees, about 2.051 radians.
        return getValueFromRadian(pos * Math.toRadians(getHalfFOV()));
    }

    public double getValueFromRadian(double angle) {
        return Math.max(0, Math.min(1,(
                -0.025442705099 * Math.pow(angle, 6) +
                0.14192666141 * Math.pow(angle, 5) +
                -0.319517577533 * Math.pow(angle, 4) +
                0.306492652948 * Math.pow(angle, 3) +
                -0.004885705144 * Math.pow(angle, 2) +
                0.376768298440 * angle
        )));
    }

    public double getHalfFOV() {
        return 117.5;
    }
}
