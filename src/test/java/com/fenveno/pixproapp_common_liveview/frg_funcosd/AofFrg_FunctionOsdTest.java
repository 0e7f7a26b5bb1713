package com.fenveno.pixproapp_common_liveview.frg_funcosd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.fenveno.pixproapp_common_liveview.LiveViewSession.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * Job 8, the function overlay: in the live view the app opens after joining the stand-in camera,
 * a setting's button opens the camera's supported values; the one picked is set on the camera,
 * and the button then shows the camera's new value. Op modes of the other family (photo / movie)
 * switch the camera's mode first.
 */
@RunWith(RobolectricTestRunner.class)
public class AofFrg_FunctionOsdTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LiveViewSession session;
    private AofRemoteLiveViewBase liveView;

    @Before
    public void setUp() throws Exception {
        session = new LiveViewSession();
    }

    @After
    public void tearDown() {
        // the live view's stream and its fragment singletons go with it
        session.close();
    }

    /** Joins the stand-in camera from the launcher and returns the overlay once it shows the camera's settings. */
    private View openLiveView() throws Exception {
        // start() joins through the launcher, not straight into the live view.
        liveView = session.start();

        final View[] osd = new View[1];
        // The overlay's buttons show only once the camera's settings arrive. The white-balance
        // button being visible is taken as that sign.
        waitUntil(() -> {
            Fragment f = liveView.getSupportFragmentManager().findFragmentByTag("aof.AofFrg_FunctionOsd");
            osd[0] = (f == null) ? null : f.getView();
            return osd[0] != null && osd[0].findViewById(R.id.pixproapp_lv_frgui_funcosd_wb).getVisibility() == View.VISIBLE;
        });
        return osd[0];
    }

    /** Whether the button's icon is the given drawable. */
    private boolean shows(TextView button, int drawableId) {
        // Index 1 is the top compound drawable.
        android.graphics.drawable.Drawable icon = button.getCompoundDrawables()[1];
        // getDrawable returns a new object on each call, but drawables from one resource normally
        // share a constant state, so that is compared.
        return icon != null && icon.getConstantState() == liveView.getDrawable(drawableId).getConstantState();
    }

    /** Opens a setting's list (the activity echoes the IN request back) and picks one value. */
    private static void pick(View osd, int buttonId, long value) {
        // The list opens only after the activity echoes the request back, so the looper is idled.
        osd.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, osd.findViewById(R.id.pixproapp_lv_frgui_funcosd_optiongroup).getVisibility());
        // The value is boxed to Long, so it matches only tags stored as Long.
        View option = osd.findViewById(R.id.pixproapp_lv_frgui_funcosd_optionlist).findViewWithTag(value);
        assertNotNull(option);
        option.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, osd.findViewById(R.id.pixproapp_lv_frgui_funcosd_optiongroup).getVisibility());
    }

    @Test
    public void whiteBalancePickedInTheOverlayIsSetOnTheCameraAndShown() throws Exception {
        final StandInCamera cam = StandInCamera.start(tmp.newFolder());
        View osd = openLiveView();
        final TextView wb = osd.findViewById(R.id.pixproapp_lv_frgui_funcosd_wb);
        assertEquals(0x1, cam.getParam(8));

        wb.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // auto, daylight, cloudy, cwf, tungsten, water
        assertEquals(6, ((LinearLayout) osd.findViewById(R.id.pixproapp_lv_frgui_funcosd_optionlist)).getChildCount());
        wb.performClick();   // the same button closes the list again
        shadowOf(Looper.getMainLooper()).idle();

        pick(osd, R.id.pixproapp_lv_frgui_funcosd_wb, 0x2L);
        // The camera changes first; the icon follows once the new value comes back.
        waitUntil(() -> cam.getParam(8) == 0x2);
        waitUntil(() -> shows(wb, R.drawable.pixproapp_common_lv_wb_option_daylight_click));
    }

    @Test
    public void opModeAcrossPhotoAndMovieSwitchesTheCameraModeFirst() throws Exception {
        final StandInCamera cam = StandInCamera.start(tmp.newFolder());
        View osd = openLiveView();
        assertEquals(0x4000, cam.getParam(18));

        // time lapse is a movie mode: record mode first, then the op mode
        pick(osd, R.id.pixproapp_lv_frgui_funcosd_opmode, 32768L);
        // Waiting on both values checks that the app mode switch happened as well as the op mode.
        waitUntil(() -> cam.getParam(18) == 32768 && cam.getAppMode() == 16);

        final TextView opMode = osd.findViewById(R.id.pixproapp_lv_frgui_funcosd_opmode);
        waitUntil(() -> shows(opMode, R.drawable.commonapp_interval));
        // Picking 0x800 from a movie op mode changes the app mode too, to 8.
        pick(osd, R.id.pixproapp_lv_frgui_funcosd_opmode, 0x800L);
        waitUntil(() -> cam.getParam(18) == 0x800 && cam.getAppMode() == 8);
    }
}
