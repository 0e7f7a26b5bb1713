/*
 * Builds a unit sphere as rows of triangle-strip vertices with equirectangular texture
 * coordinates, then draws it from inside with a perspective camera. The constructor calls
 * createVertices once to fill the position and UV buffers, and drawFrame rebinds them every frame.
 * setViewPosition supplies yaw and pitch in degrees, setScale supplies zoom, and changeSize sets
 * the viewport and the projection aspect. Rotation and front-mode aspect are only logged, and
 * position limits are unbounded.
 */
package com.obletix;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Expander that renders the image onto the inside of a sphere (ERInDome).
 */
public class ERInDomeExpanderGLES20 extends BaseExpanderGLES20 {
    public static final String TAG = "ERInDomeExpanderGLES20";
    public static final String VERSION = "160428.0";

    /**
     * Longitude span in degrees; with 128 columns each step is 360/128 = 2.8125°.
     */
    private final float VIEW_RANGE = 360.0f;

    private final int SQUARE_NUM_X = 128;
    /**
     * Rows split 180° of latitude, so each band is 180/32 = 5.625° tall.
     */
    private final int SQUARE_NUM_Y = 32;
    // one triangle strip per row: two vertices for each of the (SQUARE_NUM_X + 1) columns
    private final int VTX_NUM = 2*(SQUARE_NUM_X+1)*SQUARE_NUM_Y;
    private final int POLY_PER_SQUARE = 2;
    /**
     * Count passed to glDrawArrays: 2*129*32 = 8256 vertices, all rows in one strip.
     */
    private final int PRIMITIVE_NUM = VTX_NUM;

    /**
     * Degrees as set by setViewPosition; mAngleX turns about the Y axis, mAngleY about the X axis.
     */
    private float mAngleX;
    private float mAngleY;
    /**
     * Width over height; stays 1 until changeSize runs.
     */
    private float mDstAspect = 1.0f;
    private float mScale = 1.0f;

    ERInDomeExpanderGLES20(int viewWidth, int viewHeight) {
        super(viewWidth, viewHeight);

        createVertices();
    }

    /**
     * Both helpers take degrees, not radians.
     */
    protected float sin(float _deg){
        return (float) Math.sin(Math.toRadians(_deg));
    }

    protected float cos(float _deg){
        return (float) Math.cos(Math.toRadians(_deg));
    }

