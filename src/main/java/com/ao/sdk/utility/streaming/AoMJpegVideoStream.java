/*
 * Reads a multipart JPEG stream over HTTP and decodes one frame at a time into a Bitmap. create
 * opens a single static HttpURLConnection and wraps its input in a buffer sized to hold one frame
 * plus header. readMjpegFrame marks the stream, scans to the JPEG start marker to size the header,
 * and takes the frame length from a Content-length header or, failing that, by scanning to the end
 * marker. It then rewinds and reads a 4-byte timestamp and the frame bytes. The last timestamp is
 * kept in a static field that getCurrentPosition returns.
 */
package com.ao.sdk.utility.streaming;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

public class AoMJpegVideoStream
   extends DataInputStream
{
   private final static String LOG_TAG = "[NT9666x]" + AoMJpegVideoStream.class.getName();

   /**
    * Static and rewritten by each create, so it sets the scan limit and mark limit for all
    * instances.
    */
   private static int FRAME_MAX_LENGTH = 260100;
   private final static int HEADER_MAX_LENGTH = 100;
   private final byte[] SOI_MARKER = { (byte)0xFF, (byte)0xD8 };
   private final byte[] EOF_MARKER = { (byte)0xFF, (byte)0xD9 };
   private int mContentLength = -1;
   /**
    * One connection shared by all instances; create reuses it and Stop clears it.
    */
   private static HttpURLConnection httpclient = null;
   /**
    * Counts consecutive IO failures; only the first 19 are logged, and a successful open resets
    * it.
    */
   private static int io_err_count = 0;
   private static long mCurDuration = 0;
   /**
    * Raw bytes of the latest frame timestamp, read least significant byte first by byte2long.
    */
   private byte[] timeStamp = new byte[4];

   /**
    * Disconnects the shared connection so the next create opens a new one.
    */
   public static void Stop()
   {
      if (httpclient != null)
      {
         httpclient.disconnect();
         httpclient = null;
      }
   }

   /**
    * Create
    */
   public static AoMJpegVideoStream create( String url, int max_jpeg_frame_length)
   {
      AoMJpegVideoStream stream = null;
      // The buffer must hold a whole frame plus header so that mark and reset in readMjpegFrame
      // can rewind over it.
      FRAME_MAX_LENGTH = max_jpeg_frame_length + HEADER_MAX_LENGTH;//frame + header
      mCurDuration = 0;
      try
      {
         URL mediaUrl = new URL( url );
         // Connects only when no connection is open; otherwise the existing connection's input is
         // read.
         if(httpclient ==null)
         {
            httpclient =  (HttpURLConnection)mediaUrl.openConnection(Proxy.NO_PROXY);
            httpclient.setDefaultUseCaches(false);
            httpclient.setUseCaches(false);
            httpclient.setConnectTimeout(5000);
            httpclient.connect();
         }

         InputStream in = httpclient.getInputStream();
         io_err_count = 0;
         return new AoMJpegVideoStream(in);
      }
      catch (IOException e) {
         // An IO failure drops the connection so the next call reconnects; every failure path
         // returns null.
         Stop();
         io_err_count++;
         if(io_err_count < 20)
         {
            Log.e(LOG_TAG, "Read Stream IO Error => "+e.toString());
         }
      }
      catch (Exception e) {
        Log.e(LOG_TAG, "Read Stream Error => "+e.toString());
      }
      return stream;
   }

   /**
    * Constructor
    */
   public AoMJpegVideoStream( InputStream in ) {
      // The buffer size is read at construction, which is why create sets FRAME_MAX_LENGTH first.
      super( new BufferedInputStream( in, FRAME_MAX_LENGTH ) );
   }

   /**
    * get end of sequence 
    */
   private int getEndOfSeqeunce( DataInputStream in, byte[] sequence ) 
      throws IOException {
      // Returns how many bytes were consumed up to and including the sequence, or -1 after
      // FRAME_MAX_LENGTH bytes without it. For example, two bytes followed by FF D9 give 4.
      // readUnsignedByte throws EOFException when the stream ends.
      int seqIndex = 0;
      byte c;
      for( int i = 0; i < FRAME_MAX_LENGTH; i++ ) {
         c = (byte)in.readUnsignedByte();
         if( c == sequence[seqIndex] ) {
            seqIndex++;
            if( seqIndex == sequence.length ) return i + 1;
         } else seqIndex = 0;
      }
      return -1;
   }

   /**
    * get Start of sequence
    */
   private int getStartOfSequence( DataInputStream in, byte[] sequence ) 
      throws IOException {
      int end = getEndOfSeqeunce( in, sequence );
      // Converts to the count of bytes before the sequence: ten header bytes then FF D8 give an
      // end of 12 and a start of 10.
      return (end < 0) ? (-1) : (end - sequence.length);
   }

   /**
    * parse content lenght
    */
   private int parseContentLength( byte[] headerBytes, int length) 
      throws IOException, NumberFormatException {
      String header_str = new String( headerBytes, 0, length );

      int lenght_idx = header_str.indexOf("Content-length");
      if(lenght_idx == -1)
      {
    	  lenght_idx = header_str.indexOf("content-length");
      }
      
      if( lenght_idx != -1)
      {
         String subStr = header_str.substring(lenght_idx);
         // Skips the colon and one following character, then takes the value up to the carriage
         // return, so "Content-length: 5120\r" gives "5120". When neither spelling is present, the
         // empty string makes Integer.valueOf throw NumberFormatException, which the caller uses
         // as its signal to fall back.
         subStr = subStr.substring(subStr.indexOf(":") + 2);
         header_str = subStr.substring(0, subStr.indexOf("\r"));
      }
      else
      {
         header_str = "";
      }
      return Integer.valueOf( header_str );
   }

   /**
    * read mjpeg frame
    */
   public Bitmap readMjpegFrame() 
      throws IOException 
   {
      Bitmap frameBuffer = null;
      byte[] frameData = null;
      byte[] frameHeader = null;

      // The limit equals the buffer size, so reset can return here after scanning a full frame.
      mark( FRAME_MAX_LENGTH );

      int headerLen = getStartOfSequence( this, SOI_MARKER );
      // No marker within the limit, or a marker at offset 0 that leaves no room for a timestamp,
      // yields null.
      if(headerLen <= 0)
      {
    	  return frameBuffer;
      }
      
      reset();
      frameHeader = new byte [headerLen];
      readFully( frameHeader );
      
      try
      {
         mContentLength = parseContentLength( frameHeader, headerLen) - 12;
      }
      catch( NumberFormatException nfe)
      {
         Log.d( LOG_TAG,"+++++ Start parse content lenght by EOF ++++" + System.currentTimeMillis());
         // Fallback: after the header the stream sits at the start marker, so this counts the
         // bytes from the start marker through the end marker.
         mContentLength = getEndOfSeqeunce( this, EOF_MARKER);
      }
      
      // a 4-byte timestamp precedes the JPEG start marker
      if(mContentLength > 0 && mContentLength <= FRAME_MAX_LENGTH)
      {
         // Rewinds to the mark; skipping headerLen - 4 bytes lands on the timestamp, after which
         // the frame data begins at the start marker.
         reset();			
         frameData = new byte [ mContentLength ];
         skipBytes( headerLen - 4);
         readFully(timeStamp);
         readFully( frameData );
         mCurDuration =  byte2long(timeStamp,0) / 45;
         
         // decodeByteArray returns null for bytes it cannot decode, so the caller gets null then
         // too.
         frameBuffer = BitmapFactory.decodeByteArray(frameData, 0, frameData.length);
      }     
      return frameBuffer;
   }
   
   /**
    * Little-endian: bytes 01 02 00 00 give 0x0201, which is 513.
    */
   private long byte2long(byte[] bRefArr,int mShift)
   {
      long b0 = bRefArr[mShift+0] & 0xFF;
      long b1 = bRefArr[mShift+1] & 0xFF;
      long b2 = bRefArr[mShift+2] & 0xFF;
      long b3 = bRefArr[mShift+3] & 0xFF;
      return b0 | (b1 << 8) |  (b2 << 16) | (b3 << 24);
   }
   
   /**
    * get current position
    */
   public long getCurrentPosition()
   {
      // Static value, so every instance reports the timestamp of the most recent frame read by any
      // of them.
      return mCurDuration;
   }
}
