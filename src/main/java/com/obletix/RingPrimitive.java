/*
 * Builds the vertex and texture-coordinate arrays for a textured ring: an open cylinder of radius
 * 1, split into mSquareNumX segments around and mSquareNumY rows up. The constructor computes the
 * sector angle and creates the UvUtil that maps each cell to texture space. It then fills the
 * position array and the UV array and copies each into a direct native-order FloatBuffer,
 * positioned at 0 for GL. Each cell becomes two triangles, six vertices, with a corner order that
 * both arrays share, so position k matches UV k.
 */
package com.obletix;

import android.graphics.PointF;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class RingPrimitive extends BasePrimitive {
    public static final String TAG = "RingPrimitiveGL10";

    /**
     * Mutable corner point. The same four instances are reused for every cell.
     */
    protected class ThreeD {
        float x, y, z;
    }

    /**
     * 頂点とUV座標のバッファ
     */
    protected FloatBuffer mPolygonVerticesBuf = null;
    protected FloatBuffer mUvVerticesBuf = null;
    protected float[] mPolygonVerticesAry = null;
	protected float[] mUvVerticesAry = null;
    // 定数
    protected static final float DEFAULT_IMG_ASPECT = 1.0f; // 画像アスペクト 高さ/幅
    protected static final float CROP_HEIGHT = 0.7f;
    protected static final int DEFAULT_VIEW_RANGE = 360; // 描画範囲
    protected static final int DEFAULT_X_NUM = 128; // 経度範囲の分割数
    protected static final int DEFAULT_Y_NUM = 32; // 高さ方向の分割数
    protected final int mSquareNumX; // 経度範囲の分割数
    protected final int mSquareNumY; // 高さ方向の分割数
    protected final float mViewRange; // 描画範囲
    protected final float mHeight = 1.5f;
    protected final double mSectorAngle;

    /**
     * UVテクスチャ座標計算
     */
    protected UvUtil mUvUtil = null;

    /**
     * コンストラクタ
     */
    public RingPrimitive(PointF center, float srcAspect, int squareNumX, int squareNumY,
            int viewRange, float depression, float eisMargin) {
        Log.i(TAG, "constructed");
        mSquareNumX = squareNumX;
        mSquareNumY = squareNumY;
        mViewRange = viewRange;
        // mViewRange is a float, so this divides in floating point: 360 / 128 = 2.8125 degrees per
        // segment.
        mSectorAngle = mViewRange / mSquareNumX;

        // UV計算クラスの生成
        mUvUtil = new UvUtil(getCenter(center), mSectorAngle, CROP_HEIGHT,
                depression, eisMargin);

        // 頂点座標計算
        mPolygonVerticesAry = createPolygonVertices(depression, eisMargin);

        // 頂点座標バッファの生成
        mPolygonVerticesBuf = ByteBuffer
                .allocateDirect(mPolygonVerticesAry.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPolygonVerticesBuf.put(mPolygonVerticesAry);
        // Rewinding to 0 after put lets GL readers start at the first float. Each float takes 4
        // bytes.
        mPolygonVerticesBuf.position(0);

        // テクスチャ座標計算
        mUvVerticesAry = createUvVertices(srcAspect);

        // テクスチャ座標バッファの生成
        mUvVerticesBuf = ByteBuffer.allocateDirect(mUvVerticesAry.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mUvVerticesBuf.put(mUvVerticesAry);
        mUvVerticesBuf.position(0);
    }

    public RingPrimitive(PointF center) {
        this(center, DEFAULT_IMG_ASPECT, DEFAULT_X_NUM, DEFAULT_Y_NUM,
                DEFAULT_VIEW_RANGE, 27.5f, 0);
    }

    public RingPrimitive(PointF center, float srcAspect, float depression,
            float eisMargin) {
        this(center, srcAspect, DEFAULT_X_NUM, DEFAULT_Y_NUM,
                DEFAULT_VIEW_RANGE, depression, eisMargin);
    }

    public final FloatBuffer getPolygonVertices() {
        return mPolygonVerticesBuf;
    }

    public final FloatBuffer getUVVertices() {
        return mUvVerticesBuf;
    }

    /**
     * 頂点座標の計算
     * 
     * @param depression
     * @param eisMargin
     */
    protected float[] createPolygonVertices(float depression, float eisMargin) {
        // Two triangles of three xyz vertices per cell: 128 × 32 × 18 = 73728 floats with the
        // defaults.
        float[] vertices = new float[mSquareNumX * mSquareNumY * 2 * 3 * 3];
        // Positions always span the full circle, whatever mViewRange is.
        float xstep = (float) (2 * Math.PI) / mSquareNumX;
        // Shrinks the height by the margin relative to depression + 90. Margin 10 at depression
        // 27.5 gives p ≈ 0.915, and margin 0 gives 1.
        float p = 1.0f - eisMargin / (depression + 90.0f);
        // Needs at least two rows. With one row the divisor is zero and yStep becomes infinite.
        float yStep = mHeight / (mSquareNumY - 1) * p;
        int count = 0;

        ThreeD[] targetRect = new ThreeD[4];
        for (int i = 0; i < 4; i++) {
            targetRect[i] = new ThreeD();
        }
        // Yループ
        for (int j = 0; j < mSquareNumY; j++) {
            // Y座標
            targetRect[3].y = targetRect[2].y = (j / (mSquareNumY / (mHeight))
                    - (mHeight * ((float) 2 / 3)) + 0.2f) * p;
            // The bottom edge above is (j·1.5/Y − 1 + 0.2)·p, and the top edge adds yStep. So with
            // defaults and p = 1, row 0 spans -0.8 to about -0.752.
            targetRect[0].y = targetRect[1].y = targetRect[3].y + yStep;
            // Xステップ
            float angle = 0;
            // 矩形の角のXY平面座標
            targetRect[3].x = targetRect[0].x = (float) -Math.cos(angle);
            // Each row restarts at angle 0, where the left corners sit at x = -1, z = 0.
            targetRect[3].z = targetRect[0].z = (float) -Math.sin(angle);

            // Xループ
            for (int i = 0; i < mSquareNumX; i++) {
                // x,zの値
                angle += xstep;
                // The right edge of the cell, at the next angle. [3]/[0] are the left bottom and
                // top, and [2]/[1] the right bottom and top.
                targetRect[1].x = targetRect[2].x = (float) -Math.cos(angle);
                targetRect[1].z = targetRect[2].z = (float) -Math.sin(angle);

                // ポリゴン頂点座標の格納
                vertices[count++] = getBiasX(targetRect[3].x);
                vertices[count++] = targetRect[3].y;
                vertices[count++] = targetRect[3].z;
                vertices[count++] = getBiasX(targetRect[2].x);
                vertices[count++] = targetRect[2].y;
                vertices[count++] = targetRect[2].z;
                vertices[count++] = getBiasX(targetRect[0].x);
                vertices[count++] = targetRect[0].y;
                vertices[count++] = targetRect[0].z;

                vertices[count++] = getBiasX(targetRect[0].x);
                vertices[count++] = targetRect[0].y;
                vertices[count++] = targetRect[0].z;
                vertices[count++] = getBiasX(targetRect[2].x);
                vertices[count++] = targetRect[2].y;
                vertices[count++] = targetRect[2].z;
                vertices[count++] = getBiasX(targetRect[1].x);
                vertices[count++] = targetRect[1].y;
                vertices[count++] = targetRect[1].z;
                // 上辺のX,Zを2回目の描画のために格納
                targetRect[0].x = targetRect[1].x;
                targetRect[0].z = targetRect[1].z;
                targetRect[3].x = targetRect[2].x;
                targetRect[3].z = targetRect[2].z;
            }

        }

        return vertices;
    }

    /**
     * テクスチャ座標の計算
     * 
     * @param srcAspect 画像のアスペクト(h/w)
     */
    protected float[] createUvVertices(float srcAspect) {
        /** 台形を描画するための頂点番号 */
        int[] VETEX_IDX_DIAMOND = { 3, 2, 0, 0, 2, 1 };

        // Six UV pairs, 12 floats, per cell.
        float[] uvs = new float[mSquareNumX * mSquareNumY * 2 * 2 * 3];
		int count = 0;
        // 台形の描画
        for (int j = 0; j < mSquareNumY; j++) {
            // Starting at 360 − sector × (X − 1) makes the last cell land on 360. With the
            // defaults the angles run 2.8125, 5.625, …, 360.
            double angle = 360 - mSectorAngle * (mSquareNumX - 1);
            for (int i = 0; i < mSquareNumX; i++) {

                // UV座標計算
                PointF[] uvList = mUvUtil.createTrapezoid(j, mSquareNumY, angle, srcAspect);

                for (int k = 0; k < VETEX_IDX_DIAMOND.length; k++) {
                	uvs[count++] = uvList[VETEX_IDX_DIAMOND[k]].x;
                	uvs[count++] = uvList[VETEX_IDX_DIAMOND[k]].y;
                }

                angle += mSectorAngle;
            }
        }
        return uvs;
    }

    protected float getBiasX(float x) {
    	// Negates x, so this mesh runs the opposite way round from the subclass that keeps x.
    	return -x;
    }

	/**
	 * @return ポリゴン数が返る
	 */
	public int getPrimitiveNum() {
        // A vertex count, not a triangle count: 73728 / 3 = 24576 with the defaults.
        return mPolygonVerticesAry.length / 3;
    }

}
