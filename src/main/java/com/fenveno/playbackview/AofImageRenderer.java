/*
 * Renders one still bitmap through the AofExpander on a GLSurfaceView and can save the rendered
 * frame as a JPEG. The view's GL thread calls onSurfaceCreated, onSurfaceChanged and onDrawFrame.
 * onSurfaceCreated sets up the expander and calls displayImage, which shrinks the bitmap to the
 * texture limit, rotates it if needed, and queues the texture upload and a render request back
 * onto the GL thread. Other code sets the mode, view angle, scale and margin on the expander
 * through the setters. A capture is armed by setting the VR-share draw state to TO_DRAW; the next
 * onDrawFrame reads back the framebuffer, writes it to mFilePath at mBitmapRatio quality and
 * reports through IRenderCallback, using the mWidth, mHeight and mGl stored in onSurfaceChanged.
 */
package com.fenveno.playbackview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.Toast;

import com.fenveno.mediamgr.AofMediaInfo;
import com.fenveno.playback.AoScopedStorage;
import com.fenveno.utility.ScopedStorageUtility;
import com.obletix.AofExpander;
import com.obletix.IAofExpander;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class AofImageRenderer implements GLSurfaceView.Renderer {
    private AofExpander mAofExpander = null;
    /**
     * Only rotateImage sets this, and nothing here clears it; from then on every getTexture
     * rotates the original bitmap by angle.
     */
    private boolean     rotate       = false;
    /**
     * The absolute rotation in degrees applied to the original mBitmap. Successive rotateImage
     * calls step it through 270, 180, 90 and 0, then back to 270.
     */
    private float angle = 0.0F;
    private static final String LOG_TAG = "[Comm]" + AofImageRenderer.class.getSimpleName();
    private AofImageViewer mImageViewer;
    /**
     * The mode converted by AofRenderer.ConvertMode is used to initialize the expander, while
     * mExpMode keeps the raw value that the aspect checks compare with 0.
     */
    private int mAofExpMode;

    /**
     * Width over height of the last texture, set only when mExpMode is 0; while it is 0,
     * onSurfaceCreated skips setFrontModeAspect.
     */
    public float mAspectRatio = 0.0F;
    private Bitmap mBitmap = null;
    /**
     * The longest side a texture may have before getTexture scales the bitmap down; both
     * constructors replace the default with getMaxTextureSize().
     */
    private int m_MaximumTextureSize = 1024;
    private final boolean mIsCheckMaximumTextureLimit = true;

    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Set only in onSurfaceChanged and read by SavePixels, so it is null until the first surface
     * change.
     */
    protected GL10 mGl;

    /**
     * Capture handshake: other code sets TO_DRAW, onDrawFrame captures once and moves the state to
     * DRAW_DONE, and it stays there until set again, so one arming gives one file.
     */
    private int mVRShareDrawState = VRSHARE_DRAWSTATE_IDLE;
    private static final int VRSHARE_DRAWSTATE_IDLE = 1;// idle state
    private static final int VRSHARE_DRAWSTATE_TO_DRAW = 2;// a VR share frame is going to be drawn
    private static final int VRSHARE_DRAWSTATE_DRAW_DONE = 3;// a VR share frame has been drawn
    private long mTimeStart = -1;
    private long mTimeEnd  = -1;
    private long mTimeDiff = -1;
    private String MEASURETIME_TAG = "WWWW";
    private String MEASURETIME_IDENTIFY = "render ";

    public interface IRenderCallback {
        void onSaveBitmapDone(String aFileFullPath);
        void onDrawFrameDone();
        void onScreenshotTaken(Bitmap aFrameBitmap);
    }
    protected IRenderCallback mCallBack = null;
    private String mFilePath = null;
    /**
     * JPEG quality from 0 to 100, passed to Bitmap.compress for VR-share captures.
     */
    private int mBitmapRatio = 50;
    private int mExpMode;

    /**
     * Stores the callback, destination path and quality that onDrawFrame's VR-share capture uses.
     */
    public AofImageRenderer(Context context, AofImageViewer aofImageViewer, int expMode,
                            Bitmap aBitmap, IRenderCallback aCallBack, String aFileFullPath, int aRatio){
        mAofExpander = new AofExpander(0);
        mImageViewer = aofImageViewer;
        mExpMode = expMode;
        Log.i(LOG_TAG, "in AofImageRenderer()");

        // Queried through a separate EGL display, so no GL context has to exist when the renderer
        // is constructed.
        m_MaximumTextureSize = getMaxTextureSize();
        mBitmap = aBitmap;
        mCallBack = aCallBack;
        mFilePath = aFileFullPath;
        mBitmapRatio = aRatio;
        mAofExpMode = AofRenderer.ConvertMode(expMode);
    }

    /**
     * Leaves mCallBack and mFilePath at null, so onDrawFrame's capture branch does nothing unless
     * a callback is assigned later; filepath and mi are not stored.
     */
    public AofImageRenderer(Context context, AofImageViewer aofImageViewer, int expMode,
                            String filepath, AofMediaInfo mi, Bitmap aBitmap){
        mAofExpander = new AofExpander(0);
        mImageViewer = aofImageViewer;
        mExpMode = expMode;
        mBitmap = aBitmap;

        m_MaximumTextureSize = getMaxTextureSize();
        mAofExpMode = AofRenderer.ConvertMode(expMode);
    }

    /**
     * Asks every EGL config on the default display for its maximum pbuffer width and keeps the
     * largest, with 1024 as the floor. For example, configs reporting 4096 and 8192 give 8192, and
     * no configs give 1024.
     */
    public int getMaxTextureSize() {
        int iMaxTextureSize = 0;
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] majorMinor = new int[2];
        egl.eglInitialize(display, majorMinor);

        int[] numConfigs = new int[1];
        // This first call passes a null array only to learn the config count; the array for the
        // second call is sized from it.
        egl.eglGetConfigs(display, null, 0, numConfigs);
        int configsCount = numConfigs[0];

        EGLConfig[] configs = new EGLConfig[configsCount];
        egl.eglGetConfigs(display, configs, configsCount, numConfigs);

        int[] value = new int[1];
        for ( int i = 0; i < numConfigs[0]; i++ ) {
            egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, value);
            if ( iMaxTextureSize < value[0] ) {
                iMaxTextureSize = value[0];
            }
        }
        egl.eglTerminate(display);

        iMaxTextureSize = Math.max(iMaxTextureSize, 1024);
        Log.i("AofImageRenderer", "getMaxTextureSize():Maximum GL texture size="+Integer.toString(iMaxTextureSize));

        return iMaxTextureSize;
    }


    public void setRoundInversed(boolean isInversed) {
        mAofExpander.setRoundInversed(isInversed);
    }

    public void getLimitedPos(IAofExpander.LimitPos lmtPosIn, IAofExpander.LimitPos lmtPosOut) {
        mAofExpander.getLimitedPosition(lmtPosIn, lmtPosOut);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            // The frame is drawn before the state check, so an armed capture reads back the pixels
            // this call just produced.
            mAofExpander.drawFrame();

            if ( mVRShareDrawState == VRSHARE_DRAWSTATE_TO_DRAW ) {
                mVRShareDrawState = VRSHARE_DRAWSTATE_DRAW_DONE;// A VR share frame is drawn done now

                Log.i(LOG_TAG, "onDrawFrame vrshare draw done !!!!");
                if (mCallBack != null) {
                    Log.i(LOG_TAG, "call takeScreenshot()");

                    // This runs on the GL thread, which glReadPixels needs. The callback fires
                    // after onScreenshotTaken returns whether or not a file was written, because
                    // write errors only go to the log.
                    takeScreenshot(mFilePath, mWidth, mHeight, mBitmapRatio);
                    mCallBack.onSaveBitmapDone(mFilePath);
                }
            }
        } catch (RuntimeException e) {
            Log.w("AofImageRenderer", String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        mAofExpander.changeSize(width, height);
        mWidth = width;
        mHeight = height;
        mGl = gl;

        Log.i(LOG_TAG, "onSurfaceChanged ");
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // Runs on every new GL context, so the expander, background, aspect and texture are set up
        // again in this order.
        mAofExpander.initialize(mAofExpMode, 0);

        mAofExpander.setBGColor(0, 0, 0, 0);
        // On the first creation mAspectRatio is still 0 and this is skipped; on a later context it
        // holds the ratio from the previous getTexture.
        if ( (mExpMode == 0) &&
                (0.0f != mAspectRatio) )
        {
            mAofExpander.setFrontModeAspect(mAspectRatio);
        }
        displayImage();
    }

    public void displayImage() {
        try {
            // getTexture runs on the calling thread. Only the GL work is put into the runnable,
            // because texImage2D needs the GL thread's current context.
            final Bitmap bitmapFrame = getTexture();
            Runnable displayImageRunnable = new Runnable() {
                @Override
                public void run() {
                    // Unlike onSurfaceCreated, only a ratio of exactly 1.0 skips this call; a 0
                    // ratio, left when mExpMode is not 0, is passed on.
                    if (1.0f != mAspectRatio) {
                        mAofExpander.setFrontModeAspect(mAspectRatio);
                    }
                    // Uploads into whatever texture is bound on the GL thread at that moment; no
                    // texture is created or bound here.
                    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmapFrame, 0);
                    mImageViewer.requestRender();
                }
            };

            // Even when this is called from onSurfaceCreated, which is already on the GL thread,
            // the upload is queued and runs after that callback returns.
            mImageViewer.queueEvent(displayImageRunnable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void rotateImage() {
        // Example: from 0 the angle becomes 360 and then 270; further calls give 180, 90 and 0,
        // and then the cycle starts again at 270.
        if(angle == 0) {
            angle = 360;
        }
        angle -= 90;
        rotate = true;
        displayImage();
    }

    private Bitmap getTexture() throws IOException {
        Bitmap	sampledResultBitmap	= null	;
        boolean	isScalingNeeded		= false	;

        // With no mBitmap the method returns null and none of the sizing below runs.
        if(mBitmap != null) {
            Log.i("AofImageRenderer","----get Bitmap");
            sampledResultBitmap = mBitmap;
        }
        if ( null != sampledResultBitmap ) {
            if(rotate) {
                // Rotation always starts from the original mBitmap, so angle is absolute and is
                // not added to an earlier result.
                sampledResultBitmap = rotateBitmap(sampledResultBitmap);
            }
            int pic_width	= sampledResultBitmap.getWidth();
            int pic_height	= sampledResultBitmap.getHeight();
            int	textureWidth	= pic_width ;
            int	textureHeight	= pic_height;

            Log.i("AofImageRenderer", "frmBMP's pic width:"  + pic_width + " pic height:" + pic_height);

            // Computed after rotation, so a quarter turn swaps it: 4000x3000 gives 1.333 unrotated
            // and 0.75 when turned by 90 or 270.
            float pic_ratio = (float)pic_width / (float)pic_height;

            if ( mExpMode == 0 ) {
                mAspectRatio = pic_ratio;
            }

            // Scale the longer side down to the maximum texture size
            if ( pic_ratio >= 1.0f )
            {
                if(mIsCheckMaximumTextureLimit && pic_width > m_MaximumTextureSize)
                {
                    isScalingNeeded = true	;
                    textureWidth	= m_MaximumTextureSize;
                    // Example with a limit of 4096: 8000x4000 has a ratio of 2.0 and becomes
                    // 4096x2048. The int cast drops any fractional height.
                    textureHeight	= (int)(m_MaximumTextureSize / pic_ratio);
                }
                else
                {
                    textureWidth	= pic_width;
                    textureHeight	= pic_height;
                }
            }
            else if ( pic_ratio < 1.0f )
            {
                if(mIsCheckMaximumTextureLimit && pic_height > m_MaximumTextureSize)
                {
                    isScalingNeeded = true	;
                    // Example with a limit of 4096: 3000x6000 has a ratio of 0.5 and becomes
                    // 2048x4096.
                    textureWidth	= (int)(m_MaximumTextureSize * pic_ratio);
                    textureHeight	= m_MaximumTextureSize;
                }
                else
                {
                    textureWidth	= pic_width ;
                    textureHeight	= pic_height;
                }
            }
            if ( isScalingNeeded ) {
                // Filtered scaling into a new bitmap; mBitmap stays full size for later rotations.
                sampledResultBitmap = Bitmap.createScaledBitmap(sampledResultBitmap, textureWidth, textureHeight, true);

                Log.i("AofImageRenderer", "createScaledBitmap() width:"  + textureWidth + " height:" + textureHeight);
            }
        }

        return sampledResultBitmap;
    }
    private Bitmap rotateBitmap(Bitmap mBitmap) {
        Matrix matrix = new Matrix();
        // Positive degrees turn the image clockwise in Android's y-down coordinates, and
        // createBitmap sizes the result to the rotated bounds.
        matrix.postRotate(angle);
        int	mCropWidth	= mBitmap.getWidth()	;
        int	mCropHeight	= mBitmap.getHeight()	;

        return Bitmap.createBitmap(mBitmap, 0, 0, mCropWidth, mCropHeight, matrix, true);
    }

    /**
     * Only the expander's mode changes. mExpMode keeps its constructor value, so the mode-0 aspect
     * logic still follows the old mode.
     */
    public void setExpMode(int newMode) {
        int aofMode = AofRenderer.ConvertMode(newMode);
        mAofExpander.setExpMode(aofMode);
    }

    public void setViewPosition(float newViewAngleX, float newViewAngleY) {
        mAofExpander.setViewPosition(newViewAngleX, newViewAngleY);
    }

    public void setScale(float newScale) {
        mAofExpander.setScale(newScale);
    }

    public void setEisMargin(float newEisMarginX, float newEisMarginY) {
        mAofExpander.setEisMargin(newEisMarginX, newEisMarginY);
    }

    public void captureBitmap(Context context, final Handler handler) {
        final Context ctx = context;
        try {
            // One int per pixel. glReadPixels reads the current context, so this part must run on
            // the GL thread; the file write is posted to handler.
            final IntBuffer buf = IntBuffer.allocate(mWidth * mHeight);
            // Read rows bottom-up so the bitmap ends up upright
            for(int i = mWidth * mHeight, j = 0; j < mHeight;++j){
                // i starts at width*height and drops by one row each pass, so GL row 0, the bottom
                // of the framebuffer, lands in the last buffer row. With a height of 3, rows 0, 1
                // and 2 go to offsets 2w, w and 0.
                buf.position(i -= mWidth);
                GLES20.glReadPixels(0, j, mWidth, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            }

            final Bitmap bm = Bitmap.createBitmap(mWidth,mHeight, Bitmap.Config.ARGB_8888);
            // The bytes are copied in the order they were read, R, G, B, A, which is how ARGB_8888
            // is laid out in memory, so no channel swap is needed here.
            bm.copyPixelsFromBuffer(buf);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("TAG", "run: captureBitmap");
                    // The file name is the capture time to the second, so two captures within the
                    // same second use the same name.
                    File SD_path = Environment.getExternalStorageDirectory();
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
                    try {
                        File file = new File(SD_path, dateFormat.format(date) + ".jpg");
                        FileOutputStream outputStream = new FileOutputStream(file);
                        Log.d("TAG", "run: captureBitmap path " + file.getPath());
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        outputStream.flush();
                        outputStream.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Recycled on the handler's thread after the write, so bm must not be touched
                    // elsewhere once posted.
                    bm.recycle();

                    if(ctx != null){
                        Toast.makeText(ctx, "width:" + mWidth + " height:"
                                + mHeight + SD_path.getAbsolutePath() + "\\" + dateFormat.format(date) + ".jpg", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Updates the size for the expander and for later captures, but unlike onSurfaceChanged it
     * leaves mGl unchanged.
     */
    public void changeSize(int mWidth, int mHeight) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        mAofExpander.changeSize(mWidth, mHeight);
        Log.i("AAAA", "width:"+this.mWidth + " height:" + this.mHeight);
    }

    private Bitmap SavePixels(int x, int y, int w, int h, GL10 gl) {
        // b holds y+h rows because the read starts at row 0; both callers pass y as 0, so it is
        // exactly w*h.
        int b[]	= new int[w * (y + h)];
        int bt[]= new int[w * h];

        IntBuffer ib = IntBuffer.wrap(b);
        ib.position(0);
        gl.glReadPixels(x, 0, w, y + h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

        // Flip vertically and swap the red and blue channels
        for(int i = 0, k = 0; i < h; i++, k++)
        {
            for(int j = 0; j < w; j++)
            {
                int pix	= b[i * w + j]	;
                // Read as native-order ints on a little-endian device, the bytes R, G, B, A give
                // 0xAABBGGRR, while Bitmap expects 0xAARRGGBB. Example: opaque red 0xFF0000FF
                // gives pb 0x00, pr 0x00FF0000 and pix1 0xFFFF0000.
                int pb	= (pix >> 16) & 0xff	;
                int pr	= (pix << 16) & 0x00ff0000	;
                int pix1= (pix & 0xff00ff00) | pr | pb	;
                // Row i of the bottom-up GL image goes to row h-1-i, so the top of the screen
                // becomes bitmap row 0.
                bt[(h - k - 1) * w + j] = pix1	;
            }
        }

        Bitmap sb = Bitmap.createBitmap(bt, w, h, Bitmap.Config.ARGB_8888);
        return sb;
    }

    public void onScreenshotTakenPicture(Context context,Bitmap screenshot, String Path, int Ratio) {
        Log.i(LOG_TAG, "onScreenshotTaken ");

        if(screenshot == null) {
            Log.i(LOG_TAG, " take screenshot fail");
            return;
        }
        Log.i(LOG_TAG, "onScreenshotTaken " + Path);

        // If the base folder is missing, the method returns before writing and does not recycle
        // the screenshot.
        File folder = new File("/storage/emulated/0/Pictures/pixpro image");
        if (!folder.exists()) {
           return;
        }

        folder = new File("/storage/emulated/0/Pictures/pixpro image/VRShare");
        if(!folder.exists()) {
            // mkdir creates only the last folder level, which is enough because its parent was
            // checked just above.
            folder.mkdir();
        }
        // On this branch the image goes to a new MediaStore entry, not to Path; Path is used only
        // by the other branch and the log.
        if(AoScopedStorage.getAndroidVersion()){
            ParcelFileDescriptor.AutoCloseOutputStream outPutStream =  filePathConvertToOutputStream(context, Path);
            screenshot.compress(Bitmap.CompressFormat.JPEG,Ratio, outPutStream);
        } else {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(new File(Path));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // compress runs in finally, but only when the stream was opened.
                if (fos != null) {
                    screenshot.compress(Bitmap.CompressFormat.JPEG, Ratio, fos);
                }
            }

            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Recycled after either kind of write, so the caller's bitmap can't be used once this
        // returns.
        screenshot.recycle();

    }

    public ParcelFileDescriptor.AutoCloseOutputStream filePathConvertToOutputStream(Context context, String filePath){
        File output	= new File(filePath);
        // The entry gets a fixed display name and a relative folder, so MediaStore decides where
        // the image goes, not filePath.
        Uri uri = ScopedStorageUtility.insertImageIntoMediaStore(context, "vrshare.jpg", "/VRShare");

        ParcelFileDescriptor imageFileParcelFileDescriptor = null;
        ContentResolver resolver = context.getContentResolver();
        try {
            imageFileParcelFileDescriptor = resolver.openFileDescriptor(uri, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return new ParcelFileDescriptor.AutoCloseOutputStream(imageFileParcelFileDescriptor);
    }

    public void onScreenshotTaken(Bitmap screenshot, String Path, int Ratio) {
        Log.i(LOG_TAG, "onScreenshotTaken ");

        if(screenshot == null) {
            Log.i(LOG_TAG, " take screenshot fail");
            return;
        }
        Log.i(LOG_TAG, "onScreenshotTaken " + Path);
        FileOutputStream fos = null;
        try {
            File output	= new File(Path);
            // Opening the stream creates or truncates the file at Path. If the parent folder is
            // missing, the FileNotFoundException is logged and nothing is written.
            fos = new FileOutputStream(output);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // As above, compress runs only when the file was opened.
            if (fos != null) {
                screenshot.compress(Bitmap.CompressFormat.JPEG, Ratio, fos);
            }
        }

        if (fos != null) {
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Recycled on success and on failure alike, so each call uses up the bitmap.
        screenshot.recycle();

    }

    public void takeScreenshot(String filePath, int width, int height, int ratio) {
        Log.d("TAG","AofImageRender takeScreenshot.");
        Log.d("TAG","AofImageRender takeScreenshot filePath = " + filePath);
        // Needs the mGl stored by onSurfaceChanged and must run on the GL thread; onDrawFrame
        // calls it there with the stored surface size.
        final Bitmap screenshot = SavePixels(0, 0, width, height, mGl);

        onScreenshotTaken(screenshot, filePath, ratio);
    }

    public void takeScreenshotPicture(Context context,String filePath, int width, int height, int ratio) {
        Log.d("TAG","AofImageRender takeScreenshot filePath = " + filePath);
        final Bitmap screenshot = SavePixels(0, 0, width, height, mGl);

        onScreenshotTakenPicture(context,screenshot, filePath, ratio);
    }

    public int GetVRShareDrawState() {
        return mVRShareDrawState;
    }
    /**
     * Takes the VRSHARE_DRAWSTATE constants; setting TO_DRAW arms one capture on the next frame.
     */
    public void SetVRShareDrawState(int state) {
        mVRShareDrawState = state;
    }

    private void MeasureTimeStart(String aMsg) {
        Log.i(MEASURETIME_TAG, "@@@@" + MEASURETIME_IDENTIFY + aMsg + " time start");
        mTimeStart = System.nanoTime();
    }

    private void MeasureTimeEnd(String aMsg) {
        mTimeEnd = System.nanoTime();
        // Converts nanoseconds to milliseconds by integer division, so 2,500,000 ns gives 2. Start
        // and end share mTimeStart, so overlapping measurements overwrite each other.
        mTimeDiff = (mTimeEnd - mTimeStart) / 1000000;

        Log.i(MEASURETIME_TAG, "@@@@" + MEASURETIME_IDENTIFY + aMsg + " time end");
        Log.i(MEASURETIME_TAG, "********" + MEASURETIME_IDENTIFY + aMsg + " time diff:" + mTimeDiff + " mili-sec");
    }

    public void setFilePath(String vrSharePath){
        this.mFilePath = vrSharePath;
    }

    public void setBitmapRatio(int ratio){
        this.mBitmapRatio = ratio;
    }

    public int getGLTextureSize(){
        int iMaxTextureDimension;
        int[ ] _maxTextureDimension = new int[ 1 ];
        // Reads the limit of the current GL context, so the result only means something on the GL
        // thread; getMaxTextureSize uses EGL pbuffer widths instead and needs no context.
        GLES20.glGetIntegerv( GLES20.GL_MAX_TEXTURE_SIZE, _maxTextureDimension, 0 );
        iMaxTextureDimension = _maxTextureDimension[ 0 ];
        return iMaxTextureDimension;
    }

    public void Aof_StopRenderImage(){

    }

    public void takeCurrentScreenshot(Context context,int width, int height){
        // Takes its size, path and quality from the stored fields, not from the width and height
        // arguments; like takeScreenshot it must run on the GL thread.
        takeScreenshotPicture(context,mFilePath,mWidth,mHeight,mBitmapRatio);
    }

    private int getPowered2Aligned(int iter)
    {
        int iter_tmps = 1;
        int iter_tmp = iter;
        // Doubles a counter once for each bit of iter, which gives the power of two just above
        // iter; if that is exactly twice iter, iter is returned as it is. For example, 5 gives 8,
        // 8 gives 8 and 0 gives 1.
        while(iter_tmp > 0)
        {
            iter_tmp = (iter_tmp >> 1);
            iter_tmps = (iter_tmps << 1);
        }
        if(iter * 2  == iter_tmps)
            iter_tmps = iter;
        return iter_tmps;
    }
    private boolean isPowered2(int iter)
    {
        // Also true for 0, since 0 & -1 is 0.
        return ((iter & (iter - 1)) == 0);
    }
}
