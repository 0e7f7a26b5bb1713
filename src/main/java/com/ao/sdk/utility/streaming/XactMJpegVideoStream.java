/*
 * Reads JPEG frames out of an HTTP body in which each frame follows a text header carrying a
 * content length and ending in a 4-byte time stamp. create opens the body through openStream,
 * which keeps one static connection for all instances and sets the static frame limit before the
 * buffered constructor uses it. readMjpegFrame marks the stream and scans for the JPEG start
 * marker to size the header. It then parses the length, rewinds, reads the time stamp and the
 * image bytes, and decodes them to a Bitmap. The last time stamp, scaled, is kept in a static
 * field read through getCurrentPosition.
 */
package com.ao.sdk.utility.streaming;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.ao.sdk.Dbug;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class XactMJpegVideoStream extends DataInputStream {

    private static final String LOG_TAG = XactMJpegVideoStream.class.getName();

    /**
     * Upper bound on bytes scanned for a marker and on a frame's length, and also the buffer and
     * mark size. It is static and overwritten by each openStream call, so it follows the most
     * recently opened stream.
     */
    private static int FRAME_MAX_LENGTH = 260100;

    private static final int HEADER_MAX_LENGTH = 100;

    private final byte[] SOI_MARKER = {(byte) 0xFF, (byte) 0xD8};
    private final byte[] EOF_MARKER = {(byte) 0xFF, (byte) 0xD9};
    /**
     * Last length read: image bytes only when taken from the header, or bytes through the end
     * marker when found by scanning.
     */
    private int mContentLength = -1;

    /**
     * Reused holder for the four little-endian time-stamp bytes at the end of each frame's header.
     */
    private byte[] timeStamp = new byte[4];

    /**
     * Single connection shared by every instance; both Stop and openStream close it.
     */
    private static HttpURLConnection httpclient = null;

    /**
     * Consecutive IOException count; logging stops after 19 in a row, and a successful open resets
     * it.
     */
    private static int io_err_count = 0;

    private String dest_dir = null; // for debug mode

    /**
     * Last time stamp divided by 45, shared by all instances and reset to 0 when a stream is
     * opened.
     */
    private static long mCurDuration = 0;

    public XactMJpegVideoStream(InputStream in) {

        // The buffer must hold a whole header plus frame, so that mark and reset in readMjpegFrame
        // can rewind over it.
        super(new BufferedInputStream(in, FRAME_MAX_LENGTH));

    }

    static public void Stop() {
        if (httpclient != null) {
            httpclient.disconnect();
            httpclient = null;
        }
    }

    /**
     * openStream runs before the constructor, so FRAME_MAX_LENGTH already reflects MjFrameBuf when
     * the buffer is sized; for example 400000 gives 400100.
     */
    public static XactMJpegVideoStream create(String url, int MjFrameBuf) {
        InputStream in = openStream(url, MjFrameBuf);
        return (in == null) ? null : new XactMJpegVideoStream(in);
    }

    /**
     * Opens the one static connection, closing any previous one, and returns its body, or null on failure.
     */
    protected static InputStream openStream(String url, int MjFrameBuf) {

        FRAME_MAX_LENGTH = 100 + MjFrameBuf; //add margin for header

        mCurDuration = 0;

        try {

            URL urll = new URL(url);

            // Open a HTTPURLConnection for URL(parameter)
            Stop();
            // Stop has just nulled httpclient, so this branch always runs.
            if (httpclient == null) {
                httpclient = (HttpURLConnection) urll.openConnection(Proxy.NO_PROXY);
                httpclient.setDefaultUseCaches(false);
                httpclient.setUseCaches(false);
                httpclient.setConnectTimeout(5000);
                httpclient.connect();
            }

            Dbug.i(LOG_TAG, "create stream command:" + url);

            // A non-200 status is only logged and the body is still requested; getInputStream
            // throws for status 400 and above, which lands in the IOException branch.
            int responseCode = httpclient.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Dbug.d(LOG_TAG, "Http connection response is not OK : " + responseCode);
            }

            InputStream in =  httpclient.getInputStream();

            io_err_count = 0;

            return in;

        } catch (IOException e) {

            io_err_count++;

            if( io_err_count < 20 ){
                Log.e(LOG_TAG, "Read Stream IO Error => " + e.toString() );
            }
        } catch (Exception e) {

            Log.e(LOG_TAG, "Read Stream Error => " + e.toString() );
        }

        return null;
    }

    /**
     * Consumes bytes until the sequence is seen and returns how many were read, the match
     * included, leaving the stream just past it. Returns -1 after FRAME_MAX_LENGTH bytes without a
     * match, and end of stream throws EOFException.
     */
    private int getEndOfSeqeunce(DataInputStream in, byte[] sequence) throws IOException {
        int seqIndex = 0;
        byte c;
        for (int i = 0; i < FRAME_MAX_LENGTH; i++) {
            c = (byte) in.readUnsignedByte();
            if (c == sequence[seqIndex]) {
                seqIndex++;
                if (seqIndex == sequence.length) return i + 1;
            } else {
                seqIndex = 0;
            }
        }
        return -1;
    }

    /**
     * Turns the end count into the number of bytes before the marker; e.g. a marker at bytes 60
     * and 61 gives end 62 and start 60.
     */
    private int getStartOfSequence(DataInputStream in, byte[] sequence) throws IOException {
        int end = getEndOfSeqeunce(in, sequence);
        return (end < 0) ? (-1) : (end - sequence.length);
    }

    /**
     * Takes the value after the first of three spellings of the key, skipping the colon and one
     * space and stopping at carriage return; e.g. Content-Length: 5012 then CRLF gives 5012. A
     * missing key yields an empty string, so Integer.valueOf throws NumberFormatException, and
     * readMjpegFrame uses that as its cue to scan for the end marker.
     */
    private int parseContentLength(byte[] headerBytes, int contentLength) throws IOException, NumberFormatException {
        String header = new String(headerBytes, 0, contentLength);
        int index = header.indexOf("Content-length");
        if (index == -1) {
            index = header.indexOf("content-length");
            if (index == -1) {
                index = header.indexOf("Content-Length");
            }
        }
        String strCntLen;
        if (index != -1) {
            String fromKey = header.substring(index);
            // skip ": " after the key and read up to the end of the line
            String value = fromKey.substring(fromKey.indexOf(":") + 2);
            strCntLen = value.substring(0, value.indexOf("\r"));
        } else {
            strCntLen = "";
        }
        return Integer.valueOf(strCntLen);
    }

    public Bitmap readMjpegFrame() throws IOException {
        // The mark lets both the header read and the frame read rewind to the frame's start. A
        // start marker at offset 0 or one not found returns null, with the scanned bytes consumed.
        mark(FRAME_MAX_LENGTH);
        int headerLen = getStartOfSequence(this, SOI_MARKER);
        if (headerLen <= 0) {
            return null;
        }
        reset();

        byte[] header = new byte[headerLen];

        readFully(header);

        try {
            // strip the appended 12-byte extended header
            mContentLength = parseContentLength(header, headerLen) - 12;
        } catch (NumberFormatException nfe) {

            Log.d(LOG_TAG, "+++++ Start parse content lenght by EOF ++++" + System.currentTimeMillis());
            // The fallback scans on from the end of the header, so the count runs from the start
            // marker through the end marker.
            mContentLength = getEndOfSeqeunce(this, EOF_MARKER);
        }

        // A length outside 1 to FRAME_MAX_LENGTH drops the frame and returns null.
        if (mContentLength > 0 && mContentLength <= FRAME_MAX_LENGTH) {
            reset();
            byte[] frameData = new byte[mContentLength];

            // After rewinding, skips all but the last 4 header bytes, which are the time stamp;
            // the image is then read from the start marker onward.
            skipBytes(headerLen -4);

            readFully(timeStamp);    // get time stamp
            readFully(frameData);

            // Example: stamp bytes 10 27 00 00 read as 10000, which gives 222.
            mCurDuration = (byte2long(timeStamp, 0) / 45);
            Log.i(LOG_TAG, "current duration:" + mCurDuration);
            Bitmap bm = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);

            return bm;
        }
        return null;
    }

    /**
     * Builds an unsigned 32-bit value from four bytes, lowest first; masking with 0xff keeps a
     * negative byte's sign bits out.
     */
    private long byte2long(byte[] bytes, int start) {
        long val1;
        long val2;
        long val3;
        long val4;
        val1 = (0xff & bytes[start]);
        val2 = (0xff & bytes[start + 1]);
        val3 = (0xff & bytes[start + 2]);
        val4 = (0xff & bytes[start + 3]);
        val1 = val1 | (val2 << 8) | (val3 << 16 | (val4 << 24));

        return val1;
    }

    public long getCurrentPosition() {
        return mCurDuration;
    }


    /**
     * Sets dest_dir under external storage for saveFile; mkdir creates only the last level.
     */
    private void createDir(String dirName) {
        dest_dir = Environment.getExternalStorageDirectory().getPath() + "/" + dirName;
        File file = new File(dest_dir);
        if (!file.exists()) file.mkdir();
    }

    /**
     * Replaces any existing file of that name in dest_dir; open and write failures are only
     * printed.
     */
    private void saveFile(String fName, byte[] data) {
        OutputStream fos = null;

        String fullName = dest_dir + "/" + fName;
        File newFile = new File(fullName);
        if (newFile.exists()) newFile.delete();

        try {
            fos = new FileOutputStream(fullName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (fos != null) {
            try {
                fos.write(data, 0, data.length);
                fos.close(); // 쓰기를 마치고 닫는다
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


}
