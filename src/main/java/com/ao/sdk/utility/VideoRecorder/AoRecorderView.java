package com.ao.sdk.utility.VideoRecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Environment;
import android.view.Surface;

import com.ao.sdk.Dbug;
import com.ao.sdk.expanderview.AoExpanderView;
import com.ao.sdk.utility.VideoRecorder.gles.EglCore;
import com.ao.sdk.utility.VideoRecorder.gles.WindowSurface;
import com.obletix.IAofExpander;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * Recorder twin of AoExpanderView: the same view built with the recorder renderer (render type 1),
 * which also writes every frame it draws into an H.264 encoder and muxes it, together with the
 * audio tracks its player hands over, into the output file. Its constructor asks the licence check
 * through AoExpanderView's.
 * <p>
 * Each drawn frame is copied from the view's back buffer into a texture and drawn again, on a
 * context shared with the view's, into the encoder's input surface, stamped with the time the
 * player gave through setFrameTime. doSurfaceDestroyed ends the file.
 */
public class AoRecorderView extends AoExpanderView {
    private static final String TAG = "AoRecorderView";

    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Fixed at 10 Mbit/s whatever the view size.
     */
    private static final int VIDEO_BIT_RATE = 10_000_000;
    private static final int DEFAULT_VIDEO_FRAME_RATE = 30;
    /**
     * A key frame every second.
     */
    private static final int VIDEO_I_FRAME_INTERVAL = 1;
    /**
     * The cover image stands 2 s before the video: the player holds the source audio back by as
     * much when a cover is placed.
     */
    private static final long COVER_DURATION_US = 2000000;
    /**
     * Each dequeueOutputBuffer waits at most 10 ms.
     */
    private static final int TIMEOUT_USEC = 10000;
    /**
     * Tries of TIMEOUT_USEC each to wait for the encoder's end of stream, about 2 s.
     */
    private static final int EOS_TRIES = 200;

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTexCoord;\n" +
            "varying vec2 vTexCoord;\n" +
            "void main() {\n" +
            "    gl_Position = aPosition;\n" +
            "    vTexCoord = aTexCoord;\n" +
            "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTexCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(sTexture, vTexCoord);\n" +
            "}\n";
    /**
     * The full-screen quad as a triangle strip in clip space: bottom-left, bottom-right, top-left,
     * top-right. Both texture coordinate arrays follow this vertex order.
     */
    private static final FloatBuffer QUAD = toBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
    /** A frame copied from GL keeps GL's bottom-up rows. */
    private static final FloatBuffer TEX_GL = toBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});
    /** A bitmap is uploaded top row first, so it is drawn flipped. */
    private static final FloatBuffer TEX_BITMAP = toBuffer(new float[]{0, 1, 1, 1, 0, 0, 1, 0});

    /** Guards the muxer and the encoder, used from the GL thread and the player's threads. */
    private final Object mRecordLock = new Object();
    private MediaMuxer mMuxer = null;
    private boolean mMuxerStarted = false;
    private boolean mFinished = false;
    private int mVideoTrack = -1;
    /** Audio handed over before the video track let the muxer start. */
    private final ArrayList<PendingSample> mPendingSamples = new ArrayList<>();

    private MediaCodec mEncoder = null;
    private final MediaCodec.BufferInfo mEncodeInfo = new MediaCodec.BufferInfo();
    private EglCore mEglCore = null;
    private WindowSurface mInputSurface = null;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    private int mVideoFrameRate = DEFAULT_VIDEO_FRAME_RATE;
    private int mFrameTexture = 0;
    private int mProgram = 0;

    /**
     * Volatile because the player's thread writes it and the GL thread reads it without taking
     * mRecordLock.
     */
    private volatile long mFrameTimeUs = 0;
    /**
     * Stays 0 until a cover is drawn, then adds COVER_DURATION_US to every later frame. A frame at
     * 40000 us is stamped 2040000 us.
     */
    private long mTimeShiftUs = 0;
    private Bitmap mCoverImage = null;

    public AoRecorderView(Context context, int type, AoExpanderView.IExpanderViewCallback callback, boolean is2DTexture) {
        this(context, type, new RecorderCallback(callback), is2DTexture);
    }

    private AoRecorderView(Context context, int type, RecorderCallback recorderCallback, boolean is2DTexture) {
        // The wrapper callback has to exist before this object does, so its view link is set just
        // after.
        super(context, type, recorderCallback, is2DTexture, (byte) 0x01);
        // Until this is set, onDrawFrameEnd skips recording.
        recorderCallback.mView = this;
    }

    /**
     * A relative path is taken from the storage root, the way the image viewer shares the clip.
     */
    public void setOutputFile(File file) {
        File target = file.isAbsolute() ? file : new File(Environment.getExternalStorageDirectory(), file.getPath());
        synchronized (mRecordLock) {
            // A muxer from an earlier call is released without being stopped. Resetting mFinished
            // lets the view record again.
            if (mMuxer != null)
                mMuxer.release();
            mMuxer = null;
            mMuxerStarted = false;
            mFinished = false;
            try {
                // The result of mkdirs is not checked. A missing directory shows up as the
                // IOException from MediaMuxer.
                if (target.getParentFile() != null)
                    target.getParentFile().mkdirs();
                mMuxer = new MediaMuxer(target.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException e) {
                // mMuxer stays null, so recordFrame and writeAudioTrack do nothing.
                Dbug.e(TAG, "setOutputFile " + target + " : " + e);
            }
        }
    }

    /**
     * Adds a track before the muxer starts; -1 when there is no output file or it has started.
     */
    public int addMuxerTrack(MediaFormat format) {
        synchronized (mRecordLock) {
            // The muxer takes tracks only before start, and it starts on the encoder's first
            // output format.
            if (mMuxer == null || mMuxerStarted || mFinished)
                return -1;
            return mMuxer.addTrack(format);
        }
    }

    /**
     * Writes info.size bytes at info.offset of buffer; held back until the muxer has started.
     */
    public void writeAudioTrack(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        synchronized (mRecordLock) {
            // Empty samples, negative track indices, and anything sent after doSurfaceDestroyed
            // are dropped.
            if (mMuxer == null || mFinished || trackIndex < 0 || info.size <= 0)
                return;
            if (mMuxerStarted)
                mMuxer.writeSampleData(trackIndex, buffer, info);
            else
                mPendingSamples.add(new PendingSample(trackIndex, buffer, info));
        }
    }

    /**
     * Time of the frame the view draws next, in microseconds.
     */
    public void setFrameTime(long presentationUs) {
        mFrameTimeUs = presentationUs;
    }

    /**
     * Frame rate the encoder is set up with; a rate below 1 keeps the default of 30.
     */
    public void setVideoFrameRate(int frameRate) {
        mVideoFrameRate = frameRate > 0 ? frameRate : DEFAULT_VIDEO_FRAME_RATE;
    }

    public void getLimitedPos(IAofExpander.LimitPos px, IAofExpander.LimitPos py) {
        mRenderer.getLimitedPos(px, py);
    }

    public void setFrameIndex(int index) {
        aoSetFrameIndex(index);
    }

    public boolean setLevelData(float pitch, float yaw, IAofExpander.Axis[] off,
                                IAofExpander.Axis[] calib, IAofExpander.Axis[] resol) {
        return aoSetLevelData(pitch, yaw, off, calib, resol);
    }

    /**
     * Moves the view by pixels, measured on this view's size.
     */
    public boolean aoShiftViewPixels(float deltaX, float deltaY) {
        return aoShiftViewPixels(deltaX, deltaY, getWidth(), getHeight(), true, -1, -1);
    }

    /**
     * The bitmap opens the clip for COVER_DURATION_US; it has to be given before the first frame
     * is recorded. The caller keeps the bitmap.
     */
    public void aoToDrawCoverImage(Bitmap bitmap) {
        synchronized (mRecordLock) {
            // Read only on the first recorded frame. A bitmap set later is never drawn.
            mCoverImage = bitmap;
        }
    }

    /**
     * Ends the file: drains the encoder to its end of stream and stops the muxer. The GL objects
     * go on the GL thread.
     */
    public void doSurfaceDestroyed() {
        synchronized (mRecordLock) {
            // Only the first call ends the file. mFinished also stops recordFrame and
            // writeAudioTrack from then on.
            if (mFinished)
                return;
            mFinished = true;
            if (mEncoder != null) {
                try {
                    // Waits for the end of stream at most EOS_TRIES × TIMEOUT_USEC, about 2 s.
                    drainEncoder(true);
                    mEncoder.stop();
                } catch (RuntimeException e) {
                    Dbug.e(TAG, "encoder stop : " + e);
                }
                // Released even when draining or stop threw.
                mEncoder.release();
                mEncoder = null;
            }
            if (mMuxer != null) {
                try {
                    // A muxer that never got the encoder's format was never started, so it is only
                    // released.
                    if (mMuxerStarted)
                        mMuxer.stop();
                } catch (RuntimeException e) {
                    Dbug.e(TAG, "muxer stop : " + e);
                }
                mMuxer.release();
                mMuxer = null;
            }
            // Audio still waiting here never reaches the file.
            mPendingSamples.clear();
        }
        // The texture, program and EGL objects belong to the GL thread's contexts, so they are
        // deleted there.
        queueEvent(new Runnable() {
            public void run() {
                releaseGl();
            }
        });
    }

    /**
     * Runs on the GL thread right after the view drew a frame, while the view's surface is
     * current.
     */
    private void recordFrame() {
        synchronized (mRecordLock) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // The sizes are rounded down to even, so a 1-pixel side would leave the encoder with
            // 0.
            if (mMuxer == null || mFinished || viewWidth < 2 || viewHeight < 2)
                return;

            // The view's EGL state and texture binding are saved here so the view's renderer finds
            // them unchanged afterwards.
            EGLDisplay display = EGL14.eglGetCurrentDisplay();
            EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
            EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
            EGLContext viewContext = EGL14.eglGetCurrentContext();
            int[] boundTexture = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, boundTexture, 0);
            try {
                boolean first = (mEncoder == null);
                if (first) {
                    startEncoder(viewContext, viewWidth, viewHeight);
                    // startEncoder leaves the encoder's surface current. The view's surface is
                    // needed again to read its back buffer.
                    EGL14.eglMakeCurrent(display, drawSurface, readSurface, viewContext);
                }

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameTexture);
                // Copies the whole view. The quad then scales it to the even-sized encoder frame.
                GLES20.glCopyTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 0, 0, viewWidth, viewHeight, 0);
                // The copy has to be complete before the encoder's context samples the texture.
                GLES20.glFinish();

                mInputSurface.makeCurrent();
                // Read once so that the cover and the first frame share the same time.
                long timeUs = mFrameTimeUs;
                // The cover is stamped t and the first frame t + 2 s, so the cover shows for 2 s.
                if (first && mCoverImage != null) {
                    drawCover(timeUs);
                    mTimeShiftUs = COVER_DURATION_US;
                }
                drawTexture(mFrameTexture, TEX_GL);
                // Microseconds to nanoseconds: 40000 us gives 40000000 ns.
                mInputSurface.setPresentationTime((timeUs + mTimeShiftUs) * 1000);
                mInputSurface.swapBuffers();
                drainEncoder(false);
            } catch (RuntimeException e) {
                Dbug.e(TAG, "recordFrame : " + e);
            } finally {
                // Runs on every path, including after an exception.
                EGL14.eglMakeCurrent(display, drawSurface, readSurface, viewContext);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, boundTexture[0]);
            }
        }
    }

    private void startEncoder(EGLContext viewContext, int viewWidth, int viewHeight) {
        // Clearing the low bit rounds down to even, e.g. 1081 to 1080. 4:2:0 chroma needs even
        // sizes.
        mVideoWidth = viewWidth & ~1;
        mVideoHeight = viewHeight & ~1;
        MediaFormat format = MediaFormat.createVideoFormat(VIDEO_MIME, mVideoWidth, mVideoHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, VIDEO_BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mVideoFrameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, VIDEO_I_FRAME_INTERVAL);
        try {
            mEncoder = MediaCodec.createEncoderByType(VIDEO_MIME);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec needs the input surface made between configure and start.
        Surface inputSurface = mEncoder.createInputSurface();
        mEncoder.start();

        // Sharing the view's context is what lets the encoder's context sample mFrameTexture.
        mEglCore = new EglCore(viewContext, EglCore.FLAG_RECORDABLE);
        mInputSurface = new WindowSurface(mEglCore, inputSurface, true);
        // Made in the view's context, which is still current; the encoder's context shares it.
        mFrameTexture = createTexture();
        mInputSurface.makeCurrent();
        // The viewport is state of the encoder's context, so setting it once covers every frame.
        GLES20.glViewport(0, 0, mVideoWidth, mVideoHeight);
        mProgram = createProgram();
    }

    /**
     * Sends the cover as the clip's first frame; the encoder's context is current.
     */
    private void drawCover(long timeUs) {
        int coverTexture = createTexture();
        // Loads into the texture createTexture left bound.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mCoverImage, 0);
        drawTexture(coverTexture, TEX_BITMAP);
        mInputSurface.setPresentationTime(timeUs * 1000);
        mInputSurface.swapBuffers();
        drainEncoder(false);
        GLES20.glDeleteTextures(1, new int[]{coverTexture}, 0);
        // Cleared so the cover is sent only once.
        mCoverImage = null;
    }

    /**
     * Moves the encoded frames to the muxer; starts the muxer at the encoder's output format.
     * With endOfStream it first ends the input and waits for the last frame.
     */
    private void drainEncoder(boolean endOfStream) {
        if (endOfStream)
            mEncoder.signalEndOfInputStream();
        int tries = 0;
        while (true) {
            int index = mEncoder.dequeueOutputBuffer(mEncodeInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without endOfStream the loop returns as soon as no output is ready. With it, the
                // loop keeps waiting up to EOS_TRIES times.
                if (!endOfStream || ++tries > EOS_TRIES)
                    break;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A muxer can start only once, so a second format cannot be added.
                if (mMuxerStarted)
                    throw new RuntimeException("encoder format changed twice");
                mVideoTrack = mMuxer.addTrack(mEncoder.getOutputFormat());
                mMuxer.start();
                mMuxerStarted = true;
                // Audio held back is written in arrival order, right after start.
                for (PendingSample sample : mPendingSamples)
                    mMuxer.writeSampleData(sample.trackIndex, sample.data, sample.info);
                mPendingSamples.clear();
            } else if (index >= 0) {
                ByteBuffer encoded = mEncoder.getOutputBuffer(index);
                if ((mEncodeInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                    mEncodeInfo.size = 0;   // already in the format given to the muxer
                // Video output that arrives before the muxer has started is dropped.
                if (mEncodeInfo.size != 0 && mMuxerStarted && encoded != null) {
                    encoded.position(mEncodeInfo.offset);
                    encoded.limit(mEncodeInfo.offset + mEncodeInfo.size);
                    mMuxer.writeSampleData(mVideoTrack, encoded, mEncodeInfo);
                }
                mEncoder.releaseOutputBuffer(index, false);
                if ((mEncodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    break;
            }
        }
    }

    /**
     * Must run on the GL thread. The surface goes before the EglCore, whose release needs its
     * surfaces gone first.
     */
    private void releaseGl() {
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mFrameTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{mFrameTexture}, 0);
            mFrameTexture = 0;
        }
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    /**
     * Leaves the new texture bound on the current context.
     */
    private static int createTexture() {
        int[] texture = new int[1];
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return texture[0];
    }

    private static int createProgram() {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE)
            throw new RuntimeException("link program : " + GLES20.glGetProgramInfoLog(program));
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // 0 is GL_FALSE.
        if (status[0] == 0)
            throw new RuntimeException("compile shader : " + GLES20.glGetShaderInfoLog(shader));
        return shader;
    }

    private void drawTexture(int texture, FloatBuffer texCoords) {
        GLES20.glUseProgram(mProgram);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        // Stride 8 is 2 floats × 4 bytes.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, QUAD);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "sTexture"), 0);
        // Black fills whatever the texture does not cover.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    private static FloatBuffer toBuffer(float[] values) {
        // GL reads these through a pointer, so they need a direct buffer in native byte order.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /**
     * A copy of an audio sample, kept until the muxer starts.
     */
    private static final class PendingSample {
        final int trackIndex;
        final ByteBuffer data;
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        PendingSample(int trackIndex, ByteBuffer buffer, MediaCodec.BufferInfo source) {
            this.trackIndex = trackIndex;
            // Working on a duplicate leaves the caller's position and limit as they were.
            ByteBuffer src = buffer.duplicate();
            src.limit(source.offset + source.size);
            src.position(source.offset);
            data = ByteBuffer.allocate(source.size);
            data.put(src);
            data.flip();
            // Offset 0 because the copy starts at the beginning of data.
            info.set(0, source.size, source.presentationTimeUs, source.flags);
        }
    }

    /**
     * Hands every event on to the player's callback, and records each frame once it is drawn,
     * before the player is told the frame is done.
     */
    private static final class RecorderCallback implements AoExpanderView.IExpanderViewCallback {
        private final AoExpanderView.IExpanderViewCallback mTarget;
        private AoRecorderView mView = null;

        RecorderCallback(AoExpanderView.IExpanderViewCallback target) {
            mTarget = target;
        }

        @Override
        public void onSurfaceCreated(SurfaceTexture data1, Object data2, Object data3) {
            if (null != mTarget)
                mTarget.onSurfaceCreated(data1, data2, data3);
        }

        @Override
        public void onDrawFrame(Object data) {
            if (null != mTarget)
                mTarget.onDrawFrame(data);
        }

        @Override
        public void onDrawFrameEnd(Object data1, Object data2) {
            if (null != mView)
                mView.recordFrame();
            if (null != mTarget)
                mTarget.onDrawFrameEnd(data1, data2);
        }

        @Override
        public void onScreenshotTaken(Bitmap screenShot) {
            if (null != mTarget)
                mTarget.onScreenshotTaken(screenShot);
        }

        @Override
        public void onSetFrame(Object data) {
            if (null != mTarget)
                mTarget.onSetFrame(data);
        }

        @Override
        public void onDraw(Canvas c) {
            if (null != mTarget)
                mTarget.onDraw(c);
        }
    }
}
