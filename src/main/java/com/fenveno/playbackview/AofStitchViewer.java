/*
 * Shows two source images stitched by an AoiStitcher on an OpenGL ES 2.0 surface and writes the
 * result to a file after the images load. Callers set the source and destination paths on the
 * view. The private Renderer reads those paths on the GL thread: it loads the sources when the
 * surface is created, draws every frame, saves on the first frame drawn and then reports through
 * the StitchCallback. end() marks the renderer terminated and queues the stitcher's teardown; the
 * next surface size change rebuilds the stitcher and reloads the sources. View type and output
 * size go straight to the renderer's stitcher.
 */
package com.fenveno.playbackview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.fenveno.playback.frg_indexview.AofFrg_Stitch;
import com.fenveno.utility.ScopedStorageUtility;
import com.talvador.aoistitcher.AoiStitcher;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AofStitchViewer extends GLSurfaceView {

    private static final String LOG_TAG = "[Comm]" + AofStitchViewer.class.getSimpleName();
    private AofStitchViewer.Renderer mRenderer = null;
    private AoiStitcher mAoiStitch;
    private String srcPath1, srcPath2;
    private String destPath;
    /**
     * These defaults are always replaced by the constructor's arguments before the renderer is
     * built.
     */
    private int mWidth = 2048;
    private int mHeight = 1024;

    private Context mContext;

    public AofStitchViewer(Context context, AofFrg_Stitch.StitchCallback stitchCallback, int width, int height) {
        super(context);
        Log.i(LOG_TAG, "AofStitchViewer()");
        this.mContext = context;
        this.mWidth = width;
        this.mHeight = height;
        // The client version and the RGBA 8-8-8-8 config with a 16-bit depth and 8-bit stencil
        // buffer must be set before setRenderer, which starts the GL thread.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        mRenderer = new AofStitchViewer.Renderer(mWidth, mHeight, stitchCallback);
        setRenderer(mRenderer);
        Log.i(LOG_TAG, "AofStitchViewer() 2");
    }

    public void end() {
        mRenderer.terminate();
    }

    /**
     * Only stores the paths. The renderer reads them on the GL thread when the surface is created
     * and after a terminate, so they must be set before then; a null path makes new File throw a
     * NullPointerException.
     */
    public void setSrcImages(String path1, String path2) {
        srcPath1 = path1;
        srcPath2 = path2;
    }

    /**
     * onDrawFrame reads this at each save, so changing it before saveImageAgain sends the next
     * save to the new path.
     */
    public void setDestImages(String destPath) {
        this.destPath = destPath;
    }

    public void setViewType(int viewType, boolean radialZoom) {
        mRenderer.mAoiStitch.setViewType(viewType, radialZoom);
    }

    /**
     * Saves the current stitch to filePath at once. An IOException is only printed, so the caller
     * gets no failure signal.
     */
    public void saveImage(String filePath) {
        try {
            mRenderer.mAoiStitch.saveImage(filePath, mContext);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing the flag makes the next onDrawFrame save to destPath again and call onSaveDone once
     * more.
     */
    public void saveImageAgain() {
        mRenderer.mDrawn = false;
    }

    public void setOutputSize(int w, int h) {
        mRenderer.mAoiStitch.setOutputSize(w, h);
    }

    public int getGLTextureSize() {
        return mRenderer.getGLTextureSize();
    }

    private class Renderer implements GLSurfaceView.Renderer,
            SurfaceTexture.OnFrameAvailableListener {
        private AoiStitcher mAoiStitch = new AoiStitcher();
        private SurfaceTexture mSurfaceTexture = null;
        /**
         * Set by terminate and cleared by the next onSurfaceChanged, which then rebuilds the
         * stitcher and reloads the sources.
         */
        private boolean mTerminated = false;
        private int mWidth;
        private int mHeight;
        /**
         * Guards the one-time save in onDrawFrame; saveImageAgain clears it from the outer class.
         */
        boolean mDrawn = false;
        private AofFrg_Stitch.StitchCallback mStitchCallback;

        Renderer(int w, int h, AofFrg_Stitch.StitchCallback stitchCallback) {
            mStitchCallback = stitchCallback;
            mWidth = w;
            mHeight = h;
        }

        /**
         * The flag is set at once on the caller's thread, while the stitcher's own terminate runs
         * later on the GL thread through queueEvent.
         */
        void terminate() {
            mTerminated = true;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mAoiStitch.terminate();
                }
            });
        }

        /**
         * Does nothing unless both paths name existing files. Otherwise it decodes both sources,
         * scales them to a shared texture size and hands them to the stitcher.
         */
        private void setSrcImages() {
            Log.i(LOG_TAG, "setSrcImages()");
            File fileSrc1 = new File(srcPath1);
            File fileSrc2 = new File(srcPath2);
            if (fileSrc1.exists() && fileSrc2.exists()) {
                Bitmap sourceImage1 = null;
                Bitmap sourceImage2 = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 2 halves each dimension, but only the direct decodeFile branch uses
                // these options.
                options.inSampleSize = 2;

                // When this returns true, each source is found by file name through the MediaStore
                // and decoded at full size from a content Uri, without the options.
                if (ScopedStorageUtility.getAndroidVersion()) {
                    File fileTemp1 = new File(srcPath1);
                    String srcName1 = fileTemp1.getName();
                    Cursor cursor1 = null;
                    cursor1 = ScopedStorageUtility.quickLoadAssignPhotoFile(mContext, srcName1, "");
                    Uri srcUri1 = null;
                    // With no matching row, srcUri1 stays null and the first source is not
                    // decoded.
                    if ((cursor1 != null) && (cursor1.moveToFirst())) {
                        String selectedImageId1 = cursor1.getString(cursor1.getColumnIndex(MediaStore.Images.Media._ID));
                        srcUri1 = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                selectedImageId1);
                    }
                    if (srcUri1 != null) {
                        try {
                            ParcelFileDescriptor parcelFileDescriptor1 = mContext.getContentResolver().openFileDescriptor(srcUri1, "r");
                            sourceImage1 = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor1.getFileDescriptor());
                            parcelFileDescriptor1.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    File fileTemp2 = new File(srcPath2);
                    String srcName2 = fileTemp2.getName();
                    Cursor cursor2 = null;
                    cursor2 = ScopedStorageUtility.quickLoadAssignPhotoFile(mContext, srcName2, "");
                    // If the second file has no MediaStore row, its Uri stays null and the second
                    // source is not decoded.
                    Uri srcUri2 = null;
                    if ((cursor2 != null) && (cursor2.moveToFirst())) {
                        String selectedImageId2 = cursor2.getString(cursor2.getColumnIndex(MediaStore.Images.Media._ID));
                        srcUri2 = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                selectedImageId2);
                    }
                    if (srcUri2 != null) {
                        try {
                            ParcelFileDescriptor parcelFileDescriptor2 = mContext.getContentResolver().openFileDescriptor(srcUri2, "r");
                            sourceImage2 = BitmapFactory.decodeFileDescriptor(parcelFileDescriptor2.getFileDescriptor());
                            parcelFileDescriptor2.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    sourceImage1 = BitmapFactory.decodeFile(srcPath1, options);
                    sourceImage2 = BitmapFactory.decodeFile(srcPath2, options);
                }
                // If either decode fails, the stitcher keeps whatever sources it had before.
                if (sourceImage1 == null || sourceImage2 == null) {
                    Log.e(LOG_TAG, "setSrcImages() could not load the source images");
                    return;
                }
                // Example: a 6000x3000 file decoded with inSampleSize 2 is 3000x1500, which aligns
                // to 4096x2048; with a maximum of 2048 it becomes 2048x2048.
                int maxTexSz = mAoiStitch.getMaxTexSz();
                int targetW = Math.min(getPow2Aligned(sourceImage1.getWidth()), maxTexSz);
                int targetH = Math.min(getPow2Aligned(sourceImage1.getHeight()), maxTexSz);
                sourceImage1 = Bitmap.createScaledBitmap(sourceImage1, targetW, targetH, true);
                // The second image takes the first image's target size whatever its own size, so
                // both textures match.
                sourceImage2 = Bitmap.createScaledBitmap(sourceImage2, targetW, targetH, true);
                mAoiStitch.setSrcImages(sourceImage1, sourceImage2);
            }
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            Log.i(LOG_TAG, "onSurfaceCreated()");
            int textureTarget = 0;
            int texture = 1;
            boolean rotate = false;

            // The returned SurfaceTexture gates drawing: while it is null, onDrawFrame does
            // nothing.
            mSurfaceTexture = mAoiStitch.onSurfaceCreated(textureTarget, texture,
                    0, rotate, mWidth, mHeight);
            // The sources are reloaded each time a new surface is created, after the stitcher's
            // surface setup.
            setSrcImages();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            Log.i(LOG_TAG, "onSurfaceChanged()");
            mWidth = width;
            mHeight = height;

            mAoiStitch.onSurfaceChanged(width, height);
            // Only after terminate: the stitcher is re-initialized at the new size and the sources
            // are loaded again.
            if (mTerminated) {
                mTerminated = false;
                mAoiStitch.initialize(mWidth, mHeight);
                setSrcImages();
            }
        }

        public void onDrawFrame(GL10 gl) {
            if (mSurfaceTexture != null) {
                // The texture's transform matrix is copied into the stitcher before each draw.
                mSurfaceTexture.getTransformMatrix(mAoiStitch.getSTMatrix());
                mAoiStitch.drawFrame();
                // GLSurfaceView renders continuously by default, so this flag limits the save to
                // the first frame after creation or saveImageAgain. It is set before saving, so a
                // failed save is not retried and onSaveDone is not called.
                if (!mDrawn) {
                    mDrawn = true;
                    try {
                        mAoiStitch.saveImage(destPath, mContext);
                        mStitchCallback.onSaveDone();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * No work here; drawing relies on GLSurfaceView calling onDrawFrame.
         */
        public void onFrameAvailable(SurfaceTexture st) {
        }


        /**
         * Queries GL_MAX_TEXTURE_SIZE from whatever GL context is current on the calling thread.
         */
        public int getGLTextureSize() {
            final int[] maxTextureSizeBuf = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSizeBuf, 0);
            return maxTextureSizeBuf[0];
        }
    }

    // Rounds up to the next power of two; a power of two is returned unchanged.
    private int getPow2Aligned(int n) {
        // Example: n = 1500 shifts 11 times to 2048, and 3000 is not 2048, so 2048 is returned. n
        // = 1024 also gives 2048, which equals 1024*2, so 1024 is returned. n = 0 gives 1.
        int shifted = 1;
        int ret = 1;
        int value = n;
        while (value > 0) {
            shifted <<= 1;
            value >>= 1;
        }
        ret = shifted;
        return (n * 2 == ret) ? n : ret;
    }
}
