/*
 * Builds a flat triangle mesh and its texture coordinates for the half equirectangular view,
 * keeping each as a float array and as a direct native-order FloatBuffer. The constructor sets the
 * grid size and creates the UvUtil before it calls createPolygonVertices and createUvVertices.
 * Both builders walk the grid row by row, then column by column, in the same order, so vertex n of
 * one buffer pairs with UV n of the other. The mesh spans x from -1 to 1, and its height is set by
 * depression and margin.
 */
package com.obletix;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * half equi rect primitive
 */
class HalfEqrectPrimitive extends BasePrimitive {

    protected FloatBuffer mPolygonVertices;
    protected FloatBuffer mUVVertices;
    protected float[] mPolygonVerticesAry = null;
    protected float[] mUvVerticesAry = null;
    protected UvUtil mUvUtil = null;

    /**
     * Grid columns and rows; they are assigned before the builders run, because both size their
     * arrays from them.
     */
    protected int mSquareNumX;
    protected int mSquareNumY;

    HalfEqrectPrimitive(PointF lensCenter, int mSquareNumX, int mSquareNumY, float depression, float margin){

        this.mSquareNumX = mSquareNumX;
        this.mSquareNumY = mSquareNumY;

        // Each column covers 360/mSquareNumX degrees, for example 2.8125 for 128 columns; it must
        // exist before createUvVertices runs.
        mUvUtil = new UvUtil(getCenter(lensCenter), 360.0f / (float)(this.mSquareNumX), 1.0f, depression, margin);

        mPolygonVerticesAry = createPolygonVertices(depression, margin);
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mPolygonVerticesAry.length * FLOAT_SIZE_BYTES);
        mPolygonVertices = byteBuffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
        // position(0) rewinds the buffer after put, so GL reads from the first float.
        mPolygonVertices.put(mPolygonVerticesAry).position(0);

        mUvVerticesAry = createUvVertices();
        byteBuffer = ByteBuffer.allocateDirect(mUvVerticesAry.length * FLOAT_SIZE_BYTES);
        mUVVertices = byteBuffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
        mUVVertices.put(mUvVerticesAry).position(0);
    }

    final FloatBuffer getPolygonVertices(){
        return mPolygonVertices;
    }
    final FloatBuffer getUVVertices(){
        return mUVVertices;
    }
    protected int getPrimitiveNum(){
        // Float count divided by 3 gives vertices: 73728 floats for 128 x 32 make 24576.
        return mPolygonVerticesAry.length / DIMENSION_NUM;
    }


    protected float[] createPolygonVertices(float depression, float margin){
        // Three floats per vertex, three vertices per triangle, two triangles per cell.
        float[] polygonVerticesAry = new float[mSquareNumX * mSquareNumY * POLYGON_PER_SQUARE * TRIANGLE_VERT_NUM * DIMENSION_NUM];

        float[] relativeX = {0, 0, 0, 0};
        float[] relativeY = {0, 0, 0, 0};
        int[] Triangle1 = {0, 1, 2};
        // Corner indices: 0 is bottom-left, 1 bottom-right, 2 top-left and 3 top-right; both
        // triangles share the 1-2 diagonal.
        int[] Triangle2 = {2, 1, 3};

        float offsetX = 2.0f / mSquareNumX;
        float height = getPolygonHeight(depression);
        // The margin shrinks every row by the factor 1 - margin/(depression+90); with margin 0,
        // each row is height/mSquareNumY tall.
        float offsetY = (height / mSquareNumY) * (1.0f - (margin / (depression + 90.0f)));
        float offset_z = 0.0f;

        int polyNum = 0;
        float startY = -1.0f;
        for(int i=0; i<mSquareNumY; ++i){
            float startX = -1.0f;
            for(int j=0; j<mSquareNumX; ++j) {

                relativeX[0] = startX;
                relativeX[1] = startX + (offsetX);
                relativeX[2] = startX;
                relativeX[3] = startX + (offsetX);

                relativeY[0] = startY;
                relativeY[1] = startY;
                relativeY[2] = startY + (offsetY);
                relativeY[3] = startY + (offsetY);

                for (int k = 0; k < TRIANGLE_VERT_NUM; ++k) {
                    polygonVerticesAry[polyNum++] = getBiasedX(relativeX[Triangle1[k]]);
                    // Shifting by 2 - height puts the bottom row at 1 - height, so with margin 0
                    // the top reaches exactly 1; depression 27.5 gives a height of about 1.306 and
                    // y from about -0.306 to 1.
                    polygonVerticesAry[polyNum++] = (2.0f - height) + (relativeY[Triangle1[k]]);
                    polygonVerticesAry[polyNum++] = offset_z;
                }
                for (int k = 0; k < TRIANGLE_VERT_NUM; ++k) {
                    polygonVerticesAry[polyNum++] = getBiasedX(relativeX[Triangle2[k]]);
                    polygonVerticesAry[polyNum++] = (2.0f - height) + (relativeY[Triangle2[k]]);
                    polygonVerticesAry[polyNum++] = offset_z;
                }
                startX += offsetX;
            }
            startY += offsetY;
        }
        return polygonVerticesAry;
    }

    protected float[] createUvVertices(){
        float[] uvVerticesAry = new float[mSquareNumX * mSquareNumY * POLYGON_PER_SQUARE * TRIANGLE_VERT_NUM * UV_DIMENSION_NUM];

        int UTriangle1[];
        int UTriangle2[];

        UTriangle1 = new int[]{3, 2, 0};
        UTriangle2 = new int[]{0, 2, 1};
        int[] VTriangle1;
        int[] VTriangle2;

            // U and V use the same index order, so each UV vertex takes both x and y from the same
            // trapezoid point.
            VTriangle1 = new int[]{3, 2, 0};
            VTriangle2 = new int[]{0, 2, 1};

        float offset = 360.0f / (float)mSquareNumX;

        int polyNum = 0;
        for(int i=0; i<mSquareNumY; ++i) {
            // 各行の開始角度
            double phi = offset * (float)(mSquareNumX-1);
            for (int j = 0; j < mSquareNumX; ++j) {

                // One trapezoid per cell; the column index reaches it only through phi.
                PointF[] uvPoint = mUvUtil.createTrapezoid(i, mSquareNumY, phi, 1.0f);
                for (int k = 0; k < TRIANGLE_VERT_NUM; ++k) {
                    uvVerticesAry[polyNum++] = uvPoint[UTriangle1[k]].x;
                    uvVerticesAry[polyNum++] = uvPoint[VTriangle1[k]].y;
                }
                for (int k = 0; k < TRIANGLE_VERT_NUM; ++k) {
                    uvVerticesAry[polyNum++] = uvPoint[UTriangle2[k]].x;
                    uvVerticesAry[polyNum++] = uvPoint[VTriangle2[k]].y;
                }
                phi += offset;
            }
        }
        return uvVerticesAry;
    }

    /**
     * Returns x unchanged, so columns stay evenly spaced; being protected, it can be overridden to
     * shift x.
     */
    protected float getBiasedX(float relativeX){
        return relativeX;
    }

    final float getPolygonHeight(float depression){
        // Maps depression to a share of the 2-unit view height: 0 gives 1.0, 27.5 gives about
        // 1.306 and 90 gives 2.
        return ((depression + 90.0f) / 180.0f) * 2.0f;
    }
}
