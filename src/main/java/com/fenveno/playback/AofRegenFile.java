/*
 * Rebuilds, off the UI thread, the small preview images and playback metadata for one raw camera
 * file, then tells the playback screen to refresh. doInBackground works out the thumbnail (.thm)
 * and screen-nail (.scn) paths and builds whichever is missing or too small through
 * GenerateThmScnFileFromLocalRaw. When the media info asks for regeneration, it then hands the
 * collected values to the activity to insert a file-table row. Photos are scaled from the JPEG and
 * read through AofExifParser; videos are parsed from their MP4 boxes, by seeking or by scanning a
 * stream, and a frame is grabbed with FFmpegMediaMetadataRetriever. Unfold mode, orientation,
 * duration, creation time and EIS values live in instance fields that the parsers fill and later
 * steps read, so parsing has to run before the row insert or any EXIF template patch.
 */
package com.fenveno.playback;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.ao.sp360.R;
import com.fenveno.mediamgr.AofMediaInfo;
import com.fenveno.utility.ScopedStorageUtility;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * AsyncTask that takes one AofMediaInfo per run and yields a Long that is 0 only when the
 * regenerate insert returns no table, and 1 otherwise; because an AsyncTask instance executes
 * once, the per-file fields below describe a single file.
 */
public class AofRegenFile extends AsyncTask<AofMediaInfo, Void, Long> {
    /**
     * Read descriptor opened by filePathConvertToInputStream_video for the MediaStore video;
     * MP4Parser2GetUnfoldMode_Q detaches it only after a failed read.
     */
    public ParcelFileDescriptor mFileDescriptor;

    private final String TAG = "AofRegenFile";
    private boolean mIsLogTracing = true;
    private Context mContext = null;
    /**
     * Offset of the value-or-offset field inside a 12-byte TIFF IFD entry (tag 2, type 2, count 4
     * bytes); SetData2VideoExif also uses it as the 8-byte TIFF header length before IFD0.
     */
    private final int Tag_Offset_Field_Pos = 0x08;

    /**
     * Standard EXIF tag IDs for the Exif sub-IFD pointer and the MakerNote, matched while walking
     * a template buffer.
     */
    private final int TAG_EXIF_IFD = 0x8769;
    private final int TAG_MAKER_NOTE = 0x927C;

    /**
     * Maker-note entry IDs; SetData2VideoExif overwrites the display mode, file type and video
     * duration entries with the current field values.
     */
    private final int TAG_DISPLAY_MODE = 0x030C;
    private final int TAG_G_SENSOR = 0x030D;
    private final int TAG_FILE_TYPE = 0x0503;
    private final int TAG_VIDEO_DURAION = 0x0504;
    private final int TAG_EIS_DEPRESSION = 0x0505;
    private final int TAG_EIS_MARGIN = 0x0506;
    /**
     * IFD0 DateTime entry, rewritten with the MP4 creation time when one was parsed.
     */
    private final int TAG_DATETIME = 0x0132;
    private final int TAG_APP5 = 0xFFE5;
    private final int TAG_0xFFD9 = 0xFFD9;

    /**
     * Address of the TIFF structure currently being walked in a template buffer; SetData2VideoExif
     * sets it first to the IFD0 start and later to the maker note's base.
     */
    private int mAofTiffHeaderAddr = 0;
    /**
     * File type written into the maker note; MP4Parser2GetAllData sets it to 1.
     */
    private int mFileType = 0;
    /**
     * Video length in whole seconds, filled from the FFmpeg duration, so 125400 ms becomes 125.
     */
    private int mVideoTime = 0;
    /**
     * Panorama unfold mode; doInBackground resets it to -1, so it stays -1 unless the EXIF parser
     * or an MP4 ufdm box supplies a value.
     */
    private int mUnfoldMode = 0;
    /**
     * Two 16-bit big-endian values read from the four bytes that follow an "EIS " box name.
     */
    private int mEIS_Depression = 0;
    private int mEIS_Margin = 0;
    /**
     * Rotation in degrees from the video's rotate tag, or the bitmap rotation reported by
     * AofExifParser for photos; doInBackground does not reset it.
     */
    private int mOrientation = 0;
    private int mMP4Width = 0;
    private int mMP4Height = 0;
    /**
     * Creation time in the 19-character form "yyyy:MM:dd HH:mm:ss" taken from an mvhd box; it
     * stays null until one is found, and SetData2VideoExif patches DateTime only when it is set.
     */
    private String mVideoCreateTime = null;

    /**
     * Stream over the MediaStore video used by MP4Parser2GetUnfoldMode_Q, kept in a field so that
     * method's finally block can close it.
     */
    private BufferedInputStream mBufferedInputStream;

    /**
     * Screen nail written during this run; once set, a later thumbnail request for a video is
     * scaled from this file instead of from a new video frame.
     */
    private String bufferScnFilePath = null;

    /**
     * A null context is ignored and leaves mContext null, yet doInBackground and onPostExecute
     * both use it and cast it to AofPlaybackActivity, so those paths need that activity as the
     * context.
     */
    public AofRegenFile(Context context) {
        super();

        if (context != null) {
            mContext = context;
        }
    }

    /**
     * Only params[0] is used. Its getByRegen value decides, at the end, whether a file-table row
     * is inserted, and bInsertNewFTableOnly holds the inverse of it. A video's MP4 boxes are
     * parsed in either mode, because every generator call below passes true.
     */
    @Override
    protected Long doInBackground(AofMediaInfo... params) {
        String ThmPath = null;
        String ScnPath = null;
        boolean bInsertNewFTableOnly = false;
        AofMediaInfo aofMI = params[0];
        bInsertNewFTableOnly = !aofMI.getByRegen();

        Log.d(TAG, "doInBackground: MI " + aofMI.getByRegen() +
                                        ", " + bInsertNewFTableOnly);

        // The MAC names the per-device hidden folder used by the older storage layout.
        String snMac = aofMI.getMac();
        String strAofRawFilePath = aofMI.getFilePath();
                // Get the parent dir of the raw file.
        String strParentDir = AoScopedStorage.getAndroidVersion() ?
                                mContext.getFilesDir().getAbsolutePath() :
                                        AofPlaybackUtility.GetDir_inFullPath(strAofRawFilePath);

                // Clear the per-file parse results before any generator runs; mOrientation keeps
                // its value.
                mFileType     = 0;
                 mVideoTime   = 0;
                 mUnfoldMode  = -1;
                 mEIS_Depression = 0;
                 mEIS_Margin  = 0;
                 mVideoCreateTime = null;

                    // Get the raw file path with the prefix added.
                 String preAddName = AddPrefix2Filename(strAofRawFilePath);
                 preAddName.toLowerCase(Locale.ENGLISH);
                    // Get the last dot position, used as name.
                 int dotIndex = preAddName.lastIndexOf(".");
                    // Get base name
                 String strBaseName = preAddName.substring(0, dotIndex);
                 // Both companion names share the prefixed base name, so /DCIM/0001.MP4 gives
                 // aofvideo0001.thm and aofvideo0001.scn; the raw path must contain a dot, since
                 // the base name is cut at the last one.
                 String strThmFP = strBaseName + ".thm";
                 String strScnFP = strBaseName + ".scn";
                    // Get thumb file name.
                 String strThmFN = GetFileName_inFullPath(strThmFP);
                    // Get screen nail file name.
                 String strScnFN = GetFileName_inFullPath(strScnFP);

            // Newer Android keeps both files in a "phone" folder under the app's own files
            // directory; older versions use separate hidden screen-nail and thumbnail trees, per
            // MAC, inside the folder that holds the raw file.
            if (AoScopedStorage.getAndroidVersion()) {
                ThmPath = strParentDir + "/phone/" + strThmFN;
                ScnPath = strParentDir + "/phone/" + strScnFN;
            } else {
                String strSPNail = "/.Scnnail".toLowerCase(Locale.ENGLISH);
                String strSPThmail = "/.Thmnail".toLowerCase(Locale.ENGLISH);
                // The folder part of the prefixed base name, up to its last '/', anchors the
                // hidden tree next to the raw file.
                ScnPath = strBaseName.substring(0,
                        strBaseName.lastIndexOf("/")) +
                        "/.PIXPRO SP360 4K/." + snMac + strSPNail + "/.Phone/" + strScnFN;
                ThmPath = strBaseName.substring(0,
                        strBaseName.lastIndexOf("/")) +
                        "/.PIXPRO SP360 4K/." + snMac + strSPThmail + "/.Phone/" + strThmFN;
            }

            Log.d(TAG, "doInBackground: thm path = " + ThmPath);
            Log.e(TAG, "doInBackground: raw path = " + strAofRawFilePath);

            // Companion files of 128 bytes or less count as unusable and are rebuilt.
            final int EXIF_SIZE_MIN = 128; //defined as byte

            boolean bScnFileChecked = false;

                    //file instance
            File fileT2Scn = new File(ScnPath);
            // Both lengths are read once, before anything is written; File.length() returns 0 for
            // a missing file, so the size test also covers absence.
            int szBufferScnFile = (int)fileT2Scn.length();

            File fileT2Thm = new File(ThmPath);
            int szBufferThmFile = (int)fileT2Thm.length();

            if (!fileT2Scn.exists() || (szBufferScnFile <= EXIF_SIZE_MIN)) {
                bScnFileChecked = false;
            }
            else {
                bScnFileChecked = true;
            }

            // With a usable screen nail, only the thumbnail may need building, and
            // bufferScnFilePath stays null, so a video thumbnail then comes from a fresh frame
            // rather than the existing screen nail.
            if (bScnFileChecked) {
                if (!fileT2Thm.exists() || (szBufferThmFile <= EXIF_SIZE_MIN)) {
                    GenerateThmScnFileFromLocalRaw(true, strAofRawFilePath, ThmPath);
                }
            } else {
                // Build the screen nail first and record its path, so the thumbnail step below can
                // scale from it instead of decoding the video again.
                GenerateThmScnFileFromLocalRaw(true, strAofRawFilePath, ScnPath);

                bufferScnFilePath = ScnPath; // the thumbnail is built from this screen nail

                // The thumbnail is tried only if the screen nail now exists as a regular file, and
                // the thumbnail folder is created first.
                if (fileT2Scn.exists() && !(fileT2Scn.isDirectory())) {
                    String strParentDirectory = ThmPath.substring(0, ThmPath.lastIndexOf("/"));
                    File scndir = new File(strParentDirectory);
                    if (!scndir.exists()) {
                        scndir.mkdirs();
                    }

                    if(!fileT2Thm.exists() || (szBufferThmFile <= EXIF_SIZE_MIN)) {
                        GenerateThmScnFileFromLocalRaw(true, strAofRawFilePath, ThmPath);
                    }
                }
            }
            // Regeneration mode: pass the parsed duration, creation time, unfold mode and
            // orientation to the activity; this call runs on the background thread, and a null
            // table makes the task result 0.
            if(!bInsertNewFTableOnly){
                AofPlaybackActivity aofPlaybackActivity = (AofPlaybackActivity) mContext;

                FileTable fTable = aofPlaybackActivity.
                        InsertDataForRegen(aofMI, mVideoTime, mVideoCreateTime,
                                mUnfoldMode, mOrientation);

                if(fTable != null) {
                    if (mIsLogTracing) {
                        Log.d("AofRegenFile", "InsertDataForRegen(), ftable=" + fTable.toString());
                    }
                } else {
                    return  (long)0;
                }
            }
            return (long)1;
    }

