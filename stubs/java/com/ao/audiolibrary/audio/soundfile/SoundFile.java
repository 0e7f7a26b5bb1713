/*
 * Stand-in for the maker's audio library (com.ao.audiolibrary), which no registry serves: only
 * the members the project calls, written from their caller (AoVideoExtractorAddAudioTrack). It
 * decodes with Android's MediaExtractor and MediaCodec.
 */
package com.ao.audiolibrary.audio.soundfile;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A sound file decoded whole into 16-bit PCM, interleaved by channel.
 */
public class SoundFile {

    public interface ProgressListener {
        /**
         * fractionComplete runs from 0 to 1; returning false stops the decoding where it is.
         */
        boolean reportProgress(double fractionComplete);
    }

    public static class InvalidInputException extends Exception {
        public InvalidInputException(String message) {
            super(message);
        }
    }

    private static final int TIMEOUT_US = 10000;
    /** Empty output polls after the input ended before the decoder is given up, about 1 s. */
    private static final int MAX_IDLE_POLLS = 100;

    private long mFileSize = 0;
    private int mChannels = 0;
    private int mSampleRate = 0;
    /** Samples as decoded. */
    private short[] mSamples = new short[0];
    /** Samples at the volume last set by resetVolume. */
    private short[] mVolumeSamples = new short[0];

    private SoundFile() {
    }

    public static SoundFile create(String path, ProgressListener progressListener)
            throws IOException, InvalidInputException {
        File file = new File(path);
        if (!file.exists())
            throw new FileNotFoundException(path);
        SoundFile soundFile = new SoundFile();
        soundFile.readFile(file, progressListener);
        return soundFile;
    }

    public long getFileSizeBytes() {
        return mFileSize;
    }

    public int getChannels() {
        return mChannels;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * Length in microseconds.
     */
    public long getDuration() {
        if (mSampleRate == 0 || mChannels == 0)
            return 0;
        return (long) (mSamples.length / mChannels) * 1000000L / mSampleRate;
    }

    /**
     * Sets the volume to gainPercent of the decoded sound (100 keeps it), clamping to 16 bits.
     */
    public void resetVolume(int gainPercent) {
        float gain = gainPercent / 100.0f;
        mVolumeSamples = new short[mSamples.length];
        for (int i = 0; i < mSamples.length; i++) {
            int scaled = Math.round(mSamples[i] * gain);
            mVolumeSamples[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, scaled));
        }
    }

    /**
     * The samples at the set volume, little-endian, from position 0.
     */
    public ByteBuffer getDecodedBytes() {
        ByteBuffer bytes = ByteBuffer.allocate(mVolumeSamples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(mVolumeSamples);
        bytes.position(0);
        return bytes;
    }

    /**
     * The samples at the set volume, resampled by linear interpolation to sampleRate, still
     * interleaved by this file's channels.
     */
    public short[] getResampledShortArray(int sampleRate) {
        if (mChannels == 0 || mSampleRate == 0 || sampleRate == mSampleRate)
            return mVolumeSamples.clone();
        int frames = mVolumeSamples.length / mChannels;
        int outFrames = (int) ((long) frames * sampleRate / mSampleRate);
        short[] out = new short[outFrames * mChannels];
        double step = (double) mSampleRate / sampleRate;
        for (int f = 0; f < outFrames; f++) {
            double pos = f * step;
            int i0 = (int) pos;
            int i1 = Math.min(i0 + 1, frames - 1);
            double frac = pos - i0;
            for (int c = 0; c < mChannels; c++) {
                double s0 = mVolumeSamples[i0 * mChannels + c];
                double s1 = mVolumeSamples[i1 * mChannels + c];
                out[f * mChannels + c] = (short) Math.round(s0 + (s1 - s0) * frac);
            }
        }
        return out;
    }

    private void readFile(File file, ProgressListener progressListener) throws IOException, InvalidInputException {
        mFileSize = file.length();
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(file.getPath());
        MediaFormat format = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat trackFormat = extractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                format = trackFormat;
                break;
            }
        }
        if (format == null) {
            extractor.release();
            throw new InvalidInputException("No audio track in " + file);
        }
        mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;

        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        try {
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            int idlePolls = 0;
            while (true) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(inIndex), 0);
                        long timeUs = extractor.getSampleTime();
                        boolean stopped = size >= 0 && progressListener != null && durationUs > 0
                                && !progressListener.reportProgress(Math.min(1.0, (double) timeUs / durationUs));
                        if (size < 0 || stopped) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, timeUs, 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    idlePolls = 0;
                    ByteBuffer out = codec.getOutputBuffer(outIndex);
                    if (out != null && info.size > 0) {
                        byte[] chunk = new byte[info.size];
                        out.position(info.offset);
                        out.get(chunk, 0, info.size);
                        pcm.write(chunk, 0, chunk.length);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                        break;
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    mChannels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    mSampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                } else if (inputDone && ++idlePolls > MAX_IDLE_POLLS) {
                    break;
                }
            }
            codec.stop();
        } finally {
            codec.release();
            extractor.release();
        }
        if (progressListener != null)
            progressListener.reportProgress(1.0);

        byte[] bytes = pcm.toByteArray();
        mSamples = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(mSamples);
        resetVolume(100);
    }
}
