/*
 * Changes the live view's settings through the slide-menu fragment's lists and dialogs, or through
 * request_ActivityToDo, then checks the StandInCamera's parameters, app mode, private profile,
 * media folder and stored GPS values. The menu helpers find rows by item key rather than by row
 * number. position() maps a key to a row, openItem() clicks that row, pick() clicks a value in the
 * sub list, and shown() reads back the text under the row. After each change the test waits for
 * both the camera's value and state 3, so the next step starts only once the live view is idle
 * again.
 */
package com.fenveno.pixproapp_common_liveview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.SDK.aofcameralib.AofPrivateProfile;
import com.fenveno.host.ScreenWalker;
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.AoFrg_GeoAnnounce;
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.Aof_MainItemAdapter;
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.Aof_MainMenuItem;
import com.fenveno.pixproapp_common_liveview.frg_slidemenu.Aof_SubItemAdapter;
import com.fenveno.standin.camera.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

/**
 * Jobs 8, 10, 13 and 14 in the live view the app opens after joining the stand-in camera: the
 * photo / video / loop modes, the slide menu's settings (each is set on the camera and the menu
 * then shows the camera's value), format and reset with their dialogs, geotagging consent with
 * the phone's location going to the camera, and the power-off and Wi-Fi-off timers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewSettingsTest {
    // slide menu item keys (AofFrg_SlideMenuUI.ITEM_*)
    private static final int COLOR_EFFECT = 7, GEOTAGGING = 10, POWER_OFF = 12, WIFI_OFF = 13, FORMAT = 18, RESET = 19;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LiveViewSession session;
    private StandInCamera cam;
    /**
     * Root view of the slide-menu fragment, set by join(); the menu helpers fail with a
     * NullPointerException if they run before join().
     */
    private View menu;

    @Before
    public void setUp() throws Exception {
        session = new LiveViewSession();
        cam = StandInCamera.start(tmp.newFolder());
    }

    @After
    public void tearDown() {
        session.close();
    }

    private void join() throws Exception {
        session.join();
        menu = session.liveView.getSupportFragmentManager().findFragmentByTag("aof.AofFrg_RemoteLv_SlideMenu").getView();
        assertNotNull(menu);
    }

    /** the user opens the menu with the function OSD's "Menu" */
    private void openMenu() {
        session.liveView.findViewById(R.id.pixproapp_lv_frgui_funcosd_menu).performClick();
        // The 500 ms of looper time lets the work queued by opening the menu run before any item
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private ListView mainList() {
        return menu.findViewById(R.id.pixproapp_lv_frgui_slidemenu_mainmenu_itemcontainer);
    }

    private int position(int key) {
        // Scans the main adapter for the row whose key matches and throws AssertionError when the
        // key is not in the list.
        Aof_MainItemAdapter a = (Aof_MainItemAdapter) mainList().getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (a.Aof_GetItemkeyAt(i) == key)
                return i;
        throw new AssertionError("no menu item " + key);
    }

    /** the value text the menu shows under an item */
    private String shown(int key) {
        return ((Aof_MainMenuItem) mainList().getAdapter().getItem(position(key))).getSubContent();
    }

    private void openItem(int key) {
        int pos = position(key);
        // performItemClick with a null view calls the list's item-click listener with this row and
        // id, as a tap would.
        mainList().performItemClick(null, pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens an item's list of values and picks one; returns the picked item's text. */
    private String pick(int key, long value) {
        openItem(key);
        ListView sub = menu.findViewById(R.id.pixproapp_lv_frgui_slidemenu_submenu_itemcontainer);
        Aof_SubItemAdapter a = (Aof_SubItemAdapter) sub.getAdapter();
        java.util.Set<String> names = new java.util.HashSet<>();   // each value the camera offers has its own name
        for (int i = 0; i < a.getCount(); i++)
            assertTrue(names.add(((com.fenveno.pixproapp_common_liveview.frg_slidemenu.Aof_SubMenuItem) a.getItem(i)).getContent()));
        // Matches by the adapter's value rather than by row, and keeps the row's text before the
        // click so the caller can later compare it with the main list.
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItemValueAt(i) == value) {
                String title = ((com.fenveno.pixproapp_common_liveview.frg_slidemenu.Aof_SubMenuItem) a.getItem(i)).getContent();
                sub.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return title;
            }
        throw new AssertionError("no value " + value + " under item " + key);
    }

    private AofPrivateProfile profile() {
        // Calls the camera's non-public profile() through reflection to reach the private profile
        // that holds the two timers.
        return ReflectionHelpers.callInstanceMethod(cam, "profile");
    }

    private void mode(int opMode) {
        Bundle b = new Bundle();
        b.putInt("aofFrg.paravalue.opmode", opMode);
        // Sends the opmode request as the mode control would; callers wait on the camera because
        // the switch finishes on its own thread.
        session.request(-2147483644, b);
    }

    @Test
    public void photoVideoAndLoopModesSwitchTheCamera() throws Exception {
        join();
        mode(64);
        // 64 and 8192 both leave the camera in app mode 16, while 0x4000 moves it to app mode 8,
        // so each switch is checked through both the app mode and parameter 18.
        LiveViewSession.waitUntil(() -> cam.getAppMode() == 16 && cam.getParam(18) == 64 && session.state() == 3);
        ScreenWalker.save(session.liveView, "job08_modes_video");
        mode(8192);
        LiveViewSession.waitUntil(() -> cam.getAppMode() == 16 && cam.getParam(18) == 8192 && session.state() == 3);
        mode(0x4000);
        LiveViewSession.waitUntil(() -> cam.getAppMode() == 8 && cam.getParam(18) == 0x4000 && session.state() == 3);
    }

    @Test
    public void slideMenuSettingIsSetOnTheCameraAndShown() throws Exception {
        join();
        openMenu();
        ScreenWalker.save(session.liveView, "job08_slide_menu");
        String title = pick(COLOR_EFFECT, 0x2);
        // Color effect shows on the camera as parameter 14; the second wait then checks that the
        // row's text has caught up with the picked title.
        LiveViewSession.waitUntil(() -> cam.getParam(14) == 0x2 && session.state() == 3);
        LiveViewSession.waitUntil(() -> title.equals(shown(COLOR_EFFECT)));
    }

    @Test
    public void formatAndResetAskFirstThenActOnTheCamera() throws Exception {
        join();
        File dcim = cam.getMediaFolder();
        // The media folder must hold files first, otherwise the emptiness checks below would prove
        // nothing.
        assertTrue(dcim.list().length > 0);

        // format: Cancel keeps the card, Format empties it
        openItem(FORMAT);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ScreenWalker.save(session.liveView, "job10_format");
        // The neutral button is the cancel choice: the files must still be there afterwards.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dcim.list().length > 0);
        openItem(FORMAT);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Format counts as done only when the media folder is empty and the live view is back at
        // state 3.
        LiveViewSession.waitUntil(() -> dcim.list().length == 0 && session.state() == 3);

        // reset: a changed setting goes back to the camera's default
        pick(COLOR_EFFECT, 0x2);
        LiveViewSession.waitUntil(() -> cam.getParam(14) == 0x2 && session.state() == 3);
        openItem(RESET);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Parameter 14 going from the picked 0x2 back to 0 shows that reset restored the camera's
        // default.
        LiveViewSession.waitUntil(() -> cam.getParam(14) == 0 && session.state() == 3);
    }

    @Test
    public void geotaggingConsentThenAShotCarriesThePhoneLocation() throws Exception {
        LocationManager lm = (LocationManager) session.phone.app.getSystemService(Context.LOCATION_SERVICE);
        // Latitude, longitude and altitude get distinct values, so the later reads of the camera's
        // gps array show which slot holds which: latitude in [1], longitude in [0], altitude in
        // [2].
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.6586);
        here.setLongitude(139.7454);
        here.setAltitude(40);
        for (String provider : lm.getAllProviders())   // the app asks for the best enabled one
            shadowOf(lm).setLastKnownLocation(provider, here);
        join();

        openItem(GEOTAGGING);
        Fragment geo = session.liveView.getSupportFragmentManager().findFragmentByTag(AoFrg_GeoAnnounce.class.getName());
        assertNotNull(geo);
        ScreenWalker.save(session.liveView, "job13_geotagging");
        session.liveView.findViewById(R.id.rlPreface_Switch).performClick();   // not yet agreed: the clause page
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, session.liveView.findViewById(R.id.rlGeo_Clause).getVisibility());
        ScreenWalker.save(session.liveView, "job13_geotagging_terms");
        // YES on the clause page gives consent; the request that follows reads back the GPS-enable
        // flag the activity now reports.
        session.liveView.findViewById(R.id.btnClause_YES).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(session.request(-2147483616, null).getBoolean("com.fenveno.gps.enable.value"));

        LiveViewSession.waitUntil(() -> session.state() == 3);
        session.request(-2147483492, null);   // shutter
        // Polls the latitude slot, because the camera stores the location only once the shot's
        // data reaches it.
        LiveViewSession.waitUntil(() -> session.state() == 3 && ((double[]) ReflectionHelpers.getField(cam, "gps"))[1] == 35.6586);
        double[] gps = ReflectionHelpers.getField(cam, "gps");
        assertEquals(139.7454, gps[0], 1e-6);
        assertEquals(40, gps[2], 1e-6);
    }

    @Test
    public void powerOffAndWifiOffTimersAreSetOnTheCameraAndShown() throws Exception {
        join();
        openMenu();
        // Picks the 300 entry and keeps its text, which the main list must then show under the
        // power-off item.
        String fiveMinutes = pick(POWER_OFF, 300);
        LiveViewSession.waitUntil(() -> profile().power_saving_time.value == 300 && session.state() == 3);
        LiveViewSession.waitUntil(() -> fiveMinutes.equals(shown(POWER_OFF)));
        // Scrolls the list to the power-off row and lets 100 ms pass, so the screenshot shows that
        // row.
        mainList().setSelection(position(POWER_OFF));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ScreenWalker.save(session.liveView, "job14_power_off");

        // Same route for the Wi-Fi-off timer: the camera stores 600 in the profile's
        // wifi_saving_time, and the picked text must appear under the item.
        String wifi = pick(WIFI_OFF, 600);
        LiveViewSession.waitUntil(() -> profile().wifi_saving_time.value == 600 && session.state() == 3);
        LiveViewSession.waitUntil(() -> wifi.equals(shown(WIFI_OFF)));
    }
}
