/*
 * Holds the shared OpenGL ES 2.0 state and helpers for the expander classes that draw a source
 * texture onto generated geometry. initialize or setCurrentEffect compiles a vertex/fragment
 * program for the texture target in mShaderType and caches its attribute and uniform locations,
 * which subclass draw code then uses. Subclasses supply createVertices, which setEisMargin calls
 * after recomputing the margin fields. drawFrame(width, height, fileID) renders one frame into an
 * offscreen framebuffer with red and blue swapped, reads it back into a Bitmap, and then restores
 * the default framebuffer and the saved surface size. Every GL step goes through checkGlError,
 * which turns the first pending GL error into a RuntimeException.
 */
package com.obletix;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Locale;

/**
 * 拡張基底クラス
 */
abstract class BaseExpanderGLES20 implements IExpanderGLES20 {
    public final static String TAG = "BaseExpanderGLES20";
    /**
     * Texture drawn by subclasses; mShaderType is its target, GL_TEXTURE_2D or
     * GL_TEXTURE_EXTERNAL_OES, and picks the sampler type when the program is built.
     */
    protected int mTextureID;
    protected int mShaderType;
    protected PointF mCenter;
    protected float mSrcAspect;
    protected float[] mProjectionMat = new float[16];
    protected float[] mModelViewMat = new float[16];
    /**
     * Texture-coordinate transform fed to uSTMatrix; the constructor sets it to a vertical flip.
     */
    protected float[] mSTMatrix = new float[16];
    /**
     * Handles below are filled by initialize or setCurrentEffect; they belong to the current
     * mProgram only.
     */
    protected int mProgram = 0;
    protected int muProjectionMatHandle = 0;
    protected int muModelViewMatHandle = 0;
    protected int muSTMatrixHandle = 0;
    protected int maPositionHandle = 0;
    protected int maTextureHandle = 0;
    protected int muForFileHandle = 0;
    protected IExpander.ARGB mARGB = new IExpander.ARGB();
    /**
     * Layout code read by isHorizontal and isInverse: 0 horizontal, 1 neither (the default), 2
     * horizontal and inverted, 3 inverted only.
     */
    protected int mViewMode = 1;
    protected float mDepression = 27.5f;
    protected float mEisMargin = 0.0f;
    protected float mEisBias = 1.0f;
    protected FloatBuffer mPolygonVertices = null;
    protected FloatBuffer mUVVertices = null;
    /**
     * Offscreen framebuffer, color texture, depth and stencil renderbuffer IDs; 0 means none
     * exists, which the delete helpers skip.
     */
    protected int mOSObjID = 0;
    protected int mOSTexID = 0;
    protected int mOSDepthID = 0;
    protected int mOSStencilID = 0;
    /**
     * Chooses whether createOffScreenObj attaches an 8-bit stencil buffer instead of a 16-bit
     * depth buffer; it never attaches both.
     */
    protected boolean mUseStencil = false;
    protected LevelCorrection mLC = null;
    protected int mSurfaceWidth = 0;
    protected int mSurfaceHeight = 0;
    String mCurrentEffect;

    /**
     * コンストラクタ
     * @param textureID             テクスチャID
     * @param shaderType            GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES
     * @param center                プリミティブ中心座標
     * @param srcAspect             ソースメディアアスペクト
     */
    protected BaseExpanderGLES20(final int textureID, final int shaderType, final PointF center, final float srcAspect) {
        mTextureID = textureID;
        mShaderType = shaderType;
        mCenter = center;
        mSrcAspect = srcAspect;
        Matrix.setIdentityM(mProjectionMat, 0);
        Matrix.setIdentityM(mModelViewMat, 0);
        Matrix.setIdentityM(mSTMatrix, 0);
        // In column-major order, index 5 is the y scale and index 13 the y offset, so t becomes 1
        // - t; for example, t = 0 maps to 1 and t = 0.25 maps to 0.75.
        mSTMatrix[5] = -1.0f;
        mSTMatrix[13] = 1.0f;
        // With the initial mEisMargin of 0 this gives 0 / 117.5 = 0, overriding the field's
        // initial 1.0.
        mEisBias = mEisMargin / (mDepression + 90.0f);
    }

    /**
     * コンストラクタ
     * @param textureID             テクスチャID
     * @param shaderType            GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES
     */
    protected BaseExpanderGLES20(final int textureID, final int shaderType) {
        this(textureID, shaderType, null, 1.0f);
    }

