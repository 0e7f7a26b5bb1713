/*
 * Keeps separate lens data for camera 0 and camera 1: a stitch angle, a half field of view and a
 * sixth-degree polynomial for each. getValueFromPos scales a normalized position by that camera's
 * half field of view in radians, and getValueFromRadian evaluates that camera's polynomial, then
 * clamps the result to [0, 1].
 */
package com.obletix;

class LensCompensation139 implements ILensCompensation {

	@Override
	public float getStitchAngle(int camID) {
		final float [] stAng = new float [] {
			 90.0f,
			110.0f,
		};
		return stAng[camID];
	}

	@Override
	public double getHalfFOV(int camID) {
		final double [] halfFov
		    = new double []
		           {77.5,
		            117.5,
		   		   };
		// Camera IDs other than 0 and 1 fall outside this array and throw.
		return halfFov[camID];
	}

	@Override
	public double getValueFromPos(int camID, double pos) {
		double radian = pos*Math.toRadians(getHalfFOV(camID));
		return getValueFromRadian(camID, radian);
	}

	@Override
    public double getValueFromRadian(int camID, double radian) {
		// per camera: coefficients of radian^6 down to radian^1
		final double [] val2Rad
		    = new double []{
				-0.0162125192,  0.0365695882, -0.0189986384, -0.0302320568,
				 0.0330198955,  0.7498329256,
				 0.0082406815, -0.056353852,   0.1241105261, -0.1351055998,
				 0.0538505781,  0.5725551818,
		};
		// Any nonzero camID reads the second block of six coefficients, from index 6, so an
		// out-of-range ID is treated like camera 1 here.
		int idx = 0;
		if(camID != 0) {
			idx = 6;
		}
		double val = val2Rad[0+idx]*Math.pow(radian, 6.0)
			+ val2Rad[1+idx]*Math.pow(radian, 5.0)
			+ val2Rad[2+idx]*Math.pow(radian, 4.0)
			+ val2Rad[3+idx]*Math.pow(radian, 3.0)
			+ val2Rad[4+idx]*Math.pow(radian, 2.0)
			+ val2Rad[5+idx]*radian;
		val = Math.max(0.0, Math.min(1.0, val));
		return val;
	}
}
