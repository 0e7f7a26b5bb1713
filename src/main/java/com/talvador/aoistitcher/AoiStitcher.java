/*
 * Turns two fisheye source images into one stitched panorama with OpenGL ES 2.0, then draws it on
 * screen or saves it. onSurfaceCreated must run first on the GL thread. It picks the lens
 * compensation curve and half field of view, allocates the offscreen targets, creates both shader
 * programs, and builds a mesh whose texture coordinates trace each sample through the lens curve.
 * setSrcImages then uploads the two bitmaps and derives white balance gains for each source. Each
 * drawFrame warps every source through that mesh into its own framebuffer texture, composites both
 * into one offscreen texture, and draws that onto the surface; saveImage reads the offscreen
 * texture back into a JPEG.
 */
package com.talvador.aoistitcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Iterator;

/*
 * GL rendering class for fish eye images
 */
public class AoiStitcher {

    public static final String VERSION = "0.0.1.0";
    public static final String TAG = "AoiStitcher";

    // Compensated lens type
    public static final int LENS_DV136 = 0;
    public static final int LENS_DV138 = 1;

    // View type
    public static final int VIEW_TYPE_HORIZON = 0;
    public static final int VIEW_TYPE_VERTICAL = 1;

    /**
     * Value of the GL_TEXTURE_EXTERNAL_OES target, which GLES20 does not define; createSurface
     * stores it in mShaderType for the OES case.
     */
    protected static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

    public static final int SHADER_2D = 0;
    public static final int SHADER_OES = 1;

    // square num of polygon = (SQUARE_NUM_X * SQUARE_NUM_Y)
    protected static final int SQUARE_NUM_X = 128;
    protected static final int SQUARE_NUM_Y = 32;

    protected static final int POLYGON_VERTICES_STRIDE = 3 * 4;    // 3 values * 4 Bytes
    protected static final int UV_VERTICES_STRIDE = 2 * 4;         //2 values * 4 Bytes
    protected static final int UVA_VERTICES_STRIDE = 3 * 4;        //3 values * 4 Bytes
    protected static final int UV_DIMENSION_NUM = 2; // Num of UV direction
    protected static final int UVA_DIMENSION_NUM = UV_DIMENSION_NUM + 1;    // angle
    protected static final int DIMENSION_NUM = 3;
    protected static final float UV_CENTER = 0.5f;
    protected static final int SRC_NUM = 2;

    // vertices of the triangle strips: (SQUARE_NUM_X + 1) * 2 per row
    protected static final int PRIMITIVE_NUM = (SQUARE_NUM_X + 1) * SQUARE_NUM_Y * 2;
    protected static final int RECT_PRIMITIVE_NUM = 4;
    protected static final int INVALID_SHADER = -1;
    protected static final int SIZE_OF_FLOAT = 4;

    /**
     * Set in the constructor so that -1..1 in x and y fills the viewport; every pass draws with
     * it.
     */
    protected float[] mProjectionMat = new float[16];
    /**
     * Passed only by renderToSurface; the constructor makes it t' = 1 - t, so t 0 becomes 1 and t
     * 1 becomes 0.
     */
    protected float[] mSTMatrix = new float[16];
    /**
     * Never changed after the constructor, so it stays identity and stands in for model and
     * texture matrices; renderToSurface clones it rather than editing it.
     */
    protected float[] mIdentityMat = new float[16]; // Mat for moving
    /**
     * After createSurface this holds a GL target enum (GL_TEXTURE_2D, GL_TEXTURE_EXTERNAL_OES or
     * INVALID_SHADER), not a SHADER_ constant; initialize hands it to both shader programs.
     */
    protected int mShaderType = SHADER_2D;          // two(2D) or external(GL_OES)
    /**
     * Texture name behind the SurfaceTexture returned by onSurfaceCreated.
     */
    protected int mOESTexID = 0;
    /**
     * Offscreen framebuffer, its colour texture and its depth renderbuffer, all sized to mOutSz;
     * renderToBuffer composites into it, while renderToSurface and saveImage read from it.
     */
    protected int mOSObjID = 0;
    protected int mOSTexID = 0;
    protected int mOSDepthID = 0;
    protected Size mSurfaceSz = new Size();
    protected Size mOutSz = new Size();
    protected Size mSrcSz = new Size();
    protected FloatBuffer mPolyVtx = null;      //Polygon(Shaped like lense) vertices
    protected FloatBuffer mUVVtx = null;        //UV vertices
    protected FloatBuffer mRectPolyVtx = null;  //Rect polygon vertices
    protected FloatBuffer mRectUVVtx = null;    //Rect UV vertices
    /**
     * Half field of view in degrees from the lens compensation; calcPos converts it to radians and
     * setVerticalWVP divides it by 180.
     */
    protected float mViewAngle = 0.0f;
    protected boolean mUnitedTex = false;
    protected boolean mInitialized = false;
    /**
     * One entry per source: index 0 is the front image (bmp0) and index 1 the rear image (bmp1).
     * Framebuffer i has texture i and depth buffer i attached.
     */
    protected int[] mSrcTexIDs = new int[SRC_NUM];
    protected int[] mFBObjIDs = new int[SRC_NUM];
    protected int[] mFBTexIDs = new int[SRC_NUM];
    protected int[] mFBDepthIDs = new int[SRC_NUM];
    protected SimpleShader mSimpleShader = null;
    protected EqRectShader mEqRectShader = null;
    protected ColorMatching mColorMatching = new ColorMatching();
    protected int mMaxTexSz = 0;
    protected int mViewType = -1;
    protected int mLensType = -1;
    protected boolean mRotated = false;
    protected ILensCompensation mLensCompensation = null;
    /**
     * Gains filled by setSrcImages; row i belongs to source i and is stored in blue, green, red
     * order.
     */
    protected float[][] mWhiteBalance = new float[2][3];

    /*
     * constructor
     */
    public AoiStitcher() {
        Matrix.setIdentityM(mIdentityMat, 0);
        Matrix.setIdentityM(mProjectionMat, 0);
        // Maps -1..1 in x and y onto the viewport; every mesh and quad vertex lies at z 0.
        Matrix.orthoM(mProjectionMat, 0, -1.0f, 1.0f, -1.0f, 1.0f, 10, -10);
        Matrix.setIdentityM(mSTMatrix, 0);

        // The matrix is column-major: element 5 scales t and element 13 adds to it, giving t' = -t
        // + 1, a vertical flip of the texture coordinate.
        mSTMatrix[5] = -1.0f;
        mSTMatrix[13] = 1.0f;
    }