    @Override
    public void changeSize(final int width, final int height) {
        // Only records the size; no viewport is set here. drawFrame swaps these values temporarily
        // and then restores them.
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    @Override
    public float[] getSTMatrix() {
        return mSTMatrix;
    }

    /**
     * 初期化
     */
    @Override
    public void initialize() {
        // create program
        switch (mShaderType) {
        case GLES20.GL_TEXTURE_2D:    // normal 2d texture
            // The fragment shader swaps red and blue when vForFile is nonzero (the file-output
            // pass) and samples directly otherwise.
            mProgram = createProgram(
                    ""
                    + "uniform mat4 uProjectionMat;\n"
                    + "uniform mat4 uModelViewMat;\n"
                    + "uniform mat4 uSTMatrix;\n"
                    + "uniform float uForFile;\n"
                    +"attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "varying float vForFile;\n"
                    + "void main() {\n"
                    + "	gl_Position = (uProjectionMat * uModelViewMat * aPosition);\n"
                    + "	vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                    + "	vForFile = uForFile;\n"
                    + "}",
                    "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "varying float vForFile;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "void main(){\n"
                    + "	if(vForFile != 0.0) {\n"
                    + "		vec4 color = texture2D(sTexture, vTextureCoord);\n"
                    + "		gl_FragColor = vec4(color.b, color.g, color.r, color.a);\n"
                    + "	}\n"
                    + "	else {\n"
                    + "		gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "	}\n"
                    + "}");
            break;
        case GLES11Ext.GL_TEXTURE_EXTERNAL_OES:    // streaming
            mProgram = createProgram(
                    ""
                    + "uniform mat4 uProjectionMat;\n"
                    + "uniform mat4 uModelViewMat;\n"
                    + "uniform mat4 uSTMatrix;\n"
                    + "uniform float uForFile;\n"
                    +"attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "varying float vForFile;\n"
                    + "void main() {\n"
                    + "	gl_Position = (uProjectionMat * uModelViewMat * aPosition);\n"
                    + "	vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                    + "	vForFile = uForFile;\n"
                    + "}",
                    String.format(Locale.US,
                    "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "varying float vForFile;\n"
                    + "uniform %s sTexture;\n"
                    + "void main(){\n"
                    + "	if(vForFile != 0.0) {\n"
                    + "		vec4 color = texture2D(sTexture, vTextureCoord);\n"
                    + "		gl_FragColor = vec4(color.b, color.g, color.r, color.a);\n"
                    + "	}\n"
                    + "	else {\n"
                    + "		gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "	}\n"
                    + "}", "samplerExternalOES"));
            break;
        default:
            mProgram = 0;
            break;
        }
        // Any shader type other than the two handled ones, or a compile or link failure, leaves
        // mProgram at 0.
        if (mProgram == 0) {
            throw new RuntimeException("Could not create program");
        }
        // get handle of attribute
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        checkGlError(TAG, "glGetAttribLocation aPosition");
        // All six locations must resolve; a missing one throws, so the draw code can rely on valid
        // handles.
        if (maPositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }
        maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        checkGlError(TAG, "glGetAttribLocation aTextureCoord");
        if (maTextureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }
        // get handle of uniform
        muProjectionMatHandle = GLES20.glGetUniformLocation(mProgram, "uProjectionMat");
        checkGlError(TAG, "glGetUniformLocation projectionMat");
        if (muProjectionMatHandle == -1) {
            throw new RuntimeException("Could not get attrib location for projectionMat");
        }
        muModelViewMatHandle = GLES20.glGetUniformLocation(mProgram, "uModelViewMat");
        checkGlError(TAG, "glGetUniformLocation modelViewMat");
        if (muModelViewMatHandle == -1) {
            throw new RuntimeException("Could not get attrib location for modelViewMat");
        }
        muSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
        checkGlError(TAG, "glGetUniformLocation uSTMatrix");
        if (muSTMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uSTMatrix");
        }
        muForFileHandle = GLES20.glGetUniformLocation(mProgram, "uForFile");
        checkGlError(TAG, "glGetUniformLocation uForFile");
        if (muForFileHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uForFile");
        }
    }

    @Override
    public void setBGColor(final IExpander.ARGB bg) {
        // Keeps the given object itself; glClearColor reads its fields at clear time, so later
        // changes to it take effect.
        mARGB = bg;
    }

    @Override
    public void setViewMode(final int mode) {
        mViewMode = mode;
    }

    @Override
    public void setEisMargin(final float depression, final float margin) {
        // Stored as an offset from 90; the bias divides the half margin by the original
        // depression. For example, depression 120 and margin 10 give mDepression 30, mEisMargin 5
        // and mEisBias 5 / 120 ≈ 0.042.
        mDepression = depression - 90.0f;
        mEisMargin = margin / 2.0f;
        mEisBias = mEisMargin / (mDepression + 90.0f);
        // Vertices depend on the new margin values, so they are rebuilt straight away.
        createVertices();
    }

    /** 背景色を設定する */
    public void glClearColor() {
        GLES20.glClearColor(mARGB.R, mARGB.G, mARGB.B, mARGB.A);
    }

    /** 頂点情報を作成する */
    protected abstract void createVertices();

    @Override
    public void setLensCalib(final float unwrap, final float r, final float fx, final float fy, final float cx, final float cy) {
        // Only logs; lens calibration values are dropped here.
        Log.e(TAG, "setLensCalib isn't implemented.");
    }

    /**
     * GLエラーチェック
     * @param tag       TAG
     * @param op        チェック対象OPERATION
     */
    protected void checkGlError(final String tag, final String op) {
        int error;
        // The loop body throws, so only the first pending error is logged and reported, for
        // example "[glAttachShader] OpenGL err:0x00000502".
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = String.format("[%s] OpenGL err:0x%08X", op, error);
            Log.e(tag, msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * GLエラーチェック
     * @param tag       TAG
     */
    protected void checkGlError(final String tag) {
        int error;
        // Same as the two-argument version but without the operation label in the message.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = String.format("OpenGL err:0x%08X", error);
            Log.e(tag, msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * テクスチャ削除
     * @param textureID     テクスチャID
     */
    protected void deleteTexture(final int textureID) {
        // デバイス側バッファ削除
        if (textureID != 0) {
            int[] texIDs = { textureID };
            GLES20.glDeleteTextures(1, texIDs, 0);
        }
    }

    /**
     * レンダーバッファ削除
     * @param renderBufID   レンダーバッファID
     */
    protected void deleteRenderBuf(final int renderBufID) {
        // デバイス側バッファを削除
        if (renderBufID != 0) {
            int[] renderBufIDs = { renderBufID };
            GLES20.glDeleteRenderbuffers(1, renderBufIDs, 0);
        }
    }

    /**
     * フレームバッファ削除
     * @param frameBufID    フレームバッファID
     */
    protected void deleteFrameBuffer(final int frameBufID) {
        // デバイス側のフレームバッファを削除
        if (frameBufID != 0) {
            int[] renderBufIDs = { frameBufID };
            GLES20.glDeleteFramebuffers(1, renderBufIDs, 0);
        }
    }

    /**
     * テクスチャバインド
     * @param shaderType    GL_TEXTURE_2D or GL_TEXTURE_EXTERNAL_OES
     * @param textureID     テクスチャID
     */
    protected void bindTexture(final int shaderType, final int textureID) {
        // Leaves the texture bound so the caller can upload or attach it. Minification uses
        // nearest sampling, magnification uses linear filtering, and both axes clamp to the edge.
        GLES20.glBindTexture(shaderType, textureID);
        checkGlError(TAG);
        // 縮小時は補完しない
        GLES20.glTexParameteri(shaderType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        checkGlError(TAG);
        GLES20.glTexParameteri(shaderType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGlError(TAG);
        GLES20.glTexParameteri(shaderType, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError(TAG);
        GLES20.glTexParameteri(shaderType, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError(TAG);
    }

    /**
     * オフスクリーン用オブジェクト群作成
     * @param width         幅
     * @param height        高さ
     */
    protected void createOffScreenObj(final int width, final int height) {
        int[] tmpIDs = new int[1];
        // オフスクリーン用フレームバッファ
        GLES20.glGenFramebuffers(1, tmpIDs, 0);
        checkGlError(TAG);
        deleteFrameBuffer(mOSObjID);
        mOSObjID = tmpIDs[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);
        checkGlError(TAG);
        // オフスクリーン用描画先テクスチャ
        GLES20.glGenTextures(1, tmpIDs, 0);
        checkGlError(TAG);
        deleteTexture(mOSTexID);
        mOSTexID = tmpIDs[0];
        bindTexture(GLES20.GL_TEXTURE_2D, mOSTexID);
        // A null data pointer allocates uninitialized RGBA storage that the framebuffer renders
        // into.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        checkGlError(TAG);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mOSTexID, 0);
        checkGlError(TAG);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // オフスクリーン用描画先DSバッファ
        if (!mUseStencil) {
            GLES20.glGenRenderbuffers(1, tmpIDs, 0);
            checkGlError(TAG);
            deleteRenderBuf(mOSDepthID);
            mOSDepthID = tmpIDs[0];
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mOSDepthID);
            checkGlError(TAG);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
            checkGlError(TAG);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, mOSDepthID);
            checkGlError(TAG);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        } else {
            GLES20.glGenRenderbuffers(1, tmpIDs, 0);
            checkGlError(TAG);
            deleteRenderBuf(mOSStencilID);
            mOSStencilID = tmpIDs[0];
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, mOSStencilID);
            checkGlError(TAG);
            GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_STENCIL_INDEX8, width, height);
            checkGlError(TAG);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_STENCIL_ATTACHMENT, GLES20.GL_RENDERBUFFER, mOSStencilID);
            checkGlError(TAG);
            GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
        }
        // The default framebuffer is bound on return, so callers must bind mOSObjID themselves
        // before drawing offscreen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0); // binding Default Frame Buffer
    }
    
    @Override
    public Bitmap drawFrame(final int width, final int height, final int fileID) {
        // The offscreen objects are rebuilt on every call at the requested output size.
        createOffScreenObj(width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOSObjID);
        checkGlError(TAG);
        // パラメータ変更
        int[] bitmapData = new int[width * height];
        // The surface size is saved so it can be restored after drawing at the output size.
        int viewWidth = mSurfaceWidth;
        int viewHeight = mSurfaceHeight;
        checkGlError(TAG);
        // 描画先情報設定
        changeSize(width, height);
        checkGlError(TAG);
        // シェーダ設定
        GLES20.glUseProgram(mProgram);
        checkGlError(TAG);
        /* ファイル出力用(R/B入替)にして一回draw */
        GLES20.glUniform1f(muForFileHandle, 1.0f);
        checkGlError(TAG);
        // A fileID of -1 selects the no-argument drawFrame; any other value is passed on to
        // drawFrame(fileID).
        if (fileID != -1) {
            drawFrame(fileID);
        } else {
            drawFrame();
        }
        checkGlError(TAG);
        // シェーダ再設定
        GLES20.glUseProgram(mProgram);
        checkGlError(TAG);
        // offscreenの結果をbitmap取得
        GLES20.glUniform1f(muForFileHandle, 0.0f);
        checkGlError(TAG);
        // Each RGBA row is width × 4 bytes, so a 4-byte alignment adds no padding and the rows
        // fill bitmapData exactly.
        GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
        checkGlError(TAG);
        // Pixels are read as R, G, B, A bytes into ints that Bitmap then reads as ARGB; the
        // earlier red/blue swap pass is drawn for this readback.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, IntBuffer.wrap(bitmapData).position(0));
        checkGlError(TAG);
        // inverse vertical position
        Bitmap bitmap = Bitmap.createBitmap(bitmapData, width, height, android.graphics.Bitmap.Config.RGB_565);
        android.graphics.Matrix mat = new android.graphics.Matrix();
        // GL rows start at the bottom of the image, so a vertical flip puts the first row at the
        // top of the Bitmap.
        mat.preScale(1.0f, -1.0f);
        Bitmap transBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, mat, false);
        // 描画先復帰
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0); // binding Default Frame Buffer
        // Restores the saved surface size. Nothing here deletes the offscreen objects; the next
        // call replaces them.
        changeSize(viewWidth, viewHeight);
        // パラメータ復帰
        return transBitmap;
    }

    @Override
    public void setLevelCorrection(final LevelCorrection lc) {
        // Keeps the object so getRotateMatrix can ask it for correction rotations by file ID.
        mLC = lc; // 回転行列取得用にクラスを保持
    }

    /**
     * レベル補正中判定
     * @param fileID        SDK管理ファイルID
     * @param rotate34      補正回転行列
     * @return true:レベル補正中, false:レベル補正なし
     */
    protected boolean getRotateMatrix(final int fileID, final float[] rotate34) {
        // With no LevelCorrection set, this reports no correction and leaves rotate34 unchanged.
        if (mLC != null) {
            return mLC.getRotateMatrix(fileID, rotate34);
        }
        return false;
    }

    @Override
    public boolean drawFrame(final int fileID) {
        // Only logs and returns false.
        Log.e(TAG, "drawFrame isn't supported");
        return false;
    }

    /*
     * INPUT		: src / plain text data
     * RETURN		: shader object ID
     */
    private int loadShader(final int shaderType, final String src) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, src);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // On a compile failure the log is printed, the shader is deleted and 0 is returned,
            // which createProgram treats as failure.
            if (compiled[0] == 0) {
                Log.e(TAG, "Could not compile shader " + shaderType + ":");
                Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        } else {
            Log.e(TAG, "glCreateShader failed");
            checkGlError(TAG, "glCreateShader");
        }
        return shader;
    }

    /*
     * INPUT		: vertex / vs source, fragment / fs source
     * RETURN		: program ID
     */
    private int createProgram(final String vertex, final String fragment) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
        // A 0 from either loadShader call stops here and returns 0, which makes the callers throw.
        if (vertexShader == 0) {
            Log.e(TAG, "vertexShader is invalid");
            checkGlError(TAG, "vertexShader is invalid.");
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        if (pixelShader == 0) {
            Log.e(TAG, "pixelShader is invalid.");
            checkGlError(TAG, "pixelShader is invalid.");
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            checkGlError(TAG, "glAttachShader");
            GLES20.glAttachShader(program, pixelShader);
            checkGlError(TAG, "glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // On a link failure the program is deleted and 0 is returned.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e(TAG, "Could not link program: ");
                Log.e(TAG, GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        } else {
            Log.e(TAG, "glCreateProgram failed");
            checkGlError(TAG, "glCreateProgram");
        }
        return program;
    }

    /**
     * 水平配置か
     * @return true:水平配置
     */
    protected boolean isHorizontal() {
        // Modes 0 and 2 count as horizontal.
        return (mViewMode == 0) || (mViewMode == 2);
    }

    /**
     * 上下逆配置か
     * @return true:上下逆配置
     */
    protected boolean isInverse() {
        // Modes 2 and 3 count as upside down.
        return (mViewMode == 2) || (mViewMode == 3);
    }

    @Override
    public void setCurrentEffect(final String code) {
        // The code is used as a format string whose %s becomes the sampler type; a stray %
        // sequence in it makes String.format throw.
        mCurrentEffect = code;
        // create program
        switch (mShaderType) {
        case GLES20.GL_TEXTURE_2D:    // normal 2d texture
            // mProgram is replaced, so every location below is looked up again against the new
            // program.
            mProgram = createProgram(
                    ""
                    + "uniform mat4 uProjectionMat;\n"
                    + "uniform mat4 uModelViewMat;\n"
                    + "uniform mat4 uSTMatrix;\n"
                    + "uniform float uForFile;\n"
                    +"attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "varying float vForFile;\n"
                    + "void main() {\n"
                    + "	gl_Position = (uProjectionMat * uModelViewMat * aPosition);\n"
                    + "	vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                    + "	vForFile = uForFile;\n"
                    + "}",
                    String.format(Locale.US, mCurrentEffect, "sampler2D"));
            break;
        case GLES11Ext.GL_TEXTURE_EXTERNAL_OES:    // streaming
            mProgram = createProgram(
                    ""
                    + "uniform mat4 uProjectionMat;\n"
                    + "uniform mat4 uModelViewMat;\n"
                    + "uniform mat4 uSTMatrix;\n"
                    + "uniform float uForFile;\n"
                    +"attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "varying float vForFile;\n"
                    + "void main() {\n"
                    + "	gl_Position = (uProjectionMat * uModelViewMat * aPosition);\n"
                    + "	vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                    + "	vForFile = uForFile;\n"
                    + "}",
                    String.format(Locale.US, mCurrentEffect, "samplerExternalOES"));
            break;
        default:
            mProgram = 0;
            break;
        }
        // Same validation as initialize: a build failure or any missing location throws.
        if (mProgram == 0) {
            throw new RuntimeException("Could not create program");
        }
        // get handle of attribute
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        checkGlError(TAG, "glGetAttribLocation aPosition");
        if (maPositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }
        maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        checkGlError(TAG, "glGetAttribLocation aTextureCoord");
        if (maTextureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }
        // get handle of uniform
        muProjectionMatHandle = GLES20.glGetUniformLocation(mProgram, "uProjectionMat");
        checkGlError(TAG, "glGetUniformLocation projectionMat");
        if (muProjectionMatHandle == -1) {
            throw new RuntimeException("Could not get attrib location for projectionMat");
        }
        muModelViewMatHandle = GLES20.glGetUniformLocation(mProgram, "uModelViewMat");
        checkGlError(TAG, "glGetUniformLocation modelViewMat");
        if (muModelViewMatHandle == -1) {
            throw new RuntimeException("Could not get attrib location for modelViewMat");
        }
        muSTMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uSTMatrix");
        checkGlError(TAG, "glGetUniformLocation uSTMatrix");
        if (muSTMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uSTMatrix");
        }
        muForFileHandle = GLES20.glGetUniformLocation(mProgram, "uForFile");
        checkGlError(TAG, "glGetUniformLocation uForFile");
        if (muForFileHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uForFile");
        }
    }
}
