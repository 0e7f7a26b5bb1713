/*
 * Renders a textured ring with the fixed-function OpenGL ES 1.0 pipeline, through the GL10 handle
 * that each call receives. The constructor builds the ring mesh once, initialize adds depth
 * testing to the base setup, changeSize fixes a square viewport and an orthographic projection,
 * and drawFrame binds the base class's texture and draws the triangles. setScale and
 * setViewPosition only store values and raise mIsUpdateModelView, so the model-view matrix is
 * rebuilt inside drawFrame.
 */
package com.obletix;

import android.graphics.PointF;
import android.util.Log;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

class RingExpanderGL10 extends BaseExpanderGL10 {

    public static final String VERSION = "141225.0";
    public static final String TAG = "RingExpanderGL10";

    private FloatBuffer mPolygonVertices = null;
    private FloatBuffer mUVVertices = null;

    // 画面表示関係
    private float mScale = 1.0F;
    private int mPrimitiveNum = 0; // プリミティブ数
    private float mAngleX = 0.0F; // x軸回転角度
    private float mAngleY = 0.0F; // y軸回転角度
    private boolean mIsUpdateModelView = false;

    public RingExpanderGL10(GL10 gl, int refWidth, int refHeight, PointF center, float srcAspect) {

        super(refWidth, refHeight);

        RingPrimitive sphere = new RingPrimitive(center, srcAspect, 27.5f/*mDepression*/, 0);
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
     * 
     * @param gl
     */
    @Override
    public void initialize(GL10 gl) {
        // テクスチャのセットアップ
        super.initialize(gl);
        // Zソート
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
    }

    /**
     * フレーム描画
     * 
     * @param gl
     */
    @Override
    public void drawFrame(GL10 gl) {
        // 色を指定する
        glClearColor(gl);
        // 指定された値でクリアする
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // テクスチャの有効化
        gl.glEnable(mShaderType);
        gl.glBindTexture(mShaderType, mTextureID);

        // The GL model-view matrix persists between frames, so it is rebuilt only after a change.
        // glLoadIdentity stops the rotations from compounding.
        if (mIsUpdateModelView) {
            mIsUpdateModelView = false;
            // 行列をモデルビュー行列と指定
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            // 単位行列をセットする
            gl.glLoadIdentity();
            // 拡大率指定
            gl.glRotatef(mAngleY, 1, 0, 0); // x axis
            // glRotatef post-multiplies, so vertices are scaled first, then turned about y by
            // mAngleX, then about x by mAngleY.
            gl.glRotatef(mAngleX, 0, 1, 0); // y axis
            gl.glScalef(mScale, mScale, mScale);
        }
        // 頂点座標配列
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mPolygonVertices.position(0));
        // UV座標配列
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mUVVertices.position(0));

        // リングの描画
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, mPrimitiveNum);

        // 座標配列の無効化
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        // テクスチャの無効化
        gl.glDisable(mShaderType);
        // 描画の完了を保証する
        gl.glFinish();
    }

    /**
     * 描画スクリーンのサイズ変更時にリソースの作成・変更を行う
     * 
     * @param width
     * @param height
     */
    @Override
    public void changeSize(GL10 gl, int width, int height) {
        int size = Math.max(width, height);
        // Square viewport of the larger side, centred by a negative offset. For 1080x1920 the size
        // is 1920 at x = -420, so the ring keeps a 1:1 aspect and 420 pixels are cut from each
        // side of the narrower dimension.
        gl.glViewport(-(size - width) / 2, -(size - height) / 2, size, size);
        // 行列を射影行列と指定
        gl.glMatrixMode(GL10.GL_PROJECTION);
        // 単位行列をセットする
        gl.glLoadIdentity();

        float ratio = 1.0f;
        float zNear = 4.0f;
        // Near 4 and far -4 give z_ndc = z / 4, which reverses the usual depth sign over eye z
        // from -4 to 4.
        float zFar = -4.0f;
        // 平行投影変換
        gl.glOrthof(-ratio, ratio, -1, 1, zNear, zFar);
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
        mIsUpdateModelView = true;
    }

    @Override
    public void setViewPosition(float x, float y) {
        mAngleX = -x;
        mAngleY = -y;
        mIsUpdateModelView = true;
    }
}
