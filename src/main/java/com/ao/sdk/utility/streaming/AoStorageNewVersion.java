/*
 * Helpers for Android 10 storage: a version test against API 29, and MediaStore queries that look
 * up one video or photo by file name inside the PIXPRO Image folder. Each query returns the open
 * Cursor, which the caller must close.
 */
package com.ao.sdk.utility.streaming;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

public class AoStorageNewVersion {
    public final static String TAG="AoStorageNewVersion";
    public final static int STORAGE_CHANGE_VERSION = 29;
    public final static String Dir_Media = "/PIXPRO Image";
    public AoStorageNewVersion() {
    }

    /**
     * True when the device SDK level is 29 or higher, false otherwise.
     */
    public static boolean getAndroidVersion()
    {
        boolean bVer10 = true;
        int sdkVersion = Build.VERSION.SDK_INT;
        if(sdkVersion >= STORAGE_CHANGE_VERSION)
        {
            Log.e(TAG, "Use 10 Features, Android Version: " + STORAGE_CHANGE_VERSION);
            bVer10 = true;
        }
        else
            bVer10 = false;

        return bVer10;
    }

    public static Cursor quickLoadVideoFiles(Context context, String ao_file_name) {
        Log.e(TAG, "quickLoadVideoFiles");
        String [] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.TITLE};

        // The extension is cut off for the title match, so "CLIP01.MP4" matches title CLIP01, and
        // a name without a dot makes substring throw. The folder is lowercased, which still
        // matches because SQLite LIKE ignores ASCII case, and the not-like pattern drops files in
        // subfolders.
        String [] argsQ = {"%" + Dir_Media.toLowerCase() + "/%", "%" + Dir_Media.toLowerCase() + "/%/%", "%mp4", "%mov", "%MP4", "%MOV", ao_file_name.substring(0, ao_file_name.lastIndexOf("."))};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                "_data like ? AND (_data not like ?) AND (_data like ? OR _data like ? OR _data like ? OR _data like ?) AND title like ?",
                argsQ,
                null);

        Log.e(TAG, "quickLoadVideoFiles cursor size:" + cursor.getCount());
        return cursor;
    }

    public static Cursor quickLoadPhotoFiles(Context context, String ao_file_name) {
        Log.e(TAG, "quickLoadPhotoFile");

        String [] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.TITLE};

        // Unlike the video query, files in subfolders of the photo folder are not excluded, and
        // only jpg extensions in either case match; the same dot rule applies to the name.
        String [] argsQ = {"%" + "/Pictures/PIXPRO Image/%", "%jpg", "%JPG", ao_file_name.substring(0, ao_file_name.lastIndexOf("."))};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                "_data like ? AND (_data like ? OR _data like ?) AND title like ?",
                argsQ,
                null);

        Log.e(TAG, "quickLoadPhotoFiles cursor size:" + cursor.getCount());
        return cursor;
    }

}
