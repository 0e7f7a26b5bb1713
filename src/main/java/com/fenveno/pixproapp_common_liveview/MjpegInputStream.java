package com.fenveno.pixproapp_common_liveview;

import com.ao.sdk.utility.streaming.XactMJpegVideoStream;

import java.io.InputStream;

/**
 * The live view's MJPEG reader. The camera's live view parts have the same framing as the SDK's
 * XactMJpegVideoStream (length header, 4-byte timestamp before the JPEG), so this reuses it and its
 * one static connection; it only adds the stop calls the live view fragments make.
 */
public class MjpegInputStream extends XactMJpegVideoStream {

    public MjpegInputStream(InputStream in) {
        super(in);
    }

    /**
     * Returns null when the connection cannot be opened; the caller retries after ErrorStop().
     */
    public static MjpegInputStream create(String url, int MjFrameBuf) {
        InputStream in = openStream(url, MjFrameBuf);
        // A null stream means the open failed; no wrapper is made, so the caller has to check for
        // null before reading.
        return (in == null) ? null : new MjpegInputStream(in);
    }

    /**
     * Drops the shared connection once the stream is closed, so the next create opens a new one.
     */
    public void stop() {
        // Stop is static, so this ends the connection shared by every instance, not only this one.
        Stop();
    }

    /**
     * A failed open leaves the half-made connection in place, and create would reuse it; this
     * drops it before the next try.
     */
    public static void ErrorStop() {
        Stop();
    }
}
