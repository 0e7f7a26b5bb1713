/*
 * Holds an AoMediaPlayer reference set through setVideoPlayer; every other method has an empty
 * body, so progress, duration, dialog, seek and stop calls on it have no effect.
 */
package com.ao.sdk.utility.streaming;

import com.ao.sdk.utility.AoMediaPlayer;

@SuppressWarnings("unused")
public class AoPlayerProgress {
    AoMediaPlayer videoPlayer = null;

    public void setVideoPlayer(AoMediaPlayer player) {
        videoPlayer = player;
    }

    public void showProgressDialog() {

    }

    public void hideProgressDialog() {

    }

    public void setCurrentDuration(Long currentDuration) {

    }

    public void setCurrentDuration(String currentDuration) {

    }

    public void setTotalDuration(String totalDuration) {

    }

    public void setProgress(int progress) {
    }

    public void seekFinish() {

    }

    public void sendStop() {

    }

}
