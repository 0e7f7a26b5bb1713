/*
 * Drives the live view through LiveViewSession and checks each action against the StandInCamera's
 * own state: the JPG count in its media folder, its parameters and its recording flag, together
 * with the live view's state field. Each test joins first, then acts through views of the
 * camera-action fragment or through request_ActivityToDo. It then polls with waitUntil, because
 * the camera answers on its own thread. setUp starts a new camera in a temporary folder for every
 * test, and tearDown closes the session, which also stops that camera.
 */
package com.fenveno.pixproapp_common_liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.sp360.R;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.host.ScreenWalker;
import com.fenveno.playback.AofPlaybackActivity;
import com.fenveno.standin.camera.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * Jobs 6, 7, 9 and 15 in the live view the app opens after joining the stand-in camera: the
 * shutter and record buttons of the camera-action overlay, touch focus and zoom, and the last-shot
 * thumbnail that leads to playback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewCaptureRecordTest {
    /**
     * Gives each test its own media folder, so files written in one test never show up in another
     * test's photo count.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LiveViewSession session;
    private StandInCamera cam;

    @Before
    public void setUp() throws Exception {
        // The session is built before the camera starts, and its constructor clears the camera
        // manager's static handler and the base application, so nothing left from a previous test
        // reaches this one.
        session = new LiveViewSession();
        cam = StandInCamera.start(tmp.newFolder());
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * Finds a view inside the camera-action overlay by the fragment's tag. This only works after
     * join(): without the fragment or its view, the chained calls throw a NullPointerException.
     */
    private View action(int id) {
        return session.liveView.getSupportFragmentManager().findFragmentByTag("aof.AofFrg_CameraAction").getView().findViewById(id);
    }

    private int photos() {
        // Counts only names ending in .JPG, in any case, so video files in the same folder leave
        // the count alone; listFiles gives null when the folder can't be listed, which counts as
        // zero.
        File[] files = cam.getMediaFolder().listFiles((d, n) -> n.toUpperCase().endsWith(".JPG"));
        return files == null ? 0 : files.length;
    }

    /** a finger on the shutter button and off again */
    private void pressShutter() {
        View shutter = action(R.id.pixproapp_lv_frgui_dscation_capture);
        // Sends the press as a raw DOWN and a raw UP 50 ms apart rather than performClick, so the
        // button's touch handling runs for both finger down and finger up.
        long t = SystemClock.uptimeMillis();
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shutter.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the work the touch queued on the main looper before the caller starts polling.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shutterTakesAPhotoAndTheLastShotShowsIt() throws Exception {
        session.join();
        ScreenWalker.save(session.liveView, "job06_capture");
        int before = photos();
        pressShutter();
        // Waits for both the new file and the return to state 3, so the next step never starts
        // while the capture is still going on.
        LiveViewSession.waitUntil(() -> photos() == before + 1 && session.state() == 3);
        // the DV138 shows the frame of the shot next to the thumbnail
        ImageView lastShot = session.liveView.getSupportFragmentManager().findFragmentByTag("aof.AofFrg_glLiveViewUI")
                .getView().findViewById(R.id.pixproapp_lv_frgui_thumbnail_for_DV138);
        // Checks the drawable as well as the visibility, so a visible but empty thumbnail does not
        // pass.
        LiveViewSession.waitUntil(() -> lastShot.getVisibility() == View.VISIBLE && lastShot.getDrawable() != null);
    }

    @Test
    public void selfTimerShotIsCancelledBeforeItIsTaken() throws Exception {
        session.join();
        Bundle b = new Bundle();
        b.putInt("aofFrg.paravalue.selfcap", 2);   // 10 s
        // Sets the self-timer through the same request a fragment would send; the wait then checks
        // it on the camera as parameter 17.
        session.request(-2147483636, b);
        LiveViewSession.waitUntil(() -> cam.getParam(17) == 2 && session.state() == 3);
        int before = photos();

        pressShutter();
        View countdown = action(R.id.pixproapp_lv_frgui_dscation_cancel_selftime_group);
        // State 16 together with the visible cancel group marks a running countdown; the
        // screenshot is taken only then, so it shows the countdown.
        LiveViewSession.waitUntil(() -> session.state() == 16 && countdown.getVisibility() == View.VISIBLE);
        ScreenWalker.save(session.liveView, "job06_selftimer");
        action(R.id.pixproapp_lv_frgui_dscation_cancel_selftime_cap).performClick();
        LiveViewSession.waitUntil(() -> session.state() == 3 && countdown.getVisibility() != View.VISIBLE);
        // Gives the camera a further 300 ms to write a file if the shot had gone ahead anyway, so
        // the equal count below means something.
        Thread.sleep(300);
        assertEquals(before, photos());
    }

    @Test
    public void recordingRunsTheTimerTakesAPhotoAndStops() throws Exception {
        session.join();
        Bundle movie = new Bundle();
        movie.putInt("aofFrg.paravalue.opmode", 64);
        // Switches to opmode 64, which the camera shows as parameter 18, before the record button
        // is used.
        session.request(-2147483644, movie);
        LiveViewSession.waitUntil(() -> cam.getParam(18) == 64 && session.state() == 3);
        View buttons = action(R.id.pixproapp_lv_frgui_dscaction_actiongp);
        action(R.id.pixproapp_lv_frgui_dscation_start_record).performClick();
        LiveViewSession.waitUntil(() -> cam.isRecording() && session.state() == 22);
        TextView time = (TextView) action(R.id.pixproapp_lv_frgui_dscaction_cur_recording_time);
        // While recording, the normal action buttons must be INVISIBLE; GONE would fail this exact
        // check.
        assertEquals(View.INVISIBLE, buttons.getVisibility());
        // Seeing 00:00:02 shows the on-screen timer advancing, which can take up to the 15 s limit
        // of waitUntil.
        LiveViewSession.waitUntil(() -> time.getText().toString().equals("00:00:02"));

        // a photo while recording
        int before = photos();
        View capInRec = action(R.id.pixproapp_lv_frgui_dscaction_capture_in_recording);
        assertEquals(View.VISIBLE, capInRec.getVisibility());
        ScreenWalker.save(session.liveView, "job07_recording");
        capInRec.performClick();
        // The camera must still be recording after the extra photo, so a shot taken during
        // recording does not end the recording.
        LiveViewSession.waitUntil(() -> photos() == before + 1 && cam.isRecording());

        action(R.id.pixproapp_lv_frgui_dscation_stop_record).performClick();
        LiveViewSession.waitUntil(() -> !cam.isRecording() && session.state() == 3);
        assertEquals(View.VISIBLE, buttons.getVisibility());
    }

    @Test
    public void quickRecordInTheOverlayStartsRecordingFromPhotoMode() throws Exception {
        session.join();
        // The quick button sits in the function OSD fragment, not in the action overlay, and
        // starts recording from photo mode with no mode request first.
        View quick = session.liveView.getSupportFragmentManager().findFragmentByTag("aof.AofFrg_FunctionOsd")
                .getView().findViewById(R.id.pixproapp_lv_frgui_funcosd_quick);
        LiveViewSession.waitUntil(() -> quick.getVisibility() == View.VISIBLE);
        quick.performClick();
        LiveViewSession.waitUntil(() -> cam.isRecording() && session.state() == 22);
    }

    @Test
    public void touchFocusAndZoomReachTheCamera() throws Exception {
        // Set before join, so the live view the app opens is the one with focus and zoom.
        cam.setModel("DV822");   // the normal live view has focus and zoom
        session.join();
        Bundle focus = new Bundle();
        focus.putInt("aofFrg.paravalue.focus.x", 250000);
        focus.putInt("aofFrg.paravalue.focus.y", 750000);
        session.request(-2147483496, focus);
        // The live view enters state 12 as soon as the request is made, before the camera answers;
        // the wait for 3 that follows marks the answer.
        assertEquals(12, session.state());
        LiveViewSession.waitUntil(() -> session.state() == 3);
        // The focus point set in the request is read back from the shared camera manager,
        // unchanged after the round trip.
        assertEquals(250000, Aof_BaseActivity.mCamManager_Base.Aof_GetCameraFocus_Xvalue());
        assertEquals(750000, Aof_BaseActivity.mCamManager_Base.Aof_GetCameraFocus_Yvalue());

        Bundle tele = new Bundle();
        tele.putInt("aofFrg.setzoom.type", 3);
        session.request(-2147483497, tele);
        // The zoom request likewise holds state 13 until the camera answers; the digital zoom's
        // current value is then read from the controller's static Wi-Fi info.
        assertEquals(13, session.state());
        LiveViewSession.waitUntil(() -> session.state() == 3);
        assertEquals(1, com.fenveno.SDK.aofcameralib.AofCameraController.mAofWiFiInfo.zoom.dig_curr_value);
        ScreenWalker.save(session.liveView, "job09_focus_zoom");
    }

    @Test
    public void lastShotThumbnailLeadsToPlayback() throws Exception {
        AofRemoteLiveViewBase lv = session.join();
        View gl = lv.getSupportFragmentManager().findFragmentByTag("aof.AofFrg_glLiveViewUI").getView();
        ImageView thumb = gl.findViewById(R.id.pixproapp_lv_frgui_gl_thumbnail);
        // the camera's newest file, fetched over HTTP once the live view is up
        LiveViewSession.waitUntil(() -> thumb.getDrawable() != null);
        ScreenWalker.save(lv, "job15_last_shot");

        thumb.performClick();
        // Reads the intent Robolectric recorded for the click; no playback activity is built.
        Intent next = shadowOf(lv).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AofPlaybackActivity.class.getName(), next.getComponent().getClassName());
    }
}
