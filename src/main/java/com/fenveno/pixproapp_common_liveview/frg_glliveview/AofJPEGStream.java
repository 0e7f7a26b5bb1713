/*
 * Streams JPEG frames from an HTTP URL and decodes each one into a Bitmap. getStream opens the
 * connection and wraps its input in a large buffered DataInputStream. Each getBitmap call first
 * skips any large backlog, then marks the buffer and scans to the START_OF_IMAGE marker. The bytes
 * before the marker are parsed as header lines for a Content-Length, and the stream is reset to
 * the mark to read exactly that many bytes from the marker on. The connection lives in a static
 * field, so opening a new stream disconnects the last one, and releaseStream closes whichever is
 * current.
 */
package com.fenveno.pixproapp_common_liveview.frg_glliveview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenveno.AofConstants;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Properties;

public class AofJPEGStream extends DataInputStream {

    /**
     * Stored after each decoded frame and used as the step size when skipping a buffered backlog,
     * instead of the last frame's real length.
     */
    private final int SKIP_FRAME_LENGTH = 192000;
    private int mlastContentLength;
    /**
     * Static, so every instance shares one connection: getStream disconnects the previous one
     * before opening another.
     */
    private static HttpURLConnection mHttpConnection;

    private AofJPEGStream(InputStream main) {
        // The buffer size equals the mark limit and the scan limit in getBitmap, so reset() still
        // works after a full-length scan.
        super(new BufferedInputStream(main, 400100));
    }

    public void releaseStream(){
        if(mHttpConnection == null)
            return;
        mHttpConnection.disconnect();
        mHttpConnection = null;
    }

    /**
     * Returns null when url is null or when opening or connecting throws; the error is only
     * printed.
     */
    public static AofJPEGStream getStream(String url){
        AofJPEGStream retVal = null;
        try {
            if(mHttpConnection != null){
                mHttpConnection.disconnect();
            }
            if(url != null){
                URL tmp = new URL(url);
                mHttpConnection = (HttpURLConnection) tmp.openConnection(Proxy.NO_PROXY);
                mHttpConnection.setRequestProperty("User-Agent", "AOF LiveView");
                retVal = new  AofJPEGStream(mHttpConnection.getInputStream());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Properties.load accepts ':' as a key/value separator, so a line like "Content-Length: 5120"
     * parses. A missing header makes parseInt(null) throw NumberFormatException, which selects the
     * marker-scan fallback.
     */
    private int parseContentLength(byte[] headerBytes) {
        ByteArrayInputStream headerIn = new ByteArrayInputStream(headerBytes);
        Properties props = new Properties();
        int headerLen;
        try {
            props.load(headerIn);
            headerLen = Integer.parseInt(props.getProperty("Content-Length"));
        } catch (IOException e) {
            e.printStackTrace();
            headerLen = -1;
        } catch (NumberFormatException nfe) {
            // No usable Content-Length header: measure the frame up to its end-of-file marker instead
            headerLen = getSeqeunceInStream(this, AofConstants.END_OF_FILE);
            // The scan starts just after the header, at the image start, so offset plus marker
            // length is the frame length. The bytes it consumes are read again because getBitmap
            // resets to its mark afterwards.
            headerLen += AofConstants.END_OF_FILE.length;
        }

        return headerLen;

    }

    // Returns the offset of the first byte of the sequence in the stream, or -1 if it was not found
    private int getSeqeunceInStream(DataInputStream in, byte[] sequence) {
        int seqIndex = 0;
        byte c;
        int byteIndex = -1;
        int seqMatches = sequence.length;
        int skipAmount = 400100;

        // A bounded scan reads at most 400100 bytes and stops early on a read error, which leaves
        // the result at -1.
        for(int i=0; i < skipAmount; i++) {
            try {
                c = (byte) in.readUnsignedByte();
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            if(c == sequence[seqIndex]) {
                seqIndex++;

                if(seqIndex == seqMatches)
                {
                    // Converts the index of the last matched byte into the index of the first. For
                    // a 2-byte sequence completed at i = 5, the result is 4.
                    byteIndex = i - (seqMatches-1);
                    break;
                }
            }
            else
                seqIndex = 0;
        }

        return byteIndex;
    }

    public Bitmap getBitmap() {
        int frameStartIndex;
        int headerLen;
        byte[] frameBytes;
        Bitmap bm = null;

        try {

            int bytesAvailable = available();

            // mlastContentLength stays 0 until the first frame decodes, so the first call never
            // skips.
            if((mlastContentLength != 0) && (bytesAvailable > mlastContentLength))
            {
                int totalSkip = 0;
                while(bytesAvailable > mlastContentLength)
                {
                    bytesAvailable -= mlastContentLength;
                    totalSkip += mlastContentLength;
                }
                // Skip the buffered backlog but one frame length, then advance to the end of the
                // current jpeg image so that the following search for START_OF_IMAGE works.
                totalSkip -= mlastContentLength;
                if(totalSkip < 0) totalSkip = 0;
                skipBytes(totalSkip);
                getSeqeunceInStream(this, AofConstants.END_OF_FILE);
            }

            // The mark lets the header be read and parsed, then rewound, so the frame can be
            // re-read from a known offset.
            mark(400100);
            frameStartIndex = getSeqeunceInStream(this, AofConstants.START_OF_IMAGE);

            // Requires at least one header byte before the image marker: an offset of 0 or -1 (not
            // found) yields no bitmap.
            if(frameStartIndex > 0) {
                reset();

                byte[] headerBytes = new byte[frameStartIndex];
                readFully(headerBytes);
                headerLen = parseContentLength(headerBytes);

                if(headerLen > 0) {
                    reset();
                    frameBytes = new byte[headerLen];
                    skipBytes(frameStartIndex);
                    readFully(frameBytes);
                    mlastContentLength = SKIP_FRAME_LENGTH;
                    bm = BitmapFactory.decodeStream(new ByteArrayInputStream(frameBytes));
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        catch (java.lang.OutOfMemoryError err){
        }
        return bm;
    }
}
