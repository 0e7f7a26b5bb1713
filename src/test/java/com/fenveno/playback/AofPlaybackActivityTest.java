/*
 * Runs AofPlaybackActivity over four files on the phone host, opened as the start-up screen opens
 * it. The files are three photos and one video spread over two days. The tests check the index,
 * the image viewer and video player, the thumbnail database, delete, share and the slide menu.
 * Start waits until background work has written a screen-nail row for each of the four files,
 * because the tests read the index or the database right after. The helpers reach a day's grid by
 * measuring and laying out the day list by hand.
 */
package com.fenveno.playback;

import android.net.Uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.AoSPConstants;
import com.fenveno.host.PhoneHost;
import com.fenveno.host.ScreenWalker;
import com.fenveno.host.ShadowMediaScanner;
import com.fenveno.mediamgr.AofMediaInfo;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import com.fenveno.playback.frg_imageview.AofFrg_ImageViewer;
import com.fenveno.playback.frg_imageview.AofFrg_VideoPlayer;
import com.fenveno.playback.frg_indexview.AofFrg_IndexViewer;
import com.fenveno.playback.frg_indexview.AofFrg_PbSlideMenu;
import com.fenveno.playback.frg_noticeview.AofFrg_SharingNoticeViewer;
import com.fenveno.playbackview.DateHolder;
import com.fenveno.vr_viewer.AoVR_AngleSelectAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.awt.Color;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

