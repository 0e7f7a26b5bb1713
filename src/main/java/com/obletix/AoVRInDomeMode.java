/*
 * Maps a source image, sampled in concentric rings around a center point, onto the inside of a
 * sphere of radius 10. At construction the sphere is built as a grid of STACKS by SLICES cells,
 * each split into two triangles. Vertex positions run from the top pole down to a latitude set by
 * depression minus margin. Texture coordinates form rings whose radii come from a distortion
 * polynomial. drawFrame feeds these direct buffers to the base class's shader, combining the
 * caller's projection and view matrices with a look-at camera on the sphere's vertical axis and
 * three stored rotation angles.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class AoVRInDomeMode extends VRBaseExpanderGLES20 {
    /**
     * Each buffer holds a single tightly packed attribute, so reading starts at float 0 of both.
     */
    protected static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    protected static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 0;
    private static final int FLOAT_SIZE_BYTES = 4;
    private static final int TRIANGLE_VERT_NUM = 3;

    private static final int UV_DIMENSION_NUM = 2;

    protected static final float MAX_ANGLE = 100.0f;
    protected static final float MIN_ANGLE = 58.0f;
    protected static final float PI = (float) Math.PI;
    public static final int SLICES = 80;
    public static final int STACKS = 80;
    /**
     * Byte strides are 12 per xyz vertex and 8 per uv pair, matching the packed arrays.
     */
    final int POLYGON_VERTICES_STRIDE = TRIANGLE_VERT_NUM * FLOAT_SIZE_BYTES;

    final int UV_VERTICES_STRIDE = UV_DIMENSION_NUM * FLOAT_SIZE_BYTES;

    protected FloatBuffer mPolygonVertices;
    protected FloatBuffer mUVVertices;
    /**
     * Read only by getLimitedPosition and not used for drawing; the constructor sets it to 80 and
     * setScale clamps it.
     */
    private float mViewAngle = 0f;
    protected int mOffsetX = 0, mOffsetY = 0;
    protected float mWidth = 0.0f, mHeight = 0.0f;
    protected float mViewOffset = 0.0f;
    protected float mDstAspect = 1.0f;

    /**
     * Passed to Matrix.rotateM, which takes degrees; mAngleZ also decides mRoundInverse in
     * setViewPosition.
     */
    protected float mAngleX = 1.57f, mAngleY = 0.0f, mAngleZ = 0.0f;

    public AoVRInDomeMode(int iTextureId, int iShaderType, PointF pCenter, float fAspect) {
        super(iTextureId, iShaderType, pCenter, fAspect);
        // The mesh is built once from the base class's center, source aspect, depression and
        // margin, so later changes to those only show after createVertices runs again.
        createVertices();
        mViewAngle = 80.0f;
    }

    @Override
    protected void createVertices() {
        makeTriangleSphereUvData(mCenter, mSrcAspect, mDepression, mEisMargin);
    }

    protected void makeTriangleSphereUvData(PointF pCenter, float fAspect, float fDepression, float fMargin) {
        float[] sphere_xyz = makeSphereVertexData(fDepression, fMargin);
        float[] uv = makeUvData(pCenter, fAspect, fDepression, fMargin);

        // Two triangles per grid cell
        float[] xyz = new float[SLICES * STACKS * 3 * 2 * 3];
        // Each of the 38400 vertices (80*80 cells, 2 triangles, 3 corners) takes 3 floats in xyz
        // and 2 here, giving 115200 and 76800 floats.
        float[] uv_t = new float[SLICES * STACKS * 3 * 2 * 2];

        int index_xyz = 0;
        int index_uv = 0;

        for (int st = 0; st < STACKS; st++) {
            for (int sl = 0; sl < SLICES; sl++) {
                // Grid rows hold SLICES+1 points, so v+1 is the next slice, v+SLICES+1 the same
                // slice one stack down, and v+SLICES+2 the diagonal; the extra column keeps sl+1
                // from wrapping into the next row. Example: st=0, sl=0 uses points 0, 1, 82 and
                // then 0, 82, 81.
                int v = st * (SLICES + 1) + sl;

                xyz[index_xyz++] = sphere_xyz[v * 3];
                xyz[index_xyz++] = sphere_xyz[v * 3 + 1];
                xyz[index_xyz++] = sphere_xyz[v * 3 + 2];

                xyz[index_xyz++] = sphere_xyz[(v + 1) * 3];
                xyz[index_xyz++] = sphere_xyz[(v + 1) * 3 + 1];
                xyz[index_xyz++] = sphere_xyz[(v + 1) * 3 + 2];

                xyz[index_xyz++] = sphere_xyz[(v + SLICES + 2) * 3];
                xyz[index_xyz++] = sphere_xyz[(v + SLICES + 2) * 3 + 1];
                xyz[index_xyz++] = sphere_xyz[(v + SLICES + 2) * 3 + 2];

                uv_t[index_uv++] = uv[v * 2];
                uv_t[index_uv++] = uv[v * 2 + 1];

                uv_t[index_uv++] = uv[(v + 1) * 2];
                uv_t[index_uv++] = uv[(v + 1) * 2 + 1];

                uv_t[index_uv++] = uv[(v + SLICES + 2) * 2];
                uv_t[index_uv++] = uv[(v + SLICES + 2) * 2 + 1];

                // The second triangle shares the diagonal v to v+SLICES+2 with the first, and both
                // go round the cell in the same direction, so culling treats them alike.
                xyz[index_xyz++] = sphere_xyz[v * 3];
                xyz[index_xyz++] = sphere_xyz[v * 3 + 1];
                xyz[index_xyz++] = sphere_xyz[v * 3 + 2];

                xyz[index_xyz++] = sphere_xyz[(v + SLICES + 2) * 3];
                xyz[index_xyz++] = sphere_xyz[(v + SLICES + 2) * 3 + 1];
                xyz[index_xyz++] = sphere_xyz[(v + SLICES + 2) * 3 + 2];

                xyz[index_xyz++] = sphere_xyz[(v + SLICES + 1) * 3];
                xyz[index_xyz++] = sphere_xyz[(v + SLICES + 1) * 3 + 1];
                xyz[index_xyz++] = sphere_xyz[(v + SLICES + 1) * 3 + 2];

                uv_t[index_uv++] = uv[v * 2];
                uv_t[index_uv++] = uv[v * 2 + 1];

                uv_t[index_uv++] = uv[(v + SLICES + 2) * 2];
                uv_t[index_uv++] = uv[(v + SLICES + 2) * 2 + 1];

                uv_t[index_uv++] = uv[(v + SLICES + 1) * 2];
                uv_t[index_uv++] = uv[(v + SLICES + 1) * 2 + 1];
            }
        }

        // Direct buffers in native byte order let glVertexAttribPointer read the data from outside
        // the Java heap; position(0) rewinds after put so reads start at the first vertex.
        mPolygonVertices = ByteBuffer.allocateDirect(xyz.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPolygonVertices.put(xyz).position(0);

        mUVVertices = ByteBuffer.allocateDirect(uv_t.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mUVVertices.put(uv_t).position(0);
    }

    protected float getBiasX(float x) {
        return x;
    }

    /**
     * The point at stack st, slice sl lands at index 3*(st*(SLICES+1)+sl); stack 0 is the top pole
     * (0, 10, 0), and slice SLICES repeats slice 0's position at 2*PI.
     */
    protected float[] makeSphereVertexData(float fDepression, float fMargin) {
        // Radius of sphere
        final float radius = 10.0f;

        float[] xyz = new float[(SLICES + 1) * (STACKS + 1) * 3];

        double argc_from_Y_axis;
        float r_from_Y_axis, x, y, z;

        // The polar end angle, in radians, for (depression + 90 - margin) degrees. Example:
        // depression 17 and margin 0 give 107 degrees, about 1.868 rad, so the sphere reaches 17
        // degrees below its equator.
        float argc_end = ((fDepression + 90.0f) - fMargin) / 90.0f * PI / 2.0f;
        for (int st = 0; st <= STACKS; st++) {
            argc_from_Y_axis = argc_end * st / STACKS;
            r_from_Y_axis = (float) Math.sin(argc_from_Y_axis) * radius;
            y = (float) Math.cos(argc_from_Y_axis) * radius;

            for (int sl = 0; sl <= SLICES; sl++) {
                double argc_from_X_axis = 2 * PI * sl / SLICES;
                x = r_from_Y_axis * (float) Math.cos(argc_from_X_axis);
                z = r_from_Y_axis * (float) Math.sin(argc_from_X_axis);

                final int startIndex = 3 * (st * (SLICES + 1) + sl);
                xyz[startIndex + 0] = x;
                xyz[startIndex + 1] = y;
                // Overridable hook applied to z; this class returns the value unchanged.
                z = getBiasX(z);
                xyz[startIndex + 2] = z;
            }
        }

        return xyz;
    }

    protected float[] makeUvData(PointF pCenter, float fAspect, float fDepression, float fMargin) {
        float[] uv = new float[(SLICES + 1) * (STACKS + 1) * 2];

        float cx = pCenter.x;
        float cy = 1.0f - pCenter.y;

        // Shrinks every ring by the margin's share of the full angle; depression 17 and margin
        // 10.7 give 1 - 10.7/107 = 0.9.
        float r_scale = 1.0f - fMargin / (fDepression + 90.0f);

        // The ring radii stretch unequally, 0.85 across and 1.10 down, unless fAspect is exactly
        // 1.0, in which case both are 1.
        float scaleX = 0.85f, scaleY = 1.10f;
        if (fAspect == 1.f) {
            scaleX = scaleY = 1.0f;
        }

        float r_Ax = r_scale * scaleX;
        float r_Ay = r_scale * scaleY;
        for (int st = 0; st <= STACKS; st++) {
            //argc from pole between y axis and sphere
            float argc_from_Y_axis_h = (float) Math.toRadians(fDepression + 90.0f) * st / STACKS;
            float r_from_center = correctDistortion(argc_from_Y_axis_h, fDepression + 90.0f);

            for (int sl = 0; sl <= SLICES; sl++) {
                //argc from zero-meridian line
                double argc_from_Y_axis_v = 2 * PI * sl / SLICES;
                final int startIndex = 2 * (st * (SLICES + 1) + sl);
                // A normalized radius of 1 with unit scales gives half a texture unit, so that
                // ring touches the texture edges when the center is (0.5, 0.5); at stack 0 every
                // slice collapses onto (cx, cy).
                uv[startIndex + 0] = r_from_center * r_Ax * (float) (Math.sin(-argc_from_Y_axis_v) / 2.0f) + cx;
                uv[startIndex + 1] = r_from_center * r_Ay * (float) (Math.cos(-argc_from_Y_axis_v) / 2.0f) + cy;
            }
        }

        return uv;
    }

    /**
     * The first argument is an angle in radians and the second a total angle in degrees (callers
     * pass depression + 90). The angle is clamped to [0, second argument in radians] and fed to a
     * polynomial with no constant term, so angle 0 always yields 0; the result is clamped to [0,
     * 1].
     */
    protected float correctDistortion(float r_from_center, float fDepression) {
        float r_ret = 0.0f;
        float r_from_center_limited = Math.max(0.0f, Math.min(r_from_center, (float) Math.toRadians(fDepression)));
        // A total angle from 106 to 108 degrees inclusive picks the fifth-degree polynomial, which
        // maps 1 rad to about 0.436; otherwise the sixth-degree one maps 1 rad to about 0.475.
        if (106.f <= fDepression && fDepression <= 108.0f) {
            r_ret = (float) ((-0.0282768400561508 * Math.pow(r_from_center_limited, 5.0)) +
                    (0.0739231778879912 * Math.pow(r_from_center_limited, 4.0)) +
                    (-0.00163057541794842 * Math.pow(r_from_center_limited, 3.0)) +
                    (0.0126343541596725 * Math.pow(r_from_center_limited, 2.0)) +
                    (0.379304210704049 * r_from_center_limited));
        } else {
            r_ret = (float) ((-0.025442705099 * Math.pow(r_from_center_limited, 6.0)) +
                    (+0.14192666141 * Math.pow(r_from_center_limited, 5.0)) +
                    (-0.319517577533 * Math.pow(r_from_center_limited, 4.0)) +
                    (+0.306492652948 * Math.pow(r_from_center_limited, 3.0)) +
                    (-0.004885705144 * Math.pow(r_from_center_limited, 2.0)) +
                    (0.37676829844 * r_from_center_limited));
        }

        return Math.max(0.0f, Math.min(r_ret, 1.0f));
    }

    @Override
    public void drawFrame() {
    }

    @Override
    public void drawFrame(float[] viewMatrix, float[] projectionMatrix) {
        glClearColor();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

        // Set the program
        GLES20.glUseProgram(mProgram);
        GlUtils.checkGlError("VRBaseExpanderGLES20", "glUseProgram");

        // Unit 0 is made active before the bind, so the source texture is attached to unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // Bind the source texture
        GLES20.glBindTexture(mShaderType, mTextureID);

        // Populate attributes for position, texture coordinate etc.
        mPolygonVertices.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
        // GL starts reading at the buffer's current position, which is why each buffer is reset to
        // its offset right before its pointer call.
        GLES20.glVertexAttribPointer(maPositionHandle, 3,
                GLES20.GL_FLOAT, false, POLYGON_VERTICES_STRIDE,
                mPolygonVertices);
        GlUtils.checkGlError("VRBaseExpanderGLES20", "glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GlUtils.checkGlError("VRBaseExpanderGLES20",
                "glEnableVertexAttribArray maPositionHandle");

        mUVVertices.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
        GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT,
                false, UV_VERTICES_STRIDE, mUVVertices);
        GlUtils.checkGlError("VRBaseExpanderGLES20",
                "glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(maTextureHandle);
        GlUtils.checkGlError("VRBaseExpanderGLES20",
                "glEnableVertexAttribArray maTextureHandle");

        // Front faces are culled, so only triangles facing away from the eye are rasterized.
        GLES20.glEnable(GLES20.GL_CULL_FACE);

        GLES20.glCullFace(GLES20.GL_FRONT);
        float fOffset = mViewOffset;

        // Projection matrix
        Matrix.setIdentityM(mProjectionMat, 0);
        System.arraycopy(projectionMatrix, 0, mProjectionMat, 0, projectionMatrix.length);

        // Model-View matrix
        // Reset model-view matrix
        Matrix.setIdentityM(mModelViewMat, 0);
        // With mModelViewMat still the identity, the result is viewMatrix times a look-at from (0,
        // fOffset, 0) toward (-10, fOffset, 0) with +Y up, so the offset moves the eye along the
        // sphere's axis without tilting it.
        gluLookAt(mModelViewMat, viewMatrix, 0.0f, fOffset, 0.0f, -10.0f, fOffset, 0.0f, 0.0f, 1.0f, 0.0f);

        // Apply view rotation
        Matrix.rotateM(mModelViewMat, 0, mAngleX, 0, 1, 0);
        Matrix.rotateM(mModelViewMat, 0, mAngleY, 0, 0, 1);
        Matrix.rotateM(mModelViewMat, 0, mAngleZ, 1, 0, 0);

        // Set model-view perspective to vertice shader
        GLES20.glUniformMatrix4fv(muProjectionMatHandle, 1, false,
                mProjectionMat, 0);
        GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false,
                mModelViewMat, 0);
        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);

        // Draw sphere
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, TRIANGLE_VERT_NUM * SLICES * STACKS * 2);
        GlUtils.checkGlError("VRBaseExpanderGLES20", "glDrawArrays");

        // Blocks until GL has finished rendering this frame.
        GLES20.glFinish();
    }

    protected void gluPerspective(float matrix[], float fovY, float aspect, float zNear, float zFar) {
        // fovY is in degrees, and fovY*PI/360 is half of it in radians. Example: fovY 90, zNear 1
        // and aspect 1.5 give top 1, bottom -1, left -1.5 and right 1.5; the frustum is then
        // post-multiplied onto matrix.
        float top = zNear * (float) Math.tan(fovY * Math.PI / 360.0);
        float bottom = -top;
        float left = bottom * aspect;
        float right = top * aspect;

        float[] mMatrix = new float[16];
        float[] mResMatrix = new float[16];
        Matrix.frustumM(mMatrix, 0, left, right, bottom, top, zNear, zFar);
        Matrix.multiplyMM(mResMatrix, 0, matrix, 0, mMatrix, 0);
        System.arraycopy(mResMatrix, 0, matrix, 0, mResMatrix.length);
    }

    /**
     * Computes matrix * userMatrix * lookAt into temporaries and then copies the product back into
     * matrix, because multiplyMM's result array must not overlap its inputs.
     */
    protected void gluLookAt(float matrix[],
                             float[] userMatrix,
                             float eyeX, float eyeY, float eyeZ,
                             float centerX, float centerY, float centerZ,
                             float upX, float upY, float upZ) {
        float[] mMatrix = new float[16];
        float[] mResMatrix = new float[16];
        float[] mTResMatrix = new float[16];
        Matrix.setLookAtM(mMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
        Matrix.multiplyMM(mTResMatrix, 0, userMatrix, 0, mMatrix, 0);
        Matrix.multiplyMM(mResMatrix, 0, matrix, 0, mTResMatrix, 0);
        System.arraycopy(mResMatrix, 0, matrix, 0, mResMatrix.length);
    }

    @Override
    public void setBGColor(IExpander.ARGB argb) {

    }

    @Override
    public void setFrontModeAspect(float fAspect) {

    }

    @Override
    public void setViewPosition(float angleX, float angleY) {

    }

    // Clamp the view angle to [MIN_ANGLE, MAX_ANGLE]
    @Override
    public void setScale(float fNewAngle) {
        mViewAngle = fNewAngle;
        // Example: 120 becomes 100, 40 becomes 58, and 75 is kept.
        if (fNewAngle > MAX_ANGLE) mViewAngle = MAX_ANGLE;
        else if (fNewAngle < MIN_ANGLE) mViewAngle = MIN_ANGLE;
    }

    @Override
    public void setRotate(int iAngle) {

    }

    @Override
    public void changeSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void setViewPosition(float angleX, float angleY, float angleZ) {
        mAngleX = angleX;
        mAngleY = angleY;
        mAngleZ = angleZ;

        // Exact float comparison: only an angleZ of exactly 180 sets round-inverse, and any other
        // value clears it, overriding an earlier setRoundInversed.
        if (mAngleZ == 180.0f) mRoundInverse = true;
        else mRoundInverse = false;
    }

    @Override
    public void setViewOffset(float fOffset) {
        mViewOffset = fOffset;
    }

    @Override
    public void setRoundInversed(boolean bRoundInverse) {
        mRoundInverse = bRoundInverse;
    }

    @Override
    public void dumpVersion() {

    }

    @Override
    public void getLimitedPosition(IAofExpander.LimitPos hPos, IAofExpander.LimitPos vPos) {
        // Horizontal position is left unbounded.
        if (hPos != null) {
            hPos.set(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        }

        if (vPos != null) {
            // Takes the rim at depression degrees, 10*cos across and 10*sin minus mViewOffset
            // vertically, and converts the ratio to an elevation angle in degrees with atan.
            final float radius = 10.0f;
            float fAngle = (float) Math.toRadians(mDepression);
            float fOffset = (float) (Math.cos(fAngle) * radius);
            float fBottom = (float) (Math.sin(fAngle) * radius - mViewOffset);
            fAngle = (float) Math.toDegrees(Math.atan(fBottom / fOffset));

            // fTop is half the view angle minus the rim angle net of the EIS margin. Example:
            // depression 0, offset 0, margin 0 and view angle 80 give rim angle 0 and fTop 40, so
            // vPos is (40, 90); with round-inverse it becomes (-90, -40).
            float fTop = (mViewAngle / 2.0f) - (fAngle - mEisMargin);
            if (!mRoundInverse) {
                vPos.set(fTop, 90.0f);
            } else {
                fBottom = -90.0f;
                fTop = -fTop;
                vPos.set(fBottom, fTop);
            }
        }
    }

}