    /*
     * Get display transfer matrix for surface texture
     */
    public float[] getSTMatrix() {
        return mSTMatrix;
    }

    /*
     * Dump versions of this lib
     */
    public void dumpVersion() {
        Log.i(TAG, "ver:" + VERSION);
    }

    /*
     * Get max size of texture available
     */
    public int getMaxTexSz() {
        return mMaxTexSz;
    }

    /*
     * Set view type
     * [in] viewType : view type
     * [in] rotated : rotated or not
     */
    public void setViewType(int viewType, boolean rotated) {
        mViewType = viewType;
        mRotated = rotated;

        // Any other view type leaves the previous mesh in place. Both builders call
        // correctDistortion, so initialize must have set mLensCompensation and mViewAngle first.
        switch (mViewType) {
        case VIEW_TYPE_HORIZON:
            createHorizonVertices();
            break;
        case VIEW_TYPE_VERTICAL:
            createVerticalVertices();
            break;
        }

        // The full-screen quad does not depend on the view type, yet it is rebuilt on every call.
        createRectVertices();
    }

    /**
     * Set output size of GL buffer
     * [in] w : GL buffer width
     * [in] h : GL buffer height
     */
    public void setOutputSize(int w, int h) {
        // mOutSz must be set first, because createOffScreenObj sizes its texture and depth buffer
        // from it rather than from arguments.
        mOutSz.set(w, h);

        createOffScreenObj();
        createFBTexture(w, h);
        createFBDepthBuf(w, h);
        // createFBObj attaches the textures and depth buffers made by the two calls above, so it
        // must come last.
        createFBObj();
    }

