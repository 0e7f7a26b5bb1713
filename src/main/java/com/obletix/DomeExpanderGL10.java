/*
 * Draws the source texture mapped onto a dome mesh using the fixed-function GL10 pipeline. The
 * constructor takes the mesh positions and texture coordinates from a DomePrimitive. changeSize
 * sets the viewport and projection aspect, setViewPosition and setScale store the rotation and eye
 * position, and drawFrame applies them each frame.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLU;
import android.util.Log;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * ドーム型展開クラス
 */
class DomeExpanderGL10 extends BaseExpanderGL10 {
    /** TAG define */
    public final static String TAG = "DomeExpanderGL10";
    public final static String VERSION = "141225.0";

    /**
     * Passed as the stride argument; 0 means the positions are tightly packed.
     */
    private final static int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;

    private final static int TRIANGLE_VERTICES_DATA_UV_OFFSET = 0;

    private float mDstAspect;
    /**
     * Rotation inputs are scaled in drawFrame: mAngleX × 50 degrees about the y axis and mAngleY ×
     * 110 degrees about a tilted axis.
     */
    private float mAngleX = (float) Math.PI / 2.0f;
    private float mAngleY = 0.0f;
    private final float VIEW_ANGLE_INIT = 10.0f;
    /**
     * Used as the eye's x coordinate in gluLookAt; setScale replaces it.
     */
    private float mViewAngle = VIEW_ANGLE_INIT;
    private FloatBuffer mPolygonVertices = null;
    private FloatBuffer mUVVertices = null;
    
    /**
     * コンストラクタ
     * @param textureID             テクスチャID
     * @param shaderType            GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES
     * @param center                中心点
     * @param srcAspect             ソースメディアアスペクト
     */
    public DomeExpanderGL10(final int textureID, final int shaderType, final PointF center, final float srcAspect) {
        super(textureID, shaderType);
        DomePrimitive dome = new DomePrimitive(center, srcAspect);
        mPolygonVertices = dome.getPolygonVertices();
        mUVVertices = dome.getUVVertices();
    }

    @Override
    public void dumpVersion() {
        Log.i(TAG, "ver:" + VERSION);
    }

    /**
     * ドーム型展開
     * @param gl GL10
     */
    @Override
    public void drawFrame(final GL10 gl) {
        // カラーバッファクリア
        glClearColor(gl);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        // テクスチャ設定
        gl.glEnable(mShaderType);
        gl.glBindTexture(mShaderType, mTextureID);
        gl.glEnable(GL10.GL_CULL_FACE);
        // Front-facing triangles are culled, so only back-facing ones are drawn.
        gl.glCullFace(GL10.GL_FRONT);
        // 「カメラ」設定
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        GLU.gluPerspective(gl, 45.0f, mDstAspect, 0.01f, 2000.0f);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // The eye sits at (mViewAngle, 0, 0) looking toward (-10, 0, 0), with y as the up
        // direction.
        GLU.gluLookAt(gl, mViewAngle, 0.0f, 0.0f, -10.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        gl.glRotatef(mAngleX * 50.0f, 0.0f, 1.0f, 0.0f);
        // The tilt axis lies in the xz plane, perpendicular to the yaw direction. With the initial
        // mAngleX of π/2, the yaw is about 78.5 degrees.
        gl.glRotatef(mAngleY * 110.0f, -(float) Math.sin(Math.toRadians(mAngleX * 50.0f)), 0.0f,
                (float) Math.cos(Math.toRadians(mAngleX * 50.0f)));
        // ドーム型描画
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, TRIANGLE_VERTICES_DATA_POS_OFFSET, mPolygonVertices.position(0));
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, TRIANGLE_VERTICES_DATA_UV_OFFSET, mUVVertices.position(0));
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 38400);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        gl.glDisable(mShaderType);
        // Blocks until the GL commands have finished.
        gl.glFinish();
    }

    @Override
    public void changeSize(final GL10 gl, final int width, final int height) {
        gl.glViewport(0, 0, width, height);
        // Float division; a height of 0 gives an infinite aspect.
        mDstAspect = (float) width / height;
    }
    
    @Override
    public void setViewPosition(final float angleX, final float angleY) {
        mAngleX = angleX;
        mAngleY = angleY;
    }

    @Override
    public void setScale(final float distance) {
        mViewAngle = distance;
    }

}