    @Override
    protected void createVertices() {
        float[] vtx = new float[3*VTX_NUM];
        // sized like the vertex array; only the first 2*VTX_NUM entries are filled
        float[] tex = new float[3*VTX_NUM];

        int posV = 0;
        int posT = 0;
        // Per-column and per-row steps in degrees; upPi is the upper latitude of the current band,
        // starting at the +90° pole.
        float invWidth = VIEW_RANGE/(float)SQUARE_NUM_X;
        float invHeight = 180.f/(float)SQUARE_NUM_Y;
        float upPi = 90.f;

        for(int i=0; i<SQUARE_NUM_Y; i++){
            float upCos = cos(upPi);
            float upSin = sin(upPi);
            // Lowering upPi before computing the lower edge makes the next row's top equal this
            // row's bottom, so bands share edges.
            upPi = upPi - invHeight;
            float downCos = cos( upPi );
            float downSin = sin( upPi );

            float degXZ = 0.f;
            // j runs to SQUARE_NUM_X inclusive, so the last column at 360° repeats the first
            // position with u = 1, closing the seam without wrapping the texture.
            for(int j=0; j<=SQUARE_NUM_X; j++){
                //頂点座標
                vtx[posV++] = -(cos( degXZ)*upCos);
                vtx[posV++] = -upSin;
                vtx[posV++] = -(sin( degXZ  )*upCos);

                //テクスチャ座標
                tex[posT++] = (float)j/(float)SQUARE_NUM_X;
                tex[posT++] = (float)i/(float)SQUARE_NUM_Y;

                //頂点座標
                vtx[posV++] = -(cos(degXZ)*downCos);
                vtx[posV++] = -downSin;
                vtx[posV++] = -(sin(degXZ)*downCos);

                //テクスチャ座標
                tex[posT++] = (float)j/(float)SQUARE_NUM_X;
                tex[posT++] = (float)(i+1)/(float)SQUARE_NUM_Y;

                degXZ = degXZ + invWidth;
            }
        }

        // Direct native-order buffers with 4 bytes per float feed glVertexAttribPointer;
        // position(0) rewinds after put.
        mPolygonVertices = ByteBuffer.allocateDirect( vtx.length * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
        mPolygonVertices.put(vtx).position(0);

        // Allocated for 3*VTX_NUM floats, but a stride of two floats reads only the first
        // 2*VTX_NUM.
        mUVVertices = ByteBuffer.allocateDirect( tex.length * 4 ).order( ByteOrder.nativeOrder() ).asFloatBuffer();
        mUVVertices.put(tex).position(0);
    }

    @Override
    public void drawFrame() {
        glClearColor();
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        // Clamping keeps u = 0 and u = 1 from sampling the opposite edge.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glUseProgram(mProgram);
        GlUtils.checkGlError(TAG, "glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mShaderType, mTextureID);

        // GL starts reading at the buffer's current position, so it is rewound first.
        mPolygonVertices.position(0);
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 3*4, mPolygonVertices);
        GlUtils.checkGlError(TAG, "glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GlUtils.checkGlError(TAG, "glEnableVertexAttribArray");

        mUVVertices.position(0);
        GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, 2*4, mUVVertices);
        GlUtils.checkGlError(TAG, "glVertexAttribPointer");
        GLES20.glEnableVertexAttribArray(maTextureHandle);
        GlUtils.checkGlError(TAG, "glEnableVertexAttribArray");

        // The camera sits inside the sphere, so culling could discard the faces it sees.
        GLES20.glDisable( GLES20.GL_CULL_FACE );

        {
            Matrix.setIdentityM(mProjectionMat, 0);
            // 65° vertical field of view; the far distance of 1.0 matches the sphere's radius.
            Matrix.perspectiveM(mProjectionMat, 0, 65.0f, mDstAspect, 0.1f, 1.0f);

            Matrix.setIdentityM(mModelViewMat, 0);

            // Only X and Y are scaled, which zooms the projected image.
            Matrix.scaleM(mModelViewMat, 0, mScale, mScale, 1.f);
            // rotateM post-multiplies, so a vertex is yawed about Y first, then pitched about X,
            // then scaled.
            Matrix.rotateM(mModelViewMat, 0, mAngleY, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(mModelViewMat, 0, mAngleX, 0.0f, 1.0f, 0.0f);

            GLES20.glUniformMatrix4fv(muProjectionMatHandle, 1, false, mProjectionMat, 0);
            GlUtils.checkGlError(TAG, "muProjectionMatHandle");
            GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false, mModelViewMat, 0);
            GlUtils.checkGlError(TAG, "muModelViewMatHandle");
            GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);
            GlUtils.checkGlError(TAG, "muSTMatrixHandle");

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, PRIMITIVE_NUM);
            GlUtils.checkGlError(TAG, "glDrawArrays");
        }

        // Blocks until the GPU finishes the frame.
        GLES20.glFinish();
    }

    @Override
    public void changeSize(int w, int h){     // サーフェスサイズ変更時のリスナ
        super.changeSize(w, h);

        GLES20.glViewport(0, 0, w, h);
        // A height of zero gives an infinite or NaN aspect.
        mDstAspect = (float)w / h;
    };

    @Override
    public void setScale(float _scale){
        mScale = _scale;
    }

    @Override
    public void setViewPosition(final float _dx, final float _dy){
        // Stored unwrapped; drawFrame reads them on the next frame.
        mAngleX = _dx;
        mAngleY = _dy;
    }

    @Override
    public void setRotate(final int _rotate){
        Log.i(TAG, "setRotate isn't supported for ERInDome");
    }

    @Override
    public void setFrontModeAspect(float _aspect) {
        Log.i(TAG, "setFrontModeAspect isn't supported for ERInDome");
    }

    @Override
    public void getLimitedPosition(IAofExpander.LimitPos dstPosX, IAofExpander.LimitPos dstPosY) {
        // there is no limit for ERInDome
        if(dstPosX != null)
            dstPosX.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        if(dstPosY != null)
            dstPosY.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
    }

    @Override
    public void dumpVersion() {
        Log.i(TAG, "ver:"+VERSION);
    }
}
