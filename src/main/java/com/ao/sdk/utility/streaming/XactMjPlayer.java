/*
 * Plays back a recorded file by sending control queries over HTTP and reading MJPEG video through
 * XactMJpegVideoStream. setup splits the file URL into the server root, where transport commands
 * go, and the file path. prepare fetches the file's details into mDeviceInfo, takes the duration
 * and audio flag from them, and opens audio and video streams on the full file URL. Each transport
 * method becomes one GET through SendCmd, which spaces commands at least 100 ms apart. prepare
 * must run before frames or positions are read, and stopPlayback closes both streams.
 */
package com.ao.sdk.utility.streaming;

import android.graphics.Bitmap;
import android.util.Log;

import com.ao.sdk.AoCommon_device.AoSAXXMLFileListParser;
import com.ao.sdk.AoDeviceDscFile;
import com.ao.sdk.Dbug;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.Locale;

public class XactMjPlayer extends MJpegPlayer{

    private final String LOG_TAG = XactMjPlayer.class.getName();

    /**
     * Appended to the full file URL by prepare to open the video and audio streams.
     */
    String VIDEO_OPEN_TOKEN = "?cmd=open&type=video";
    String AUDIO_OPEN_TOKEN = "?cmd=open&type=audio";
    private final String PAUSE_TOKEN = "?cmd=pause";
    private final String RESUME_TOKEN = "?cmd=resume";
    private final String START_TOKEN = "?cmd=start";
    /**
     * seekTo and playSeek append the millisecond position unchanged after this time parameter.
     */
    private final String SEEK_TOKEN = "?cmd=seek&time=";
    private final String SEEK_PLAY_TOKEN = "?cmd=play&frame=";
    private final String STOP_TOKEN = "?cmd=stop";
    private final String INFO_TOKEN = "?cmd=getinfo";

    public XactMJpegVideoStream mInputStream = null;
    private final int MjFrameBuf = 400000;

    private String mFileURL;
    private long mTotalDuration = 0;

    /**
     * Minimum gap in milliseconds between commands, checked against cmdSendingTime, the time of
     * the last send, where 0 means none yet.
     */
    private final long cmdTimeInterval = 100;
    private long cmdSendingTime = 0;
    private final Object waitingSending = new Object();
    /**
     * Sent as dcfIdx with the getinfo query.
     */
    private int mDcfIndex = 0;
    /**
     * Filled by getDetailInfo; the source of both the duration and the audio flag.
     */
    private AoDeviceDscFile mDeviceInfo = new AoDeviceDscFile();

    /**
     * Server root with its trailing slash, and the path after it; both are set in setup, and
     * commands go to httpServer.
     */
    private String httpServer;
    private String filePath;


    public XactMjPlayer(){

    }

