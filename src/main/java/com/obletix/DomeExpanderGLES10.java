/*
 * Renders a textured dome through the fixed-function OpenGL ES 1.0 pipeline. The constructor
 * builds a DomePrimitive with its default depression and no margin, and keeps its vertex and UV
 * buffers. drawFrame loads a 45-degree perspective and a look-at camera turned by the stored
 * angles, then draws the mesh as triangles. changeSize sets the viewport and the aspect that the
 * projection needs. setViewPosition and setScale only store values that the next drawFrame reads.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES10;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

class DomeExpanderGLES10 extends BaseExpanderGLES10 {
    public static final String TAG = "DomeExpanderGLES10";
    public static final String VERSION = "141225.0";

    private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 0;

    private float[] mProjectionMat = new float[16];
    private float[] mModelViewMat = new float[16];
    /**
     * Set only by changeSize and 0 until then, so changeSize must run before drawFrame.
     */
    private float mDstAspect;
    /**
     * PI/2 becomes about 78.5 degrees of yaw once drawFrame multiplies it by 50.
     */
    private float mAngleX = (float) (Math.PI / 2);
    private float mAngleY = 0f;
    private final float VIEW_ANGLE_INIT = 10;
    /**
     * Eye x position taken from setScale; it moves the camera along the x axis, toward or away
     * from the target at x = -10.
     */
    private float mViewAngle = VIEW_ANGLE_INIT;

    private FloatBuffer    mPolygonVertices = null;
    private FloatBuffer    mUVVertices = null;

    public DomeExpanderGLES10(int resId, int shaderType, PointF center, float aspect) {
        super(resId, shaderType);
        DomePrimitive primitive = new DomePrimitive(center, aspect);
        mPolygonVertices = primitive.getPolygonVertices();
        mUVVertices = primitive.getUVVertices();
    }

    @Override
    public void dumpVersion() {
        Log.i(TAG, "ver:" + VERSION);
    }

    @Override
    public void drawFrame() {
        glClearColor();
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
        GLES10.glEnable(mShaderType);
        GLES10.glBindTexture(mShaderType, mTextureID);
        GLES10.glEnable(GLES10.GL_CULL_FACE);
        GLES10.glCullFace(GLES10.GL_FRONT);
        GLES10.glMatrixMode(GLES10.GL_PROJECTION);
        Matrix.setIdentityM(mProjectionMat, 0);
        Matrix.perspectiveM(mProjectionMat, 0, 45.0f, mDstAspect, 0.01f, 2000.0f);
        GLES10.glLoadMatrixf(mProjectionMat, 0);
        GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
        Matrix.setIdentityM(mModelViewMat, 0);
        Matrix.setLookAtM(mModelViewMat, 0,
                mViewAngle, 0.0f, 0.0f,
                -10.0f, 0.0f, 0.0f,
                0.0f, 1.0f, 0.0f);
        // rotateM post-multiplies, so the tilt below acts on the vertices before this yaw; mAngleX
        // 1 and mAngleY 0.5 give 50 and 55 degrees.
        Matrix.rotateM(mModelViewMat, 0, mAngleX * 50, 0, 1, 0);
        Matrix.rotateM(mModelViewMat, 0, mAngleY * 110, -(float) Math.sin(Math.toRadians(mAngleX * 50)), 0, (float) Math.cos(Math.toRadians(mAngleX * 50)));

        GLES10.glLoadMatrixf(mModelViewMat, 0);
        GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
        // Both buffers are rewound because GL reads from the buffer's current position; stride 0
        // means the values are tightly packed.
        GLES10.glVertexPointer(3, GLES10.GL_FLOAT, TRIANGLE_VERTICES_DATA_POS_OFFSET, mPolygonVertices.position(0));

        GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
        GLES10.glTexCoordPointer(2, GLES10.GL_FLOAT, TRIANGLE_VERTICES_DATA_UV_OFFSET, mUVVertices.position(0));
        // 80 x 80 cells with 6 vertices each gives 38400 vertices.
        GLES10.glDrawArrays(GLES10.GL_TRIANGLES, 0, DomePrimitive.SLICES * DomePrimitive.STACKS * 6);
        GLES10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
        GLES10.glDisableClientState(GLES10.GL_VERTEX_ARRAY);
        GLES10.glDisable(mShaderType);
        GLES10.glFinish();
    }

    @Override
    public void changeSize(int width, int height) {
        GLES10.glViewport(0, 0, width, height);
        mDstAspect = (float) width / (float) height;
    }

    @Override
    public void setViewPosition(float x, float y) {
        mAngleX = x;
        mAngleY = y;
    }

    @Override
    public void setScale(float angle) {
        mViewAngle = angle;
    }
}