/**
 * The playback screen on the phone's own files, as the start-up screen opens it (no camera).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowMediaScanner.class)
public class AofPlaybackActivityTest {

    private PhoneHost phone;
    private ActivityController<AofPlaybackActivity> controller;
    private File oldPhoto;
    private File newPhoto;
    private File newestPhoto;
    private File video;

    /**
     * Turns a local date and hour into seconds since the epoch. Calendar months count from zero,
     * hence the MAY constant. The division also drops the milliseconds that getInstance carried
     * over from the current time, since set leaves them untouched.
     */
    private static long Seconds(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, 0, 0);
        return c.getTimeInMillis() / 1000;
    }

    @Before
    public void setUp() throws Exception {
        phone = PhoneHost.create();
        // oldPhoto is alone on 1 May. On 2 May come newPhoto at 9, the video at 10 and newestPhoto
        // at 11 o'clock. This gives the two day rows and the orders the tests check.
        oldPhoto = phone.addPhoto("SAM_0001.JPG", Seconds(2024, Calendar.MAY, 1, 10), new Color(200, 60, 60));
        newPhoto = phone.addPhoto("SAM_0002.JPG", Seconds(2024, Calendar.MAY, 2, 9), new Color(60, 200, 60));
        newestPhoto = phone.addPhoto("SAM_0003.JPG", Seconds(2024, Calendar.MAY, 2, 11), new Color(60, 60, 200));
        video = phone.addVideo("MOV_0004.MP4", Seconds(2024, Calendar.MAY, 2, 10), 4);
    }

    @After
    public void tearDown() {
        // controller is null in a test that never called Start, and the activity may already be
        // destroyed.
        if (controller != null && !controller.get().isDestroyed())
            controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** as AofStartupActivity.JumpExitStartup opens it */
    private AofPlaybackActivity Start() throws InterruptedException {
        Bundle b = new Bundle();
        // The start-up key and the clear-task and new-task flags copy how the start-up screen
        // launches playback.
        b.putString(AoSPConstants.KEY_STARTUP_ACTIVER, "AofStartupActivity");
        Intent it = new Intent().putExtras(b).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        controller = Robolectric.buildActivity(AofPlaybackActivity.class, it).setup();
        AofPlaybackActivity a = controller.get();
        // the thumbnails are made in the background, one file after the other
        long end = System.currentTimeMillis() + 20000;
        // Polls every 50 ms for up to 20 s until all four files have a screen-nail row; the extra
        // 100 ms afterwards lets the index catch up.
        while (System.currentTimeMillis() < end && a.IAof_GetDBDataCount(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, null) < 4)
            Idle(50);
        Idle(100);
        return a;
    }

    private static void Idle(long millis) throws InterruptedException {
        // Real time passes first so background threads can post their results; idle then runs what
        // they posted on the paused main looper.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AofFrg_IndexViewer Index(AofPlaybackActivity a) {
        return (AofFrg_IndexViewer) a.getSupportFragmentManager().findFragmentByTag(AofFrg_IndexViewer.TAG_FRAGMENT_INDEX);
    }

    private static Fragment Shown(AofPlaybackActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.playback_fragment_container);
    }

    /** the day rows of the index and the grid of one day */
    private static ListView Days(AofPlaybackActivity a) {
        return Index(a).getView().findViewById(R.id.thumbnailList);
    }

    private static GridView Grid(AofPlaybackActivity a, int day) {
        ListView list = Days(a);
        // The list has no children until it is measured and laid out; 4000 px is tall enough to
        // hold both day rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Child 0 is the list's header, so day n is child 1 + n.
        return list.getChildAt(1 + day).findViewById(R.id.thumbnailGrid);
    }

    private static void Tap(GridView grid, int position) {
        View child = grid.getChildAt(position);
        // The position doubles as the item id.
        grid.performItemClick(child, position, position);
    }

    private static void LongPress(GridView grid, int position) {
        // Calls the long-click listener directly; in the index this starts selection with that
        // item.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
    }

    private static AofMediaInfo Item(GridView grid, int position) {
        return (AofMediaInfo) grid.getAdapter().getItem(position);
    }

    // job 17: the phone's files by day, newest first; the film/still switch; selection
    @Test
    public void indexListsPhoneFilesByDayAndSelects() throws Exception {
        AofPlaybackActivity a = Start();
        assertTrue(Shown(a) instanceof AofFrg_IndexViewer);
        // Opened from the start-up screen with no camera, playback is in phone mode.
        assertTrue(a.IAof_IsPbEnterPhoneMode());
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) Days(a).getAdapter();
        // Two day rows, 2 May and 1 May; the wrapped adapter leaves out the header row.
        assertEquals(2, adapter.getWrappedAdapter().getCount());
        DateHolder first = (DateHolder) adapter.getWrappedAdapter().getItem(0);
        // The newest day comes first.
        assertEquals(2, first.getDate());
        GridView day2 = Grid(a, 0);
        assertEquals(3, day2.getAdapter().getCount());
        // within a day the grid runs from the earliest (AofMediaInfo.compareTo)
        assertEquals(newPhoto.getAbsolutePath(), Item(day2, 0).getFilePath());
        assertEquals(video.getAbsolutePath(), Item(day2, 1).getFilePath());
        assertEquals(newestPhoto.getAbsolutePath(), Item(day2, 2).getFilePath());
        // Media type 3 marks the video; its duration text is 00:00:00, matching the zero
        // video_time that regeneratesThumbnailsIntoDatabase finds in its row.
        assertEquals(3, Item(day2, 1).getMediaType());
        assertEquals("00:00:00", Item(day2, 1).getVideoDuration());
        // a cell that showed a photo, reused for the video, shows the video's length again
        View cell = day2.getAdapter().getView(1, day2.getAdapter().getView(0, null, day2), day2);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.videoDuration).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.overlayImage).getVisibility());

        // The long press starts selection with newPhoto and the tap adds newestPhoto, so the bar
        // counts two, with a leading space.
        LongPress(day2, 0);
        Tap(day2, 2);
        View bar = Index(a).getView().findViewById(R.id.contextualActionBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(" 2", ((TextView) Index(a).getView().findViewById(R.id.contextualItemsSelected)).getText().toString());
        Idle(10);
        ScreenWalker.save(a, "job17_index_phone");

        // The still icon leaves film mode, and the loading layout must be gone afterwards.
        Index(a).getView().findViewById(R.id.stillIcon).performClick();
        Idle(10);
        assertFalse(a.IAof_IsCameraFilmMode());
        assertEquals(View.GONE, a.findViewById(R.id.playback_loading_layout).getVisibility());
    }

    // job 27: thumbnail and screen nail of every phone file, and their rows in the database
    @Test
    public void regeneratesThumbnailsIntoDatabase() throws Exception {
        AofPlaybackActivity a = Start();
        // One screen-nail row per phone file, four in all.
        assertEquals(4, a.IAof_GetDBDataCount(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, null));
        for (File f : new File[]{oldPhoto, newPhoto, newestPhoto, video}) {
            AofMediaInfo info = new AofMediaInfo();
            info.setFilePath(f.getAbsolutePath());
            // The file name is the assertion message, so a failure names the file that has no
            // thumbnail.
            assertNotNull(f.getName(), a.IAof_GetThumbBitmap(info));
            assertNotNull(a.IAof_GetLocalRawData(f.getAbsolutePath()));
        }
        // newest first, as the index shows them
        FileTable first = a.IAof_GetDBData(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, 0, null);
        assertEquals(newestPhoto.getAbsolutePath(), first.raw_local_path);
        FileTable clip = a.IAof_GetDBData(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, 1, null);
        // The video's row is flagged as video, holds a time of 0 and points at a screen-nail file
        // that exists on disk.
        assertEquals(1, clip.is_video);
        assertEquals(0, clip.video_time);
        assertTrue(new File(clip.local_path).exists());

        // a second listing finds everything made and queues nothing
        TreeMap<DateHolder, ArrayList<AofMediaInfo>> map = a.IAof_getMediaFilesLocal("");
        assertEquals(2, map.size());
        // Gives any queued thumbnail work time to run; the count staying at four shows that no
        // duplicate rows were written.
        Idle(50);
        assertEquals(4, a.IAof_GetDBDataCount(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, null));
    }

    // job 18: tapping a photo opens the viewer on it; next/previous follow the index's order
    @Test
    public void imageViewerOpensTappedPhotoAndPages() throws Exception {
        AofPlaybackActivity a = Start();
        // Position 0 of the 2 May grid is newPhoto.
        Tap(Grid(a, 0), 0);
        Idle(50);
        assertTrue(Shown(a) instanceof AofFrg_ImageViewer);
        // In the database's newest-first order newPhoto is index 2: newestPhoto 0, the video 1,
        // newPhoto 2, oldPhoto 3.
        assertEquals(2, a.IAof_GetCurrentImage_Phone());
        assertEquals(newPhoto.getAbsolutePath(), a.IAof_GetFileTable().raw_local_path);
        ScreenWalker.save(a, "job18_image_viewer");

        View viewer = Shown(a).getView();
        // Next moves on to index 3, the older oldPhoto; previous comes back to index 2.
        viewer.findViewById(R.id.next_image).performClick();
        Idle(50);
        assertEquals(oldPhoto.getAbsolutePath(), a.IAof_GetFileTable().raw_local_path);
        viewer.findViewById(R.id.pre_image).performClick();
        Idle(50);
        assertEquals(newPhoto.getAbsolutePath(), a.IAof_GetFileTable().raw_local_path);

        // Rotate first, then dome, which sets the dome unfold mode.
        viewer.findViewById(R.id.rotate).performClick();
        viewer.findViewById(R.id.dome).performClick();
        assertEquals(AofConstantsPb.RENDER_UNFOLD_MODE_DOME, a.IAof_GetUnfoldMode());

        // The viewer's index button returns to the index fragment.
        viewer.findViewById(R.id.index).performClick();
        Idle(50);
        assertTrue(Shown(a) instanceof AofFrg_IndexViewer);
    }

    // job 19: the phone's video plays in the video player, and back returns to the viewer
    @Test
    public void videoOpensInVideoPlayer() throws Exception {
        AofPlaybackActivity a = Start();
        // Position 1 of the 2 May grid is the video; the image viewer opens on it first.
        Tap(Grid(a, 0), 1);
        Idle(50);
        assertEquals(1, a.IAof_GetFileTable().is_video);
        Shown(a).getView().findViewById(R.id.video_play_symbol).performClick();
        Idle(10);
        // the OK of the notice about playing over a slow link
        DialogFragment slow = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Test");
        ((AlertDialog) slow.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle(50);
        assertTrue(Shown(a) instanceof AofFrg_VideoPlayer);
        assertEquals(video.getAbsolutePath(), a.IAof_GetFileTable().raw_local_path);
        ScreenWalker.save(a, "job19_video_player");
        // Back from the player pops to the image viewer, not to the index.
        a.onBackPressed();
        Idle(50);
        assertTrue(Shown(a) instanceof AofFrg_ImageViewer);
    }

    // job 26: the viewer's VR button hands the photo itself (not its screen nail) to the angle select
    @Test
    public void vrButtonHandsThePhotoToTheAngleSelect() throws Exception {
        AofPlaybackActivity a = Start();
        Bundle vr = new Bundle();
        // VR is switched on through the activity's request path before any photo is opened.
        vr.putBoolean(AofConstantsPb.BUNDLE_KEY_PARA_VALUE_VRSETTING, true);
        a.request_ActivityToDo(AofConstantsPb.ACT_REQUEST_CHANGE_VR_SETTING, vr, null);
        // Opens newPhoto, position 0 of the 2 May grid.
        Tap(Grid(a, 0), 0);
        Idle(50);
        View viewer = Shown(a).getView();
        viewer.findViewById(R.id.dome).performClick();   // a 360° view offers VR on its buttons
        long end = System.currentTimeMillis() + 10000;   // they hide after 4 s; a tap shows them again
        // Polls 100 ms at a time until the buttons have hidden, so that the tap below can show
        // them again.
        while (System.currentTimeMillis() < end && viewer.findViewById(R.id.index).getVisibility() == View.VISIBLE)
            Idle(100);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at (1, 1) make a tap; advancing the looper clock 300 ms
        // lets the buttons come back.
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View icon = viewer.findViewById(R.id.playback_vr_icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        ScreenWalker.save(a, "job18_unfold_modes");
        icon.performClick();
        // The started intent is read from the shadow; the angle select activity itself is never
        // run.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AoVR_AngleSelectAct.class.getName(), next.getComponent().getClassName());
        assertEquals(newPhoto.getAbsolutePath(), next.getStringExtra(AofConstantsPb.INTENT_EXTRA_KEY_FILE_PATH));
    }

    // job 21: delete from the index removes the file, its thumbnails, rows and grid entry
    @Test
    public void deleteRemovesPhoneFileEverywhere() throws Exception {
        AofPlaybackActivity a = Start();
        // Day 1 is 1 May, whose only item is oldPhoto.
        GridView day1 = Grid(a, 1);
        LongPress(day1, 0);
        assertEquals(oldPhoto.getAbsolutePath(), Item(day1, 0).getFilePath());
        // The screen nail's path is read before the delete, because its row goes away with it.
        String scnPath = a.IAof_GetLocalScnByShortName(oldPhoto.getAbsolutePath()).local_path;
        Index(a).getView().findViewById(R.id.delete).performClick();
        Idle(10);
        DialogFragment ask = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("Test");
        ScreenWalker.save(a, "job21_delete");
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle(10);
        // After OK, the photo and its screen nail are gone from disk, its raw data is null, and
        // the rows drop from four to three. With 1 May now empty, one day row is left and
        // selection has ended.
        assertFalse(oldPhoto.exists());
        assertFalse(new File(scnPath).exists());
        assertNull(a.IAof_GetLocalRawData(oldPhoto.getAbsolutePath()));
        assertEquals(3, a.IAof_GetDBDataCount(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, null));
        assertEquals(1, ((HeaderViewListAdapter) Days(a).getAdapter()).getWrappedAdapter().getCount());
        assertEquals(View.GONE, Index(a).getView().findViewById(R.id.contextualActionBar).getVisibility());
    }

    // job 22: share from the index goes through the share notice to the system's share
    @Test
    public void shareHandsSelectedFilesOn() throws Exception {
        AofPlaybackActivity a = Start();
        GridView day2 = Grid(a, 0);
        // Selects newPhoto alone.
        LongPress(day2, 0);
        Index(a).getView().findViewById(R.id.share).performClick();
        Idle(10);
        assertTrue(Shown(a) instanceof AofFrg_SharingNoticeViewer);
        View notice = Shown(a).getView();
        assertEquals(View.VISIBLE, notice.findViewById(R.id.option_share).getVisibility());
        ScreenWalker.save(a, "job22_share");
        // The share option opens the system chooser, which wraps one ACTION_SEND carrying the
        // photo's file Uri as its stream.
        notice.findViewById(R.id.option_share).performClick();
        Idle(10);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(newPhoto), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    // job 28: the playback slide menu's VR and G-sensor settings and the About page
    @Test
    public void slideMenuSettingsAndAbout() throws Exception {
        AofPlaybackActivity a = Start();
        // The slide menu sits in the index's child fragment manager under this tag.
        AofFrg_PbSlideMenu menu = (AofFrg_PbSlideMenu) Index(a).getChildFragmentManager().findFragmentByTag("aof.AofFrg_PbSlideMenu");
        assertNotNull(menu);
        Index(a).getView().findViewById(R.id.menu).performClick();
        // Advances the looper clock one second so that the menu's opening has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScreenWalker.save(a, "job28_slide_menu");
        ListView main = menu.getView().findViewById(R.id.pixproapp_lv_frgui_slidemenu_mainmenu_itemcontainer);
        ListView sub = menu.getView().findViewById(R.id.pixproapp_lv_frgui_slidemenu_submenu_itemcontainer);
        // Measure specs of 0 mean unspecified with size 0; the layout then gives the list a 480 by
        // 800 frame so its items can be clicked.
        main.measure(0, 0);
        main.layout(0, 0, 480, 800);
        // VR: On
        main.performItemClick(main.getAdapter().getView(0, null, main), 0, 0);
        // The sub list is laid out once; the G-sensor item below reuses it.
        sub.layout(0, 0, 480, 800);
        sub.performItemClick(sub.getAdapter().getView(0, null, sub), 0, 0);
        assertTrue(a.getVREnableState());
        // G-sensor: On
        main.performItemClick(main.getAdapter().getView(1, null, main), 1, 1);
        sub.performItemClick(sub.getAdapter().getView(0, null, sub), 0, 0);
        assertTrue(a.IAof_GetGensorOn());
        // About
        main.performItemClick(main.getAdapter().getView(2, null, main), 2, 2);
        Idle(10);
        AofFrg_AboutUI_new about = (AofFrg_AboutUI_new) a.getSupportFragmentManager().findFragmentByTag("AofFrg_AboutUI_new");
        assertNotNull(about);
        ScreenWalker.save(a, "job28_about");
        about.getView().findViewById(R.id.pixproapp_frgui_about_back).performClick();
        Idle(10);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("AofFrg_AboutUI_new"));
    }
}
