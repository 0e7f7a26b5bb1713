/*
 * Maps a normalized position to radians with a 117.5 degree half field of view shared by every
 * camera ID. getValueFromRadian then evaluates a sixth-degree polynomial in that angle with no
 * constant term, so position 0 gives 0, and clamps the result to [0, 1].
 */
package com.obletix;

class LensCompensation138 implements ILensCompensation {

    @Override
    public
    float getStitchAngle(int CamID)
    {
        // Both entries are 90, so camera 0 and camera 1 get the same stitch angle; other IDs
        // throw.
        float	[] stAng = new float[]
            {90,
        	 90 };
        return stAng[CamID];
    }

    @Override
    public
    double getHalfFOV(int CamID)
    {
        return 117.5;
    }

    @Override
    public
    double getValueFromPos(int CamID, double pos)
    {
        double radian =  pos * Math.toRadians(getHalfFOV(CamID));
        return getValueFromRadian(CamID, radian);
    }

    @Override
    public
    double getValueFromRadian(int CamID, double radian)
    {
        // polynomial coefficients, lowest order first (no constant term)
        double [] val2Rad2 = new double[]
            {0.37676829844,  -0.004885705144,  0.306492652948,  -0.319517577533,   0.14192666141,  -0.025442705099};

        double  val = 0.0;
        val = val2Rad2[5] *  Math.pow(radian, 6.0)
            + val2Rad2[4] *  Math.pow(radian, 5.0)
            + val2Rad2[3] *  Math.pow(radian, 4.0)
            + val2Rad2[2] *  Math.pow(radian, 3.0)
            + val2Rad2[1] *  Math.pow(radian, 2.0)
            + val2Rad2[0] * radian;

        // The clamp bounds the output to [0, 1] even where the polynomial leaves that range.
        val = Math.max(0.0, Math.min(1.0, val));
        return val;
    }
}
