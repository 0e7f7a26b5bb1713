/*
 * Host stand-in (test stand-in, not product code): the phone's media provider (authority "media"),
 * which the host does not have: an SQLite table of the files under external storage with the
 * MediaStore columns the app reads (_id, _data, title, _display_name, date_added, _size, mime_type,
 * relative_path, ...). Queries take the app's own selection; rows are images (media_type 1) or
 * videos (3) by the URI used. Opening a row opens its file; deleting a row deletes its file; an
 * update of relative_path/_display_name moves the file. Paths are kept in lower case, as on the
 * phone's case-insensitive storage.
 */
package com.fenveno.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {

    private static final String TABLE = "files";
    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        // The table lives in an in-memory SQLite database, so its rows are gone whenever the
        // provider is created again, unlike the phone's media provider, whose database persists.
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                + " _display_name TEXT, date_added INTEGER, date_modified INTEGER, datetaken INTEGER, _size INTEGER,"
                + " mime_type TEXT, relative_path TEXT, description TEXT, media_type INTEGER, is_pending INTEGER DEFAULT 0,"
                + " duration INTEGER, width INTEGER, height INTEGER, orientation INTEGER DEFAULT 0)");
        return true;
    }

    /** 1 for .../images/..., 3 for .../video/..., 0 for the files collection */
    private static int MediaTypeOf(Uri uri) {
        List<String> seg = uri.getPathSegments();
        if (seg.contains("images")) return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        if (seg.contains("video")) return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        return 0;
    }

    private static boolean HasId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static String Where(Uri uri, String selection) {
        StringBuilder where = new StringBuilder();
        int type = MediaTypeOf(uri);
        if (type != 0) where.append("media_type=").append(type);
        if (HasId(uri)) {
            if (where.length() > 0) where.append(" AND ");
            where.append("_id=").append(Long.parseLong(uri.getLastPathSegment()));
        }
        if (selection != null && !selection.isEmpty()) {
            if (where.length() > 0) where.append(" AND ");
            where.append("(").append(selection).append(")");
        }
        return where.length() == 0 ? null : where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Rows with is_pending set are returned like any other, whereas the platform provider
        // leaves pending items out of queries unless they are asked for.
        return mDb.query(TABLE, projection, Where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    /** Adds a file that is on the storage already (the host's media scan). */
    public Uri AddExisting(File file, String mimeType, long dateAddedSeconds) {
        String path = file.getAbsolutePath().toLowerCase();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase() + "/";
        String relative = path.substring(root.length(), path.lastIndexOf('/') + 1);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.TITLE, TitleOf(file.getName()));
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relative);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAddedSeconds);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateAddedSeconds);
        int type = mimeType.startsWith("video") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, type);
        long id = mDb.insert(TABLE, null, values);
        return ContentUris.withAppendedId(type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    private static String TitleOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static String PathOf(String relativePath, String displayName) {
        String rel = relativePath == null ? "" : relativePath;
        if (!rel.isEmpty() && !rel.endsWith("/")) rel += "/";
        return (Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + rel + displayName).toLowerCase();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        String rel = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        // A second insert with the same display name and relative path gets the same _data path
        // here; the platform provider gives the new item a unique file name instead.
        if (!row.containsKey(MediaStore.MediaColumns.DATA))
            row.put(MediaStore.MediaColumns.DATA, PathOf(rel, name));
        row.put(MediaStore.MediaColumns.TITLE, TitleOf(name));
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaTypeOf(uri));
        if (row.containsKey(MediaStore.MediaColumns.DATE_TAKEN)) {
            row.put("datetaken", row.getAsString(MediaStore.MediaColumns.DATE_TAKEN));
            row.remove(MediaStore.MediaColumns.DATE_TAKEN);
        }
        // Columns the platform provider fills in by scanning the written file, such as _size,
        // width, height and duration, stay as the caller gave them here.
        long id = mDb.insert(TABLE, null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = new ContentValues(values);
        if (row.containsKey(MediaStore.MediaColumns.DATE_TAKEN)) {
            row.put("datetaken", row.getAsString(MediaStore.MediaColumns.DATE_TAKEN));
            row.remove(MediaStore.MediaColumns.DATE_TAKEN);
        }
        int count = 0;
        try (Cursor c = query(uri, new String[]{"_id", "_data", "_display_name", "relative_path"}, selection, selectionArgs, null)) {
            while (c.moveToNext()) {
                ContentValues one = new ContentValues(row);
                String name = one.containsKey(MediaStore.MediaColumns.DISPLAY_NAME) ? one.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) : c.getString(2);
                String rel = one.containsKey(MediaStore.MediaColumns.RELATIVE_PATH) ? one.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : c.getString(3);
                String newPath = PathOf(rel, name);
                if (!newPath.equals(c.getString(1))) {
                    File to = new File(newPath);
                    to.getParentFile().mkdirs();
                    new File(c.getString(1)).renameTo(to);
                    one.put(MediaStore.MediaColumns.DATA, newPath);
                    one.put(MediaStore.MediaColumns.TITLE, TitleOf(name));
                }
                count += mDb.update(TABLE, one, "_id=" + c.getLong(0), null);
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try (Cursor c = query(uri, new String[]{"_id", "_data"}, selection, selectionArgs, null)) {
            while (c.moveToNext()) {
                new File(c.getString(1)).delete();
                count += mDb.delete(TABLE, "_id=" + c.getLong(0), null);
            }
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        if (!HasId(uri)) return null;
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        try (Cursor c = query(uri, new String[]{"_data"}, null, null, null)) {
            if (c.moveToFirst()) path = c.getString(0);
        }
        if (path == null) throw new FileNotFoundException(uri.toString());
        File file = new File(path);
        if (!mode.equals("r")) file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
