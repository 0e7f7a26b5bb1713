/*
 * Draws the same textured ring as a fixed-function OpenGL ES 1.0 renderer, calling the static
 * GLES10 bindings instead of a passed-in GL10 object. The geometry comes from a RingPrimitive
 * built once in the constructor. changeSize fixes a square viewport and an orthographic
 * projection, and drawFrame clears, binds the base class's texture and draws the ring. The scale
 * and view-angle setters mark the model-view matrix stale, and drawFrame rebuilds it before
 * drawing.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES10;
import android.util.Log;

import java.nio.FloatBuffer;

class RingExpanderGLES10 extends BaseExpanderGLES10 {
	

    public static final String VERSION = "141225.0";
    public static final String TAG = "RingExpanderGLES10";

    private FloatBuffer mPolygonVertices = null;
    private FloatBuffer mUVVertices = null;

    // 画面表示関係
    private float mScale = 1.0F;
    private int mPrimitiveNum = 0; // プリミティブ数
    private float mAngleX = 0.0F; // x軸回転角度
    private float mAngleY = 0.0F; // y軸回転角度
    private boolean mIsUpdateModelView = false;

    RingExpanderGLES10(int refWidth, int refHeight, PointF center, float srcAspect) {

        super(refWidth, refHeight);

        // Depression 27.5 and margin 0. A margin of 0 leaves the mesh height factor p at 1.
        RingPrimitive sphere = new RingPrimitive(center, srcAspect, /*mDepression*/ 27.5f,
                0);
        mPolygonVertices = sphere.getPolygonVertices();
        mUVVertices = sphere.getUVVertices();
        mPrimitiveNum = sphere.getPrimitiveNum();
        mIsUpdateModelView = true;
    }

    @Override
    public void dumpVersion() {
    	Log.i(TAG, "ver:" + VERSION);
    }

    /**
     * セットアップ
     */
    @Override
    public void initialize() {
        // テクスチャのセットアップ
        super.initialize();
        // Zソート
        GLES10.glEnable(GLES10.GL_DEPTH_TEST);
        GLES10.glDepthFunc(GLES10.GL_LEQUAL);
    }

    /**
     * フレーム描画
     */
    @Override
    public void drawFrame() {
        // 色を指定する
        glClearColor();
        // 指定された値でクリアする
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
        // テクスチャの有効化
        GLES10.glEnable(mShaderType);
        // テクスチャをバインドする
        GLES10.glBindTexture(mShaderType, mTextureID);

        // Rebuilt only when stale. MODELVIEW is selected again each time because changeSize leaves
        // PROJECTION selected.
        if (mIsUpdateModelView) {
            mIsUpdateModelView = false;
            // 行列をモデルビュー行列と指定
            GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
            // 単位行列をセットする
            GLES10.glLoadIdentity();
            // 拡大率指定
            GLES10.glRotatef(mAngleY, 1, 0, 0); // x axis
            GLES10.glRotatef(mAngleX, 0, 1, 0); // y axis
            GLES10.glScalef(mScale, mScale, mScale);
        }
        // 頂点座標配列
        GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
        // position(0) makes GL read from the first vertex. Stride 0 means tightly packed xyz
        // triples.
        GLES10.glVertexPointer(3, GLES10.GL_FLOAT, 0, mPolygonVertices.position(0));
        // UV座標配列
        GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
        GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, 0, mUVVertices.position(0));

        // リングの描画
        GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, mPrimitiveNum);
        // 座標配列の無効化
        GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
        GLES10.glDisableClientState(GLES10.GL_VERTEX_ARRAY);
        // テクスチャの無効化
        GLES10.glDisable(mShaderType);
        // 描画の完了を保証する
        GLES10.glFinish();
    }

    /**
     * 描画スクリーンのサイズ変更時にリソースの作成・変更を行う
     * 
     * @param width
     * @param height
     */
    @Override
    public void changeSize(int width, int height) {
        int size = Math.max(width, height);
        // The offsets are zero or negative. For 1920x1080 the size is 1920 and y starts at -420,
        // so the overflow is pushed equally off the top and the bottom.
        GLES10.glViewport(-(size - width) / 2, -(size - height) / 2, size, size);
        // 行列を射影行列と指定
        GLES10.glMatrixMode(GLES10.GL_PROJECTION);
        // 単位行列をセットする
        GLES10.glLoadIdentity();

        float ratio = 1.0f;
        float zNear = 4.0f;
        float zFar = -4.0f;
        // 平行投影変換
        GLES10.glOrthof(-ratio, ratio, -1, 1, zNear, zFar);
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
        mIsUpdateModelView = true;
    }

    @Override
    public void setViewPosition(float x, float y) {
        mAngleX = -x;
        // The inputs are negated: a positive x turns the ring by a negative angle about the y axis
        // on the next frame.
        mAngleY = -y;
        mIsUpdateModelView = true;
    }
}
