/*
 * Renders the dome mesh with an OpenGL ES 2.0 shader program. The program handles, texture, ST
 * matrix, view mode and inverse flag all come from BaseExpanderGLES20. The constructor passes the
 * source parameters up, then builds the mesh from the base class's center, aspect, depression and
 * margin. Each drawFrame binds the texture and the position and UV arrays, rebuilds the projection
 * and a model-view matrix chosen by the view mode, uploads the three matrices as uniforms and
 * draws the full triangle list. setViewPosition and setScale only store values that the next
 * drawFrame turns into camera angles and eye distance.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

class DomeExpanderGLES20 extends BaseExpanderGLES20 {
    public static final String TAG = "DomeExpanderGLES20";
    public static final String VERSION = "141225.0";

    protected static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    protected static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 0;

    protected float mAngleX = 0;
    protected float mAngleY = 0;
    /**
     * A draw before changeSize uses aspect 1.
     */
    protected float mDstAspect = 1.0f;
    protected final float VIEW_ANGLE_INIT = 10;
    protected float mViewAngle = VIEW_ANGLE_INIT;

    public DomeExpanderGLES20(int textureType, int shaderType, PointF center, float srcAspect) {
        super(textureType, shaderType, center, srcAspect);
        createVertices();
    }

    @Override
    protected void createVertices() {
        // Uses the ES 2.0 primitive, whose z sign and triangle order differ from DomePrimitive's.
        DomePrimitiveGLES20 primitive = new DomePrimitiveGLES20(mCenter, mSrcAspect, mDepression, mEisMargin);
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
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Clamping keeps samples outside the 0..1 UV range at the edge texels instead of repeating
        // the image.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glUseProgram(mProgram);
        GlUtils.checkGlError(TAG, "glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mShaderType, mTextureID);
        mPolygonVertices.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
        // A stride of 3*4 = 12 bytes means three packed floats per vertex; the UV array below uses
        // 2*4 = 8.
        GLES20.glVertexAttribPointer(maPositionHandle, 3,
                GLES20.GL_FLOAT, false, 3*4, mPolygonVertices);
        GlUtils.checkGlError(TAG, "glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maPositionHandle");
        mUVVertices.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
        GLES20.glVertexAttribPointer(maTextureHandle, 2,
                GLES20.GL_FLOAT, false, 2*4, mUVVertices);
        GlUtils.checkGlError(TAG, "glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(maTextureHandle);
        GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maTextureHandle");

        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_FRONT);
        Matrix.setIdentityM(mProjectionMat, 0);
        // gluPerspective multiplies the frustum into the identity that was just set.
        gluPerspective(mProjectionMat, 45.0f, mDstAspect, 0.01f, 500.0f);
        float viewAngle_X = mAngleX * 50;
        float viewAngle_Y = mAngleY * 110;
        Matrix.setIdentityM(mModelViewMat, 0);
        // Modes 0 and 2 build the same matrix, and 1 and 3 share another; any other value leaves
        // the model-view matrix as identity.
        switch(mViewMode) {
            case 0:
                Matrix.setLookAtM(mModelViewMat, 0,
                        mViewAngle, 0.0f, 0.0f,
                        -10.0f, 0.0f, 0.0f,
                        0.0f, 1.0f, 0.0f);
                // rotateM post-multiplies, so the z rotation on the next line acts on the vertices
                // before this y rotation.
                Matrix.rotateM(mModelViewMat, 0, viewAngle_X - 90, 0, 1, 0); // (-90,0) direction of front view
                Matrix.rotateM(mModelViewMat, 0, viewAngle_Y + 90, 0, 0, 1); // Rotating plane is in case of z=0
                break;
            case 1:
            case 3:
                // Used as the y of both the eye and the target, which raises the horizontal view
                // by 4 units, or lowers it when inverted.
                float topdown_z = (this.isInverse()) ? -4: 4;
                Matrix.setLookAtM(mModelViewMat, 0,
                        mViewAngle, topdown_z, 0.0f,
                        -10.0f, topdown_z, 0.0f,
                        0.0f, 1.0f, 0.0f);
                Matrix.rotateM(mModelViewMat, 0, viewAngle_X, 0, 1, 0);
                // Tilts by the raw viewAngle_Y degrees about the horizontal axis (-sin, 0, cos) of
                // the yaw.
                Matrix.rotateM(mModelViewMat, 0, viewAngle_Y, -(float)Math.sin(Math.toRadians(viewAngle_X)), 0, (float)Math.cos(Math.toRadians(viewAngle_X)));
                break;
            case 2:
                Matrix.setLookAtM(mModelViewMat, 0,
                        mViewAngle, 0.0f, 0.0f,
                        -10.0f, 0.0f, 0.0f,
                        0.0f, 1.0f, 0.0f);
                Matrix.rotateM(mModelViewMat, 0, viewAngle_X - 90, 0, 1, 0); // (-90,0) direction of front view
                Matrix.rotateM(mModelViewMat, 0, viewAngle_Y + 90, 0, 0, 1);
                break;
        }
        if (this.isInverse()) {
            // Because it is applied last, it acts on the vertices first: a 180-degree turn about z
            // maps (x, y, z) to (-x, -y, z) and turns the dome upside down in every view mode.
            Matrix.rotateM(mModelViewMat, 0, 180, 0, 0, 1);
        }
        GLES20.glUniformMatrix4fv(muProjectionMatHandle, 1, false, mProjectionMat, 0);
        GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false, mModelViewMat, 0);
        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);

        // DomePrimitiveGLES20 inherits SLICES and STACKS, so this count of 38400 matches its
        // buffers.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, DomePrimitive.SLICES * DomePrimitive.STACKS * 6);
        GlUtils.checkGlError(TAG, "glDrawArrays");
        GLES20.glFinish();
    }

    @Override
    public void changeSize(int width, int height) {
        super.changeSize(width, height);
        GLES20.glViewport(0, 0, width, height);
        // A zero height gives an infinite aspect, or NaN for 0x0, rather than an exception.
        mDstAspect = (float) width / (float) height;
    }

    @Override
    public void setViewPosition(float x, float y) {
        mAngleX = x;
        mAngleY = y;
    }

    @Override
    public void setScale(float angle) {
        // zero is not included.
        if (angle != 0) {
            // Any nonzero value replaces the eye x position, moving the camera along the x axis.
            mViewAngle = angle;
        }
    }

    @Override
    public void setRotate(int angle) {
        Log.i(TAG, "setRotate isn't supported for Dome");
    }

    @Override
    public void setFrontModeAspect(float angle) {
        Log.i(TAG, "setFrontModeAspect isn't supported for Dome");
    }

    @Override
    public void getLimitedPosition(IAofExpander.LimitPos posX, IAofExpander.LimitPos posY) {
        // Null arguments are skipped. X is never limited; y is unlimited when isHorizontal()
        // holds, and limited to -90..90 otherwise.
        if (posX != null) {
            posX.set(Float.NEGATIVE_INFINITY , Float.POSITIVE_INFINITY);
        }
        if (posY != null) {
            if (isHorizontal()) {
                posY.set(Float.NEGATIVE_INFINITY , Float.POSITIVE_INFINITY);
            } else {
                posY.set(-90.0f, 90.0f);
            }
        }
    }

    /**
     * Creates Perspective matrix.
     * @hide
     */
    protected void gluPerspective(float[] m, float fovy, float aspect, float zNear, float zFar){
        // fovy*(PI/360) is half the field of view in radians; for 45 degrees and zNear 0.01, top =
        // 0.01*tan(22.5 deg), about 0.00414, and left and right are the same bounds scaled by
        // aspect.
        float top = zNear * (float)Math.tan(fovy * (Math.PI / 360.0));
        float bottom = -top;
        float[] perspective_mat = new float[16];
        float[] tmp = new float[16];
        Matrix.frustumM(perspective_mat, 0, bottom*aspect, top*aspect, bottom, top, zNear, zFar);
        // The product goes to tmp and is copied back because multiplyMM must not write into one of
        // its inputs; m ends as m times the frustum.
        Matrix.multiplyMM(tmp, 0, m, 0, perspective_mat, 0);
        System.arraycopy(tmp, 0, m, 0, 16);
    }

    /**
     * @hide
     */
    protected void gluLookAt(float [] m, float eyeX, float eyeY, float eyeZ,
                                    float centerX, float centerY, float centerZ, float upX, float upY,
                                    float upZ) {
        float[] lookAt_mat = new float[16];
        float[] tmp = new float[16];
        // Composes a look-at matrix onto the right of m, copying back through tmp as
        // gluPerspective does.
        Matrix.setLookAtM(lookAt_mat, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
        Matrix.multiplyMM(tmp, 0, m, 0, lookAt_mat, 0);
        System.arraycopy(tmp, 0, m, 0, 16);
    }

}
