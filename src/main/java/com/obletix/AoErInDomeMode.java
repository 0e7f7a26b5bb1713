/*
 * Draws a texture on the inside of a unit sphere mesh of 32 latitude bands by 128 longitude steps,
 * built once by createVertices from the constructor. drawFrame reads the aspect ratio set by
 * changeSize and the scale and angles set by setScale and setViewPosition. It rebuilds the
 * projection and model-view matrices each frame and uploads them, with the base class's mSTMatrix,
 * through the base class's program handles. It then draws one triangle strip and waits on
 * glFinish.
 */
package com.obletix;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class AoErInDomeMode extends VRBaseExpanderGLES20 {

    private static final int FLOAT_SIZE_BYTES = 4;
    private static final int TRIANGLE_VERT_NUM = 3;
    private static final int UV_DIMENSION_NUM = 2;

    final int POLYGON_VERTICES_STRIDE   = TRIANGLE_VERT_NUM * FLOAT_SIZE_BYTES;
    final int UV_VERTICES_STRIDE        = UV_DIMENSION_NUM * FLOAT_SIZE_BYTES;

    private final float VIEW_RANGE          = 360.0F;
    private final int   SQUARE_NUM_X        = 128;
    private final int   SQUARE_NUM_Y        = 32;
    /**
     * 129 column positions × 32 bands × 2 vertices = 8256 vertices, all drawn in one strip.
     */
    private final int   VTX_NUM             = (SQUARE_NUM_X + 1) * SQUARE_NUM_Y * 2;
    private final int   POLY_PER_SQUARE     = 2;
    private final int   PRIMITIVE_NUM       = VTX_NUM;

    protected FloatBuffer mPolygonVertices;
    protected FloatBuffer mUVVertices;

    private float mDstAspect = 1.0f;
    private float mScale = 1f;
    private float mAngleX;
    private float mAngleY;
    protected float mViewOffset = 0f;

    public AoErInDomeMode(int textureWidth, int textureHeight) {
        super(textureWidth, textureHeight);
        createVertices();
    }

    protected float sin(float ang) {
        return (float)Math.sin(Math.toRadians(ang));
    }

    protected float cos(float ang) {
        return (float)Math.cos(Math.toRadians(ang));
    }

    @Override
    protected void createVertices() {
        // Latitude starts at 90° and falls 5.625° per band, and longitude rises 2.8125° per step
        // from 0°. Each step emits the band's top and bottom vertex; u follows the column and v
        // the band, so the texture covers the whole sphere.
        float RY = 90.0F;
        float mRotationY = RY;
        float mRatioY = 180.0F;
        float mRotationX = 0.0F;
        float mRatioX = VIEW_RANGE;
        float GAP_Y = -mRatioY / SQUARE_NUM_Y;
        float GAP_X = -mRatioX / SQUARE_NUM_X;


        float phi1;
        float theta1;
        float phi2;
        float theta2;

        float[] sp = new float[PRIMITIVE_NUM * 3];
        float[] uv = new float[PRIMITIVE_NUM * 2];
        int spCount = 0;
        int uvCount = 0;

        for(int y = 0; y < SQUARE_NUM_Y; ++y) {
            phi1 = sin(mRotationY);
            theta1 = cos(mRotationY);
            mRotationY += GAP_Y;
            phi2 = sin(mRotationY);
            theta2 = cos(mRotationY);
            mRotationX = 0.0F;

            for(int x = 0; x <= SQUARE_NUM_X; ++x) {
                // Gives the unit-sphere point at longitude mRotationX on the band's edge. For
                // example, x = 64 (180°) on the first band gives about (0, -1, 0) on top and, at
                // 84.375°, about (0.098, -0.995, 0) below.
                sp[spCount++] = -(cos(mRotationX) * theta1);
                sp[spCount++] = -phi1;
                sp[spCount++] = -(sin(mRotationX) * theta1);
                uv[uvCount++] = (float)x / (float)SQUARE_NUM_X;
                uv[uvCount++] = (float)y / (float)SQUARE_NUM_Y;
                sp[spCount++] = -(cos(mRotationX) * theta2);
                sp[spCount++] = -phi2;
                sp[spCount++] = -(sin(mRotationX) * theta2);
                uv[uvCount++] = (float)x / (float)SQUARE_NUM_X;
                uv[uvCount++] = (float)(y + 1) / (float)SQUARE_NUM_Y;
                mRotationX -= GAP_X;
            }
        }

        mPolygonVertices = ByteBuffer.allocateDirect(sp.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPolygonVertices.put(sp).position(0);

        mUVVertices = ByteBuffer.allocateDirect(uv.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mUVVertices.put(uv).position(0);
    }


    public void drawFrame() {

    }


    public void drawFrame(float [] cmdMat, float [] mRotateMat) {
        glClearColor();
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);
        // Clamping keeps samples at u or v of 0 and 1 from wrapping to the opposite edge. These
        // parameters act on whichever texture is bound to GL_TEXTURE_2D at this point.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glUseProgram(mProgram);
        GlUtils.checkGlError("VRBaseExpanderGLES20","glUseProgram");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mShaderType, mTextureID);

        // Set PolygonVertices
        mPolygonVertices.position(0);
        // glVertexAttribPointer starts at the buffer's current position, which the position(0)
        // call above rewinds to the first vertex.
        GLES20.glVertexAttribPointer(maPositionHandle, TRIANGLE_VERT_NUM, GLES20.GL_FLOAT, false, POLYGON_VERTICES_STRIDE, mPolygonVertices);
        GlUtils.checkGlError("VRBaseExpanderGLES20","glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GlUtils.checkGlError("VRBaseExpanderGLES20", "glEnableVertexAttribArray");

        // Set UVVertices
        mUVVertices.position(0);
        GLES20.glVertexAttribPointer(maTextureHandle, UV_DIMENSION_NUM, GLES20.GL_FLOAT, false, UV_VERTICES_STRIDE, mUVVertices);
        GlUtils.checkGlError("VRBaseExpanderGLES20", "glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(maTextureHandle);
        GlUtils.checkGlError("VRBaseExpanderGLES20", "glEnableVertexAttribArray");
        // Culling is off so that faces of either winding are drawn, including those seen from
        // inside the sphere.
        GLES20.glDisable(GLES20.GL_CULL_FACE);


        Matrix.setIdentityM(mProjectionMat, 0);
        // Uses a fixed 65° vertical field of view with near 0.1 and far 1. Scale does not change
        // it and instead stretches the model below.
        Matrix.perspectiveM(mProjectionMat, 0, 65.0F, mDstAspect, 0.1f, 1f);
        // apply the projection and view transformation
        Matrix.setIdentityM(mModelViewMat, 0);

        // rotateM and scaleM post-multiply, so vertices are yawed by mAngleX first, then pitched
        // by mAngleY, then scaled in x and y by mScale, then transformed by cmdMat.
        android.opengl.Matrix.multiplyMM(mModelViewMat, 0, cmdMat, 0, mModelViewMat, 0);
        android.opengl.Matrix.scaleM(mModelViewMat, 0, mScale, mScale, 1.0F);
        android.opengl.Matrix.rotateM(mModelViewMat, 0, mAngleY, 1.f, 0.f, 0.f);
        android.opengl.Matrix.rotateM(mModelViewMat, 0, mAngleX, 0.f, 1.f, 0.f);
        GLES20.glUniformMatrix4fv(muProjectionMatHandle, 1, false, mProjectionMat, 0);
        GlUtils.checkGlError("VRBaseExpanderGLES20","muProjectionMatHandle");
        GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false, mModelViewMat, 0);
        GlUtils.checkGlError("VRBaseExpanderGLES20","mModelViewMatHandle");
        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
        GlUtils.checkGlError("VRBaseExpanderGLES20","muSTMatrixHandle");

        // Render the object
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, PRIMITIVE_NUM);
        GlUtils.checkGlError("VRBaseExpanderGLES20", "glDrawArrays");
        // Blocks until GL has executed the draw.
        GLES20.glFinish();

    }

    public void changeSize(int width, int height) {
        // Applies the viewport immediately, so this needs a current GL context. A zero height
        // makes mDstAspect infinite.
        GLES20.glViewport(0, 0, width, height);
        mDstAspect = (float)width / (float)height;
    }

    public void dumpVersion() {
    }

    public void setFrontModeAspect(float aspectRatio){

    }

    public void setBGColor(IExpander.ARGB argb){

    }

    public void setRotate(int degree){

    }

    public void setScale(float scale) {
        // Scales only the model's x and y; z stays at 1.
        mScale = scale;
    }

    public void setViewPosition(float angleX, float angleY, float roll) {
        // Angles are in degrees, and roll is not stored.
        mAngleX = angleX;
        mAngleY = angleY;
    }

    public void getLimitedPosition(IAofExpander.LimitPos pitchLimitedPos, IAofExpander.LimitPos yawLimitedPos){
        // Null arguments are skipped, and both axes are reported as unbounded.
        if(pitchLimitedPos != null){
            pitchLimitedPos.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        }

        if(yawLimitedPos != null){
            yawLimitedPos.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        }
    }

    public void setViewPosition(float pitch, float yaw){

    }

    public void setViewOffset(float moveRatio){
        mViewOffset = moveRatio;
    }
}
