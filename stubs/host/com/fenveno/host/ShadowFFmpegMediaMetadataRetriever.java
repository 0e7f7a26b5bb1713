/*
 * Host stand-in (test stand-in, not product code): the native part of FFmpegMediaMetadataRetriever,
 * which has no build for the JVM, as a Robolectric shadow named in
 * src/test/resources/robolectric.properties: it reads the MP4 the host keeps (MjpegMp4, or any MP4
 * whose samples are JPEG frames in one chunk) for its duration, picture size and frames.
 * "/proc/<pid>/fd/<n>" sources, as the app passes a MediaStore descriptor, are the host process's
 * own descriptor n.
 */
package com.fenveno.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(className = "wseemann.media.FFmpegMediaMetadataRetriever", isInAndroidSdk = false)
public class ShadowFFmpegMediaMetadataRetriever {

    private static final Pattern PROC_FD = Pattern.compile("/proc/\\d+/fd/(\\d+)");
    private byte[] mFile;
    private long mDurationMs;
    private int mWidth;
    private int mHeight;
    private int[] mSampleSizes = new int[0];
    private int mFirstOffset;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void native_setup() {
    }

    @Implementation
    protected void native_finalize() {
    }

    @Implementation
    protected void release() {
        mFile = null;
    }

    @Implementation
    protected void setDataSource(String path) throws IllegalArgumentException {
        try {
            Matcher m = PROC_FD.matcher(path);
            File file = m.matches() ? new File("/proc/self/fd/" + m.group(1)).getCanonicalFile() : new File(path);
            mFile = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        int mvhd = Find("mvhd", 0);
        if (mvhd >= 0)
            mDurationMs = U32(mvhd + 24) * 1000L / Math.max(1, U32(mvhd + 20));
        int tkhd = Find("tkhd", 0);
        if (tkhd >= 0) {
            mWidth = (int) (U32(tkhd + 84) >> 16);
            mHeight = (int) (U32(tkhd + 88) >> 16);
        }
        int stsz = Find("stsz", 0);
        int stco = Find("stco", 0);
        if (stsz >= 0 && stco >= 0) {
            int count = (int) U32(stsz + 16);
            mSampleSizes = new int[count];
            for (int i = 0; i < count; i++)
                mSampleSizes[i] = (int) U32(stsz + 20 + 4 * i);
            mFirstOffset = (int) U32(stco + 16);
        }
    }

    @Implementation
    protected String extractMetadata(String key) {
        if (mFile == null)
            return null;
        switch (key) {
            case "duration": return String.valueOf(mDurationMs);
            case "video_width": return String.valueOf(mWidth);
            case "video_height": return String.valueOf(mHeight);
            // Always "0", where the library reads the stream's rotation.
            case "rotate": return "0";
            default: return null;
        }
    }

    /** the JPEG of the frame at timeUs (the first one for -1) */
    @Implementation
    protected byte[] _getFrameAtTime(long timeUs, int option) {
        // The frame is picked by time alone and option is ignored, where the library uses it to
        // seek to a sync frame or the closest one.
        if (mFile == null || mSampleSizes.length == 0)
            return null;
        int index = 0;
        if (timeUs > 0 && mDurationMs > 0)
            index = (int) Math.min(mSampleSizes.length - 1, timeUs / 1000 * mSampleSizes.length / mDurationMs);
        int offset = mFirstOffset;
        for (int i = 0; i < index; i++)
            offset += mSampleSizes[i];
        return Arrays.copyOfRange(mFile, offset, offset + mSampleSizes[index]);
    }

    /** the start of the box's header, or -1 */
    private int Find(String type, int from) {
        byte[] t = type.getBytes();
        for (int i = Math.max(4, from); i + 4 <= mFile.length; i++) {
            if (mFile[i] == t[0] && mFile[i + 1] == t[1] && mFile[i + 2] == t[2] && mFile[i + 3] == t[3])
                return i - 4;
        }
        return -1;
    }

    private long U32(int offset) {
        return ByteBuffer.wrap(mFile, offset, 4).getInt() & 0xffffffffL;
    }
}
