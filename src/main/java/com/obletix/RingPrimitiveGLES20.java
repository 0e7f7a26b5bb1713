/*
 * Same ring mesh as RingPrimitive, but with x left unmirrored for the OpenGL ES 2.0 renderer. The
 * constructors only forward their arguments.
 */
package com.obletix;

import android.graphics.PointF;

class RingPrimitiveGLES20 extends RingPrimitive {
	
	public static final String TAG = "RingPrimitiveGLES20";
	
	public RingPrimitiveGLES20(PointF center) {
		super(center);
	}
	
	public RingPrimitiveGLES20(PointF center, float srcAspect,
			float depression, float eisMargin) {
		super(center, srcAspect, depression, eisMargin);
	}

	public RingPrimitiveGLES20(PointF center, float srcAspect, int squareNumX, int squareNumY,
            int viewRange, float depression, float eisMargin) {
		super(center, srcAspect, squareNumX, squareNumY, viewRange, depression, eisMargin);
	}
	
    @Override
    protected float getBiasX(float x) {
    	// Runs during the base constructor's createPolygonVertices through virtual dispatch. That
    	// works because it reads no subclass fields.
    	return x;
    }

}
