/*
 * Exposes playback controls: setup, prepare, play, pause, resume, seek and stop. Every method body
 * in this class is empty or returns a fixed value, so calls take no action; durations come back as
 * 0, getHasAudio as true and readMJpegFrame as null.
 */
package com.ao.sdk.utility.streaming;

import android.graphics.Bitmap;

import java.io.DataInputStream;
import java.io.IOException;

public class MJpegPlayer {

    public void setup(String url) {
    }

    public void setup(String url, int mediaPort) {

    }

    public void prepare() {
    }

    public void startUpPlay(long pos) {

    }

    public void play(long pos) {
    }

    public void replay() {
    }

    public void pause() {
    }

    public void startUpPause() {
    }

    public void startUpPause(long pos) {
    }

    public void resume(long pos) {
    }

    public void playSeek(long pos) {
    }

    public void stopPlayback() {
    }

    public void stop() {
    }

    public void seekTo(long pos) {

    }

    public long getVideoDuration() {
        return 0;
    }

    /**
     * Both stream fields start as null and nothing in this class assigns them.
     */
    public DataInputStream mMjInStream = null;
    AoPbAudioInputStream mAudioInStream = null;


    public boolean getHasAudio() {
        return true;
    }

    public int getCurrentPlayerDuration() {

        return 0;
    }

    private void SendCmd(String buffer) {

    }

    public Bitmap readMJpegFrame() throws IOException {

        return null;

    }
}
