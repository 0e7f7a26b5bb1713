package com.ao.sdk.utility.VideoRecorder;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.widget.SeekBar;

import com.ao.audiolibrary.audio.AoAudio;
import com.ao.audiolibrary.audio.soundfile.SoundFile;
import com.ao.sdk.Dbug;
import com.ao.sdk.expanderview.AoExpanderView;
import com.ao.sdk.utility.streaming.AoPlayerProgress;
import com.ao.sdk.utility.streaming.AoStorageNewVersion;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.HashMap;

/**
 * State is touched by the caller's thread (setup, setters, stop), by the VideoStream thread
 * (decode loop and audio encoding) and by whatever thread invokes the expander callbacks; apart
 * from the volatile stop flag and the two lock objects, the fields are plain and rely on this call
 * order.
 */
public final class AoVideoExtractorAddAudioTrack
{
    private static final String LOG_TAG = AoVideoExtractorAddAudioTrack.class.getName();
    
    /**
     * Looper thread created by startExtract and quit by stopExtract or endOfExtract; its looper
     * must have been prepared before either quits it.
     */
    private VideoExtractThread mExtractThread = null;
    /**
     * The decode thread; startExtract creates one only while this is null, stopExtract joins it,
     * and both teardown paths clear it so a later start can create a fresh one.
     */
    private VideoStream mMovieStream = null;

    /**
     * Set only by setupView when both view and path are non-null; every delegating setter below
     * and the stream thread dereference it.
     */
    private AoRecorderView mAoRecorderView = null;
    private AoPlayerProgress mediaControlCallback = null;
    /**
     * Source duration in milliseconds, from the track's KEY_DURATION in microseconds divided by
     * 1000; used to cap the reported progress.
     */
    private long mTotalDuration = 0;
    /**
     * Playback progress in milliseconds: seeded by setupPlayInterval, updated per video sample and
     * per rendered frame, and forced to the interval end when the video output ends.
     */
    private int currentDuration = 0;
    /**
     * Timestamp in milliseconds of the last sample read after the video track ended, that is, of
     * the audio pass.
     */
    private int currentAudioDuration = 0;

    private String sourcePath = null;
    /**
     * Both interval bounds are microseconds on the source timeline; setupPlayInterval takes
     * milliseconds and multiplies by 1000.
     */
    private long extractStartTime = 0; // interval playback
    /**
     * Samples whose timestamp exceeds this value cause their track to be unselected, and the
     * second audio track is cut off against it.
     */
    private long extractEndTime = 5 * 1000 * 1000; // interval playback endTime default = 5s

    private int frameRate = 0;
    /**
     * Width and height come from the last video track found by getVideoInfo; setupView divides
     * them to get the view's aspect ratio.
     */
    private int frameHigh = 0;
    private int frameWidth = 0;

    /**
     * Cached by setupView and reused by setPlayerSurface, stopStream and run to walk all tracks
     * without asking the extractor again.
     */
    private int trackCount;
    /**
     * Shared by setupView, setPlayerSurface, startExtract and the stream thread; teardown releases
     * it and sets it to null, and onSurfaceCreated uses null as the signal to skip starting
     * playback.
     */
    private MediaExtractor mediaExtractor;
    /**
     * Format of the last video track seen by setPlayerSurface, which uses it to create and
     * configure the decoder.
     */
    private MediaFormat videoFormat = null;
    /**
     * Microseconds added to a frame's timestamp before it is truncated to milliseconds for
     * progress, so a frame a little short of a millisecond boundary reports the next value.
     */
    private int durationTolerance = 0;
    /**
     * Video decoder configured with the view's surface; each rendered output buffer is released to
     * that surface.
     */
    private MediaCodec decoder = null;
    /**
     * Holds the most recently dequeued decoder output info and is replaced on every pass;
     * getVideoExtractFrameTime reads it from other threads and it is null until the first dequeue.
     */
    private MediaCodec.BufferInfo videoInfo;

    /**
     * Set at the very end of VideoStream.run and when ExtractorStopThread finishes. stop() polls
     * this flag, so the flag must be set on every path that leaves run.
     */
    private volatile boolean extractorStopped = false;
    /**
     * Lock that orders the write of mIsRun in stopStream against the read of mIsRun when the
     * stream thread decides whether to render a frame.
     */
    private Object isRunning = new Object();

    /**
     * Set by addExtraAudio, and cleared by initAudioDecoder when the source has no audio/ track,
     * so all later extra-audio steps are then skipped.
     */
    private boolean hasExtraAudioTrack = false;
    /**
     * When true the extra audio is mixed into the first audio track; when false it gets its own
     * muxer track and is encoded by writeAudio2.
     */
    private boolean isMergeAudioTrack = true;
    /**
     * When set, encoder input for frames stamped under 2,000,000 µs (the first two seconds) is
     * queued without new samples copied into it, and PCM reading is rewound while such frames come
     * out of the encoder.
     */
    private boolean isPlaceCoverSetting = false;
    
    /**
     * Maps the logical keys audioTrack1Index (0) and audioTrack2Index (1) to the muxer track
     * indices returned by addMuxerTrack; every non-video source track is stored under key 0, so
     * with several the last one wins.
     */
    private HashMap<Integer, Integer> audioIndexMap;
    private int videoTrack;
    private int audioTrack1Index = 0;
    private int audioTrack2Index = 1;
    /**
     * Gains in percent, 100 meaning unchanged; with the default 180 the mix in mixAudio scales
     * source samples by 1.8 before halving.
     */
    private int mAudio1GainPercent = 180;
    private int mAudio2GainPercent = 180;
    /**
     * Microsecond position on the source timeline where the extra audio begins; mixAudio and
     * writeAudio2 offset it by extractStartTime.
     */
    private long mAudio2InsertTime = 0;

