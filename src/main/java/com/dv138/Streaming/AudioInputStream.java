/*
 * Parses framed audio from an HTTP response. Each part has a header that ends in CRLFCRLF, then a
 * 12-byte preamble of 8 skipped bytes and a 4-byte little-endian timestamp, then the payload.
 * getAudioFrame marks the stream, scans for the end of the header, reads the timestamp, resets,
 * reads the header bytes to parse Content-length, then resets again and skips past header and
 * preamble to read the payload. The connection is static and shared: create opens it once and
 * reuses it, and ErrorStop disconnects it and clears it.
 */
package com.dv138.Streaming;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class AudioInputStream extends DataInputStream {
	
	private static final String LOG_TAG = "AOF_AudioInputStream";
	private final byte[] SOI_MARKER = { (byte) 0xFF, (byte) 0xD8 };
	/**
	 * The end marker is scanned for only when the header gives no usable content length.
	 */
	private final byte[] EOF_MARKER = { (byte) 0xFF, (byte) 0xD9 };
	private static final int HEADER_MAX_LENGTH = 100;
    /**
     * This one limit bounds the header scan, the end-marker scan, the mark read limit and the
     * payload size.
     */
    private static int FRAME_MAX_LENGTH = 260000 + HEADER_MAX_LENGTH;
    private int mContentLength = -1;
    
    private static HttpURLConnection httpclient = null;
	/**
	 * The count of IO failures in a row; only the first 19 are logged, and a successful open
	 * resets it.
	 */
	private static int io_err_count = 0;
	
	private long mTimeStamp=-1;

    public AudioInputStream(final InputStream in) {
    	super(new BufferedInputStream(in));
    }
    
    public static void ErrorStop()
    {
		if(httpclient != null){
			httpclient.disconnect();
			httpclient = null;
		}
    }
    
    
	/**
	 * It returns null on any failure, after logging it.
	 */
	public static AudioInputStream create(final String url) {
		try {
			final URL audioUrl = new URL(url);
			if (httpclient == null) {
				httpclient = (HttpURLConnection) audioUrl.openConnection(Proxy.NO_PROXY);
				httpclient.setRequestProperty("User-Agent", "AOF LiveView");
				httpclient.setDefaultUseCaches(false);
				httpclient.setUseCaches(false);
				httpclient.setRequestMethod("GET");
				httpclient.setConnectTimeout(5000);
				httpclient.connect();
			}
			InputStream in = httpclient.getInputStream();
			io_err_count = 0;
			return new AudioInputStream(in);

		} 
		catch (IOException e) {
			io_err_count++;
			if(io_err_count < 20)
				Log.e(LOG_TAG, "Read Stream IO Error => " + e.toString());
		} 
		catch (Exception e2) {
			Log.e(LOG_TAG, "Read Stream Error => " + e2.toString());
		}
		return null;
    }
	
    /**
     * The number is taken from two characters after the colon up to the next CR, so
     * "Content-length: 332\r" gives 332. With neither spelling present the empty string makes
     * Integer.valueOf throw NumberFormatException, and the caller relies on that to fall back.
     */
    private int parseContentLength(final byte [] headerBytes,final int headerLength) throws IOException, NumberFormatException {
        final byte[] headerIn = headerBytes;
        int contentLength = -1;
        String header = new String(headerIn, 0, headerLength);
        int indexOfContentLength = header.indexOf("Content-length");
        if (indexOfContentLength == -1) {
        	indexOfContentLength = header.indexOf("content-length");
        }
        String strContentLength = "";
        if (indexOfContentLength != -1) {
        	String sub = header.substring(indexOfContentLength);
        	int idx = sub.indexOf(":");
        	sub = sub.substring(idx + 2);
        	idx = sub.indexOf("\r");
        	strContentLength = sub.substring(0, idx);
        }
        contentLength = Integer.valueOf(strContentLength);
        return contentLength;
    }

    /**
     * It returns the number of bytes consumed up to and including the match, so FF D9 found at
     * stream offsets 4 and 5 gives 6. If there is no match within FRAME_MAX_LENGTH bytes, it
     * returns -1.
     */
    private int getEndOfSeqeunce(final DataInputStream inputStream,
            final byte[] sequence) throws IOException {
        int end = FRAME_MAX_LENGTH;
        byte in;
        int matchedByte = 0;
        for (int i=0; i<end; i++) {
            in = (byte) inputStream.readUnsignedByte();
			
            if (in == sequence[matchedByte]) {
            	
                matchedByte++;
                if (matchedByte==sequence.length) {
                    return i+1;
                }
            } else {
                matchedByte = 0;
            }
        }
        return -1;
    }
	
    private int getStartOfSequence(final DataInputStream inputStream,
            final byte[] sequence) throws IOException {
        int end = getEndOfSeqeunce(inputStream, sequence);
        // A -1 from the end search passes through, and otherwise the length of the sequence is
        // subtracted.
        return (end < 0) ? (-1) : (end - sequence.length);
    }

	public byte[] getAudioFrame() throws IOException {
		mark(FRAME_MAX_LENGTH); // 将流标记在当前位置，readlimit参数表示该位置保持有效的字节数，如果超出这个数，该标记将失效。
        
        byte[] headerbytes = { (byte) 0x0D, (byte) 0x0A, (byte) 0x0D, (byte) 0x0A };
        int readCount = 0;
        int matchedByte = 0;
        for (int i = 0; i < FRAME_MAX_LENGTH; i++) {
            byte in = (byte) readUnsignedByte();
            readCount++;
            if (in == headerbytes[matchedByte]) {
                if (++matchedByte == headerbytes.length) {
                    break;
                }
            } else {
                matchedByte = 0;
            }
        }
        // the HTTP header is followed by a 12-byte preamble (8 bytes + 4-byte timestamp)
        int headerLen;
        // This is a not-found check: the terminator was not fully matched within the limit.
        if (matchedByte != headerbytes.length) {
            headerLen = -1;
        } else {
            // If the terminator ends after 80 bytes, the header length is 80 + 12 = 92.
            headerLen = readCount + 12;
        }
        if (headerLen <= 0) {
            Log.e("AAAA", "headerLen <= 0");
            return null;
        }
     		
    	 mTimeStamp = 0;
    	 byte []timebuff = new byte[4];
		//add time stamp
		 skipBytes(8);
		 readFully(timebuff);
		 // The bytes are joined low byte first, so 10 27 00 00 gives 10000, and 10000 / 45 = 222.
		 mTimeStamp = ((timebuff[3] << 24) |( ((0xff)&timebuff[2]) << 16) | ( ((0xff)&timebuff[1]) << 8) | (((0xff)&timebuff[0])));
		 mTimeStamp /= 45; //change to millisecond
		 Log.e(LOG_TAG,"Audio time stamp: " + mTimeStamp);
       // Going back to the mark lets the header and preamble be read again as one block for
       // parsing.
       reset();
        byte[] headerInBytes = new byte[headerLen];
        readFully(headerInBytes);
        
        try {
        	final int len = parseContentLength(headerInBytes, headerLen);
        	// The payload is read after the 12 preamble bytes, so Content-length 332 yields 320
        	// payload bytes.
        	mContentLength = len - 12;
        } catch (NumberFormatException e) {
        	Log.d(LOG_TAG, "+++++ Start parse content lenght by EOF ++++" + System.currentTimeMillis());
            // This count runs from the end of the header and includes both marker bytes.
            mContentLength = getEndOfSeqeunce(this, EOF_MARKER);
        }
        
        // The payload is read only if it is positive and within the mark limit; the stream is
        // reset to the mark again and headerLen bytes are skipped.
        if (mContentLength > 0 && mContentLength <= FRAME_MAX_LENGTH) {
        	reset();
        	byte[] frameBytes = new byte[mContentLength];
        	this.skipBytes(headerLen);
        	this.readFully(frameBytes);
        	return frameBytes; 
       
        } else {
            return null;
        }
    }
	
    /**
     * This returns the timestamp of the last parsed frame, and -1 before any frame.
     */
    public long getAudioTimeStamp() {
    	return mTimeStamp;
	}
}