    /**
     * Puts "aofvideo" before the file name of a .mov/.mp4 path and "aofjpg" before any other,
     * unless the path already contains either prefix (a case-sensitive check). For example,
     * /sdcard/DCIM/0001.MP4 becomes /sdcard/DCIM/aofvideo0001.MP4, and calling again on that
     * result returns it unchanged.
     */
    public String AddPrefix2Filename(String strFullPath) {
        String strFullPathDone = strFullPath;
        String strPrefix = "aofvideo";
        String strPrefixJpg = "aofjpg";

        if((strFullPath.contains("aofvideo") != true) &&
                (strFullPath.contains("aofjpg") != true)) {
            boolean bIsVideo = IsVideoFile(strFullPath);
            String strOriginFN = GetFileName_inFullPath(strFullPath);
            String strOriginParent = GetDir_inFullPath(strFullPath);
            if(strOriginParent == "//") {
                strOriginParent = "";
            }
            String strPrepend = bIsVideo?strPrefix:strPrefixJpg;
            String strFullPathAddedPrefix = strOriginParent + strPrepend + strOriginFN;
            strFullPathDone = strFullPathAddedPrefix;
        }
        return strFullPathDone;
    }

    /**
     * Runs on the UI thread after doInBackground; the result is ignored, and the activity is told
     * to refresh its phone thumbnail list whether or not the insert worked.
     */
    @Override
    protected void onPostExecute(Long result){
        AofPlaybackActivity activity = (AofPlaybackActivity)mContext;
        activity.NotifyPhoneThumbnailList();
    }

    /**
     * Parses the MP4 only when the flag is true, using the MediaStore stream scanner on newer
     * Android and direct random access otherwise; mFileType becomes 1 either way, ready for a
     * later maker-note patch.
     */
    public void MP4Parser2GetAllData(boolean bInsertNewFTableOnly, String filePath) {
        if (bInsertNewFTableOnly) {
            if (ScopedStorageUtility.getAndroidVersion()) {
                MP4Parser2GetUnfoldMode_Q(filePath);
            } else {
                MP4Parser2GetUnfoldMode(filePath);
            }
        }
        mFileType = 0x01;
    }

    /**
     * Walks MP4 boxes by seeking, where each box starts with a 4-byte big-endian size and a 4-byte
     * name. moov and udta are entered by stepping over only their 8-byte header, while any other
     * box is skipped by its size. The walk thus descends into those containers and takes values
     * from ufdm, mvhd and "EIS " boxes. It stops at end of file, at the first EIS box, or once the
     * address reaches the udta bound; I/O errors are logged and the fields keep what was already
     * read.
     */
    public void MP4Parser2GetUnfoldMode(String strAofRawFilePath) {
        // data2 takes one 8-byte read; data1 gets four of those bytes at index 0, because byte2int
        // and byte2long decode from the start of the array they are given here.
        byte data1[] = new byte[0x04];
        byte data2[] = new byte[0x08];
        long atom_addr;
        long atom_size;
        String atom_name;
        long maxaddr = 0x00;
        RandomAccessFile mRandomAccessFile = null;

        if (mIsLogTracing) {
            Log.d("AofRegenFile", "#### parse start !");
        }
        File mp4File = new File(strAofRawFilePath);
        try {
            mRandomAccessFile = new RandomAccessFile(mp4File, "r");
            // A file of zero or one byte is not walked at all.
            if ((mRandomAccessFile.length() - 1) > 0) {
                atom_addr = 0;
                /* Read */
                for (;;) {
                    atom_size = 0;
                    if (mIsLogTracing) {
                        String str = String.format("######## atom_addr:0x%x", atom_addr);
                        Log.d("AofRegenFile", str);
                    }
                    mRandomAccessFile.seek(atom_addr);
                    // A short read of the 8-byte header means the end of the file was reached.
                    if (mRandomAccessFile.read(data2) < data2.length) {
                        break;
                    }
                    System.arraycopy(data2, 0, data1, 0, 4);
                    atom_size = byte2long(data1, 0, false);
                    System.arraycopy(data2, 4, data1, 0, 4);
                    atom_name = byte2string(data1);
                    if (mIsLogTracing) {
                        Log.d("AofRegenFile", "#### atom size:" + atom_size + " atom name:" + atom_name);
                    }
                    if (atom_name.contains("moov") || atom_name.contains("udta")) {
                        // Container atoms: step into their children.
                        atom_addr += 8;
                        // Entering udta sets the stop address: a udta at 0x1000 with size 0x40
                        // moves atom_addr to 0x1008 and sets maxaddr to 0x1048.
                        if (atom_name.contains("udta")) {
                            maxaddr = atom_addr + atom_size;
                        }
                    } else if (atom_name.contains("ufdm")) {
                        // The unfold mode is the 4 big-endian bytes right after the ufdm box's
                        // 8-byte header.
                        mRandomAccessFile.seek(atom_addr + 8);
                        mRandomAccessFile.read(data2);
                        System.arraycopy(data2, 0, data1, 0, 4);
                        mUnfoldMode = byte2int(data1, 0, false);
                        if (mIsLogTracing) {
                            Log.d("AofRegenFile", "#### parse end mUnfoldmode:" + mUnfoldMode);
                        }
                        atom_addr += atom_size;
                    } else if (atom_name.contains("mvhd")) {
                        // Skip the 8-byte header and the 4 bytes of version and flags to reach the
                        // 32-bit creation time in seconds.
                        atom_addr += 8;
                        atom_addr += 4;
                        mRandomAccessFile.seek(atom_addr);
                        mRandomAccessFile.read(data2);
                        System.arraycopy(data2, 0, data1, 0, 4);
                        long createtime = byte2long(data1,0,false);
                        Calendar calendar = Calendar.getInstance();
                        // The lenient Calendar rolls month index 12 of 1903 over to January 1904,
                        // the MP4 time origin, and the box's seconds are added as milliseconds.
                        calendar.set(1903, 12, 01, 00, 00);
                        mVideoCreateTime = GetDateTimeMillisSecond2String
                                (calendar.getTimeInMillis()+createtime*1000,"yyyy:MM:dd HH:mm:ss");
                        // Undo the 12-byte step so the next box is located from this box's start.
                        atom_addr = atom_addr - 12;
                        atom_addr += atom_size;
                    } else if (atom_name.contains("EIS ")){
                        byte data3[] = new byte[0x02];
                        atom_addr += 8;
                        mRandomAccessFile.seek(atom_addr);
                        mRandomAccessFile.read(data2);
                        System.arraycopy(data2, 0, data3, 0, 2);
                        mEIS_Depression = two_byte2int(data3,false);
                        System.arraycopy(data2, 2, data3, 0, 2);
                        mEIS_Margin = two_byte2int(data3,false);
                        if (mIsLogTracing) {
                            Log.d("AofRegenFile", "#### parse end mEIS_Depression:"+mEIS_Depression+
                                    "mEIS_Margin:"+mEIS_Margin);
                        }
                        break;
                    } else {
                        atom_addr += atom_size;
                    }
                    // maxaddr of 0 means no udta has been entered yet, so the bound applies only
                    // after one.
                    if (atom_addr >= maxaddr && maxaddr != 0x00) {
                        if (mIsLogTracing) {
                            Log.d("AofRegenFile", "@@@@ exit !! atom_addr:"+ atom_addr + " udta_max_addr:" + maxaddr);
                        }
                        break;
                    }
                }
            }
        }
        catch(FileNotFoundException e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }
        catch(IOException e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }
        finally {
            try {
                if (mRandomAccessFile != null)
                    mRandomAccessFile.close();

            } catch(IOException e1) {
            }
        }
    }