    /**
     * Decoded extra audio, filled by initAudio2 after the video loop; mixAudio reads its resampled
     * samples and run reads its decoded bytes.
     */
    private SoundFile audio2File;
    /**
     * Format of the first audio/ track in the extra file, read in setPlayerSurface; used for the
     * second muxer track and modified in place by initAudio2Encoder.
     */
    private MediaFormat audio2Format;
    /**
     * Default location of the extra audio file, built once at construction from external storage;
     * addExtraAudio replaces it.
     */
    private String audio2FilePath =
            Environment.getExternalStorageDirectory().toString() + "/PIXPRO_3D_VR360/" + ".Music" +
                    File.separator + "temp.aac";

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the class must be
     * built on a thread that has one, normally the main thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Reposts itself every 100 ms and does nothing else, so once posted it runs until
     * removeCallbacks is called by stopExtract, endOfExtract or removeRunnable.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, 100);
        }
    };

    private Context mContext;

    /**
     * Keeps the caller's callback as the target that mExpanderViewCallback forwards every event
     * to; the caller installs the wrapper returned by getExpanderCallback.
     */
    public AoVideoExtractorAddAudioTrack(Context context, AoExpanderView.IExpanderViewCallback callback)
    {
        parentExpanderCallback = callback;
        mContext = context;
    }

    public void setupPlayInterval(long startTime, long endTime){
        // Converts milliseconds to microseconds, e.g. setupPlayInterval(2000, 7000) gives
        // 2,000,000 to 7,000,000 µs, while currentDuration keeps the start in milliseconds (2000).
        extractStartTime = startTime * 1000;
        currentDuration = (int) startTime;
        extractEndTime = endTime * 1000;
        Log.d("TAG", "setupPlayInterval: " + startTime + ", " + endTime);
    }

    /**
     * audio1GainPercent: gain of the source audio track in percent
     * audio2GainPercent: gain of the extra audio track in percent
     * **/
    public void setVolume(int audio1GainPercent, int audio2GainPercent){
        // Both values are read only when audio is encoded after the video loop, so changes take
        // effect if made before playback reaches its end.
        mAudio1GainPercent = audio1GainPercent;
        mAudio2GainPercent = audio2GainPercent;
    }

    public void addExtraAudio(String audio2FilePath){
        // Must be called before the surface is created, because setPlayerSurface decides from this
        // flag whether to read the extra file's format and add its track.
        hasExtraAudioTrack = true;
        this.audio2FilePath = audio2FilePath;
    }

    public void setAudioStartTime(long audioInsertTime){
        // Compares against the interval start in microseconds, so setupPlayInterval should come
        // first; an earlier time is logged and the previous insert time is kept.
        if(audioInsertTime < extractStartTime){
            Dbug.e(LOG_TAG, "audioInsertTime < extractStartTime");
            return;
        } else {
            mAudio2InsertTime = audioInsertTime;
        }
    }

    public void setPlaceCover(boolean placeCover){
        isPlaceCoverSetting = placeCover;
    }

    public void setupView(AoRecorderView view, String path, AoPlayerProgress mediaControlCallback)
    {
        // The progress callback is stored even when the early return below leaves the extractor
        // unopened.
        this.mediaControlCallback = mediaControlCallback;
        // With a null view or path no extractor is created, so onSurfaceCreated later only
        // forwards the event and nothing plays.
        if(view == null || path == null)
            return;

        sourcePath = path;
        mAoRecorderView = view;

        File sourceFile = new File(sourcePath);
        // Before Android Q an unreadable file is only reported: the exception is thrown and caught
        // on the spot, and opening is still attempted below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !sourceFile.canRead()) {
            try {
                throw new FileNotFoundException("Unable to read " + sourceFile);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
        }
        mediaExtractor = new MediaExtractor();
        try {
            // From Android Q the file is located in MediaStore by its name alone and opened
            // through the content resolver; if no row matches, no data source is set on the
            // extractor.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Cursor returnCursor =
                        AoStorageNewVersion.quickLoadVideoFiles(mContext, sourceFile.getName());
                if (returnCursor != null && returnCursor.moveToFirst()) {
                    // The content URI is the external video collection plus the row's _ID value.
                    Uri rowUri = Uri.withAppendedPath(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, returnCursor.getString(returnCursor.getColumnIndex(MediaStore.Video.Media._ID)));
                    ParcelFileDescriptor pfd = mContext.getContentResolver().openFileDescriptor(rowUri, "r");
                    mediaExtractor.setDataSource(pfd.getFileDescriptor());
                    Log.d("TAG", "setupView: " + "User Define");
                }
            } else {
                mediaExtractor.setDataSource(sourcePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
            mediaExtractor.release();
            mediaExtractor = null;
            return;
        }

        trackCount = mediaExtractor.getTrackCount();

        getVideoInfo(mediaExtractor);
        // Aspect ratio as width over height, e.g. 3840 by 1920 gives 2.0.
        mAoRecorderView.aoSetFrontModeAspect((float)frameWidth / (float)frameHigh);
    }

    /**
     * Returns the index of the first video/ track, or -1 when there is none; it selects on the
     * field mediaExtractor rather than the argument, so the two are expected to be the same
     * object.
     */
    private int selectVideoTrack(MediaExtractor extractor)
    {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);

            if (mime.startsWith("video/")) {
                Dbug.d(LOG_TAG, "Extractor selected track " + i + " (" + mime + "): " + format);

                // select for playback
                mediaExtractor.selectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads width, height and duration from every video/ track in turn, so the last one wins; the
     * whole block is caught, so fields assigned before a throwing statement keep their new values.
     */
    private void getVideoInfo(MediaExtractor mediaExtractor){
        int numTracks = mediaExtractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = mediaExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);

            if (mime.startsWith("video/")) {
                try {
                    frameWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    frameHigh = format.getInteger(MediaFormat.KEY_HEIGHT);
                    // KEY_DURATION is in microseconds; for example 12,345,678 µs becomes 12,345
                    // ms.
                    mTotalDuration = format.getLong(MediaFormat.KEY_DURATION)/1000;
                    durationTolerance = 1000000 / frameRate / 5;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Selects the first track whose MIME type is not video/ on the field mediaExtractor and stops;
     * with no such track nothing is selected.
     */
    private void selectAudioTrack(MediaExtractor extractor){

        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);

            // pick the first non-video track
            if (!mime.startsWith("video/")) {
                Dbug.d(LOG_TAG, "Extractor selected track " + i + " (" + mime + "): " + format);

                // select for playback
                mediaExtractor.selectTrack(i);
                return;
            }
        }
    }

    /**
     * Counterpart of selectVideoTrack: unselects the first video/ track on the field
     * mediaExtractor and returns its index, or -1.
     */
    private int usSelectVideoTrack(MediaExtractor extractor)
    {
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);

            if (mime.startsWith("video/")) {
                Dbug.d(LOG_TAG, "Extractor selected track " + i + " (" + mime + "): " + format);

                mediaExtractor.unselectTrack(i);
                return i;
            }
        }
        return -1;
    }

    /**
     * Runs from onSurfaceCreated after setupView has opened the extractor; it must finish before
     * startExtract, which relies on videoTrack and the started decoder.
     */
    private void setPlayerSurface(SurfaceTexture surfaceTexture)
    {
        // Rebuilt on every call, so track indices from an earlier surface are dropped.
        audioIndexMap = new HashMap<>(trackCount);

        // retrieve source track index, video/audio
        for(int i = 0; i < trackCount; i++){
            // Every track that is not video/ is registered with the muxer right away, before any
            // sample is read.
            MediaFormat format = mediaExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            Log.d("TAG", "setPlayerSurface: mime = " + mime);
            if(mime.startsWith("video/")){
                videoTrack = i;
                videoFormat = format;
                Dbug.d(LOG_TAG, "Extractor selected track " + i + " (" + mime + "): " + format);
            } else {
                int audioIndex = mAoRecorderView.addMuxerTrack(format);
                audioIndexMap.put(audioTrack1Index, audioIndex);
            }
        }

        // The extra file is opened in a temporary extractor only to capture its first audio/
        // format; the extractor is released straight after, and with no audio track audio2Format
        // keeps its previous value.
        if(hasExtraAudioTrack) {
            // retrieve extra audio track 1st track
            try {
                MediaExtractor e_media = new MediaExtractor();
                e_media.setDataSource(audio2FilePath);
                int numTracks = e_media.getTrackCount();
                for (int j = 0; j < numTracks; j++) {
                    MediaFormat format_2 = e_media.getTrackFormat(j);
                    String mime_2 = format_2.getString(MediaFormat.KEY_MIME);
                    if (mime_2.startsWith("audio/")) {
                        e_media.selectTrack(j);
                        audio2Format = format_2;
                        break;
                    }
                }
                e_media.release();
            } catch (IOException e){
                e.printStackTrace();
            }

            // Merging adds no muxer track: the mix later goes into the source's track under key 0.
            if(isMergeAudioTrack){
                Dbug.d(LOG_TAG, "merge into one track.");
            } else {
                Dbug.d(LOG_TAG, "add extra audio track.");

                // Separate mode registers the extra format as a second muxer track under key 1,
                // which writeAudio2 writes to.
                int audioIndex2 = mAoRecorderView.addMuxerTrack(audio2Format);
                audioIndexMap.put(audioTrack2Index, audioIndex2);
            }
        }

        Surface surface = new Surface(surfaceTexture);
        // Create decoder
        String mime = videoFormat.getString(MediaFormat.KEY_MIME);
        try{
            // A creation failure is only logged and leaves decoder unchanged, so configure below
            // then runs on it as is.
            decoder = MediaCodec.createDecoderByType(mime);
        }catch (IOException e){
            e.printStackTrace();
        }
        // The decoder renders straight to the view's SurfaceTexture, so output buffers are
        // displayed by releasing them with render set to true.
        decoder.configure(videoFormat, surface, null, 0);
        decoder.start();
        // Only this local Surface wrapper is released once configure has handed it to the codec.
        surface.release();
    }

    private void frameFinished() {
        // Delegates to onFrameFinished, which wakes the stream thread waiting in awaitNewImage.
        onFrameFinished();
    }

    private void startExtract()
    {
        // Only the video track is read first; the non-video tracks are selected by the stream
        // thread once video input is exhausted.
        mediaExtractor.selectTrack(videoTrack);
        // SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before the start, e.g. a start of
        // 3.2 s with sync frames every second begins reading at 3.0 s, so a few frames before the
        // start get decoded.
        mediaExtractor.seekTo(extractStartTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

        // The looper thread is started before the stream thread; the stream thread does not post
        // to it.
        mExtractThread = new VideoExtractThread();
        mExtractThread.start();

        // Schedule a task for repeated execution
        mHandler.post(mUpdateTimeTask);
        Dbug.i(LOG_TAG, "playback progress bar timer posted");

        // A stream thread that is still set is left running instead of starting a second one on
        // the same extractor and decoder.
        if (mediaExtractor != null && mMovieStream == null) {
            mMovieStream = new VideoStream();
            mMovieStream.start();
        }
    }

    /**
     * Runs on ExtractorStopThread. The stream thread is stopped and joined before the extractor is
     * released, so run never reads from a released extractor.
     */
    private void stopExtract()
    {
        Dbug.d(LOG_TAG, "Stop track! ");

        Dbug.d(LOG_TAG, "Remove progress bar timer task! ");
        mHandler.removeCallbacks(mUpdateTimeTask);

        Dbug.d(LOG_TAG, "Stop streaming! ");
        if (mMovieStream != null) {
            // stopStream selects an audio track and clears mIsRun; join then waits until run has
            // finished its teardown and set extractorStopped.
            mMovieStream.stopStream();
            try {
                Dbug.d(LOG_TAG, "Waiting stream thread to finish! ");
                if (mMovieStream != null)
                    mMovieStream.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMovieStream = null;

        Dbug.d(LOG_TAG, "Start to close stream! ");
        // Released only after the join, and nulled so onSurfaceCreated and endOfExtract do not use
        // it again.
        if (mediaExtractor!= null) {
            mediaExtractor.release();
            mediaExtractor = null;
        }

        Dbug.d(LOG_TAG, "To quit extract thread looper! ");
        if (mExtractThread != null) {
            // Quitting ends Looper.loop, letting the looper thread finish.
            mExtractThread.mLooper.quit();
            mExtractThread = null;
        }

        Dbug.d(LOG_TAG, "End of stop extract! ");
	}

	/**
	 * Called from the stream thread when the decode loop ends without a stop request; the surface
	 * is destroyed first, then the timer, extractor and looper are shut down.
	 */
	private void endOfExtract()
    {
        Dbug.d(LOG_TAG, "End extract! ");
        mAoRecorderView.doSurfaceDestroyed();

        Dbug.d(LOG_TAG, "Remove progress bar timer task! ");
        mHandler.removeCallbacks(mUpdateTimeTask);

        Dbug.d(LOG_TAG, "Start to release extractor! ");

        if (mediaExtractor!= null){
            mediaExtractor.release();
            mediaExtractor = null;
        }

        // Clearing the stream reference allows a later startExtract to create a new stream thread;
        // the looper thread reference is kept.
        mMovieStream = null;

        Dbug.d(LOG_TAG, "To quit extract thread looper! ");
        if (mExtractThread.mLooper != null) {
            mExtractThread.mLooper.quit();
        }

        Dbug.d(LOG_TAG, "End of extract! ");
    }

    /**
     * Milliseconds, valid after setupView.
     */
    public long getVideoTotalDuration() {
        return mTotalDuration;
    }
    
    public void play(){

    }

    /**
     * Blocks the caller until VideoStream.run or the stop thread sets extractorStopped. It checks once per second, so
     * it returns up to about a second after the thread ends.
     */
    public void stop() {
        Dbug.i(LOG_TAG, "stop()...");
        // The teardown runs on its own thread while this one sleeps; extractorStopped is set by
        // whichever finishes, run or the stop thread.
        new ExtractorStopThread().start();
        while(!extractorStopped) {
            try {
                // Checks once a second; an interrupt is only logged and the wait goes on.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void playerStop(){
        // Calls pause and then blocks in stop until teardown has signalled.
        pause();
        stop();
    }

    public void seekTo(int pos){

    }
    public void startTrackingTouch(){

    }
    public void stopTrackingTouch(SeekBar bar){

    }
    public void progressChanged(SeekBar bar,int progess,boolean fromUser){

    }
    /**
     * Milliseconds on the source timeline, capped at the total duration while frames render.
     */
    public  int getCurrentPlayerDuration(){
        return currentDuration;
    }
    /**
     * Milliseconds; zero until samples are read after the video track has ended.
     */
    public int getCurrentAudioDuration(){
        return currentAudioDuration;
    }
    public int getFrameRate() { return frameRate; }
    
    public int getWidth() { return frameWidth; }

    public int getHigh() { return frameHigh; }

    public void setScale(float scale) {
        // Every view call below requires setupView to have stored a non-null view.
        mAoRecorderView.aoZoomTo(scale);
    }

    public void setMode(int Mode, boolean isDoubleCurve){
        mAoRecorderView.aoSetImageType(Mode, isDoubleCurve);
    }

    public void setEisMargin(float margin, float range) {
        mAoRecorderView.aoSetEIS(margin, range);
    }

    public void toShiftView(float OfX, float OfY) {
        mAoRecorderView.aoShiftViewPixels(OfX, OfY);
    }

    public void onMotionEvent(MotionEvent event) {
        mAoRecorderView.aoOnFingerTouch(event);
    }

    public void setViewPosition(float x, float y) {
        mAoRecorderView.aoSetViewPosition(x, y);
    }

    /**
     * One shared point object; setRoundInverseX hands back this same instance every time, and no
     * shown code changes it from (0, 0).
     */
    private PointF mPF = new PointF(0, 0);
    public PointF setRoundInverseX(boolean inverseX) {
        mAoRecorderView.aoSetViewMode(inverseX);
        return mPF;
    }

    public void removeRunnable() {
        // Stops the 100 ms self-reposting timer without touching playback.
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    private void ResumePlay(String seekTime) {

    }
    
    /**
     * A plain Looper thread: mLooper and extractThreadHandler are assigned on the new thread after
     * start returns, so they stay null until run has reached them.
     */
    private class VideoExtractThread extends Thread
    {
        Looper mLooper;
        Handler extractThreadHandler;

        @Override
        public void run()
        {
             Looper.prepare();
             mLooper = Looper.myLooper();

             extractThreadHandler = new Handler();

             // Blocks here until mLooper.quit is called from stopExtract or endOfExtract.
             Looper.loop();
        }
    }
    
    /**
     * Runs stopExtract off the caller's thread so stop can poll; the finally block sets the flag
     * even if teardown throws, so stop does not keep waiting.
     */
    private class ExtractorStopThread extends Thread{
        @Override
        public void run() {
            Dbug.i(LOG_TAG, "Extractor stop thread running...");
            
            try {
                stopExtract();
                mAoRecorderView.doSurfaceDestroyed();
            } finally {
                extractorStopped = true;
            }
        }
    } 

    // video stream thread
    private class VideoStream extends Thread
    {
        /**
         * Dequeue timeout in microseconds, 10,000 µs being 10 ms per attempt.
         */
        final int TIMEOUT_USEC = 10000;
        /**
         * Cleared by stopStream under isRunning, or by run itself when both input and output have
         * ended; the loop keeps going after that until audioTrackWritten is also true.
         */
        boolean mIsRun = true;
        /**
         * Becomes true once an audio sample has been handled, or when the source has only a video
         * track; the loop cannot exit while it is false.
         */
        boolean audioTrackWritten = false;
        /**
         * Set by stopStream; the encode loops check it, and run skips endOfExtract and the stop
         * callback when it is set.
         */
        boolean stoppingExtractor = false;

        ByteBuffer[] decoderInputBuffers = null;

        private MediaFormat audioDecodeFormat = null;
        private int mAudioChannels;
        private int mAudioSampleRate;
        private int mAudioBitrate;

        private MediaFormat audioEncodeFormat = null;
        private MediaCodec audioDecoder = null;
        private MediaCodec audioEncoder = null;
        private MediaFormat audio2EncodeFormat = null;
        private MediaCodec audio2Encoder = null;

        private int mAudio2Channels;
        private int mAudio2SampleRate;
        private int mAudio2Bitrate;
        private long mAudio2Duration;
        private long mAudio2FileLen;
        private long mAudio2NumSamples;

        /**
         * Source PCM from the audio decoder, appended through putDecodedAudio and later read from
         * position 0 by writeAudio1 or mixAudio.
         */
        private ByteBuffer mDecodeAudioSamples;
        private ByteBuffer mDecodeAudio2Samples;
        /**
         * Number of PCM bytes decoded, taken from the buffer's position after the loop; both
         * encode loops stop once they have read this many bytes.
         */
        private int mDecodedSamplesLen = 0;

        private ShortBuffer mDecodeAudioShortSamples;
        private ShortBuffer mDecodeAudio2ShortSamples;
        /**
         * The extra audio resampled to the source's sample rate, filled in mixAudio.
         */
        private short[] resampledAudio2ShortArray;
        
        long start_time = 0;
        
        void stopStream() 
        {
            stoppingExtractor = true;

            // ensure there is no deadlock waiting for audio track to be added
            if (!audioTrackWritten) {
                // Selecting the first non-video track lets the run loop, which continues while
                // audioTrackWritten is false, read an audio sample and so leave the loop.
                for(int i = 0; i < trackCount; i++){
                    // pick the first non-video track
                    MediaFormat format = mediaExtractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (!mime.startsWith("video/")) {
                        mediaExtractor.selectTrack(i);
                        break;
                    }
                }
            }

            // Taken under the same lock as the render decision, so a frame released after this
            // point is not drawn.
            synchronized (isRunning) {
                mIsRun = false;
            }
        }

        private void putDecodedAudio(byte[] bs, int len) {
            // Grows the buffer to the larger of double its capacity and exactly what is needed;
            // e.g. 100 bytes free in a 16 MiB buffer with a 4096-byte chunk gives a 32 MiB buffer
            // whose position continues where the old one stopped.
            if (mDecodeAudioSamples.remaining() < len) {
                ByteBuffer grown = ByteBuffer.allocate(Math.max(mDecodeAudioSamples.capacity() * 2,
                        mDecodeAudioSamples.position() + len));
                // flip makes the bytes written so far readable so put copies them into the new
                // buffer in order.
                mDecodeAudioSamples.flip();
                grown.put(mDecodeAudioSamples);
                mDecodeAudioSamples = grown;
            }
            mDecodeAudioSamples.put(bs, 0, len);
        }

        void initAudioDecoder()
        {
            // Init Audio Decoder
            try {
                // retrieve source audio format
                for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
                    // Uses the first audio/ track of the source as the format to decode.
                    MediaFormat format = mediaExtractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime.startsWith("audio/")) {
                        audioDecodeFormat = format;
                        break;
                    }
                }

                // Without a source audio track, clearing the flag makes run skip the encoder
                // set-up and all extra-audio work.
                if (audioDecodeFormat == null) {
                    Dbug.e(LOG_TAG, "source has no audio track, extra audio skipped");
                    hasExtraAudioTrack = false;
                    return;
                }

                mAudioChannels = audioDecodeFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                mAudioSampleRate = audioDecodeFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                // 64,000 bits per second per channel, e.g. 128,000 for stereo.
                mAudioBitrate = 64000 * mAudioChannels;

                Dbug.d(LOG_TAG, "audioDecodeFormat mChannels: " + mAudioChannels + ", mSampleRate: " +
                        mAudioSampleRate + ", mBitrate: " + mAudioBitrate);
                // An IOException is only logged, leaving audioDecoder null.
                audioDecoder = MediaCodec.createDecoderByType(audioDecodeFormat.getString(MediaFormat.KEY_MIME));
                audioDecoder.configure(audioDecodeFormat, null, null, 0);
                audioDecoder.start();
            } catch (IOException e){
                e.printStackTrace();
            }
        }

        void initAudioEncoder()
        {
            // Init Audio Encoder
            try{
                // The AAC encoder keeps the source's sample rate and channel count, so encoded
                // frames line up with the decoded PCM's timing.
                int audioBitrate = 64000 * mAudioChannels;

                audioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                MediaFormat newAudioEncodeFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, mAudioSampleRate, mAudioChannels);
                newAudioEncodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioBitrate);

                audioEncoder.configure(newAudioEncodeFormat, null, null,
                        MediaCodec.CONFIGURE_FLAG_ENCODE);
                audioEncoder.start();

                Dbug.d(LOG_TAG, "new audioEncoder format: " + newAudioEncodeFormat.toString());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Re-encodes the source's decoded PCM in 1024-sample frames into the first audio track;
         * used only in separate-track mode, after writeAudio2.
         */
        void writeAudio1()
        {
            ByteBuffer[] inputBuffers = audioEncoder.getInputBuffers();
            ByteBuffer[] outputBuffers = audioEncoder.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            // Audio Encode iteration
            int FRAME_SAMPLES = 1024;
            // Bytes per full encoder frame at 16 bits per sample, e.g. 2 channels × 1024 × 2 =
            // 4096 bytes.
            int maxBufferSize = mAudioChannels * FRAME_SAMPLES * 2;
            byte[] bufferAry = new byte[maxBufferSize];

            mDecodeAudioSamples.position(0);
            int frameIndex = 0;
            boolean outputDone = false;
            while (!stoppingExtractor || !outputDone) {
                // Holds one encoded AAC frame for the muxer; its size is 1024 bytes per channel.
                ByteBuffer byteBuf = ByteBuffer.allocate(FRAME_SAMPLES * mAudioChannels);

                int inputBufIndex = audioEncoder.dequeueInputBuffer(TIMEOUT_USEC);
                if(inputBufIndex>=0){
                    inputBuffers[inputBufIndex].clear();
                    // If the codec's input buffer cannot hold a whole frame, the iteration is
                    // skipped.
                    if(maxBufferSize > inputBuffers[inputBufIndex].remaining()) {
                        continue;
                    }

                    // Mono reads half a frame of PCM, 1024 bytes or 512 samples, because the copy
                    // below doubles each sample to fill 2048 bytes.
                    int length = maxBufferSize;
                    if(mAudioChannels == 1) {
                        length /= 2;
                    }

                    // At the tail, bytes from the remaining count up to length are zeroed and the
                    // rest is copied to the front; e.g. 1000 bytes left of 4096 leaves bytes 1000
                    // to 4095 as silence.
                    if(mDecodeAudioSamples.remaining() < length) {
                        for(int k=mDecodeAudioSamples.remaining(); k<length; k++)
                            bufferAry[k]=0;
                        mDecodeAudioSamples.get(bufferAry, 0, mDecodeAudioSamples.remaining());
                    } else {
                        mDecodeAudioSamples.get(bufferAry, 0, length);
                    }

                    // duplicate samples for mono channel
                    if(mAudioChannels == 1) {
                        // Works from the end so unread source bytes are never overwritten: the
                        // sample in bytes 1022 and 1023 is written to 2044 to 2047, twice.
                        for(int k = length-1; k >= 1; k -= 2) {
                            bufferAry[k*2+1] = bufferAry[k];
                            bufferAry[k*2] = bufferAry[k-1];
                            bufferAry[k*2-1] = bufferAry[k*2+1];
                            bufferAry[k*2-2] = bufferAry[k*2];
                        }
                    }

                    // The source gain is applied to the whole frame in place before it is queued.
                    AoAudio.adjustVolume(bufferAry, mAudio1GainPercent);
                    // Timestamp from the frame count at the source rate, e.g. at 44,100 Hz frame
                    // 10 gives 1024 × 10 × 1,000,000 / 44,100 ≈ 232,199 µs after truncation.
                    long presentationTimeUs = (long)((FRAME_SAMPLES) * (frameIndex) * 1000000.0 / (mAudioSampleRate));
                    frameIndex++;

                    // At 44,100 Hz frames 0 to 86 fall under 2,000,000 µs, so those 87 inputs are
                    // queued without new samples put into them.
                    if (isPlaceCoverSetting){
                        if (presentationTimeUs >= 2000000)
                            inputBuffers[inputBufIndex].put(bufferAry);
                    } else {
                        inputBuffers[inputBufIndex].put(bufferAry);
                    }

                    // The full frame size is always queued, since mono input has already been
                    // doubled to fill it.
                    audioEncoder.queueInputBuffer(inputBufIndex, 0, maxBufferSize, presentationTimeUs, 0);
                }

                int outputBufIndex = audioEncoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
                // Only non-empty outputs with non-negative timestamps reach the muxer; other
                // indices are not released in this branch.
                if (outputBufIndex >= 0 && info.size > 0 && info.presentationTimeUs >= 0) {
                    byte[] b_data;
                    if (info.size > 0) {
                        b_data = new byte[info.size];
                    } else {
                        b_data = null;
                    }
                    outputBuffers[outputBufIndex].get(b_data, 0, info.size);
                    outputBuffers[outputBufIndex].clear();

                    byteBuf.put(b_data, 0, info.size);
                    byteBuf.rewind();

                    // Without extra audio and cover, the timestamps are shifted to the source
                    // timeline by adding the interval start.
                    if (!hasExtraAudioTrack && !isPlaceCoverSetting) {
                        info.presentationTimeUs += extractStartTime;
                    } else if (isPlaceCoverSetting) {
                        // While encoded output is still under two seconds, PCM reading restarts
                        // from position 0.
                        if (info.presentationTimeUs < 2000000){
                            mDecodeAudioSamples.get(new byte[0], 0, 0);
                            mDecodeAudioSamples.position(0);
                        }
                        // With cover set, the interval start is added only when it is non-zero.
                        if (extractStartTime != 0)
                            info.presentationTimeUs += extractStartTime;
                    }

                    // write encodedData to muxer(need to adjust presentationTimeUs and write to muxer)
                    mAoRecorderView.writeAudioTrack(audioIndexMap.get(audioTrack1Index), byteBuf, info);

                    // Output is returned to the encoder only after the muxer write has copied from
                    // byteBuf.
                    audioEncoder.releaseOutputBuffer(outputBufIndex, false);
                    outputDone = true;
                } else if(outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = audioEncoder.getOutputBuffers();
                }

                // No end-of-stream input is queued here, so reading all decoded bytes is what
                // normally ends the loop.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                        || mDecodeAudioSamples.position() >= mDecodedSamplesLen) {
                    Dbug.d(LOG_TAG, " We got all the encoded data from the encoder.");
                    break;
                }
            }

            // Release the encoder
            audioEncoder.stop();
            // The encoder is released and nulled, so writeAudio1 and mixAudio cannot both run for
            // one playback; run calls only one of them.
            audioEncoder.release();
            audioEncoder = null;
        }

        /**
         * Decodes the extra file into a SoundFile whose listener returns true on every report; on
         * failure the error is only logged and the fields below are not set.
         */
        void initAudio2()
        {
            // Init Audio 2
            SoundFile.ProgressListener listener =
                    new SoundFile.ProgressListener() {
                        @Override
                        public boolean reportProgress(double fractionComplete) {
                            return true;
                        }
                    };

            try{
                audio2File = SoundFile.create(audio2FilePath, listener);
            } catch (IOException | SoundFile.InvalidInputException e){
                e.printStackTrace();
            }

            if(audio2File != null) {
                mAudio2FileLen = audio2File.getFileSizeBytes();
                mAudio2Channels = audio2File.getChannels();
                mAudio2SampleRate = audio2File.getSampleRate();
                mAudio2Duration = audio2File.getDuration();
                Dbug.d(LOG_TAG, "Audio Track 2 fileLen: " + mAudio2FileLen + ", mChannels: " +
                        mAudio2Channels + ", mSampleRate: " + mAudio2SampleRate + ", mDuration: " + mAudio2Duration);
            }
        }

        void initAudio2Encoder()
        {
            // Init Audio 2 Encoder
            try{
                // Reuses the MediaFormat object from setPlayerSurface and edits it in place, so
                // audio2Format itself carries the AAC MIME type and new bitrate afterwards.
                audio2EncodeFormat = audio2Format;

                // 64,000 bits per second per channel, as for the source encoder.
                mAudio2Bitrate = 64000 * mAudio2Channels;

                audio2EncodeFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
                audio2EncodeFormat.setInteger(MediaFormat.KEY_BIT_RATE, mAudio2Bitrate);
                audio2EncodeFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

                audio2Encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
                audio2Encoder.configure(audio2EncodeFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                audio2Encoder.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Encodes the decoded extra audio from its first byte into the second muxer track,
         * stopping once a frame would land past the interval end.
         */
        void writeAudio2()
        {
            float startTimeSec = 0;
            // mAudio2Duration is treated as microseconds here and turned into seconds.
            float endTimeSec = mAudio2Duration / 1E6f;
            int startSample = (int) ((startTimeSec) * mAudio2SampleRate);
            // With the start fixed at zero the byte offset is always 0, so encoding begins at the
            // first decoded byte.
            int startOffset = startSample * 2 * mAudio2Channels;

            ByteBuffer[] inputBuffers = audio2Encoder.getInputBuffers();
            ByteBuffer[] outputBuffers = audio2Encoder.getOutputBuffers();

            int audio2MaxBufferSize = mAudio2Channels * 1024 * 2;
            int FRAME_SURPLUS = 2 * 1024;
            byte[] audio2BufferAry = new byte[audio2MaxBufferSize]; // Buffer length

            mDecodeAudio2Samples.position(startOffset);
            // Counts per-channel samples still to queue, plus 2048 spare; e.g. 10 s at 44,100 Hz
            // gives 441,000 + 2048 = 443,048.
            int remainingBlocks = (int) ((endTimeSec - startTimeSec) * mAudio2SampleRate);
            remainingBlocks += FRAME_SURPLUS;

            int samplesPerFrame = 1024;
            int bufferSizePerChunk = samplesPerFrame * mAudio2Channels;

            // Sized for the output frames: 443,048 / 1024 = 432, plus 1 is 433, plus 1 more for
            // the remainder gives 434 slots.
            int MAX_SECOND = (remainingBlocks / samplesPerFrame) + 1;

            if((remainingBlocks % samplesPerFrame) != 0)
                MAX_SECOND += 1;

            int[] frameSizeArray = new int[MAX_SECOND]; // valid data frame size array

            int index = 0;
            int frameSizeIndex = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            while (!stoppingExtractor || !outputDone) {

                // A 100 µs timeout keeps this loop polling rapidly between input and output.
                int inputBufIndex = audio2Encoder.dequeueInputBuffer(100);
                if (!inputDone && inputBufIndex >= 0) {
                    // Once the sample budget is spent, an empty end-of-stream input is queued once
                    // with timestamp -1.
                    if (remainingBlocks <= 0) {
                        audio2Encoder.queueInputBuffer(inputBufIndex, 0, 0, -1,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        inputBuffers[inputBufIndex].clear();

                        if(audio2MaxBufferSize > inputBuffers[inputBufIndex].remaining()) {
                            continue;
                        }

                        int length = audio2MaxBufferSize;
                        if(mAudio2Channels == 1) {
                            length /= 2;
                        }

                        // Same tail handling as writeAudio1: missing bytes at the end become
                        // zeros.
                        if(mDecodeAudio2Samples.remaining() < length) {
                            for(int k=mDecodeAudio2Samples.remaining(); k<length; k++)
                                audio2BufferAry[k]=0;
                            mDecodeAudio2Samples.get(audio2BufferAry, 0, mDecodeAudio2Samples.remaining());
                        } else {
                            mDecodeAudio2Samples.get(audio2BufferAry, 0, length);
                        }

                        // duplicate samples for mono channel
                        if(mAudio2Channels == 1) {
                            // Same backwards doubling as writeAudio1, turning 1024 mono bytes into
                            // a full 2048-byte frame.
                            for(int k = length-1; k >= 1; k -= 2) {
                                audio2BufferAry[k*2+1] = audio2BufferAry[k];
                                audio2BufferAry[k*2] = audio2BufferAry[k-1];
                                audio2BufferAry[k*2-1] = audio2BufferAry[k*2+1];
                                audio2BufferAry[k*2-2] = audio2BufferAry[k*2];
                            }
                        }

                        // Each queued frame consumes 1024 per-channel samples of the budget,
                        // whatever the channel count.
                        remainingBlocks -= 1024;
                        inputBuffers[inputBufIndex].put(audio2BufferAry);

                        // Timestamps start at zero on the extra file's own timeline and are
                        // shifted only when written.
                        long presentationTimeUs = (long)((samplesPerFrame) * (index) * 1000000.0 / (mAudio2SampleRate));

                        audio2Encoder.queueInputBuffer(inputBufIndex, 0, audio2MaxBufferSize, presentationTimeUs, 0);

                        index++;
                    }
                }

                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                int outputBufIndex = audio2Encoder.dequeueOutputBuffer(bufferInfo, 100);
                
                // Only non-empty outputs with non-negative timestamps are recorded, sized and
                // written.
                if (outputBufIndex >= 0 && bufferInfo.size > 0 && bufferInfo.presentationTimeUs >= 0) {
                    // Records the sizes of at most MAX_SECOND outputs so the array index stays in
                    // range.
                    if (frameSizeIndex < MAX_SECOND) {
                        frameSizeArray[frameSizeIndex] = bufferInfo.size;
                        frameSizeIndex++;
                    }
                    byte[] b_data = new byte[bufferInfo.size];
                    ByteBuffer byteBuf = ByteBuffer.allocate(bufferSizePerChunk);
                    
                    outputBuffers[outputBufIndex].get(b_data, 0, bufferInfo.size);
                    outputBuffers[outputBufIndex].clear();
                    // The output buffer is released right after copying, before the window check,
                    // so the break below still returns it to the encoder.
                    audio2Encoder.releaseOutputBuffer(outputBufIndex, false);

                    // write encodedData to muxer(need to adjust presentationTimeUs and write to muxer)
                    if( (bufferInfo.presentationTimeUs >= extractEndTime - extractStartTime) ||
                            (bufferInfo.presentationTimeUs + mAudio2InsertTime) >= extractEndTime) {
                        // Stops at the first frame past the window, either past the interval
                        // length or past the end once shifted by the insert time; e.g. start 0,
                        // end 5,000,000 and insert 1,000,000 stop at the first frame at or after
                        // 4,000,000 µs.
                        Dbug.d(LOG_TAG, "stop audio2");
                        break;
                    }

                    byteBuf.put(b_data, 0, bufferInfo.size);
                    byteBuf.rewind();

                    // Moves the frame onto the output timeline; e.g. start 2,000,000 and insert
                    // 3,000,000 place a frame stamped 0 at 1,000,000 µs.
                    bufferInfo.presentationTimeUs += (mAudio2InsertTime - extractStartTime);

                    mAoRecorderView.writeAudioTrack(audioIndexMap.get(audioTrack2Index), byteBuf, bufferInfo);
                    outputDone = true;
                } else if(outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = audio2Encoder.getOutputBuffers();
                }
                
                // An end-of-stream output, after the queued end-of-stream input, also ends the
                // loop.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }

            // Release the encoder
            audio2Encoder.stop();
            audio2Encoder.release();
            audio2Encoder = null;
        }

        /**
         * Merge mode: mixes the source PCM with the resampled extra audio sample by sample, clamps
         * to 16 bits, and re-encodes the result into the first audio track.
         */
        void mixAudio()
        {
            mDecodeAudioSamples.rewind();
            // The decoded PCM is read as little-endian 16-bit samples, interleaved by channel.
            mDecodeAudioSamples.order(ByteOrder.LITTLE_ENDIAN);
            mDecodeAudioShortSamples = mDecodeAudioSamples.asShortBuffer();

            // Resampling to the source rate lets one index walk both arrays at the same speed.
            resampledAudio2ShortArray = audio2File.getResampledShortArray(mAudioSampleRate);
            // Two bytes per sample, e.g. 352,800 bytes give 176,400 shorts.
            int audio1ShortLen = mDecodedSamplesLen/2;
            short[] audio1ShortArray = new short[audio1ShortLen];

            mDecodeAudioShortSamples.rewind();
            mDecodeAudioShortSamples.get(audio1ShortArray, 0, audio1ShortLen);

            ByteBuffer audioBuffer = ByteBuffer.allocate(audio1ShortLen * 2);
            float audio1Gain = mAudio1GainPercent / 100.0F;
            // The offset counts interleaved shorts and keeps whole seconds only, e.g. insert 3.7 s
            // and start 1.0 s give 2 s × 44,100 × 2 channels = 176,400.
            int insertStartIndex = (int)((mAudio2InsertTime - extractStartTime)/1000000) * mAudioSampleRate * mAudioChannels;
            audioBuffer.order(ByteOrder.LITTLE_ENDIAN);
            for (int indx = 0; indx < audio1ShortLen; indx++) {
                float s0 = audio1ShortArray[indx];
                float s1;
                // Outside the extra audio's span the second input is silence, so source samples
                // pass through scaled by gain and halved.
                if(indx >= insertStartIndex && indx < insertStartIndex + resampledAudio2ShortArray.length){
                    s1 = resampledAudio2ShortArray[indx - insertStartIndex];
                } else {
                    s1 = 0;
                }
                // Averages the gained source with the extra sample, e.g. 1000 × 1.8 × 0.5 + 2000 ×
                // 0.5 = 1900; with 30000 and 20000 the sum 37,000 is clamped below to 32,767.
                int sM = Math.round(s0 * audio1Gain * 0.5F + s1 * 0.5F);
                int samp;
                // Clamps to the 16-bit range; exactly Short.MAX_VALUE falls to the else branch and
                // gives the same value.
                if (sM < Short.MAX_VALUE) {
                    // Mix values down represent by short
                    if (sM <= Short.MIN_VALUE) {
                        samp = Short.MIN_VALUE; // capping it
                    } else {
                        samp = sM;
                    }
                } else { // if mix value > Short.MAX_VALUE, put in max value
                    samp = Short.MAX_VALUE;
                }
                audioBuffer.putShort((short) samp);
            }
            // Rewound so the encode loop reads the mix from its start.
            audioBuffer.rewind();

            ByteBuffer[] inputBuffers = audioEncoder.getInputBuffers();
            ByteBuffer[] outputBuffers = audioEncoder.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

            // Audio Encode iteration
            int FRAME_SAMPLES = 1024;
            // Bytes per full encoder frame, as in writeAudio1.
            int maxBufferSize = mAudioChannels * FRAME_SAMPLES * 2;
            byte[] bufferAry = new byte[maxBufferSize];

            audioBuffer.position(0);
            int frameIndex = 0;
            boolean outputDone = false;
            // Runs while no stop is requested, or once any output has been written; the break at
            // the bottom is what ends it after that.
            while (!stoppingExtractor || outputDone) {
                ByteBuffer byteBuf = ByteBuffer.allocate(FRAME_SAMPLES * mAudioChannels);

                int inputBufIndex = audioEncoder.dequeueInputBuffer(TIMEOUT_USEC);
                if(inputBufIndex>=0){
                    inputBuffers[inputBufIndex].clear();
                    if(maxBufferSize > inputBuffers[inputBufIndex].remaining()) {
                        continue;
                    }

                    int length = maxBufferSize;
                    if(mAudioChannels == 1) {
                        length /= 2;
                    }

                    // Zero-pads the final partial frame exactly as writeAudio1 does.
                    if(audioBuffer.remaining() < length) {
                        for(int k=audioBuffer.remaining(); k<length; k++)
                            bufferAry[k]=0;
                        audioBuffer.get(bufferAry, 0, audioBuffer.remaining());
                    } else {
                        audioBuffer.get(bufferAry, 0, length);
                    }

                    // duplicate samples for mono channel
                    if(mAudioChannels == 1) {
                        // Same backwards doubling as writeAudio1 for mono sources.
                        for(int k = length-1; k >= 1; k -= 2) {
                            bufferAry[k*2+1] = bufferAry[k];
                            bufferAry[k*2] = bufferAry[k-1];
                            bufferAry[k*2-1] = bufferAry[k*2+1];
                            bufferAry[k*2-2] = bufferAry[k*2];
                        }
                    }

                    // The source gain is applied to the mixed frame here as well as inside the mix
                    // above.
                    AoAudio.adjustVolume(bufferAry, mAudio1GainPercent);
                    // Timestamps count frames at the source rate from zero, as in writeAudio1.
                    long presentationTimeUs = (long)((FRAME_SAMPLES) * (frameIndex) * 1000000.0 / (mAudioSampleRate));
                    frameIndex++;

                    if (isPlaceCoverSetting){
                        if (presentationTimeUs >= 2000000)
                            inputBuffers[inputBufIndex].put(bufferAry);
                    } else {
                        inputBuffers[inputBufIndex].put(bufferAry);
                    }

                    audioEncoder.queueInputBuffer(inputBufIndex, 0, maxBufferSize, presentationTimeUs, 0);
                }

                int outputBufIndex = audioEncoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
                if (outputBufIndex >= 0 && info.size > 0 && info.presentationTimeUs >= 0) {
                    byte[] b_data;
                    if (info.size > 0) {
                        b_data = new byte[info.size];
                    } else {
                        b_data = null;
                    }
                    outputBuffers[outputBufIndex].get(b_data, 0, info.size);
                    outputBuffers[outputBufIndex].clear();

                    byteBuf.put(b_data, 0, info.size);
                    byteBuf.rewind();

                    // With cover set, PCM reading restarts at 0 while encoded output is still
                    // under two seconds.
                    if (isPlaceCoverSetting && info.presentationTimeUs < 2000000){
                        audioBuffer.get(new byte[0], 0, 0);
                        audioBuffer.position(0);
                    }
                    // Unlike writeAudio1, the interval start is always added, placing the mixed
                    // track on the source timeline.
                    info.presentationTimeUs += extractStartTime;

                    // write encodedData to muxer(need to adjust presentationTimeUs and write to muxer)
                    mAoRecorderView.writeAudioTrack(audioIndexMap.get(audioTrack1Index), byteBuf, info);

                    audioEncoder.releaseOutputBuffer(outputBufIndex, false);
                    outputDone = true;
                } else if(outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers = audioEncoder.getOutputBuffers();
                }

                // The mix is as long as the decoded PCM, so reading mDecodedSamplesLen bytes ends
                // the loop when no end-of-stream output comes first.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0
                        || audioBuffer.position() >= mDecodedSamplesLen) {
                    Dbug.d(LOG_TAG, " We got all the encoded data from the encoder.");
                    break;
                }
            }

            // Release the encoder
            audioEncoder.stop();
            // Released and nulled as in writeAudio1.
            audioEncoder.release();
            audioEncoder = null;
        }

        /**
         * Stream thread body. It reads video samples into the decoder until the extractor reports
         * end of data, then switches the extractor to the non-video tracks for an audio pass,
         * draining one decoder output per pass and waiting for each rendered frame to be drawn.
         * After the loop it tears down the codecs, then handles any extra audio and, unless a stop
         * was requested, runs endOfExtract and reports the stop.
         */
        @Override
        public void run()
        {
            Log.d(LOG_TAG, "+++++ Playback read start ++++" + System.currentTimeMillis());
            start_time = System.currentTimeMillis();
    
            // With no extractor, nothing is decoded and the thread only sets extractorStopped.
            if (mediaExtractor != null) {
                ByteBuffer[] inputBuffers = null;
                ByteBuffer[] outputBuffers = null;

                boolean inputEnded = false;
                boolean outputDone = false;
                boolean videoTrackEOS = false;

                // Counts rendered frames for the log only, starting at 1.
                int frameIndex = 1;

                // Extract audio data for encoding
                if(hasExtraAudioTrack) {
                    // initAudioDecoder may clear hasExtraAudioTrack when the source has no audio,
                    // which is why the encoder set-up re-checks the flag in its own if below.
                    initAudioDecoder();
                }
                if(hasExtraAudioTrack) {
                    initAudioEncoder();

                    // A 16 MiB buffer holds the decoded source PCM at first. At 44100 Hz stereo
                    // 16-bit (176,400 B/s) that is about 95 s, and it grows when full.
                    mDecodeAudioSamples = ByteBuffer.allocate(1024 * 1024 * 16);
                    // The decoder's buffer arrays are cached here and refreshed when the decoder
                    // reports changed output buffers.
                    inputBuffers = audioDecoder.getInputBuffers();
                    outputBuffers = audioDecoder.getOutputBuffers();
                }

                // start video track
                while (mIsRun || !audioTrackWritten) {
                    // Each pass queues at most one input sample and dequeues at most one output;
                    // the loop runs until mIsRun is false and an audio sample has been handled.
                    Log.d(LOG_TAG, "loop");
                    if (!inputEnded) {
                    int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
                        if (inputIndex >= 0) {
                            ByteBuffer buffer = decoder.getInputBuffer(inputIndex);
                            
                            // Every sample, audio as well as video, is read into a video decoder
                            // input buffer; audio bytes are copied out of it below, and that
                            // buffer is then queued empty.
                            int chunkSize = mediaExtractor.readSampleData(buffer, 0);
                            Log.d("TAG", "chunkSize: " + chunkSize);

                            // A negative size means the selected tracks are exhausted: the first
                            // time it ends the video pass, the second time it ends the audio pass.
                            if (chunkSize < 0) {
                                // End if stream and when audio stream finish queueing in
                                if (!videoTrackEOS){
                                    // First end of data: an empty buffer without the end flag
                                    // keeps the decoder open while the extractor switches to the
                                    // non-video tracks.
                                    Log.d(LOG_TAG, "###### Video Track end reached ! ######");

                                    // Send empty frame without eos flag.
                                    decoder.queueInputBuffer(inputIndex, 0, 0, 0L,
                                            0);
                                    videoTrackEOS = true;
                                    mediaExtractor.unselectTrack(videoTrack);

                                    // select the non-video tracks
                                    for(int i = 0; i < trackCount; i++){
                                        // All non-video tracks are selected, unlike stopStream,
                                        // which selects only the first.
                                        MediaFormat format = mediaExtractor.getTrackFormat(i);
                                        String mime = format.getString(MediaFormat.KEY_MIME);
                                        if (!mime.startsWith("video/")) {
                                            mediaExtractor.selectTrack(i);
                                            Log.d("TAG", "selectTrack Audio Track.");
                                        }
                                    }

                                    // Seeks back to the interval start for the audio pass and
                                    // advances once, which skips the sample at the seek point.
                                    mediaExtractor.seekTo(extractStartTime, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                                    mediaExtractor.advance();
                                } else { // when audio stream end reached
                                    // Second end of data: the end-of-stream flag lets the decoder
                                    // emit its final output buffer.
                                    decoder.queueInputBuffer(inputIndex, 0, 0, 0L,
                                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                                    // If video output has already ended the loop may stop now;
                                    // otherwise the end-of-stream output clears mIsRun below.
                                    if (outputDone) {
                                        mIsRun = false;
                                    }

                                    inputEnded = true;
                                    Log.d(LOG_TAG, "End of input");
                                }
                            } else {
                                int trackIndex = mediaExtractor.getSampleTrackIndex();
                                long presentationTimeUs = mediaExtractor.getSampleTime();

                                Log.d("TAG", "trackIndex: " + trackIndex + ", videoTrack = " + videoTrack);

                                // Any sample not from the video track is audio, either decoded to
                                // PCM or copied straight to the muxer.
                                if(trackIndex != videoTrack) { // Extract audio data
                                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                                    // Describes the raw sample for a direct muxer write, carrying
                                    // over only the end-of-stream and codec-config bits.
                                    info.size = chunkSize;
                                    info.presentationTimeUs = presentationTimeUs;
                                    info.offset = 0;
                                    info.flags = 0;

                                    int mediaSampleFlag = mediaExtractor.getSampleFlags();
                                    if ((mediaSampleFlag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        info.flags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                                    }

                                    if ((mediaSampleFlag & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                        info.flags |= MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
                                    }

                                    // With extra audio the source samples are decoded to PCM
                                    // rather than muxed, since the audio is re-encoded after the
                                    // loop; each sample gets one input attempt and one output
                                    // attempt.
                                    if(hasExtraAudioTrack)
                                    {
                                        MediaCodec.BufferInfo audioDecodeInfo = new MediaCodec.BufferInfo();
                                        int inputBufIndex = audioDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                                        int outputBufIndex;
                                        if (inputBufIndex >= 0) {
                                            byte[] bufferAry = new byte[chunkSize];
                                            buffer.get(bufferAry, 0, chunkSize);
                                            inputBuffers[inputBufIndex].clear();
                                            inputBuffers[inputBufIndex].put(bufferAry);

                                            // The extractor's sample flags are passed to the
                                            // decoder as they are.
                                            audioDecoder.queueInputBuffer(inputBufIndex, 0, chunkSize, presentationTimeUs, mediaSampleFlag);
                                        }

                                        outputBufIndex = audioDecoder.dequeueOutputBuffer(audioDecodeInfo, TIMEOUT_USEC);
                                        // Write decodedData to byteBuffer
                                        if (outputBufIndex >= 0 && audioDecodeInfo.size > 0) {
                                            // Decoded PCM is appended to the growing buffer in
                                            // output order.
                                            byte[] bs = new byte[audioDecodeInfo.size];
                                            outputBuffers[outputBufIndex].get(bs, 0, audioDecodeInfo.size);
                                            outputBuffers[outputBufIndex].clear();
                                            Log.d("TAG", "run: " + "test " + audioDecodeInfo.presentationTimeUs );
                                            // With cover set, the shifted timestamp is only
                                            // logged; both branches append the same bytes.
                                            if (isPlaceCoverSetting) {
                                                audioDecodeInfo.presentationTimeUs += 2000000;
                                                putDecodedAudio(bs, audioDecodeInfo.size);
                                                Log.d("TAG","current presentation : "+audioDecodeInfo.presentationTimeUs+ ", "+(extractStartTime + 2000000));
                                            } else{
                                                Log.d("TAG","set not cover ");
                                                putDecodedAudio(bs, audioDecodeInfo.size);
                                            }
                                            // Output is released after its bytes have been copied
                                            // out.
                                            audioDecoder.releaseOutputBuffer(outputBufIndex, false);
                                        }
                                        else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                                            // Refreshing the cached array keeps later output
                                            // indices pointing at valid buffers.
                                            outputBuffers = audioDecoder.getOutputBuffers();
                                       } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                            MediaFormat outputFormat = audioDecoder.getOutputFormat();
                                            Dbug.d(LOG_TAG, "audioDecoder output format changed: "
                                                    + outputFormat);
                                        }
                                    }
                                    else
                                    {
                                        // Without extra audio, samples go straight to the first
                                        // audio track with their source timestamps, and each write
                                        // is followed by a 20 ms pause; an interrupt during that
                                        // pause is rethrown as unchecked.
                                        Log.d("TAG", "audioInfo = " + info.presentationTimeUs + ", audioTrack1Index = " + audioTrack1Index);
                                        mAoRecorderView.writeAudioTrack(audioIndexMap.get(audioTrack1Index), buffer, info);
                                        try {
                                            Thread.sleep(20);
                                        } catch (InterruptedException e) {
                                            throw new RuntimeException(e);
                                        }
                                    }
                                    
                                    // Any handled audio sample, decoded or muxed, releases the
                                    // second half of the loop condition.
                                    audioTrackWritten = true;
                                    Log.d(LOG_TAG, "submitted Audio track " + trackIndex + " frame " + presentationTimeUs);
                                }

                                // A sample past the end unselects its track, so the next read
                                // returns end of data; e.g. with an end of 5,000,000 µs a video
                                // sample at 5,033,333 ends the video pass.
                                if (presentationTimeUs > extractEndTime){
                                    mediaExtractor.unselectTrack(trackIndex);
                                    Log.d(LOG_TAG, "###### Track " + trackIndex + " input end time reached ! ######");
                                }

                                // During the video pass the sample goes to the decoder and
                                // progress follows it in milliseconds; during the audio pass the
                                // input buffer is returned empty and the decoder is flushed, so
                                // audio bytes are never decoded as video.
                                if (!videoTrackEOS){
                                    currentDuration = (int) (presentationTimeUs / 1000);
                                    decoder.queueInputBuffer(inputIndex, 0, chunkSize, presentationTimeUs, 0);
                                } else {
                                    currentAudioDuration = (int) (presentationTimeUs / 1000);
                                    Log.d("TAG", "currentAudioDuration: " + currentAudioDuration);
                                    decoder.queueInputBuffer(inputIndex, 0, 0, presentationTimeUs, 0);
                                    decoder.flush();
                                }
                                Log.d(LOG_TAG, "submitted track " + trackIndex + " frame " + presentationTimeUs + " to dec, size=" +
                                        chunkSize);
                                // Moves to the next sample of any selected track.
                                mediaExtractor.advance();
                            }
                        }
                    }

                    // Video extract decoded bytebuffer 
                    if (!outputDone) {
                        // A new info object each pass, so getVideoExtractFrameTime always sees the
                        // latest dequeue.
                        videoInfo = new MediaCodec.BufferInfo();
                        int bufferIndex = decoder.dequeueOutputBuffer(videoInfo, TIMEOUT_USEC);
                        if (bufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            // No output available yet
                        } else if (bufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            Dbug.d(LOG_TAG, "decoder output buffers changed");
                        } else if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat newFormat = decoder.getOutputFormat();
                            Log.d(LOG_TAG, "decoder output format changed: " + newFormat);
                        } else if (bufferIndex < 0) {
                            Log.d(LOG_TAG, "unexpected result from decoder.dequeueOutputBuffer: " + bufferIndex);
                        } else {
                            Log.d(LOG_TAG, "surface decoder given buffer " + bufferIndex +
                                    " (size=" + videoInfo.size + ")");

                            // The end-of-stream output follows the end-of-stream input queued
                            // after the audio pass.
                            if ((videoInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                Dbug.d(LOG_TAG, "output received EOS");
                                if (inputEnded) {
                                    // current video stream sent eos..
                                    mIsRun = false;
                                }
                                outputDone = true;

                                // Progress jumps to the interval end, e.g. 5,000,000 µs becomes
                                // 5000 ms; with a video-only source no audio sample will come, so
                                // audioTrackWritten is set to let the loop finish.
                                if (currentDuration < extractEndTime / 1000) {
                                    currentDuration = (int) (extractEndTime / 1000);
                                }

                                // end of video track, setup following out step
                                if (trackCount == 1)
                                     audioTrackWritten = true;
                            }

                            // If videoInfo.size is zero, we don't want to render the frame
                            boolean doRender;
                            // Read under the same lock stopStream writes with; zero-size buffers
                            // and frames after a stop are released without drawing.
                            synchronized (isRunning) {
                                doRender = mIsRun & (videoInfo.size != 0);
                            }

                            // The view receives the frame time even for buffers that are not
                            // drawn.
                            mAoRecorderView.setFrameTime(videoInfo.presentationTimeUs);

                            if (doRender) {
                                // Update recent progress bar
                                if (videoInfo.presentationTimeUs > 0) {
                                    // E.g. 1,999,990 µs plus a tolerance of 10 gives 2000 ms,
                                    // capped at the total duration.
                                    currentDuration = (int) ((videoInfo.presentationTimeUs + durationTolerance) / 1000);
                                    if (currentDuration > mTotalDuration) {
                                        currentDuration = (int) mTotalDuration;
                                    }
                                } else {
                                    currentDuration = 0;
                                }
                            }

                            // Releasing with render set to true sends the frame to the
                            // SurfaceTexture.
                            decoder.releaseOutputBuffer(bufferIndex, doRender);

                            if (doRender) {
                                Log.d(LOG_TAG, "awaiting decode of frame " + frameIndex + " timeStamp " +
                                        videoInfo.presentationTimeUs * 1000);

                                // Blocks until the view reports the frame drawn, or for one
                                // second, so decoding never runs more than one frame ahead of
                                // drawing.
                                awaitNewImage();
                                frameIndex++;
                            }
                        }
                    }
                    Log.d(LOG_TAG, "+++++ Playback read one frame = " + (System.currentTimeMillis() - start_time));
                }

                // The video decoder is released here; the field keeps the released instance.
                decoder.flush();
                decoder.stop();
                decoder.release();

                // Stop audio codec
                if(hasExtraAudioTrack) {
                    // Releasing the audio decoder fixes the PCM length: everything it has output
                    // is now in the buffer.
                    audioDecoder.stop();
                    audioDecoder.release();
                    audioDecoder = null;

                    mDecodedSamplesLen = mDecodeAudioSamples.position();
                }

                // Extract audio 2 file samples
                if(hasExtraAudioTrack && (extractEndTime > mAudio2InsertTime)) {
                    // Runs only when extra audio is enabled and the interval ends after the insert
                    // time; the extra file is decoded only now, after the video pass.
                    initAudio2();
                    audio2File.resetVolume(mAudio2GainPercent);

                    mDecodeAudio2Samples = audio2File.getDecodedBytes();

                    // Merge mode replaces the source track's audio with the mix; separate mode
                    // writes the extra track first, then the source PCM.
                    if(isMergeAudioTrack) {
                        Dbug.d(LOG_TAG, " merge into one track ");
                        mixAudio();
                    } else { // add audio track 2
                        Dbug.d(LOG_TAG, " add extra audio track to muxer additional track ");
                        initAudio2Encoder();
                        writeAudio2();
                        writeAudio1();
                    }
                } else {
                    Dbug.d(LOG_TAG, " without extra audio track ");
                }

                // A requested stop is torn down by ExtractorStopThread, so this path runs only
                // when playback reached its end on its own.
                if(!stoppingExtractor) {
                    endOfExtract();
                    mediaControlCallback.sendStop();
                }
            }

            // Set once run has finished its teardown; stop polls it.
            extractorStopped = true;
            Log.i(LOG_TAG, "video stream thread released");
        }
    }

    /**
     * Wrapper installed on the expander view through getExpanderCallback: it starts the pipeline
     * on surface creation and feeds frame-drawn signals to awaitNewImage, forwarding each event to
     * the caller's callback.
     */
    private AoExpanderView.IExpanderViewCallback mExpanderViewCallback = new AoExpanderView.IExpanderViewCallback()
    {
        @Override
        public void onSurfaceCreated(SurfaceTexture surfaceTexture, Object camera, Object activity)
        {
            // Decoding starts only when setupView opened the source; the caller's callback is
            // still notified either way.
            if (mediaExtractor != null) {
                setPlayerSurface(surfaceTexture);
                startExtract();
            }

            parentExpanderCallback.onSurfaceCreated(surfaceTexture, camera, activity);
        }

        @Override
        public void onDrawFrame(Object camera) {
            parentExpanderCallback.onDrawFrame(camera);
        }

        @Override
        public void onDraw(Canvas c) {
            parentExpanderCallback.onDraw(c);
        }

        @Override
        public void onSetFrame(Object cameraInfo) {
            parentExpanderCallback.onSetFrame(cameraInfo);
        }

        @Override
        public void onDrawFrameEnd(Object camera, Object activity)
        {            
            // The frame-drawn signal is raised before forwarding, so the stream thread can resume
            // while the caller handles the event.
            frameFinished();

            parentExpanderCallback.onDrawFrameEnd(camera, activity);
        }

        @Override
        public void onScreenshotTaken(Bitmap screenshot) {
            parentExpanderCallback.onScreenshotTaken(screenshot);
        }
    };

    private AoExpanderView.IExpanderViewCallback parentExpanderCallback;
    public AoExpanderView.IExpanderViewCallback getExpanderCallback()
    {
        return mExpanderViewCallback;
    }

    public void pause() {

    }
    /**
     * Static, so every instance in the process shares this lock and flag.
     */
    private static Object mFrameSyncObject = new Object();
    private static boolean mFrameAvailable;

    /**
     * Called when frame finish drawing
     */
    private void onFrameFinished()
    {
        // Sets the flag and wakes every waiter; awaitNewImage clears it again after each wait.
        synchronized (mFrameSyncObject)
        {
            if (mFrameAvailable) {
                // Two frame-finished signals without a wait in between would leave one frame
                // unmatched, so that case is only logged and the flag stays set.
                Dbug.d(LOG_TAG, "mFrameAvailable already set, frame could be dropped");
            }
            // A signal arriving before the stream thread waits is kept, so its next wait returns
            // at once.
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }

    private void awaitNewImage()
    {
        // Upper bound in milliseconds on how long a rendered frame may wait for its draw signal.
        final int TIMEOUT_MS = 1000;

        synchronized (mFrameSyncObject) {
            // Waits at most once: the break leaves after one wakeup or timeout, whether or not the
            // flag was set, and an already set flag skips the wait entirely.
            while (!mFrameAvailable) {
                try {
                    // Wait for onFrameFinished() to signal us; proceed even if it does not arrive in time.
                    mFrameSyncObject.wait(TIMEOUT_MS);

                    if (!mFrameAvailable) {
                        Dbug.d(LOG_TAG, "Wait frame time out !!!");
                    }
                } catch (InterruptedException ie) {
                    // shouldn't happen
                    throw new RuntimeException(ie);
                }
                // Breaking here stops a spurious wakeup from causing a second wait.
                break;
            }
            // Reset so we can wait for the next frame
            mFrameAvailable = false;
        }
    }

    /**
     * Microsecond timestamp of the last buffer dequeued from the video decoder, rendered or not;
     * videoInfo is null until the stream thread's first dequeue.
     */
    public long getVideoExtractFrameTime()
    {
        return videoInfo.presentationTimeUs ;
    }
}
