/*
 * Reads framed audio from an HTTP stream: a static create opens or reuses one shared
 * HttpURLConnection and wraps its body, then each getAudioFrame call parses one frame. A frame
 * starts with a text header ending in a blank line plus 12 further bytes, of which bytes 8 to 11
 * hold a little-endian time stamp. The payload length comes from a Content-Length field or,
 * failing that, from scanning for EOF_MARKER. Mark and reset let the same bytes be read more than
 * once before the payload is copied out.
 */
package com.ao.sdk.utility.streaming;

import android.util.Log;

import com.ao.sdk.Dbug;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class AoPbAudioInputStream extends DataInputStream {
    private final static String LOG_TAG = "AOF_PbAudioInputStream"; // Debug purpose
    private final static int HEADER_MAX_LENGTH = 100;
    /**
     * Caps the header search, the marker scan and the payload size, and is also the mark
     * read-limit, so one frame's reads must stay within it before reset.
     */
    private static int FRAME_MAX_LENGTH = 260100;
    private final byte[] EOF_MARKER = {((byte) 0xff), ((byte) 0xd9)};
    private int mContentLength = -1;
    private long mTimeStamp = -1;
    /**
     * Divisor for time stamps, shared by all instances; only the two-argument create changes it.
     */
    private static int timeClock = 45000;
    /**
     * Counts consecutive IO failures in create so only the first 19 are logged; a successful
     * create sets it back to zero.
     */
    private static int io_err_count;

    /**
     * One connection shared by every create call; it is opened only while null, so later calls
     * reuse it and its first URL until ErrorStop clears it.
     */
    private static HttpURLConnection httpclient=null;

    public AoPbAudioInputStream(InputStream _in) {
        super(new BufferedInputStream(_in));
    }

    /**
     * Disconnecting and clearing the field lets the next create open a new connection to its own
     * URL.
     */
    public static void ErrorStop(){

        if(httpclient!=null){
            httpclient.disconnect();
            httpclient=null;
        }
    }
    /**
     * Returns null instead of throwing on any failure; a non-200 status is only logged and the
     * body is still read.
     */
    public static AoPbAudioInputStream create(String _command) {
        InputStream AudioInputStream;
        try {

            URL url = new URL(_command);
            if (httpclient == null) {
                httpclient = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
                httpclient.setDefaultUseCaches(false);
                httpclient.setUseCaches(false);
                httpclient.setRequestMethod("GET");
                httpclient.setConnectTimeout(5000);
                httpclient.connect();
            }
            Dbug.i(LOG_TAG, "create Audio stream command:" + _command);
            int sc = httpclient.getResponseCode();
            if (sc != 200) {
                Dbug.d(LOG_TAG, "Http connection response is not OK : " + sc);
            }
            AudioInputStream = httpclient.getInputStream();

            io_err_count = 0;
            return new AoPbAudioInputStream(AudioInputStream);

        } catch (IOException e) {
            if (++io_err_count < 20) {
                Log.e(LOG_TAG, "Read Stream IO Error => " + e.toString());
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Read Stream Error => " + e.toString());
        }
        return null;
    }

    /**
     * Same as create(String) but first sets the shared divisor, e.g. a raw stamp of 90000 with
     * clock 45000 gives 90000*1000/45000 = 2000.
     */
    public static AoPbAudioInputStream create(String _command, int clock) {
        timeClock = clock;
        InputStream AudioInputStream;
        try {

            URL url = new URL(_command);
            if (httpclient == null) {
                httpclient = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
                httpclient.setDefaultUseCaches(false);
                httpclient.setUseCaches(false);
                httpclient.setRequestMethod("GET");
                httpclient.setConnectTimeout(5000);
                httpclient.connect();
            }
            Dbug.i(LOG_TAG, "create Audio stream command:" + _command);
            int sc = httpclient.getResponseCode();
            if (sc != 200) {
                Dbug.d(LOG_TAG, "Http connection response is not OK : " + sc);
            }
            AudioInputStream = httpclient.getInputStream();

            io_err_count = 0;
            return new AoPbAudioInputStream(AudioInputStream);

        } catch (IOException e) {
            if (++io_err_count < 20) {
                Log.e(LOG_TAG, "Read Stream IO Error => " + e.toString());
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Read Stream Error => " + e.toString());
        }
        return null;
    }

    /**
     * Tries three spellings of the field name, then takes the text from two characters past the
     * colon up to the next carriage return, e.g. "Content-Length: 512\r" gives 512; when no number
     * can be parsed, NumberFormatException reaches the caller.
     */
    private int parseContentLength(byte[] _header, int _len) throws IOException, NumberFormatException {
        String header = new String(_header, 0, _len);
        int start = header.indexOf("Content-length");
        if (-1 == start) {
            start = header.indexOf("content-length");
            if (-1 == start) {
                start = header.indexOf("Content-Length");
            }
        }
        String retStr = "";
        if (-1 != start) {
            String mStr = header.substring(start);
            retStr = mStr.substring(mStr.indexOf(":") + 2);
            retStr = retStr.substring(0, retStr.indexOf("\r"));
        }
        return Integer.valueOf(retStr);
    }

    /**
     * Reads byte by byte until the whole sequence has been seen, returning the bytes consumed
     * including the sequence, or -1 after FRAME_MAX_LENGTH bytes; the stream is left just past the
     * match.
     */
    private int getEndOfSeqeunce(DataInputStream in, byte[] sequence) throws IOException {
        int seqIndex = 0;
        byte c;
        for (int i = 0; i < FRAME_MAX_LENGTH; i++) {
            c = (byte) in.readUnsignedByte();
            if (c == sequence[seqIndex]) {
                seqIndex++;
                if (seqIndex == sequence.length) {
                    return i + 1;
                }
            } else {
                seqIndex = 0;
            }
        }
        return -1;
    }

    public byte[] getAudioFrame() throws IOException {

        // Marks the frame start so both reset calls below return here.
        mark(FRAME_MAX_LENGTH);
        byte[] newLine = new byte[]{((byte) 0x0d), ((byte) 0x0a), ((byte) 0x0d), ((byte) 0x0a)};
        byte c;
        int count = 0;
        int seqIndex = 0;
        int seqLength = newLine.length;
        int headerLen;
        for (int i = 0; i < FRAME_MAX_LENGTH; i++) {
            c = (byte) readUnsignedByte();
            count++;


            if (c == newLine[seqIndex]) {
                seqIndex++;
                if (seqIndex == seqLength) {
                    break;
                }
            } else {
                seqIndex = 0;
            }
        }
        // This is a not-found check: the blank line was not fully matched within the limit.
        if (seqIndex != seqLength) {
            headerLen = -1;
        } else {
            // The 12 bytes after the blank line count as header, e.g. a blank line ending at byte
            // 40 gives headerLen 52.
            headerLen = count + 12;
        }

        if (headerLen <= 0) {
            Log.e("AAAA", "headerLen <= 0");
            return null;
        }


        /** get time stamp */
        mTimeStamp = 0;
        byte[] bytes = new byte[4];
        // The stream is now just past the blank line, so bytes 8 to 11 of the 12 extra bytes are
        // the little-endian stamp; a is negative if the top bit of bytes[3] is set.
        skipBytes(8);
        readFully(bytes);
        int a = ((bytes[3] & 0xff) << 24) | ((bytes[2] & 0xff) << 16)
                | ((bytes[1] & 0xff) << 8) | (bytes[0] & 0xff);
        mTimeStamp = a;
        mTimeStamp *= 1000;
        // time stamp divide by clock
        mTimeStamp /= timeClock;
        Log.e(LOG_TAG, "Audio time stamp: " + mTimeStamp);

        // Back to the frame start to capture the whole header as text.
        reset();
        bytes = new byte[headerLen];
        readFully(bytes);
        /** get contentLength -> audio size*/

        try {
            // Content-Length covers the 12 extra bytes too, so a value of 1012 leaves 1000 payload
            // bytes.
            mContentLength = parseContentLength(bytes, headerLen) - 12;
        } catch (NumberFormatException e) {
            Log.d(LOG_TAG, "+++++ Start parse content lenght by EOF ++++" + System.currentTimeMillis());
            // The scan starts right after the header, so the length runs up to and including the
            // marker.
            mContentLength = getEndOfSeqeunce(this, EOF_MARKER);
        }

        /** get contentLength end **/

          /** get audio */
        if (mContentLength > 0 && mContentLength <= FRAME_MAX_LENGTH) {
            // Rewind and skip the header so the payload is read from its first byte; a length of
            // -1 or above FRAME_MAX_LENGTH returns null instead.
            reset();
            bytes = new byte[mContentLength];
            skipBytes(headerLen);
            readFully(bytes);
            return bytes;
        }
        return null;
    }
    //get audio time stamp

    public long getAudioTimeStamp() {
        return mTimeStamp;
    }
}
