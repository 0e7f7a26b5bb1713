/*
 * Stand-in for the Google VR SDK's GvrView (com.google.vr:sdk-base, which no registry serves).
 * Plain replacement with only the members the app calls: a GLSurfaceView that drives a
 * StereoRenderer, drawing one eye (mono) or two side-by-side eyes (stereo) per frame, with the
 * head orientation from the rotation-vector sensor when there is one. No lens distortion.
 */
package com.google.vr.sdk.base;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GvrView extends GLSurfaceView implements GLSurfaceView.Renderer, SensorEventListener {

    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);
        void onDrawEye(Eye eye);
        void onFinishFrame(Viewport viewport);
        void onSurfaceChanged(int width, int height);
        void onSurfaceCreated(EGLConfig config);
        void onRendererShutdown();
    }

    /** Half the distance between the eyes, in metres, and each eye's vertical field of view. */
    static final float HALF_IPD = 0.032f;
    static final float FOV_Y = 80.0f;

    private StereoRenderer mRenderer = null;
    private Runnable mTriggerListener = null;
    private volatile boolean mStereoMode = true;
    private boolean mDistortionCorrection = true;
    private int mWidth = 0;
    private int mHeight = 0;
    private final float[] mQuaternion = {0.0f, 0.0f, 0.0f, 1.0f};   // x, y, z, w
    private final HeadTransform mHeadTransform = new HeadTransform();
    private final Eye mMonocular = new Eye(Eye.Type.MONOCULAR);
    private final Eye mLeftEye = new Eye(Eye.Type.LEFT);
    private final Eye mRightEye = new Eye(Eye.Type.RIGHT);
    private final Viewport mViewport = new Viewport();

    public GvrView(Context context) {
        super(context);
    }

    public GvrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(StereoRenderer renderer) {
        mRenderer = renderer;
        setEGLContextClientVersion(2);
        super.setRenderer(this);
    }

    public void setStereoModeEnabled(boolean enabled) {
        mStereoMode = enabled;
    }

    public boolean getStereoModeEnabled() {
        return mStereoMode;
    }

    public void setDistortionCorrectionEnabled(boolean enabled) {
        // Only stored: no frame reads it, so nothing is ever corrected, where the SDK switches its
        // lens distortion pass on or off.
        mDistortionCorrection = enabled;
    }

    void setOnCardboardTriggerListener(Runnable listener) {
        mTriggerListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the view is the viewer's trigger.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mTriggerListener != null) {
            mTriggerListener.run();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // Head pose comes only from this sensor; without one the head stays at the identity
        // quaternion, where the SDK runs its own head tracker.
        Sensor sensor = (sm != null) ? sm.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR) : null;
        if (sensor != null) {
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onPause() {
        SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(this);
        }
        super.onPause();
    }

    /** Tells the renderer, on the GL thread, that rendering is over. */
    public void shutdown() {
        if (mRenderer != null) {
            final StereoRenderer renderer = mRenderer;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    renderer.onRendererShutdown();
                }
            });
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] q = new float[4];   // w, x, y, z
        SensorManager.getQuaternionFromVector(q, event.values);
        synchronized (mQuaternion) {
            mQuaternion[0] = q[1];
            mQuaternion[1] = q[2];
            mQuaternion[2] = q[3];
            mQuaternion[3] = q[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // GLSurfaceView.Renderer: called on the GL thread.

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mRenderer.onSurfaceCreated(config);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mWidth = width;
        mHeight = height;
        mRenderer.onSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (mQuaternion) {
            mHeadTransform.set(mQuaternion[0], mQuaternion[1], mQuaternion[2], mQuaternion[3]);
        }
        mRenderer.onNewFrame(mHeadTransform);

        // The scissor keeps each eye's clear inside its own half.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        if (mStereoMode) {
            int half = mWidth / 2;
            drawEye(mLeftEye, -HALF_IPD, 0, half);
            drawEye(mRightEye, HALF_IPD, half, mWidth - half);
        } else {
            drawEye(mMonocular, 0.0f, 0, mWidth);
        }
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);

        mViewport.setViewport(0, 0, mWidth, mHeight);
        mRenderer.onFinishFrame(mViewport);
    }

    private void drawEye(Eye eye, float offsetX, int x, int width) {
        GLES20.glViewport(x, 0, width, mHeight);
        GLES20.glScissor(x, 0, width, mHeight);
        float aspect = (mHeight > 0) ? (float) width / (float) mHeight : 1.0f;
        eye.set(mHeadTransform.getHeadView(), offsetX, FOV_Y, aspect);
        mRenderer.onDrawEye(eye);
    }
}
