/*
 * Reads camera metadata from an image's Exif block with a hand-written TIFF walker, using either
 * random access on a file path or a forward-only MediaStore stream, and exposes the results
 * through getters. Both ExifParseAll variants go from IFD0 (model name and Exif IFD pointer) to
 * the Exif IFD (maker note pointer) to the maker note entries, which fill mUnfoldMode, mFileType,
 * mVideoTime and the EIS fields. For model names containing certain substrings, the duration comes
 * from the last eight bytes of the file instead. The byte order found in the TIFF header is stored
 * in bLittleEndian, and every multi-byte reader except byte2int consults it, so it must be set
 * before any entry is read. Orientation helpers read and write the standard orientation tag
 * through ExifInterface.
 */
package com.fenveno.playback;

import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.fenveno.utility.ScopedStorageUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

// Self-defined Exif parser for reading exif

public class AofExifParser {
    private static String TAG = "AofExifParser";

    /**
     * Random-access handle used by the path-based ExifParseAll and the helpers it calls
     * (GetValueAtOffsetField, Get2ByteValue(int), GetVideoTimeFromThm); it is opened and closed
     * within that parse.
     */
    private RandomAccessFile mFileHandler;
    final private int Tag_Offset_Field_Pos = 8;

    /**
     * Standard TIFF/Exif tags for the camera model, the Exif IFD pointer and the maker note; the
     * tags below them are looked for only inside the maker note IFD.
     */
    final private int TAG_MODEL_NAME = 0x0110;
    final private int TAG_EXIF_IFD = 0x8769;
    final private int TAG_MAKER_NOTE = 0x927C;
    /**
     * For each maker note tag, the entry's 4-byte value field holds the value itself, except for
     * the G-sensor tag, whose field is an offset from the maker note start to six 4-byte words.
     */
    final private int TAG_DISPLAY_MODE = 0x030C;
    final private int TAG_G_SENSOR = 0x030D;
    final private int TAG_FILE_TYPE = 0x0503;
    final private int TAG_VIDEO_DURAION = 0x0504;
    final private int TAG_EIS_DEPRESSION = 0x0505;
    final private int TAG_EIS_MARGIN = 0x0506;

    /**
     * Named display-mode values; the parsers store whatever number the display-mode entry holds
     * without checking it against these.
     */
    public final static int RENDER_UNFOLD_MODE_INIT = -1;
    public final static int RENDER_UNFOLD_MODE_FRONT = 0;
    public final static int RENDER_UNFOLD_MODE_SEGMENT = 1;
    public final static int RENDER_UNFOLD_MODE_RING = 2;
    public final static int RENDER_UNFOLD_MODE_DOME = 3;
    public final static int RENDER_UNFOLD_MODE_PANORAMA = 6;
    public final static int RENDER_UNFOLD_MODE_INDOME = 9;
    public final static int RENDER_UNFOLD_MODE_QUAD = 10;

    public final int FILE_TYPE_JPG = 0;
    public final int FILE_TYPE_VIDEO = 1;

    /**
     * Parsed results keep these defaults when their entry is absent; the EIS values are masked to
     * 0..65535 when read, so -1 can only mean the tag was never found.
     */
    private int mUnfoldMode = 0;
    private int mFileType = 0;
    private int mVideoTime = 0;
    /**
     * The path-based parser appends six words each time it meets the G-sensor entry; nothing in
     * this class clears the list.
     */
    private ArrayList<Integer> GSensorData = new ArrayList<Integer>();
    /**
     * Base address added to offsets: the path-based parser first sets it to the IFD0 count
     * position and later to the maker note start, while the stream parser keeps it at the TIFF
     * header start.
     */
    private int mAofTiffHeaderAddr = 0;
    private int mGSensor_Offset = 0;
    private int mGSensorDataAddr = 0;
    private int mEIS_Depression = -1;
    private int mEIS_Margin = -1;
    private String mModelName = null;
    private boolean bLittleEndian = true;
    /**
     * Holds the file length minus one, the offset of the last byte; Get2ByteValue(int) checks
     * positions against it.
     */
    private long mFileSize;
    private String thmfile_path = null;

