package com.fenveno.pixproapp_common_liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ao.sp360.R;
import com.fenveno.aofapplication.Aof_Application;
import com.fenveno.host.ScreenWalker;
import com.fenveno.standin.camera.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 11 and 12: the slide menu's "change password" and "about" open AofAct_PwdAndAboutUI over
 * the live view; the password page checks its entries before the camera gets the new one, and
 * the about page shows the camera's firmware version.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PwdAndAboutTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LiveViewSession session;
    private StandInCamera cam;
    private ActivityController<AofAct_PwdAndAboutUI> page;

    @Before
    public void setUp() throws Exception {
        session = new LiveViewSession();
        cam = StandInCamera.start(tmp.newFolder());
    }

    @After
    public void tearDown() {
        // page is set only by open(), so tests that never open a page skip this; a page is torn
        // down before the session closes, so it never outlives the live view and camera.
        if (page != null && !page.get().isDestroyed())
            page.pause().stop().destroy();
        session.close();
    }

    /** The live view asks for the page (as the slide menu item does); the page is built from its intent. */
    private AofAct_PwdAndAboutUI open(int request, int expectedCode) throws Exception {
        session.join();
        session.request(request, null);
        // Null here means the live view started nothing, and the assertNotNull below fails the
        // test.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(session.liveView).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(expectedCode, started.requestCode);
        // The live view is paused before the page is built, the order in which one activity covers
        // another.
        session.controller.pause();
        page = Robolectric.buildActivity(AofAct_PwdAndAboutUI.class, started.intent).setup();
        // Running queued main-looper work lets the page finish its setup before views are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return page.get();
    }

    private static void type(EditText field, String text) {
        field.setText(text);
        // Idling after each entry lets any work the text change queued, such as enabling fields,
        // run before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changePasswordChecksTheEntriesThenSetsTheCameraPassword() throws Exception {
        // open() also asserts that the live view started the page with request code 40961.
        AofAct_PwdAndAboutUI a = open(-2147483477, 40961);
        EditText old = a.findViewById(R.id.pixproapp_frgui_pwd_oldpwd_input);
        EditText fresh = a.findViewById(R.id.pixproapp_frgui_pwd_newpwd_input);
        EditText confirm = a.findViewById(R.id.pixproapp_frgui_pwd_confirmpwd_input);
        ScreenWalker.save(a, "job11_change_password");

        // empty entries: refused, the camera keeps its password
        a.findViewById(R.id.pixproapp_frgui_pwd_update).performClick();
        assertEquals(a.getString(R.string.STR_password_error), ShadowToast.getTextOfLatestToast());
        // a wrong old password keeps the new fields closed
        type(old, "87654321");
        assertTrue(!fresh.isEnabled());
        type(old, "12345678");
        assertTrue(fresh.isEnabled());
        // new and confirm differ: refused
        type(fresh, "abcdefgh");
        type(confirm, "abcdefgx");
        // Both refusals show the same text, so without this reset the next assertion would pass on
        // the earlier toast even if this click showed none.
        ShadowToast.reset();
        a.findViewById(R.id.pixproapp_frgui_pwd_update).performClick();
        assertEquals(a.getString(R.string.STR_password_error), ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the camera, which still holds its first password.
        assertEquals("12345678", cam.getPassword());

        type(confirm, "abcdefgh");
        a.findViewById(R.id.pixproapp_frgui_pwd_update).performClick();
        // The new password reaches the camera later, so the test polls instead of asserting at
        // once.
        LiveViewSession.waitUntil(() -> "abcdefgh".equals(cam.getPassword()));
    }

    @Test
    public void applicationSendsANewPasswordToTheJoinedCamera() throws Exception {
        session.join();
        // A true return only means the command went out; the camera's copy is awaited below.
        assertTrue(((Aof_Application) session.liveView.getApplication()).Aof_ExecuteChangePwdCmd("abcdefgh"));
        LiveViewSession.waitUntil(() -> "abcdefgh".equals(cam.getPassword()));
    }

    @Test
    public void aboutShowsTheCameraFirmwareVersion() throws Exception {
        AofAct_PwdAndAboutUI a = open(-2147483478, 40962);
        TextView fw = a.findViewById(R.id.pixproapp_frgui_about_fw_ver);
        // The firmware version is filled in after the page opens, so its text is polled.
        LiveViewSession.waitUntil(() -> fw.getText().toString().contains("1.00.05"));
        ScreenWalker.save(a, "job12_about");

        a.findViewById(R.id.pixproapp_frgui_about_back).performClick();
        assertTrue(a.isFinishing());
    }
}
