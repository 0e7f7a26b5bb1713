/*
 * Builds a sphere-shaped triangle-strip mesh once at construction and draws the bound video
 * texture onto it from the inside. createVertices fills direct float buffers of positions and
 * texture coordinates, which drawFrame hands to GL every frame. setViewPosition, setScale and
 * changeSize only store values, and drawFrame folds them into the projection and model-view
 * matrices just before drawing, so they take effect on the next frame. View limits are unbounded
 * on both axes, allowing free rotation.
 */
package com.fenveno.vr_viewer.expander;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class AoErInDomeMode extends BaseExpanderGLES20 {
    private static final int FLOAT_SIZE_BYTES = 4;
    protected FloatBuffer mPolygonVertices;
    protected FloatBuffer mUVVertices;

    private static final int TRIANGLE_VERT_NUM = 3;
    final int POLYGON_VERTICES_STRIDE = TRIANGLE_VERT_NUM * FLOAT_SIZE_BYTES;

    private static final int UV_DIMENSION_NUM = 2;
    final int UV_VERTICES_STRIDE = UV_DIMENSION_NUM * FLOAT_SIZE_BYTES;

    /**
     * Degrees swept around the vertical axis; half of it gives the 180 degree latitude span.
     */
    private final float VIEW_RANGE = 360.0f;

    private final int SQUARE_NUM_X = 128;
    private final int SQUARE_NUM_Y = 32;
    // Each row of the strip holds two vertices per column.
    private final int VTX_NUM = (SQUARE_NUM_X + 1) * SQUARE_NUM_Y * 2;

    private final int POLY_PER_SQUARE = 2;

    /**
     * Same value as VTX_NUM; it sizes the vertex arrays in createVertices.
     */
    private final int PRIMITIVE_NUM = (SQUARE_NUM_X + 1) * SQUARE_NUM_Y * 2;

    /**
     * Rotation angles in degrees, taken from setViewPosition and applied in drawFrame.
     */
    private float mAngleX, mAngleY;

    private float mDstAspect = 1.0f; // width / height

    private float mScale = 1.0f;

    protected float mViewOffset = 0.0f;

    /**
     * Takes degrees, unlike Math.sin, to match the degree steps used in createVertices.
     */
    protected float sin(float angle) {
        return (float) Math.sin(Math.toRadians(angle));
    }

    protected float cos(float angle) {
        return (float) Math.cos(Math.toRadians(angle));
    }

    @Override
    protected void createVertices() {
        // Builds a hemisphere as one triangle strip: rows from 90 degrees down to -90,
        // columns around the full circle.
        float angle_range = VIEW_RANGE / 2.0f;


        float[] polygonVertices=new float[PRIMITIVE_NUM * TRIANGLE_VERT_NUM];
        float[] uvVertices=new float[PRIMITIVE_NUM * TRIANGLE_VERT_NUM];

        int n_polygon = 0;
        int n_uv = 0;
        float fAngleY = 90.0f;

        // Each row steps latitude down by 180/32 = 5.625 degrees, so after 32 rows it has gone
        // from 90 to -90.
        for ( int i = 0; i < SQUARE_NUM_Y ; i++ )
        {
            float vtz = sin (fAngleY);
            float vtr = cos (fAngleY);
            fAngleY += -angle_range/SQUARE_NUM_Y;

            float vbz = sin (fAngleY);
            float vbr = cos (fAngleY);

            float fAngleX = 0.0f;
            // j runs to 128 inclusive, so the last column at 360 degrees lands on the first and
            // closes the seam; the step is 360/128 = 2.8125 degrees. The last bottom vertex of a
            // row and the first top vertex of the next share a latitude and an angle equal modulo
            // 360, so the triangles joining rows have near zero area.
            for ( int j = 0; j <= SQUARE_NUM_X; j++ )
            {
                float fTexX = j/(float)SQUARE_NUM_X;

                // Negating every component puts the first row (latitude 90, texture v = 0) at y =
                // -1 and the last row at y = +1.
                polygonVertices[n_polygon++] = -vtr * cos (fAngleX);
                polygonVertices[n_polygon++] = -vtz;
                polygonVertices[n_polygon++] = -vtr * sin (fAngleX);

                uvVertices[n_uv++] = fTexX;
                // v runs from 0 on the first row to 1 on the last, while u runs from 0 to 1 around
                // the circle.
                uvVertices[n_uv++] = i/(float)SQUARE_NUM_Y;

                polygonVertices[n_polygon++] =-vbr * cos (fAngleX);
                polygonVertices[n_polygon++] = -vbz;
                polygonVertices[n_polygon++] = -vbr * sin (fAngleX);

                uvVertices[n_uv++] = fTexX;
                uvVertices[n_uv++] = (i+1)/(float)SQUARE_NUM_Y;

                fAngleX += VIEW_RANGE/SQUARE_NUM_X;
            }
        }

        // GL reads these buffers outside the Java heap, which is why they are direct and in native
        // byte order.
        mPolygonVertices = ByteBuffer.allocateDirect(polygonVertices.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Rewinding to 0 after put lets drawFrame read from the start.
        mPolygonVertices.put(polygonVertices).position(0);


        mUVVertices = ByteBuffer.allocateDirect(uvVertices.length * FLOAT_SIZE_BYTES)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mUVVertices.put(uvVertices).position(0);

    }

    public AoErInDomeMode(int textureId, int shaderType){
        super(textureId, shaderType);

        createVertices();
    }
    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public void setViewPosition(float x, float y, float z) {
        // z is ignored; only the two rotation angles are kept.
        mAngleX = x;
        mAngleY = y;
    }

    @Override
    public void getLimitedPosition(LimitPos xPos, LimitPos yPos) {
        // Both axes are unbounded, and a null argument is skipped.
        if (xPos != null) {
            xPos.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        }

        if (yPos != null) {
            yPos.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        }
    }

    @Override
    public void setViewOffset(float offset) {
        mViewOffset = offset;
    }

    @Override
    public void drawFrame(float[] cameraViewMatrix, float[] stMatrix) {
        glClearColor();
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glUseProgram(mProgram);
        GlUtils.checkGlError("BaseExpanderGLES20", "glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glBindTexture(mShaderType, mTextureID);


        // Polygon vertices.
        mPolygonVertices.position(0);
        // A stride of 12 bytes matches the three floats per position written in createVertices.
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false,
                POLYGON_VERTICES_STRIDE, mPolygonVertices);
        GlUtils.checkGlError("BaseExpanderGLES20", "glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GlUtils.checkGlError("BaseExpanderGLES20", "glEnableVertexAttribArray");

        // Texture coordinates.
        mUVVertices.position(0);
        // A stride of 8 bytes matches the two floats per texture coordinate.
        GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false,
                UV_VERTICES_STRIDE, mUVVertices);
        GlUtils.checkGlError("BaseExpanderGLES20", "glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(maTextureHandle);
        GlUtils.checkGlError("BaseExpanderGLES20", "glEnableVertexAttribArray");


        // With culling off, triangles draw whichever way they face, since the mesh is seen from
        // the inside.
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        Matrix.setIdentityM(mProjectionMat, 0);

        float ratio1 = mDstAspect;
        float near = 0.1f;
        float far  = 1.0f;

        // Vertical field of view of 65 degrees; mesh vertices lie at distance 1 from the origin,
        // which is where the far plane of 1.0 sits.
        Matrix.perspectiveM(mProjectionMat, 0, 65f, ratio1, near, far);

        Matrix.setIdentityM(mModelViewMat, 0);
        // Because each call post-multiplies, a vertex is first rotated by mAngleX about Y, then by
        // mAngleY about X, then scaled in x and y only, then transformed by the camera matrix.
        Matrix.multiplyMM(mModelViewMat, 0, cameraViewMatrix, 0, mModelViewMat, 0);
        Matrix.scaleM(mModelViewMat, 0, mScale, mScale, 1.0f);
        Matrix.rotateM(mModelViewMat, 0, mAngleY,  1f, 0f, 0f);
        Matrix.rotateM(mModelViewMat, 0, mAngleX,  0f, 1f, 0f);

        GLES20.glUniformMatrix4fv(mProjectionMatHandle, 1, false, mProjectionMat, 0);
        GlUtils.checkGlError("BaseExpanderGLES20", "mProjectionMatHandle");

        GLES20.glUniformMatrix4fv(mModelViewMatHandle, 1, false, mModelViewMat, 0);
        GlUtils.checkGlError("BaseExpanderGLES20", "mModelViewMatHandle");

        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
        GlUtils.checkGlError("BaseExpanderGLES20", "muSTMatrixHandle");


        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, VTX_NUM);
        GlUtils.checkGlError("BaseExpanderGLES20", "glDrawArrays");

        // Blocks until GL has finished every command for this frame.
        GLES20.glFinish();
    }



    @Override
    public void changeSize(int width, int height) {
        GLES20.glViewport(0, 0, width, height);

        // Read by the next drawFrame; a height of zero gives an infinite or NaN aspect rather than
        // an exception.
        mDstAspect = (float)width/height;
    }

}
