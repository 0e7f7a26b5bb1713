/*
 * Stand-in for the maker's audio library (com.ao.audiolibrary), which no registry serves: only
 * the member the project calls, written from its caller (AoVideoExtractorAddAudioTrack).
 */
package com.ao.audiolibrary.audio;

/**
 * Helpers on 16-bit little-endian PCM.
 */
public final class AoAudio {

    private AoAudio() {
    }

    /**
     * Scales every sample of pcm in place by gainPercent / 100 (100 leaves it as it is),
     * clamping to the 16-bit range.
     */
    public static void adjustVolume(byte[] pcm, int gainPercent) {
        if (pcm == null || gainPercent == 100)
            return;
        float gain = gainPercent / 100.0f;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            int sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            int scaled = Math.round(sample * gain);
            if (scaled > Short.MAX_VALUE)
                scaled = Short.MAX_VALUE;
            else if (scaled < Short.MIN_VALUE)
                scaled = Short.MIN_VALUE;
            pcm[i] = (byte) scaled;
            pcm[i + 1] = (byte) (scaled >> 8);
        }
    }
}
