/*
 * Draws one texture with OpenGL ES 2.0, either as a flat full-screen quad or as a textured sphere
 * mesh, choosing the path by mSphereType. Mode 0 draws the quad through SimpleShader with an
 * orthographic projection. Mode 1 draws the sphere through SimpleShader with a perspective
 * projection, and modes 2 and 3 draw it through LittlePlanetShader with an identity projection and
 * setType true or false. The public constructor builds fixed matrices and calls createVertices,
 * which fills direct float buffers for both meshes and compiles both shaders. The drawFrame
 * overloads with bodies dispatch to renderEquirectangular or renderSphere, and the bitmap overload
 * sets mForFile so those methods bind mOSObjID. changeSize, setScale and setCurrentEffect
 * recompute the perspective matrix and little-planet radius through updateLPParams.
 */
package com.obletix;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class VrEqRectExpanderGLES20 extends VRBaseExpanderGLES20 {
    public static final String TAG = "VrEqRectExpanderGLES20";
    public static final String VERSION = "160311.0";

    /**
     * The sphere mesh has SQUARE_NUM_X longitude steps and SQUARE_NUM_Y latitude bands.
     */
    protected static final int SQUARE_NUM_X = 128;
    protected static final int SQUARE_NUM_Y = 32;
    /**
     * The quad is four vertices drawn as a triangle strip, which gives two triangles.
     */
    protected static final int RECT_PRIMITIVE_NUM = 4;
    /**
     * Sphere strip vertex count: each of the 32 bands emits a top and a bottom vertex for each of
     * 129 columns (0 to 128 inclusive, so the seam closes), giving 129 * 32 * 2 = 8256.
     */
    protected static final int PRIMITIVE_NUM = (SQUARE_NUM_X + 1) * SQUARE_NUM_Y * 2;
    protected static final int SIZE_OF_FLOAT = 4;
    /**
     * Byte stride of one position vertex: 3 floats of 4 bytes, so 12.
     */
    protected static final int POLYGON_VERTICES_STRIDE = SIZE_OF_FLOAT * 3;
    protected static final int DIMENSION_NUM = 3;

    /**
     * Byte stride of one UV vertex: 2 floats of 4 bytes, so 8.
     */
    protected static final int UV_VERTICES_STRIDE = SIZE_OF_FLOAT * 2;
    protected static final int UV_DIMENSION_NUM = 2;

    /**
     * Render path for drawFrame: 0 flat quad, 1 perspective sphere, 2 and 3 little-planet sphere.
     * Any other value draws nothing, though glFinish still runs.
     */
    protected int mSphereType = 0;
    /**
     * True only during drawFrame(x, y, id). It makes the render methods bind mOSObjID and set
     * uForFile to 1.
     */
    protected boolean mForFile = false;

    /**
     * Zoom factor from setScale. It divides the perspective field of view and drives the
     * little-planet radius in updateLPParams.
     */
    protected float mScale = 1.0f;
    /**
     * Degrees from setViewPosition(x, y). Only renderSphere uses them, as rotations about Y and X.
     */
    protected float mAngleX = 0.0f;
    protected float mAngleY = 0.0f;

    protected FloatBuffer mRectPolyVtx = null;
    protected FloatBuffer mRectUVVtx = null;
    protected FloatBuffer mSpherePolyVtx = null;
    protected FloatBuffer mSphereUVVtx = null;

    protected SimpleShader mSimpleShader = null;
    protected LittlePlanetShader mLPShader = null;

    /**
     * Cloned as the starting model matrix on every render, and used directly as the projection for
     * modes 2 and 3.
     */
    protected float[] mIdentityMat = new float[16];
    protected float[] mOrthProjMat = new float[16];
    /**
     * Stays identity until updateLPParams rebuilds it.
     */
    protected float[] mPrspctvProjMat = new float[16];

    protected VrEqRectExpanderGLES20(
            int id,
            int textureID
    ) {
        super(id, textureID, new PointF(0.0f, 0.0f), 2.0f);
    }


    public VrEqRectExpanderGLES20(
            int shaderType,
            int index,
            int textureID
    ) {
        super(index, textureID, new PointF(0.0f, 0.0f), 2.0f);
        mSphereType = shaderType;

        Matrix.setIdentityM(mIdentityMat, 0);

        Matrix.setIdentityM(mOrthProjMat, 0);
        // The box spans -1..1 in x and y, matching the quad's corners, so the quad fills the
        // viewport. Near and far are passed as 10 and -10 in that order.
        Matrix.orthoM(
                mOrthProjMat,
                0,
                -1.0f,
                1.0f,
                -1.0f,
                1.0f,
                10.0f,
                -10.0f
        );

        Matrix.setIdentityM(mPrspctvProjMat, 0);
        Matrix.setIdentityM(mSTMatrix, 0);
        // Flips V: a y scale of -1 (column-major index 5) plus a y translation of 1 (index 13)
        // maps v to 1 - v, so 0 becomes 1 and 1 becomes 0.
        mSTMatrix[5] = -1.0f;
        mSTMatrix[13] = 1.0f;

        // The other constructors don't call this, so their shaders stay null unless
        // setCurrentEffect creates them, and drawFrame returns early.
        createVertices();
    }


    protected VrEqRectExpanderGLES20(
            int id,
            int textureID,
            PointF pos,
            float scale
    ) {
        super(id, textureID, pos, scale);
    }


    @Override
    protected void createVertices() {
        setViewMode(mViewMode);
        createSphereVertices();
        createRectVertices();
        // Each shader gets the current effect before createProgram, the same order
        // setCurrentEffect uses. mShaderType is also the target later passed to glBindTexture.
        mSimpleShader = new SimpleShader();
        mSimpleShader.setCurrentEffect(mCurrentEffect);
        mSimpleShader.createProgram(mShaderType);
        mLPShader = new LittlePlanetShader();
        mLPShader.setCurrentEffect(mCurrentEffect);
        mLPShader.createProgram(mShaderType);
    }

    @Override
    public boolean drawFrame(int id) {
        // getRotateMatrix fills rmat for the given id. A false result skips drawing and returns
        // false, while missing shaders return true with nothing drawn.
        float[] rmat = new float[16];
        if (getRotateMatrix(id, rmat) == false) {
            return false;
        }

        if (mSimpleShader == null) {
            return true;
        }
        if (mLPShader == null) {
            return true;
        }

        switch (mSphereType) {
            case 0:
                renderEquirectangular(rmat);
                break;

            case 1:
                renderSphere(
                        mSimpleShader,
                        mPrspctvProjMat,
                        rmat
                );
                break;

            case 2:
                mLPShader.setType(true);
                renderSphere(
                        mLPShader,
                        mIdentityMat,
                        rmat
                );
                break;

            case 3:
                mLPShader.setType(false);
                renderSphere(
                        mLPShader,
                        mIdentityMat,
                        rmat
                );
                break;
        }
        // Blocks until all issued GL commands have completed.
        GLES20.glFinish();

        return true;
    }

    @Override
    public void drawFrame(
            float[] views,
            float[] rmats
    ) {
    }

    @Override
    public void drawFrame() {
        // Same dispatch as drawFrame(int), but with no rotate matrix, so null reaches each
        // shader's setRotateMat.
        if (mSimpleShader == null) {
            return;
        }
        if (mLPShader == null) {
            return;
        }

        switch (mSphereType) {
            case 0:
                renderEquirectangular(null);
                break;

            case 1:
                renderSphere(
                        mSimpleShader,
                        mPrspctvProjMat,
                        null
                );
                break;

            case 2:
                mLPShader.setType(true);
                renderSphere(
                        mLPShader,
                        mIdentityMat,
                        null
                );
                break;

            case 3:
                mLPShader.setType(false);
                renderSphere(
                        mLPShader,
                        mIdentityMat,
                        null
                );
                break;
        }
        GLES20.glFinish();
    }


    @Override
    public Bitmap drawFrame(
            int x,
            int y,
            int id
    ) {
        // The flag is raised only around the base call. No try/finally surrounds it, so an
        // exception there leaves mForFile true.
        mForFile = true;
        Bitmap bitmap = super.drawFrame(x, y, id);
        mForFile = false;
        return bitmap;
    }


    @Override
    public synchronized void changeSize(int x, int y) {
        super.changeSize(x, y);
        // updateLPParams reads mSurfaceWidth and mSurfaceHeight, so it runs after the base call.
        updateLPParams();
    }

    @Override
    public synchronized void setScale(float s) {
        mScale = s;
        // Doesn't call the base setScale. updateLPParams uses mLPShader unconditionally, so the
        // shader must already exist.
        updateLPParams();
    }

    @Override
    public void setViewOffset(float x) {
    }

    @Override
    public void setViewPosition(float x, float y, float z) {
    }

    @Override
    public void setCurrentEffect(String name) {
        this.mCurrentEffect = name;
        // Builds new shader objects for the new effect. updateLPParams then pushes the radius and
        // aspect into the fresh little-planet shader.
        mSimpleShader = new SimpleShader();
        mSimpleShader.setCurrentEffect(mCurrentEffect);
        mSimpleShader.createProgram(mShaderType);
        mLPShader = new LittlePlanetShader();
        mLPShader.setCurrentEffect(mCurrentEffect);
        mLPShader.createProgram(mShaderType);
        updateLPParams();
    }

    @Override
    public void setViewPosition(
            float x,
            float y
    ) {
        // Only stored here. renderSphere reads these at the next draw, and renderEquirectangular
        // ignores them.
        mAngleX = x;
        mAngleY = y;
    }

    @Override
    public void setRotate(int id) {
        Log.i(TAG,"setRotate isn't supported for EqRectExpander");
    }

    @Override
    public void setFrontModeAspect(float aspect) {
        Log.i(TAG,"setFrontModeAspect isn't supported for EqRectExpander");
    }

    @Override
    public void getLimitedPosition(
            IAofExpander.LimitPos pos1,
            IAofExpander.LimitPos pos2
    ) {
        // Reports no limit in either direction; a null argument is skipped.
        if (pos1 != null) {
            pos1.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        }
        if (pos2 != null) {
            pos2.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        }
    }


    @Override
    public void dumpVersion() {
        Log.i(TAG,"ver:"+VERSION);
    }

    /**
     * Degree-based helpers used by createSphereVertices.
     */
    private float sin(float degree) {
        return (float) Math.sin(Math.toRadians((double) degree));
    }

    private float cos(float degree) {
        return (float) Math.cos(Math.toRadians((double) degree));
    }

    protected void createSphereVertices() {
        // Latitude runs from 90 down to -90 in 32 steps of -5.625 degrees. Longitude runs 0..360
        // in steps of 360/128 = 2.8125 degrees.
        float[] cdata = new float[SQUARE_NUM_Y * 2 * (SQUARE_NUM_X + 1) * DIMENSION_NUM];
        int cptr = 0;
        // UV array is sized like the coordinate array; only its first part is filled
        float[] uvdata = new float[SQUARE_NUM_Y * 2 * (SQUARE_NUM_X + 1) * DIMENSION_NUM];
        int uvptr = 0;
        float lat = 90.0f;
        float unit = -180.0f / SQUARE_NUM_Y;
        float lon = 0.0f;
        float unit2 = 360.0f / SQUARE_NUM_X;
        for (int y = 0; y < SQUARE_NUM_Y; ++y) {
            // sin and cos of the band's upper latitude; after lat advances, the same pair for its
            // lower latitude.
            float top = sin(lat);
            float st = cos(lat);
            lat += unit;
            float bottom = sin(lat);
            float sb = cos(lat);
            // Longitude restarts at 0 for every band, so each band is a full ring.
            lon = 0.0f;
            for (int x = 0; x <= SQUARE_NUM_X; ++x) {
                // top
                cdata[cptr++] = -st * cos(lon);
                // The point is (-cos(lat)cos(lon), -sin(lat), -cos(lat)sin(lon)), a unit-sphere
                // point with every axis negated. At lat 90, lon 0 it gives y = -1, so the first
                // band starts at y = -1.
                cdata[cptr++] = -top;
                cdata[cptr++] = -st * sin(lon);
                // u = x/128 and v = y/32 map the texture linearly over longitude and latitude.
                // Column 128 repeats column 0's position but with u = 1, so the texture wraps
                // without a seam.
                uvdata[uvptr++] = (float) x / (float) SQUARE_NUM_X;
                uvdata[uvptr++] = (float) y / (float) SQUARE_NUM_Y;

                // bottom
                cdata[cptr++] = -sb * cos(lon);
                cdata[cptr++] = -bottom;
                cdata[cptr++] = -sb * sin(lon);
                uvdata[uvptr++] = (float) x / (float) SQUARE_NUM_X;
                uvdata[uvptr++] = (float) (y + 1) / (float) SQUARE_NUM_Y;
                lon += unit2;
            }
        }
        // A direct, native-order buffer lets GL read the floats. The position resets to 0 after
        // put so drawing starts at the first vertex.
        mSpherePolyVtx = ByteBuffer
                .allocateDirect(cdata.length * SIZE_OF_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mSpherePolyVtx.put(cdata).position(0);
        mSphereUVVtx = ByteBuffer
                .allocateDirect(uvdata.length * SIZE_OF_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mSphereUVVtx.put(uvdata).position(0);
    }

    protected void createRectVertices() {
        // Corners are ordered (1,-1), (1,1), (-1,-1), (-1,1), so a four-vertex strip covers the
        // whole -1..1 square.
        float[] cdata = {
                1.0f, -1.0f, 0.0f,
                1.0f, 1.0f, 0.0f,
                -1.0f, -1.0f, 0.0f,
                -1.0f, 1.0f, 0.0f
        };

        mRectPolyVtx = ByteBuffer
                .allocateDirect(cdata.length * SIZE_OF_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mRectPolyVtx.put(cdata).position(0);

        // One UV pair per corner in the same order; for example, corner (1,-1) gets (1,0).
        float[] uv = {
                1.0f, 0.0f,
                1.0f, 1.0f,
                0.0f, 0.0f,
                0.0f, 1.0f

        };
        mRectUVVtx = ByteBuffer
                .allocateDirect(uv.length * SIZE_OF_FLOAT)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        mRectUVVtx.put(uv).position(0);
    }


    /**
     * Draws the 8256-vertex sphere strip with the given shader and projection. Sequence: choose
     * the target framebuffer, set viewport, clear, bind attributes and texture, build the model
     * matrix, then draw.
     */
    private void renderSphere(
            AoiShader shader,
            float[] proj,
            float[] rmat
    ) {
        // program drawing
        int program = shader.getProgram();
        GLES20.glUseProgram(program);
        AoiGlUtil.checkGlError(TAG, "glUseProgram");

        // buffer setting
        int ufogHandle = GLES20.glGetUniformLocation(
                program,
                "uForFile"
        );
        if (mForFile) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);
            AoiGlUtil.checkGlError(TAG);

            GLES20.glUniform1f(
                    ufogHandle,
                    1.0f
            );
            AoiGlUtil.checkGlError(TAG);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            AoiGlUtil.checkGlError(TAG);

            GLES20.glUniform1f(
                    ufogHandle,
                    0.0f
            );
            AoiGlUtil.checkGlError(TAG);
        }

        // viewport
        GLES20.glViewport(
                0,
                0,
                mSurfaceWidth,
                mSurfaceHeight
        );
        AoiGlUtil.checkGlError(TAG);

        // data drawing
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT
                | GLES20.GL_STENCIL_BUFFER_BIT);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glClearColor(
                0.0f,
                0.0f,
                0.0f,
                1.0f
        );
        AoiGlUtil.checkGlError(TAG);

        int _PositionHandle = shader.getPosition();
        // An attribute is bound only when the shader reports a non-negative handle; a negative
        // handle skips it.
        if (_PositionHandle >= 0 &&
                mSpherePolyVtx != null) {
            GLES20.glEnableVertexAttribArray(_PositionHandle);
            AoiGlUtil.checkGlError(TAG);
            GLES20.glVertexAttribPointer(
                    _PositionHandle,
                    DIMENSION_NUM,
                    GLES20.GL_FLOAT,
                    false,
                    POLYGON_VERTICES_STRIDE,
                    mSpherePolyVtx.position(0)
            );
            AoiGlUtil.checkGlError(TAG);
        }

        int _TexCoordHandle = shader.getTexture();
        if (_TexCoordHandle >= 0 &&
                mRectUVVtx != null) {
            GLES20.glEnableVertexAttribArray(_TexCoordHandle);
            AoiGlUtil.checkGlError(TAG);
            GLES20.glVertexAttribPointer(
                    _TexCoordHandle,
                    UV_DIMENSION_NUM,
                    GLES20.GL_FLOAT,
                    false,
                    UV_VERTICES_STRIDE,
                    mSphereUVVtx.position(0)
            );
            AoiGlUtil.checkGlError(TAG);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        AoiGlUtil.checkGlError(TAG, "glActiveTexture GL_TEXTURE0");

        GLES20.glDisable(GLES20.GL_CULL_FACE);
        AoiGlUtil.checkGlError(TAG);

        GLES20.glBindTexture(mShaderType, mTextureID);
        AoiGlUtil.checkGlError(TAG);

        // Cloning keeps mIdentityMat unchanged. An optional 180-degree roll about Z for
        // isInverse() comes first, then -mAngleY about X and mAngleX about Y. rotateM
        // post-multiplies, so the last rotation reaches the vertices first.
        float[] tmp = mIdentityMat.clone();
        if (isInverse() == true) {
            Matrix.rotateM(
                    tmp,
                    0,
                    180.0f,
                    0.0f,
                    0.0f,
                    1.0f
            );
        }
        Matrix.rotateM(
                tmp,
                0,
                -mAngleY,
                1.0f,
                0.0f,
                0.0f
        );
        Matrix.rotateM(
                tmp,
                0,
                mAngleX,
                0.0f,
                1.0f,
                0.0f
        );

        shader.setShaderHandles(
                proj,
                tmp,
                mSTMatrix
        );

        // The rotate matrix is passed through the concrete shader type; for any other shader type
        // it is not passed.
        if (shader instanceof SimpleShader) {
            ((SimpleShader) shader).setRotateMat(rmat);
        } else if (shader instanceof LittlePlanetShader) {
            ((LittlePlanetShader) shader).setRotateMat(rmat);
        }

        // Draws all 8256 sphere vertices as one strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, PRIMITIVE_NUM);
        AoiGlUtil.checkGlError(TAG);

        // Resets uForFile after an offscreen draw; the on-screen path already set it to 0.
        if (mForFile) {
            GLES20.glUniform1f(
                    ufogHandle,
                    0.0f
            );
            AoiGlUtil.checkGlError(TAG);
        }
    }


    /**
     * Follows the same sequence as renderSphere, but draws the four-vertex quad with SimpleShader
     * and the orthographic matrix. It applies no view angles.
     */
    private void renderEquirectangular(
            float[] rmat
    ) {
        // program drawing
        int program = mSimpleShader.getProgram();
        GLES20.glUseProgram(program);
        AoiGlUtil.checkGlError(TAG, "glUseProgram");

        // buffer setting
        int ufogHandle = GLES20.glGetUniformLocation(
                program,
                "uForFile"
        );
        if (mForFile) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);
            AoiGlUtil.checkGlError(TAG);

            GLES20.glUniform1f(
                    ufogHandle,
                    1.0f
            );
            AoiGlUtil.checkGlError(TAG);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            AoiGlUtil.checkGlError(TAG);

            GLES20.glUniform1f(
                    ufogHandle,
                    0.0f
            );
            AoiGlUtil.checkGlError(TAG);
        }

        // viewport
        GLES20.glViewport(
                0,
                0,
                mSurfaceWidth,
                mSurfaceHeight
        );
        AoiGlUtil.checkGlError(TAG);

        // data drawing
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                | GLES20.GL_DEPTH_BUFFER_BIT
                | GLES20.GL_STENCIL_BUFFER_BIT);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glClearColor(
                0.0f,
                0.0f,
                0.0f,
                1.0f
        );
        AoiGlUtil.checkGlError(TAG);

        int _PositionHandle = mSimpleShader.getPosition();
        if (_PositionHandle >= 0 &&
                mRectPolyVtx != null) {
            GLES20.glEnableVertexAttribArray(_PositionHandle);
            AoiGlUtil.checkGlError(TAG);
            GLES20.glVertexAttribPointer(
                    _PositionHandle,
                    DIMENSION_NUM,
                    GLES20.GL_FLOAT,
                    false,
                    POLYGON_VERTICES_STRIDE,
                    mRectPolyVtx.position(0)
            );
            AoiGlUtil.checkGlError(TAG);
        }

        int _TexCoordHandle = mSimpleShader.getTexture();
        if (_TexCoordHandle >= 0 &&
                mRectUVVtx != null) {
            GLES20.glEnableVertexAttribArray(_TexCoordHandle);
            AoiGlUtil.checkGlError(TAG);
            GLES20.glVertexAttribPointer(
                    _TexCoordHandle,
                    UV_DIMENSION_NUM,
                    GLES20.GL_FLOAT,
                    false,
                    UV_VERTICES_STRIDE,
                    mRectUVVtx.position(0)
            );
            AoiGlUtil.checkGlError(TAG);
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        AoiGlUtil.checkGlError(TAG, "glActiveTexture GL_TEXTURE0");

        GLES20.glDisable(GLES20.GL_CULL_FACE);
        AoiGlUtil.checkGlError(TAG);

        GLES20.glBindTexture(mShaderType, mTextureID);
        AoiGlUtil.checkGlError(TAG);

        float tmp[] = mIdentityMat.clone();
        if (isInverse() == true) {
            Matrix.rotateM(
                    tmp,
                    0,
                    180.0f,
                    0.0f,
                    0.0f,
                    1.0f
            );
        }

        mSimpleShader.setShaderHandles(
                mOrthProjMat,
                tmp,
                mSTMatrix
        );
        // rmat is null when called from the no-argument drawFrame.
        mSimpleShader.setRotateMat(
                rmat
        );

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, RECT_PRIMITIVE_NUM);
        AoiGlUtil.checkGlError(TAG);

        if (mForFile) {
            GLES20.glUniform1f(
                    ufogHandle,
                    0.0f
            );
            AoiGlUtil.checkGlError(TAG);
        }
    }


    protected void updateLPParams() {
        // Aspect is width over height; a zero height gives infinity or NaN.
        float aspect = (float) mSurfaceWidth / (float) mSurfaceHeight;
        Matrix.setIdentityM(mPrspctvProjMat, 0);
        // The vertical field of view is 80/mScale degrees, e.g. 40 degrees at scale 2.
        Matrix.perspectiveM(
                mPrspctvProjMat,
                0,
                80.0f / mScale,
                aspect,
                0.1f,
                10.0f
        );
        double b;
        double c;
        // Outside mode 3 the angle shrinks as scale grows. At mScale 0.5 the divisor is 1, so the
        // full constant applies; at 2.0 the divisor is 2, halving it. Below 0.5, Math.pow of a
        // negative base to 2.5 returns NaN.
        if (mSphereType != 3) {
            float fovy;
            fovy = (float) (2.96705972839036 / (float) (Math.pow((double) (mScale - 0.5f), 2.5) / Math.pow(1.5, 2.5) + 1.0));
            // b depends only on aspect: at aspect 1, b = sqrt(2), about 1.414.
            b = Math.sqrt(1.0 / (double) (aspect * aspect) + 1.0);
            c = Math.tan(fovy / 2.0);
        } else {
            float s = mScale;
            double degree;
            if (aspect < 1.0f) {
                // In portrait the scale is doubled before the same falloff, and a smaller base
                // angle is used.
                s *= 2.0f;
                degree = 143.13;
            } else {
                degree = 153.13;
            }
            // The base angle is in degrees and is converted to radians before dividing by the zoom
            // falloff.
            float fovy = (float) (degree / 180.0 * 3.141592653589793 / (float) (Math.pow((double) (s - 0.5f), 2.5) / Math.pow(1.5, 2.5) + 1.0));
            // b is the shorter side over the longer, e.g. 0.5 for both 2.0 and 0.5 aspect. Here it
            // is paired with sin instead of tan.
            b = Math.min((double) aspect, 1.0 / (double) aspect);
            c = Math.sin(fovy / 2.0);
        }
        // radius = b / c: a wider half-angle makes c larger and the radius smaller.
        float radius = (float) (b / c);
        mLPShader.setParameters(
                radius,
                aspect
        );
    }
}
