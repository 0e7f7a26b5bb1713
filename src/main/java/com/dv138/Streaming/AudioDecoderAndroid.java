/*
 * Decodes compressed audio packets with MediaCodec and plays the decoded PCM through a streaming
 * AudioTrack. start() must run first: it builds the track and codec, configures the codec for the
 * type, sample rate and one channel, and caches the codec's buffer arrays. Each read() call queues
 * at most one input packet and handles at most one output event, and stop() releases both the
 * codec and the track.
 */
package com.dv138.Streaming;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioDecoderAndroid implements IDecoder{

	private MediaCodec codec;
	private AudioTrack track;
	private MediaFormat format;
	
	private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	/**
	 * This is passed to the AudioTrack as its buffer size in bytes.
	 */
	private int bufferSizeInBytes = 1600;
	/**
	 * The codec format always uses this single channel, whatever channelConfig says.
	 */
	private int channelCount = 1;
	
	public static final String TYPE_AAC    = "audio/mp4a-latm";
	public static final String TYPE_PCM    = "audio/raw";
	public static final String TYPE_MP3    = "audio/mpeg";
	public static final String TYPE_AMR_N  = "audio/3gpp";
	public static final String TYPE_AMR_W  = "audio/amr-wb";
	public static final String TYPE_G711_A = "audio/g711-alaw";  //alaw
	public static final String TYPE_G711_M = "audio/g711-mlaw"; //ulaw
	public static final String TYPE_VORBIS = "audio/vorbis";
	
	private String type;
	
	private MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	
	private ByteBuffer [] inBuf;
	private ByteBuffer [] outBuf;
	private final long kTimeOutUs = 10000;

	/**
	 * It starts at 0, so the first packet's presentation time is its full timestamp.
	 */
	private long lastTimestamp;
	private int sampleRate;
	
	public AudioDecoderAndroid(String type,int sampleRate,int channelConfig) {
		this.type = type;
		this.sampleRate = sampleRate;
		this.channelConfig = channelConfig;
	}
	
	public void start() 
	{
		//set audio track for sound play
		this.track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,this.channelConfig,this.audioFormat,
				bufferSizeInBytes, AudioTrack.MODE_STREAM);

		try {
			codec = MediaCodec.createDecoderByType(this.type);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		format = MediaFormat.createAudioFormat(this.type, this.sampleRate, this.channelCount);
		codec.configure(format, null, null, 0);
		codec.start();
		
		inBuf = codec.getInputBuffers();
		outBuf = codec.getOutputBuffers();
		
	}

	public void stop() 
	{
		codec.release();
		track.release();
	}

	public void read(byte[] data, int size,long timestamp) 
	{
		// The wait lasts up to 10 ms, and if no input buffer is free the packet is not queued.
		int index = codec.dequeueInputBuffer(10000);
        if (index >=0 ) {
            ByteBuffer buffer = inBuf[index];
            buffer.clear();
            buffer.put(data);
			// The time passed is the gap since the previous packet; timestamps 1000 and then 1020
			// are queued as 1000 and 20.
			codec.queueInputBuffer(index, 0, size, timestamp - lastTimestamp, 0);
			lastTimestamp = timestamp;
        }

        // The wait lasts 1 ms, and because only one result is taken per call, decoded audio can
        // trail the input.
        index = codec.dequeueOutputBuffer(info, 1000);
        switch (index)
        {
        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                outBuf = codec.getOutputBuffers();
                break;
        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
           MediaFormat outputFormat = codec.getOutputFormat();
           this.track.setPlaybackRate(outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE));
           break;
        case MediaCodec.INFO_TRY_AGAIN_LATER:
        	break;
        default:
        	ByteBuffer outputBuffer = outBuf[index];
            // The decoded bytes are copied out before the buffer goes back to the codec, and
            // play() is called each time output arrives.
            byte[] temp = new byte[info.size];
            outputBuffer.get(temp);
            outputBuffer.clear();
            if(info.size > 0)
               this.track.write(temp,0,temp.length);
            this.track.play();
            codec.releaseOutputBuffer(index, false);
           break;
         }
		
	}

}
