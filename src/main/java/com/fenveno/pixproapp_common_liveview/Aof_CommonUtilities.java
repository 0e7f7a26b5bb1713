package com.fenveno.pixproapp_common_liveview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.fenveno.playback.AofPlaybackUtility;
import com.fenveno.utility.AoBitmapTool;

/**
 * Small helpers shared by the live view and the playback slide menu, reached through one lazily
 * created instance.
 */
public class Aof_CommonUtilities {

    private static Aof_CommonUtilities mInstance = null;

    /**
     * deleteInstance clears this, so the next call builds a fresh instance.
     */
    public static Aof_CommonUtilities getCommonUilitesInstance() {
        if (mInstance == null) {
            mInstance = new Aof_CommonUtilities();
        }
        return mInstance;
    }

    public static void deleteInstance() {
        mInstance = null;
    }

    /**
     * Read from the context each time, so the text follows the current locale.
     */
    public String getResString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Drops the bitmap the view shows and recycles it; callers set the next bitmap right after.
     */
    public void releaseBitamp(ImageView imageView) {
        if (imageView == null)
            return;
        Drawable drawable = imageView.getDrawable();
        // The view lets go of the drawable first, so it never draws a recycled bitmap.
        imageView.setImageDrawable(null);
        // Only bitmap drawables are recycled; other drawables are just detached.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
        }
    }

    public Bitmap createCircleBitmap(Bitmap source) {
        return AoBitmapTool.aoCreateCircleBitmap(source);
    }

    /**
     * Takes seconds, as the camera reports the recording time, and gives "HH:MM:SS".
     */
    public String SwtichTimeToHHMMSS(long seconds) {
        // For example, 3725 s is passed as 3725000 ms and shows as 01:02:05.
        return AofPlaybackUtility.ConvertTimeToHHMMSS(seconds * 1000);
    }
}