    @Override
    public void setup(String url, int index) {

        if (url == null)
            return;

        mFileURL = url;
        int pos = mFileURL.indexOf('/', 7);
        httpServer = mFileURL.substring(0, pos+1);
        filePath = mFileURL.substring(pos+1);
        // Resetting the last send time lets the first command for this file go out at once.
        cmdSendingTime = 0;
        mDcfIndex = index;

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
            mInputStream= null;

            XactMJpegVideoStream.Stop();
        }

    }

    /**
     * Sends one GET with a 5 s connect timeout and checks only the status code, logging it if not
     * 200. Failures are printed, and the send time is updated regardless, so a failed command
     * still delays the next one.
     */
    private void SendCmd(String strCMD) {
		/*
		 * make sure that the command would be sent only once within a specific
		 * time interval (defined by cmdTimeInterval)
		 */

        if (cmdSendingTime != 0) {
            long timeElapsed = System.currentTimeMillis() - cmdSendingTime;
            Dbug.i(LOG_TAG, "send command time differ: " + timeElapsed);

            // Example: a command sent 30 ms ago gives a wait of 70 ms; a negative gap from a clock
            // change skips the wait.
            if (0 <= timeElapsed && timeElapsed < cmdTimeInterval) {
                synchronized (waitingSending) {
                    try {
                        Dbug.i(LOG_TAG,
                                "waiting for a while to send next command: "
                                        + strCMD);
                        waitingSending.wait(cmdTimeInterval - timeElapsed);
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
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(5000);
            httpURLConnection.connect();

            Dbug.i(LOG_TAG, "in SendCmd() strCMD:" + strCMD);
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Dbug.d(LOG_TAG, "Http connection response is not OK : " + responseCode);
            }

        } catch (MalformedURLException e1) {

            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // A malformed URL leaves the connection null, and that case is only logged.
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

        String vidUrl = mFileURL + VIDEO_OPEN_TOKEN;
        String audUrl = mFileURL + AUDIO_OPEN_TOKEN ;

        getDetailInfo();
        // GetVideoDuration reads mDeviceInfo, so getDetailInfo must run first. The duration is in
        // seconds and is scaled below, e.g. 60 becomes 60000.
        mTotalDuration = GetVideoDuration();

        //conversion to millisecond
        mTotalDuration = mTotalDuration * 1000;

        Log.i(LOG_TAG, "Video playback create Audio input stream ");
        mAudioInStream = AoPbAudioInputStream.create(audUrl, 45000);


        Log.i(LOG_TAG, "Video playback create Video input stream ");
        mInputStream = XactMJpegVideoStream.create(vidUrl, this.MjFrameBuf);
        // Both fields hold the same stream, and stopPlayback clears both.
        mMjInStream = mInputStream;
    }

    @Override
    public void startUpPause() {
        Dbug.i(LOG_TAG, "startUpPause()");
        String url = httpServer + PAUSE_TOKEN;

        SendCmd(url);
    }


    @Override
    public void startUpPause(long msec) {
        Dbug.i(LOG_TAG, "startUpPause()");
        // A zero or negative position skips the seek and only pauses.
        if(0 < msec)
            seekTo(msec);

        String url = httpServer + PAUSE_TOKEN;

        SendCmd(url);
    }

    @Override
    public void pause() {
        Dbug.i(LOG_TAG, "pause()");
        String url = httpServer + PAUSE_TOKEN;

        SendCmd(url);
    }

    @Override
    public void resume(long msec) {
        Dbug.i(LOG_TAG, "resume()");
        // msec is not sent; only the resume command goes out.
        String url = httpServer + RESUME_TOKEN;

        SendCmd(url);
    }

    @Override
    public void startUpPlay(long msec) {
        Dbug.i(LOG_TAG, "startUpPlay()");
        // The 300 ms sleep comes before anything is sent. A positive msec seeks first, then start
        // is sent, and the throttle spaces the two by at least 100 ms.
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(0 < msec)
            seekTo(msec);
        String url = httpServer + START_TOKEN;

        SendCmd(url);
    }

    @Override
    public void play(long msec) {
        Dbug.i(LOG_TAG, "play()");

        // Forwards to resume only when prepare opened the video stream; msec has no effect.
        if (mInputStream != null) {
            resume(msec);

        } else {
            Log.e(LOG_TAG, "Video playback MJPEG stream NULL ");
        }

        Log.e(LOG_TAG, "Video playback start playing done");

    }

    @Override
    public void stop() {
        Dbug.i(LOG_TAG, "stop()");
        String url = httpServer + STOP_TOKEN;

        SendCmd(url);
    }

    @Override
    public void seekTo(long msec) {
        Dbug.i(LOG_TAG, "seekTo()");
        String url = httpServer + SEEK_TOKEN + msec;

        SendCmd(url);
    }

    @Override
    public void playSeek(long msec) {
        Dbug.i(LOG_TAG, "playSeek()");
        // Sends the same seek as seekTo, with no play command after it.
        String url = httpServer + SEEK_TOKEN + msec;

        SendCmd(url);
    }

    @Override
    public void replay() {
        // resume ignores its argument, so this sends the same resume command as any other resume
        // call.
        resume(0);

    }

    @Override
    public int getCurrentPlayerDuration() {
        // Needs a stream from prepare; returns the last frame time stamp divided by 45, cast to
        // int.
        return (int) mInputStream.getCurrentPosition();
    }

    private long GetVideoDuration() {

        return mDeviceInfo.getMovieDuration();
    }

    /**
     * Sends getinfo to the full file URL with the dcfIdx index, e.g. index 3 adds dcfIdx=3, and
     * lets the SAX parser fill mDeviceInfo. Locale.US keeps the digits ASCII. On failure
     * mDeviceInfo keeps what it held, and the error is only printed.
     */
    private void getDetailInfo() {
        URL url = null;
        HttpURLConnection httpURLConnection = null;

        String	strCMD = String.format(Locale.US, "%s?cmd=getinfo&dcfIdx=%d", mFileURL, mDcfIndex);
        try {
            // Open a HttpURLConnection
            url = new URL(strCMD);
            httpURLConnection = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);

            AoSAXXMLFileListParser.parseDetailInfoXML(httpURLConnection.getInputStream(), mDeviceInfo);
        } catch (MalformedURLException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    @Override
    public boolean getHasAudio(){
        // Meaningful only after prepare has run getDetailInfo.
        return mDeviceInfo.getHasAudio();
    }

    @Override
    public long getVideoDuration(){

        return mTotalDuration;
    }


    @Override
    public Bitmap readMJpegFrame() throws IOException {

        // Needs the video stream that prepare opened.
        return mInputStream.readMjpegFrame();
    }
}