    /**
     * Scans the video through a MediaStore stream instead of seeking. It reads a window of up to
     * 50 MiB, finds the first "udta" bytes and copies that box's body into udtaContainer, then
     * searches the body for ufdm, mvhd and "EIS " names and reads the bytes after each. When the
     * first window holds no udta and the file is larger than the window, it rewinds and reads the
     * last 50 MiB once. Results go to the same fields the seeking parser fills.
     */
    public void MP4Parser2GetUnfoldMode_Q(String strAofRawFilePath){
        byte[] udtaPattern = "udta".getBytes();
        byte[] ufdmPattern = "ufdm".getBytes();
        byte[] mvhdPattern = "mvhd".getBytes();
        byte[] EisPattern = "EIS ".getBytes();
        int udtaStartPosition = 0;
        //it should not have miss any udta data
        byte[] udtaContainer = new byte[50*1024*1024];
        boolean ReadBackContinue = true;
        boolean udtatokennotfound = true;
        boolean readFailed = false;
        // Null when MediaStore has no row with this file name or opening the descriptor fails.
        InputStream inputStream = filePathConvertToInputStream_video(strAofRawFilePath);
        try {
            //file parse
            mBufferedInputStream = new BufferedInputStream(inputStream);
            if(mBufferedInputStream.available() > 0) {
                // available() stands in for the whole file length; the window is 50*1024*1024 =
                // 52,428,800 bytes.
                int fileLength = mBufferedInputStream.available();
                int read2FileLength = 50*1024*1024;
                if (fileLength < 50*1024*1024) {
                    // Small file: read it whole, no second pass from the end.
                    read2FileLength = fileLength;
                    ReadBackContinue = false;
                }
                byte[] buffer = new byte[read2FileLength];
                int readLen = 0;
                // The mark spans the whole window, so reset can return to the start for the second
                // pass.
                mBufferedInputStream.mark(read2FileLength);
                while (true) {
                    mBufferedInputStream.read(buffer);
                    //udta
                    udtaStartPosition = indexOfSubList(buffer,udtaPattern);
                    if((udtaStartPosition != -1)) {
                        udtatokennotfound = false;
                        if (udtaStartPosition >= 4) {
                            long udtaSize = byte2long(buffer, udtaStartPosition - 4, false);
                            Log.i(TAG, "Q ####udta size:" + udtaSize);
                            // The size counts its own 4 bytes, so size-4 bytes from the name
                            // onward make up the rest of the box; for example, size 0x20 copies 28
                            // bytes starting at 'u'. The copy happens only when it fits inside the
                            // buffer.
                            if (udtaSize >= 4 && (udtaSize - 4) <= (buffer.length - udtaStartPosition)) {
                                byte[] allData = new byte[(int) (udtaSize-4)];
                                System.arraycopy(buffer, udtaStartPosition, allData, 0,
                                        allData.length);//copy all data
                                udtaContainer = allData;
                            }
                        }
                    }
                    //ufdm
                    int ufdmStartPosition = indexOfSubList(udtaContainer, ufdmPattern);
                    // The 4 bytes after the ufdm name hold the mode; the bound check keeps
                    // getByteData inside the container.
                    if (ufdmStartPosition != -1 && ufdmStartPosition + 8 <= udtaContainer.length) {
                        ufdmStartPosition += 4;
                        byte[] bytes = getByteData(4, udtaContainer, ufdmStartPosition);
                        mUnfoldMode = byte2int(bytes, 0, false);
                        if (mIsLogTracing) {
                            Log.d(TAG, "Q #### parse end mUnfoldMode:" + mUnfoldMode);
                        }
                    }
                    //mvhd
                    int mvhdStartPosition = indexOfSubList(udtaContainer, mvhdPattern);
                    // Skip the name and 4 bytes of version and flags to reach the 32-bit creation
                    // time, converted from the 1904 origin as in the seeking parser.
                    if(mvhdStartPosition != -1 && mvhdStartPosition + 12 <= udtaContainer.length){
                        mvhdStartPosition += 4;
                        mvhdStartPosition += 4;
                        byte[] bytes = getByteData(4, udtaContainer, mvhdStartPosition);
                        long createtime = byte2long(bytes,0,false);
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(1903, 12, 01, 00, 00);
                        mVideoCreateTime = GetDateTimeMillisSecond2String
                                (calendar.getTimeInMillis()+createtime*1000,"yyyy:MM:dd HH:mm:ss");
                        if (mIsLogTracing) {
                            Log.d(TAG, "Q #### parse end mVideoCreateTime:" + mVideoCreateTime);
                        }
                    }
                    //EIS
                    int eisStartPosition = indexOfSubList(udtaContainer,EisPattern);
                    // Finding EIS ends the loop, even during the first pass.
                    if(eisStartPosition != -1 && eisStartPosition + 8 <= udtaContainer.length){
                        eisStartPosition += 4;
                        byte[] data3 = new byte[0x02];
                        byte[] bytes = getByteData(4, udtaContainer, eisStartPosition);
                        System.arraycopy(bytes, 0, data3, 0, 2);
                        mEIS_Depression = two_byte2int(data3,false);
                        System.arraycopy(bytes, 2, data3, 0, 2);
                        mEIS_Margin = two_byte2int(data3,false);
                        if (mIsLogTracing) {
                            Log.d(TAG, "Q #### parse end mEIS_Depression:"+mEIS_Depression+
                                    "mEIS_Margin:"+mEIS_Margin);
                        }
                        break;
                    }

                    //loop end
                    if(udtatokennotfound && ReadBackContinue &&
                            (readLen<=0)){
                        mBufferedInputStream.reset();
                        mBufferedInputStream.skip(fileLength - read2FileLength);
                        readLen++;
                        Log.i(TAG, "@@@@ big file no data has to parse back data!");
                    }
                    else {
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // Any I/O failure ends the scan; the fields keep whatever was read before it.
            readFailed = true;
        } finally {
            if (mBufferedInputStream != null) {
                try {
                    mBufferedInputStream.close();
                } catch (IOException e) {
                    Log.i(TAG,"mBufferedInputStream Exception");
                }
            }
            // Only a failed read releases ownership of the descriptor.
            if (readFailed && mFileDescriptor != null) {
                mFileDescriptor.detachFd();
            }
        }
    }


    /**
     * Looks the video up in MediaStore by file name alone, not by folder, builds its content URI
     * from the row's _ID, and opens it read-only. The descriptor is kept in mFileDescriptor, and
     * the returned stream wraps it. Returns null when no row matches or the open fails.
     */
    public InputStream filePathConvertToInputStream_video(String filePath){
        File videoFile = new File(filePath);
        String videoName = videoFile.getName();
        InputStream is = null;
        Cursor cursor = ScopedStorageUtility.quickLoadVideoFiles(mContext, videoName);

        if (cursor != null && cursor.moveToFirst()) {
            Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
            try {
                mFileDescriptor =  mContext.getContentResolver().openFileDescriptor(uri, "r");
                is = new FileInputStream(mFileDescriptor.getFileDescriptor());//FD get File input stream
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return is;
    }


    /**
     * Forward byte search that returns the first index where target starts in source. For example,
     * "udta" at bytes 4..7 gives 4. It returns 0 for an empty target, and -1 for null input or a
     * target longer than source, because the outer loop then never runs.
     */
    private int indexOfSubList(final byte[] source, final byte[] target) {
        if (source == null || target == null) {
            return -1;
        }
        if (target.length == 0) {
            return 0;
        }

        final int sl = source.length, tl = target.length;
        int si, ti;
        for (si = 0; si < sl - tl + 1; si++) {
            for (ti = 0; ti < tl; ti++) {
                if (source[si + ti] != target[ti]) {
                    break;
                }
            }
            if (ti == tl) {
                return si;
            }
        }
        return -1;
    }

    /**
     * Copies num bytes starting at offset; callers check bounds first, because an out-of-range
     * index throws ArrayIndexOutOfBoundsException.
     */
    public byte[] getByteData(int num , byte[] b ,int offset){
        byte[] mbyte = new byte[num];
        for (int i = 0; i < num; i++) {
            mbyte[i] = b[offset + i];
        }
        return mbyte;
    }

    /**
     * nWhichOne 0 returns the width, 1 the height, and any other value 0; missing or non-numeric
     * metadata also gives 0, while setDataSource errors propagate because that call sits outside
     * the try.
     */
    public int MP4Parser2GetWidthAndHeight(String strFilePath, int nWhichOne){
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(strFilePath);
        String strHeight = null;

        switch (nWhichOne) {
            case 0 :
                try {
                    strHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    if (strHeight == null)
                        return 0;
                    return Integer.valueOf(strHeight);
                } catch (Exception e){
                    e.printStackTrace();
                    return 0;
                }

            case 1 :
                try {
                    strHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    if (strHeight == null)
                        return 0;
                    return Integer.valueOf(strHeight);
                } catch (Exception e){
                    e.printStackTrace();
                    return 0;
                }

            default: break;
        }

        return 0;
    }

    /**
     * Reads the duration in ms and returns only the seconds left over after whole hours and
     * minutes: 3725000 ms is 3725 s, the hour part is 3600, the minute part 120, so 5 is returned.
     * A null duration or any error gives 0.
     */
    public int MP4Parser2GetDuration(String strFilePath) {

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(strFilePath);

        try {
            String strLong = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (strLong == null) {
                return 0;
            }

            long longFull = 0;
            longFull = Long.parseLong(strLong) / 1000;

            long longHour = (longFull / 3600) * 3600;
            long longMins = ((longFull - longHour) / 60) * 60;
            long longSecs = longFull - longHour - longMins;

            return (int)longSecs;
        }catch (Exception e){
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }

            return 0;
        }
    }


    /**
     * Decodes src[0..3] as a 32-bit int, little-endian when bool is true and big-endian otherwise;
     * offset is not read, so callers copy the bytes to index 0 first. Big-endian 00 00 00 02 gives
     * 2.
     */
    public int byte2int (byte[] src, int offset, boolean bool){
        int v = 0;
        if (bool) {
            v = (src[3] & 0xff) << 24 | (src[2] & 0xff) << 16 | (src[1] & 0xff) << 8 | (src[0] & 0xff);
        }
        else {
            v = (src[0] & 0xff) << 24 | (src[1] & 0xff) << 16 | (src[2] & 0xff) << 8 | (src[3] & 0xff);
        }
        return v;
    }

    /**
     * Two-byte form of the same decoding: big-endian 01 2C gives 300, little-endian 2C 01 gives
     * 300 too.
     */
    public int two_byte2int (byte[] src, boolean bool){
        int v = 0;
        if (bool) {
            v = (src[1] & 0xff) << 8  | (src[0] & 0xff);
        }
        else {
            v = (src[0] & 0xff) << 8  | (src[1] & 0xff);
        }
        return v;
    }


    /**
     * Reads four bytes at offset, big-endian when bool is false, and widens the int result to
     * long; 00 00 01 00 gives 256.
     */
    public long byte2long (byte[] b, int offset, boolean bool){
        long v = 0;
        byte d0 = (byte)(b[offset] & 0xff);
        byte d1 = (byte)(b[offset+1] & 0xff);
        byte d2 = (byte)(b[offset+2] & 0xff);
        byte d3 = (byte)(b[offset+3] & 0xff);

        if (bool) {
            v = (long)((d3 & 0xff) << 24 | (d2 & 0xff) << 16 | (d1 & 0xff) << 8 | (d0 & 0xff));
        }
        else {
            v = (long)((d0 & 0xff) << 24 | (d1 & 0xff) << 16 | (d2 & 0xff) << 8 | (d3 & 0xff));
        }
        return v;
    }

    /**
     * Decodes the 4-byte box names as UTF-8, a charset every Java platform must support, so the
     * catch only converts the checked exception.
     */
    public String byte2string(byte[] data) {
        try {
            return new String(data, "UTF-8");
        } catch(UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Converts 2 bytes from the specified byte array into an Int value. Takes
     * account of endianness.
     */
    private int Get2ByteValue(byte[] bytes, int offset, boolean littleEndian) {
        byte b1 = (byte)(bytes[offset+0] & 0xff);
        byte b2 = (byte)(bytes[offset+1] & 0xff);

        // With little-endian bytes 2A 00 this gives 42; read big-endian the same bytes give
        // 0x2A00, which is 10752.
        if (littleEndian) {
            return ((b2 & 0xff) <<8) + (b1 & 0xff);
        }
        else {
            return (b2 & 0xff) + ((b1 & 0xff) <<8) ;
        }
    }

    /**
     * Converts 4 bytes from the specified byte array into an Int value. Takes
     * account of endianness.
     */
    private int GetValueAtOffsetField(byte[] bytes, int offset, boolean littleEndian) {
        byte b1 = (byte)(bytes[offset+0] & 0xff);
        byte b2 = (byte)(bytes[offset+1] & 0xff);
        byte b3 = (byte)(bytes[offset+2] & 0xff);
        byte b4 = (byte)(bytes[offset+3] & 0xff);

        // Little-endian treats the byte at offset+3 as highest, big-endian the byte at offset;
        // big-endian 00 00 00 08 gives 8.
        if (littleEndian) {
            return ((b4 & 0xff) <<24) + ((b3 & 0xff) <<16) + ((b2 & 0xff) <<8) + (b1 & 0xff);
        }
        else {
            return (b4 & 0xff) + (((b1 & 0xff) <<24) + ((b2 & 0xff) <<16) + ((b3 & 0xff)<<8)) ;
        }
    }


    /**
     * Sets 4 bytes of the specified byte array from the specified Int
     * value, at the specified offset.
     */
    private void SetValueAtOffsetField(byte[] bytes, int offset, int value, boolean littleEndian) {
        // B1 is the lowest byte; casting to byte keeps only the low 8 bits, so the sign-extending
        // shift of the top byte does not matter. Writing 125 big-endian stores 00 00 00 7D.
        byte byteB1 = (byte)((value & 0x000000FF) >> 0);
        byte byteB2 = (byte)((value & 0x0000FF00) >> 8);
        byte byteB3 = (byte)((value & 0x00FF0000) >> 16);
        byte byteB4 = (byte)((value & 0xFF000000) >> 24);

        if (littleEndian) {
            bytes[offset+0] = byteB1;
            bytes[offset+1] = byteB2;
            bytes[offset+2] = byteB3;
            bytes[offset+3] = byteB4;
        }
        else {
            bytes[offset+0] = byteB4;
            bytes[offset+1] = byteB3;
            bytes[offset+2] = byteB2;
            bytes[offset+3] = byteB1;
        }
    }


    /**
     * Writes one JPEG preview to strThmOrScnPath; ".thm" in that path means thumbnail sizing,
     * anything else screen-nail sizing. The longer side becomes 200 for thumbnails and 1024 for
     * screen nails, keeping the source's height-to-width ratio. A path containing ".jpg" is
     * decoded as a photo and parsed for unfold mode and orientation; any other path is treated as
     * video. Returns silently when the raw file is absent.
     */
    public void GenerateThmScnFileFromLocalRaw(boolean bInsertNewFTableOnly, String strAofRawFilePath, String strThmOrScnPath) {
        String strSourceAofImageFilePath = strAofRawFilePath;
        String strTargetThmOrScnPath = strThmOrScnPath;
        int nFW = 1024; // Default fallback width 1024, used for Screen nail.
        int nFH = 1024; // Default fallback height 1024.
        int nJPEGQuality = 60; // (0~100) the smaller quality is the smaller size of image.
        int nThmBaseDimension = 200; // Thumbnail basic dimension is set to 200.
        int nScnBaseDimension = 1024; // Screen nail basic dimension is set to 1024.
        Bitmap imgDestBmp = null;
        
        File imageFile = new File(strSourceAofImageFilePath);
        if(imageFile.exists() != true) {
            return;
        }

        String strParentDirectory = strTargetThmOrScnPath.substring(0, strTargetThmOrScnPath.lastIndexOf("/"));
        File thmdir = new File(strParentDirectory);
        if (!thmdir.exists()) {
            thmdir.mkdirs();
        }
        // Containment, not the suffix, decides: any path with ".jpg" in it takes the photo branch.
        boolean bIsImage = IsJpgFile(strAofRawFilePath);
        if (bIsImage) {
            int nAspRatio = 0;
            float fAspRatio = 0;
            try {
                ExifInterface exif = null;
                // Width and height come from the EXIF tags; if reading or parsing fails, the ratio
                // stays 0.
                exif = ScopedStorageUtility.getExifInterface(strAofRawFilePath, mContext, "");
                String Width      = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                String Height     = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                int nOriginImageWidth  = Integer.parseInt(Width);
                int nOriginImageHeight = Integer.parseInt(Height);

                if (nOriginImageWidth > 0)
                {
                    nAspRatio = nOriginImageHeight / nOriginImageWidth;
                    fAspRatio = (float)nOriginImageHeight / (float)nOriginImageWidth;
                }
            } catch (Exception e) {
                if (mIsLogTracing) {
                    Log.d(TAG, "GenerateThmScnFileFromLocalRaw photo exception");
                    e.printStackTrace();
                }
                else {
                    Log.d("AofRegenFile", e.getMessage());
                }
            }

            // Sizing examples: 3840x2160 gives ratio 0.5625, so a 200x112 thumbnail or a 1024x576
            // screen nail; a 2160x3840 portrait gives ratio 1.78, so a 112x200 thumbnail. A ratio
            // left at 0 takes the first branch, with height 0.
            if (IsThmFile(strThmOrScnPath)) {
                if(fAspRatio < 1.0f) {
                    nThmBaseDimension = 200;
                    nFW = nThmBaseDimension;
                    nFH = (int) (fAspRatio * nThmBaseDimension);
                } else {
                    nThmBaseDimension = (int) (200 / fAspRatio);
                    nFW = nThmBaseDimension;
                    nFH = 200;
                }
            }
            else {
                if(fAspRatio < 1.0f) {
                    nScnBaseDimension = 1024;
                    nFW = nScnBaseDimension;
                    nFH = (int) (fAspRatio * nScnBaseDimension);
                } else {
                    nScnBaseDimension = (int) (1024 / fAspRatio);
                    nFW = nScnBaseDimension;
                    nFH = 1024;
                }
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Each OutOfMemoryError halves both target sides and retries, e.g. 1024x576, then
            // 512x288, then 256x144; the loop ends when a decode succeeds or a side reaches 0,
            // which leaves imgDestBmp null.
            options.inSampleSize = 1;
            boolean reDecode = false;
            do
            {
                try
                {
                    options.inSampleSize = options.inSampleSize << (reDecode? 1:0);
                    imgDestBmp = ScopedStorageUtility.createBitmap(strSourceAofImageFilePath, mContext, nFW, nFH, false, "");
                    Log.d(TAG, "GenerateThmScnFileFromLocalRaw photo bmp = " + imgDestBmp);
                    reDecode = false;
                }
                catch (OutOfMemoryError e)
                {
                    nFW = nFW >> 1;
                    nFH = nFH >> 1;
                    reDecode = nFW > 0 && nFH > 0;
                }
            }
            while(reDecode);

            // After decoding, EXIF is parsed again for the unfold mode and orientation that
            // doInBackground later passes to the activity; the context-taking variant is used on
            // newer Android.
            AofExifParser aofExifParser = new AofExifParser();
            if(ScopedStorageUtility.getAndroidVersion()) {
                aofExifParser.ExifParseAll(mContext, strAofRawFilePath);
            }
            else {
                aofExifParser.ExifParseAll(strAofRawFilePath);
            }
            mUnfoldMode = aofExifParser.GetUnfoldMode();
            mOrientation = aofExifParser.GetBitmapRotation(mContext);
            Log.d("AofRegenFile", "Mode: " + mUnfoldMode + ", Orientation = " + mOrientation);

        }
        else {
            // Parse the MP4 first, so mUnfoldMode, mVideoCreateTime and the EIS fields are set
            // before any insert or template patch.
            MP4Parser2GetAllData(bInsertNewFTableOnly, strAofRawFilePath);
            // Thumbnail from this run's screen nail: the screen nail is decoded only to learn its
            // pixel size and ratio. On newer Android the bitmap is then built from the raw video
            // path, otherwise from the screen-nail file. A failed decode returns without writing
            // anything.
            if(IsThmFile(strThmOrScnPath) && bufferScnFilePath != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bmp = BitmapFactory.decodeFile(bufferScnFilePath, options);
                if (bmp == null) {
                    Log.w(TAG, "...Failed to decode screen nail. file=" + bufferScnFilePath);
                    return;
                }
                int fWidth = bmp.getWidth();
                int fHeight = bmp.getHeight();

                int nAspRatio = 0;
                float fAspRatio = 0;
                if (fWidth > 0)
                {
                    nAspRatio = fHeight / fWidth;
                    fAspRatio = (float)fHeight / (float)fWidth;
                }

                if(fAspRatio < 1.0f) {
                    nThmBaseDimension = 200;
                    nFW = nThmBaseDimension;
                    nFH = (int) (fAspRatio * nThmBaseDimension);
                } else {
                    nThmBaseDimension = (int) (200 / fAspRatio);
                    nFW = nThmBaseDimension;
                    nFH = 200;
                }

                if(AoScopedStorage.getAndroidVersion()) {
                    imgDestBmp = ScopedStorageUtility.createBitmap(strSourceAofImageFilePath, mContext, nFW, nFH, true, "");
                }else {
                    imgDestBmp = ScopedStorageUtility.createBitmap(bufferScnFilePath, mContext, nFW, nFH, true, "");
                }
            }
            else {
                // Screen nails, and thumbnails with no screen nail from this run, take their
                // metadata and frame from FFmpegMediaMetadataRetriever.
                FFmpegMediaMetadataRetriever fmmr = new FFmpegMediaMetadataRetriever();

                int nAspRatio = 0;
                float fAspRatio = 0;
                try {

                    if(AoScopedStorage.getAndroidVersion()) {
                        // Open the video through MediaStore and read it via its descriptor path.
                        Cursor cursor = ScopedStorageUtility.quickLoadAssignVideoFile(mContext, imageFile.getName(), "");
                        if (cursor != null && cursor.moveToFirst()) {
                            Log.i(TAG, "quickLoadVideoFiles, cursor size = " + cursor.getCount());
                            Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                            try {
                                ParcelFileDescriptor parcelFileDescriptor =  mContext.getContentResolver().openFileDescriptor(uri, "r");
                                try {
                                    // A duplicate of the descriptor is reached through this
                                    // process's /proc fd entry, so the retriever gets a path; open
                                    // errors here are only logged.
                                    fmmr.setDataSource("/proc/" + android.os.Process.myPid() + "/fd/" + parcelFileDescriptor.dup().getFd());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        fmmr.setDataSource(strSourceAofImageFilePath);
                    }

                    // Width and height must parse as integers, otherwise the catch skips
                    // everything below and imgDestBmp stays null.
                    String strWidth = fmmr.extractMetadata("video_width");
                    String strHeight = fmmr.extractMetadata("video_height");
                    nFW = Integer.valueOf(strWidth);
                    nFH = Integer.valueOf(strHeight);
                    Log.d(TAG, "GenerateThmScnFileFromLocalRaw: get width & height");

                    String rotation = fmmr.extractMetadata("rotate");
                    // A missing rotate tag gives an orientation of 0.
                    mOrientation = (rotation != null) ? Integer.parseInt(rotation) : 0;
                    Log.d(TAG, "Video Orientation : " + mOrientation);

                    nThmBaseDimension = 200;
                    nScnBaseDimension = 1024;

                    String Duration = fmmr.extractMetadata("duration");

                    // The duration in ms is cut to whole seconds.
                    long longFull = Long.parseLong(Duration);
                    longFull = longFull / 1000; // millisecond to sec.

                    mVideoTime = (int)(longFull);
                    Log.d(TAG, "AoRenFile mVideoTime VIDEO: " + mVideoTime);

                    if (nFW > 0)
                    {
                       nAspRatio = nFH / nFW;
                       fAspRatio = (float)nFH / (float)nFW;
                    }

                    // Same sizing rule as for photos: 3840x1920 (ratio 0.5) gives a 200x100
                    // thumbnail or a 1024x512 screen nail, and screen nails switch to quality 90.
                    if (IsThmFile(strThmOrScnPath)) {
                        if(fAspRatio < 1.0f) {
                            nThmBaseDimension = 200;
                            nFW = nThmBaseDimension;
                            nFH = (int) (fAspRatio * nThmBaseDimension);
                        } else {
                            nThmBaseDimension = (int) (200 / fAspRatio);
                            nFW = nThmBaseDimension;
                            nFH = 200;
                        }
                    }
                    else {
                        if(fAspRatio < 1.0f) {
                            nScnBaseDimension = 1024;
                            nFW = nScnBaseDimension;
                            nFH = (int) (fAspRatio * nScnBaseDimension);
                        } else {
                            nScnBaseDimension = (int) (1024 / fAspRatio);
                            nFW = nScnBaseDimension;
                            nFH = 1024;
                        }
                        nJPEGQuality = 90;
                    }

                    Bitmap bitmap = fmmr.getFrameAtTime(-1);

                    imgDestBmp = Bitmap.createScaledBitmap(bitmap, nFW, nFH, true);

                } catch (Exception ex) {
                    if (mIsLogTracing) {
                        ex.printStackTrace();
                    }
                    else {
                        Log.d("AofRegenFile", ex.getMessage());
                    }
                } finally {
                    try {
                        // Release runs even after a failure, and runtime errors from it are
                        // ignored.
                        fmmr.release();
                    }
                    catch (RuntimeException e) {
                        // ignore
                    }
                }
            }
        }

        // Write step: the bitmap is saved as JPEG at nJPEGQuality (60 unless raised to 90 above),
        // then the file's EXIF width and length tags are set to nFW and nFH. Failures are logged
        // and leave whatever was already written.
        if(imgDestBmp == null){
            Log.w(TAG, "...Failed to create resized bmp. dest file=" + strTargetThmOrScnPath);

        }
        else {
            try{
                File srcImgFile = new File(strTargetThmOrScnPath);
                FileOutputStream fos = new FileOutputStream(srcImgFile);
                imgDestBmp.compress(Bitmap.CompressFormat.JPEG, nJPEGQuality, fos);
                fos.close();

                if(srcImgFile.exists()) {
                    ExifInterface exifInterface = new ExifInterface(srcImgFile.getAbsolutePath());
                    exifInterface.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, String.valueOf(nFH));
                    exifInterface.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, String.valueOf(nFW));
                    exifInterface.saveAttributes();
                }
            }
            catch (Exception e){
                if (mIsLogTracing) {
                    e.printStackTrace();
                }
                else {
                    Log.d("AofRegenFile", e.getMessage());
                }
            }
        }
    }

    /**
     * True when ".mov" or ".mp4" appears anywhere in the lowercased path, not only at its end, so
     * "/a/clip.MP4" and "/a.mp4x/b.jpg" both match.
     */
    public boolean IsVideoFile(final String sFilePath) {
        Locale local = Locale.ENGLISH;
        String strLowerPath = sFilePath.toLowerCase(local);

        return (strLowerPath.contains(".mov")|| strLowerPath.contains(".mp4")); 
    }

    /**
     * Same lowercase containment test with the English locale; ".jpeg" does not match.
     */
    public boolean IsJpgFile(String sFilePath){
        Locale local = Locale.ENGLISH;
        String strLowerPath = sFilePath.toLowerCase(local);

        if (strLowerPath.contains(".jpg")) {
            return true;
        }
        return  false;
    }

    /**
     * Decides between thumbnail and screen-nail sizing and quality elsewhere in this class.
     */
    public boolean IsThmFile(String sFilePath){
        Locale local = Locale.ENGLISH;
        String strLowerPath = sFilePath.toLowerCase(local);

        if (strLowerPath.contains(".thm")) {
            return true;
        }
        return  false;
    }

    public boolean IsScnFile(String sFilePath){
        Locale local = Locale.ENGLISH;
        String strLowerPath = sFilePath.toLowerCase(local);

        if (strLowerPath.contains(".scn")) {
            return true;
        }
        return  false;
    }

     public boolean IsMovFile(String sFilePath){
        Locale local = Locale.ENGLISH;
        String strLowerPath = sFilePath.toLowerCase(local);

        if (strLowerPath.contains(".mov")) {
            return true;
        }
        return  false;
    }

    public boolean IsMp4File(String sFilePath){
        Locale local = Locale.ENGLISH;
        String strLowerPath = sFilePath.toLowerCase(local);

        if (strLowerPath.contains(".mp4")) {
            return true;
        }
        return  false;
    }

    // Save a bitmap to a file.
    public void SaveBitmap2File(String strFilePath, Bitmap bitmap)
    {
        // The file is opened for any name, but a quality-90 JPEG is written only for paths
        // containing .thm or .scn, so another name leaves an empty file, and a path containing
        // both gets the image written twice into one stream. The finally block catches Throwable,
        // which also covers a stream that never opened.
        String fileName = strFilePath;
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(fileName);
            if(IsThmFile(fileName)){
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            if(IsScnFile(fileName)){
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        catch (Exception e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }
        finally {
            try {
                out.close();
            }
            catch (Throwable e) {
            }
        }
    }

    //Using full path to get the file name
    public String GetFileName_inFullPath(String strFP){
        // Text after the last '/', or the whole string when there is none; backslashes are
        // ignored, so /a/b/c.thm gives c.thm.
        int nPathLength = strFP.length();
        String strFN = strFP.substring(strFP.lastIndexOf("/") + 1, nPathLength);
        return strFN;
    }

    //Replace the file name extension name
    public String ReplaceExtName(String strFullPath, String strWantedExt) {
        // Everything from the last dot is replaced, so the new extension brings its own dot:
        // "/a/b.scn" with ".thm" gives /a/b.thm. A path with no dot makes substring throw.
        int dotIndex = strFullPath.lastIndexOf(".");
        String strNewPath = strFullPath.substring(0, dotIndex) + strWantedExt;
        String strFullPathCombined = strNewPath;
        return strFullPathCombined;
    }

    /**
     * Returns the folder with its trailing separator, trying '/' before '\\': /a/b.jpg gives /a/
     * and C:\x\y.jpg gives C:\x\. With no separator it returns "//".
     */
    public String GetDir_inFullPath(String strFP){
        String strPosDir = "//"; //ASSUME PURE ROOT
        int nLastSlash_POS = strFP.lastIndexOf("/");
        if(nLastSlash_POS < 0) {
            int nLastSlash_POS2 = strFP.lastIndexOf("\\");
            if(nLastSlash_POS2 < 0) {
                strPosDir = "//";
            } else {
                strPosDir = strFP.substring(0, nLastSlash_POS2 + 1);
            }
        } else {
            strPosDir = strFP.substring(0, nLastSlash_POS + 1);
        }
        return strPosDir;
    }

    /**
     * Writes a header and then the whole source file to the target. Type 3 takes the header from
     * the SEF file: its first 204800 bytes are searched from offset 12 for the two-byte marker
     * 0xFFE6, and the first (marker index - 1) bytes are kept. Type 4 takes the bundled video EXIF
     * template, patched by SetData2VideoExif with the current fields, and keeps every byte read.
     * Any other type writes no header.
     */
    public void MergeExif2ImgFileTogether(int nFileType, String strSEF, String strSourceAofImageFilePath,
                                                    String strTargetThmOrScnPath) {
        InputStream inExif = null;
        InputStream inTemplate = null;
        int nEOI_addr = 0;
        byte[] buffer_exif = new byte[100*2048];
        final int TAG_EXIF_OFFSET = 12;

        if(nFileType == 0x03){
            File fileSEF = new File(strSEF);
            if(fileSEF.length() <= 0) {
                return;
            }

            try {
                inExif = new BufferedInputStream(new FileInputStream(fileSEF));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                inExif.read(buffer_exif);
            } catch (IOException e) {
                e.printStackTrace();
            }

            byte cHigh = buffer_exif[TAG_EXIF_OFFSET];
            byte cLow = buffer_exif[TAG_EXIF_OFFSET + 1];

            int nLocator = TAG_EXIF_OFFSET;

            for (nLocator = TAG_EXIF_OFFSET; nLocator < 100*2048; nLocator++)
            {
                int v2 = (buffer_exif[nLocator] & 0xff);
                int v1 = (buffer_exif[nLocator+1] & 0xff);
                if((((v2)<<8) + v1) == 0xffe6)
                {
                    byte v3 = buffer_exif[nLocator + 2];
                    byte v4 = buffer_exif[nLocator + 3];
                    nEOI_addr = nLocator - 1;
                    break;
                }
            }

            try {
                inExif.close();
            } catch (IOException e) {
                if (mIsLogTracing) {
                    e.printStackTrace();
                }
                else {
                    Log.d("AofRegenFile", e.getMessage());
                }
            }
        } else if(nFileType == 0x04) {
            inTemplate = mContext.getResources().openRawResource(R.raw.video_exif_template);
            try {
                nEOI_addr = inTemplate.read(buffer_exif,0,100*2048);
                SetData2VideoExif(buffer_exif);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        OutputStream os = null;
        try {
            os = new FileOutputStream(strTargetThmOrScnPath);
        } catch (FileNotFoundException e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }
        InputStream in = null;
        File fileImg = new File(strSourceAofImageFilePath);
        try {
            in = new BufferedInputStream(new FileInputStream(fileImg));
        } catch (FileNotFoundException e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }
        try {
            // Header first, then the source copied in 204800-byte blocks until read returns -1.
            os.write(buffer_exif, 0, nEOI_addr);

            byte[] buffer = new byte[100*2048];
            int ch = 0;
            while( (ch = in.read(buffer)) != -1 ) {
                os.write(buffer, 0, ch);
            }
        } catch (IOException e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }

        if (in != null) try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inExif != null) try {
            inExif.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inTemplate != null) try {
            inTemplate.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (os != null) try {
            os.close();
        } catch (IOException e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }
    }

    /**
     * For type 3 or 4, writes the start of the SEF file up to the first 0xFFDB (JPEG quantization
     * table) marker found from offset 12, as nSOI_addr bytes; for other types the target is
     * created empty. The source file is opened and closed, but none of it is copied.
     */
    public void GetVideoExif2GenerateTemplate(int nFileType, String strSEF, String strSourceAofImageFilePath,
                                              String strTargetThmOrScnPath) {
        InputStream inExif = null;
        int nSOI_addr = 0;
        byte[] buffer_exif = new byte[100*2048];
        final int TAG_EXIF_OFFSET = 12;

        if((nFileType == 0x03) || (nFileType == 0x04)){
            File fileSEF = new File(strSEF);
            if(fileSEF.length() <= 0) {
                return;
            }

            try {
                inExif = new BufferedInputStream(new FileInputStream(fileSEF));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                inExif.read(buffer_exif);
            } catch (IOException e) {
                e.printStackTrace();
            }

            byte cHigh = buffer_exif[TAG_EXIF_OFFSET];
            byte cLow = buffer_exif[TAG_EXIF_OFFSET + 1];

            int nLocator = TAG_EXIF_OFFSET;

            for (nLocator = TAG_EXIF_OFFSET; nLocator < 100*2048; nLocator++)
            {
                if((((buffer_exif[nLocator] & 0xff) << 8) + (buffer_exif[nLocator+1] & 0xff)) == 0xffdb)
                {
                    byte v3 = buffer_exif[nLocator + 2];
                    byte v4 = buffer_exif[nLocator + 3];
                    nSOI_addr = nLocator - 1 ;
                    break;
                }
            }

            try {
                inExif.close();
            } catch (IOException e) {
                if (mIsLogTracing) {
                    e.printStackTrace();
                }
                else {
                    Log.d("AofRegenFile", e.getMessage());
                }
            }
        }

        OutputStream os = null;
        try {
            os = new FileOutputStream(strTargetThmOrScnPath);
        } catch (FileNotFoundException e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }
        InputStream in = null;
        File fileImg = new File(strSourceAofImageFilePath);
        try {
            in = new BufferedInputStream(new FileInputStream(fileImg));
        } catch (FileNotFoundException e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }
        try {
            os.write(buffer_exif, 0, nSOI_addr);
        } catch (IOException e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }

        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (os != null) try {
            os.close();
        } catch (IOException e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }
    }


    /**
     * Patches a video EXIF template in place with the current field values. The TIFF header is
     * taken to sit at offset 12, after SOI, the APP1 marker and length, and "Exif\0\0", so every
     * offset read from the template is relative to 12. It walks IFD0 to find the Exif sub-IFD and
     * rewrite DateTime, walks the sub-IFD to find the MakerNote, then overwrites the display mode,
     * file type and duration entries. Those fields must be filled before it runs.
     */
    private void SetData2VideoExif(byte[] buffer) {
        final int TAG_EXIF_OFFSET = 12;
        int nLocator = TAG_EXIF_OFFSET;

        int nValue_UnsignedShort = 0;
        int nOffsetField = 0;

        byte cHigh = buffer[nLocator];
        byte cLow = buffer[nLocator+1];
        int nValueEndian = ( (( (cHigh<<8) )) +(cLow & 0x00FF));
        // Any byte-order mark other than "MM" (0x4D4D) is read as little-endian.
        boolean isLittleEndian = (nValueEndian == 0x4D4D) ? false : true; //big endian is 4D4D

        // IFD0 starts after the TIFF header
        mAofTiffHeaderAddr = TAG_EXIF_OFFSET + Tag_Offset_Field_Pos;
        nLocator = mAofTiffHeaderAddr;

        /* Get IFD0 tag quantity. */
        nValue_UnsignedShort = Get2ByteValue(buffer, nLocator, isLittleEndian);

        if (mIsLogTracing) {
            String str = String.format("addr:0x%x IFD0 tag quantity:0x%x",
                    nLocator, nValue_UnsignedShort);
            Log.d("AofRegenFile", str);
        }
        // Step over the 2-byte entry count; each entry after it is 12 bytes long.
        nLocator += 2;

        for (int i = 0; i < nValue_UnsignedShort; i++) {

            int nTagID = Get2ByteValue(buffer, nLocator , isLittleEndian);
            // The value field of the Exif IFD pointer entry holds the sub-IFD's offset from the
            // TIFF header.
            if(nTagID == TAG_EXIF_IFD){
                nLocator += Tag_Offset_Field_Pos;
                nOffsetField = GetValueAtOffsetField(buffer, nLocator, isLittleEndian);
            } else if(nTagID == TAG_DATETIME && mVideoCreateTime != null){
                // DateTime is ASCII text longer than 4 bytes, so its value field is an offset, and
                // adding 12 turns it into a buffer index. The 19-character "yyyy:MM:dd HH:mm:ss"
                // string is copied and a NUL is put at the 20th byte, so the template's field must
                // span 20 bytes.
                int nCreateTimeOffsetField = GetValueAtOffsetField(buffer, nLocator + Tag_Offset_Field_Pos, isLittleEndian);
                nCreateTimeOffsetField = nCreateTimeOffsetField + 12;
                byte nValueOffset = buffer[nCreateTimeOffsetField];
                byte [] createTimeByte = null;
                try {
                    createTimeByte = mVideoCreateTime.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    if (mIsLogTracing) {
                        e.printStackTrace();
                    }
                    else {
                        Log.d("AofRegenFile", e.getMessage());
                    }
                }
                buffer[nCreateTimeOffsetField + 0] = createTimeByte[0x00];
                buffer[nCreateTimeOffsetField + 1] = createTimeByte[0x01];
                buffer[nCreateTimeOffsetField + 2] = createTimeByte[0x02];
                buffer[nCreateTimeOffsetField + 3] = createTimeByte[0x03];
                buffer[nCreateTimeOffsetField + 4] = createTimeByte[0x04];
                buffer[nCreateTimeOffsetField + 5] = createTimeByte[0x05];
                buffer[nCreateTimeOffsetField + 6] = createTimeByte[0x06];
                buffer[nCreateTimeOffsetField + 7] = createTimeByte[0x07];
                buffer[nCreateTimeOffsetField + 8] = createTimeByte[0x08];
                buffer[nCreateTimeOffsetField + 9] = createTimeByte[0x09];
                buffer[nCreateTimeOffsetField + 10] = createTimeByte[0x0A];
                buffer[nCreateTimeOffsetField + 11] = createTimeByte[0x0B];
                buffer[nCreateTimeOffsetField + 12] = createTimeByte[0x0C];
                buffer[nCreateTimeOffsetField + 13] = createTimeByte[0x0D];
                buffer[nCreateTimeOffsetField + 14] = createTimeByte[0x0E];
                buffer[nCreateTimeOffsetField + 15] = createTimeByte[0x0F];
                buffer[nCreateTimeOffsetField + 16] = createTimeByte[0x10];
                buffer[nCreateTimeOffsetField + 17] = createTimeByte[0x11];
                buffer[nCreateTimeOffsetField + 18] = createTimeByte[0x12];
                buffer[nCreateTimeOffsetField + 19] = 0x00;
            }

            nLocator += 12;
        }

        //================================================ Locate to Exif sub IFD, 0x8769
        nLocator = nOffsetField + TAG_EXIF_OFFSET;
        // The sub-IFD starts with its own entry count, read in the same byte order as IFD0's.
        nValue_UnsignedShort = Get2ByteValue(buffer, nLocator, isLittleEndian);
        if (mIsLogTracing) {
            String str = String.format("addr:0x%x IFD0 tag quantity:0x%x",
                    nLocator, nValue_UnsignedShort);
            Log.d("AofRegenFile", str);
        }
        nLocator += 2;
        for (int i = 0; i < nValue_UnsignedShort; i++) {
            int nTagID = Get2ByteValue(buffer, nLocator, isLittleEndian);
            if (mIsLogTracing) {
                String str = String.format("addr:0x%x tagID:0x%x",
                        nLocator, nTagID);
                Log.d("AofRegenFile", str);
            }
            // MakerNote's value field is the offset to the maker-note data, again relative to the
            // TIFF header.
            if( nTagID == TAG_MAKER_NOTE){
                nLocator += Tag_Offset_Field_Pos;
                nOffsetField = GetValueAtOffsetField(buffer, nLocator, isLittleEndian);
            }
            nLocator += 12;
        }

        //Set MN Tag
        mAofTiffHeaderAddr = nOffsetField + TAG_EXIF_OFFSET;
        // The maker note is read as an 8-byte header followed by its entry count.
        nLocator = mAofTiffHeaderAddr + Tag_Offset_Field_Pos;
        nValue_UnsignedShort = Get2ByteValue(buffer, nLocator, isLittleEndian);
        if (mIsLogTracing) {
            String str = String.format("addr:0x%x MakerNote quantity:0x%x",
                    nLocator, nValue_UnsignedShort);
            Log.d("AofRegenFile", str);
        }

        // Entries are taken to begin 4 bytes after the start of the count.
        nLocator += 4;
        for (int i = 0; i < nValue_UnsignedShort; i++) {
            int nTagID = Get2ByteValue(buffer, nLocator, isLittleEndian);
            if(mIsLogTracing) {
                String str = String.format("addr:0x%x TAG_ID: 0x%x\n", nLocator, nTagID);
                Log.d("AofRegenFile", str);
            }
            // A matching entry's value field, 8 bytes in, is overwritten in the template's byte
            // order; a 125-second video, for example, stores 125 in the duration entry.
            switch (nTagID){
                case TAG_DISPLAY_MODE://0x030C:
                    SetValueAtOffsetField(buffer, nLocator+Tag_Offset_Field_Pos, mUnfoldMode, isLittleEndian);
                    break;
                case TAG_FILE_TYPE://0x0503:
                    SetValueAtOffsetField(buffer, nLocator+Tag_Offset_Field_Pos, mFileType, isLittleEndian);
                    break;
                case TAG_VIDEO_DURAION://0x0504:
                    SetValueAtOffsetField(buffer, nLocator+Tag_Offset_Field_Pos, mVideoTime, isLittleEndian);
                    break;
            }
            nLocator += 12;
        }

    }

    /**
     * Compresses at quality 90 for video sources, 30 for photo thumbnails and 60 otherwise. It
     * then returns the JPEG from its first 0xFFDB marker onward, dropping the SOI and any APP
     * segments the encoder wrote before it. With the marker at byte 20 of a 5000-byte JPEG, 4980
     * bytes come back.
     */
    public byte[] ConvertBitmap2ByteArr(Bitmap bitmap, String strSourceAofImageFilePath,
                                            String strTargetThmOrScnPath) {
        String strSAR = strSourceAofImageFilePath;
        String strTOSP = strTargetThmOrScnPath;

        int JPEG_quality = 60;

        if(IsVideoFile(strSAR))
        {
            JPEG_quality = 90;
        }
        else{
            if(IsThmFile(strTOSP)) {
                JPEG_quality = 30;
            }
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_quality, stream);
        byte[] byteArray = stream.toByteArray();

        int nMakerNote =0;
        for (int i = 0; i < byteArray.length; i++)
        {
            int v1 = byteArray[i];
            int v2 = byteArray[i+1];
            v1 = (v1 & 0xff)<<8;
            v2 = (v2 & 0xff);
            if((v1 + v2) == 0xffdb)
            {
                nMakerNote = i;
                break;
            }
        }

        byte[] exif_imge_data = new byte[byteArray.length - nMakerNote];

        System.arraycopy(byteArray, nMakerNote, exif_imge_data,0,exif_imge_data.length);

        return exif_imge_data;
    }


    /**
     * For a path containing ".jpg", returns the file's leading bytes up to the first EOI or APP5
     * marker, which GetThumbnailEndAddr finds in 204800-byte chunks. It returns null for an empty
     * or unopenable file or when no marker turns up. For any other path it returns the bundled
     * video template, patched by SetData2VideoExif.
     */
    public byte[] GetExifData(String strSourceAofImageFilePath) {
        String strSourceAofImageFile = strSourceAofImageFilePath;
        int nEOI_addr = 0;
        int buffer_length = 100*2048;
        byte[] buffer_data = new byte[buffer_length];
        boolean isJpg = IsJpgFile(strSourceAofImageFile);
        if (isJpg){
            File imageFile = new File(strSourceAofImageFile);
            if(imageFile.length() <= 0) {
                return null;
            }

            RandomAccessFile mRandomAccessFile = null;
            long file_length = 0;
            try {
                mRandomAccessFile = new RandomAccessFile(imageFile, "r");

                try {
                    file_length = mRandomAccessFile.length();
                } catch (IOException e) {
                    if (mIsLogTracing) {
                        e.printStackTrace();
                    }
                    else {
                        Log.d("AofRegenFile", e.getMessage());
                    }

                    return null;
                }
            } catch (FileNotFoundException e) {
                if (mIsLogTracing) {
                    e.printStackTrace();
                }
                else {
                    Log.d("AofRegenFile", e.getMessage());
                }

                return null;
            }

            int pos_start = 0;
            int nEOI_addr_file = 0;
            // Each pass reads a fresh chunk at pos_start; the loop ends at the first chunk holding
            // a marker or after the last chunk.
            while(pos_start < (file_length-1))
            {
                buffer_data = ReadFileData(mRandomAccessFile, pos_start, buffer_length);

                nEOI_addr_file = GetThumbnailEndAddr(buffer_data, pos_start, buffer_length);

                if (nEOI_addr_file > 0)
                {
                    break;
                }
                pos_start += buffer_length;
            }

            // -1 here means neither marker was found in any chunk.
            if(nEOI_addr_file < 0)
            {
                try {
                    mRandomAccessFile.close();
                } catch (IOException e) {
                    if (mIsLogTracing) {
                        e.printStackTrace();
                    }
                    else {
                        Log.d("AofRegenFile", e.getMessage());
                    }
                }
                return null;
            }

            // The address found is the last byte to keep, so +1 makes it a length. An EOI whose
            // 0xFF is at 1000 gives 1001, so 1002 bytes ending in 0xFF 0xD9; an APP5 at 1000 gives
            // 1001 bytes ending in its 0xFF.
            nEOI_addr_file = nEOI_addr_file + 1;

            byte[] buffer_final = new byte[nEOI_addr_file];

            // Re-read from the file start, exactly the kept length.
            buffer_data = ReadFileData(mRandomAccessFile, 0, nEOI_addr_file);

            try {
                mRandomAccessFile.close();
            } catch (IOException e) {
                if (mIsLogTracing) {
                    e.printStackTrace();
                }
                else {
                    Log.d("AofRegenFile", e.getMessage());
                }
                return null;
            }

            return  buffer_data;
        }
        else{
            InputStream inTemplate = null;
            inTemplate = mContext.getResources().openRawResource(R.raw.video_exif_template);
            byte[] buffer_data_final = null;
            try {
                // nEOI_addr is the number of template bytes read; the copy below takes that count
                // plus one byte.
                nEOI_addr = inTemplate.read(buffer_data,0,100*2048);
                SetData2VideoExif(buffer_data);

                buffer_data_final = new byte[nEOI_addr + 1];
                System.arraycopy(buffer_data, 0, buffer_data_final,0,nEOI_addr + 1);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            try {
                inTemplate.close();
                return buffer_data_final;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Formats epoch milliseconds with the device's default locale and time zone; the "yyyy:MM:dd
     * HH:mm:ss" pattern gives the 19-character EXIF DateTime form.
     */
    public String GetDateTimeMillisSecond2String(long time, String dateFormat){
        Date nowDate = new Date(time);
        SimpleDateFormat sdFormat = new SimpleDateFormat(dateFormat);
        String retStrFormatNowDate = sdFormat.format(nowDate);
        return retStrFormatNowDate;
    }

    /**
     * Checks one chunk pair by pair and stops at whichever of 0xFFD9 (EOI) or 0xFFE5 (APP5) comes
     * first. It returns a file offset, with buffer_pos being the chunk's start: the offset of the
     * marker's second byte for EOI, of its first byte for APP5. It returns -1 when neither appears
     * before the chunk's last byte.
     */
    public int GetThumbnailEndAddr(byte[] buf_data, int buffer_pos, int buffer_lenght) {
        int nLocator = 0;
        int v1 = 0;
        int v2 = 0;
        int nFlagEOI = -1;
        int nFlagAPP5 = -1;
        while(nLocator < buffer_lenght)
        {
            if(nLocator + 1 >= buffer_lenght)
            {
                return -1;
            }

            v1 = ((buf_data[nLocator] & 0xff)<<8) ;
            v2 = (buf_data[nLocator+1] & 0xff);

            if((v1 + v2) == 0xffd9 )//EOI tag
            {
                nFlagEOI = nLocator + buffer_pos + 1;
                break;
            }

            if((v1 + v2) == 0xffe5 )//APP5 tag
            {
                nFlagAPP5 = nLocator + buffer_pos ;
                break;
            }

            nLocator++;
        }

        if(nFlagEOI == -1)
        {
            if( nFlagAPP5 == -1 )
            {
                return -1;
            }
            else{
                return nFlagAPP5;
            }
         }

        return nFlagEOI;
    }

    /**
     * Returns a new array of data_length bytes filled from position; seek and read errors are only
     * logged, and a short read near the end of the file leaves the rest as zeros.
     */
    public byte[] ReadFileData(RandomAccessFile raf, int position, int data_length)
    {
        byte[] buf_data = new byte[data_length];

        try {
            raf.seek(position);
        } catch (IOException e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }
        try {

            raf.read(buf_data);
        } catch (IOException e) {
            if (mIsLogTracing) {
                e.printStackTrace();
            }
            else {
                Log.d("AofRegenFile", e.getMessage());
            }
        }

        return buf_data;
    }

    /**
     * Grabs a frame with MediaMetadataRetriever, passing -1 so the platform may return any frame
     * it treats as representative. Returns null when the source is unusable or no frame comes
     * back. Only MINI_KIND is scaled to width x height; any other kind returns the full-size
     * frame.
     */
    public Bitmap createVideoThumbnail(String filePath, int kind,int width ,int height){
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(filePath);
                bitmap = retriever.getFrameAtTime(-1);
            } catch (IllegalArgumentException ex){
                // unusable data source, no thumbnail
            } catch (RuntimeException ex){
                // frame extraction failed, no thumbnail
            }
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException ex){
                // ignore
            } catch (IOException e) {
                // release() declares IOException on newer API levels; it is rethrown unchecked
                // here.
                throw new RuntimeException(e);
            }
        }

        if (bitmap == null) return null;

        if (kind == MediaStore.Images.Thumbnails.MINI_KIND) {
            // Scale to the requested size.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        return bitmap;
    }

}
