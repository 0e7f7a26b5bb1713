/*
 * Renders a texture onto the inside of a unit sphere that is built from latitude and longitude
 * bands, viewed through a perspective projection whose field of view shrinks as the scale grows.
 * The constructor prepares the matrices and then calls createVertices, which builds the sphere and
 * quad buffers and creates the shader for mShaderType. changeSize and setScale rebuild the
 * projection. setNewViewPort and setViewPosition store the viewport and the view angles that
 * renderSphere reads on each drawFrame call. Each draw binds the default framebuffer, feeds the
 * sphere positions and UVs, composes the model matrix, issues one triangle strip and then blocks
 * on glFinish.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class AoEqRectInDomeMode extends VRBaseExpanderGLES20{

    public static final String TAG = "EqRectExpanderGLES20";
    public static final String VERSION = "160311.0";

    protected static final int DIMENSION_NUM      = 3;
    protected static final int UV_DIMENSION_NUM   = 2;
    protected static final int SIZE_OF_FLOAT      = 4;
    protected static final int POLYGON_VERTICES_STRIDE     = DIMENSION_NUM * SIZE_OF_FLOAT;
    protected static final int UV_VERTICES_STRIDE          = UV_DIMENSION_NUM * SIZE_OF_FLOAT;

    /**
     * Mesh resolution is 128 longitude steps of 360/128 = 2.8125° and 32 latitude bands of 180/32
     * = 5.625°, giving 129 × 32 × 2 = 8256 vertices.
     */
    protected static final int SQUARE_NUM_X    = 128;
    protected static final int SQUARE_NUM_Y    = 32;
    protected static final int RECT_PRIMITIVE_NUM   = 4;
    // two vertices per column step, per row, drawn as one triangle strip
    protected static final int PRIMITIVE_NUM   = (SQUARE_NUM_X + 1) * SQUARE_NUM_Y * 2;

    protected float mScale = 1.0f;

    protected float mAngleX = 0;
    protected float mAngleY = 0;

    protected float[] mIdentityMat = new float[16];
    protected float[] mOrthProjMat = new float[16];
    protected float[] mPrspctvProjMat = new float[16];

    protected FloatBuffer mRectPolyVtx = null;
    protected FloatBuffer mRectUVVtx = null;

    protected FloatBuffer mSpherePolyVtx = null;
    protected FloatBuffer mSphereUVVtx = null;

    protected SimpleShader mSimpleShader = null;
    protected int mSurfaceWidth = 0;
    protected int mSurfaceHeight = 0;

    /**
     * Viewport as x, y, width, height, filled by setNewViewPort; until then it holds zeros, so
     * glViewport in renderSphere gets a zero-size area.
     */
    int[] tmpViewPortInfo = new int[4];

    public AoEqRectInDomeMode(int textureWidth, int textureHeight){
        super(textureWidth, textureHeight, new PointF(0, 0), 2.0f);
        Matrix.setIdentityM(mIdentityMat, 0);
        Matrix.setIdentityM(mOrthProjMat, 0);
        Matrix.orthoM(mOrthProjMat, 0, -1.0f, 1.0f, -1.0f, 1.0f, 10.0f, -10.0f);

        Matrix.setIdentityM(mPrspctvProjMat, 0);

        // mSTMatrix is column-major, so index 5 is the Y scale and index 13 the Y translation.
        // Applied to (u, v, 0, 1) this gives v' = 1 - v, flipping the image vertically; for
        // example v = 0.25 becomes 0.75.
        Matrix.setIdentityM(mSTMatrix, 0);
        mSTMatrix[5] = -1.0f;
        mSTMatrix[13] = 1.0f;

        createVertices();
    }

    // VRBaseExpanderGLES20
    @Override
    protected void createVertices() {
        setViewMode(mViewMode);
        createSphereVertices();
        createRectVertices();
        mSimpleShader = new SimpleShader();
        mSimpleShader.createProgram(mShaderType);
    }

    // VRBaseExpanderGLES20
    @Override
    public void drawFrame(){

    }

    // VRBaseExpanderGLES20
    @Override
    public boolean drawFrame(int gryoCount, float [] cmdMat, float [] gryo){
        final float mat[] = new float[16];
        // Draws only when getRotateMatrix writes a rotation into mat. Otherwise nothing is
        // rendered, and returning false reports that this frame was skipped.
        if(getRotateMatrix(gryoCount, mat)) {
            if(mSimpleShader != null ) {
                renderSphere(cmdMat, mPrspctvProjMat, mat);
                // Blocks until GL has finished executing the draw before returning.
                GLES20.glFinish();
            }
            return true;
        }

        return false;
    }

    // VRBaseExpanderGLES20
    @Override
    public void drawFrame(float[] cmdMat, float [] mRotateMat){
        if(mSimpleShader != null ) {
            // Renders with null handed to SimpleShader.setRotateMat as the rotation matrix.
            renderSphere(cmdMat, mPrspctvProjMat, null);
            GLES20.glFinish();
        }
    }

    @Override
    public void dumpVersion(){

    }

    // VRBaseExpanderGLES20
    @Override
    public synchronized void changeSize(int width, int height){
        // This method and setScale are both synchronized on the instance, so their rebuilds of
        // mPrspctvProjMat never run at the same time.
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        updateLPParams();
    }

    // VRBaseExpanderGLES20
    @Override
    public void setFrontModeAspect(float aspectRatio){

    }

    // VRBaseExpanderGLES20
    @Override
    public void setBGColor(IExpander.ARGB argb){

    }

    @Override
    public void setRotate(int degree) {

    }

    // VRBaseExpanderGLES20
    @Override
    public synchronized void setScale(float scale){
        // The scale divides the 80° vertical field of view: 2.0 gives 40° and zooms in, while
        // values below 1 widen the view.
        mScale = scale;
        updateLPParams();
    }

    // VRBaseExpanderGLES20
    @Override
    public void setViewPosition(float pitch, float yaw){

    }

    // VRBaseExpanderGLES20
    @Override
    public void setViewPosition(float angleX, float angleY, float roll){
        // Angles are in degrees and roll is not stored. renderSphere pitches by -mAngleY about X
        // and yaws by mAngleX about Y.
        mAngleX = angleX;
        mAngleY = angleY;
    }

    @Override
    public void setViewOffset(float moveRatio) {

    }

    // VRBaseExpanderGLES20
    @Override
    public void getLimitedPosition(IAofExpander.LimitPos pitch, IAofExpander.LimitPos yaw){
        // Null arguments are skipped, and both axes are reported as unbounded.
        if(pitch != null){
            pitch.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        }

        if(yaw != null){
            yaw.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        }
    }

    private float sin(float angle){
        return (float) Math.sin(Math.toRadians(angle));
    }

    private float cos(float angle){
        return (float) Math.cos(Math.toRadians(angle));
    }

    /**
     * Walks latitude from +90° down to -90° in 32 bands. For each band it walks longitude from 0°
     * to 360° in 128 steps, emitting an upper and a lower vertex per step, so each band is a strip
     * of 258 vertices.
     */
    protected void createSphereVertices() {

        float mRatioY = 180.0f;
        float mRotationY = 90.0f;
        float mRatioX = 360.0f;
        float mRotationX = 0.0f;
        float GAP_Y = -mRatioY / (float) SQUARE_NUM_Y;
        float GAP_X = -mRatioX / (float) SQUARE_NUM_X;

        float[] sps = new float[PRIMITIVE_NUM * DIMENSION_NUM];
        float[] uvs = new float[PRIMITIVE_NUM * UV_DIMENSION_NUM];

        int spsCount = 0;
        int uvCount = 0;

        for(int y = 0; y < SQUARE_NUM_Y; ++y) {
            float phi1 = sin(mRotationY);
            float theta1 = cos(mRotationY);

            mRotationY += GAP_Y;

            float phi2 = sin(mRotationY);
            float theta2 = cos(mRotationY);

            // Each row restarts at longitude 0 on the latitude where the previous row ended. Its
            // first vertex therefore lands on the previous row's last vertex, and the triangles
            // that join rows in the single strip collapse to near-zero area.
            mRotationX = 0.0f;

            for(int x = 0; x <= SQUARE_NUM_X; ++x) {
                // Point on the unit sphere: x = -cos(lon)·cos(lat), y = -sin(lat), z =
                // -sin(lon)·cos(lat). The first vertex (row 0, column 0, lat 90°) is about (0, -1,
                // 0) with UV (0, 0).
                sps[spsCount++] = -(cos(mRotationX) * theta1);
                sps[spsCount++] = -phi1;
                sps[spsCount++] = -(sin(mRotationX) * theta1);
                uvs[uvCount++] = (float)x / (float) SQUARE_NUM_X;
                uvs[uvCount++] = (float)y / (float) SQUARE_NUM_Y;

                sps[spsCount++] = -(cos(mRotationX) * theta2);
                sps[spsCount++] = -phi2;
                sps[spsCount++] = -(sin(mRotationX) * theta2);
                uvs[uvCount++] = (float)x / (float) SQUARE_NUM_X;
                uvs[uvCount++] = (float)(y + 1) / (float) SQUARE_NUM_Y;

                // GAP_X is negative, so subtracting it advances longitude by 2.8125°. The last
                // column (x = 128) reaches 360°, which coincides with 0°, and this closes the seam
                // with u = 1.
                mRotationX -= GAP_X;
            }
        }

        // Buffers are direct and in native byte order because glVertexAttribPointer reads them as
        // client memory. position(0) rewinds after put so GL reads from the start.
        mSpherePolyVtx = ByteBuffer.allocateDirect(sps.length * SIZE_OF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mSpherePolyVtx.put(sps).position(0);

        mSphereUVVtx = ByteBuffer.allocateDirect(uvs.length * SIZE_OF_FLOAT).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mSphereUVVtx.put(uvs).position(0);
    }

    /**
     * Builds a quad spanning [-1, 1] with four vertices ordered for a triangle strip. Each
     * corner's UV is ((x + 1) / 2, (y + 1) / 2), so (1, -1) maps to (1, 0).
     */
    protected void createRectVertices(){

        float[] verticesV = { 1, -1, 0.0f, 1, 1, 0.0f, -1, -1, 0.0f, -1, 1, 0.0f};

        float[] uvs = { 1, 0, 1, 1, 0, 0, 0, 1};

        mRectPolyVtx = ByteBuffer.allocateDirect(verticesV.length * SIZE_OF_FLOAT).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mRectPolyVtx.put(verticesV).position(0);

        mRectUVVtx = ByteBuffer.allocateDirect(uvs.length * SIZE_OF_FLOAT).order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mRectUVVtx.put(uvs).position(0);
    }

    private void renderSphere(float[] cmdMat, float[] projMat, float [] mRotateMat){

        int program = mSimpleShader.getProgram();

        GLES20.glUseProgram(program);
        GlUtils.checkGlError(TAG, "glUseProgram");

        // uForFile is set to 0 while drawing to the default framebuffer 0. A location of -1,
        // meaning the uniform is absent, makes glUniform1f do nothing.
        int mForFile = GLES20.glGetUniformLocation(program, "uForFile");

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtils.checkGlError(TAG);
        GLES20.glUniform1f(mForFile,0.0f);
        GlUtils.checkGlError(TAG);

        GLES20.glViewport(tmpViewPortInfo[0],tmpViewPortInfo[1],tmpViewPortInfo[2],tmpViewPortInfo[3]);
        GlUtils.checkGlError(TAG);
        // The clear color set below only takes effect on the next glClear.
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        GlUtils.checkGlError(TAG);

        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GlUtils.checkGlError(TAG);

        int maPosition = mSimpleShader.getPosition();
        // A location below 0 means the shader lacks the attribute, so that array is left disabled.
        if( maPosition >= 0 && mSpherePolyVtx != null ){
            GLES20.glEnableVertexAttribArray(maPosition);
            GlUtils.checkGlError(TAG);

            GLES20.glVertexAttribPointer(maPosition, DIMENSION_NUM, GLES20.GL_FLOAT,
                    false, POLYGON_VERTICES_STRIDE, mSpherePolyVtx.position(0));
            GlUtils.checkGlError(TAG);
        }

        int maTextureHandle = mSimpleShader.getTexture();
        if( maTextureHandle >= 0 && mRectUVVtx != null ) {
            GLES20.glEnableVertexAttribArray(maTextureHandle);
            GlUtils.checkGlError(TAG);

            // UVs come from the sphere buffer and pair with the sphere positions index by index.
            GLES20.glVertexAttribPointer(maTextureHandle, UV_DIMENSION_NUM, GLES20.GL_FLOAT,
                    false, UV_VERTICES_STRIDE, mSphereUVVtx.position(0));
            GlUtils.checkGlError(TAG);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GlUtils.checkGlError(TAG, "glActiveTexture GL_TEXTURE0");

        // With culling off, triangles are drawn whatever their winding, including the inner faces
        // seen from inside the sphere.
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GlUtils.checkGlError(TAG);

        GLES20.glBindTexture(mShaderType,  mTextureID);
        GlUtils.checkGlError(TAG);

        // The model is cmdMat, then Rz(180°) when inverse, then Rx(-mAngleY), then Ry(mAngleX).
        // Because rotateM post-multiplies, a vertex is yawed first, then pitched, then flipped,
        // then transformed by cmdMat.
        float[] model = mIdentityMat.clone();

        android.opengl.Matrix.multiplyMM(model, 0, cmdMat, 0, model, 0);

        if(isInverse()) {
            android.opengl.Matrix.rotateM(model, 0, 180f, 0.f, 0.f, 1.f);
        }

        android.opengl.Matrix.rotateM(model, 0, -mAngleY, 1.f, 0.f, 0.f);
        android.opengl.Matrix.rotateM(model, 0, mAngleX, 0.f, 1.f, 0.f);
        mSimpleShader.setShaderHandles(projMat, model, mSTMatrix);
        mSimpleShader.setRotateMat(mRotateMat);

        // One call draws all 8256 vertices as a single strip across every band.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, PRIMITIVE_NUM);
        GlUtils.checkGlError(TAG);

    }

    @Override
    public void setNewViewPort(int[] mViewPortInfo){
        // Copies as many ints as the argument holds. Fewer than four leave the rest unchanged, and
        // more than four make arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(mViewPortInfo,0,this.tmpViewPortInfo,0,mViewPortInfo.length);
    }

    protected void updateLPParams(){
        // A zero height gives an infinite ratio, or NaN when the width is also zero.
        float ratio = (float)mSurfaceWidth/(float)mSurfaceHeight;

        Matrix.setIdentityM(mPrspctvProjMat, 0);
        Matrix.perspectiveM(mPrspctvProjMat, 0, 80.0f / mScale, ratio, 0.1f, 10f);
    }
}
