/*
 * Builds a copy of a JPEG with a panorama XMP block inserted, plus byte-level helpers for scanning
 * and joining JPEG data. GenerateNewJPGFile, run through doInBackground, first copies sizes and
 * dates from the original photo's EXIF into mGPano. It then splits a second JPEG at its first
 * 0xFF,0xDB pair into bmp_preamble and bmp_buf, builds an APP1 XMP segment from mGPano, and writes
 * preamble, XMP and remainder in that order. Files are reached either by plain paths or through
 * MediaStore, chosen by AoScopedStorage.getAndroidVersion() and by words in the path. The
 * remaining public methods work on their arguments, apart from the MediaStore helpers that use
 * mContext.
 */
package com.fenveno.playback;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.fenveno.utility.ScopedStorageUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * As an AsyncTask, an instance can be executed only once, so bmp_preamble, bmp_buf and mGPano hold
 * the state of a single run.
 */
public class AoXMP extends AsyncTask<String, String, Long> {

    private static String LOG_TAG = "AoXMP";
    private final int Tag_Offset_Field_Pos = 8;
    private final int TAG_EXIF_IFD = 34665;
    private final int TAG_MAKER_NOTE = 0x927C;   //37500
    private final int TAG_DISPLAY_MODE = 0x30C; //780
    private final int TAG_G_SENSOR = 0x30D;   //781

    private final int TAG_FILE_TYPE = 0x503;   //1283
    private final int TAG_VIDEO_DURAION = 1284;
    private final int TAG_EIS_DEPRESSION = 0x505;
    private final int TAG_EIS_MARGIN = 0x506;    //1286
    private final int TAG_DATETIME = 0x132;  //306

    private long mFileSize;
    /**
     * This is the only file_type value for which MergeExif2ImgFileTogether copies a header from
     * the original; any other value leaves the header empty.
     */
    public static final int FILE_TYPE_JPG = 3;

    private final int TAG_APP5 = 0xFFE5;        //65509
    private final int TAG_0xFFD9 = 0xFFD9;       //65497
    private int mAofTiffHeaderAddr = 0;
    /**
     * Created in the constructor and filled by GetOriginalJPGExif before GetXMPData reads it, so
     * calling GetXMPData on its own emits the GPano defaults below.
     */
    private GPano mGPano = null;
    /**
     * Holds the values GetXMPData formats into the XMP packet. GetOriginalJPGExif overwrites the
     * sizes, both dates and the interior width and height, so the crop offsets, source count,
     * heading and interior left and top keep these defaults.
     */
    public class GPano{
        private boolean UsePanoramaViewer = true;
        private String ProjectionType = "equirectangular";
        private int CroppedAreaImageHeightPixels = 1440;
        private int CroppedAreaImageWidthPixels = 2880;
        private int FullPanoHeightPixels = 1440;
        private int FullPanoWidthPixels = 2880;
        private int CroppedAreaTopPixels = 0;
        private int CroppedAreaLeftPixels = 0;
        private String FirstPhotoDate = "2014-11-22T07:37:28.025Z";
        private String LastPhotoDate  = "2014-11-22T07:38:21.177Z";
        private int SourcePhotosCount = 32;
        private double PoseHeadingDegrees = 146.0;
        private double PosePitchDegrees;
        private double PoseRollDegrees;
        private double InitialViewHeadingDegrees;
        private int InitialViewPitchDegrees;
        private int InitialViewRollDegrees;
        private double InitialHorizontalFOVDegrees;
        private boolean ExposureLockUsed;
        private String StitchingSoftware;
        private String CaptureSoftware;
        private int LargestValidInteriorRectLeft = 0;
        private int LargestValidInteriorRectTop = 0;
        private int LargestValidInteriorRectWidth = 2880;
        private int LargestValidInteriorRectHeight = 1440;

        GPano() {}
    }

    private RandomAccessFile mFileHandler = null;

    /**
     * Bytes of the bitmap JPEG before its first 0xFF,0xDB pair; the XMP segment is written
     * directly after them.
     */
    private byte []bmp_preamble = null;
    /**
     * Bytes from that 0xFF,0xDB pair to the end of the file. Both arrays stay null when the bitmap
     * could not be read, and GenerateNewJPGFile checks for that before writing.
     */
    private byte []bmp_buf = null;

    /**
     * Used for the content resolver and for the ScopedStorageUtility calls in the EXIF lookup and
     * the MediaStore stream helpers.
     */
    private Context mContext = null;
    /**
     * Package-private, so instances are created only from inside com.fenveno.playback.
     */
    AoXMP(Context myContext) {
        mGPano = new GPano();
        mContext = myContext;
    }

    @Override
    protected Long doInBackground(String... params) {
        // Expects at least three parameters, in order: original JPEG path, bitmap JPEG path and
        // output path; fewer throws ArrayIndexOutOfBoundsException. The result is 1 whether or not
        // a file was written.
        GenerateNewJPGFile(params[0], params[1], params[2]);
        return 1L;
    }

