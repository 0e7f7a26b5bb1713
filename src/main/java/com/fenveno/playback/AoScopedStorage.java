/*
 * Helpers that answer media-file questions in one of two ways, chosen by getAndroidVersion: plain
 * java.io.File checks below Android 10 (Q), and MediaStore queries by file name through
 * ScopedStorageUtility from Q on. checkFileExists feeds GetRawFileSeq, which finds the first free
 * "_N" suffix for a name, and AddScnThmWithNewSequence and adjustFileNameWithSequence apply that
 * suffix to the raw path, the THM and SCN paths and the file name of an HttpFileInfo. The other
 * helpers decode a downscaled JPEG through its content URI, test free space against a 200 MiB
 * reserve, map a video path to a content URI and delete a media entry. No state is kept between
 * calls.
 */
package com.fenveno.playback;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import com.fenveno.utility.AoBitmapTool;
import com.fenveno.utility.ScopedStorageUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class AoScopedStorage {

    public static final String TAG = "AOSCOPED STORAGE";
    /**
     * Devices at this API level or above take the MediaStore branches.
     */
    public static final int STORAGE_CHANGE_VERSION = Build.VERSION_CODES.Q;

    /**
     * Returns true on Q or later, and false otherwise.
     */
    public static boolean getAndroidVersion() {
        if (Build.VERSION.SDK_INT >= STORAGE_CHANGE_VERSION) {
            Log.e(TAG, "Use 10 Features" + ", Android Version: " + STORAGE_CHANGE_VERSION);
            return true;
        }

        return false;
    }

    /**
     * Existence is judged only by whether a read-only open throws FileNotFoundException; the
     * descriptor is closed at once and errors from closing it are ignored.
     */
    public static boolean isContentUriExists(Context ctx, Uri uri) {
        if (ctx == null) {
            return false;
        }

        ContentResolver contentResolver = ctx.getContentResolver();
        try {
            AssetFileDescriptor fd = contentResolver.openAssetFileDescriptor(uri, "r");
            if (fd != null) {
                try {
                    fd.close();
                } catch (IOException ioe) {
                }
            }
            return true;

        } catch (FileNotFoundException ffe) {
            return false;
        }
    }

    /**
     * Mutates and returns the same ff. The raw path is overwritten last, so the first three
     * lookups all run against the original raw path; each call repeats the MediaStore probing in
     * GetRawFileSeq.
     */
    public static HttpFileInfo adjustFileNameWithSequence(HttpFileInfo ff, Context context) {
        String full_THM_path = ff.fullpath_local_thm_phone;
        String full_SCN_path = ff.fullpath_local_scn_phone;
        String name = ff.filename;
        ff.fullpath_local_thm_phone = AddScnThmWithNewSequence(ff.fullpath_local_raw, full_THM_path, context);
        ff.fullpath_local_scn_phone = AddScnThmWithNewSequence(ff.fullpath_local_raw, full_SCN_path, context);
        ff.filename = AddScnThmWithNewSequence(ff.fullpath_local_raw, name, context);
        ff.fullpath_local_raw = AddScnThmWithNewSequence(ff.fullpath_local_raw, ff.fullpath_local_raw, context);
        return ff;
    }

    public static String AddScnThmWithNewSequence(String raw_name, String name, Context context) {
        // The count comes back as a string and is parsed again below; 0 means the raw name is free
        // and the name is returned unchanged.
        String Target_SEQ_number = "" + GetRawFileSeq(raw_name, context);
        int Target = Integer.parseInt(Target_SEQ_number);
        String PreFileName = "";
        String newFileName = "";
        // For compound names, replaceAll treats the index-3 part as a regular expression and swaps
        // it for the index-7 part plus "_N".
        if (name.contains("@")) {
            PreFileName = AofPlaybackUtility.GetDataInCompoundFileName(name, 3);
            newFileName = AofPlaybackUtility.GetDataInCompoundFileName(name, 7);
            if (Target > 0)
                name = name.replaceAll(PreFileName, newFileName + "_" + Target_SEQ_number);
        } else {
            if (Target > 0)
                name = GetNameWithNewSequence(name, Target);
        }
        return name;
    }

    /**
     * Each probe rebuilds the candidate from the original name, never from the previous candidate.
     * For example, if "A.JPG" exists, "A_1.JPG" is checked, then "A_2.JPG", and so on, and the
     * count of probes made is returned. If "A.JPG" exists and "A_1.JPG" does not, the result is
     * "1". A file name without a dot makes substring throw.
     */
    public static String GetRawFileSeq(String targetPath, Context context) {
        String FileName = AofPlaybackUtility.GetFileName_inFullPath(targetPath);
        int Seq = 0;

        boolean rc = checkFileExists(targetPath, context);

        while (rc == true) {
            String root = Environment.getExternalStorageDirectory().toString();
            String PicDestination = root + "/" + Environment.DIRECTORY_PICTURES;
            String MovDestination = root + "/" + Environment.DIRECTORY_MOVIES;
            int n = FileName.lastIndexOf(".");
            String newName = FileName.substring(0, n) + "_" + (Seq + 1) + FileName.substring(n);
            if (newName.toLowerCase().contains(".jpg")) {
                // Lowercasing yields the folder "pixpro image". Only the name part reaches the
                // MediaStore query in checkFileExists, so the folder mainly decides which path is
                // rebuilt.
                targetPath = PicDestination + "/PIXPRO Image".toLowerCase() + "/" + newName;
            } else {
                targetPath = MovDestination + "/PIXPRO Image".toLowerCase() + "/" + newName;
            }

            rc = checkFileExists(targetPath, context);
            Seq = Seq + 1;
        }

        if (Seq == 0) {
            return "0";
        }

        return String.format("%d", Seq);
    }

    /**
     * Joins the name without its extension, "_", the number and the extension, each as the
     * AofPlaybackUtility helpers return them.
     */
    public static String GetNameWithNewSequence(String name, int Target) {
        String ext = AofPlaybackUtility.GetExtName(name);
        String name_wo_ext = AofPlaybackUtility.GetNameWithoutExt(name);
        String AnotherName = "" + Target;

        name = name_wo_ext + "_" + AnotherName + ext;
        return name;
    }

    /**
     * Below Q, or when executeType is anything but 1, this is a plain File.exists. With
     * executeType 1 it queries MediaStore by name only, in the video table for a case-sensitive
     * ".mp4" or ".mov" suffix and in the photo table otherwise.
     */
    public static boolean checkFileExist(String src, Context context, int executeType) {
        boolean ret = false;
        Log.d(TAG, "checkFileExist : src = " + src);

        if (getAndroidVersion() == false) {
            return (new File(src).exists());
        } else {
            File srcFile = new File(src);
            Cursor mCursor = null;
            if (src.endsWith(".mp4") || src.endsWith(".mov")) {
                if (executeType == 1) {
                    mCursor = ScopedStorageUtility.quickLoadAssignVideoFile(context, srcFile.getName(), "");
                    return mCursor != null && mCursor.moveToFirst();
                } else {
                    return (new File(src).exists());
                }
            } else {
                if (executeType == 1) {
                    mCursor = ScopedStorageUtility.quickLoadAssignPhotoFile(context, srcFile.getName(), "");
                } else {
                    return (new File(src).exists());
                }
            }

            if (mCursor != null && mCursor.moveToFirst() == true) {
                ret = true;
            }

            mCursor.close();
        }

        return ret;
    }

    /**
     * From Q on, a name containing ".jpg" is decoded from its MediaStore row in two passes: a
     * bounds-only pass, then a subsampled decode scaled so the longest side is at most scale.
     * Other names, and older versions, go to AoBitmapTool. The result is null when no row is found
     * or the decode fails, since exceptions are caught and only printed.
     */
    public static Bitmap createBitmapFromRaw(String filename, int scale, Context context) {
        Bitmap bitmap = null;

        File file_ = new File(filename);

        if (getAndroidVersion() == false) {
            bitmap = AoBitmapTool.aoDecodeFitBitmap(filename, scale);

        } else {
            if (filename.toLowerCase().contains(".jpg")) {
                Cursor mCursor = ScopedStorageUtility.quickLoadAssignPhotoFile(context, file_.getName(), "");

                if (mCursor != null && mCursor.moveToFirst() == true) {
                    Log.d(TAG, "quickLoadPhotoFiles, mCursor size = " + mCursor.getCount());
                    Uri uri = null;
                    int id = mCursor.getColumnIndex(MediaStore.MediaColumns._ID);
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mCursor.getString(id));

                    try {
                        InputStream input = null;
                        try {
                            input = context.getContentResolver().openInputStream(uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        BitmapFactory.Options options_tmp = new BitmapFactory.Options();
                        options_tmp.inJustDecodeBounds = true;
                        // Only the header is read here, which fills outWidth and outHeight without
                        // allocating pixels.
                        BitmapFactory.decodeStream(input, null, options_tmp);

                        // Despite its name, origWidth holds the longer side.
                        int origWidth = options_tmp.outHeight > options_tmp.outWidth ? options_tmp.outHeight : options_tmp.outWidth;
                        int reqWidth = scale;
                        int inSampleSize = 1;
                        // Example: a longest side of 4000 and a scale of 640 give halvings 2000,
                        // then 1000, then 500, so inSampleSize becomes 3. The decoder rounds this
                        // down to a power of two, here 2, so the longest side decodes to 2000.
                        if (origWidth > reqWidth) {
                            int nCutBy2 = origWidth >> 1;
                            for (inSampleSize = 1; nCutBy2 > reqWidth; ++inSampleSize) {
                                nCutBy2 >>= 1;
                            }
                        }

                        options_tmp.inJustDecodeBounds = false;
                        options_tmp.inSampleSize = inSampleSize;

                        Bitmap tmpbitmap = null;
                        // A fresh descriptor is opened because the bounds pass has already
                        // consumed the first stream.
                        tmpbitmap = BitmapFactory.decodeFileDescriptor(context.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor(), null, options_tmp);

                        if (tmpbitmap == null) {
                            return null;
                        }

                        //build scaled bitmap
                        Log.d(TAG, String.format(Locale.US, "1. Bitmap size w=%d, h=%d", tmpbitmap.getWidth(), tmpbitmap.getHeight()));
                        // Fits the longer side to reqWidth and keeps the aspect ratio with integer
                        // division. For example, 2000x1500 with 640 gives 640x480. A bitmap that
                        // already fits is returned as decoded.
                        boolean mustScale = false;
                        int tw = 1, th = 1;
                        if (tmpbitmap.getWidth() >= tmpbitmap.getHeight()) {
                            if (tmpbitmap.getWidth() > reqWidth) {
                                tw = reqWidth;
                                th = tmpbitmap.getHeight() * tw / tmpbitmap.getWidth();
                                mustScale = true;
                            }

                        } else {
                            if (tmpbitmap.getHeight() > reqWidth) {
                                th = reqWidth;
                                tw = tmpbitmap.getWidth() * th / tmpbitmap.getHeight();
                                mustScale = true;
                            }
                        }
                        if (mustScale == false) {
                            return tmpbitmap;
                        }

                        // halve the target size on each out-of-memory until scaling succeeds
                        while (true) {
                            boolean err = false;
                            try {
                                // Passing false skips bilinear filtering when scaling.
                                bitmap = Bitmap.createScaledBitmap(tmpbitmap, tw, th, false);
                            } catch (OutOfMemoryError oom) {
                                err = true;
                                tw = tw >> 1;
                                th = th >> 1;
                            }
                            if (err == false) {
                                break;
                            }
                        }

                        // createScaledBitmap can hand back the source itself when the size is
                        // unchanged, so the source is recycled only when the result differs.
                        if (bitmap != null && !bitmap.sameAs(tmpbitmap)) {
                            tmpbitmap.recycle();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                bitmap = AoBitmapTool.aoDecodeFitBitmap(filename, scale);
            }
        }

        return bitmap;
    }

    /**
     * Runs the MediaStore query on every version, picking the video or photo table by the
     * case-sensitive extension. It reports true when at least one row matches the bare file name.
     */
    public static boolean checkFileExists(String src, Context context) {
        boolean ret = false;
        Log.d(TAG, "AoScopedStorage checkFileExists : src = " + src);
        File srcFile = new File(src);
        Cursor mCursor = null;
        if (src.endsWith(".mp4") || src.endsWith(".mov")) {
            mCursor = ScopedStorageUtility.quickLoadAssignVideoFile(context, srcFile.getName(), "");
        } else {
            mCursor = ScopedStorageUtility.quickLoadAssignPhotoFile(context, srcFile.getName(), "");
        }
        if (mCursor != null && mCursor.moveToFirst() == true) {
            ret = true;
        }
        return ret;
    }

    /**
     * Returns true when there is NOT enough room, meaning the size plus the 209,715,200-byte
     * reserve reaches or exceeds free space. For example, 900 MiB into 1024 MiB free gives 1100 ≥
     * 1024, so the result is true. Below Q the free space of file's partition is used; from Q on
     * the file argument is ignored and external storage is measured.
     */
    public static boolean checkStorageRemainingSize(double add_filesize, File file) {
        if (!getAndroidVersion()) {
            final double Memory_RESERVED = (200 * 1024 * 1024);
            double remaining_storage = file.getFreeSpace();
            if (add_filesize + Memory_RESERVED >= remaining_storage) {
                Log.i(TAG, "HFS Download Fail! remaining storage " + remaining_storage);
                return true;
            }

        } else {
            final double Memory_RESERVED = (200 * 1024 * 1024);
            File root = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(root.getPath());
            // Available bytes are the block size times the blocks free to this app.
            long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            Log.d(TAG, "DownloadAction: free space: " + bytesAvailable);
            if (add_filesize + Memory_RESERVED >= bytesAvailable) {
                Log.i(TAG, "HFS Download Fail! remaining storage " + bytesAvailable);
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the video by file name within dirPath and builds its content URI from the row's
     * _ID; with no matching row the result is null.
     */
    public static Uri changeVideoFilePathToUri(Context context, String path, String dirPath) {
        Uri uri = null;
        Cursor mCursor = ScopedStorageUtility.quickLoadAssignVideoFile(context, (new File(path)).getName(), dirPath);
        if (mCursor != null && mCursor.moveToFirst() == true) {
            int id = mCursor.getColumnIndex(MediaStore.MediaColumns._ID);
            uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mCursor.getString(id));
        }
        mCursor.close();
        return uri;
    }

    /**
     * Below Q this reports whether the directory exists on disk.
     */
    public static boolean checkDataBaseDirExist(String directory) {
        if (getAndroidVersion() == false) {
            return (new File(directory).exists());
        } else {
            return true; //this function will always return true on scoped storage
        }
    }

    /**
     * Chooses the video or photo table by IsVideoFile, matches on name and path, and deletes only
     * the first row found. When nothing matches, nothing is deleted, but the log line is still
     * written.
     */
    public static void useFileGetUriForDelete(Context context, String filename, String absolutePath) {
        Uri uri = null;
        Cursor mCursor = null;
        if (AofPlaybackUtility.IsVideoFile(filename)) {
            mCursor = ScopedStorageUtility.quickLoadAssignVideoFile(context, filename, absolutePath);
            if (mCursor != null && mCursor.moveToFirst() == true) {
                int id = mCursor.getColumnIndex(MediaStore.MediaColumns._ID);
                uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mCursor.getString(id));
            }
        } else {
            mCursor = ScopedStorageUtility.quickLoadAssignPhotoFile(context, filename, absolutePath);
            if (mCursor != null && mCursor.moveToFirst() == true) {
                int id = mCursor.getColumnIndex(MediaStore.MediaColumns._ID);
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mCursor.getString(id));
            }
        }
        if (uri != null) {
            context.getContentResolver().delete(uri, null, null);
        }
        Log.d(TAG, "useFileGetUriForDelete: delete done");
    }
}