    private BufferedInputStream mBufferedInputStream;
    /**
     * Bytes consumed from mBufferedInputStream so far, which equals the current file offset; every
     * read and skip adds to it, so a target offset minus this value gives the forward distance to
     * skip.
     */
    private int mInputStream_addr;

    private byte[] header_data = null;
    /**
     * Bytes before the TIFF header; the stream parser checks the first four of them as markers,
     * and both parsers add 12 to TIFF-relative offsets to get file offsets.
     */
    private final int Header_Len = 12;
    /**
     * Set by the stream parser while scanning IFD0 and the Exif IFD; these offsets are relative to
     * the TIFF header start.
     */
    private int mMakerNoteOffset;
    private int mOffset_ModelName;
    private int mDataLen_ModelName;
    private int mOffset_ExifIFD;
    private int mOffset_MakerNote;
    /**
     * Set by readIFD0Data for matching model names; it defers the trailer read until the maker
     * note has been consumed.
     */
    private boolean getVideoTimeFromThm = false;

    /**
     * Path-based parse that seeks freely, so offsets may point backwards. On a matching model
     * name, it returns early with only the model name and the trailer duration set.
     */
    public void ExifParseAll(String thmfile_path) {
        byte[] data = null;
        byte[] data_2 = null;
        int tag = 0;
        int temp = 0;
        int Tag_Value_index = 0;
        int IFD_Entry = 0;
        int mGSensor_DataSize = 0xC;		// size of one IFD entry
        int mOffset_EXIF_IFD = 0;
        File mFile;

        this.thmfile_path = thmfile_path;

        data = new byte[4];
        data_2 = new byte[8];
        mFile = new File(thmfile_path);
        try {
            mFileHandler = new RandomAccessFile(mFile, "r");
            try {
                // A file of one byte or less gives a value of zero or below and ends the parse.
                mFileSize = mFileHandler.length() - 1;
                if (mFileSize <= 0) {
                    closeFileHandler();
                    return;
                }
            }
            catch(IOException e) {
                e.printStackTrace();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        try{
            mFileHandler.seek(Header_Len); // Skip Header length
        }
        catch (IOException e){
            e.printStackTrace();
        }

        // read the TIFF header byte order
        try{
            // Only the first two of these eight bytes, the byte-order mark, are used.
            mFileHandler.read(data_2);
        }catch (IOException e) {
            e.printStackTrace();
        }

        System.arraycopy(data_2, 0, data, 0, 4);
        // With 'MM' or 'II' both ASCII bytes are positive, so the signed sum is exact; any other
        // mark falls back to little-endian.
        if((((data[1] << 8)) + ((data[0])) == 0x4D4D))
            bLittleEndian = false;
        else if((((data[1] << 8)) + ((data[0])) == 0x4949))
            bLittleEndian = true;
        else // use little endian as default
            bLittleEndian = true;

        // The IFD0 count is read at 12 + 8 = 20, so IFD0 is expected to start right after the
        // 8-byte TIFF header, not at the offset stored in it.
        mAofTiffHeaderAddr = (Header_Len + 8);
        // Out-of-range positions read as 0 here, which makes the loop run zero times.
        IFD_Entry = Get2ByteValue(mAofTiffHeaderAddr);	//Get IFD entry number
        Tag_Value_index = mAofTiffHeaderAddr + 2;

        // go to exif information
        for (int i=0; i<IFD_Entry; i++){
            // Each 12-byte entry is tag(2), type(2), count(4), value-or-offset(4); Tag_Value_index
            // points at the tag.
            tag =  Get2ByteValue(Tag_Value_index);
            if(tag == TAG_EXIF_IFD){
                // Moves to the entry's 4-byte value field, which holds the Exif IFD offset
                // relative to the TIFF header.
                Tag_Value_index += 8;
                mOffset_EXIF_IFD = GetValueAtOffsetField(Tag_Value_index);
            }
            else if(tag == TAG_MODEL_NAME){
                // The count field gives the model string length in bytes, limited to 1..200 before
                // any buffer is allocated.
                int field_index = Tag_Value_index + 4;
                int data_len = GetValueAtOffsetField(field_index);
                if((data_len > 200) || (data_len <= 0)) {
                    closeFileHandler();
                    return;
                }
                field_index += 4;
                temp = GetValueAtOffsetField(field_index);
                // get model name & video time
                {
                    // The stored offset is relative to the TIFF header; for example, offset 158
                    // becomes file offset 170.
                    temp = Header_Len + temp;
                    byte[] data2 = null;
                    data = new byte[data_len];
                    data2 = new byte[data_len];
                    try{
                        mFileHandler.seek(temp); 						// Seek to model name
                    }
                    catch (IOException e){
                        e.printStackTrace();
                    }

                    // read the model name
                    try{
                        mFileHandler.read(data2);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }

                    System.arraycopy(data2, 0, data, 0, data_len);
                    mModelName = byte2string(data);
                    mModelName = mModelName.toLowerCase(Locale.ENGLISH);
                    // mFileSize - 8 + 1 equals length - 8, so for a 1000-byte file the last 8
                    // bytes (992..999) are read; the maker note fields keep their defaults because
                    // the parse stops here.
                    if (mModelName.contains("s-1") || mModelName.contains("sl") || mModelName.contains("az")) {
                        mVideoTime = GetVideoTimeFromThm(mFileSize - 8 + 1);
                        closeFileHandler();
                        return;
                    }
                }
            }
            Tag_Value_index += 12;
        }

        // If no Exif IFD entry was seen, the offset is still 0 and this points at the TIFF header
        // start.
        Tag_Value_index = Header_Len + mOffset_EXIF_IFD;

        // get maker note offset
        IFD_Entry = Get2ByteValue(Tag_Value_index);
        Tag_Value_index += 2;

        for(int i=0; i<IFD_Entry; i++){
            tag =  Get2ByteValue(Tag_Value_index);
            if(tag == TAG_MAKER_NOTE){
                Tag_Value_index += 8;
                // the offset now refers to the maker note; it keeps the Exif IFD offset if no maker note is found
                mOffset_EXIF_IFD = GetValueAtOffsetField(Tag_Value_index);
            }
            Tag_Value_index += 12;
        }

        // go to maker note IFD
        mAofTiffHeaderAddr = mOffset_EXIF_IFD + Header_Len;
        // The maker note has 8 bytes before its entry count.
        Tag_Value_index = mAofTiffHeaderAddr + 8;

        IFD_Entry = Get2ByteValue(Tag_Value_index);
        // Skips the 2-byte count plus 2 more bytes before the first 12-byte entry.
        Tag_Value_index += 4;

        // go to maker note information
        for (int i = 0; i < IFD_Entry; i++){
            tag = Get2ByteValue(Tag_Value_index);
            switch(tag){
                case TAG_DISPLAY_MODE:
                    temp = GetValueAtOffsetField(Tag_Value_index + 8);
                    mUnfoldMode = temp;
                    break;
                case TAG_G_SENSOR:
                    temp = GetValueAtOffsetField(Tag_Value_index + 8);
                    mGSensor_Offset = temp;
                    // Reads six consecutive 32-bit words in the current byte order.
                    mGSensorDataAddr = mGSensor_Offset + mAofTiffHeaderAddr;
                    // long, long, long, long, long, long (each word is 32 bits)
                    temp = GetValueAtOffsetField(mGSensorDataAddr + 0);
                    GSensorData.add(temp);
                    temp = GetValueAtOffsetField(mGSensorDataAddr + 4);
                    GSensorData.add(temp);
                    temp = GetValueAtOffsetField(mGSensorDataAddr + 8);
                    GSensorData.add(temp);
                    temp = GetValueAtOffsetField(mGSensorDataAddr + 12);
                    GSensorData.add(temp);
                    temp = GetValueAtOffsetField(mGSensorDataAddr + 16);
                    GSensorData.add(temp);
                    temp = GetValueAtOffsetField(mGSensorDataAddr + 20);
                    GSensorData.add(temp);
                    break;
                case TAG_FILE_TYPE:
                    temp = GetValueAtOffsetField(Tag_Value_index + 8);
                    mFileType = temp;
                    break;
                case TAG_VIDEO_DURAION:
                    temp = GetValueAtOffsetField(Tag_Value_index + 8);
                    mVideoTime = temp;
                    break;
                case TAG_EIS_DEPRESSION:
                    temp = GetValueAtOffsetField(Tag_Value_index + 8);
                    // Keeps only the low 16 bits of the field, e.g. 0x00120034 gives 0x34 = 52.
                    mEIS_Depression = temp & 0xFFFF;
                    break;
                case TAG_EIS_MARGIN:
                    temp = GetValueAtOffsetField(Tag_Value_index + 8);
                    mEIS_Margin = temp & 0xFFFF;
                    break;
                default:
                    break;
            }
            Tag_Value_index += mGSensor_DataSize;			// next IFD entry
        }
        // Normal exit; early exits use closeFileHandler instead.
        if (null != mFileHandler) {
            try {
                mFileHandler.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes mFileHandler on the early-exit paths of the path-based parse.
     */
    private void closeFileHandler() {
        if (null != mFileHandler) {
            try {
                mFileHandler.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // read a 4-byte value at the given file position using the current byte order
    private int GetValueAtOffsetField(int position){
        byte[] data = new byte[4];
        byte[] data2 = new byte[8];
        int Value = 0;
        int shift = 0;

        try{
            mFileHandler.seek(position);
        }
        catch(IOException e){
            e.printStackTrace();
        }

        // read the value
        try{
            mFileHandler.read(data2);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Eight bytes are read but only the first four are used; a short read near the end leaves
        // zeros. Example: bytes 78 56 34 12 give 0x12345678 little-endian and 0x78563412
        // big-endian.
        System.arraycopy(data2, 0, data, 0, 4);

        byte tempRef1 = (byte)(data[0] & 0xFF);
        byte tempRef2 = (byte)(data[1] & 0xFF);
        byte tempRef3 = (byte)(data[2] & 0xFF);
        byte tempRef4 = (byte)(data[3] & 0xFF);

        if (bLittleEndian) {
            shift = 0; Value += (tempRef1 & 0x000000FF) << shift;	// offset 1 byte << 0
            shift += 8; Value += (tempRef2 & 0x000000FF) << shift;	// offset 1 byte << 8
            shift += 8; Value += (tempRef3 & 0x000000FF) << shift;	// offset 1 byte << 16
            shift += 8; Value += (tempRef4 & 0x000000FF) << shift;	// offset 1 byte << 24
        }
        else {
            shift = 24; Value += (tempRef1 & 0x000000FF) << shift;	// offset 1 byte << 24
            shift -= 8; Value += (tempRef2 & 0x000000FF) << shift;	// offset 1 byte << 16
            shift -= 8; Value += (tempRef3 & 0x000000FF) << shift;	// offset 1 byte << 8
            shift -= 8; Value += (tempRef4 & 0x000000FF) << shift;	// offset 1 byte << 0
        }
        return Value;
    }

    public int GetUnfoldMode() {
        return mUnfoldMode;
    }

    public int GetFileType() {
        return mFileType;
    }

    /**
     * Scales the stored value by 1000, e.g. a stored 12 is returned as 12000.
     */
    public int GetVideoTime() {
        return mVideoTime * 1000;
    }

    /**
     * Returns the field itself, not a copy, so callers see later appends.
     */
    public ArrayList<Integer> GetGSensor() {
        return GSensorData;
    }

    public int GetEIS_Depression() {
        return mEIS_Depression;
    }

    public int GetEIS_Margin() {
        return mEIS_Margin;
    }

    public String GetModelName() {
        return mModelName;
    }

    /**
     * Returns 0 unless position + 1 < mFileSize; for a 100-byte file (mFileSize 99), positions
     * 0..97 are read. A 0 result is then taken as an entry count of zero.
     */
    private int Get2ByteValue(int position){
        byte[] data = new byte[8];

        if (position+1 >= mFileSize || position < 0)
            return 0;	// out of range

        try{
            mFileHandler.seek(position);
        }
        catch (IOException e){
            e.printStackTrace();
        }

        // read the value
        try{
            mFileHandler.read(data);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        byte tempRef1 = (byte)(data[0] & 0xFF);
        byte tempRef2 = (byte)(data[1] & 0xFF);

        if (bLittleEndian) {
            return ((tempRef1 & 0x000000FF) << 0) + ((tempRef2 & 0x000000FF) << 8);
        }
        else {
            return ((tempRef1 & 0x000000FF) << 8) + ((tempRef2 & 0x000000FF) << 0);
        }
    }

    /**
     * Falls back to ORIENTATION_NORMAL when the tag is absent.
     */
    public static int GetExifOrientation(Context context, String file_path){
        ExifInterface exif = ScopedStorageUtility.getExifInterface(file_path, context, "");
        int orientaion = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        return orientaion;
    }

    /**
     * Writes the orientation as a decimal string and saves it to the file; IOException is only
     * printed.
     */
    public void SetExifOrientation(Context context, String file_path, int orientation) {
        ExifInterface exif = null;
        try {
            exif = ScopedStorageUtility.getExifInterface(file_path, context, "");
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.format("%d", orientation));
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the path stored by the last ExifParseAll call; mirrored, transposed or undefined
     * orientations map to 0.
     */
    public int GetBitmapRotation(Context context) {
        int orientation = 	GetExifOrientation(context, thmfile_path);
        int rotation = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                rotation = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }
        return rotation;
    }

    /**
     * Same mapping as the instance method, for any path.
     */
    public static int GetBitmapRotation(Context context, String file_path) {
        int orientation = 	GetExifOrientation(context, file_path);
        int rotation = 0;
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                rotation = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
        }
        return rotation;
    }

    /**
     * Expects the last 8 bytes to be a 4-byte little-endian duration followed by a 4-byte
     * container label.
     */
    private int GetVideoTimeFromThm(long offset){
        byte[] data = new byte[4];
        byte[] data2 = new byte[8];
        int Value = 0;

        try{
            mFileHandler.seek(offset);
        }
        catch(IOException e){
            e.printStackTrace();
        }

        // read the trailing duration and container type
        try{
            mFileHandler.read(data2);
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.arraycopy(data2, 4, data, 0, 4);
        String check = byte2string(data);
        // trim also removes NUL padding, since it strips every char up to space, so "mp4\0"
        // matches.
        check = check.trim();
        if (!check.equals("mov") && !check.equals("mp4")) {
            return 0;
        }

        System.arraycopy(data2, 0, data, 0, 4);
        // Always decoded little-endian, regardless of bLittleEndian.
        Value = byte2int(data,0);
        return Value;
    }

    /**
     * Assembles four bytes little-endian; e.g. {0x10,0x27,0,0} gives 0x2710 = 10000.
     */
    public int byte2int(byte[] res, int start) {
        int targets = (res[start + 0] & 0xff)
                | ((res[start + 1] << 8) & 0xff00) // |表示安位或
                | ((res[start + 2] << 16) & 0xff0000) | (res[start + 3] << 24) & 0xff000000;
        return targets;
    }

    /**
     * UTF-8 is always supported in Java, so the catch branch only rethrows unchecked.
     */
    public String byte2string(byte[] res) {
        try {
            return new String(res, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Forward-only stream parse; every target offset must lie at or after the current position,
     * because skipInputStream cannot move back.
     */
    public void ExifParseAll(Context context, String thmfile_path) {

        byte[] data = null;
        byte[] data_2 = null;
        int tag = 0;
        int temp = 0;
        int IFD_Entry = 0;
        int buff_len=0;

        mInputStream_addr = 0;
        this.thmfile_path = thmfile_path;

        // A null stream (no MediaStore match or non-.jpg path) leaves every field at its previous
        // value.
        InputStream fis = filePathConvertToInputStream(context, thmfile_path);
        if (fis == null)
            return;
        try {
            mBufferedInputStream = new BufferedInputStream(fis);
            buff_len = mBufferedInputStream.available();
            if (buff_len <= 0)
                return;
            header_data = new byte[Header_Len];
            mBufferedInputStream.read(header_data,0,Header_Len);
            // The stream is now at file offset 12, the TIFF header start.
            mInputStream_addr += Header_Len;
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // The first two big-endian words must be 0xFFD8 and 0xFFE1, the JPEG start-of-image and
        // APP1 markers; otherwise parsing stops.
        temp = ((header_data[0] & 0xFF) << 8) + (header_data[1] & 0xFF);
        if(temp != 0xFFD8){
            return;
        }
        temp = ((header_data[2] & 0xFF) << 8) + (header_data[3] & 0xFF);
        if(temp != 0xFFE1){
            return;
        }

        data = new byte[4];
        data_2 = new byte[8];
       
        try {
            mBufferedInputStream.read(data_2,0,8);
            // Consumes the whole 8-byte TIFF header, so the IFD0 count is next, at offset 20.
            mInputStream_addr += 8;
        } catch (IOException e) {
            e.printStackTrace();
        }

        System.arraycopy(data_2, 0, data, 0, 4);
        if((((data[1] << 8)) + ((data[0])) == 0x4D4D))
            bLittleEndian = false;
        else if((((data[1] << 8)) + ((data[0])) == 0x4949))
            bLittleEndian = true;
        else // use little endian as default
            bLittleEndian = true;

        // TIFF-relative offsets are turned into file offsets by adding 12.
        mAofTiffHeaderAddr = Header_Len;
        IFD_Entry = Get2ByteValue(mBufferedInputStream);		//Get IFD entry number
        for (int i=0; i<IFD_Entry; i++) {
            tag =  Get2ByteValue(mBufferedInputStream);			// Get the tag ID
            // go to find sensor data offset
            if (tag == TAG_MODEL_NAME) {
                // Skips the type, then reads count and offset, so the entry uses exactly 12 bytes.
                skipInputStream(2);
                mDataLen_ModelName = Get4ByteValue(mBufferedInputStream);		// Get the value of data field of current IFD 
                if((mDataLen_ModelName > 200) || (mDataLen_ModelName <= 0))
                    return;
                mOffset_ModelName = Get4ByteValue(mBufferedInputStream);					// with Tiff header start address
            } else if(tag == TAG_EXIF_IFD) {
                // The break ends the scan here, so the model name is picked up only if its entry
                // comes first; TIFF orders tags ascending and 0x0110 < 0x8769.
                skipInputStream(6);
                mOffset_ExifIFD = Get4ByteValue(mBufferedInputStream);		// Get the value of data field of current IFD 
                break;
            } else {
                // 2 tag bytes plus 10 skipped keeps the stream aligned to 12-byte entries.
                skipInputStream(10);
            }
        }//Read model name, exif ifd addr
        
        // readIFD0Data only ever returns true, so this return is never taken.
        if(!readIFD0Data()){
            return;
        } 

        // Example: an Exif IFD offset of 38 targets file offset 50; at offset 46 this skips 4. A
        // negative distance is ignored.
        skipInputStream((mAofTiffHeaderAddr + mOffset_ExifIFD) - mInputStream_addr);
        
        IFD_Entry = Get2ByteValue(mBufferedInputStream);
        //get maker note offset addr
        for(int i=0; i<IFD_Entry; i++) {
            
            tag = Get2ByteValue(mBufferedInputStream);
            if(tag == TAG_MAKER_NOTE) {
                skipInputStream(6);
                mOffset_MakerNote = Get4ByteValue(mBufferedInputStream);
                break;
            } else {
                skipInputStream(10);
            }
        }
        // If no maker note entry was found, mOffset_MakerNote keeps its previous value (0 on a new
        // instance).
        mMakerNoteOffset = mAofTiffHeaderAddr + mOffset_MakerNote;
        // Skips the 8-byte prefix before the maker note entry count.
        skipInputStream((mMakerNoteOffset + 8) - mInputStream_addr);
        
        IFD_Entry = Get2ByteValue(mBufferedInputStream);	// Ifd Entry Count
        // Skips the 2 bytes between the count and the first entry.
        skipInputStream(2);
        // go to maker note information
        for (int i = 0; i < IFD_Entry; i++) {
            tag = Get2ByteValue(mBufferedInputStream);
            // Each case consumes exactly 12 bytes; the G-sensor tag falls to default here, so
            // GSensorData is not filled by this variant.
            switch(tag) {
                case TAG_DISPLAY_MODE:
                    skipInputStream(6);
                    mUnfoldMode = Get4ByteValue(mBufferedInputStream);
                    break;
                case TAG_FILE_TYPE:
                    skipInputStream(6);
                    mFileType = Get4ByteValue(mBufferedInputStream);
                    break;
                case TAG_VIDEO_DURAION:
                    skipInputStream(6);
                    mVideoTime = Get4ByteValue(mBufferedInputStream);
                    Log.i(TAG, "bb mVideoTime:" + mVideoTime);
                    break;
                case TAG_EIS_DEPRESSION:
                    skipInputStream(6);
                    mEIS_Depression = (Get4ByteValue(mBufferedInputStream)) & 0xFFFF;
                    break;
                case TAG_EIS_MARGIN:
                    skipInputStream(6);
                    mEIS_Margin = (Get4ByteValue(mBufferedInputStream) & 0xFFFF);
                    break;
                default:
                    skipInputStream(10);
                    break;
            }
        }
        // The trailer is read last because the stream only moves forward and reading it first
        // would skip past the maker note.
        if (getVideoTimeFromThm) {
            getVideoTime();
        }
        if (mBufferedInputStream != null)
            try {
                mBufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
    }

    /**
     * Looks up the file name through ScopedStorageUtility, uses the first row's _ID only for paths
     * containing ".jpg" (case-insensitive), and opens that image URI read-only; any other case
     * returns null.
     */
    public InputStream filePathConvertToInputStream(Context context, String dataPath) {
        String indentifyTxt, IDCol;
        Cursor cur = null;
        InputStream in = null;
        // get id
        File file = new File(dataPath);
        String fileName = file.getName();

        cur = ScopedStorageUtility.quickLoadPhotoFiles(context, fileName);
        if (cur != null && cur.moveToFirst()) {
            Uri photoUri = null;
            if (dataPath.toLowerCase().contains(".jpg")) {
                indentifyTxt = MediaStore.Images.Media._ID;
                photoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                IDCol = cur.getString(cur.getColumnIndex(indentifyTxt));
                photoUri = Uri.withAppendedPath(photoUri,IDCol);
            }

            if (photoUri != null)
            try {
                in = new ParcelFileDescriptor.AutoCloseInputStream(context.getContentResolver().openFileDescriptor(photoUri, "r"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed whether or not a stream was opened.
        if (cur != null)
            cur.close();
        return in;
    }
    
    /**
     * Returns 0 when nothing is available. Example: bytes 2A 00 give 42 little-endian and 0x2A00 =
     * 10752 big-endian.
     */
    private int Get2ByteValue(BufferedInputStream in){
        byte[] data = new byte[2];
        
        try {
            if (in.available() > 0){
                in.read(data,0,2);
                mInputStream_addr += 2;
            } else {
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte tempRef0 = (byte)(data[0] & 0xFF);
        byte tempRef1 = (byte)(data[1] & 0xFF);
        int rtn_val = 0;
        if (bLittleEndian) 
            rtn_val = ((tempRef1 & 0x000000FF) << 8) + (tempRef0 & 0x000000FF);
        else 
            rtn_val = ((tempRef0 & 0x000000FF) << 8) + (tempRef1 & 0x000000FF);
        
        return rtn_val;
    }
	
    /**
     * Has no availability check; a short read leaves zeros in the missing bytes, while the address
     * still advances by 4.
     */
    private int Get4ByteValue(BufferedInputStream in){
        byte[] data = new byte[4];
        byte[] data_2 = new byte[4];
        int rtn_val = 0;
        
        try {
            in.read(data_2,0,4);
            mInputStream_addr += 4;
        } catch (IOException e) {
            e.printStackTrace();
        }
        System.arraycopy(data_2, 0, data, 0, 4);

        byte tempRef1 = (byte)(data[0] & 0xFF);
        byte tempRef2 = (byte)(data[1] & 0xFF);
        byte tempRef3 = (byte)(data[2] & 0xFF);
        byte tempRef4 = (byte)(data[3] & 0xFF);
        if(bLittleEndian)
            rtn_val = ((tempRef4 & 0x000000FF) << 24) + ((tempRef3 & 0x000000FF) << 16) + ((tempRef2 & 0x000000FF) << 8) + (tempRef1 & 0x000000FF);
        else 
            rtn_val = ((tempRef1 & 0x000000FF) << 24) + ((tempRef2 & 0x000000FF) << 16) + ((tempRef3 & 0x000000FF) << 8) + (tempRef4 & 0x000000FF);
        
        return rtn_val;
    }
	
    /**
     * Zero or negative distances are ignored, so a target behind the current position leaves the
     * stream where it is.
     */
    private void skipInputStream(int s) {
        if(s > 0){
            try {
                mBufferedInputStream.skip(s);
                mInputStream_addr += s;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
    /**
     * Reads the model string at its stored offset, which must lie ahead of the current position;
     * it is skipped when no model offset was found.
     */
    private boolean readIFD0Data(){

        if(mOffset_ModelName != 0){
            skipInputStream((mAofTiffHeaderAddr + mOffset_ModelName) - mInputStream_addr);
			
            byte[] data = new byte[mDataLen_ModelName];
            byte[] data_2 = new byte[mDataLen_ModelName];
            try {
                mBufferedInputStream.read(data_2,0,mDataLen_ModelName);
                mInputStream_addr += mDataLen_ModelName;
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.arraycopy(data_2, 0, data, 0, mDataLen_ModelName);
            mModelName = byte2string(data);
            mModelName = mModelName.toLowerCase(Locale.ENGLISH);
            // Only sets the flag, because the trailer sits at the end of the forward-only stream.
            if(mModelName.contains("s-1") || mModelName.contains("sl") || mModelName.contains("az")) {
                getVideoTimeFromThm = true;
            }
        }
        
        return true;
    }
	
    /**
     * Drains the stream to its last 8 bytes and decodes them like GetVideoTimeFromThm, storing the
     * raw value that GetVideoTime later multiplies by 1000.
     */
    private void getVideoTime() {
        byte[] data = new byte[4];
        byte[] data_2 = new byte[8];
        try {
            int count = mBufferedInputStream.available();
            Log.d(TAG, "getVideoTime count = " + count);
            // Example: 5000 bytes available skips 4992, leaving 8. The loop re-checks available()
            // in case skip moved less, and exits without change if fewer than 8 bytes remain.
            while (count >= 8) {
                if (count > 8) {
                    count -= 8;
                    mBufferedInputStream.skip(count);
                } else if (count ==  8) {
                    mBufferedInputStream.read(data_2, 0, 8);
                    System.arraycopy(data_2, 4, data, 0, 4);
                    String check = byte2string(data);
                    check = check.trim();
                    if (!check.equals("mov") && !check.equals("mp4")) {
                        mVideoTime = 0;
                        return;
                    }

                    System.arraycopy(data_2, 0, data, 0, 4);
                    mVideoTime = byte2int(data,0);
                    Log.i(TAG, "HHH mVideoTime:" + mVideoTime);
                    return;
                }
                count = mBufferedInputStream.available();
                Log.d(TAG, "getVideoTime count = " + count);
            }
			
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