    /**
     * Writes nothing and returns quietly when the original is missing or when the preamble, bitmap
     * body or XMP is null. Write errors are only printed, and a partly written output is left in
     * place.
     */
    public void GenerateNewJPGFile(String sOriginJPGPath, String sBitmapPath, String sOutJPGPath) {

        File fileOriginJpg = new File(sOriginJPGPath);

        if (!fileOriginJpg.exists())
        {
            return;
        }

        // The directory part is everything before the last '/', so sOutJPGPath must contain a
        // slash; "/a/b/out.jpg" gives "/a/b". mkdir creates only that last level and returns false
        // if its parent is missing.
        File outputDir = new File(sOutJPGPath.substring(0, sOutJPGPath.lastIndexOf("/")));
        if (!outputDir.exists()) {
            // Create output directory
            outputDir.mkdir();
        }

        // This must run before GetXMPData, because it overwrites mGPano's sizes and dates with
        // this photo's EXIF values.
        GetOriginalJPGExif(sOriginJPGPath);

        // Path reads are used when getAndroidVersion() is false or the bitmap path contains
        // "expand", and this branch reads the file twice, once for each half. Otherwise the bitmap
        // is opened through MediaStore and split in one pass by the InputStream overload.
        if (!AoScopedStorage.getAndroidVersion() || sBitmapPath.contains("expand")) {
            bmp_preamble = ConvertBitmapPreamble2ByteArr(sBitmapPath, sOutJPGPath);
            bmp_buf = ConvertBitmap2ByteArr(sBitmapPath, sOutJPGPath);

        } else {
            InputStream bitmapStream = filePathConvertToInputStream(sBitmapPath);
            if (bitmapStream != null) {
                // A null stream skips the split and leaves both fields null, so the check below
                // ends the method.
                ConvertBitmapPreamble2ByteArr(bitmapStream);
            }
        }

        // GetXMPData returns an array on every path shown, so the null check below depends on the
        // two bitmap arrays.
        byte[] xmpData = GetXMPData();

        if (bmp_preamble == null || bmp_buf == null || xmpData == null) {

            return;

        }

        OutputStream outbitmap;

        // The output side uses the same version test but ignores "expand", so an "expand" bitmap
        // on a scoped-storage device is read from a path and written through MediaStore.
        if (AoScopedStorage.getAndroidVersion()) {
            // Creates a new MediaStore entry named after the file name, under /VRShare when the
            // path contains "final" and under /Temp otherwise.
            outbitmap = filePathConvertToOutputStream(sOutJPGPath);
        } else {
            try {
                // A FileNotFoundException leaves outbitmap null, and then nothing is written.
                outbitmap = new FileOutputStream(sOutJPGPath);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                outbitmap = null;
            }
        }

        if (outbitmap != null) {
            try {
                // The XMP APP1 segment goes between the preamble and the 0xFF,0xDB pair, after
                // every marker the preamble already holds. If one write throws, the remaining
                // writes are skipped, but close still runs.
                outbitmap.write(bmp_preamble, 0, bmp_preamble.length);
                outbitmap.write(xmpData, 0, xmpData.length);
                outbitmap.write(bmp_buf, 0, bmp_buf.length);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                outbitmap.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // This line is also reached after write errors, so the log does not confirm success.
        Log.d(LOG_TAG, "check stitched_xmp.jpg create done");
    }

    /**
     * Returns the original's bytes from offset 0 through the first 0xFFD9 or 0xFFE5 pair it finds.
     * It returns null when the path lacks ".jpg", the file is empty, the length can't be read, or
     * neither pair is found.
     */
    public byte[] GetExifData(String sOriginJPGPath) {
        byte[] raw_exif = null;

        if (!IsJpgFile(sOriginJPGPath))
            return raw_exif;

        File origin_jpg_file = new File(sOriginJPGPath);
        if (origin_jpg_file.length() <= 0)
            return raw_exif;

        RandomAccessFile fileHandle = null;
        try {
            fileHandle = new RandomAccessFile(origin_jpg_file, "r");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return raw_exif;
        }

        long total_file_size = 0;
        try {
            total_file_size = fileHandle.length();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // total_file_size becomes the last valid offset. For a 1-byte file it is 0, so the loop
        // never runs, jpeg_end_pos stays 0 and a single byte is returned.
        total_file_size -= 1;

        // The file is scanned in 200 KB windows. Each window is searched from its own start, and
        // pos turns a hit into an absolute file offset.
        int read_size = 200 * 1024;
        int pos = 0;   //file offset
        int jpeg_end_pos = 0;
        byte[] tmp_databuf = ReadFileData(fileHandle, pos, read_size);
        while (pos < total_file_size) {
            // ReadFileData returns a fresh zeroed array each time, so bytes past the end of the
            // file in the last window are zero and cannot form a marker.
            jpeg_end_pos = GetThumbnailEndAddr(tmp_databuf, pos, read_size);
            if (jpeg_end_pos > 0)
                break;
            pos += read_size;
            tmp_databuf = ReadFileData(fileHandle, pos, read_size);
        }
        // A window without either pair yields -1, which is the value left after the last window
        // when nothing matched.
        if (jpeg_end_pos < 0) {
            // no JPEG end marker found
            try {
                fileHandle.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        raw_exif = new byte[jpeg_end_pos + 1];

        // The length jpeg_end_pos + 1 keeps the byte at the returned offset. With 0xFF,0xD9 at
        // offsets 1000 and 1001, jpeg_end_pos is 1001 and 1002 bytes are returned; with 0xFFE5 at
        // 1000, jpeg_end_pos is 1000 and the returned bytes end with that 0xFF.
        tmp_databuf = ReadFileData(fileHandle, 0, jpeg_end_pos + 1);
        raw_exif = tmp_databuf;

        try {
            fileHandle.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return raw_exif;
    }

    //Convert bitmap to byte[]
    public byte[] ConvertBitmap2ByteArr(String sJpgPath,String sOutJPGPath){
        // Reads the whole file and returns the bytes from the first 0xFF,0xDB pair (the JPEG DQT
        // marker) to the end. A file of n bytes with the pair at offset k gives n - k bytes.
        RandomAccessFile SmallJpg = null;
        byte[] file_buf = new byte[0];

        byte[] newFile;

        try {
            SmallJpg = new RandomAccessFile(sJpgPath, "r");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        try {
            // The length is cast to int, so the whole file is held in memory as one array.
            file_buf = new byte[(int) SmallJpg.length()];
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            SmallJpg.read(file_buf);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int i = 0;
        for (; i < file_buf.length; i++) {
            // The two bytes are combined high byte first, which is the order of a marker in the
            // stream. The test reads file_buf[i + 1], so the pair has to appear before the last
            // byte.
            if ((((file_buf[i] & 0xFF) << 8) + (file_buf[i + 1] & 0xFF)) == 0xFFDB) {
                break;
            }
        }

        newFile = new byte[file_buf.length - i];
        System.arraycopy(file_buf, i, newFile, 0, file_buf.length - i);
        return newFile;
    }

    //Convert bitmap to byte[]
    public byte[] ConvertBitmapPreamble2ByteArr(String sJpgPath,String sOutJPGPath) {
        // Counterpart of ConvertBitmap2ByteArr: this returns the k bytes before the pair, so the
        // two results joined give back the whole file.
        RandomAccessFile SmallJpg = null;
        byte[] file_buf = new byte[0];

        byte[] newFile;

        try {
            SmallJpg = new RandomAccessFile(sJpgPath, "r");
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        try {
            file_buf = new byte[(int) SmallJpg.length()];
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            SmallJpg.read(file_buf);
        } catch (IOException e) {
            e.printStackTrace();
        }

        int i = 0;
        for (; i < file_buf.length; i++) {
            if ((((file_buf[i] & 0xFF) << 8) + (file_buf[i + 1] & 0xFF)) == 0xFFDB) {
                break;
            }
        }

        // A pair at offset 0 gives an empty preamble.
        newFile = new byte[i];
        System.arraycopy(file_buf, 0, newFile, 0, i);
        return newFile;
    }



    /**
     * Copies one block of a JPEG to sOutJPGPath. The block runs from an 0xFF,0xE1 pair followed by
     * the bytes 0x03,0xB6 up to and including the 0xFF of the next 0xFFDB pair.
     */
    public void SaveBmpXMPTemplate(String sBitmapPath, String sOutJPGPath){
        RandomAccessFile smallJpg = null;
        OutputStream outbitmap = null;

        try {
            smallJpg = new RandomAccessFile(sBitmapPath, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        byte[] file_buf = new byte[0];
        try {
            file_buf = new byte[(int) smallJpg.length()];
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            smallJpg.read(file_buf);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // -1 means not found. Both offsets must be set, with the start before the end, for the
        // copy size below to be positive.
        int set_tag_offset = -1;
        int set_tag_offset_end = -1;
        for (int i = 0; i < file_buf.length - 1; i++) {
            int tmp = (((file_buf[i] & 0xFF) << 8) + (file_buf[i + 1] & 0xFF));
            if ((tmp) == 0xFFE1) {
                // The two bytes after an APP1 marker are its big-endian segment length, so this
                // picks an APP1 whose length field reads 0x03B6. A later match replaces an earlier
                // one until the loop breaks.
                if (file_buf[i + 2] == 0x03 && file_buf[i + 3] == (byte) 0xB6) {
                    set_tag_offset = i;
                }
            }

            if ((tmp) == 0xFFDB) {
                set_tag_offset_end = i;
                // An 0xFFDB seen before any match is recorded but does not stop the scan, and the
                // end moves on to each later pair. A match at offset 0 never triggers the break,
                // so the end becomes the last 0xFFDB in the file.
                if( set_tag_offset > 0)
                    break;
            }
        }
        // end - start + 1 keeps the 0xFF of the 0xFFDB pair; a start of 20 and an end of 990 copy
        // 971 bytes.
        byte[] temp_buf = new byte[set_tag_offset_end - set_tag_offset + 1];
        System.arraycopy(file_buf, set_tag_offset, temp_buf, 0, set_tag_offset_end - set_tag_offset + 1);

        try {
            // FileOutputStream creates the file or truncates an existing one before the block is
            // written.
            outbitmap = new BufferedOutputStream(new FileOutputStream(sOutJPGPath));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }

        try {
            outbitmap.write(temp_buf);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            outbitmap.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outbitmap.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
        sub function - start
     */
    public int GetThumbnailEndAddr (byte []data, int pos, int datasize) {
        int thumbnail_endpos = -1;   //ffd9 - thumbnail end
        int app5_pos = -1;   //ffe5 - APP5 start

        // Scans indices 0 to datasize - 2 and stops at whichever of 0xFFD9 or 0xFFE5 comes first.
        // pos is used only to turn the index into a file offset.
        int currpos = 0;
        while ((currpos < datasize) && ((currpos + 1) < datasize)) {
            int tmp_data = Get2ByteValue(data, currpos, false);
            if (tmp_data == 0xFFD9) {
                //in [ffe1 ... ffd9] - ffd9 is thumbnail end
                thumbnail_endpos = pos + currpos + 1;
                break;
            }
            else if (tmp_data == 0xFFE5) {
                app5_pos = pos + currpos;
                break;
            }
            currpos++;

        }
        // An APP5 hit gives the offset of its 0xFF byte, while an 0xFFD9 hit gives the offset of
        // its 0xD9 byte; -1 means neither pair was found.
        if (thumbnail_endpos == -1)
            return app5_pos;
        else
            return thumbnail_endpos;
    }

    /**
     * Always returns an array of exactly length bytes. If the file has fewer bytes after pos, the
     * rest stay zero, and seek or read errors are printed rather than thrown.
     */
    public byte []ReadFileData(RandomAccessFile filehandle , int pos, int length) {
        byte []data= new byte[length];

        try {
            filehandle.seek(pos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            filehandle.read(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Matches ".jpg" anywhere in the path, ignoring case, so "a.JPG" and "x.jpg.tmp" both pass and
     * "a.jpeg" does not. Locale.ENGLISH keeps the lowercasing the same on every device locale.
     */
    public boolean IsJpgFile(String filepath) {
        return filepath.toLowerCase(Locale.ENGLISH).contains(".jpg");
    }

    /**
     * Writes a header taken from the original followed by the whole of sImgPath to sOutJPGPath.
     * For non-JPG types the header is empty, so the output is a plain copy of sImgPath.
     */
    public void MergeExif2ImgFileTogether(int file_type, String sOriginJPGPath, String sImgPath, String sOutJPGPath) {
        // Only the first 200 KB of the original are read, so the header can never be longer than
        // that.
        byte[] raw_exif = new byte[200 * 1024];
        int raw_exif_size = 0;
        InputStream rawImgFile = null;
        OutputStream rawExifFile = null;
        InputStream sTmpExifFile = null;

        if (file_type == FILE_TYPE_JPG) {
            //1st,get raw exif data
            File origin_jpg_file = new File(sOriginJPGPath);
            if (origin_jpg_file.length() <= 0)
                return;


            try {
                sTmpExifFile = new BufferedInputStream(new FileInputStream(origin_jpg_file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            try {
                // A single read may return fewer bytes than the buffer holds; any unfilled bytes
                // stay zero.
                sTmpExifFile.read(raw_exif);
            } catch (IOException e) {
                e.printStackTrace();
            }

            //2nd,search APP6 tag; the copied header ends one byte before it
            raw_exif_size = 12;
            // The search starts at index 12, so an 0xFFE6 pair inside the first 12 bytes is not
            // seen.
            int tmp_data = 0;
            byte block_length_high = 0;
            byte block_length_low = 0;
            // The bound leaves room for the two bytes Get2ByteValue reads. A file without
            // 0xFFE6 reaches the end of raw_exif.
            while (raw_exif_size < (200 * 1024) - 1) {
                tmp_data = Get2ByteValue(raw_exif, raw_exif_size, false);
                if (tmp_data == 0xFFE6) { //TAG_APP6 tag
                    block_length_high = raw_exif[raw_exif_size + 2];
                    block_length_low = raw_exif[raw_exif_size + 3];
                    // Example: with 0xFF,0xE6 at offset 5000, raw_exif_size becomes 4999, and
                    // bytes 0 to 4998 are written.
                    raw_exif_size--;
                    break;
                }
                raw_exif_size++;
                tmp_data = 0;

            }

            try {
                sTmpExifFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            rawExifFile = new FileOutputStream(sOutJPGPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        File img = new File(sImgPath);
        int buf_max_size = 200 * 1024;
        byte []rbuffer = new byte[buf_max_size];
        try {
            rawImgFile = new BufferedInputStream(new FileInputStream(img));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // stitched file - create new file
        try {
            // raw_exif_size is still 0 here for non-JPG types, so only the image bytes follow.
            rawExifFile.write(raw_exif, 0, raw_exif_size);
            int len = -1;
            // Copies sImgPath in pieces of up to 200 KB until read returns -1.
            while ((len = rawImgFile.read(rbuffer)) != -1) {
                rawExifFile.write(rbuffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(rawImgFile!= null) {
            try {
                rawImgFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(rawExifFile!= null) {
            try {
                rawExifFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads res[0] to res[3]. With is_big_endian true, res[0] is the least significant byte, so
     * {0x12,0x34,0x56,0x78} gives 0x78563412; with false it gives 0x12345678.
     */
    public int byte2int(byte[] res, int pos, boolean is_big_endian) {
        // 一个byte数据左移24位,表示最高有效位
        int targets;
        if (is_big_endian)
        {
            targets = (res[3] & 0xff) << 24 | (res[2] & 0xff) << 16
                    | (res[1] & 0xff) << 8 | ( res[0] & 0xff);
        }
        else
        {
            targets = (res[0] & 0xff) << 24 | (res[1] & 0xff) << 16
                    | (res[2] & 0xff) << 8 | (res[3] & 0xff);
        }

        return targets;
    }

    /**
     * true makes res[0] the low byte, so {0x01,0x02} gives 0x0201 (513); false gives 0x0102 (258).
     */
    public int two_byte2int(byte[] res, boolean is_big_endian) {
        int targets;
        if (is_big_endian)
        {
            targets = (res[1] & 0xff) << 8 | (res[0] & 0xff);
        }
        else
        {
            targets = (res[0] & 0xff) << 8 | (res[1] & 0xff);
        }

        return targets;
    }

    /**
     * Reads res[pos] to res[pos + 3] with the same byte-order rule as byte2int. Because the top
     * byte is shifted as a long, the result is never negative: {0xFF,0,0,0} with false gives
     * 4278190080, not -16777216.
     */
    public long byte2long(byte[] res, int pos, boolean is_big_endian) {
        //convert to long type
        long targetl = 0;
        byte byte0 = (byte)(res[pos + 0] & 0xff);
        byte byte1 = (byte)(res[pos + 1] & 0xff);
        byte byte2 = (byte)(res[pos + 2] & 0xff);
        byte byte3 = (byte)(res[pos + 3] & 0xff);

        if (is_big_endian)
        {
            targetl = (long) (byte3 & 0xff) << 24 | (byte2 & 0xff) << 16
                    | (byte1 & 0xff) << 8 | ( byte0 & 0xff);
        }
        else
        {
            targetl = (long) (byte0 & 0xff) << 24 | (byte1 & 0xff) << 16
                    | (byte2 & 0xff) << 8 | (byte3 & 0xff);
        }

        return targetl;
    }

    /**
     * Every Java platform must support UTF-8, so the IllegalStateException branch is not expected
     * to run.
     */
    public String byte2string(byte[] data) {
        String str = null;
        try {
            str = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return str;
    }

    /**
     * Every call in this class passes false, which reads the pair in stream order, so the bytes
     * 0xFF,0xD9 give 0xFFD9. pos + 1 must lie inside the array.
     */
    private int Get2ByteValue(byte[] raw_exif, int pos, boolean bigEndian) {
        int temp_val = 0;

        byte byte1 = (byte)(raw_exif[pos] & 0xff);
        byte byte2 = (byte)(raw_exif[pos + 1] & 0xff);

        if (bigEndian) {
            temp_val = (byte2 & 0xff) << 8 | (byte1 & 0xff);
        }
        else {
            temp_val = (byte1 & 0xff) << 8 | (byte2 & 0xff);
        }
        return temp_val;
    }


    /**
     * Four-byte form of Get2ByteValue: true treats raw_exif[pos] as the least significant byte and
     * false as the most significant. It reverses SetValueAtOffsetField when both are given the
     * same flag.
     */
    private int GetValueAtOffsetField(byte[] raw_exif, int pos, boolean bigEndian) {
        int temp_val = 0;

        byte byte1 = (byte)(raw_exif[pos] & 0xff);
        byte byte2 = (byte)(raw_exif[pos + 1] & 0xff);
        byte byte3 = (byte)(raw_exif[pos + 2] & 0xff);
        byte byte4 = (byte)(raw_exif[pos + 3] & 0xff);
        if (bigEndian) {
            temp_val = (byte4 & 0xff) << 24 | (byte3 & 0xff) << 16 |
                    (byte2 & 0xff) << 8 | (byte1 & 0xff);
        }
        else {
            temp_val = (byte1 & 0xff) << 24 | (byte2 & 0xff) << 16 |
                    (byte3 & 0xff) << 8 | (byte4 & 0xff);
        }
        return temp_val;
    }

    private void SetValueAtOffsetField(byte[] msg_buf, int pos, int new_value, boolean bigEndian) {
        byte[] data = new byte[4];

        data[0] = (byte) (new_value & 0xff);
        data[1] = (byte) ((new_value & 0x0000ff00) >> 8);
        data[2] = (byte) ((new_value & 0x00ff0000) >> 16);
        // The mask and arithmetic shift sign-extend negative values, but the byte cast keeps only
        // the low 8 bits. So 0x11223344 is stored as 44 33 22 11 with true and as 11 22 33 44 with
        // false.
        data[3] = (byte) ((new_value & 0xff000000) >> 24);

        if (bigEndian) {
            msg_buf[pos] = data[0];
            msg_buf[pos + 1] = data[1];
            msg_buf[pos + 2] = data[2];
            msg_buf[pos + 3] = data[3];
        }
        else {
            msg_buf[pos] = data[3];
            msg_buf[pos + 1] = data[2];
            msg_buf[pos + 2] = data[1];
            msg_buf[pos + 3] = data[0];
        }
    }


    /**
     * Builds the same APP1 segment as GetXMPData, but with fixed 7168 by 3584 sizes and fixed
     * dates instead of mGPano's values.
     */
    public byte[] GetXMPData2_OK() {
        int mOffsetTag_TOTAL_SIZE = 4; //0xffe1 - size(2B)
        int total_size = 0;
        byte[] xmp_tag = new byte[200 * 1024];
        List<String> xmlns_data = new ArrayList<String>();

        xmp_tag[0] = (byte) 0xFF;
        xmp_tag[1] = (byte) 0xE1;
        xmp_tag[2] = (byte) 0x0;
        xmp_tag[3] = (byte) 0x0;  //size

        // Define XMP string
        byte[] xmp_string = "http://ns.adobe.com/xap/1.0/ ".getBytes();
        xmp_string[xmp_string.length - 1] = '\0';
        int currpos = mOffsetTag_TOTAL_SIZE;
        System.arraycopy(xmp_string, 0, xmp_tag, currpos, xmp_string.length);

        currpos = mOffsetTag_TOTAL_SIZE + xmp_string.length;

        xmlns_data.add("<?xpacket begin=\"...\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>");
        xmlns_data.add(" <x:xmpmeta xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"XMP Core 5.5.0\">");
        xmlns_data.add(" <rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">");

        xmlns_data.add(" <rdf:Description rdf:about=\"\"");
        xmlns_data.add(" xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\"");
        xmlns_data.add(" GPano:UsePanoramaViewer=\"True\"");
        xmlns_data.add(" GPano:ProjectionType=\"equirectangular\"");
        xmlns_data.add(" GPano:CroppedAreaImageHeightPixels=\"3584\"");
        xmlns_data.add(" GPano:CroppedAreaImageWidthPixels=\"7168\"");
        xmlns_data.add(" GPano:FullPanoHeightPixels=\"3584\"");
        xmlns_data.add(" GPano:FullPanoWidthPixels=\"7168\"");
        xmlns_data.add(" GPano:CroppedAreaTopPixels=\"0\"");
        xmlns_data.add(" GPano:CroppedAreaLeftPixels=\"0\"");
        xmlns_data.add(" GPano:FirstPhotoDate=\"2014-11-22T07:37:28.025Z\"");
        xmlns_data.add(" GPano:LastPhotoDate=\"2014-11-22T07:38:21.177Z\"");
        xmlns_data.add(" GPano:SourcePhotosCount=\"32\"");
        xmlns_data.add(" GPano:PoseHeadingDegrees=\"146.0\"");
        xmlns_data.add(" GPano:LargestValidInteriorRectLeft=\"0\"");
        xmlns_data.add(" GPano:LargestValidInteriorRectTop=\"0\"");
        xmlns_data.add(" GPano:LargestValidInteriorRectWidth=\"7168\"");
        xmlns_data.add(" GPano:LargestValidInteriorRectHeight=\"3584\"/>");
        xmlns_data.add(" </rdf:RDF> </x:xmpmeta>");
        xmlns_data.add("   <?xpacket end=\"w\"?>");

        int xmp_size = xmlns_data.size();
        for (int i = 0; i < xmp_size; i++) {
            String linestr = xmlns_data.get(i);
            byte[] line_xmp = new byte[0];
            try {
                line_xmp = linestr.getBytes("UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            System.arraycopy(line_xmp, 0, xmp_tag, currpos, line_xmp.length);
            currpos += line_xmp.length;
        }

        total_size = currpos - 2; //exclude 2 char (0xFFE1)
        xmp_tag[2] = (byte) ((total_size & 0xff00) >>8);
        xmp_tag[3] = (byte) (total_size & 0x00ff);

        byte[] xmp_data = new byte[currpos];
        System.arraycopy(xmp_tag, 0, xmp_data, 0, currpos);
        Log.i(LOG_TAG, "xmp size:" + currpos);
        return xmp_data;
    }

    /**
     * Returns the 0xFF,0xE1 marker, a two-byte big-endian length, the XMP namespace identifier
     * with a zero terminator, and then the packet lines joined without separators.
     */
    public byte[] GetXMPData() {

        int mOffsetTag_TOTAL_SIZE = 4; //0xffe1 - size(2B)
        int total_size = 0;
        // The 200 KB scratch buffer is larger than the lines need; the result is trimmed to
        // currpos at the end.
        byte[] xmp_tag = new byte[200 * 1024];
        List<String> xmlns_data = new ArrayList<String>();

        xmp_tag[0] = (byte) 0xFF;
        xmp_tag[1] = (byte) 0xE1;
        xmp_tag[2] = (byte) 0x0;
        xmp_tag[3] = (byte) 0x0;  //size

        // Define XMP string
        byte[] xmp_string = "http://ns.adobe.com/xap/1.0/ ".getBytes();
        // Replacing the trailing space with a zero gives the 28-character identifier plus
        // terminator, 29 bytes in all, that XMP readers expect at the start of an APP1 payload.
        xmp_string[xmp_string.length - 1] = '\0';
        int currpos = mOffsetTag_TOTAL_SIZE;
        System.arraycopy(xmp_string, 0, xmp_tag, currpos, xmp_string.length);

        currpos = mOffsetTag_TOTAL_SIZE + xmp_string.length;

        xmlns_data.add("<?xpacket begin=\"...\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>");
        xmlns_data.add(" <x:xmpmeta xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"XMP Core 5.5.0\">");
        xmlns_data.add(" <rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">");

        xmlns_data.add(" <rdf:Description rdf:about=\"\"");
        xmlns_data.add(" xmlns:GPano=\"http://ns.google.com/photos/1.0/panorama/\"");
        xmlns_data.add(" GPano:UsePanoramaViewer=\"True\"");
        xmlns_data.add(" GPano:ProjectionType=\"equirectangular\"");
        xmlns_data.add(String.format(Locale.US, " GPano:CroppedAreaImageHeightPixels=\"%d\"", mGPano.CroppedAreaImageHeightPixels));
        xmlns_data.add(String.format(Locale.US, " GPano:CroppedAreaImageWidthPixels=\"%d\"", mGPano.CroppedAreaImageWidthPixels));
        xmlns_data.add(String.format(Locale.US, " GPano:FullPanoHeightPixels=\"%d\"", mGPano.FullPanoHeightPixels));
        xmlns_data.add(String.format(Locale.US, " GPano:FullPanoWidthPixels=\"%d\"", mGPano.FullPanoWidthPixels));
        xmlns_data.add(String.format(Locale.US, " GPano:CroppedAreaTopPixels=\"%d\"", mGPano.CroppedAreaTopPixels));
        xmlns_data.add(String.format(Locale.US, " GPano:CroppedAreaLeftPixels=\"%d\"", mGPano.CroppedAreaLeftPixels));
        // The dates come from the EXIF DateTime tag; if that tag is missing, %s writes the text
        // null.
        xmlns_data.add(String.format(" GPano:FirstPhotoDate=\"%s\"", mGPano.FirstPhotoDate));
        xmlns_data.add(String.format(" GPano:LastPhotoDate=\"%s\"", mGPano.LastPhotoDate));
        xmlns_data.add(String.format(Locale.US, " GPano:SourcePhotosCount=\"%d\"", mGPano.SourcePhotosCount));
        // %f with Locale.US always writes six decimals with a dot, so 146.0 becomes "146.000000"
        // whatever the device locale.
        xmlns_data.add(String.format(Locale.US, " GPano:PoseHeadingDegrees=\"%f\"", mGPano.PoseHeadingDegrees));
        xmlns_data.add(String.format(Locale.US, " GPano:LargestValidInteriorRectLeft=\"%d\"", mGPano.LargestValidInteriorRectLeft));
        xmlns_data.add(String.format(Locale.US, " GPano:LargestValidInteriorRectTop=\"%d\"", mGPano.LargestValidInteriorRectTop));
        xmlns_data.add(String.format(Locale.US, " GPano:LargestValidInteriorRectWidth=\"%d\"", mGPano.LargestValidInteriorRectWidth));
        xmlns_data.add(String.format(Locale.US, " GPano:LargestValidInteriorRectHeight=\"%d\"/>", mGPano.LargestValidInteriorRectHeight));
        xmlns_data.add(" </rdf:RDF> </x:xmpmeta>");
        xmlns_data.add("   <?xpacket end=\"w\"?>");

        int xmp_size = xmlns_data.size();
        for (int i = 0; i < xmp_size; i++) {
            String linestr = xmlns_data.get(i);
            byte[] line_xmp = new byte[0];
            try {
                // The lines are ASCII, so their UTF-8 bytes match their characters one for one.
                line_xmp = linestr.getBytes("UTF8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            System.arraycopy(line_xmp, 0, xmp_tag, currpos, line_xmp.length);
            currpos += line_xmp.length;
        }

        // A JPEG segment length counts the two length bytes and the payload but not the marker,
        // hence currpos - 2. Example: 4 header bytes, 29 identifier bytes and 1000 packet bytes
        // give currpos 1033 and a length of 1031, stored as 0x04,0x07; the two bytes hold at most
        // 65535.
        total_size = currpos - 2; //exclude 2 char (0xFFE1)
        xmp_tag[2] = (byte) ((total_size & 0xff00) >>8);
        xmp_tag[3] = (byte) (total_size & 0x00ff);

        byte[] xmp_data = new byte[currpos];
        System.arraycopy(xmp_tag, 0, xmp_data, 0, currpos);
        Log.i(LOG_TAG, "xmp size:" + currpos);
        return xmp_data;
    }

    /**
     * Only the size and date assignments at the end change state. The text assembled first gathers
     * EXIF fields as a string.
     */
    private void GetOriginalJPGExif(String sOriginJPGPath)
    {
        String h264ExifInfo = "Exif: " + sOriginJPGPath;

        ExifInterface exif = ScopedStorageUtility.getExifInterface(sOriginJPGPath,mContext,"");

        h264ExifInfo += "\nIMAGE_LENGTH: " + exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
        h264ExifInfo += "\nIMAGE_WIDTH: " + exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
        h264ExifInfo += "\n DATETIME: " + exif.getAttribute(ExifInterface.TAG_DATETIME);
        h264ExifInfo += "\n TAG_MAKE: " +  exif.getAttribute(ExifInterface.TAG_MAKE);
        h264ExifInfo += "\n TAG_MODEL: " + exif.getAttribute(ExifInterface.TAG_MODEL);
        h264ExifInfo += "\n TAG_ORIENTATION: " + exif.getAttribute(ExifInterface.TAG_ORIENTATION);
        h264ExifInfo += "\n TAG_WHITE_BALANCE: " + exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
        h264ExifInfo += "\n TAG_FOCAL_LENGTH: " + exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
        h264ExifInfo += "\n TAG_FLASH: " + exif.getAttribute(ExifInterface.TAG_FLASH);
        h264ExifInfo += "\nGPS related:";
        h264ExifInfo += "\n TAG_GPS_DATESTAMP: " + exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
        h264ExifInfo += "\n TAG_GPS_TIMESTAMP: " + exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
        h264ExifInfo += "\n TAG_GPS_LATITUDE: " + exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        h264ExifInfo += "\n TAG_GPS_LATITUDE_REF: " + exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        h264ExifInfo += "\n TAG_GPS_LONGITUDE: " + exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        h264ExifInfo += "\n TAG_GPS_LONGITUDE_REF: " + exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        h264ExifInfo += "\n TAG_GPS_PROCESSING_METHOD: " + exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);

        // IMAGE_WIDTH must hold an integer. Integer.parseInt throws NumberFormatException on null
        // or non-numeric text, and GenerateNewJPGFile does not catch it.
        mGPano.CroppedAreaImageWidthPixels = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
        // The height is half the width, the 2:1 shape of an equirectangular image. Integer
        // division makes both 5760 and 5761 give 2880.
        mGPano.CroppedAreaImageHeightPixels = mGPano.CroppedAreaImageWidthPixels/2;
        mGPano.FullPanoWidthPixels = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
        mGPano.FullPanoHeightPixels = mGPano.FullPanoWidthPixels/2;
        // The first and last dates both get the same single DateTime value.
        mGPano.FirstPhotoDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
        mGPano.LastPhotoDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
        // The interior rectangle width comes from IMAGE_WIDTH, and its height is
        // half of that.
        mGPano.LargestValidInteriorRectWidth = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
        mGPano.LargestValidInteriorRectHeight = mGPano.LargestValidInteriorRectWidth / 2;

    }

    /**
     * Reports whether the bytes of "GPano" appear after an 0xFF,0xE1 pair, scanning in 200 KB
     * blocks. A file of 0 or 1 byte, or any I/O error, gives false.
     */
    public boolean IsJpgEquirectangular(String originalFullFilePath) {

        int jump = 200 * 1024;
        long totalRead = 0;
        long offset = -1;

        byte []byteData = new byte[jump];

        byte []compareBytes = "GPano".getBytes();

        RandomAccessFile raf = null;
        File f = new File(originalFullFilePath);

        try {

            raf = new RandomAccessFile(f, "r");
            long total_file_size = raf.length() - 1;

            Log.i(LOG_TAG, "total file size:"+ total_file_size);

            if (total_file_size <= 0) {
                return false;
            }

            while (true) {
                // move the pointer to the next block
                raf.seek(totalRead);
                // Every block is read into the same array. A short last read leaves bytes from the
                // previous block past the end of the file, and the end test below stops the loop
                // once the index passes the last file byte.
                raf.read(byteData);

                // The bound keeps i + 4 inside the array for the five-byte comparison.
                for (int i = 0; i < byteData.length - 5; i++) {
                    byte ba0,ba1,ba2,ba3,ba4;

                    ba0 = (byte)(byteData[i] & 0xFF);
                    ba1 = (byte)(byteData[i + 1] & 0xFF);

                    if(ba0 == (byte)0xFF && ba1 == (byte)0xE1){

                        offset = i;
                    }

                    // offset is never reset. Once a pair has been seen at a nonzero block index,
                    // every later position in this block and the following ones is compared; a
                    // pair at index 0 leaves offset unchanged.
                    if (offset > 0) {
                        if ((i + 5) < (jump)) {
                            ba0 = (byte)(byteData[i] & 0xFF);
                            ba1 = (byte)(byteData[i+1] & 0xFF);
                            ba2 = (byte)(byteData[i+2] & 0xFF);
                            ba3 = (byte)(byteData[i+3] & 0xFF);
                            ba4 = (byte)(byteData[i+4] & 0xFF);


                            if ((ba0 == compareBytes[0] )
                                    && (ba1 == compareBytes[1])
                                    && (ba2 == compareBytes[2])
                                    && (ba3 == compareBytes[3])
                                    && (ba4 == compareBytes[4])){   //"GPano"
                                return true;
                            }
                        }
                    }

                    // i + totalRead is the absolute file offset. For a 1000-byte file,
                    // total_file_size is 999, so the method returns false when that offset reaches
                    // 1000.
                    if(i + totalRead >total_file_size)
                    {
                        return false;
                    }

                }
                totalRead += jump;
            }

        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            if (raf != null) {
                try{
                    raf.close();
                }catch (IOException e) {

                }
            }
        }
        return false;
    }

    /**
     * Runs the same scan as IsJpgEquirectangular with the 10 bytes of "GSpherical" as the pattern,
     * and it also waits for an 0xFF,0xE1 pair before comparing.
     */
    public boolean IsMp4Equirectangular(String originalFullFilePath) {

        int jump = 200 * 1024;
        long totalRead = 0;
        long offset = -1;

        byte []byteData = new byte[jump];

        byte []compareBytes = "GSpherical".getBytes();

        RandomAccessFile raf = null;
        File f = new File(originalFullFilePath);

        try {

            raf = new RandomAccessFile(f, "r");
            long total_file_size = raf.length() - 1;

            Log.i(LOG_TAG, "total file size:"+ total_file_size);

            if (total_file_size <= 0) {
                return false;
            }

            while (true) {
                // move the pointer to the next block
                raf.seek(totalRead);
                raf.read(byteData);

                // The bound keeps i + 9 inside the array for the ten-byte comparison.
                for (int i = 0; i < byteData.length - 10; i++) {
                    byte ba0,ba1,ba2,ba3,ba4,ba5,ba6,ba7,ba8,ba9;

                    ba0 = (byte)(byteData[i] & 0xFF);
                    ba1 = (byte)(byteData[i + 1] & 0xFF);

                    if(ba0 == (byte)0xFF && ba1 == (byte)0xE1){

                        offset = i;
                    }

                    if (offset > 0) {
                        if ((i + 10) < (jump)) {
                            ba0 = (byte)(byteData[i] & 0xFF);
                            ba1 = (byte)(byteData[i+1] & 0xFF);
                            ba2 = (byte)(byteData[i+2] & 0xFF);
                            ba3 = (byte)(byteData[i+3] & 0xFF);
                            ba4 = (byte)(byteData[i+4] & 0xFF);
                            ba5 = (byte)(byteData[i+5] & 0xFF);
                            ba6 = (byte)(byteData[i+6] & 0xFF);
                            ba7 = (byte)(byteData[i+7] & 0xFF);
                            ba8 = (byte)(byteData[i+8] & 0xFF);
                            ba9 = (byte)(byteData[i+9] & 0xFF);

                            if ((ba0 == compareBytes[0] )
                                && (ba1 == compareBytes[1])
                                && (ba2 == compareBytes[2])
                                && (ba3 == compareBytes[3])
                                && (ba4 == compareBytes[4])
                                && (ba5 == compareBytes[5])
                                && (ba6 == compareBytes[6])
                                && (ba7 == compareBytes[7])
                                && (ba8 == compareBytes[8])
                                && (ba9 == compareBytes[9])
                                ){   //"GSpherical"
                                return true;
                            }
                        }
                    }

                    if(i + totalRead >total_file_size)
                    {
                        return false;
                    }

                }
                totalRead += jump;
            }

        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            if (raf != null) {
                try{
                    raf.close();
                }catch (IOException e) {

                }
            }
        }
        return false;
    }

    /**
     * Finds the file name in MediaStore, under /VRShare when the path contains "expand" and under
     * /Temp otherwise, and opens the first matching row. The stream is passed to
     * ConvertBitmapPreamble2ByteArr(InputStream), which sizes its buffer with available().
     */
    public  InputStream filePathConvertToInputStream(String path) {
        File file = new File(path);
        Cursor cursor;

        if (path.contains("expand")) {
            cursor = ScopedStorageUtility.quickLoadAssignPhotoFile(mContext, file.getName(), "/VRShare");
        } else {
            cursor = ScopedStorageUtility.quickLoadAssignPhotoFile(mContext, file.getName(), "/Temp");
        }

        InputStream childInputStream = null;
        if(cursor != null){
            if (cursor.moveToFirst()) {
                // obtain the uri
                Uri uri = null;

                // A content URI is built only for paths that contain ".jpg" in any case, by
                // appending the row's _ID to the external images collection URI.
                if (path.toLowerCase().contains(".jpg")) {
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                }

                ParcelFileDescriptor pfd = null;
                try {
                    pfd = mContext.getContentResolver().
                            openFileDescriptor(uri, "rw");
                    FileDescriptor fd = pfd.getFileDescriptor();
                    childInputStream = new FileInputStream(fd);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // null when there is no cursor, the cursor has no row, or opening the descriptor throws
        // FileNotFoundException.
        return childInputStream;
    }

    /**
     * Creates a new MediaStore image entry named after the path's file name and returns a stream
     * that writes into it.
     */
    public  ParcelFileDescriptor.AutoCloseOutputStream filePathConvertToOutputStream(String path) {
        File file = new File(path);
        Uri uri = null;
        // "final" anywhere in the path selects /VRShare; every other path goes to /Temp.
        if (path.contains("final")) {
            Log.d(LOG_TAG, "create final_x.jpg");
            uri = ScopedStorageUtility.insertImageIntoMediaStore(mContext, file.getName(), "/VRShare");
        }else {
            Log.d(LOG_TAG, "create stitched_xmp.jpg");
            uri = ScopedStorageUtility.insertImageIntoMediaStore(mContext, file.getName(), "/Temp");
        }

        ContentResolver resolver = mContext.getContentResolver();
        ParcelFileDescriptor pfd = null;
        try {
            pfd = resolver.openFileDescriptor(uri, "rw");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Closing this stream also closes the ParcelFileDescriptor it wraps, so
        // GenerateNewJPGFile's close releases both.
        ParcelFileDescriptor.AutoCloseOutputStream  rawExifFile =
                new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
        return rawExifFile;
    }

    /**
     * Stream version of the two path-based splitters. It reads the stream once, puts the bytes
     * before the first 0xFF,0xDB pair in bmp_preamble and the rest in bmp_buf, so the two joined
     * equal what was read.
     */
    public void ConvertBitmapPreamble2ByteArr(InputStream inputStream){
        byte[] file_buf = null;
        try {
            int available = inputStream.available();
            if(available <= 0){
                Log.d(LOG_TAG, "inputStream null");
                return;
            }
            // available() is taken as the full size and a single read fills the buffer. When
            // nothing is available the method has already returned, leaving both fields null on a
            // fresh instance, so GenerateNewJPGFile stops.
            file_buf = new byte[inputStream.available()];
            inputStream.read(file_buf, 0, file_buf.length);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The test reads file_buf[i + 1], so the pair must appear before the last byte. Example:
        // with the pair at offset 600 of a 50000-byte buffer, bmp_preamble gets 600 bytes and
        // bmp_buf gets 49400.
        int i = 0;
        for (; i < file_buf.length; i++) {
            if ((((file_buf[i] & 0xFF) << 8) + (file_buf[i + 1] & 0xFF)) == 0xFFDB) {
                break;
            }
        }

        bmp_preamble = new byte[i];
        System.arraycopy(file_buf, 0, bmp_preamble, 0, i);


        bmp_buf = new byte[file_buf.length - i];
        System.arraycopy(file_buf, i, bmp_buf, 0, file_buf.length - i);
    }

}
