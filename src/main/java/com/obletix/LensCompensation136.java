/*
 * Maps a normalized position or an angle in radians to a value clamped to [0, 1] with a
 * fifth-degree polynomial that has no constant term, so 0 gives 0. getValueFromPos multiplies pos
 * by the 107 degree half field of view in radians, so pos 1 becomes about 1.87 rad, then passes it
 * to getValueFromRadian.
 */
package com.obletix;

class LensCompensation136 implements ILensCompensation {

    @Override
    public float getStitchAngle(int CamID)
    {
        // Only camera IDs 0 and 1 index this table; any other ID throws.
        float  [] stAng   = new float []
           {90.0f, 90.0f,};
        return stAng[CamID];
    }

    @Override
    public double getHalfFOV(int CamID)
    {
        return 107.0;
    }

    @Override
    public double getValueFromPos(int CamID, double pos)
    {
        double radian =  pos * Math.toRadians(getHalfFOV(CamID));
        return getValueFromRadian(CamID, radian);
    }

    @Override
    public double getValueFromRadian(int CamID, double radian)
    {
        // polynomial coefficients, lowest order first (no constant term)
        double [] val2Rad = new double []
           {0.379304210704049, 0.0126343541596725, -0.00163057541794842, 0.0739231778879912,
            -0.0282768400561508};

        double  val = 0.0;
        val = val2Rad[4] * Math.pow(radian, 5.0)
            + val2Rad[3] * Math.pow(radian, 4.0)
            + val2Rad[2] * Math.pow(radian, 3.0)
            + val2Rad[1] * Math.pow(radian, 2.0)
            + val2Rad[0] * radian;

        val = Math.max(0.0, Math.min(1.0, val));
        return val;
    }
}
