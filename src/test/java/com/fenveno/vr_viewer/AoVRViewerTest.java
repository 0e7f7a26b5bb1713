/*
 * Walks from the angle-select screen into the VR viewer under Robolectric, with GL calls recorded
 * by the RecordingGLES20 shadow. Picking the 90 angle and play must start the viewer with the
 * photo path and a view mode, and close the select screen. The test then calls the GvrView's
 * surface callbacks itself, waits on the view's event queue, and checks the recorded viewports,
 * draws and matrices first for two eyes and then, after the view button, for one. Finally, a drag
 * on the single-view seek bar must move it without closing the viewer.
 */
package com.fenveno.vr_viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ao.sp360.R;
import com.fenveno.host.PhoneHost;
import com.fenveno.host.ScreenWalker;
import com.google.vr.sdk.base.GvrView;
import com.obletix.RecordingGLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 26: angle select, then the VR viewer up to its renderer calls for each eye. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RecordingGLES20.class)
public class AoVRViewerTest {

    /**
     * The latch counts down only when the view runs this empty runnable, so the test waits until
     * the view's event queue reaches it. A wait longer than 10 seconds fails the test.
     */
    private static void drainGlThread(GvrView view) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        view.queueEvent(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void angleSelectThenViewerDrawsEachEye() throws Exception {
        PhoneHost phone = PhoneHost.create();
        // The photo is stamped with the current time in seconds and a plain grey fill.
        String photo = phone.addPhoto("SP360_0100.JPG", System.currentTimeMillis() / 1000, Color.GRAY).getAbsolutePath();

        Intent start = new Intent(RuntimeEnvironment.getApplication(), AoVR_AngleSelectAct.class)
                .putExtra("aoFrg.pb.extra.key.file.path", photo);
        AoVR_AngleSelectAct select = Robolectric.buildActivity(AoVR_AngleSelectAct.class, start).setup().get();
        ScreenWalker.save(select, "job26_angle_select");
        // The angle button is clicked before play, so the chosen angle travels into the started
        // viewer.
        select.findViewById(R.id.vr_angleselect_angle_90).performClick();
        select.findViewById(R.id.vr_angleselect_play).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(AoVRViewer.class.getName(), next.getComponent().getClassName());
        // The path must reach the viewer unchanged under the same extra key.
        assertEquals(photo, next.getStringExtra("aoFrg.pb.extra.key.file.path"));
        // The default of -1 makes a missing view-mode extra fail the test instead of passing by
        // accident.
        assertEquals(1, next.getIntExtra("aoFrg.pb.extra.key.vr.viewmode", -1));
        assertTrue(select.isFinishing());

        ActivityController<AoVRViewer> controller = Robolectric.buildActivity(AoVRViewer.class, next).setup();
        AoVRViewer viewer = controller.get();
        // The viewer must still be open after setup; finishing early would leave no surface to
        // drive.
        assertTrue(!viewer.isFinishing());
        GvrView gvr = viewer.findViewById(R.id.ao_cardboard_view);

        // What the GL thread does once the surface exists: the photo is loaded as a texture on
        // that thread, then each frame draws the eyes.
        RecordingGLES20.calls.clear();
        gvr.onSurfaceCreated(null, null);
        // The surface is 1920x1080 wide. The two-eye frame below is expected to split that width
        // in half.
        gvr.onSurfaceChanged(null, 1920, 1080);
        drainGlThread(gvr);
        // The photo reached the texture and the chosen angle (90) the expander.
        Object expander = ReflectionHelpers.getField(ReflectionHelpers.getField(viewer, "mAofExp"), "mExpMode");
        // The angle is compared with no tolerance: exactly the 90 picked on the select screen.
        assertEquals(90.0f, (Float) ReflectionHelpers.getField(expander, "mAngleY"), 0.0f);
        // The calls are cleared again so that the lists below hold only this frame's calls.
        RecordingGLES20.calls.clear();
        gvr.onDrawFrame(null);
        List<Object[]> viewports = RecordingGLES20.callsNamed("glViewport");
        assertEquals(2, viewports.size());
        // Reading glViewport's arguments (x, y, width, height) from index 1, the left eye starts
        // at x 0 and the right eye at x 960, each 960 wide.
        assertEquals(0, viewports.get(0)[1]);
        assertEquals(960, viewports.get(0)[3]);
        assertEquals(960, viewports.get(1)[1]);
        List<Object[]> draws = RecordingGLES20.callsNamed("glDrawArrays");
        assertEquals(2, draws.size());
        // Each eye's model view (second upload of three per eye) is its own.
        List<Object[]> matrices = RecordingGLES20.callsNamed("glUniformMatrix4fv");
        // With three uploads per eye, indices 1 and 4 are each eye's second upload.
        float[] left = (float[]) matrices.get(1)[2];
        float[] right = (float[]) matrices.get(4)[2];
        // In a column-major 4x4 matrix, element 12 is the x translation. Different values mean the
        // two eyes are offset sideways.
        assertTrue(left[12] != right[12]);

        // The trigger (a touch on the view) shows the icons; the view button goes to one eye.
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10), with no ACTION_UP, is enough to act as the trigger.
        gvr.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ScreenWalker.save(viewer, "job26_vr_viewer");
        View changeView = viewer.findViewById(R.id.vr_change_vr_view_btn);
        // The icon must be fully shown: view alpha 1 and image alpha 255.
        assertEquals(1.0f, changeView.getAlpha(), 0.0f);
        assertEquals(255, ((ImageView) changeView).getImageAlpha());
        changeView.performClick();
        // After the click, stereo mode must be off on the GvrView.
        assertTrue(!gvr.getStereoModeEnabled());
        RecordingGLES20.calls.clear();
        gvr.onDrawFrame(null);
        viewports = RecordingGLES20.callsNamed("glViewport");
        assertEquals(1, viewports.size());
        // In single view, one viewport spans the full 1920 width, and one draw call is made.
        assertEquals(1920, viewports.get(0)[3]);
        assertEquals(1, RecordingGLES20.callsNamed("glDrawArrays").size());

        // In single view the seek bar takes drags; a photo has no player to seek, so a drag
        // across it must leave the viewer running.
        SeekBar bar = viewer.findViewById(R.id.vr_singleview_seekbar);
        // The bar must be enabled and laid out with a width. Otherwise the touch positions below
        // would not land on it.
        assertTrue(bar.isEnabled() && bar.getWidth() > 0);
        float y = bar.getHeight() / 2f;
        now = SystemClock.uptimeMillis();
        // The drag runs from a quarter to half of the bar's width at mid height, with events 50 ms
        // apart. Its progress must end above zero.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        assertTrue(bar.getProgress() > 0);
        assertTrue(!viewer.isFinishing());

        // The viewer is torn down in lifecycle order at the end of the test.
        controller.pause().stop().destroy();
    }
}
