/*
 * Plays back a recorded file on a device whose URL host ends in .254. It does this by rewriting
 * that URL onto three ports: one for MJPEG video, one for audio and one for control commands.
 * setup stores the file URL, and prepare asks the command port for the duration, then opens the
 * audio and video streams. Each transport method (play, pause, seek, stop) becomes one throttled
 * HTTP GET on the command port. Frames and the current position come from the video stream that
 * prepare created, so prepare must run first, and stopPlayback closes both streams and their
 * static connections.
 */
package com.ao.sdk.utility.streaming;

import android.graphics.Bitmap;
import android.util.Log;

import com.ao.sdk.AoCommon_device.AoVDXMLParser;
import com.ao.sdk.Dbug;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public class PanaMjPlayer extends MJpegPlayer {

    private final String LOG_TAG = PanaMjPlayer.class.getName();

    /**
     * Ports spliced into the file URL by AddPortNumToURL, so commands, video and audio each reach
     * the device on their own port.
     */
    private final String CMD_PORT = "9178";
    private final String VIDEO_PORT = "9176";
    private final String AUDIO_PORT = "9177";

    /**
     * Query strings appended after the port; the seek and play variants get the caller's
     * millisecond position as their frame value.
     */
    private final String PAUSE_TOKEN = "?cmd=pause";
    private final String PLAY_TOKEN = "?cmd=play&frame=0";
    private final String SEEK_TOKEN = "?cmd=seek&frame=";
    private final String SEEK_PLAY_TOKEN = "?cmd=play&frame=";
    private final String STOP_TOKEN = "?cmd=stop";
    private final String INFO_TOKEN = "?cmd=getinfo";

    /**
     * Video stream created by prepare and also stored in the base-class mMjInStream; null before
     * prepare, after stopPlayback, or when opening failed.
     */
    public AoMJpegVideoStream mInputStream = null;
    private final int MjFrameBuf = 400000;

    private String mFileURL;
    /**
     * Length of the file in milliseconds, set by prepare; 0 until then or when the duration query
     * fails.
     */
    private long mTotalDuration = 0;

    /**
     * Minimum gap in milliseconds between two commands, checked against cmdSendingTime, the
     * wall-clock time of the last send, where 0 means none yet.
     */
    private final long cmdTimeInterval = 300;
    private long cmdSendingTime = 0;
    /**
     * Monitor used only for the timed wait inside SendDV138Cmd.
     */
    private final Object waitingSending = new Object();

    public PanaMjPlayer() {

    }

    @Override
    public void setup(String url, int index) {

        if (url == null)
            return;

        this.mFileURL = url;
        cmdSendingTime = 0;

    }

    @Override
    public void stopPlayback() {

        Log.d(LOG_TAG, "Start to close stream! ");

        if(mAudioInStream != null) {
            try {
                mAudioInStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mAudioInStream = null;

            AoPbAudioInputStream.ErrorStop();
        }

        if(mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMjInStream = null;
            mInputStream = null;

            AoMJpegVideoStream.Stop();
        }

    }

    /**
     * Sends one command as a GET, reads and discards the reply, then disconnects. Errors are only
     * printed, and the send time is recorded even when the request failed, so a failed command
     * still delays the next one.
     */
    private void SendDV138Cmd(String strCMD) {
        // make sure that the command would be sent only once within a specific
        // time interval (defined by cmdTimeInterval)

        if (cmdSendingTime != 0) {

            long timeElapsed = System.currentTimeMillis() - cmdSendingTime;

            Dbug.i(LOG_TAG, "send command time differ: " + timeElapsed);

            // Example: a command sent 120 ms ago gives a wait of 180 ms. A negative gap, as after
            // the system clock moves back, skips the wait.
            if (timeElapsed >= 0 && timeElapsed < cmdTimeInterval) {
                synchronized (waitingSending) {
                    try {
                        Dbug.i(LOG_TAG, "waiting for a while to send next command: " + strCMD);
                        // wait needs the monitor held, hence the synchronized block; an interrupt
                        // ends the wait early and the command is sent anyway.
                        waitingSending.wait(this.cmdTimeInterval - timeElapsed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        HttpURLConnection httpURLConnection = null;

        try {
            // Open a HttpURLConnection
            URL url = new URL(strCMD);
            httpURLConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
            // A malformed URL leaves the connection null, which skips the read and logs an error
            // below. A failed connect keeps the object, so the read is still tried and fails in
            // its own catch.
            httpURLConnection.connect();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        Dbug.i(LOG_TAG, "in SendDV138Cmd() strCMD:" + strCMD);

        if (httpURLConnection != null) {
            try {
                // The whole reply is read to end of stream and thrown away before disconnecting;
                // its content is never checked.
                InputStream is = httpURLConnection.getInputStream();
                byte buffer[] = new byte[4096];
                // Receive response from server.

                while (is.read(buffer) != -1) {
                }
                // close inputStream
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        } else {
            Log.e(LOG_TAG, "Video playback http connection NULL ");
        }

        cmdSendingTime = System.currentTimeMillis();

        Log.d(LOG_TAG, "Video playback send command completed : " + strCMD);
    }

    @Override
    public void prepare() {
        // Example: a URL ending in .254/a.MOV becomes .254:9176/a.MOV here. The duration is
        // queried before either stream is opened.
        String vidUrl = AddPortNumToURL(mFileURL, VIDEO_PORT, null);
        String audUrl = AddPortNumToURL(mFileURL, AUDIO_PORT, null);
        // GetVideoDuration returns seconds, so 95 becomes 95000 after the scaling below.
        mTotalDuration = GetVideoDuration();

        //conversion to millisecond
        mTotalDuration = mTotalDuration * 1000;

        Dbug.i(LOG_TAG, "Video playback create Audio input stream ");
        mAudioInStream = AoPbAudioInputStream.create(audUrl);

        Dbug.i(LOG_TAG, "Video playback create Video input stream ");
        mInputStream = AoMJpegVideoStream.create(vidUrl, this.MjFrameBuf);
        // Both fields hold the same stream object, and stopPlayback clears both.
        mMjInStream = mInputStream;
    }

    /**
     * Sends the same play-from-position command as resume, so the position change comes with a
     * play.
     */
    @Override
    public void playSeek(long msec) {
        Dbug.i(LOG_TAG, "playSeek()");

        String sendCommand = AddPortNumToURL(mFileURL, CMD_PORT, SEEK_PLAY_TOKEN + msec);

        SendDV138Cmd(sendCommand);
    }

    @Override
    public void resume(long msec) {
        Dbug.i(LOG_TAG, "resume()");

        String url = AddPortNumToURL(mFileURL, CMD_PORT, SEEK_PLAY_TOKEN + msec);

        SendDV138Cmd(url);

    }

    @Override
    public void startUpPause() {
        Dbug.i(LOG_TAG, "startUpPause()");
        pause();
    }

    @Override
    public void startUpPause(long msec) {
        Dbug.i(LOG_TAG, "startUpPause()");
        seekTo(msec);
    }

    @Override
    public void pause() {
        Dbug.i(LOG_TAG, "pause()");
        String url = AddPortNumToURL(mFileURL, CMD_PORT, PAUSE_TOKEN);

        SendDV138Cmd(url);
    }

    @Override
    public void startUpPlay(long msec) {
        seekTo(msec);
        play(msec);
    }

    @Override
    public void play(long msec) {
        // The sleep runs even when there is no stream, but the command is sent only if prepare
        // produced a video stream.
        String url = AddPortNumToURL(mFileURL, CMD_PORT, SEEK_PLAY_TOKEN + msec);

        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mInputStream != null) {

            SendDV138Cmd(url);

        } else {
            Log.e(LOG_TAG, "Video playback MJPEG stream NULL ");
        }

        Log.e(LOG_TAG, "Video playback start playing done");

    }

    @Override
    public void stop() {
        String url = AddPortNumToURL(mFileURL, CMD_PORT, STOP_TOKEN);

        SendDV138Cmd(url);
    }

    @Override
    public void seekTo(long msec) {

        String seekUrl = AddPortNumToURL(mFileURL, CMD_PORT, SEEK_TOKEN + msec);

        SendDV138Cmd(seekUrl);

    }

    @Override
    public void replay() {
        resume(0);

    }

    @Override
    public int getCurrentPlayerDuration() {
        return (int) mInputStream.getCurrentPosition();
    }

    /**
     * Inserts :port after the first .254 that is followed by '/', '?' or the end of the string,
     * then appends cmd, where null means nothing. Example: .254/a.MOV with CMD_PORT and
     * PAUSE_TOKEN gives .254:9178/a.MOV?cmd=pause. A URL with no such .254 is returned unchanged
     * apart from cmd.
     */
    private String AddPortNumToURL(String url, String port, String cmd) {
        if (cmd == null)
            cmd = "";
        return url.replaceFirst("\\.254(?=[/?]|$)", ".254:" + port) + cmd;
    }

    /**
     * Sends getinfo to the command port and lets AoVDXMLParser read the duration from the XML
     * reply; getInputStream opens the connection implicitly. Any URL or I/O failure returns 0.
     */
    private long GetVideoDuration() {
        long totaltime = 0;

        URL url = null;
        HttpURLConnection httpURLConnection = null;

        String strCMD = AddPortNumToURL(mFileURL, CMD_PORT, INFO_TOKEN);

        try {
            // Open a HttpURLConnection
            url = new URL(strCMD);
            httpURLConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);

            InputStream inputStream = httpURLConnection.getInputStream();
            totaltime = AoVDXMLParser.parseVDXML(inputStream);

            if (inputStream != null) {
                inputStream.close();
            }

            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }

        } catch (MalformedURLException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        }

        return totaltime;
    }

    @Override
    public long getVideoDuration() {

        return mTotalDuration;
    }

    @Override
    public Bitmap readMJpegFrame() throws IOException {

        return mInputStream.readMjpegFrame();
    }
}