    /***
     * Set source images to make stitched image
     * [in] bmp0 : bitmap src 0
     * [in] bmp1 : bitmap src 1
     */
    public void setSrcImages(Bitmap bmp0, Bitmap bmp1) {
        mUnitedTex = false;

        Bitmap[] bmps = {bmp0, bmp1};

        // Texture names from an earlier call are deleted before new names are generated.
        GLES20.glDeleteTextures(mSrcTexIDs.length, mSrcTexIDs, 0);
        // glDeleteTextures ignores zero names, so on the first call or after terminate the delete
        // above does nothing and only new names are generated.
        GLES20.glGenTextures(mSrcTexIDs.length, mSrcTexIDs, 0);
        AoiGlUtil.checkGlError(TAG, "texImage2D mSrcTexIDs");
        for (int i = 0; i < mSrcTexIDs.length; i++) {
            bindTexture(GLES20.GL_TEXTURE_2D, mSrcTexIDs[i]);
            // Each bitmap goes into the texture at the same index, so bmp0 feeds the front pass
            // and bmp1 the rear pass.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmps[i], 0);
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        // Only the first bitmap's size is recorded, although each bitmap is uploaded at its own
        // size.
        mSrcSz.set(bmp0.getWidth(), bmp0.getHeight());

        // Color matching mode 1 is chosen only for LENS_DV138. Any other lens type, including the
        // unset -1, gives mode 0, so the lens type must already be set, as onSurfaceCreated does.
        boolean is138 = LENS_DV136 != mLensType && (LENS_DV138 == mLensType);
        mColorMatching.initialize(bmp0, bmp1, is138 ? 1 : 0);
        ColorMatching.RGB[] rgb = new ColorMatching.RGB[2];
        mColorMatching.getValue(rgb);
        // rgb[0] and rgb[1] are read as the gains for source 0 and source 1; renderToTextures
        // applies row 0 to the front pass and row 1 to the rear pass.
        for (int i = 0; i < mWhiteBalance.length; i++) {
            mWhiteBalance[i][0] = rgb[i].b;
            mWhiteBalance[i][1] = rgb[i].g;
            mWhiteBalance[i][2] = rgb[i].r;
        }
    }

    /**
     * Set surface size of UI
     * [in] w : GL buffer width of UI
     * [in] h : GL buffer height of UI
     */
    public void onSurfaceChanged(int w, int h) {
        mSurfaceSz.set(w, h);
    }

    /**
     * Call it when surface created
     * [in] shaderType : shader type(2D or OES)
     * [in] lensType : type of lens
     * [in] viewType : type of view(horizon/vertical)
     * [in] rotated : rotated or not
     * [in] outWidth : width of output image
     * [in] outHeight : height of output image
     */
    public SurfaceTexture onSurfaceCreated(
        int shaderType, int lensType, int viewType, boolean rotated, int outWidth, int outHeight) {
        // Stored first because initialize and the color matching in setSrcImages both read it.
        mLensType = lensType;

        IntBuffer buf = IntBuffer.allocate(1);
        // The limit is only stored for getMaxTexSz; nothing here checks output or bitmap sizes
        // against it.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, buf);
        mMaxTexSz = buf.get(0);

        SurfaceTexture st = createSurface(shaderType);
        // An unknown shader type makes createSurface return null. mInitialized then stays false,
        // drawFrame does nothing and no GL objects are built. initialize must precede setViewType,
        // because the mesh builders read the lens curve it sets.
        mInitialized = (null != st);
        if (mInitialized) {
            initialize(outWidth, outHeight);
            setViewType(viewType, rotated);
        }

        return st;
    }

    /**
     * Initialize
     * [in] outWidth : width of output buffer
     * [in] outHeight : height of output buffer
     */
    public void initialize(int outWidth, int outHeight) {
        boolean is138;
        // The default branch shares the DV136 case, so any unrecognized lens type gets the DV136
        // curve.
        switch (mLensType) {
        case LENS_DV136:
        default:
            mLensCompensation = new LensCompensation136();
            is138 = false;
            break;
        case LENS_DV138:
            mLensCompensation = new LensCompensation138();
            is138 = true;
            break;
        }
        mViewAngle = (float) mLensCompensation.getHalfFOV();

        setOutputSize(outWidth, outHeight);

        // The shader gets the same 1/0 lens flag as the color matching, and both programs use the
        // target chosen in createSurface.
        mEqRectShader = new EqRectShader(is138 ? 1 : 0);
        mEqRectShader.createProgram(mShaderType);
        mSimpleShader = new SimpleShader();
        mSimpleShader.createProgram(mShaderType);

        mInitialized = true;
    }

    /**
     * Terminate
     */
    public void terminate() {
        // Needs initialize to have run, because the shader programs are read without a null check.
        // Every stored name is reset to 0, so later create calls do not delete names already
        // released here.
        AoiGlUtil.deleteFrameBuffer(mOSObjID);
        mOSObjID = 0;

        AoiGlUtil.deleteRenderBuf(mOSDepthID);
        mOSDepthID = 0;

        AoiGlUtil.deleteTexture(mOSTexID);
        mOSTexID = 0;

        for (int i = 0; i < SRC_NUM; i++) {
            AoiGlUtil.deleteTexture(mSrcTexIDs[i]);
            mSrcTexIDs[i] = 0;

            AoiGlUtil.deleteFrameBuffer(mFBObjIDs[i]);
            mFBObjIDs[i] = 0;

            AoiGlUtil.deleteTexture(mFBTexIDs[i]);
            mFBTexIDs[i] = 0;

            AoiGlUtil.deleteRenderBuf(mFBDepthIDs[i]);
            mFBDepthIDs[i] = 0;
        }

        GLES20.glDeleteProgram(mSimpleShader.getProgram());
        mSimpleShader = null;
        GLES20.glDeleteProgram(mEqRectShader.getProgram());
        mEqRectShader = null;

        mInitialized = false;
    }

    /**
     * Draw frame to each render src
     */
    public void drawFrame() {
        if (!mInitialized) {
            return;
        }

        // Order matters: the per-source textures must be filled before the composite reads them,
        // and the composite must exist before the surface pass samples mOSTexID.
        renderToTextures();
        renderToBuffer();
        renderToSurface();

        // Blocks until all GL commands finish, so the offscreen texture is complete when drawFrame
        // returns.
        GLES20.glFinish();
    }

    /**
     * Save displayed image to path
     * [in] path : path of image file
     * [in] context : context used to reach the media store
     */
    public void saveImage(String path, Context context) throws IOException {
        // To save stitched image from offscreen
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);

        // One int per pixel, since GL_RGBA with GL_UNSIGNED_BYTE is four bytes; for example 1920 x
        // 960 needs 1843200 ints.
        int pixData[] = new int[(mOutSz.width * mOutSz.height)];
        IntBuffer intBufData = IntBuffer.wrap(pixData);
        intBufData.position(0);

        // With four bytes per pixel every row length is a multiple of 4, so this alignment adds no
        // padding between rows.
        GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
        GLES20.glReadPixels(0, 0, mOutSz.width, mOutSz.height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBufData);

        // The ints are read as packed colours and stored with the RGB_565 config, which keeps no
        // alpha channel.
        Bitmap mBitmap = Bitmap.createBitmap(pixData, mOutSz.width, mOutSz.height, Bitmap.Config.RGB_565);

        // From API level 29 the image is inserted through MediaStore on the first external volume,
        // under a relative path inside the Pictures directory, and only the file name is taken
        // from path. Older releases write straight to path.
        if (Build.VERSION.SDK_INT >= 29) {
            Log.i(TAG, "Use 10 Features, Android Version: 29");

            File file = new File(path);
            String filename = file.getName();
            // Current time in milliseconds, used both as a suffix of the description and as the
            // date-taken value.
            String STD_TIMEZONE_NAME = String.valueOf(System.currentTimeMillis());

            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Images.ImageColumns.DESCRIPTION, filename + STD_TIMEZONE_NAME);
            // getName already has no separator, so lastIndexOf returns -1 and substring(0) keeps
            // the whole name.
            cv.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName().substring(file.getName().lastIndexOf("/") + 1));
            cv.put(MediaStore.Images.ImageColumns.DATE_TAKEN, STD_TIMEZONE_NAME);
            cv.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            cv.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + "PIXPRO Image".toLowerCase() + "/Temp");
            Log.i(TAG, "jar path = " + Environment.DIRECTORY_PICTURES + "/" + "PIXPRO Image".toLowerCase() + "/Temp");

            // Only the first volume name the iterator yields is used.
            Iterator<String> iterator = MediaStore.getExternalVolumeNames(context).iterator();

            Uri url = null;
            if (iterator.hasNext()) {
                url = MediaStore.Images.Media.getContentUri(iterator.next());
            }

            ContentResolver resolver = context.getContentResolver();
            Uri taUri = resolver.insert(url, cv);
            // The stream writes into the new media row; both branches write the bitmap as JPEG at
            // quality 100.
            OutputStream outputStream = resolver.openOutputStream(taUri);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } else {
            File imageFile = new File(path);
            FileOutputStream os = new FileOutputStream(imageFile);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
        }

        // Restore to normal
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Create surface
     * [in] shaderType : shader type(2D or OES)
     */
    private SurfaceTexture createSurface(int shaderType) {
        dumpVersion();
        // Starts as INVALID_SHADER, so any shaderType other than SHADER_2D or SHADER_OES returns
        // null below before a texture is generated.
        mShaderType = INVALID_SHADER;
        switch (shaderType) {
        case SHADER_2D:
            mShaderType = GLES20.GL_TEXTURE_2D;
            break;
        case SHADER_OES:
            mShaderType = GL_TEXTURE_EXTERNAL_OES;
            break;
        }

        if (INVALID_SHADER == mShaderType) {
            return null;
        }

        final int[] selTex = new int[1];
        // The previous texture is released first, so repeated onSurfaceCreated calls keep just one
        // such texture.
        AoiGlUtil.deleteTexture(mOESTexID);
        GLES20.glGenTextures(1, selTex, 0);
        AoiGlUtil.checkGlError(TAG, "glGenTextures mOESTexID");
        mOESTexID = selTex[0];
        bindTexture(mShaderType, mOESTexID);

        // The SurfaceTexture streams frames into mOESTexID, and the caller owns the returned
        // object.
        SurfaceTexture st = new SurfaceTexture(mOESTexID);

        return st;
    }

    /**
     * Horizon Model 
     */
    private void createHorizonVertices() {
        // Each row spans 2/32 = 0.0625 in y and has 129 columns 2/128 = 0.015625 apart in x. Every
        // column emits a bottom and a top vertex, and every UVA record holds u, v and an angle in
        // degrees.
        float[] polyVtx = new float[PRIMITIVE_NUM * DIMENSION_NUM];
        float[] uvaVtx = new float[PRIMITIVE_NUM * UVA_DIMENSION_NUM];

        boolean isUp2Down;
        float baseX;
        float baseY;
        float pos;
        int startX;
        int endX;
        int incX;
        int px_idx = 0;
        int px_uva_idx = 0;
        {
            baseX = 1.0f;
            baseY = -1.0f;
            isUp2Down = true;
        }
        CalcPosParam calcPosParam = new CalcPosParam();
        // x of ±1 becomes ±180 degrees for calcPos's first argument, and y of ±1 becomes ∓90
        // degrees for its second; the mesh centre (0, 0) gives (0, 0), which calcPos maps onto the
        // lens axis.
        final float MAXLAT = (float) Math.toRadians(180.0);
        final float MAXLON = -(float) Math.toRadians(90.0);
        for (int y = 0; y < SQUARE_NUM_Y; y++) {
            pos = baseX;
            // baseY is raised before use, so it marks the row's top edge; the bottom edge is baseY
            // - 0.0625, and row 0 spans -1 to -0.9375.
            baseY += (2.0f / SQUARE_NUM_Y);
            // Even rows walk x from +1 to -1 and odd rows from -1 back to +1. Each row thus begins
            // where the previous one ended, and the strip never jumps across the mesh.
            if (isUp2Down) {
                startX = 0;
                endX = SQUARE_NUM_X;
                incX = 1;
            } else {
                startX = SQUARE_NUM_X;
                endX = 0;
                incX = -1;
            }

            // Inclusive bounds give 129 columns, one more than the 128 squares, so the row's far
            // edge is emitted too.
            for (int x = startX; (incX > 0) ? (x <= endX) : (x >= endX); x += incX) {
                // Bottom vertex first, then top, so the strip alternates between the two edges of
                // the row.
                polyVtx[px_idx++] = pos;
                polyVtx[px_idx++] = baseY - (2.0f / SQUARE_NUM_Y);
                polyVtx[px_idx++] = 0.0f;
                calcPos(MAXLAT * pos, MAXLON * (baseY - (2.0f / SQUARE_NUM_Y)), calcPosParam);
                // calcPos returns u and v in -1..1 scaled by the lens curve, and 0.5 + 0.5 * u
                // maps that onto texture 0..1, so u 0 lands at the image centre.
                uvaVtx[px_uva_idx++] = UV_CENTER + calcPosParam.u * UV_CENTER;
                uvaVtx[px_uva_idx++] = UV_CENTER + calcPosParam.v * UV_CENTER;
                uvaVtx[px_uva_idx++] = calcPosParam.angle;

                polyVtx[px_idx++] = pos;
                polyVtx[px_idx++] = baseY;
                polyVtx[px_idx++] = 0.0f;
                calcPos(MAXLAT * pos, MAXLON * baseY, calcPosParam);
                uvaVtx[px_uva_idx++] = UV_CENTER + calcPosParam.u * UV_CENTER;
                uvaVtx[px_uva_idx++] = UV_CENTER + calcPosParam.v * UV_CENTER;
                uvaVtx[px_uva_idx++] = calcPosParam.angle;

                if (incX > 0) {
                    pos -= (2.0f / SQUARE_NUM_X);
                    calcPosParam.angle += (360.0f / SQUARE_NUM_X);
                } else {
                    pos += (2.0f / SQUARE_NUM_X);
                    calcPosParam.angle -= (360.0f / SQUARE_NUM_X);
                }
            }
            isUp2Down = !isUp2Down;
            if (isUp2Down) {
                baseX = 1.0f;
            } else {
                baseX = -1.0f;
            }
            calcPosParam.angle = isUp2Down ? 0.0f : 360.0f;
        }

        // Replaces mPolyVtx and mUVVtx with this mesh.
        createVBO(polyVtx, uvaVtx);
    }

    /**
     * Vertical Model 
     */
    private void createVerticalVertices() {
        // Same serpentine layout as the horizon mesh, but the texture coordinates are polar
        // coordinates on the fisheye circle. Column x gives the polar angle, and the row gives the
        // radius, from the lens edge at the bottom row to its centre at the top.
        float[] polyVtx = new float[PRIMITIVE_NUM * DIMENSION_NUM];
        float[] uvaVtx = new float[PRIMITIVE_NUM * UVA_DIMENSION_NUM];

        boolean isUp2Down;
        float baseX;
        float baseY;
        float startY;
        float endY;
        float startA = 1.0f;
        float endA;
        float distortion;
        float angle;
        int startX;
        int endX;
        int incX;
        int px_idx = 0;
        int px_uv_idx = 0;
        {
            baseX = 1.0f;
            baseY = -1.0f;

            isUp2Down = true;
        }
        for (int y = 0; y < SQUARE_NUM_Y; y++) {
            baseY += (2.0f / SQUARE_NUM_Y);

            // startA runs 1, 31/32, ..., 1/32 at each row's bottom edge, and endA lies 1/32 below
            // it, so the top row ends at normalized radius 0.
            endA = startA - 1.0f / SQUARE_NUM_Y;
            // Both row edges are passed through the lens curve, and the results scale the
            // unit-circle coordinates below, so the UV circle has radius 0.5 times the curve
            // value.
            distortion = correctDistortion(startA) * 1.0f;
            startY = startA;
            startA = endA;
            endY = correctDistortion(startA) * 1.0f;

            if (isUp2Down) {
                startX = 0;
                endX = SQUARE_NUM_X;
                incX = 1;
            } else {
                startX = SQUARE_NUM_X;
                endX = 0;
                incX = -1;
            }
            // The angle restarts at 0 on every row. Even rows count up 0..360 from x = +1 and odd
            // rows count down 0..-360 from x = -1, so each x gets the same direction in both; x =
            // 0 gets 180 and -180.
            angle = 0.0f;

            for (int x = startX; (incX > 0) ? (x <= endX) : (x >= endX); x += incX) {
                double radian = (float) Math.toRadians(0.0f + angle);

                final double u = 0.5f * Math.cos(radian);
                final double v = 0.5f * Math.sin(radian);

                polyVtx[px_idx++] = baseX;
                polyVtx[px_idx++] = baseY - (2.0f / SQUARE_NUM_Y);
                polyVtx[px_idx++] = 0.0f;
                // The bottom-edge vertex uses the row's outer radius, and the top-edge vertex
                // below uses the inner one.
                uvaVtx[px_uv_idx++] = ((float) u * distortion) + UV_CENTER;
                uvaVtx[px_uv_idx++] = ((float) v * distortion) + UV_CENTER;
                // Normalized radius times the half field of view, in degrees from the lens axis:
                // radius 1 at the bottom row gives mViewAngle, radius 0 at the top gives 0.
                uvaVtx[px_uv_idx++] = (startY * mViewAngle);

                polyVtx[px_idx++] = baseX;
                polyVtx[px_idx++] = baseY;
                polyVtx[px_idx++] = 0.0f;
                uvaVtx[px_uv_idx++] = ((float) u * endY) + UV_CENTER;
                uvaVtx[px_uv_idx++] = ((float) v * endY) + UV_CENTER;
                uvaVtx[px_uv_idx++] = endA * mViewAngle;

                if (incX > 0) {
                    baseX -= (2.0f / SQUARE_NUM_X);
                    angle += (360.0f / SQUARE_NUM_X);
                } else {
                    baseX += (2.0f / SQUARE_NUM_X);
                    angle -= (360.0f / SQUARE_NUM_X);
                }
            }
            isUp2Down = !isUp2Down;
            if (isUp2Down) {
                baseX = 1.0f;
            } else {
                baseX = -1.0f;
            }
        }

        createVBO(polyVtx, uvaVtx);
    }

    /**
     * Quad transform for both horizon passes: a 180 degree turn about X negates y. When mRotated,
     * two more 180 degree turns about X and Y cancel that y flip and negate x instead.
     */
    protected void setHorizontalWVP(float[] wvp) {
        final float ANGLE0 = 180.0f;

        Matrix.setIdentityM(wvp, 0);
        flipMatrix(false, wvp);
        if (mRotated) {
            Matrix.rotateM(wvp, 0, ANGLE0, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(wvp, 0, ANGLE0, 0.0f, 1.0f, 0.0f);
        }
    }

    /**
     * Quad transform for the vertical passes: flipV true puts the quad against the top edge and
     * false against the bottom, with the meaning swapped when mRotated is false.
     */
    private void setVerticalWVP(boolean flipV, float[] wvp) {
        if (!mRotated) {
            flipV = !flipV;
        }
        // Scales the quad height by the half field of view over 180. For 100 degrees this gives
        // 0.556, so each quad covers 1.11 of the 2-unit height and the two overlap by 0.22 in the
        // middle.
        final float scaleY = mViewAngle / 180.0f;
        final float ANGLE0 = 180;

        Matrix.setIdentityM(wvp, 0);

        // The 180 degree turn about Y mirrors x for both halves.
        flipMatrix(true, wvp);

        if (!flipV) {
            // Matrix calls post-multiply, so a vertex is scaled first, then turned, then moved: y
            // in [-s, s] is negated and shifted down by 1 - s, ending in [-1, 2s - 1].
            Matrix.translateM(wvp, 0, 0.0f, (scaleY - 1.0f), 0.0f);
            Matrix.rotateM(wvp, 0, ANGLE0, 1.0f, 0.0f, 0.0f);
            Matrix.rotateM(wvp, 0, ANGLE0, 0.0f, 1.0f, 0.0f);
        } else {
            // Without the turns, y in [-s, s] shifts up to [1 - 2s, 1].
            Matrix.translateM(wvp, 0, 0.0f, (1.0f - scaleY), 0.0f);
        }

        Matrix.scaleM(wvp, 0, 1.0f, scaleY, 1.0f);
    }

    private void createRectVertices() {
        // A four-vertex strip covers the whole -1..1 square. Each corner's texture coordinate
        // follows its position, so x 1 gives u 1 and y 1 gives v 1.
        final float rect_vertice_base[] = {
            1.0f, -1.0f, 0.0f,
            1.0f, 1.0f, 0.0f,
            -1.0f, -1.0f, 0.0f,
            -1.0f, 1.0f, 0.0f,
        };
        final float rect_uv_vertice_base[] = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
        };

        // glVertexAttribPointer needs direct, native-order buffers for client-side arrays, and
        // position(0) rewinds after put so drawing starts at the first vertex.
        mRectPolyVtx =
            ByteBuffer.allocateDirect(rect_vertice_base.length * SIZE_OF_FLOAT)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mRectPolyVtx.put(rect_vertice_base).position(0);

        mRectUVVtx =
            ByteBuffer.allocateDirect(rect_uv_vertice_base.length * SIZE_OF_FLOAT)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mRectUVVtx.put(rect_uv_vertice_base).position(0);
    }

    /**
     * Builds a unit direction from the two angles, applies fixed rotations, and measures the
     * direction's angle a from the lens axis and its azimuth. It then sets u = cos(azimuth) * d
     * and v = sin(azimuth) * d, where d is the lens curve at a / half FOV, and angle = a in
     * degrees.
     */
    private float calcPos(float lat, float lon, CalcPosParam param) {
        float angle[] = {0.0f, (float) Math.toRadians(180), (float) Math.toRadians(90)};

        float[] x = new float[3];
        float[] y = new float[3];
        float[] z = new float[3];
        // (0, 0) gives (0, 0, 1), and a first argument of 180 degrees gives (0, 0, -1).
        x[0] = (float) (-Math.cos(lon) * Math.sin(lat));
        y[0] = (float) Math.sin(lon);
        z[0] = (float) (Math.cos(lon) * Math.cos(lat));

        // A turn by angle[0] = 0 leaves x and z unchanged.
        x[1] = (float) Math.cos(angle[0]) * x[0] - (float) Math.sin(angle[0]) * z[0];
        y[1] = y[0];
        z[1] = (float) Math.sin(angle[0]) * x[0] + (float) Math.cos(angle[0]) * z[0];

        // The 180 degree turn negates x and y.
        x[2] = (float) Math.cos(angle[1]) * x[1] + (float) Math.sin(angle[1]) * y[1];
        y[2] = (float) Math.cos(angle[1]) * y[1] - (float) Math.sin(angle[1]) * x[1];
        z[2] = z[1];

        // Rotate around the X axis
        final float cos2 = (float) Math.cos(angle[2]);
        final float sin2 = (float) Math.sin(angle[2]);
        // The 90 degree turn makes rotY equal z[2], so the lens axis is the original z direction.
        float rotY = cos2 * y[2] + sin2 * z[2];
        float rotZ = cos2 * z[2] - sin2 * y[2];

        // Azimuth around the lens axis; for a point on the axis both terms are 0, and atan2 then
        // returns 0.
        float angh = (float) Math.atan2(rotZ, x[2]);
        // Angle from the axis: (0, 0, 1) gives 0 and (0, 0, -1) gives 180 degrees. Dividing by the
        // half field of view in radians makes the curve input 1 at its edge.
        float a = (float) Math.atan2((float) Math.sqrt(Math.pow(x[2], 2.0) + Math.pow(rotZ, 2.0)), rotY);
        float distortion = correctDistortion((float) (a / Math.toRadians(mViewAngle)));

        param.angle = (float) Math.toDegrees(a);
        param.u = (float) (Math.cos(angh) * distortion);
        param.v = (float) (distortion * Math.sin(angh));

        return distortion;
    }

    /*
     * Map a normalized position through the lens compensation curve
     */
    private float correctDistortion(float pos) {
        return (float) mLensCompensation.getValueFromPos(pos);
    }

    /**
     * No GL buffer object is made here: both arrays are copied into direct, native-order float
     * buffers that renderToTextures hands to glVertexAttribPointer.
     */
    private void createVBO(float[] polyVtx, float[] uvVtx) {
        mPolyVtx = ByteBuffer.allocateDirect(polyVtx.length * SIZE_OF_FLOAT)
                   .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPolyVtx.put(polyVtx).position(0);

        mUVVtx = ByteBuffer.allocateDirect(uvVtx.length * SIZE_OF_FLOAT)
                 .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mUVVtx.put(uvVtx).position(0);
    }

    /**
     * Attaches an RGBA texture and a 16-bit depth renderbuffer of mOutSz to a new framebuffer.
     * Each new name is generated while the old one still exists, so GL cannot return that same
     * name.
     */
    private void createOffScreenObj() {
        int[] selTex = new int[1];
        GLES20.glGenFramebuffers(1, selTex, 0);
        AoiGlUtil.checkGlError(TAG, "glGenRenderbuffers mOSObjID");

        AoiGlUtil.deleteFrameBuffer(mOSObjID);
        mOSObjID = selTex[0];

        GLES20.glGenTextures(1, selTex, 0);
        AoiGlUtil.checkGlError(TAG);
        AoiGlUtil.deleteTexture(mOSTexID);
        mOSTexID = selTex[0];
        // The texture is bound and allocated on GL_TEXTURE_2D, as the framebuffer attaches it
        // with that target.
        bindTexture(GLES20.GL_TEXTURE_2D, mOSTexID);

        // Assign image data
        GLES20.glTexImage2D(
            GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mOutSz.width, mOutSz.height, 0,
            GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        AoiGlUtil.checkGlError(TAG);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glGenRenderbuffers(1, selTex, 0);
        AoiGlUtil.checkGlError(TAG);
        AoiGlUtil.deleteRenderBuf(mOSDepthID);
        mOSDepthID = selTex[0];

        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mOSDepthID);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glRenderbufferStorage(
            GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, mOutSz.width, mOutSz.height);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

        // Allocate frame buffer
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);
        AoiGlUtil.checkGlError(TAG);

        // Bind color buf
        GLES20.glFramebufferTexture2D(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
            mOSTexID, 0);
        AoiGlUtil.checkGlError(TAG, "glFramebufferTexture2D mFBTexIDs");
        // Bind depth buf
        GLES20.glFramebufferRenderbuffer(
            GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
            mOSDepthID);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Allocates w x h RGBA storage with no initial data for each source target; renderToTextures
     * clears and refills them every frame.
     */
    private void createFBTexture(int w, int h) {
        final int texNum = mFBTexIDs.length;
        int[] selTex = new int[texNum];
        GLES20.glGenTextures(texNum, selTex, 0);

        for (int i = 0; i < texNum; i++) {
            AoiGlUtil.deleteTexture(mFBTexIDs[i]);
            mFBTexIDs[i] = selTex[i];
            bindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[i]);

            // Assign image data
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, w, h, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                AoiGlUtil.checkGlError(TAG, "glTexImage2D mFBTexIDs");
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * One 16-bit depth renderbuffer per source, the same size as the matching texture, so both
     * attachments of a framebuffer agree.
     */
    private void createFBDepthBuf(int w, int h) {
        final int texNum = mFBDepthIDs.length;
        int[] selTex = new int[texNum];
        GLES20.glGenRenderbuffers(texNum, selTex, 0);
        AoiGlUtil.checkGlError(TAG, "glGenRenderbuffers mFBDepthIDs");

        for (int i = 0; i < texNum; i++) {
            AoiGlUtil.deleteRenderBuf(mFBDepthIDs[i]);
            mFBDepthIDs[i] = selTex[i];

            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mFBDepthIDs[i]);
            AoiGlUtil.checkGlError(TAG, "glBindRenderbuffer mFBDepthIDs");
            GLES20.glRenderbufferStorage(
                GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, w, h);
                AoiGlUtil.checkGlError(TAG, "glRenderbufferStorage mFBDepthIDs");
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        }
    }

    /**
     * Attaches texture i and depth buffer i to framebuffer i, so createFBTexture and
     * createFBDepthBuf must have run first.
     */
    private void createFBObj() {
        int[] selTex = new int[SRC_NUM];
        GLES20.glGenFramebuffers(mFBObjIDs.length, selTex, 0);
        AoiGlUtil.checkGlError(TAG, "glGenFramebuffers mFBObjIDs");

        for (int i = 0; i < mFBObjIDs.length; i++) {
            AoiGlUtil.deleteFrameBuffer(mFBObjIDs[i]);
            mFBObjIDs[i] = selTex[i];

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBObjIDs[i]);
            AoiGlUtil.checkGlError(TAG, "glBindFramebuffer mFBObjIDs");

            // bind color buf
            GLES20.glFramebufferTexture2D(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                mFBTexIDs[i], 0);
                AoiGlUtil.checkGlError(TAG, "glFramebufferTexture2D mFBTexIDs");
            // bind depth buf
            GLES20.glFramebufferRenderbuffer(
                GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
                mFBDepthIDs[i]);
            AoiGlUtil.checkGlError(TAG, "glFramebufferRenderbuffer mFBDepthIDs");

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Non-mipmap minification and clamp-to-edge wrapping keep textures without mipmaps complete
     * under OpenGL ES 2.0, including non-power-of-two sizes.
     */
    private void bindTexture(int texTarget, int texId) {
        GLES20.glBindTexture(texTarget, texId);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        AoiGlUtil.checkGlError(TAG);
    }

    /**
     * The same mesh is drawn twice with EqRectShader, once per source into its own framebuffer.
     * The two draws differ only in source texture, white balance row and alpha type.
     */
    private void renderToTextures() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        AoiGlUtil.checkGlError(TAG, "glActiveTexture GL_TEXTURE0");

        GLES20.glUseProgram(mEqRectShader.getProgram());
        AoiGlUtil.checkGlError(TAG, "glUseProgram");
        mEqRectShader.setParameters(1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f);

        int idx = mEqRectShader.getPosition();
        if (idx >= 0 && null != mPolyVtx) {
            GLES20.glEnableVertexAttribArray(idx);
            AoiGlUtil.checkGlError(TAG, "glEnableVertexAttribArray " + "maPositionHandle");
            GLES20.glVertexAttribPointer(
                idx, DIMENSION_NUM, GLES20.GL_FLOAT, false, POLYGON_VERTICES_STRIDE,
                mPolyVtx.position(0));
            AoiGlUtil.checkGlError(TAG, "glVertexAttribPointer " + "maPosition");
        }

        // Texture coordinates read the first two floats of each three-float UVA record, and the
        // stride of 12 skips the angle.
        idx = mEqRectShader.getTexture();
        if (idx >= 0 && null != mUVVtx) {
            GLES20.glEnableVertexAttribArray(idx);
            AoiGlUtil.checkGlError(TAG, "glVertexAttribPointer " + "maTextureHandle");
            GLES20.glVertexAttribPointer(
                idx, UV_DIMENSION_NUM, GLES20.GL_FLOAT, false, UVA_VERTICES_STRIDE,
                mUVVtx.position(0));
            AoiGlUtil.checkGlError(TAG,"glEnableVertexAttribArray " + "maTextureHandle");
        }
        idx = mEqRectShader.getAngle();
        if (idx >= 0 && null != mUVVtx) {
            GLES20.glEnableVertexAttribArray(idx);
            AoiGlUtil.checkGlError(TAG);
            // position(2) points this attribute at the angle, the third float of each record. Each
            // glVertexAttribPointer call captures the buffer position when made, so the texture
            // pointer set above is not moved.
            GLES20.glVertexAttribPointer(
                idx, 1, GLES20.GL_FLOAT, false, UVA_VERTICES_STRIDE,
                mUVVtx.position(UVA_DIMENSION_NUM - 1));
            AoiGlUtil.checkGlError(TAG);
        }
        // Identity model and texture matrices suffice, because the mesh already spans -1..1 to
        // match the viewport.
        mEqRectShader.setShaderHandles(mProjectionMat, mIdentityMat, mIdentityMat);

        // front 2d texture
        mEqRectShader.setWBCoefficient(mWhiteBalance[0]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBObjIDs[0]);
        // The viewport is the output size, because the per-source textures were allocated at that
        // size.
        GLES20.glViewport(0, 0, mOutSz.width, mOutSz.height);
        GLES20.glClearColor(0.2f, 0.2f, 0.8f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        // set source tex
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSrcTexIDs[0]);
        AoiGlUtil.checkGlError(TAG, "glBindTexture mSrcTexIDs[0]");
        // Alpha type 1 for the front pass and 2 for the rear pass; renderToBuffer blends the
        // results by source alpha.
        mEqRectShader.setAlphaType(1);
        // PRIMITIVE_NUM vertices draw the whole serpentine mesh as one strip.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, PRIMITIVE_NUM);
        AoiGlUtil.checkGlError(TAG, "glDrawArrays");
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // rear 2d texture
        mEqRectShader.setWBCoefficient(mWhiteBalance[1]);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFBObjIDs[1]);
        GLES20.glViewport(0, 0, mOutSz.width, mOutSz.height);
        GLES20.glClearColor(0.2f, 0.8f, 0.2f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSrcTexIDs[1]);
        AoiGlUtil.checkGlError(TAG, "glBindTexture mSrcTexIDs[0]");
        mEqRectShader.setAlphaType(2);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, PRIMITIVE_NUM);
        AoiGlUtil.checkGlError(TAG, "glDrawArrays");
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        GLES20.glUseProgram(0);
    }

    /**
     * Render to surface
     */
    protected void renderToSurface() {
        // Draws the composite texture mOSTexID on the full-screen quad into the default
        // framebuffer, at surface size.
        GLES20.glUseProgram(mSimpleShader.getProgram());
        AoiGlUtil.checkGlError(TAG, "glUseProgram");

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, mSurfaceSz.width, mSurfaceSz.height);
        GLES20.glClearColor(0.2f, 0.2f, 0.8f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        int idx = mSimpleShader.getPosition();
        if (idx >= 0 && null != mRectPolyVtx) {
            GLES20.glEnableVertexAttribArray(idx);
            AoiGlUtil.checkGlError(TAG, "glEnableVertexAttribArray " + "maPositionHandle");
            GLES20.glVertexAttribPointer(
                idx, DIMENSION_NUM, GLES20.GL_FLOAT, false, POLYGON_VERTICES_STRIDE,
                mRectPolyVtx.position(0));
            AoiGlUtil.checkGlError(TAG, "glVertexAttribPointer " + "maPosition");
        }

        idx = mSimpleShader.getTexture();
        if (idx >= 0 && null != mRectUVVtx) {
            GLES20.glEnableVertexAttribArray(idx);
            AoiGlUtil.checkGlError(TAG, "glVertexAttribPointer " + "maTextureHandle");
            GLES20.glVertexAttribPointer(
                idx, UV_DIMENSION_NUM, GLES20.GL_FLOAT, false, UV_VERTICES_STRIDE,
                mRectUVVtx.position(0));
            AoiGlUtil.checkGlError(TAG, "glEnableVertexAttribArray " + "maTextureHandle");
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        AoiGlUtil.checkGlError(TAG, "glActiveTexture GL_TEXTURE0");


        // Culling is off, so the quad still draws when a flip reverses its winding.
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        // Set target texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOSTexID);

        // Both branches act the same on x and y. The Y turn negates x and z, then the Z turn
        // negates x and y, leaving only y negated, as the X turn does; (1, 1, 0) becomes (1, -1,
        // 0) either way.
        float[] wvp = mIdentityMat.clone();
        if (mViewType == VIEW_TYPE_VERTICAL) {
            flipMatrix(true, wvp);
            Matrix.rotateM(wvp, 0, 180.0f, 0.0f, 0.0f, 1.0f);
        } else {
            flipMatrix(false, wvp);
        }

        // Only this pass uses mSTMatrix, which flips t.
        mSimpleShader.setShaderHandles(mProjectionMat, wvp, mSTMatrix);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, RECT_PRIMITIVE_NUM);
    }

    /**
     * Composites the per-source textures into the offscreen framebuffer with alpha blending. The
     * front image fills the quad once, and the rear image is drawn twice, shifted one unit (half
     * the quad width) each way.
     */
    private void renderToBuffer() {
        GLES20.glUseProgram(mSimpleShader.getProgram());
        AoiGlUtil.checkGlError(TAG, "glUseProgram");

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);
        GLES20.glViewport(0, 0, mOutSz.width, mOutSz.height);
        GLES20.glClearColor(0.2f, 0.2f, 0.8f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);

        int idx = mSimpleShader.getPosition();
        if (idx >= 0 && null != mRectPolyVtx) {
            GLES20.glEnableVertexAttribArray(idx);
            AoiGlUtil.checkGlError(TAG, "glEnableVertexAttribArray " + "maPositionHandle");
            GLES20.glVertexAttribPointer(
                idx, DIMENSION_NUM, GLES20.GL_FLOAT, false, POLYGON_VERTICES_STRIDE,
                mRectPolyVtx.position(0));
            AoiGlUtil.checkGlError(TAG, "glVertexAttribPointer " + "maPosition");
        }

        idx = mSimpleShader.getTexture();
        if (idx >= 0 && null != mRectUVVtx) {
            GLES20.glEnableVertexAttribArray(idx);
            AoiGlUtil.checkGlError(TAG, "glVertexAttribPointer " + "maTextureHandle");
            GLES20.glVertexAttribPointer(
                idx, UV_DIMENSION_NUM, GLES20.GL_FLOAT, false, UV_VERTICES_STRIDE,
                mRectUVVtx.position(0));
            AoiGlUtil.checkGlError(TAG, "glEnableVertexAttribArray " + "maTextureHandle");
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        AoiGlUtil.checkGlError(TAG, "glActiveTexture GL_TEXTURE0");

        GLES20.glDisable(GLES20.GL_CULL_FACE);

        // Depth testing stays on after this method. All quads lie at z 0, and LEQUAL lets equal
        // depths pass, so later quads draw over earlier ones as blending allows.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);

        float[] wvp = new float[16];

        // A view type other than the two known leaves the offscreen buffer holding only the clear
        // colour.
        switch (mViewType) {
        case VIEW_TYPE_HORIZON:
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            setHorizontalWVP(wvp);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[0]);
            AoiGlUtil.checkGlError(TAG, "glBindTexture mFBTexIDs");
            mSimpleShader.setShaderHandles(mProjectionMat, wvp, mIdentityMat);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, RECT_PRIMITIVE_NUM);
            AoiGlUtil.checkGlError(TAG, "glDrawArrays");

            setHorizontalWVP(wvp);
            // translateM post-multiplies, so the shift runs along the quad's own x axis after the
            // turns.
            Matrix.translateM(wvp, 0, -1.0f, 0.0f, 0.0f);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[1]);
            AoiGlUtil.checkGlError(TAG, "glBindTexture mFBTexIDs");
            mSimpleShader.setShaderHandles(mProjectionMat, wvp, mIdentityMat);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, RECT_PRIMITIVE_NUM);
            AoiGlUtil.checkGlError(TAG, "glDrawArrays");
            // Adding +2 to the earlier -1 gives a net +1 for the second rear copy.
            Matrix.translateM(wvp, 0, 2.0f, 0.0f, 0.0f);
            mSimpleShader.setShaderHandles(mProjectionMat, wvp, mIdentityMat);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, RECT_PRIMITIVE_NUM);
            AoiGlUtil.checkGlError(TAG, "glDrawArrays");

            GLES20.glDisable(GLES20.GL_BLEND);
            break;

        case VIEW_TYPE_VERTICAL:
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // The front source uses flipV true and the rear false, so they sit against opposite
            // edges.
            setVerticalWVP(true, wvp);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[0]);
            AoiGlUtil.checkGlError(TAG, "glBindTexture mFBTexIDs");
            mSimpleShader.setShaderHandles(mProjectionMat, wvp, mIdentityMat);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, RECT_PRIMITIVE_NUM);
            AoiGlUtil.checkGlError(TAG, "glDrawArrays");

            setVerticalWVP(false, wvp);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFBTexIDs[1]);
            AoiGlUtil.checkGlError(TAG, "glBindTexture mFBTexIDs");
            Matrix.translateM(wvp, 0, 1.0f, 0.0f, 0.0f);
            mSimpleShader.setShaderHandles(mProjectionMat, wvp, mIdentityMat);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, RECT_PRIMITIVE_NUM);
            // Adding -2 to the earlier +1 gives a net -1 for the second rear copy.
            Matrix.translateM(wvp, 0, -2.0f, 0.0f, 0.0f);
            mSimpleShader.setShaderHandles(mProjectionMat, wvp, mIdentityMat);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, RECT_PRIMITIVE_NUM);
            AoiGlUtil.checkGlError(TAG, "glDrawArrays");

            GLES20.glDisable(GLES20.GL_BLEND);
            break;
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(0);
    }

    /**
     * A 180 degree turn about Y when isV, which negates x and z; otherwise about X, which negates
     * y and z.
     */
    private void flipMatrix(boolean isV, float[] mat) {
        final float ANGLE0 = 180.0f;

        if (isV) {
            Matrix.rotateM(mat, 0, ANGLE0, 0.0f, 1.0f, 0.0f);
        } else {
            Matrix.rotateM(mat, 0, ANGLE0, 1.0f, 0.0f, 0.0f);
        }
    }

    /**
     * Output of calcPos; one instance is reused across a whole mesh.
     */
    private class CalcPosParam {
        float angle = 0.0f;
        float v = 0.0f;
        float u = 0.0f;
    }

    /**
     * Mutable width and height pair; set changes both together.
     */
    private class Size {
        int width = 0;
        int height = 0;

        void set(int w, int h) {
            width = w;
            height = h;
        }
    }
}
