package com.obletix;

import android.graphics.PointF;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Equirectangular unfold (EXPAND_MODE_HALFEQRECT2) for a camera whose lens faces the horizon, as
 * when it lies with its LCD up or down: where HalfEqrectExpander maps the rows to angles from a
 * zenith lens, this one maps every point of the full 360 x 180 degree grid to the fisheye image
 * by its angle from the horizontal lens axis. Drawing, wrap, pan and zoom are those of
 * HalfEqrectExpander.
 */
class HalfEqrect2Expander extends HalfEqrectExpander {

    public static final String TAG = "HalfEqrect2Expander";

    static final int SQUARE_NUM_X = 128;
    static final int SQUARE_NUM_Y = 32;

    HalfEqrect2Expander(int width, int height, PointF lensCenter, float depression) {
        super(width, height, lensCenter, depression);
    }

    @Override
    protected void createVertices() {
        // The parent builds its vertices first; the polygon and UV buffers are then replaced by
        // the full-sphere ones.
        super.createVertices();
        // A depression of 90 makes the primitive's grid cover the whole clip square, with the
        // same vertex count as the half grid drawn by the parent.
        HalfEqrectPrimitive grid = new HalfEqrectPrimitive(mCenter, SQUARE_NUM_X, SQUARE_NUM_Y, 90.0f, 0.0f);
        mPolygonVertices = grid.getPolygonVertices();
        float[] uv = createUvVertices(grid.mPolygonVerticesAry, grid.getCenter(mCenter));
        mUVVertices = ByteBuffer.allocateDirect(uv.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mUVVertices.put(uv).position(0);
    }

    /**
     * One UV pair per vertex: x in [-1, 1] is the longitude (-180 to 180, 0 on the lens axis) and y
     * the latitude (-90 to 90). Points beyond the lens' field (90 + depression from its axis) take
     * the rim of the image circle.
     */
    float[] createUvVertices(float[] polygon, PointF center) {
        UvUtil uvUtil = new UvUtil(center, 360.0f / SQUARE_NUM_X, 1.0f, mDepression, mEisMargin);
        final float fov = 90.0f + mDepression;
        // Example: depression 10 gives fov 100, and an EIS margin of 5 gives radius 0.5 * (1 -
        // 0.05) = 0.475.
        final double radius = 0.5 * (1.0 - mEisMargin / fov);
        float[] uv = new float[polygon.length / DIMENSION_NUM * UV_DIMENSION_NUM];
        for (int p = 0, q = 0; p < polygon.length; p += DIMENSION_NUM) {
            // Grid x and y run from -1 to 1, so x = 0.5 is longitude 90 and y = 1 is a pole.
            double lon = Math.toRadians(polygon[p] * 180.0);
            double lat = Math.toRadians(polygon[p + 1] * 90.0);
            // Unit direction with z on the lens axis: longitude 0 and latitude 0 give (0, 0, 1).
            double dx = Math.cos(lat) * Math.sin(lon);
            double dy = Math.sin(lat);
            double dz = Math.cos(lat) * Math.cos(lon);
            // The clamp keeps rounding just outside [-1, 1] from turning acos into NaN.
            double theta = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, dz))));
            double alpha = Math.atan2(dy, dx);
            // Example: with fov 100, a point 50 degrees off the axis passes 0.5, and one 150
            // degrees off is capped at 1, the rim.
            double r = radius * uvUtil.convertToActualRadius(Math.min(1.0, theta / fov));
            uv[q++] = (float) (center.x + r * Math.cos(alpha));
            uv[q++] = (float) ((1.0f - center.y) + r * Math.sin(alpha));
        }
        return uv;
    }

    @Override
    public void dumpVersion() {
        Log.i(TAG, "ver:" + VERSION);
    }
}
