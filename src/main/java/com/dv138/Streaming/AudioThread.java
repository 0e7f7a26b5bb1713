/*
 * Runs on its own thread, pulling frames from an AudioInputStream and passing each one with its
 * timestamp to a μ-law decoder at 16 kHz mono. The decoder is created and started when run begins,
 * and is stopped once stop() clears the running flag and the loop exits.
 */
package com.dv138.Streaming;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;

public class AudioThread implements Runnable {

	public static final int SAMPLE_8k 	= 8000;
	public static final int SAMPLE_11k  = 11025;
	public static final int SAMPLE_16k  = 16000;
    public static final int SAMPLE_22k  = 22050;
    public static final int SAMPLE_32k  = 32000;
    public static final int SAMPLE_44k  = 44100;
    public static final int SAMPLE_48k  = 48000;
	
	AudioInputStream mAudioSource;
	volatile boolean isRunning = false;
	Handler handler;
	int cmdCh;
	
	IDecoder decoder = null;

	public AudioThread(final  AudioInputStream in) {
    	mAudioSource = in;
	}

	@Override
	@SuppressLint("NewApi")
	public void run(){
	    // The thread asks for Android's urgent-audio priority so that playback keeps up.
	    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);  
		 Thread.currentThread().getName();
		// A missing source returns before the running flag or the decoder is set up.
		if(mAudioSource == null)
			return;
		Log.e("AAAA","AudioThread start");
		isRunning = true;
	    //get decoder
		decoder = new AudioDecoderAndroid("audio/g711-mlaw",16000,AudioFormat.CHANNEL_OUT_MONO);
		
		decoder.start();
		// Each loop reads one frame, and a null frame is skipped. isRunning is volatile, so
		// stop() is seen by this thread.
		while(isRunning)
		{
			byte []frame = null;
			try {
				// An IOException is only printed, and the loop tries the next frame.
				frame = mAudioSource.getAudioFrame();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(frame != null)
			{
				decoder.read(frame, frame.length, mAudioSource.getAudioTimeStamp());
			}
			
		}
		if(decoder != null)
		{
			decoder.stop();
			decoder = null;
		}
		
		Log.e("AAAA","AudioThread end");
	}
	
	/**
	 * This only clears the flag, so the thread ends after the current getAudioFrame call returns,
	 * and that call can block on the stream.
	 */
	public void stop()
	{
		isRunning = false;
	}

}
