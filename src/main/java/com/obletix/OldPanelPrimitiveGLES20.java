/*
 * Makes an OldPanelPrimitive with pass-through constructors whose getBiasedX keeps x unchanged, so
 * the polygon grid runs from -1 at the first column to +1, unmirrored.
 */
package com.obletix;

import android.graphics.PointF;

class OldPanelPrimitiveGLES20 extends OldPanelPrimitive{
	static final String TAG = "PanelPrimitiveGLES20";

    OldPanelPrimitiveGLES20(PointF center) {
        super(center);
    }

    OldPanelPrimitiveGLES20(PointF center, float aspect) {
        super(center, aspect);
    }

    OldPanelPrimitiveGLES20(PointF center, float aspect, int xNum, int yNum, int viewRange, int panesNum, float heightRato) {
        super(center, aspect, xNum, yNum, viewRange, panesNum, heightRato);
    }

    /**
     * Called from the superclass constructor; it reads no fields of this class, so it works during
     * construction.
     */
    @Override
    protected float getBiasedX(float x) {
        return x;
    }
}
