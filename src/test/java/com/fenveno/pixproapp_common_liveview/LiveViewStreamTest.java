package com.fenveno.pixproapp_common_liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.host.ScreenWalker;
import com.fenveno.pixproapp_common_liveview.frg_glliveview.AofFrg_glLiveViewUI;
import com.fenveno.pixproapp_common_liveview.frg_normalliveview.AofFrg_normalLiveViewUI;
import com.fenveno.standin.camera.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 5: the live stream. The DV138 gets the GL live view (its unfold list, view mode and pan;
 * GL draws nothing off a device, so the angles the fragment computes are checked); another
 * model gets the normal MJPEG view, which shows the camera's frames.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewStreamTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LiveViewSession session;

    @Before
    public void setUp() throws Exception {
        session = new LiveViewSession();
    }

    @After
    public void tearDown() {
        session.close();
    }

    /**
     * Down time and event time are both "now". The event goes straight to the view, so its handler
     * has run by the time this returns.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Item tags are the fragment's unfold values, so the mode passed in is the value the fragment
     * then holds in mExpMode.
     */
    private static void pickUnfold(View root, int mode) {
        root.findViewById(R.id.pixproapp_lv_frgui_gl_unfoldmode).performClick();
        // Idling runs the work the click posted, so the list items exist before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        ScreenWalker.save((android.app.Activity) root.getContext(), "job05_unfold_list");
        View item = root.findViewById(R.id.pixproapp_lv_frgui_gl_unfoldmodelist_portrait_container).findViewWithTag(mode);
        // An item sits in either the portrait or the landscape container, so both are searched
        // before failing.
        if (item == null)
            item = root.findViewById(R.id.pixproapp_lv_frgui_gl_unfoldmodelist_landspcape_container).findViewWithTag(mode);
        assertNotNull(item);
        item.performClick();
    }

    @Test
    public void dv138StreamsInTheGlViewWithUnfoldViewModeAndPan() throws Exception {
        StandInCamera cam = StandInCamera.start(tmp.newFolder());
        AofRemoteLiveViewBase lv = session.join();
        Fragment gl = lv.getSupportFragmentManager().findFragmentByTag("aof.AofFrg_glLiveViewUI");
        assertTrue(gl instanceof AofFrg_glLiveViewUI);
        // The reads and clicks below use the fragment's live view, so wait until the fragment has
        // one.
        LiveViewSession.waitUntil(() -> ReflectionHelpers.getField(gl, "mLiveView") != null);
        View root = gl.getView();
        ScreenWalker.save(lv, "job05_liveview");
        // the camera's unfold 6 shows as the in-dome view
        assertEquals(5, (int) ReflectionHelpers.getField(gl, "mExpMode"));

        // unfold list → front: the camera itself changes to front (1); front has no view-mode button
        pickUnfold(root, 6);
        // The camera and the fragment number unfold modes differently. For front the camera
        // reports 1 while the fragment holds 6; for dome below it is 6 against 0. Both sides are
        // awaited.
        LiveViewSession.waitUntil(() -> cam.getParam(28) == 1 && (int) ReflectionHelpers.getField(gl, "mExpMode") == 6);
        // Check the button only once the session is back in state 3, so the switch has settled.
        LiveViewSession.waitUntil(() -> session.state() == 3);
        assertEquals(View.INVISIBLE, root.findViewById(R.id.pixproapp_lv_frgui_gl_viewmode).getVisibility());
        // → dome: the camera goes back to its 360° output
        pickUnfold(root, 0);
        LiveViewSession.waitUntil(() -> cam.getParam(28) == 6 && (int) ReflectionHelpers.getField(gl, "mExpMode") == 0);
        LiveViewSession.waitUntil(() -> session.state() == 3);
        assertEquals(View.VISIBLE, root.findViewById(R.id.pixproapp_lv_frgui_gl_viewmode).getVisibility());

        // view mode up / down
        boolean up = ReflectionHelpers.getField(gl, "mIsViewUp");
        root.findViewById(R.id.pixproapp_lv_frgui_gl_viewmode).performClick();
        assertEquals(!up, ReflectionHelpers.getField(gl, "mIsViewUp"));

        // pan: a drag across the live view turns the dome
        View area = root.findViewById(R.id.pixproapp_lv_frgui_glliveview_lvarea);
        // GL draws nothing here, so only a change in mAngleX from a 60 px horizontal drag is
        // checked, not its size or sign.
        float before = ReflectionHelpers.getField(gl, "mAngleX");
        touch(area, MotionEvent.ACTION_DOWN, 100, 100);
        touch(area, MotionEvent.ACTION_MOVE, 160, 100);
        touch(area, MotionEvent.ACTION_UP, 160, 100);
        assertNotEquals(before, (float) ReflectionHelpers.getField(gl, "mAngleX"), 0.0001f);
    }

    @Test
    public void homeAndBackJoinsTheCameraAgain() throws Exception {
        StandInCamera cam = StandInCamera.start(tmp.newFolder());
        session.join();
        session.startup.pause().stop().destroy();   // it finished when it started the live view
        session.controller.pause().stop();           // Home: the app goes to the background
        // The camera must see its session close while the app is stopped, so the resume below is a
        // real rejoin.
        LiveViewSession.waitUntil(() -> !cam.isSessionOpen());
        session.controller.restart().resume();
        LiveViewSession.waitUntil(() -> cam.isSessionOpen() && session.state() == 3);
    }

    @Test
    public void otherModelShowsTheCameraFramesInTheMjpegView() throws Exception {
        // Any model but DV136 and DV138 gets the normal view.
        StandInCamera.start(tmp.newFolder()).setModel("DV822");
        AofRemoteLiveViewBase lv = session.join();
        Fragment normal = lv.getSupportFragmentManager().findFragmentByTag("aof.AofFrg_normalLiveViewUI");
        assertTrue(normal instanceof AofFrg_normalLiveViewUI);
        // Only one of the two live view fragments may exist.
        assertEquals(null, lv.getSupportFragmentManager().findFragmentByTag("aof.AofFrg_glLiveViewUI"));
        Object view = ReflectionHelpers.getField(normal, "m_mjView");
        assertNotNull(view);
        // the camera's live view frames (512x512) reach the view
        LiveViewSession.waitUntil(() -> ReflectionHelpers.getField(view, "mFrame") != null);
        assertEquals(512, ((android.graphics.Bitmap) ReflectionHelpers.getField(view, "mFrame")).getWidth());
        ScreenWalker.save(lv, "job05_liveview_mjpeg");
    }
}
