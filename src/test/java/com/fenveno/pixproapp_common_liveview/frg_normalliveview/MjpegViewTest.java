package com.fenveno.pixproapp_common_liveview.frg_normalliveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fenveno.pixproapp_common_liveview.LiveViewSession.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.pixproapp_common_liveview.AofRemoteLiveViewBase;
import com.fenveno.pixproapp_common_liveview.LiveViewSession;
import com.fenveno.standin.camera.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 5, the normal (non-GL) live view: a camera model that is neither DV136 nor DV138 gets
 * AofFrg_normalLiveViewUI, whose MjpegView reads the stand-in's MJPEG live stream and draws its
 * square frames fitted into the view.
 */
@RunWith(RobolectricTestRunner.class)
public class MjpegViewTest {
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

    @Test
    public void showsTheCamerasLiveFramesFittedIntoTheView() throws Exception {
        // DV178 is neither DV136 nor DV138, so it gets the normal view.
        StandInCamera.start(tmp.newFolder()).setModel("DV178");
        final AofRemoteLiveViewBase liveView = session.start();

        final MjpegView[] view = new MjpegView[1];
        waitUntil(() -> {
            Fragment f = liveView.getSupportFragmentManager().findFragmentByTag("aof.AofFrg_normalLiveViewUI");
            View root = (f == null) ? null : f.getView();
            view[0] = (root == null) ? null : (MjpegView) root.findViewById(R.id.pixproapp_lv_frgui_liveview_streamview);
            // Width above 0 means the view is laid out; before that the rect below would be empty.
            return view[0] != null && view[0].getWidth() > 0;
        });
        final Rect whole = new Rect(0, 0, view[0].getWidth(), view[0].getHeight());

        // without a frame the whole view; a square frame, best fit (display mode 4): as wide as
        // the view, centred vertically
        waitUntil(() -> !whole.equals(view[0].getDisplayBmpSize()));
        Rect shown = view[0].getDisplayBmpSize();
        // A square frame fills the shorter side. A 480 x 800 view shows 480 x 480 from y 160 to
        // 640, centre 400.
        int side = Math.min(whole.width(), whole.height());
        assertEquals(side, shown.width());
        assertEquals(side, shown.height());
        // A tolerance of 1 allows for rounding when the spare height is odd.
        assertEquals(whole.centerY(), shown.centerY(), 1);
    }
}
