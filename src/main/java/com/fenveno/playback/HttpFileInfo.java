/*
 * Derives, from one AofMediaFiles entry, the paths used for a media file: the original on the
 * server, its companion files on the server, .thm and .scn files in local camera and phone
 * folders, and a local location for the original. Each SetData variant reads the same getters,
 * classifies the file as picture (3) or video (4) by its lowercased extension and puts a type
 * prefix before the derived local names. The variants differ in folder layout, in how server
 * companion paths are formed and in which paths get lowercased. Fields keep their defaults until a
 * variant runs.
 */
package com.fenveno.playback;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.fenveno.playbackview.AofMediaFiles;
import com.fenveno.utility.ScopedStorageUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HttpFileInfo implements Parcelable
{
    /**
     * After any SetData variant this holds the lowercased name with the type prefix in front, e.g.
     * IMG_0001.JPG becomes aofjpgimg_0001.jpg.
     */
    public String filename;                  /* 파일이름만 */
    public String fullpath_server;           /* 서버상에서의 파일 풀패스 */
    /**
     * Set by SetData122 to the server path plus .scr (jpg and video only), by SetData138 to
     * amf.getScnFilePath(), and by SetData to the server path with its extension swapped for .scn.
     */
    public String fullpath_server_scn;       /* 서버상에서의 SCN File fullpath*/
    /**
     * Likewise set to the server path plus .thu, to amf.getThmFilePath(), or to the server path
     * with its extension swapped for .thm, depending on the variant.
     */
    public String fullpath_server_thm;       /* 서버상에서의 THM File fullpath*/
    /**
     * The four local companion paths share one name pattern, prefix plus base name plus .scn or
     * .thm, under a camera or phone folder built from target_path.
     */
    public String fullpath_local_scn_camera; /* 로컬 스토리지상에서의 카메라 SCN File fullpath*/
    public String fullpath_local_thm_camera; /* 로컬 스토리지상에서의 카메라 THM 파일 풀패스*/
    public String fullpath_local_scn_phone; /* 폰상에서의 SCN 파일 풀패스*/
    public String fullpath_local_thm_phone; /* 폰상에서의 THM 파일 풀패스*/
    /**
     * Assigned only for jpg, mov and mp4 names and otherwise left as it was, hence the null checks
     * before lowercasing it.
     */
    public String fullpath_local_raw; /* 폰상에서의 원본 파일 풀패스*/

    /**
     * Milliseconds since the epoch, as handed to Date.setTime when datetime is formatted.
     */
    public long timecode;   /* milliseconds */
    public long size;
    public String datetime; /* 출력용 날짜 데이터, timecode -> yyyyMMddHHmmss */
    public int file_type; /* 사진인지 비디오인지: 3 jpg, 4 mov/mp4 */
    public int dcf_index;

    /**
     * Every SetData variant sets this to 0 and action to 1.
     */
    public int file_type4action;
    public int action;
    public int videotime;

    /**
     * Leaves every field at null or 0 until a SetData variant fills it.
     */
    public HttpFileInfo() {

    }

    /**
     * Returns 0: the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Uses fixed .Thmnail and .Scnnail levels under target_path and names the server companions by
     * appending to the full server name, so /DCIM/100/IMG_0001.JPG gives
     * /DCIM/100/IMG_0001.JPG.thu. Server paths keep their case, and local paths are lowercased at
     * the end. The name must contain a dot, or substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    public void SetData122(AofMediaFiles amf, String target_path, String local_path)
    {
        String target_path_thm_camera = target_path + "/.Thmnail" + AofConstantsPb.Dir_Camera;
        String target_path_thm_phone = target_path + "/.Thmnail" + AofConstantsPb.Dir_Phone;
        String target_path_scn_camera = target_path + "/.Scnnail" + AofConstantsPb.Dir_Camera;
        String target_path_scn_phone = target_path + "/.Scnnail" + AofConstantsPb.Dir_Phone;
        String local_path_raw = "" + local_path;

        String filename, fullpath_server, filename_prefix=null;
        filename = amf.getFileName();
        fullpath_server = amf.getFilePath();

        this.filename = filename;
        this.fullpath_server = fullpath_server;
        this.timecode = amf.getTimeCode();
        this.size = amf.getFileSize();
        this.dcf_index = amf.getMediaId();
        this.file_type4action = 0;
        this.action = 1;

        // Lowercased copy used only for the extension test; the derived names below read
        // this.filename, which keeps the original case until the final lowercase pass.
        filename = filename.toLowerCase(Locale.ENGLISH);
        if (filename.endsWith(".jpg"))
        {
            this.file_type = 3;//( jpg )
            filename_prefix = "aofjpg";//jpg
            this.fullpath_server_scn = fullpath_server + ".scr";

            // When ScopedStorageUtility.getAndroidVersion() is true, the original goes to a fixed,
            // lowercased subfolder of the shared Pictures directory (Movies for video); otherwise
            // it goes directly under local_path.
            if (ScopedStorageUtility.getAndroidVersion()) {
                this.fullpath_local_raw = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES + "/PIXPRO Image".toLowerCase() + "/" + filename;
            } else {
                this.fullpath_local_raw = local_path_raw + "/" + filename;
            }
        }
        else if ((filename.endsWith(".mov")) || (filename.endsWith(".mp4")))
        {
            this.file_type = 4;//(video)
            filename_prefix = "aofvideo";//video
            this.fullpath_server_scn = fullpath_server + ".scr";

            if (ScopedStorageUtility.getAndroidVersion()) {
                this.fullpath_local_raw = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_MOVIES + "/PIXPRO Image".toLowerCase() + "/" + filename;
            } else {
                this.fullpath_local_raw = local_path_raw + "/" + filename;
            }

        }

        String thm_filename;
        // IMG_0001.JPG with prefix aofjpg gives aofjpgIMG_0001.thm here; the lowercase pass below
        // turns it into aofjpgimg_0001.thm.
        thm_filename = filename_prefix + this.filename.substring(0, this.filename.lastIndexOf(".")) + ".thm";
        this.fullpath_local_thm_camera = target_path_thm_camera + "/" + thm_filename;
        this.fullpath_local_thm_phone = target_path_thm_phone + "/" + thm_filename;
        this.fullpath_server_thm = fullpath_server + ".thu";

        String scn_filename;
        scn_filename = filename_prefix + this.filename.substring(0, this.filename.lastIndexOf(".")) + ".scn";

        this.fullpath_local_scn_camera = target_path_scn_camera + "/" + scn_filename;
        this.fullpath_local_scn_phone = target_path_scn_phone + "/" + scn_filename;
        this.filename = filename_prefix + this.filename.toLowerCase(Locale.ENGLISH);
        // Lowercases the whole path, target_path included, not only the derived name.
        this.fullpath_local_thm_camera = this.fullpath_local_thm_camera.toLowerCase(Locale.ENGLISH);
        this.fullpath_local_thm_phone = this.fullpath_local_thm_phone.toLowerCase(Locale.ENGLISH);
        this.fullpath_local_scn_camera = this.fullpath_local_scn_camera.toLowerCase(Locale.ENGLISH);
        this.fullpath_local_scn_phone = this.fullpath_local_scn_phone.toLowerCase(Locale.ENGLISH);
        if (this.fullpath_local_raw != null) {
            this.fullpath_local_raw = this.fullpath_local_raw.toLowerCase(Locale.ENGLISH);
        }
        this.datetime = ConvertMilliSecondTimeCodeToDate(this.timecode);
        this.action = 1;
        this.videotime = amf.getVideoTime();
    }


    /**
     * Local folders depend on AoScopedStorage.getAndroidVersion(): when true, the camera and phone
     * folders sit directly under target_path, so .thm and .scn files share a folder and differ
     * only by extension. Server companion paths come from amf.getThmFilePath() and
     * amf.getScnFilePath(). Only the file name is lowercased; target_path, the server path and the
     * local folders keep their case.
     */
    public void SetData138(AofMediaFiles amf, String target_path, String local_path)
    {

        String target_path_thm_camera = null;
        String target_path_thm_phone = null;
        String target_path_scn_camera = null;
        String target_path_scn_phone = null;
        if (AoScopedStorage.getAndroidVersion()) {
            target_path_thm_camera = target_path + AofConstantsPb.Dir_Camera;
            target_path_thm_phone = target_path + AofConstantsPb.Dir_Phone;
            target_path_scn_camera = target_path + AofConstantsPb.Dir_Camera;
            target_path_scn_phone = target_path + AofConstantsPb.Dir_Phone;
        } else {
            target_path_thm_camera = target_path + "/.Thmnail" + AofConstantsPb.Dir_Camera;
            target_path_thm_phone = target_path + "/.Thmnail" + AofConstantsPb.Dir_Phone;
            target_path_scn_camera = target_path + "/.Scnnail" + AofConstantsPb.Dir_Camera;
            target_path_scn_phone = target_path + "/.Scnnail" + AofConstantsPb.Dir_Phone;
        }
        String local_path_raw = "" + local_path;

        String filename, fullpath_server, filename_prefix=null;
        filename = amf.getFileName();
        fullpath_server = amf.getFilePath();

        filename=filename.toLowerCase(Locale.ENGLISH);
        this.filename = filename;
        this.fullpath_server = fullpath_server;
        this.timecode = amf.getTimeCode();
        this.size = amf.getFileSize();
        this.dcf_index = amf.getMediaId();
        this.file_type4action = 0;
        this.action = 1;

        if (filename.endsWith(".jpg"))
        {
            this.file_type = 3;//( jpg )
            filename_prefix = "aofjpg";//jpg

            filename = filename.substring(0, filename.lastIndexOf(".")) + ".jpg";

            this.fullpath_local_raw = local_path_raw + "/" + filename;
            if (AoScopedStorage.getAndroidVersion()) {
                this.fullpath_local_raw = Environment.getExternalStorageDirectory().toString() + "/"  + Environment.DIRECTORY_PICTURES + "/PIXPRO Image".toLowerCase() + "/" + filename;
            }
        }
        else if ((filename.endsWith(".mov")) || (filename.endsWith(".mp4")))
        {
            this.file_type = 4;//(video)
            filename_prefix = "aofvideo";//video
            this.fullpath_local_raw = local_path_raw + "/" + filename;

            if (AoScopedStorage.getAndroidVersion()) {
                this.fullpath_local_raw = Environment.getExternalStorageDirectory().toString() + "/"  + Environment.DIRECTORY_MOVIES + "/PIXPRO Image".toLowerCase() + "/" + filename;
            }
        }

        String thm_filename;
        // Built from the already lowercased name, so IMG_0001.JPG gives aofjpgimg_0001.thm.
        thm_filename = filename_prefix + filename.substring(0, filename.lastIndexOf(".")) + ".thm";
        this.fullpath_local_thm_camera = target_path_thm_camera + "/" + thm_filename;
        this.fullpath_local_thm_phone = target_path_thm_phone + "/" + thm_filename;
        this.fullpath_server_thm = amf.getThmFilePath();

        String scn_filename;
        scn_filename = filename_prefix + filename.substring(0, filename.lastIndexOf(".")) + ".scn";
        this.fullpath_local_scn_camera = target_path_scn_camera + "/" + scn_filename;
        this.fullpath_local_scn_phone = target_path_scn_phone + "/" + scn_filename;
        this.fullpath_server_scn = amf.getScnFilePath();

        this.filename = filename_prefix + this.filename.toLowerCase(Locale.ENGLISH);
        this.fullpath_local_thm_camera = this.fullpath_local_thm_camera;
        this.fullpath_local_thm_phone = this.fullpath_local_thm_phone;
        this.fullpath_local_scn_camera = this.fullpath_local_scn_camera;
        this.fullpath_local_scn_phone = this.fullpath_local_scn_phone;
        if (this.fullpath_local_raw != null) {
            this.fullpath_local_raw = this.fullpath_local_raw;
        }
        this.datetime = ConvertMilliSecondTimeCodeToDate(this.timecode);
        this.action = 1;
        this.videotime = amf.getVideoTime();
    }
    /**
     * Lowercases the server path first and swaps its extension to form the server companions:
     * /DCIM/100/IMG_0001.JPG becomes /dcim/100/img_0001.thm and, after dcim is replaced,
     * /scn/100/img_0001.scn. Local folder layout follows AoScopedStorage.getAndroidVersion() as in
     * SetData138, but the local original's location follows
     * ScopedStorageUtility.getAndroidVersion(); all paths are lowercased at the end.
     */
    public void SetData(AofMediaFiles amf, String target_path, String local_path)
    {

        String target_path_thm_camera = null;
        String target_path_thm_phone = null;
        String target_path_scn_camera = null;
        String target_path_scn_phone = null;
        if (AoScopedStorage.getAndroidVersion()) {
            target_path_thm_camera = target_path + AofConstantsPb.Dir_Camera;
            target_path_thm_phone = target_path + AofConstantsPb.Dir_Phone;
            target_path_scn_camera = target_path + AofConstantsPb.Dir_Camera;
            target_path_scn_phone = target_path + AofConstantsPb.Dir_Phone;
        } else {
            target_path_thm_camera = target_path + "/.Thmnail" + AofConstantsPb.Dir_Camera;
            target_path_thm_phone = target_path + "/.Thmnail" + AofConstantsPb.Dir_Phone;
            target_path_scn_camera = target_path + "/.Scnnail" + AofConstantsPb.Dir_Camera;
            target_path_scn_phone = target_path + "/.Scnnail" + AofConstantsPb.Dir_Phone;
        }
        String local_path_raw = "" + local_path;

        String filename, fullpath_server, filename_prefix=null;
        filename = amf.getFileName();
        fullpath_server = amf.getFilePath();

        filename = filename.toLowerCase(Locale.ENGLISH);
        // Lowercasing here lets the dcim replacement below match whatever case amf returned.
        fullpath_server = fullpath_server.toLowerCase(Locale.ENGLISH);

        this.filename = filename;
        this.fullpath_server = fullpath_server;
        this.timecode = amf.getTimeCode();
        this.size = amf.getFileSize();
        this.dcf_index = amf.getMediaId();
        this.file_type4action = 0;
        this.action = 1;

        if (filename.endsWith(".jpg"))
        {
            this.file_type = 3;//( jpg )
            filename_prefix = "aofjpg";//jpg

            filename = filename.substring(0, filename.lastIndexOf(".")) + ".jpg";

            if (ScopedStorageUtility.getAndroidVersion()) {
                this.fullpath_local_raw = Environment.getExternalStorageDirectory().toString() + "/"  + Environment.DIRECTORY_PICTURES + "/PIXPRO Image".toLowerCase() + "/" + filename;
            } else {
                this.fullpath_local_raw = local_path_raw + "/" + filename;
            }
        }
        else if ((filename.endsWith(".mov")) || (filename.endsWith(".mp4")))
        {
            this.file_type = 4;//(video)
            filename_prefix = "aofvideo";//video

            if (ScopedStorageUtility.getAndroidVersion()) {
                this.fullpath_local_raw = Environment.getExternalStorageDirectory().toString() + "/"  + Environment.DIRECTORY_MOVIES + "/PIXPRO Image".toLowerCase() + "/" + filename;
            } else {
                this.fullpath_local_raw = local_path_raw + "/" + filename;
            }
        }

        String thm_filename;
        thm_filename = filename_prefix + filename.substring(0, filename.lastIndexOf(".")) + ".thm";
        this.fullpath_local_thm_camera = target_path_thm_camera + "/" + thm_filename;
        this.fullpath_local_thm_phone = target_path_thm_phone + "/" + thm_filename;
        // The server path must contain a dot; otherwise lastIndexOf gives -1 and substring throws.
        this.fullpath_server_thm = fullpath_server.substring(0, fullpath_server.lastIndexOf(".")) + ".thm";

        String scn_filename;
        scn_filename = filename_prefix + filename.substring(0, filename.lastIndexOf(".")) + ".scn";
        this.fullpath_local_scn_camera = target_path_scn_camera + "/" + scn_filename;
        this.fullpath_local_scn_phone = target_path_scn_phone + "/" + scn_filename;
        this.fullpath_server_scn = fullpath_server.substring(0, fullpath_server.lastIndexOf(".")) + ".scn";

        // String.replace changes every occurrence of dcim, not only the first directory.
        this.fullpath_server_scn = this.fullpath_server_scn.replace("dcim", "scn");
        // Loop-recording paths get an extra root: /looprecording/0001.scn becomes
        // /scn/looprecording/0001.scn.
        if (this.fullpath_server_scn.contains("looprecording")) {
            this.fullpath_server_scn = "/scn" + this.fullpath_server_scn;
        }

        this.filename = filename_prefix + this.filename.toLowerCase(Locale.ENGLISH);
        this.fullpath_server = this.fullpath_server.toLowerCase(Locale.ENGLISH);
        this.fullpath_server_thm = this.fullpath_server_thm.toLowerCase(Locale.ENGLISH);
        this.fullpath_server_scn = this.fullpath_server_scn.toLowerCase(Locale.ENGLISH);
        this.fullpath_local_thm_camera = this.fullpath_local_thm_camera.toLowerCase(Locale.ENGLISH);
        this.fullpath_local_thm_phone = this.fullpath_local_thm_phone.toLowerCase(Locale.ENGLISH);
        this.fullpath_local_scn_camera = this.fullpath_local_scn_camera.toLowerCase(Locale.ENGLISH);
        this.fullpath_local_scn_phone = this.fullpath_local_scn_phone.toLowerCase(Locale.ENGLISH);

        if (this.fullpath_local_raw != null)
            this.fullpath_local_raw = this.fullpath_local_raw.toLowerCase(Locale.ENGLISH);

        this.datetime = ConvertMilliSecondTimeCodeToDate(this.timecode);
        this.action = 1;
        this.videotime = amf.getVideoTime();
    }

    /**
     * Formats in the device's default time zone and locale, so the result can differ between
     * devices; in UTC, 0 gives 19700101000000 and 1000 gives 19700101000001. A new formatter per
     * call means no SimpleDateFormat instance is shared across threads.
     */
    public static String ConvertMilliSecondTimeCodeToDate(long msecs)
    {
        Date date = new Date();
        date.setTime(msecs);
        SimpleDateFormat kk = new SimpleDateFormat("yyyyMMddHHmmss");
        return kk.format(date);
    }
}
