/*
 * Builds a grid of xNum x yNum quads over -1..1 plus, for each pane, a matching UV array, copying
 * both into direct native-order float buffers for GL. UVs come from UvUtil.createTrapezoid, with
 * the angle advancing one sector per column. Pane 1 starts 540 degrees further round than pane 0.
 * calcUVLength and calcPrimitiveNum turn row rates into a float offset and a vertex count, so a
 * caller can draw part of the grid. getBiasedX decides whether polygon x is mirrored.
 */
package com.obletix;

import android.graphics.PointF;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class OldPanelPrimitive extends BasePrimitive{
    static final String TAG = "PanelPrimitive";

    protected static final int DEFAULT_X_NUM = 128;
    protected static final int DEFAULT_Y_NUM = 32;
    protected static final float DEFAULT_ASPECT = 1.0f;
    protected static final int DEFAULT_PANES_NUM = 2;
    protected static final float DEFAULT_CROP_HEIGHT = 1.0f;
    /**
     * The defaults give a 128x32 grid: 4096 quads, 8192 triangles.
     */
    protected static final int DEFAULT_VIEW_RANGE = 360;

    protected UvUtil mUvUtil;
    protected FloatBuffer mPolygonVerticesBuf = null;
    protected FloatBuffer[] mUvVerticesBufs = null;
    protected float[] mPolygonVerticesAry = null;
    protected float[][] mUvVerticesAry = null;
    protected int mSquareNumX, mSquareNumY;
    protected float mViewRange;
    protected double mSectorAngle;
    protected int mPanesNum;

    OldPanelPrimitive() {
        this(null);
    }

    OldPanelPrimitive(PointF center) {
        this(center, DEFAULT_ASPECT);
    }

    OldPanelPrimitive(PointF center, float aspect) {
        this(center, aspect,
                DEFAULT_X_NUM, DEFAULT_Y_NUM,
                DEFAULT_VIEW_RANGE, DEFAULT_PANES_NUM, DEFAULT_CROP_HEIGHT);
    }

    OldPanelPrimitive(PointF center, float aspect,
                  int xNum, int yNum,
                  int viewRange,
                  int panesNum, float heightRato) {

        Log.i(TAG, "constructed");


        mPanesNum = panesNum;
        mSquareNumX = xNum;
        mSquareNumY = yNum;
        mViewRange = viewRange;
        // Angle per column: 2*360/128 = 5.625 with the defaults.
        mSectorAngle =  2.0 * ((float)viewRange / (float)xNum);

        mUvUtil = new UvUtil(getCenter(center), mSectorAngle, heightRato, 55.0f / 2.0f,
                0.0f);

        mPolygonVerticesAry = createPolygonVertices();
        // Four bytes per float. Position is reset to 0 after the put so a GL read starts at the
        // first vertex.
        mPolygonVerticesBuf = ByteBuffer.allocateDirect(mPolygonVerticesAry.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPolygonVerticesBuf.put(mPolygonVerticesAry).position(0);



        mUvVerticesBufs = new FloatBuffer[mPanesNum];
        mUvVerticesAry = new float[2][];
        for (int i = 0; i < mPanesNum; i++) {
            mUvVerticesAry[i] = createUvVertices(i, aspect);
            mUvVerticesBufs[i] = ByteBuffer.allocateDirect(mUvVerticesAry[i].length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

            mUvVerticesBufs[i].put(mUvVerticesAry[i]).position(0);
        }
    }


    /*
     *	ポリゴンのVertices
     */
    protected float[] createPolygonVertices() {
        // 18 floats per quad (2 triangles x 3 vertices x xyz), so 73728 floats for the default
        // grid.
        float[] vertices = new float[mSquareNumX * mSquareNumY * 2 * 3 * 3];

        // Triangle order
        int order1[] = {0, 1, 2};
        // Quad corners are 0 = (u,v), 1 = (u+step,v), 2 = (u,v+step), 3 = (u+step,v+step); the two
        // triangles share the edge from 1 to 2.
        int order2[] = {2, 1, 3};
        float stepX = 2.0f / mSquareNumX;
        float stepY = 2.0f / mSquareNumY;
        float quad[] = {0.0f, 0.0f, 0.0f, 0.0f};            // X座標
        float quadY[] = {0.0f, 0.0f, 0.0f, 0.0f};            // Y座標

        // Rows run from v=-1 upward and columns from u=-1 rightward, with p running across both
        // loops. Steps are accumulated, so the last edge may differ slightly from 1.0 through
        // float rounding.
        float v = -1.0f;
        for (int iY = 0, p = 0; iY < mSquareNumY; iY++) {
            float u = -1.0f;
            for (int iX = 0; iX < mSquareNumX; iX++) {
                quad[0] = u;
                quad[1] = u + stepX;
                quad[2] = u;
                quad[3] = u + stepX;

                quadY[0] = v;
                quadY[1] = v;
                quadY[2] = v + stepY;
                quadY[3] = v + stepY;

                // Triangle 01
                for (int i = 0; i < 3; i++) {
                    //x
                    vertices[p++] = getBiasedX(quad[order1[i]]);
                    //y
                    vertices[p++] = quadY[order1[i]];
                    //z
                    vertices[p++] = 0;
                }

                // Triangle 02
                for (int i = 0; i < 3; i++) {
                    //x
                    vertices[p++] = getBiasedX(quad[order2[i]]);
                    //y
                    vertices[p++] = quadY[order2[i]];
                    //z
                    vertices[p++] = 0;
                }
                u += stepX;
            }
            v += stepY;
        }

        return vertices;
    }

    /*
     *	UVのVertices
     */
    protected float[] createUvVertices(int index, float aspect) {

        // Six trapezoid corners are emitted per cell in this order, pairing one for one with the
        // six polygon vertices of the same cell, because both loops walk rows outer and columns
        // inner.
        int order[] = {3, 2, 0, 0, 2, 1};
        // 12 floats per cell (6 vertices x uv).
        float[] uvVertices = new float[mSquareNumX * mSquareNumY * 2 * 2 * 3];
        int p = 0;
        float th;

        // 表裏で切替　0: default,   1: 逆向き
        if (index == 0) {
            th = 0.0f;
        } else {
                th = 180.0f;
        }

        for (int j = 0; j < mSquareNumY; j++) {
            // Each row starts at th + index*360 - mSectorAngle*(xNum-1). Pane 0 starts at -714.375
            // and reaches 0 at its last column; pane 1 starts at -174.375 with the defaults.
            double sectorAngle = th + ((index * 360.0f - mSectorAngle * (mSquareNumX - 1)));
            for (int i = 0; i < mSquareNumX; i++) {
                PointF trapezoid[] = mUvUtil.createTrapezoid(j, mSquareNumY, sectorAngle,
                        aspect);
                for (int k = 0; k < 6; k++) {
                    //x
                    uvVertices[p++] = trapezoid[order[k]].x;
                    //y
                    uvVertices[p++] = trapezoid[order[k]].y;
                }
                sectorAngle += mSectorAngle;
            }
        }

        return uvVertices;
    }

    final FloatBuffer getPolygonVertices() {
        return mPolygonVerticesBuf;
    }

    final FloatBuffer getUVVertices(int index) {
        return mUvVerticesBufs[index];
    }

    int getPanesNum() {
        return mPanesNum;
    }

    /*
     * 描画行数により、UVの要素数を返す
     */
    int calcUVLength(float xRate) {
        // The row count is truncated from yNum*xRate, and each row holds 128 cells x 12 floats.
        // For example, xRate 0.25 gives 8 rows, which is 12288 floats.
        int rate = (int)(mSquareNumY * xRate);
        return mSquareNumX * rate * 2 * 2 * 3;
    }

    /*
     * 描画行数により、PrimitiveNumを返す
     */
    int calcPrimitiveNum(float xRate) {
        // 奇数の場合、１を引いて偶数にする
        int rate = ((int)((float)mSquareNumY / xRate)) & ~1;
        // Returns a vertex count, 6 per cell. For example, xRate 1.5 gives 32/1.5 = 21.33,
        // truncated to 21 and made even as 20, which is 15360 vertices.
        return mSquareNumX * rate * 3 * 2;
    }

    /**
     * The default negates x, mirroring the grid horizontally.
     */
    protected float getBiasedX(float x) {
        return x * -1.0f;
    }
}
