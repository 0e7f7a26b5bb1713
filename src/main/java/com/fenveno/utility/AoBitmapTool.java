/*
 * Utilities for decoding image files into bitmaps of bounded size, cropping them to a centred
 * rectangle or a circle, and reading image dimensions without loading pixels. Fit decoding runs in
 * two stages: a coarse power-of-two subsample during decode, then an exact proportional rescale so
 * the long side equals the limit. The circle helper builds on the centred crop, and the bounds
 * helper reads through the media store on devices where AoScopedStorage.getAndroidVersion() is
 * true.
 */
package com.fenveno.utility;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.fenveno.playback.AoScopedStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

/**
 * 將圖片縮放到合適比例
 */
public class AoBitmapTool {
    private static final String TAG = AoBitmapTool.class.getSimpleName();
    //回傳的大圖最要長邊
    private static final int maxTextureSize = 1024;

    /**
     * 產生大圖，但
     * 縮放時會依據長短邊比例縮放
     * original bitmap
     */
    public static Bitmap aoDecodeFitBitmap(String assetImage) {
        return aoDecodeFitBitmap(assetImage, maxTextureSize);
    }

    /**
     * 產生大圖，但
     * 縮放時會依據長短邊比例縮放
     * original bitmap
     */
    public static Bitmap aoDecodeFitBitmap(String assetImage, int aoFitSize) {

        if (!new File(assetImage).exists()) {
            throw new RuntimeException(assetImage + " not exist");
        }

        // The first pass only reads the dimensions, so a large image can be measured before any
        // pixel memory is allocated.
        int bitmapInSampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 將option的inJustDecodeBounds屬性設定為true時，可以先加載圖片計算原始寬高
        BitmapFactory.decodeFile(assetImage, options);

        // A failed or unreadable decode leaves no positive size, so null is returned instead of an
        // exception.
        if (options.outHeight <= 0 || options.outWidth <= 0)
            return null;

        int longSide;

        if (options.outHeight > options.outWidth) {
            longSide = options.outHeight;

        } else {
            longSide = options.outWidth;
        }

        if (longSide > aoFitSize) {
            // Each halving that still exceeds the limit raises inSampleSize by one, and the
            // decoder then applies a power of two. For example, a 4000x3000 image with limit 1024
            // halves to 2000 and then to 1000, giving inSampleSize 2 and a 2000x1500 decode.
            int longSizeHalf = longSide >> 1;
            while (longSizeHalf > aoFitSize) {
                longSizeHalf >>= 1;
                bitmapInSampleSize++;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = bitmapInSampleSize;

        Bitmap fullTexture = BitmapFactory.decodeFile(assetImage, options);

        if (fullTexture == null) {
            return null;
        }

        Log.d(TAG, String.format(Locale.US, "1. Bitmap size w=%d, h=%d", fullTexture.getWidth(), fullTexture
                .getHeight()));
        int maxGap = 0;
        int preScaleWidth = 0, preScaleHeight =0;

        // Sample decoding only comes near the limit, so the long side is rescaled exactly to
        // aoFitSize. Continuing the example, 2000x1500 becomes 1024x768 because 1500*1024/2000 is
        // 768.
        if (fullTexture.getWidth() >= fullTexture.getHeight()) {
            if (fullTexture.getWidth() > aoFitSize) {
                maxGap = 1;
                preScaleWidth = aoFitSize;
                preScaleHeight = fullTexture.getHeight() * preScaleWidth / fullTexture.getWidth();
            }
        } else {
            if (fullTexture.getHeight() > aoFitSize){
                maxGap = 1;
                preScaleHeight = aoFitSize;
                preScaleWidth = fullTexture.getWidth() * preScaleHeight / fullTexture.getHeight();
            }
        }


        if (maxGap != 0) {
            Bitmap temp = null;
            boolean tryLowMemory = false;
            // If allocating the scaled copy runs out of memory, both target sizes are halved and
            // the copy is tried again until it succeeds.
            do {
                try {
                    temp = Bitmap.createScaledBitmap(fullTexture, preScaleWidth, preScaleHeight, false);
                    tryLowMemory = false;
                } catch (OutOfMemoryError e) {
                    tryLowMemory = true;
                    preScaleWidth >>= 1;
                    preScaleHeight >>= 1;
                }
            } while (tryLowMemory);

            // The larger decoded bitmap is freed only when the scaled result holds different
            // pixels, so a bitmap that is still returned is never recycled.
            if (null != temp && !temp.sameAs(fullTexture))
                fullTexture.recycle();

            fullTexture = temp;
        }

        Log.d(TAG, String.format(Locale.US, "2. Bitmap size w=%d, h=%d", fullTexture.getWidth(), fullTexture
                .getHeight()));

        return fullTexture;
    }

    /**
     * 拿到顯示用圖
     */
    public static Bitmap aoCreateCenteredBitmap(Bitmap source, int twidth, int theight) {

        if (null == source) {
            throw new RuntimeException("Source bitmap is null");
        }

        if (theight == 0 || twidth == 0) {
            throw new RuntimeException("Desired size is 0");
        }

        // extractThumbnail scales the source and crops it around its centre so that it fills
        // exactly twidth by theight.
        return ThumbnailUtils.extractThumbnail(source, twidth, theight);
    }

    public static Bitmap aoCreateCircleBitmap(Bitmap source) {

        Bitmap bitmap;
        Bitmap output;

        if (null == source) {
            throw new RuntimeException("Source bitmap is null");
        }

        // Non-square input is first centre-cropped to a square on its shorter side, so the circle
        // is as wide as the image allows.
        if (source.getHeight() != source.getWidth()) {
            int roundWidth = source.getHeight() > source.getWidth() ? source.getWidth() : source.getHeight();
            bitmap = aoCreateCenteredBitmap(source, roundWidth, roundWidth);
        } else {
            bitmap = source;
        }

        try {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError error) {
            output = Bitmap.createBitmap(bitmap.getWidth() >> 1, bitmap.getHeight() >> 1, Bitmap.Config.ARGB_8888);
        }

        BitmapShader shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setShader(shader);

        Canvas c = new Canvas(output);
        // The shader clamps the square bitmap and paints only inside a circle centred on it, with
        // a radius one pixel short of half the width. Everything outside the circle stays
        // transparent in the ARGB_8888 output.
        c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, (bitmap.getWidth() - 2) / 2, paint);

        // Only the intermediate square crop is recycled; the caller's source bitmap is left
        // untouched.
        if (!bitmap.sameAs(source)) {
            bitmap.recycle();
        }

        return output;
    }

    public static float aoGetBitmapAspectRatio(String imgPath) {

        final BitmapFactory.Options options = new BitmapFactory.Options();

        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);

        // Returns 0 when the file cannot be measured. A 1920x1080 image gives about 1.78.
        if (options.outHeight <= 0 || options.outWidth <= 0)
            return 0;

        return (float) options.outWidth / options.outHeight;
    }

    public static BitmapFactory.Options aoGetBitmapBounds(String bitmapFilePath, Context context) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;


        // On this branch the file is found by its name through the media store, and its bounds are
        // read through a content URI built from the row _ID.
        if(AoScopedStorage.getAndroidVersion()){
            Cursor cursor = ScopedStorageUtility.quickLoadAssignPhotoFile(context, new File(bitmapFilePath).getName(), "");
            if(cursor != null){
                if(cursor.moveToFirst()){
                    int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    String mImageId = cursor.getString(idColumn);
                    Uri mImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImageId);

                    AssetFileDescriptor videoAsset = null;
                    try {
                        videoAsset = context.getContentResolver().openAssetFileDescriptor(mImageUri, "r");
                        // Because inJustDecodeBounds is set, only outWidth and outHeight are
                        // filled in and no pixels are decoded.
                        BitmapFactory.decodeFileDescriptor(videoAsset.getFileDescriptor(), null, opts);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (videoAsset != null) {
                            try {
                                videoAsset.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                cursor.close();
            }
        }else{
            BitmapFactory.decodeFile(bitmapFilePath, opts);
        }
        // When no matching row is found, the returned options have no bounds filled in by this
        // call.
        return opts;
    }
}
