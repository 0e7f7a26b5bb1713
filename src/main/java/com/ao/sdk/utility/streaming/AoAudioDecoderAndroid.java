/*
 * Decodes compressed audio packets with a MediaCodec decoder and plays the decoded PCM through a
 * streaming AudioTrack. start() must run before read() or stop(), because it creates the track and
 * codec and caches the codec's buffer arrays; stop() releases both. Each read() call feeds in at
 * most one packet and drains at most one output buffer, so decoded sound can trail its input by
 * several calls.
 */
package com.ao.sdk.utility.streaming;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AoAudioDecoderAndroid implements AoIDecoder {

    public static final String TYPE_AAC = "audio/mp4a-latm";
    public static final String TYPE_AMR_N = "audio/3gpp"; // For narrow band
    public static final String TYPE_AMR_W = "audio/amr-wb"; // For wide band
    public static final String TYPE_G711_A = "audio/g711-alaw"; // G.711 a-law
    public static final String TYPE_G711_M = "audio/g711-mlaw"; // G.711 mu-law
    public static final String TYPE_MP3 = "audio/mpeg";
    public static final String TYPE_VORBIS = "audio/vorbis";
    public static final String TYPE_PCM = MediaFormat.MIMETYPE_AUDIO_RAW;

    private AudioTrack track;
    private MediaFormat format;
    private MediaCodec codec;
    private ByteBuffer[] inBuf, outBuf;
    private String type;
    /**
     * Only sampleRate and channelConfig come from the constructor; the codec format always uses
     * one channel, and the track always uses 16-bit PCM with a 1600-byte buffer.
     */
    private int sampleRate, channelConfig = AudioFormat.CHANNEL_OUT_MONO, audioFormat = AudioFormat.ENCODING_PCM_16BIT,
            bufferSizeInBytes = 1600, channelCount = 1;
    private MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private final long kTimeOutUs = 10000L;
    private long lastTimestamp;

    public AoAudioDecoderAndroid(String type, int rate, int channel) {
        this.type = type;
        this.sampleRate = rate;
        this.channelConfig = channel;
    }

    @Override
    public void start() {
        track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufferSizeInBytes,
                AudioTrack.MODE_STREAM);
        try {
            codec = MediaCodec.createDecoderByType(type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        format = MediaFormat.createAudioFormat(type, sampleRate, channelCount);
        codec.configure(format, null, null, 0);
        codec.start();
        inBuf = codec.getInputBuffers();
        outBuf = codec.getOutputBuffers();
    }

    @Override
    public void stop() {
        codec.release();
        track.release();
    }

    @Override
    public void read(byte[] data, int size, long timestamp) {
        // Waits up to 10 ms for a free input buffer; if none frees up, this packet is dropped and
        // lastTimestamp stays unchanged.
        int index = codec.dequeueInputBuffer(10000);
        if (index >= 0) {
            ByteBuffer buf = inBuf[index];
            buf.clear();
            // put copies the whole array, so data must fit in the buffer; size only tells the
            // codec how many bytes to read.
            buf.put(data);
            // presentation time is passed as the delta since the previous packet
            codec.queueInputBuffer(index, 0, size, timestamp - lastTimestamp, 0);
            lastTimestamp = timestamp;
        }
        // Waits only 1 ms for output; negative codes other than the two handled below are ignored.
        index = codec.dequeueOutputBuffer(info, 1000);
        if (index >= 0) {
            ByteBuffer buf = outBuf[index];
            // info.size, filled by the dequeue call, is the number of decoded bytes in this
            // buffer.
            byte[] arr = new byte[info.size];
            buf.get(arr);
            buf.clear();
            if (arr.length > 0) {
                track.write(arr, 0, arr.length);
            }
            track.play();
            codec.releaseOutputBuffer(index, false);
        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            MediaFormat outputFormat = codec.getOutputFormat();
            // Switches the track to the rate the decoder reports, for example 44100 Hz when the
            // stream's rate differs from the constructor's.
            track.setPlaybackRate(outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // Re-caches the output array after the codec replaces it; the input array is left as
            // it is.
            outBuf = codec.getOutputBuffers();
        }
    }

}
