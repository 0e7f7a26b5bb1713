/*
 * Finds, inserts, deletes, renames and moves the app's photos and videos, using MediaStore on API
 * 29 and later and direct java.io.File work below that, with getAndroidVersion choosing the
 * branch. Most lookups are LIKE queries on the DATA path inside a media folder plus an optional
 * sub-folder path, and callers take the first row's _ID to build a content Uri for reading,
 * deleting or updating. When the platform refuses a delete or update with
 * RecoverableSecurityException, the system consent dialog is launched from the passed Context,
 * which must then be an AppCompatActivity. Pending deletes are recorded in the
 * "delete_permission_check" preferences as a DeleteList counter with item_N and item_path_N
 * entries. The legacy branch lists and deletes folders under the external storage root.
 */
package com.fenveno.utility;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;

import androidx.appcompat.app.AppCompatActivity;

import com.fenveno.playback.AofConstantsPb;
import com.fenveno.playback.AofExifParser;
import com.fenveno.playback.AofPlaybackUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class ScopedStorageUtility {
    /**
     * API level 29 marks where the MediaStore branch starts; getAndroidVersion compares
     * Build.VERSION.SDK_INT against this value.
     */
    public static final int STORAGE_CHANGE_VERSION = 29;
    public static final String TAG = "ScopedStorageUtility";

    /**
     * Returns true on API 29 and later. Every version check in this class goes through this
     * method, so changing the threshold switches every caller between MediaStore queries and
     * direct file access at once.
     */
    public static boolean getAndroidVersion(){
        if (Build.VERSION.SDK_INT >= STORAGE_CHANGE_VERSION) {
            //Android 10.0+
            Log.e(TAG , "Use 10 Features, Android Version: " + STORAGE_CHANGE_VERSION);
            return true;
        }

        return false;
    }

    /**
     * Lists videos that sit directly in the lowercased media folder under Movies plus
     * subFilderPath, with an mp4 or mov extension in either case. The cursor is returned open and
     * unsorted, because no sort order is passed, and the caller owns it and must close it.
     */
    public static Cursor loadVideoFiles(Context context, String subFilderPath) {
        Log.e(TAG, "loadVideoFiles");
        final String[] projection = new String[] {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.TITLE
        };

        // subFilderPath is pasted in as given, so it should be empty or start with "/". With
        // "/cam1", the first pattern ends in "/cam1/%" and the second ends in "/cam1/%/%". A file
        // ".../cam1/a.mp4" matches only the first and is kept, while ".../cam1/x/a.mp4" matches
        // both and is excluded.
        final String galleryPath = "%/" + Environment.DIRECTORY_MOVIES + "/PIXPRO Image".toLowerCase() + subFilderPath  + "/%";
        final String subFolderPath = "%/" + Environment.DIRECTORY_MOVIES + "/PIXPRO Image".toLowerCase() + subFilderPath  + "/%/%"; //Avoid followed by other folder
        // The order of the arguments must follow the placeholders in the selection: the path
        // inclusion, the nested-path exclusion, then four extension alternatives that are ORed
        // together. For example, "clip.MOV" passes through the "%MOV" alternative.
        final String[] selectionArgs = new String[] { galleryPath, subFolderPath, "%mp4", "%mov", "%MP4", "%MOV" };

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DATA + " like ? AND (" + MediaStore.Video.Media.DATA + " not like ?) AND (" + MediaStore.Video.Media.DATA + " like ? OR "
                        + MediaStore.Video.Media.DATA + " like ? OR "
                        + MediaStore.Video.Media.DATA + " like ? OR "
                        + MediaStore.Video.Media.DATA + " like ?)", selectionArgs, null);

        Log.e(TAG, "loadVideoFiles cursor size:" + cursor.getCount());

        return cursor;
    }

    /**
     * Works like loadVideoFiles but also requires TITLE to equal the name of fileName without its
     * extension. It finds the MediaStore row for one known file, and deleteAssignFile,
     * getExifInterface, createBitmap and assignFileRenameAndMove rely on it for that.
     */
    public static Cursor quickLoadAssignVideoFile(Context context, String fileName, String subFilderPath) {
        Log.e(TAG, "quickLoadAssignVideoFile");
        final String[] projection = new String[] {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.TITLE
        };

        final String galleryPath = "%/" + Environment.DIRECTORY_MOVIES + "/PIXPRO Image".toLowerCase() + subFilderPath  + "/%";
        // Unlike the inclusion pattern, this exclusion has no Movies segment. It therefore rejects
        // any path that has a further directory below the lowercased folder plus sub-folder,
        // wherever that folder sits.
        final String subFolderPath = "%/" + "/PIXPRO Image".toLowerCase() + subFilderPath  + "/%/%"; //Avoid followed by other folder
        // Takes the text before the last dot, so "clip.mp4" becomes "clip" and "a.b.mov" becomes
        // "a.b". A fileName with no dot gives lastIndexOf -1, and substring then throws
        // StringIndexOutOfBoundsException.
        final String titleName = fileName.substring(0, fileName.lastIndexOf("."));
        final String[] selectionArgs = new String[] { galleryPath, subFolderPath, "%mp4", "%mov", "%MP4", "%MOV", titleName };

        // The TITLE argument has no wildcards, so it has to match the whole title. If several rows
        // share a title, every caller takes only the first row that the cursor returns.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DATA + " like ? AND (" + MediaStore.Video.Media.DATA + " not like ?) AND (" + MediaStore.Video.Media.DATA + " like ? OR "
                        + MediaStore.Video.Media.DATA + " like ? OR "
                        + MediaStore.Video.Media.DATA + " like ? OR "
                        + MediaStore.Video.Media.DATA + " like ?" + ") AND " + MediaStore.Video.Media.TITLE + " like ?", selectionArgs, null);

        Log.e(TAG, "quickLoadAssignVideoFile cursor size:" + cursor.getCount());

        return cursor;
    }

    /**
     * Photo counterpart of loadVideoFiles. It only accepts jpg or JPG files and uses the folder
     * name under Pictures as written, not lowercased. The cursor is returned open, and the caller
     * closes it.
     */
    public static Cursor loadPhotoFiles(Context context, String subFilderPath) {
        Log.e(TAG, "loadPhotoFiles");
        final String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.TITLE
        };

        // With subFilderPath "/cam1", the path ".../Pictures/.../cam1/p.jpg" is kept. A file one
        // directory deeper also matches the second pattern and is excluded.
        final String galleryPath = "%/" + Environment.DIRECTORY_PICTURES + "/PIXPRO Image" + subFilderPath + "/%";
        final String subFolderPath = "%/" + Environment.DIRECTORY_PICTURES + "/PIXPRO Image" + subFilderPath + "/%/%"; //Avoid followed by other folder
        final String[] selectionArgs = new String[]{galleryPath, subFolderPath, "%jpg", "%JPG"};

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.DATA + " like ? AND (" + MediaStore.Images.Media.DATA + " not like ?) AND (" + MediaStore.Images.Media.DATA + " like ? OR "
                        + MediaStore.Images.Media.DATA + " like ?)", selectionArgs, null);

        Log.e(TAG, "loadPhotoFiles cursor size:" + cursor.getCount());

        return cursor;
    }

    /**
     * Looks up one photo by its title inside the Pictures sub-folder and rejects nested paths, in
     * the same way quickLoadAssignVideoFile does for videos. The fileName must contain a dot,
     * because the title is cut at the last one.
     */
    public static Cursor quickLoadAssignPhotoFile(Context context, String fileName, String subFilderPath) {
        Log.e(TAG, "quickLoadAssignPhotoFile");
        final String[] projection = new String[] {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.TITLE
        };

        final String galleryPath = "%/" + Environment.DIRECTORY_PICTURES + "/PIXPRO Image" + subFilderPath  + "/%";
        final String subFolderPath = "%/" + Environment.DIRECTORY_PICTURES + "/PIXPRO Image" + subFilderPath  + "/%/%"; //Avoid followed by other folder
        final String titleName = fileName.substring(0, fileName.lastIndexOf("."));
        final String[] selectionArgs = new String[] { galleryPath, subFolderPath, "%jpg", "%JPG", titleName };

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.DATA + " like ? AND (" + MediaStore.Images.Media.DATA + " not like ?) AND (" + MediaStore.Images.Media.DATA + " like ? OR "
                        + MediaStore.Images.Media.DATA + " like ?) AND " + MediaStore.Images.Media.TITLE + " like ?", selectionArgs, null);

        Log.e(TAG, "quickLoadAssignPhotoFile cursor size:" + cursor.getCount());

        return cursor;
    }

    /**
     * Searches for a video by title across any path that contains the lowercased media folder,
     * with no Movies segment and no sub-folder. A video is therefore found wherever that folder
     * sits, as long as the file is directly inside it.
     */
    public static Cursor quickLoadVideoFiles(Context context,String fileName) {
        Log.e(TAG, "quickLoadVideoFiles");
        final String[] projection = new String[] {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.TITLE
        };

        final String galleryPath = "%" + "/PIXPRO Image".toLowerCase() + "/%";
        // Excludes paths with a further directory below the folder. For example,
        // ".../folder/a.mp4" is kept and ".../folder/sub/a.mp4" is dropped.
        final String subFolderPath = "%" + "/PIXPRO Image".toLowerCase() + "/%/%"; //Avoid followed by other folder
        final String titleName = fileName.substring(0, fileName.lastIndexOf("."));
        final String[] selectionArgs = new String[] { galleryPath, subFolderPath, "%mp4", "%mov", "%MP4", "%MOV", titleName };

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Video.Media.DATA + " like ? AND (" + MediaStore.Video.Media.DATA + " not like ?) AND (" + MediaStore.Video.Media.DATA + " like ? OR "
                        + MediaStore.Video.Media.DATA + " like ? OR "
                        + MediaStore.Video.Media.DATA + " like ? OR "
                        + MediaStore.Video.Media.DATA + " like ?" + ") AND " + MediaStore.Video.Media.TITLE + " like ?", selectionArgs, null);

        Log.e(TAG, "quickLoadVideoFiles cursor size:" + cursor.getCount());

        return cursor;
    }

    /**
     * Looks up a photo by its title under a literal "Pictures" path. Unlike the other photo
     * queries, it has no nested-path exclusion, so files in any sub-folder beneath the media
     * folder also match.
     */
    public static Cursor quickLoadPhotoFiles(Context context, String fileName) {
        Log.e(TAG, "quickLoadPhotoFile");
        final String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.TITLE};

        final String galleryPath = "%/Pictures/PIXPRO Image/%";
        final String titleName = fileName.substring(0, fileName.lastIndexOf("."));
        final String[] selectionArgs = new String[]{galleryPath, "%jpg","%JPG", titleName};

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Images.Media.DATA + " like ? AND (" + MediaStore.Images.Media.DATA + " like ? OR "
                        + MediaStore.Images.Media.DATA + " like ?" + ") AND " + MediaStore.Images.Media.TITLE + " like ?", selectionArgs, null);

        Log.e(TAG, "quickLoadPhotoFiles cursor size:" + cursor.getCount());

        return cursor;
    }
    /**
     * Creates a new MediaStore video row in the lowercased media folder under Movies plus
     * subFilderPath. It returns the row's Uri, or null if the provider refuses the insert.
     * RELATIVE_PATH and getExternalVolumeNames are API 29 calls, so this method only fits the
     * MediaStore branch.
     */
    public static Uri insertVideoIntoMediaStore(Context context, String fileName, String subFilderPath) {
        // Keeps the text after the last "/", so "/a/b/clip.mp4" becomes "clip.mp4". A bare name
        // with no slash gives lastIndexOf -1, and adding 1 makes that 0, which keeps the whole
        // string.
        final String DISPLAY_NAME = fileName.substring(fileName.lastIndexOf("/")+1);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        Uri externalContentUri;

        values.put(MediaStore.MediaColumns.DISPLAY_NAME, DISPLAY_NAME);
        // DATE_TAKEN is stored as the current epoch milliseconds, written as a decimal string.
        values.put(MediaStore.Video.Media.DATE_TAKEN, timeStamp);

        // The check looks for "mp4" anywhere in the lowercased name, not only at the end. Any
        // other name, including one ending in .mov, gets "video/mov".
        if(fileName.toLowerCase().contains("mp4")){
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        } else {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mov");
        }

        // subFilderPath is appended directly, so "/cam1" gives the relative path Movies, then the
        // lowercased folder, then "/cam1". An empty string places the file in the folder itself.
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                Environment.DIRECTORY_MOVIES + "/PIXPRO Image".toLowerCase() + subFilderPath );

        //get volume
        Set<String> volumeNames = MediaStore.getExternalVolumeNames(context);
        Iterator<String> iterator = volumeNames.iterator();
        if(iterator.hasNext()) {
            externalContentUri = MediaStore.Video.Media.getContentUri(iterator.next());
        } else {
            externalContentUri = null;
        }

        Uri uri = context.getContentResolver().insert(externalContentUri, values);
        Log.e(TAG, "insertVideoIntoMediaStore: " + uri);
        return uri;
    }

    /**
     * Image counterpart of insertVideoIntoMediaStore. It always sets the type to image/jpeg and
     * targets the lowercased media folder under Pictures plus subFilderPath. It returns the new
     * row's Uri, or null if the provider refuses the insert.
     */
    public static Uri insertImageIntoMediaStore(Context context, String fileName, String subFilderPath) {
        final String DISPLAY_NAME = fileName.substring(fileName.lastIndexOf("/")+1);
        String timeStamp = String.valueOf(System.currentTimeMillis());
        ContentValues values = new ContentValues();
        Uri externalContentUri;

        // The description is the full fileName followed directly by the millisecond timestamp,
        // with no separator between them.
        values.put(MediaStore.Images.Media.DESCRIPTION, fileName + timeStamp);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, DISPLAY_NAME);
        values.put(MediaStore.Images.Media.DATE_TAKEN, timeStamp);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES + "/PIXPRO Image".toLowerCase() + subFilderPath);

        //get volume
        Set<String> volumeNames = MediaStore.getExternalVolumeNames(context);
        Iterator<String> iterator = volumeNames.iterator();
        if(iterator.hasNext()) {
            externalContentUri = MediaStore.Images.Media.getContentUri(iterator.next());
        } else {
            externalContentUri = null;
        }

        Uri uri = context.getContentResolver().insert(externalContentUri, values);
        Log.e(TAG, "insertImageIntoMediaStore: " + uri);
        return uri;
    }

    /**
     * Deletes one photo or video by name, returning true when the MediaStore delete call returns
     * without throwing. It returns false when the file is not found, or when user consent is
     * needed. In that case the consent dialog is started and the pending item is written to
     * preferences, where the activity's result handling can use it.
     */
    public static boolean deleteAssignFile(String fileName, Context context, String subFilderPath, ContentResolver contentResolver) {
        SharedPreferences sharedPreferences;
        // Mode 0 is Context.MODE_PRIVATE. Every consent-related record in this class uses this
        // same preferences file.
        sharedPreferences = context.getSharedPreferences("delete_permission_check", 0);

        if (getAndroidVersion()) {
            File file = new File(fileName);
            // Only names ending in ".jpg" or ".JPG" go to the photo lookup. Everything else,
            // including ".Jpg", is treated as a video.
            if(fileName.endsWith(".jpg") || fileName.endsWith(".JPG")) {
                Cursor cursor = quickLoadAssignPhotoFile(context, file.getName(), subFilderPath);
                if(cursor == null || !cursor.moveToFirst()) {
                    return false;
                }

                // The Video and Images _ID constants name the same "_id" column, so either one can
                // be used to read the row id here.
                final int columnId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                final String id = cursor.getString(columnId);
                final Uri photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                try {
                    Log.d(TAG, "deleteRawFile: photoUri > " + photoUri);
                    // Returns true without checking how many rows delete reported.
                    contentResolver.delete(photoUri, null, null);
                    return true;
                } catch (RecoverableSecurityException e) {
                    Log.d(TAG, "get RecoverableSecurityException");
                    // Appends to the pending list. With no earlier entry, count is 0 + 1 = 1, and
                    // item_1 and item_path_1 are written. The next failure writes item_2 and
                    // item_path_2, and so on.
                    int count = sharedPreferences.getInt("DeleteList", 0) + 1;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("DeleteList", count);
                    editor.putString("item_" + count, String.valueOf(photoUri));
                    editor.putString("item_path_" + count, fileName);
                    editor.commit();

                    Log.d(TAG, "deleteRawFile: deleteList size = " + count);

                    try {
                        // deleteUri holds only the most recent refused Uri, and each new failure
                        // overwrites it.
                        sharedPreferences.edit().putString("deleteUri", String.valueOf(photoUri)).commit();
                        // The consent result comes back to the activity's onActivityResult with
                        // request code 0xA003. A Context that is not an AppCompatActivity makes
                        // the cast throw ClassCastException.
                        IntentSender intent = e.getUserAction().getActionIntent().getIntentSender();
                        ((AppCompatActivity)context).startIntentSenderForResult(intent,
                                0xA003, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException exception) {
                        Log.d(TAG, "startIntentSender fail");
                    }
                    // Returns false even though the file may still be removed once the user
                    // agrees, because the result arrives asynchronously.
                    return false;
                }

            } else {
                Cursor cursor = quickLoadAssignVideoFile(context, file.getName(), subFilderPath);
                if(cursor == null || !cursor.moveToFirst()) {
                    return false;
                }

                final int columnId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                final String id = cursor.getString(columnId);
                final Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                try {
                    Log.d(TAG, "deleteRawFile: videoUri > " + videoUri);
                    contentResolver.delete(videoUri, null, null);
                    return true;
                } catch (RecoverableSecurityException e) {
                    Log.d(TAG, "get RecoverableSecurityException");
                    int count = sharedPreferences.getInt("DeleteList", 0) + 1;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("DeleteList", count);
                    editor.putString("item_" + count, String.valueOf(videoUri));
                    editor.putString("item_path_" + count, fileName);
                    editor.commit();

                    Log.d(TAG, "deleteRawFile: deleteList size = " + count);

                    try {
                        sharedPreferences.edit().putString("deleteUri", String.valueOf(videoUri)).commit();
                        IntentSender intent = e.getUserAction().getActionIntent().getIntentSender();
                        ((AppCompatActivity) context).startIntentSenderForResult(intent,
                                0xA003, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException exception) {
                        Log.d(TAG, "startIntentSender fail");
                    }
                    return false;
                }
            }

        } else {
            // Below API 29 the path is lowercased with an English locale and handed to
            // AofPlaybackUtility.safeDelete, whose result is returned.
            return AofPlaybackUtility.safeDelete(new File(fileName.toLowerCase(Locale.ENGLISH)));
        }

    }

    /**
     * Removes every matching photo and video in the given sub-folder. On API 29 and later it uses
     * MediaStore. Below that, it searches the ".Temp" folder and the media folder on external
     * storage. On every version, it then clears .jpg files from the app's internal "Save" folder.
     */
    public static void deleteTempFile(Context context, String subFilderPath) {
        HandleFile handleFile = new HandleFile();
        if(getAndroidVersion()) {
            //Temp Photo
            Cursor cursor = loadPhotoFiles(context, subFilderPath);
            Log.e(TAG, "loadTempFiles cursor size:" + cursor.getCount());
            while (cursor.moveToNext()) {
                // The _ID column name is the same for images and videos, so the Video constant
                // works on this photo cursor.
                final int columnId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                final String id = cursor.getString(columnId);
                final Uri photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                Log.d(TAG, "delete temp File: photoUri > " + photoUri);

                try {
                    context.getContentResolver().delete(photoUri, null, null);
                } catch (RecoverableSecurityException e) {
                    Log.d(TAG, "get RecoverableSecurityException");
                    SharedPreferences sharedPreferences = context.getSharedPreferences("delete_permission_check", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The whole preferences file is cleared and committed before counting. After
                    // that, getInt finds no DeleteList and returns 0, so count is always 1. Only
                    // the latest refused item survives, as item_1 and item_path_1.
                    editor.clear();
                    editor.commit();

                    int count = sharedPreferences.getInt("DeleteList", 0) + 1;
                    editor.putInt("DeleteList", count);
                    editor.putString("item_" + count, String.valueOf(photoUri));
                    // Stores the lowercased DATA path of the current row, not a caller-supplied
                    // name as deleteAssignFile does.
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)).toLowerCase();
                    editor.putString("item_path_" + count, path);
                    // deleteTmp marks the recorded entry as coming from this temp-file cleanup
                    // rather than from deleteAssignFile.
                    editor.putBoolean("deleteTmp", true);
                    editor.commit();

                    Log.d(TAG, "deleteRawFile: deleteList size = " + count);
                    try {
                        IntentSender intent = e.getUserAction().getActionIntent().getIntentSender();
                        ((AppCompatActivity) context).startIntentSenderForResult(intent,
                                0xA003, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException exception) {
                        Log.d(TAG, "startIntentSender fail");
                    }
                }
            }
            //Temp Video
            cursor = loadVideoFiles(context, subFilderPath);
            while (cursor.moveToNext()) {
                final int columnId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                final String id = cursor.getString(columnId);
                final Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                try {
                    context.getContentResolver().delete(videoUri, null, null);
                } catch (RecoverableSecurityException e) {
                    SharedPreferences sharedPreferences = context.getSharedPreferences("delete_permission_check", 0);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.commit();

                    int count = sharedPreferences.getInt("DeleteList", 0) + 1;
                    editor.putInt("DeleteList", count);
                    editor.putString("item_" + count, String.valueOf(videoUri));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).toLowerCase();
                    editor.putString("item_path_" + count, path);
                    editor.putBoolean("deleteTmp", true);
                    editor.commit();

                    try {
                        IntentSender intent = e.getUserAction().getActionIntent().getIntentSender();
                        ((AppCompatActivity) context).startIntentSenderForResult(intent,
                                0xA003, null, 0, 0, 0);
                    } catch (IntentSender.SendIntentException exception) {
                        Log.d(TAG, "startIntentSender fail");
                    }
                }
            }

        } else {
            //VideoTmp
            ArrayList<String> videoTemp = handleFile.searchFile(Environment.getExternalStorageDirectory().toString() + "/PIXPRO Image/.Temp", ".mp4");
            if (videoTemp != null) {
                handleFile.deleteFile(videoTemp);
            }

            //PhotoTmp
            ArrayList<String> photoTemp = handleFile.searchFile(Environment.getExternalStorageDirectory().toString() + "/PIXPRO Image/.Temp", ".jpg");
            if (photoTemp != null) {
                handleFile.deleteFile(photoTemp);
            }

            //Tmp in PIXPRO Image
            ArrayList<String> tempFiles = handleFile.searchFile(Environment.getExternalStorageDirectory().toString() + "/PIXPRO Image", ".tmp");
            if (tempFiles != null) {
                handleFile.deleteFile(tempFiles);
            }
        }

        //Saved jpg files in app storage
        ArrayList<String> videoFail = handleFile.searchFile(context.getFilesDir().getAbsolutePath()+"/Save", ".jpg");
        if (videoFail != null) { handleFile.deleteFile(videoFail); }
    }

    /**
     * Returns an ExifInterface for a photo or video, or null when the MediaStore row is not found,
     * the stream cannot be opened, or parsing fails. Errors are printed and never thrown. On API
     * 29 and later, mp4, mov and jpg files are read through their content Uri, and any other name
     * is read by path.
     */
    public static ExifInterface getExifInterface(String fileName, Context context, String subFolderPath) {
        ExifInterface exif = null;
        if(getAndroidVersion()) {
            File file = new File(fileName);
            // The check is case-sensitive, so ".MP4" and ".MOV" fall through to the path-based
            // branch at the end.
            if (fileName.endsWith(".mp4") || fileName.endsWith(".mov")) {
                Cursor cursor = quickLoadAssignVideoFile(context, file.getName(), subFolderPath);
                if(cursor != null && cursor.moveToFirst()) {
                    final int columnId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    final String id = cursor.getString(columnId);
                    final Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    InputStream ins = null;

                    try {
                        // A FileNotFoundException leaves ins null, which the next check turns into
                        // a logged failure and a null result.
                        ins = context.getContentResolver().openInputStream(videoUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (ins != null) {
                        try {
                            // ExifInterface(InputStream) parses from the current stream position,
                            // so the stream must be freshly opened as it is here.
                            exif = new ExifInterface(ins);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, "getExifInterface: Faild to load the stream");
                    }
                }
                cursor.close();

            } else if(fileName.endsWith("jpg")) {
                Cursor cursor = quickLoadAssignPhotoFile(context, file.getName(), subFolderPath);
                if(cursor != null && cursor.moveToFirst()){
                    final int columnId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    final String id = cursor.getString(columnId);
                    final Uri photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    InputStream ins = null;

                    try {
                        ins = context.getContentResolver().openInputStream(photoUri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (ins != null) {
                        try {
                            exif = new ExifInterface(ins);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.e(TAG, "getExifInterface: Faild to load the stream");
                    }
                }
                cursor.close();

            } else {
                // For other extensions, and below API 29, the platform ExifInterface reads the
                // file by its path.
                try {
                    exif = new ExifInterface(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } else {
            try {
                exif = new ExifInterface(fileName);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return exif;
    }

    /**
     * Builds a width by height preview for a photo or video. On API 29 and later, it reads through
     * MediaStore and returns the frame or thumbnail after AofPlaybackUtility.SetBitMapRotation.
     * Below that, it decodes the file by path and crops it. If any lookup or decode fails, bitmap
     * stays null and is passed on as it is.
     */
    public static Bitmap createBitmap(String fileName, Context context, int width, int height, boolean isVideo, String subFolderPath) {
        Bitmap bitmap = null;
        // The value is in degrees, either taken from video metadata or mapped from the EXIF code,
        // and is later negated for the rotation call.
        int orientation = 0;
        if(getAndroidVersion()) {
            File file = new File(fileName);
            if (isVideo) {
                FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
                // The data source is looked up in the given sub-folder, so the video must be found
                // there for a frame to be read.
                Cursor cursor = quickLoadAssignVideoFile(context, file.getName(), subFolderPath);
                if(cursor != null && cursor.moveToFirst()) {
                    final int columnId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    final String id = cursor.getString(columnId);
                    final Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                    ParcelFileDescriptor parcelFileDescriptor = null;
                    try {
                        // Opens the content Uri read-only. The native retriever then gets a file
                        // path to it instead of the Uri.
                        parcelFileDescriptor = context.getContentResolver().openFileDescriptor(videoUri, "r");
                        try {
                            // dup() creates a new descriptor for the same file, and "/proc/" plus
                            // the process id plus "/fd/" plus its number is a path that refers to
                            // that descriptor. An IOException from dup or setDataSource is only
                            // printed.
                            retriever.setDataSource("/proc/" + android.os.Process.myPid() + "/fd/" + parcelFileDescriptor.dup().getFd());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // Missing or unreadable "rotate" metadata leaves the orientation at 0. This line is
                // reached even when no data source was set.
                try {
                    orientation = Integer.parseInt(retriever.extractMetadata("rotate"));
                } catch (NumberFormatException e) {
                    orientation = 0;
                }
                // The same row is looked up again. The frame itself comes from the retriever that
                // was prepared above, not from this videoUri.
                cursor = quickLoadAssignVideoFile(context, file.getName(), subFolderPath);
                if(cursor != null && cursor.moveToFirst()) {
                    final int columnId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                    final String id = cursor.getString(columnId);
                    final Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                    try {
                        // getFrameAtTime(-1) asks the retriever for a frame. createScaledBitmap
                        // then stretches it to exactly width by height without keeping the aspect
                        // ratio. A null frame throws, and the exception is caught, so bitmap stays
                        // null.
                        bitmap = Bitmap.createScaledBitmap(retriever.getFrameAtTime(-1), width, height, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Maps the EXIF orientation code to degrees. For example, ORIENTATION_ROTATE_90
                // becomes 90. Normal, undefined and the flip codes all fall to the default branch
                // and become 0.
                orientation =  AofExifParser.GetExifOrientation(context, fileName);
                switch (orientation){
                    case ExifInterface.ORIENTATION_ROTATE_90:
                    {
                        orientation = 90;
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_180:
                    {
                        orientation = 180;
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_270:
                    {
                        orientation = 270;
                        break;
                    }
                    default:
                    {
                        orientation = 0;
                        break;
                    }
                }
                Cursor cursor = quickLoadAssignPhotoFile(context, file.getName(), subFolderPath);
                if(cursor != null && cursor.moveToFirst()) {
                    final int columnId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    final String id = cursor.getString(columnId);
                    final Uri photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                    try {
                        // ContentResolver.loadThumbnail is an API 29 call that returns a thumbnail
                        // sized to fit the requested Size. Any exception leaves bitmap null.
                        bitmap = context.getContentResolver().loadThumbnail(photoUri, createSize(width,height),null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // bitmap rotation
            return AofPlaybackUtility.SetBitMapRotation(bitmap,-orientation);

        } else {
            Log.d(TAG, "createBitmap, not android 10");
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize 1 decodes the full resolution before cropping, and no orientation is
            // applied in this branch.
            options.inSampleSize = 1;
            bitmap = BitmapFactory.decodeFile(fileName, options);
            // ThumbnailUtils.extractThumbnail scales the image and center-crops it to width by
            // height.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height);
            return bitmap;
        }
    }

    private static Size createSize(int Width,int Height) {
        Size size = new Size(Width,Height);
        return size;
    }

    /**
     * Finds a file in the given sub-folder and updates its MediaStore row so that RELATIVE_PATH
     * points at the top of the media folder, with no sub-folder. On API 29 and later, changing
     * RELATIVE_PATH moves the file there. Nothing happens when the row is not found.
     */
    public static void assignFileRenameAndMove(String fileName,Context context, String subFolderPath) {
        File file = new File(fileName);

        // AofPlaybackUtility.IsVideoFile decides whether the video lookup or the photo lookup is
        // used.
        if(AofPlaybackUtility.IsVideoFile(fileName)) {
            Cursor cursor = quickLoadAssignVideoFile(context, file.getName(), subFolderPath);
            Log.d(TAG, "fileRenameAndMove: # " + file.getPath());
            if (cursor != null && cursor.moveToFirst()) {
                String timeStamp = String.valueOf(System.currentTimeMillis());
                final int columnId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                final String id = cursor.getString(columnId);
                final Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                Log.d(TAG, "fileRenameAndMove: " + videoUri);

                //Update
                ContentValues values = new ContentValues();
                // DESCRIPTION and DATE_TAKEN are both set to the current epoch milliseconds, and
                // DISPLAY_NAME keeps the same file name.
                values.put(MediaStore.Video.Media.DESCRIPTION, timeStamp);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Video.Media.DATE_TAKEN, timeStamp);
                // The MIME type is always written as video/mp4 here, even for a mov file.
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_MOVIES + "/PIXPRO Image".toLowerCase());

                ContentResolver contentResolver = context.getContentResolver();
                // No RecoverableSecurityException is caught here, so a refused update is thrown to
                // the caller.
                contentResolver.update(videoUri, values, null, null);
            }

        } else {
            Cursor cursor = quickLoadAssignPhotoFile(context, file.getName(), subFolderPath);
            Log.d(TAG, "fileRenameAndMove: # " + file.getPath());

            if(cursor != null && cursor.moveToFirst()) {
                String timeStamp = String.valueOf(System.currentTimeMillis());
                final int columnId = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                final String id = cursor.getString(columnId);
                final Uri photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                Log.d(TAG, "fileRenameAndMove: " + photoUri);

                //Update
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DESCRIPTION, timeStamp);
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.Images.Media.DATE_TAKEN, timeStamp);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + "/PIXPRO Image".toLowerCase());

                ContentResolver contentResolver = context.getContentResolver();
                contentResolver.update(photoUri, values, null, null);
            }
        }

    }

    /**
     * Clears the legacy folder tree under the external storage root. Every directory entry that is
     * not a media file is treated as a first-level folder, and each of its children is treated as
     * a second-level folder for deleteFileSecond. When no second-level folder is found, it falls
     * back to deleteFileFirst on the last first-level directory seen.
     */
    public static void deleteCompleteFolder(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image");
        // list() returns null when the folder is missing or not a directory, and in that case
        // nothing is done.
        if(folder.list() == null){
            return;
        }
        String[] mediaFolders = folder.list();
        String lastFolderName = "";
        int flag = 0;

        for (String string : mediaFolders) {
            // Entries with a media or .tmp extension, and the ".Database" entry in any case, are
            // skipped. Only other entries are looked into.
            if(string.toLowerCase().endsWith(".mp4") || string.toLowerCase().endsWith(".mov") || string.toLowerCase().endsWith(".jpg") || string.toLowerCase().endsWith(".tmp") || string.toLowerCase().equalsIgnoreCase(".Database")) {
                continue;
            }
            File subFolder = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/"+string);
            String[] subFolders = subFolder.list();
            // A plain file also lists as null, so only directories reach the inner loop.
            if (subFolders == null) {
                continue;
            }
            for (String name : subFolders){
                // Each child name is passed as the second level, whether it is a folder or a file.
                // deleteFileSecond only acts on the paths that are directories.
                deleteFileSecond(string,name);
                flag = 1;
            }
            // Updated only for directories. If none exist, the name stays "" and deleteFileFirst
            // then targets the media folder itself, because File drops the trailing separator.
            lastFolderName = string;
        }

        // flag is 0 only when no first-level directory had any child at all, empty ones included.
        if(flag ==0){
            deleteFileFirst(lastFolderName);
        }
    }

    /**
     * Deletes the direct children of one first-level folder and of ".Database", then each of those
     * directories. The return values of delete are ignored.
     */
    public static void deleteFileFirst(String firstFolderName){
        File mDatabase = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/.Database");
        File folder = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/"+firstFolderName);
        ArrayList<File> mArrayList = new ArrayList<>();

        mArrayList.add(folder);
        mArrayList.add(mDatabase);

        for (File file : mArrayList){
            if(file.isDirectory()) {
                String[] fileNames = file.list();
                // Only one level is removed. A child that is itself a non-empty directory fails to
                // delete, so its parent's delete fails too and the folder stays.
                for (int i = 0; i < fileNames.length; i++) {
                    Log.d(TAG, "deleteFileFirst = " + new File(file, fileNames[i]).getName());
                    new File(file, fileNames[i]).delete();
                }
                Log.d(TAG, "deleteFileFirst directory = "+ file.getName());
                file.delete();
            }
        }
    }

    /**
     * Tears down one second-level folder, deepest paths first, then the first-level folder and
     * ".Database". File.delete only removes an empty directory, and any failure is silent.
     */
    public static void deleteFileSecond(String firstFolderName,String secondFolderName){
        // The AofConstantsPb.Dir_Camera and Dir_Phone values are appended directly to ".Scnnail"
        // and ".Thmnail", with no separator added.
        File folder1 = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/"+firstFolderName+"/"+secondFolderName+"/"+".Scnnail"+AofConstantsPb.Dir_Camera);
        File folder2 = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/"+firstFolderName+"/"+secondFolderName+"/"+".Scnnail"+AofConstantsPb.Dir_Phone);
        File folder3 = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/"+firstFolderName+"/"+secondFolderName+"/"+".Thmnail"+AofConstantsPb.Dir_Camera);
        File folder4 = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/"+firstFolderName+"/"+secondFolderName+"/"+".Thmnail"+AofConstantsPb.Dir_Phone);
        File folder5 = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/"+firstFolderName+"/"+secondFolderName+"/"+".Thmnail");
        File folder6 = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/"+firstFolderName+"/"+secondFolderName+"/"+".Temp");
        File folder7 = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/"+firstFolderName+"/"+secondFolderName+"/"+".Scnnail");
        File folder8 = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/"+firstFolderName+"/"+secondFolderName);
        File folder9 = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/"+firstFolderName);
        File folder10 = new File(Environment.getExternalStorageDirectory()+"/PIXPRO Image"+"/"+".Database");

        // The list order matters. The thumbnail sub-folders are emptied before ".Thmnail" and
        // ".Scnnail", those and ".Temp" before the second-level folder, and that before the
        // first-level folder. Moving a parent ahead of its children would leave it non-empty and
        // undeleted.
        ArrayList<File> mArrayList = new ArrayList<>();
        mArrayList.add(folder1);
        mArrayList.add(folder2);
        mArrayList.add(folder3);
        mArrayList.add(folder4);
        mArrayList.add(folder4);
        mArrayList.add(folder5);
        mArrayList.add(folder7);
        mArrayList.add(folder6);
        mArrayList.add(folder8);
        // The first-level folder is only removed on the call in which its last second-level folder
        // has already gone. Earlier calls try the delete and fail, because the folder is not yet
        // empty.
        mArrayList.add(folder9);
        mArrayList.add(folder10);

        for (File file : mArrayList){
            if(file.isDirectory()) {
                String[] fileNames = file.list();
                // Only the direct files of each listed folder are removed here. Folders not in the
                // list are left, and they keep their parents from being deleted.
                for (int i = 0; i < fileNames.length; i++) {
                    Log.d(TAG, "deleteFileFirst = " + new File(file, fileNames[i]).getName());
                    new File(file, fileNames[i]).delete();
                }
                Log.d(TAG, "deleteFileFirst directory = "+ file.getName());
                file.delete();
            }
        }
    }

    /**
     * Moves media directly inside the media folder, wherever it sits, into the media folder under
     * Movies or Pictures by updating RELATIVE_PATH. It first collects the paths, then looks up and
     * updates each one. It returns true once the loop has reached its last path, even if some
     * updates were refused. It returns false when there was nothing to move or when the device is
     * below API 29.
     */
    public static boolean moveFilePathAndRename(Context context) {
        boolean isLatestConfig = false;
        if(getAndroidVersion()) {
            //Collect oldPath
            ArrayList<String> oldPathList = new ArrayList<>();
            final String[] projection = new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.TITLE
            };
            // A video at ".../folder/a.mp4" passes the first pattern and is kept.
            // ".../folder/sub/a.mp4" is dropped by the nested pattern, and
            // ".../Movies/folder/a.mp4" is dropped because it is already in place.
            final String galleryPath = "%" + "/PIXPRO Image".toLowerCase() + "/%";
            final String subFolderPath = "%" + "/PIXPRO Image".toLowerCase() + "/%/%"; //Avoid followed by other folder
            final String rightMoviesPath = "%/" + Environment.DIRECTORY_MOVIES + "/PIXPRO Image".toLowerCase() + "/%"; //Skip files already under Movies
            final String[] selectionArgs = new String[]{galleryPath, subFolderPath, rightMoviesPath, "%mp4", "%mov", "%MP4", "%MOV"};
            Cursor cursor = context.getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Video.Media.DATA + " like ? AND (" + MediaStore.Video.Media.DATA + " not like ?) AND (" + MediaStore.Video.Media.DATA + " not like ?) AND (" + MediaStore.Video.Media.DATA + " like ? OR "
                            + MediaStore.Video.Media.DATA + " like ? OR "
                            + MediaStore.Video.Media.DATA + " like ? OR "
                            + MediaStore.Video.Media.DATA + " like ?)", selectionArgs, null);
            while (cursor.moveToNext()) {
                // Paths are stored lowercased, so the names and titles derived from them later are
                // lowercase too.
                oldPathList.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).toLowerCase());
            }
            cursor.close();

            final String[] projectionPhotoFiles = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.TITLE
            };
            // The photo patterns use the folder name as written, while the video ones above
            // lowercase it.
            final String galleryPathPhoto = "%/PIXPRO Image/%";
            final String subFolderPathPhoto = "%/PIXPRO Image/%/%"; //Avoid followed by other folder
            final String rightPicturesPath = "%/" + Environment.DIRECTORY_PICTURES + "/PIXPRO Image/%"; //Skip files already under Pictures
            final String[] selectionArgsPhoto = new String[]{galleryPathPhoto, subFolderPathPhoto, rightPicturesPath, "%jpg", "%JPG"};
            Cursor cursorPhoto = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projectionPhotoFiles, MediaStore.Images.Media.DATA + " like ? AND (" + MediaStore.Images.Media.DATA + " not like ?) AND (" + MediaStore.Images.Media.DATA + " not like ?) AND (" + MediaStore.Images.Media.DATA + " like ? OR "
                            + MediaStore.Images.Media.DATA + " like ?)", selectionArgsPhoto, null);
            while (cursorPhoto.moveToNext()) {
                // The Video and Images DATA constants name the same "_data" column, so reading
                // this photo cursor with the Video constant works.
                oldPathList.add(cursorPhoto.getString(cursorPhoto.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).toLowerCase());
            }
            cursorPhoto.close();
            Log.d("ScopedStorageUtility", "oldPath total size: " + oldPathList.size());

            //Move each file to the new location
            for (int i = 0; i < oldPathList.size(); i++) {
                File file = new File(oldPathList.get(i));
                if (AofPlaybackUtility.IsVideoFile(oldPathList.get(i))) {
                    final String[] projectionVideo = new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.MIME_TYPE,
                            MediaStore.Video.Media.TITLE
                    };

                    final String galleryPathVideo = "%/PIXPRO Image/%";
                    final String subFolderPathVideo = "%/PIXPRO Image/%/%"; //Avoid followed by other folder
                    final String rightMoviesPathVideo = "%/" + Environment.DIRECTORY_MOVIES + "/PIXPRO Image/%"; //Skip files already under Movies
                    // Takes the lowercased file name up to its last dot, so "/x/folder/clip.mp4"
                    // gives "clip".
                    final String titleName = file.getName().substring(0, file.getName().lastIndexOf("."));
                    final String[] selectionArgsVideo = new String[]{galleryPathVideo, subFolderPathVideo, rightMoviesPathVideo, "%mp4", "%mov", "%MP4", "%MOV", titleName};

                    Cursor cursorVideo = context.getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projectionVideo, MediaStore.Video.Media.DATA + " like ? AND (" + MediaStore.Video.Media.DATA + " not like ?) AND (" + MediaStore.Video.Media.DATA + " not like ?)  AND (" + MediaStore.Video.Media.DATA + " like ? OR "
                                    + MediaStore.Video.Media.DATA + " like ? OR "
                                    + MediaStore.Video.Media.DATA + " like ? OR "
                                    + MediaStore.Video.Media.DATA + " like ?) AND " + MediaStore.Video.Media.TITLE + " like ?", selectionArgsVideo, null);

                    // Only the first matching row is moved, and a path with no matching row is
                    // skipped quietly.
                    if (cursorVideo != null && cursorVideo.moveToFirst()) {
                        String timeStamp = String.valueOf(System.currentTimeMillis());
                        final int columnId = cursorVideo.getColumnIndex(MediaStore.Video.Media._ID);
                        final String id = cursorVideo.getString(columnId);
                        final Uri videoUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                        //Update
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Video.Media.DESCRIPTION, timeStamp);
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                        values.put(MediaStore.Video.Media.DATE_TAKEN, timeStamp);

                        if (file.getName().toLowerCase().contains("mp4")) {
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
                        } else {
                            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mov");
                        }

                        // The target has no sub-folder, so the file lands directly in the
                        // lowercased media folder under Movies.
                        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                                Environment.DIRECTORY_MOVIES + "/PIXPRO Image".toLowerCase());

                        ContentResolver contentResolver = context.getContentResolver();

                        try {
                            contentResolver.update(videoUri, values, null, null);
                        } catch (RecoverableSecurityException e) {
                            Log.d(TAG, "get RecoverableSecurityException");
                            try {
                                IntentSender intent = e.getUserAction().getActionIntent().getIntentSender();
                                ((AppCompatActivity) context).startIntentSenderForResult(intent,
                                        0xA005, null, 0, 0, 0);
                            } catch (IntentSender.SendIntentException exception) {
                                Log.d(TAG, "startIntentSender fail");
                            }
                        }
                    }



                    if (cursorVideo != null) {
                        cursorVideo.close();
                    }
                } else {
                    final String[] projectionPhoto = new String[]{
                            MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.Images.Media.MIME_TYPE,
                            MediaStore.Images.Media.TITLE
                    };

                    final String galleryPathPhotoItem = "%/PIXPRO Image/%";
                    final String subFolderPathPhotoItem = "%/PIXPRO Image/%/%"; //Avoid followed by other folder
                    final String rightPicturesPathItem = "%/" + Environment.DIRECTORY_PICTURES + "/PIXPRO Image/%"; //Skip files already under Pictures
                    // Same title rule as for videos. A name with no dot would make substring
                    // throw.
                    final String titleName = file.getName().substring(0, file.getName().lastIndexOf("."));
                    final String[] selectionArgsPhotoItem = new String[]{galleryPathPhotoItem, subFolderPathPhotoItem, rightPicturesPathItem, "%jpg", "%JPG", titleName};
                    Cursor cursorPhotoItem = context.getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projectionPhoto, MediaStore.Images.Media.DATA + " like ? AND (" + MediaStore.Images.Media.DATA + " not like ?)  AND (" + MediaStore.Images.Media.DATA + " not like ?) AND (" + MediaStore.Images.Media.DATA + " like ? OR "
                                    + MediaStore.Images.Media.DATA + " like ?) AND " + MediaStore.Images.Media.TITLE + " like ?", selectionArgsPhotoItem, null);
                    if (cursorPhotoItem != null && cursorPhotoItem.moveToFirst()) {
                        String timeStamp = String.valueOf(System.currentTimeMillis());
                        final int columnId = cursorPhotoItem.getColumnIndex(MediaStore.Images.Media._ID);
                        final String id = cursorPhotoItem.getString(columnId);
                        final Uri photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                        //Update
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DESCRIPTION, timeStamp);
                        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                        values.put(MediaStore.Images.Media.DATE_TAKEN, timeStamp);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                        // Photos land directly in the lowercased media folder under Pictures.
                        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                                Environment.DIRECTORY_PICTURES + "/PIXPRO Image".toLowerCase());

                        ContentResolver contentResolver = context.getContentResolver();
                        try {
                            contentResolver.update(photoUri, values, null, null);
                        } catch (RecoverableSecurityException e) {
                            Log.d(TAG, "get RecoverableSecurityException");
                            try {
                                IntentSender intent = e.getUserAction().getActionIntent().getIntentSender();
                                ((AppCompatActivity) context).startIntentSenderForResult(intent,
                                        0xA005, null, 0, 0, 0);
                            } catch (IntentSender.SendIntentException exception) {
                                Log.d(TAG, "startIntentSender fail");
                            }
                        }
                    }
                    if (cursorPhotoItem != null) {
                        cursorPhotoItem.close();
                    }
                }

                // Only the pass with the last index sets the flag. For example, with 3 paths the
                // flag is set at i = 2, and with 0 paths the loop never runs and false is
                // returned.
                if( i == oldPathList.size() - 1) {
                    Log.d(TAG, "move file and rename: basic processing");
                    isLatestConfig = true;
                }
            }

        } else {
            isLatestConfig = false;
        }

        return isLatestConfig;
    }
}
