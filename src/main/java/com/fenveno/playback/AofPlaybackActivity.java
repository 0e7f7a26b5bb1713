/*
 * Runs the playback screens as one stack of fragment ids: IAof_SwitchFragment and
 * IAof_GoBackPreviousFragment edit the stack, and ShowTopFragment turns its top into one container
 * transaction, detaching VR share rather than dropping it while it stays on the stack. Phone files
 * are read into a by-day TreeMap, and files missing a thumbnail or screen nail are queued one at a
 * time on a single-thread executor. Each finished job rewrites the database rows that the index
 * and viewer query by position. Camera files go the other way: a list request goes to the HFS
 * downloader, its parsed list replaces the camera's server rows, and later nail and raw downloads
 * report back through the iAof_HFSDownload callbacks. Code that needs a mode settled waits on the
 * activity object itself, which IAo_SetPbEnterPhoneMode, IAof_SetCameraSwitchDone and
 * SetPlaybackModeDone notify.
 */
package com.fenveno.playback;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ao.sp360.R;
import com.fenveno.SDK.aofcameralib.AofCamManager;
import com.fenveno.aofbase.Aof_BaseActivity;
import com.fenveno.mediamgr.AofMediaInfo;
import com.fenveno.pixproapp_common_liveview.AofLvConstants;
import com.fenveno.pixproapp_common_liveview.AofRemoteLiveViewBase;
import com.fenveno.pixproapp_common_liveview.IRequest_ActivityToDo;
import com.fenveno.pixproapp_common_liveview.IRequest_FragmentToDo;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import com.fenveno.pixproapp_common_liveview.frg_about.IActivityNotification;
import com.fenveno.playback.frg_imageview.AofFrg_DownloadBox;
import com.fenveno.playback.frg_imageview.AofFrg_ImageViewer;
import com.fenveno.playback.frg_imageview.AofFrg_VRShare;
import com.fenveno.playback.frg_imageview.AofFrg_VideoPlayer;
import com.fenveno.playback.frg_indexview.AofFrg_IndexViewer;
import com.fenveno.playback.frg_indexview.AofFrg_Stitch;
import com.fenveno.playback.frg_noticeview.AofFrg_SharingNoticeViewer;
import com.fenveno.playbackview.AofCacheHolderFragment;
import com.fenveno.playbackview.AofMediaFiles;
import com.fenveno.playbackview.DateHolder;
import com.fenveno.playbackview.ShareMedia;
import com.fenveno.utility.ScopedStorageUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Host of the playback screens: the index of the phone's (and the camera's) files, the image
 * viewer, the video player, the share notice, VR share and stitch. The fragments reach it through
 * iAof_Playback, the slide menu through IRequest_ActivityToDo. The phone's files come from
 * MediaStore (from Android 10) or the "PIXPRO Image" folder; their thumbnail (thm) and screen nail
 * (scn) are made by AofRegenFile and kept in the file database with the raw file (location types
 * 101, 105 and 102).
 *
 * The camera's files (with a camera joined) come from its XML list through the downloader
 * (HFSDownload) and are kept in the same database (location types 106 for the
 * list, 104 for a downloaded screen nail); thumbnails and screen nails are downloaded as they are
 * shown, raw files into the phone's folders with the DownloadBox, and deletes go to the camera as
 * its command.
 */
public class AofPlaybackActivity extends Aof_BaseActivity implements iAof_Playback, IRequest_ActivityToDo,
        AofFrg_AboutUI_new.IAbout_Callback
{
    private static final String LOG_TAG = AofConstantsPb.LOG_TAG_PREFIX + "AofPlaybackActivity";
    private static final String TAG_ABOUT = "AofFrg_AboutUI_new";
    /**
     * Name of the private preferences file that holds the VR and G-sensor switches; the getters,
     * IAof_SetGensorOn and the slide-menu requests all use it, and both values default to false.
     */
    private static final String PREFERENCES_NAME = "AofPlaybackActivity";

    /**
     * Which multi-select action the index is in; a delete, a share cancel and the closing of the
     * download box set it back to NONE.
     */
    public enum ActionItemSelected {
        NONE, LONG_PRESS, DOWNLOAD, DELETE, SHARE, STITCH
    }

    public enum ActionVRShareSelected {
        SCREEN, TOSHARE
    }

    /**
     * Main-thread handler: downloader callbacks and the deferred viewer refresh after a delete
     * post their UI work through it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Opened in onCreate and closed in onDestroy; every phone and camera row goes through this one
     * helper.
     */
    private DBSQLiteHelper mDB = null;
    /**
     * Bitmaps by caller-given key, sized in KiB; the instance is stored in AofCacheHolderFragment
     * so a recreated activity gets the same cache back.
     */
    private LruCache<String, Bitmap> mMemoryCache = null;

    /** ids of AofConstantsPb.FRAGMENT_*, the shown one last */
    private final ArrayList<Long> mFragmentStack = new ArrayList<>();
    /**
     * Id last committed by ShowTopFragment; 0 means nothing is known to be shown, so the next
     * ShowTopFragment commits whatever is on top.
     */
    private long mShownFragmentId = 0;

    /** the phone's files by day; the index keeps this same map */
    private final TreeMap<DateHolder, ArrayList<AofMediaInfo>> mPhoneMediaMap = new TreeMap<>();
    /**
     * One thread, so queued AofRegenFile jobs run one after another in queue order; onDestroy
     * shuts it down with shutdownNow.
     */
    private final ExecutorService mRegenExecutor = Executors.newSingleThreadExecutor();
    /**
     * Raw path to its queued or running regen job, so a file is not queued twice meanwhile;
     * finished jobs are pruned in NotifyPhoneThumbnailList and cancelRegen empties it.
     */
    private final HashMap<String, AofRegenFile> mRegenTasks = new HashMap<>();

    /**
     * Slide-menu callbacks registered by fragments; registLVCallBack keeps out duplicates.
     */
    private final ArrayList<IRequest_FragmentToDo> mFrgCallback = new ArrayList<>();
    private IActivityNotification mAboutNotification = null;

    /**
     * True only if a camera was joined when IAof_SetCameraSelected was called; it switches
     * thumbnails, queries and delete over to the camera side.
     */
    private boolean mIsCameraSelected = false;
    /**
     * True for films, false for stills; IAof_onHttpGetDSCFileList keeps only the camera files of
     * this kind.
     */
    private boolean mIsCameraFilmMode = true;
    private boolean mIsPbEnterPhoneMode = false;
    /**
     * Guarded by the activity's monitor: EnterCameraPlayback clears it and waits,
     * SetPlaybackModeDone sets it and notifies.
     */
    private boolean mIsPlaybackModeSet = false;
    private boolean mCameraSwitchDone = true;
    private boolean mAppRestart = false;
    private boolean mWaitForFetchUpdatedIndex = false;
    private boolean mVRShareFromBackground = false;
    /**
     * The downloader reads the pause and cancel flags below through their getters; StartDownloader
     * clears the cancel when it restarts a stopped task.
     */
    private boolean mDownloading = false;
    private boolean mDownloadPause = false;
    private boolean mDownloadCancel = false;
    private boolean mViewModeUp = true;
    /**
     * Chooses the path of IAof_Delete_YesClick: the camera command or the phone's files.
     */
    private boolean mDeleteFromCamera = false;

    /**
     * Positions in the viewer's newest-first order, set by the query methods; the phone one is
     * clamped after a phone delete.
     */
    private int mCurrentImage_Camera = 0;
    private int mCurrentImage_Phone = 0;
    private int mCurrentVideoDuration = 0;
    private int mUnfoldMode = AofConstantsPb.RENDER_UNFOLD_MODE_INIT;
    private int mEISMargin = 0;
    private int mEISDepression = 0;
    private int mVRShareType = AofConstantsPb.VRSHARE_TYPE_GLOBAL;
    private float mAspectRatio = 1.0f;

    private FileTable mFileTable = null;
    /**
     * Screen nail row of the last phone file IAof_QueryMediaInfo found;
     * IAof_GetLocalScnOrRawDataByHitInfo reads the screen nail or raw row from its raw path.
     */
    private FileTable mHitInfo = null;
    private ActionItemSelected mActionItemSelected = ActionItemSelected.NONE;
    private ActionVRShareSelected mActionVRShareSelected = ActionVRShareSelected.SCREEN;

    /**
     * At most one of the two delete lists is non-null: each assign method sets one and nulls the
     * other, and a delete nulls both.
     */
    private ArrayList<AofMediaInfo> mDeleteFiles = null;
    private ArrayList<FileTable> mDeleteTables = null;
    /**
     * Share and stitch selections; the assign methods copy the caller's list, while SetShareFiles
     * keeps the list it is given.
     */
    private ArrayList<AofMediaInfo> mShareFiles = new ArrayList<>();
    private ArrayList<AofMediaInfo> mStitchFiles = new ArrayList<>();

    // the camera side
    private HFSDownload mHFSDownload = null;
    /** the camera's files of the shown kind, by the phone path each would get */
    private final Map<String, AofMediaFiles> mDSCFiles = new ConcurrentHashMap<>();
    /**
     * Camera files by day, rebuilt in place by IAof_getMediaFilesDSC so the index's reference
     * stays valid.
     */
    private final TreeMap<DateHolder, ArrayList<AofMediaInfo>> mDSCMediaMap = new TreeMap<>();
    /**
     * Phone paths whose thumbnail download is queued; every access synchronizes on the set, and it
     * is emptied when a new list arrives or the downloader drops its queues.
     */
    private final HashSet<String> mThmRequested = new HashSet<>();
    /**
     * Local screen nail path asked for by IAof_DLScnFromCamera; when that download completes and
     * no image viewer is shown, the viewer is opened.
     */
    private String mScnToOpen = null;
    /**
     * Jobs built by IAof_AssignSelectedFilesToDownload that wait for the box's start;
     * IAof_DownloadSelectedFiles hands them on and empties the list.
     */
    private final ArrayList<HttpFileInfo> mDownloadFiles = new ArrayList<>();
    /**
     * Counters of the download box, for raw downloads only; once every file has ended, finish
     * equals total and success plus fail equals finish.
     */
    private int mDownloadCountTotal = 0;
    private int mDownloadCountFinish = 0;
    private int mDownloadCountSuccess = 0;
    private int mDownloadCountFail = 0;

    //------------------------------------------------------------------
    // Static helpers
    //------------------------------------------------------------------

    /**
     * Lets the media scanner pick up a file that was added or deleted.
     */
    public static void InformOS2UpdateDBAfterFileAddDelete(Context context, String path) {
        // No MIME types and no callback: the scan is started and not waited on.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    //------------------------------------------------------------------
    // Life cycle
    //------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_activity);
        Log.i(LOG_TAG, "onCreate from " + getIntent().getStringExtra(com.fenveno.AoSPConstants.KEY_STARTUP_ACTIVER));

        // From Android 10 the database lives in the app's own storage; before, beside the pictures
        // (the same places Aof_BaseActivity.DeleteLocalFilesAfterFormatSD opens).
        if (AoScopedStorage.getAndroidVersion()) {
            mDB = new DBSQLiteHelper(this, "");
        } else {
            String dbDir = Environment.getExternalStorageDirectory().toString()
                    + AofConstantsPb.Dir_Media + AofConstantsPb.Dir_Database;
            // The folder must exist before the helper can create the database file in it.
            AofPlaybackUtility.CreateDirIfNotExists(dbDir);
            mDB = new DBSQLiteHelper(this, dbDir + "/");
        }
        // The table exists before the index, shown at the end of onCreate, runs its first query.
        mDB.CreateFileTableIfNotExists();

        // Looked up or added in the fragment manager; on a recreated activity it returns the cache
        // the previous instance stored.
        AofCacheHolderFragment cacheHolder = AofCacheHolderFragment.getCacheHolderFragment(getSupportFragmentManager());
        mMemoryCache = cacheHolder.getRetainedCache();
        if (mMemoryCache == null) {
            // An eighth of the heap, counted in KiB.
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
            // Worked example: a 256 MiB heap gives 268435456 / 1024 / 8 = 32768 KiB, so the cache
            // holds about 32 MiB of bitmaps.
            mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Same unit as the limit: a 200x200 ARGB_8888 bitmap has 160000 bytes and
                    // counts as 156.
                    return bitmap.getByteCount() / 1024;
                }
            };
            cacheHolder.setRetainedCache(mMemoryCache);
        }

        // Registered before the first screen so camera command answers reach mCamMsgHandler;
        // onDestroy unregisters it first.
        AofCamManager.MsgHandler_Register(mCamMsgHandler);
        // The index becomes the root of the fragment stack.
        IAof_SwitchFragment(AofConstantsPb.FRAGMENT_INDEX_VIEWER);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no camera answer is handled once the database is closed.
        AofCamManager.MsgHandler_UnRegister(mCamMsgHandler);
        // the download task is one for the app: the next screen starts its own
        if (mHFSDownload != null)
            mHFSDownload.StopHttpDownloadTask();
        // Regen jobs are cancelled and the executor interrupted before the database closes,
        // because each job writes rows when it ends.
        cancelRegen();
        mRegenExecutor.shutdownNow();
        mDB.CloseDB();
        mDB.close();
        super.onDestroy();
    }

    /**
     * Back first pops the fragment stack, then closes an open drawer on the index, and only at the
     * bare index leaves the activity.
     */
    @Override
    public void onBackPressed() {
        AofFrg_IndexViewer index = getIndexViewer();
        if (mFragmentStack.size() > 1) {
            IAof_GoBackPreviousFragment();
        } else if (index != null && index.mIsOpenMenu) {
            index.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void aoWifiNotify_Connected() {
        // Connect and disconnect both only refresh the index's camera state and its Wi-Fi button.
        NotifyCameraState();
    }

    @Override
    public void aoWifiNotify_Disconnect() {
        NotifyCameraState();
    }

    private void NotifyCameraState() {
        // Only an index that has a view is told; the flag passed is true when the phone is not on
        // the camera's Wi-Fi.
        AofFrg_IndexViewer index = getIndexViewer();
        if (index != null && index.getView() != null) {
            index.toNotifyCameraState(!IAo_IsOurWiFiName());
            index.toControlFAB();
        }
    }

    //------------------------------------------------------------------
    // Fragments
    //------------------------------------------------------------------

    private AofFrg_IndexViewer getIndexViewer() {
        // Found by tag, so it is null when the index has not been added.
        return (AofFrg_IndexViewer) getSupportFragmentManager().findFragmentByTag(AofFrg_IndexViewer.TAG_FRAGMENT_INDEX);
    }

    private Fragment getShownFragment() {
        // What the container holds now; this may lag behind mShownFragmentId while a commit is
        // pending.
        return getSupportFragmentManager().findFragmentById(R.id.playback_fragment_container);
    }

    /**
     * Null marks an id that is not a container screen; IAof_SwitchFragment rejects those.
     */
    private static String TagOf(long id) {
        if (id == AofConstantsPb.FRAGMENT_INDEX_VIEWER) return AofFrg_IndexViewer.TAG_FRAGMENT_INDEX;
        if (id == AofConstantsPb.FRAGMENT_IMAGE_VIEWER) return AofFrg_ImageViewer.class.getName();
        if (id == AofConstantsPb.FRAGMENT_VIDEO_PLAYER) return AofFrg_VideoPlayer.class.getName();
        if (id == AofConstantsPb.FRAGMENT_NOTICE_VIEWER) return AofFrg_SharingNoticeViewer.TAG_FRAGMENT_INDEX;
        if (id == AofConstantsPb.FRAGMENT_VRSHARE) return AofFrg_VRShare.class.getName();
        if (id == AofConstantsPb.FRAGMENT_STITCH) return AofFrg_Stitch.class.getName();
        return null;
    }

    /**
     * Must know the same ids as TagOf, since ShowTopFragment passes its result straight to
     * replace.
     */
    private static Fragment NewFragment(long id) {
        if (id == AofConstantsPb.FRAGMENT_INDEX_VIEWER) return new AofFrg_IndexViewer();
        if (id == AofConstantsPb.FRAGMENT_IMAGE_VIEWER) return new AofFrg_ImageViewer();
        if (id == AofConstantsPb.FRAGMENT_VIDEO_PLAYER) return new AofFrg_VideoPlayer();
        if (id == AofConstantsPb.FRAGMENT_NOTICE_VIEWER) return new AofFrg_SharingNoticeViewer();
        if (id == AofConstantsPb.FRAGMENT_VRSHARE) return new AofFrg_VRShare();
        if (id == AofConstantsPb.FRAGMENT_STITCH) return new AofFrg_Stitch();
        return null;
    }

    /**
     * Puts a new fragment for the stack's top into the container, unless it is the one already
     * put there (the transaction may still be pending). VR share is kept while it is on the stack:
     * a screen put above it (the share notice) detaches it, and going back to it attaches the same
     * one, which comes back from the background as it was left.
     */
    private void ShowTopFragment() {
        // Precondition: the stack is not empty; IAof_SwitchFragment keeps the index at its root
        // and going back does not pop the root.
        long id = mFragmentStack.get(mFragmentStack.size() - 1);
        // A second call with the same top does nothing, so a commit that is still pending is not
        // made twice.
        if (id == mShownFragmentId)
            return;
        mShownFragmentId = id;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment kept = getSupportFragmentManager().findFragmentByTag(TagOf(AofConstantsPb.FRAGMENT_VRSHARE));
        // VR share has left the stack: it is removed for good, and a later visit builds a new one.
        if (kept != null && !mFragmentStack.contains(AofConstantsPb.FRAGMENT_VRSHARE)) {
            ft.remove(kept);
        } else if (kept != null && id == AofConstantsPb.FRAGMENT_VRSHARE) {
            // Going back to VR share reattaches the kept instance instead of replacing it, and
            // removes what the container shows now.
            Fragment shown = getShownFragment();
            if (shown != null && shown != kept)
                ft.remove(shown);
            ft.attach(kept).commitAllowingStateLoss();
            return;
        } else if (kept != null) {
            // A screen above VR share detaches it; the instance stays in the manager under its
            // tag.
            ft.detach(kept);
        }
        // Worked example: stack [index, VR share] plus the notice detaches VR share and replaces
        // with the notice; going back pops the notice and the branch above reattaches VR share.
        // commitAllowingStateLoss lets the switch run after the state is saved.
        ft.replace(R.id.playback_fragment_container, NewFragment(id), TagOf(id)).commitAllowingStateLoss();
    }

    /**
     * The index is the root of the stack; any other screen is put on top of it, and a screen that
     * is already on the stack is returned to (what was above it is dropped).
     */
    @Override
    public void IAof_SwitchFragment(long id) {
        Log.i(LOG_TAG, "IAof_SwitchFragment " + id + " stack " + mFragmentStack);
        // PREVIOUS and SPINNER are not screens and do not go on the stack.
        if (id == AofConstantsPb.FRAGMENT_PREVIOUS) {
            IAof_GoBackPreviousFragment();
            return;
        }
        if (id == AofConstantsPb.FRAGMENT_SPINNER) {
            IAof_ShowLoadingUI();
            return;
        }
        // The download box is a dialog over the stack, shown once while a camera is joined; it is
        // not cancelable, so it closes through IAof_GoBackPreviousFragment.
        if (id == AofConstantsPb.FRAGMENT_DOWNLOAD_BOX && IAo_IsGetState()) {
            if (getDownloadBox() == null) {
                AofFrg_DownloadBox box = new AofFrg_DownloadBox();
                box.setCancelable(false);
                box.show(getSupportFragmentManager(), AofFrg_DownloadBox.TAG_FRAGMENT_INDEX);
            }
            return;
        }
        if (id == AofConstantsPb.FRAGMENT_DOWNLOAD_BOX || id == AofConstantsPb.FRAGMENT_CANCEL_BOX) {
            // downloads come from a camera
            IAof_ShowDisconnected();
            return;
        }
        if (TagOf(id) == null) {
            Log.w(LOG_TAG, "unknown fragment " + id);
            return;
        }
        if (id == AofConstantsPb.FRAGMENT_INDEX_VIEWER) {
            // The index resets the stack to itself alone.
            mFragmentStack.clear();
            mFragmentStack.add(id);
        } else if (mFragmentStack.contains(id)) {
            // A screen already on the stack is returned to by popping what is above it: [index,
            // image, VR share, notice] with image gives [index, image], and ShowTopFragment then
            // removes the kept VR share. Each Long is unboxed for the compare with id.
            while (mFragmentStack.get(mFragmentStack.size() - 1) != id)
                mFragmentStack.remove(mFragmentStack.size() - 1);
        } else {
            // Empty only before the first switch; the index goes below the new screen so going
            // back ends at it.
            if (mFragmentStack.isEmpty())
                mFragmentStack.add(AofConstantsPb.FRAGMENT_INDEX_VIEWER);
            mFragmentStack.add(id);
        }
        ShowTopFragment();
    }

    @Override
    public void IAof_GoBackPreviousFragment() {
        // An open download box is closed first and back stops there, with the index's selection
        // cleared and the action reset.
        AofFrg_DownloadBox box = getDownloadBox();
        if (box != null) {
            box.dismissAllowingStateLoss();
            mActionItemSelected = ActionItemSelected.NONE;
            AofFrg_IndexViewer index = getIndexViewer();
            if (index != null && index.getView() != null)
                index.clearMultiChoiceMode();
            return;
        }
        // The root, the index, is not popped.
        if (mFragmentStack.size() > 1) {
            mFragmentStack.remove(mFragmentStack.size() - 1);
            ShowTopFragment();
        }
    }

    public void GoBackPreviousFragment() {
        IAof_GoBackPreviousFragment();
    }

    @Override
    public void IAof_Remove_AofFrg_VidoPlayer() {
        // Removed by tag; mShownFragmentId is reset so the next ShowTopFragment commits even if
        // the player id is still on top.
        Fragment player = getSupportFragmentManager().findFragmentByTag(TagOf(AofConstantsPb.FRAGMENT_VIDEO_PLAYER));
        if (player != null) {
            getSupportFragmentManager().beginTransaction().remove(player).commitAllowingStateLoss();
            if (mShownFragmentId == AofConstantsPb.FRAGMENT_VIDEO_PLAYER)
                mShownFragmentId = 0;
        }
    }

    @Override
    public void IAof_ShowLoadingUI() {
        // Through runOnUiThread, so both calls may be made from any thread.
        runOnUiThread(() -> findViewById(R.id.playback_loading_layout).setVisibility(View.VISIBLE));
    }

    @Override
    public void IAof_HideLoadingUI() {
        runOnUiThread(() -> findViewById(R.id.playback_loading_layout).setVisibility(View.GONE));
    }

    @Override
    public void IAo_CheckFABShownStatus() {
        // The Wi-Fi button belongs to the index; with another screen shown it is hidden.
        AofFrg_IndexViewer index = getIndexViewer();
        if (index != null && getShownFragment() == index) {
            index.toNotifyCameraState(!IAo_IsOurWiFiName());
            index.toControlFAB();
        } else {
            View fab = findViewById(R.id.fab_Jump2WiFiSettings);
            if (fab != null)
                fab.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void IAo_Jump2SysSetting() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //------------------------------------------------------------------
    // Modes and state
    //------------------------------------------------------------------

    @Override
    public boolean IAo_IsOurWiFiName() {
        // False when the base activity has no Wi-Fi manager.
        return mWifiManager != null && IsOurWiFiName();
    }

    @Override
    public int IAof_GetDeviceCount() {
        return AofCamManager.Aof_GetDeviceCount();
    }

    /** whether a camera is joined and reports its state */
    @Override
    public boolean IAo_IsGetState() {
        return IAof_GetDeviceCount() > 0;
    }

    @Override
    public boolean IAo_IsTCPConnect() {
        // Also needs the camera manager to report the camera reachable.
        return IAo_IsGetState() && mCamManager_Base != null && mCamManager_Base.Aof_CameraIsDSCReachable();
    }

    @Override
    public void IAo_Reconnect() {
        // Restarts the camera manager; does nothing when there is none.
        if (mCamManager_Base != null)
            mCamManager_Base.Aof_StartCamManager();
    }

    @Override
    public void IAof_ShowDisconnected() {
        runOnUiThread(() -> aoToShowToast(getString(R.string.STR_notice_camera_not_joined)));
    }

    /**
     * The index and the players wait on this object until one of the two modes is known.
     */
    @Override
    public void IAo_SetPbEnterPhoneMode(boolean _phone_select) {
        // The monitor is the activity itself, the same one EnterCameraPlayback and
        // SetPlaybackModeDone use; notifyAll wakes every waiter.
        synchronized (this) {
            mIsPbEnterPhoneMode = _phone_select;
            notifyAll();
        }
    }

    @Override
    public boolean IAof_IsPbEnterPhoneMode() {
        return mIsPbEnterPhoneMode;
    }

    @Override
    public boolean IAof_IsPlaybackModeSet() {
        return mIsPlaybackModeSet;
    }

    @Override
    public boolean IAof_IsCameraSelected() {
        return mIsCameraSelected;
    }

    @Override
    public void IAof_SetCameraSelected(boolean _c) {
        // Asking for the camera with no camera joined leaves phone mode on: true with no device
        // gives camera false and phone mode true.
        mIsCameraSelected = _c && IAo_IsGetState();
        IAo_SetPbEnterPhoneMode(!mIsCameraSelected);
    }

    @Override
    public boolean IAof_IsCameraFilmMode() {
        return mIsCameraFilmMode;
    }

    /**
     * Film (videos) or still (photos) for the camera's list. With no camera joined there is
     * nothing to switch on the camera, so the switch is done at once.
     */
    @Override
    public void IAof_SetCameraMode(boolean _camera_mode) {
        // Stored before the switch so the list that comes back is filtered by the new kind.
        mIsCameraFilmMode = _camera_mode;
        if (IAo_IsGetState()) {
            // EnterCameraPlayback blocks the caller until the list is in or 10 s pass.
            EnterCameraPlayback(_camera_mode);
            return;
        }
        // Marked done and the spinner hidden at once, as nothing will report back.
        IAof_SetCameraSwitchDone(true);
        IAof_HideLoadingUI();
    }

    @Override
    public boolean IAof_GetCameraSwitchDone() {
        return mCameraSwitchDone;
    }

    @Override
    public void IAof_SetCameraSwitchDone(boolean _s) {
        // Same monitor and notify as IAo_SetPbEnterPhoneMode.
        synchronized (this) {
            mCameraSwitchDone = _s;
            notifyAll();
        }
    }

    @Override
    public void IAof_EnterLiveView() {
        if (!IAo_IsGetState()) {
            IAof_ShowDisconnected();
            return;
        }
        // Regen jobs stop first; the flags make live view the only activity of a new task, and
        // finish ends this one, whose onDestroy closes the database.
        cancelRegen();
        Intent intent = new Intent(this, AofRemoteLiveViewBase.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void IAof_InvokingBkgndKeepAliveNotificaion(boolean _enable) {
        InvokingBkgndKeepAliveNotificaion(_enable);
    }

    @Override
    public boolean IAof_IsPermissionOK() {
        return IsPermissionOK(getClass().getName());
    }

    @Override
    public void IAof_invokeExtStorageMediaScanner() {
        // From Android 10 MediaStore is read directly; before, the folder is scanned first.
        if (AoScopedStorage.getAndroidVersion())
            return;
        // Only plain files at the top of the media folder are scanned, one request each;
        // subfolders are not walked and a null list does nothing.
        File[] files = AofPlaybackUtility.GetDirFileList(Environment.getExternalStorageDirectory() + AofConstantsPb.Dir_Media);
        if (files == null)
            return;
        for (File file : files) {
            if (file.isFile())
                InformOS2UpdateDBAfterFileAddDelete(this, file.getPath());
        }
    }

    @Override
    public String IAof_GetMacName() {
        // Lower-cased as the database's mac parts are; empty in phone mode or without a camera
        // manager.
        if (mIsCameraSelected && mCamManager_Base != null)
            return mCamManager_Base.Aof_getMacName().toLowerCase(Locale.ENGLISH);
        return "";
    }

    /** 1 for the SP360 series */
    @Override
    public int IAof_GetCameraModelSeries() {
        // The product name is upper-cased before the check, so case does not matter; no camera
        // gives 0.
        if (IAo_IsGetState() && mCamManager_Base != null
                && mCamManager_Base.Aof_getProductName().toUpperCase(Locale.ENGLISH).contains("SP360"))
            return 1;
        return 0;
    }

    /** the model bits the slide menu reads (AofLvConstants AOF_DV136_MODEL 0x1, AOF_DV122_MODEL 0x2) */
    @Override
    public long IAof_GetSupportList() {
        if (!IAo_IsGetState() || mCamManager_Base == null)
            return 0;
        // Checked in this order, so a name with both markers gives 0x1; no camera, no name or no
        // marker gives 0.
        String model = mCamManager_Base.Aof_getModelName();
        if (model != null && model.contains("DV136"))
            return 0x1L;
        if (model != null && model.contains("DV122"))
            return 0x2L;
        return 0;
    }

    @Override
    public boolean IAof_IsDV138Style() {
        // Judged from the app name resource, not from the joined camera.
        return getResources().getString(com.ao.sdk.R.string.app_name).contains("SP360 4K");
    }

    @Override
    public boolean getVREnableState() {
        // False when never set.
        return getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
                .getBoolean(AofConstantsPb.BUNDLE_KEY_PARA_VALUE_VRSETTING, false);
    }

    @Override
    public boolean IAof_GetGensorOn() {
        return getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE)
                .getBoolean(AofConstantsPb.BUNDLE_KEY_PARA_VALUE_GSENSOR_SETTING, false);
    }

    @Override
    public void IAof_SetGensorOn(boolean _gensor_on) {
        // apply writes in the background; a read right after sees the new value from memory.
        getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).edit()
                .putBoolean(AofConstantsPb.BUNDLE_KEY_PARA_VALUE_GSENSOR_SETTING, _gensor_on).apply();
    }

    @Override
    public void IAof_SetActionItemSelected(ActionItemSelected _position) {
        mActionItemSelected = _position;
    }

    public void IAof_SetActionVRShareSelected(ActionVRShareSelected selected) {
        mActionVRShareSelected = selected;
    }

    @Override
    public boolean IAof_GetAppRestartFlag() {
        return mAppRestart;
    }

    @Override
    public void IAof_SetAppRestartFlag(boolean _app_restart) {
        mAppRestart = _app_restart;
    }

    @Override
    public boolean IAof_GetWaitForFetchUpdatedIndex() {
        return mWaitForFetchUpdatedIndex;
    }

    @Override
    public void IAof_SetWaitForFetchUpdatedIndex(boolean _wait) {
        mWaitForFetchUpdatedIndex = _wait;
    }

    @Override
    public boolean IAof_GetVRShareFromBackground() {
        return mVRShareFromBackground;
    }

    @Override
    public void IAof_SetVRShareFromBackground(boolean _bg) {
        mVRShareFromBackground = _bg;
    }

    @Override
    public int IAof_GetCurrentVideoDuration() {
        return mCurrentVideoDuration;
    }

    @Override
    public void IAof_SetCurrentVideoDuration(int d) {
        mCurrentVideoDuration = d;
    }

    @Override
    public int IAof_GetCurrentImage_Camera() {
        return mCurrentImage_Camera;
    }

    @Override
    public void IAof_SetCurrentImage_Camera(int idx) {
        mCurrentImage_Camera = idx;
    }

    @Override
    public int IAof_GetCurrentImage_Phone() {
        return mCurrentImage_Phone;
    }

    @Override
    public void IAof_SetCurrentImage_Phone(int idx) {
        mCurrentImage_Phone = idx;
    }

    @Override
    public int IAof_GetUnfoldMode() {
        return mUnfoldMode;
    }

    @Override
    public void IAof_SetUnfoldMode(int unfoldMode) {
        mUnfoldMode = unfoldMode;
    }

    @Override
    public boolean IAof_GetViewMode() {
        return mViewModeUp;
    }

    @Override
    public void IAof_SetViewMode(boolean _view_mode) {
        mViewModeUp = _view_mode;
    }

    @Override
    public float IAof_GetAspectRatio() {
        return mAspectRatio;
    }

    @Override
    public void IAof_SetAspectRatio(float _aspect_ratio) {
        mAspectRatio = _aspect_ratio;
    }

    @Override
    public int IAof_GetEISMargin() {
        return mEISMargin;
    }

    @Override
    public void IAof_SetEISMargin(int _eis_margin) {
        mEISMargin = _eis_margin;
    }

    @Override
    public int IAof_GetEISDepression() {
        return mEISDepression;
    }

    @Override
    public void IAof_SetEISDepression(int _eis_depression) {
        mEISDepression = _eis_depression;
    }

    @Override
    public void IAof_SetVRShare_Type(int _vr_share_type) {
        mVRShareType = _vr_share_type;
    }

    @Override
    public int IAof_GetVRShare_Type() {
        return mVRShareType;
    }

    @Override
    public void IAof_SetFileTable(FileTable _ft) {
        mFileTable = _ft;
    }

    @Override
    public FileTable IAof_GetFileTable() {
        return mFileTable;
    }

    /** Only the unfold modes the renderer knows; anything else (-1 when none was found) is front. */
    @Override
    public int FilterUnfoldmode(int id) {
        switch (id) {
            case AofConstantsPb.RENDER_UNFOLD_MODE_FRONT:
            case AofConstantsPb.RENDER_UNFOLD_MODE_SEGMENT:
            case AofConstantsPb.RENDER_UNFOLD_MODE_RING:
            case AofConstantsPb.RENDER_UNFOLD_MODE_DOME:
            case AofConstantsPb.RENDER_UNFOLD_MODE_PANORAMA:
            case AofConstantsPb.RENDER_UNFOLD_MODE_INDOME:
            case AofConstantsPb.RENDER_UNFOLD_MODE_QUAD:
                return id;
            default:
                return AofConstantsPb.RENDER_UNFOLD_MODE_FRONT;
        }
    }

    @Override
    public void IAof_UpdateUnfoldMode(String _pano_type, int _unfold) {
        // Stored per panorama type.
        mDB.UpdateUnfoldMode(_pano_type, _unfold);
    }

    /** the mode kept for the file; the camera's own aspect rule comes with the camera side */
    @Override
    public int IAof_GetUnfoldModeByAspectRatio(String _aspect_ratio) {
        // The argument is used as a local path for the row lookup; no row gives front, and a
        // stored mode outside the known set also gives front through FilterUnfoldmode.
        FileTable ft = mDB.GetFileTableByLocalPath(_aspect_ratio);
        return (ft == null) ? AofConstantsPb.RENDER_UNFOLD_MODE_FRONT : FilterUnfoldmode(ft.unfold_mode);
    }

    @Override
    public String IAof_ConvertTimeToHHMMSS(long _time_in_msec) {
        return AofPlaybackUtility.ConvertTimeToHHMMSS(_time_in_msec);
    }

    @Override
    public String IAof_GetFileName_inFullPath(String _path) {
        return AofPlaybackUtility.GetFileName_inFullPath(_path);
    }

    /**
     * A phone JPEG can be stitched unless it is already an equirectangular panorama (one that
     * carries the GPano tags, as VR share and stitch write them).
     */
    @Override
    public boolean IAof_IsJPGFileStitchable(String filename) {
        // True when the JPEG carries no equirectangular marking.
        return !new AoXMP(this).IsJpgEquirectangular(filename);
    }

    @Override
    public void toStartVRPlayView() {
        // Nothing starts without a selected file that has a raw path.
        if (mFileTable == null || mFileTable.raw_local_path == null)
            return;
        Intent intent = new Intent(this, com.fenveno.vr_viewer.AoVR_AngleSelectAct.class);
        intent.putExtra(AofConstantsPb.INTENT_EXTRA_KEY_FILE_PATH, mFileTable.raw_local_path);
        startActivity(intent);
    }

    @Override
    public void IAof_Call3rdParty(String _pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The argument is parsed as the data URI with a video MIME type, so the system offers a
        // player.
        intent.setDataAndType(Uri.parse(_pkg), "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void GenerateNewJPG4VR(String exifJpg, String expandJpg, String outJpg) {
        new AoXMP(this).GenerateNewJPGFile(exifJpg, expandJpg, outJpg);
    }

    //------------------------------------------------------------------
    // Memory cache and bitmaps
    //------------------------------------------------------------------

    @Override
    public void IAof_addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // The first bitmap stored for a key stays; null keys or bitmaps are ignored.
        if (key != null && bitmap != null && mMemoryCache.get(key) == null)
            mMemoryCache.put(key, bitmap);
    }

    @Override
    public Bitmap IAof_getBitmapFromMemCache(String key) {
        // A null key gives null here, as LruCache itself throws on null keys.
        return (key == null) ? null : mMemoryCache.get(key);
    }

    @Override
    public void IAof_ClearMemCache() {
        mMemoryCache.evictAll();
    }

    @Override
    public Bitmap IAof_DecodeBitmap(String filepath, int desired_width, int desired_height) {
        return AofPlaybackUtility.decodeSampledBitmapFromUri(filepath, desired_width, desired_height);
    }

    /** the phone file's thumbnail once it has been made; null until then */
    @Override
    public Bitmap IAof_GetThumbBitmap(AofMediaInfo _info) {
        // With the camera selected, the camera's downloaded thumbnail is used instead.
        if (mIsCameraSelected)
            return GetCameraThumbBitmap(_info);
        FileTable thm = mDB.GetFileTableByRawLocalPath(AofConstantsPb.LOC_TYPE_LOCAL_THUMBNAIL_PHONE, _info.getFilePath());
        // A row whose file is gone counts as absent; the bitmap is decoded at thumbnail size on
        // each call and not cached here.
        if (thm == null || !new File(thm.local_path).exists())
            return null;
        return IAof_DecodeBitmap(thm.local_path, AofConstantsPb.THUMBNAIL_WIDTH, AofConstantsPb.THUMBNAIL_HEIGHT);
    }

    //------------------------------------------------------------------
    // The phone's files, their thumbnails and the database
    //------------------------------------------------------------------

    /**
     * Reads the phone's photos and videos into the map the index shows, by day, newest first, and
     * starts making the thumbnails of those that have none.
     */
    public TreeMap<DateHolder, ArrayList<AofMediaInfo>> IAof_getMediaFilesLocal(String subFolder) {
        // Emptied in place because the index holds this same map.
        mPhoneMediaMap.clear();
        if (AoScopedStorage.getAndroidVersion()) {
            // Images, then videos, both from MediaStore; a null cursor adds nothing.
            AddMediaFromCursor(ScopedStorageUtility.loadPhotoFiles(this, subFolder), AofConstantsPb.MEDIA_TYPE_IMAGE);
            AddMediaFromCursor(ScopedStorageUtility.loadVideoFiles(this, subFolder), AofConstantsPb.MEDIA_TYPE_VIDEO);
        } else {
            // Before Android 10 only files in the folder with a video or JPEG extension count;
            // File.hashCode is the id, and lastModified ms / 1000 gives seconds like MediaStore's
            // DATE_ADDED.
            File[] files = AofPlaybackUtility.GetDirFileList(Environment.getExternalStorageDirectory() + AofConstantsPb.Dir_Media + subFolder);
            if (files != null) {
                for (File file : files) {
                    String path = file.getPath();
                    boolean video = AofPlaybackUtility.IsMp4File(path) || AofPlaybackUtility.IsMovFile(path);
                    if (file.isFile() && (video || AofPlaybackUtility.IsJpgFile(path)))
                        AddMedia(file.hashCode(), path, file.length(), file.lastModified() / 1000,
                                video ? AofConstantsPb.MEDIA_TYPE_VIDEO : AofConstantsPb.MEDIA_TYPE_IMAGE);
                }
            }
        }
        // Days are ordered by the TreeMap, files within a day by AofMediaInfo's own order.
        for (ArrayList<AofMediaInfo> list : mPhoneMediaMap.values())
            Collections.sort(list);
        // Missing thumbnails are queued only after the whole map is built.
        IAof_RegenIfLocalThmScnAbsent(mPhoneMediaMap);
        return mPhoneMediaMap;
    }

    private void AddMediaFromCursor(Cursor cursor, int mediaType) {
        if (cursor == null)
            return;
        // A missing column makes getColumnIndexOrThrow throw; the cursor is closed once every row
        // is read.
        while (cursor.moveToNext()) {
            AddMedia(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)),
                    cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED)),
                    mediaType);
        }
        cursor.close();
    }

    /** paths are kept in lower case, as AofFrg_Stitch keeps them */
    private void AddMedia(long id, String path, long size, long dateAddedSeconds, int mediaType) {
        // The lower-cased path becomes the key of every later lookup by raw path; the duration
        // comes from an existing screen nail row, so it is empty until regen has run.
        AofMediaInfo info = new AofMediaInfo();
        DateHolder date = DateHolder.convertSecondsToDate(dateAddedSeconds);
        info.setMediaId(id);
        info.setMediaType(mediaType);
        info.setFilePath(path.toLowerCase(Locale.ENGLISH));
        info.setFileSize(size);
        info.setOrientation(0);
        info.setDateOfCreation(date);
        info.setDate(date.toDateTime());
        info.setByRegen(true);
        info.setVideoDuration(VideoDurationOf(info.getFilePath()));
        ArrayList<AofMediaInfo> day = mPhoneMediaMap.get(date);
        // A day list is made for the first file of that date.
        if (day == null) {
            day = new ArrayList<>();
            mPhoneMediaMap.put(date, day);
        }
        day.add(info);
    }

    private String VideoDurationOf(String rawPath) {
        // Phone rows keep video_time in seconds: 75 becomes 75000 ms before formatting; no row or
        // a still gives "".
        FileTable scn = mDB.GetFileTableByRawLocalPath(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, rawPath);
        if (scn == null || scn.is_video == 0)
            return "";
        return AofPlaybackUtility.ConvertTimeToHHMMSS(scn.video_time * 1000L);
    }

    /**
     * Queues one AofRegenFile per file whose rows or thumbnail are missing; they run one after the
     * other and each ends in NotifyPhoneThumbnailList.
     */
    @Override
    public void IAof_RegenIfLocalThmScnAbsent(TreeMap<DateHolder, ArrayList<AofMediaInfo>> sortedMap) {
        for (ArrayList<AofMediaInfo> list : sortedMap.values()) {
            for (AofMediaInfo info : list) {
                String path = info.getFilePath();
                // Already queued or running: skipped.
                if (mRegenTasks.containsKey(path))
                    continue;
                FileTable thm = mDB.GetFileTableByRawLocalPath(AofConstantsPb.LOC_TYPE_LOCAL_THUMBNAIL_PHONE, path);
                FileTable scn = mDB.GetFileTableByRawLocalPath(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, path);
                // Regen is skipped only with both rows present and both files on disk; any one
                // missing queues the file again.
                if (thm != null && scn != null && new File(thm.local_path).exists() && new File(scn.local_path).exists())
                    continue;
                AofRegenFile regen = new AofRegenFile(this);
                // Recorded before it starts, so a scan in between cannot queue it twice.
                mRegenTasks.put(path, regen);
                regen.executeOnExecutor(mRegenExecutor, info);
            }
        }
    }

    @Override
    public void cancelRegen() {
        // cancel(true) may interrupt the running job; emptying the map lets the next scan queue
        // those files again.
        for (AofRegenFile regen : mRegenTasks.values())
            regen.cancel(true);
        mRegenTasks.clear();
    }

    /** Called by AofRegenFile when a file's thumbnail and screen nail are made. */
    public void NotifyPhoneThumbnailList() {
        // Only finished jobs are dropped; pending ones stay, so they are not queued twice.
        Iterator<Map.Entry<String, AofRegenFile>> it = mRegenTasks.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().getStatus() == AsyncTask.Status.FINISHED)
                it.remove();
        }
        // Durations are refreshed from the new screen nail rows before the index reloads.
        for (ArrayList<AofMediaInfo> list : mPhoneMediaMap.values()) {
            for (AofMediaInfo info : list)
                info.setVideoDuration(VideoDurationOf(info.getFilePath()));
        }
        AofFrg_IndexViewer index = getIndexViewer();
        if (index != null && index.getView() != null)
            index.LoadPhoneThumbnailList(false);
    }

    /** where AofRegenFile writes the thumbnail (".thm") or screen nail (".scn") of a raw file */
    private String RegenPathOf(AofMediaInfo info, String ext) {
        // The instance is used only for its naming helpers and is not run.
        AofRegenFile namer = new AofRegenFile(this);
        String prefixed = namer.AddPrefix2Filename(info.getFilePath());
        // The prefixed path must contain a '.', as the extension is cut at the last one.
        String baseName = prefixed.substring(0, prefixed.lastIndexOf("."));
        String name = namer.GetFileName_inFullPath(baseName + ext);
        // From Android 10 the nails go under the app's files folder, in "phone".
        if (AoScopedStorage.getAndroidVersion())
            return getFilesDir().getAbsolutePath() + "/phone/" + name;
        String nail = ext.equals(".thm") ? "/.Thmnail" : "/.Scnnail";
        // Before, they go into hidden folders beside the raw file, split by the file's mac and by
        // kind.
        return baseName.substring(0, baseName.lastIndexOf("/")) + "/.PIXPRO SP360 4K/." + info.getMac()
                + nail.toLowerCase(Locale.ENGLISH) + "/.Phone/" + name;
    }

    /**
     * Writes the rows of a phone file after AofRegenFile made its thumbnail and screen nail: the
     * thumbnail (101), the screen nail (105) and the raw file (102). The date is the one the index
     * groups the file by, so the viewer's order is the index's order. Returns the screen nail row.
     */
    public FileTable InsertDataForRegen(AofMediaInfo info, int videoTime, String createTime, int unfold, int orientation) {
        String rawPath = info.getFilePath();
        String rawName = AofPlaybackUtility.GetFileName_inFullPath(rawPath);
        // Video by media type or by the name's extension.
        boolean isVideo = info.getMediaType() == AofConstantsPb.MEDIA_TYPE_VIDEO || AofPlaybackUtility.IsVideoFile(rawName);
        String mac = info.getMac() == null ? "" : info.getMac();
        long millis = info.getDateOfCreation().getTimeInMillis();
        // EXIF-style date text; Locale.US keeps ASCII digits. time_code keeps the same moment in
        // ms.
        String dateTime = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(millis));
        Log.i(LOG_TAG, "InsertDataForRegen " + rawPath + " video created " + createTime);

        FileTable scn = null;
        int[] locTypes = {AofConstantsPb.LOC_TYPE_LOCAL_THUMBNAIL_PHONE, AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE,
                AofConstantsPb.LOC_TYPE_LOCAL_RAW};
        // Three rows in turn, thumbnail, screen nail and raw; all share the raw path, date, size
        // and modes.
        for (int locType : locTypes) {
            FileTable ft = new FileTable();
            ft.loc_type = locType;
            if (locType == AofConstantsPb.LOC_TYPE_LOCAL_RAW) {
                ft.local_path = rawPath;
                ft.file_type = isVideo ? AofConstantsPb.FILE_TYPE_VIDEO : AofConstantsPb.FILE_TYPE_JPG;
            } else {
                boolean thumb = locType == AofConstantsPb.LOC_TYPE_LOCAL_THUMBNAIL_PHONE;
                ft.local_path = RegenPathOf(info, thumb ? ".thm" : ".scn");
                ft.file_type = thumb ? AofConstantsPb.FILE_TYPE_THM : AofConstantsPb.FILE_TYPE_SCN;
            }
            ft.file_name = AofPlaybackUtility.GetFileName_inFullPath(ft.local_path);
            // Row key: location type, mac and file name, lower-cased; with an empty mac a
            // thumbnail named a.thm gives "101__a.thm".
            ft.loc_mac_filename = (locType + "_" + mac + "_" + ft.file_name).toLowerCase(Locale.ENGLISH);
            ft.server_path = " ";
            ft.raw_local_path = rawPath;
            ft.raw_server_path = "";
            ft.date_time = dateTime;
            ft.time_code = millis;
            ft.size = info.getFileSize();
            ft.is_video = isVideo ? 1 : 0;
            ft.video_time = videoTime;
            ft.dcf_index = 0;
            ft.file_exist = 1;
            ft.unfold_mode = unfold;
            ft.orientation = orientation;
            ft.product_name = "";
            ft.ssid = "";
            ft.mac = mac;
            ft.video_type = !isVideo ? 0 : (AofPlaybackUtility.IsMovFile(rawName) ? AofConstantsPb.VIDEO_TYPE_MOV : AofConstantsPb.VIDEO_TYPE_MP4);
            ft.file_action = AofConstantsPb.FILE_ACTION_NONE;
            // Deleting by key before adding makes a rerun replace the row instead of adding
            // another.
            mDB.DeleteFileTable(ft.loc_mac_filename);
            mDB.AddFileTable(ft);
            if (locType == AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE)
                scn = ft;
        }
        // The screen nail row is returned only if it reads back from the database; null tells the
        // caller it cannot be found.
        return mDB.GetFileTableByRawLocalPath(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, rawPath) != null ? scn : null;
    }

    /**
     * The position of a tapped file in the viewer's order (newest first), or -1 when it is not
     * ready yet. The file becomes the one the image viewer opens.
     */
    @Override
    public int IAof_QueryMediaInfo(AofMediaInfo ami, boolean camera_mode) {
        if (camera_mode)
            return QueryCameraMediaInfo(ami);
        // -1 until regen has written the screen nail row.
        FileTable scn = mDB.GetFileTableByRawLocalPath(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, ami.getFilePath());
        if (scn == null)
            return -1;
        // Position among phone screen nail rows by time, with no mac filter; the position, tapped
        // row and wait flag change only when it is found.
        int seq = mDB.GetSequenceOrderByTime(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, scn.file_name, null);
        if (seq >= 0) {
            mHitInfo = scn;
            mCurrentImage_Phone = seq;
            mWaitForFetchUpdatedIndex = true;
        }
        return seq;
    }

    /** true: the tapped file's screen nail row; false: its raw file row */
    @Override
    public FileTable IAof_GetLocalScnOrRawDataByHitInfo(boolean reverse_scn7raw3) {
        // Null until a tap was found.
        if (mHitInfo == null)
            return null;
        if (reverse_scn7raw3)
            return mDB.GetFileTableByRawLocalPath(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, mHitInfo.raw_local_path);
        return IAof_GetLocalRawData(mHitInfo.raw_local_path);
    }

    @Override
    public FileTable IAof_GetLocalScnByShortName(String _f) {
        return mDB.GetFileTableByRawLocalPath(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, _f);
    }

    @Override
    public FileTable IAof_GetLocalRawData(String fname) {
        return mDB.GetFileTableByRawLocalPath(AofConstantsPb.LOC_TYPE_LOCAL_RAW, fname);
    }

    @Override
    public FileTable IAof_GetScnData(boolean _dl_4camera, String fname) {
        if (_dl_4camera) {
            // the camera's screen nail row (104), named as InsertBulkData names it
            FileTable scn = !IAo_IsGetState() ? null : mDB.GetFileTable((AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_CAMERA + "_"
                    + CameraMac() + "_" + AofPlaybackUtility.GetFileName_inFullPath(fname)).toLowerCase(Locale.ENGLISH));
            // Camera: the key is built as InsertBulkData builds it, from the location type, the
            // lower-cased mac and the name; null with no camera or when the file is gone.
            return (scn != null && new File(scn.local_path).exists()) ? scn : null;
        }
        // Phone: the row by local path counts only if it is a phone screen nail row whose file
        // exists.
        FileTable ft = mDB.GetFileTableByLocalPath(fname);
        int locType = _dl_4camera ? AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_CAMERA : AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE;
        return (ft != null && ft.loc_type == locType && new File(ft.local_path).exists()) ? ft : null;
    }

    @Override
    public FileTable IAof_GetDBData(int id, int table_id, String filename) {
        return mDB.GetFileTableOrderByTime(id, table_id, filename);
    }

    @Override
    public ArrayList<FileTable> IAof_GetDBDataList(int id, String filename) {
        return mDB.GetFileTableOrderByTimeList(id, filename);
    }

    @Override
    public int IAof_GetDBDataCount(int id, String filename) {
        return mDB.GetFileTableOrderByTimeCount(id, filename);
    }

    @Override
    public int IAof_GetTotalCameraFileCount() {
        // Server rows of the joined camera's mac; 0 with no camera.
        return IAo_IsGetState() ? mDB.GetFileTableOrderByTimeCount(AofConstantsPb.LOC_TYPE_SERVER, IAof_GetMacName()) : 0;
    }

    @Override
    public void IAof_ClearDatabaseTable() {
        // Clears every row, phone and camera.
        mDB.ClearAofFileTable();
    }

    @Override
    public void IAof_PrintDBData() {
        // Logs the three phone row kinds only.
        int[] locTypes = {AofConstantsPb.LOC_TYPE_LOCAL_THUMBNAIL_PHONE, AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE,
                AofConstantsPb.LOC_TYPE_LOCAL_RAW};
        for (int locType : locTypes) {
            ArrayList<FileTable> rows = mDB.GetFileTable(locType);
            if (rows != null) {
                for (FileTable row : rows)
                    Log.i(LOG_TAG, row.toString());
            }
        }
    }

    //------------------------------------------------------------------
    // Delete, share, stitch
    //------------------------------------------------------------------

    @Override
    public void IAof_AssignSelectedFilesToDelete(boolean _b, ArrayList<AofMediaInfo> selected_files) {
        mDeleteFromCamera = _b;
        // Copied, so later changes to the caller's list do not reach the delete.
        mDeleteFiles = new ArrayList<>(selected_files);
        mDeleteTables = null;
    }

    @Override
    public void IAof_AssignedToDelete(ArrayList<FileTable> delete_files) {
        // Camera or phone follows the current selection.
        mDeleteFromCamera = mIsCameraSelected;
        mDeleteTables = new ArrayList<>(delete_files);
        mDeleteFiles = null;
    }

    /**
     * Deletes the assigned phone files with their thumbnail, screen nail and rows, then lets the
     * shown screen catch up: the index leaves its selection, the viewer shows the next file.
     */
    @Override
    public void IAof_Delete_YesClick() {
        if (mDeleteFromCamera) {
            DeleteOnCamera();
            return;
        }
        ArrayList<String> rawPaths = new ArrayList<>();
        // Paths come from whichever list was assigned; with neither, nothing is deleted but the
        // screen still refreshes.
        if (mDeleteFiles != null) {
            for (AofMediaInfo info : mDeleteFiles)
                rawPaths.add(info.getFilePath());
        } else if (mDeleteTables != null) {
            for (FileTable ft : mDeleteTables)
                rawPaths.add(ft.raw_local_path);
        }
        for (String rawPath : rawPaths)
            DeletePhoneFile(rawPath);
        mDeleteFiles = null;
        mDeleteTables = null;
        mActionItemSelected = ActionItemSelected.NONE;

        int count = IAof_GetDBDataCount(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE, null);
        // Keeps the position in range: with 3 rows left and position 3 it becomes 2; with none
        // left it is 0.
        if (mCurrentImage_Phone >= count)
            mCurrentImage_Phone = Math.max(0, count - 1);

        Fragment shown = getShownFragment();
        // The index drops its selection and reloads; the image viewer refreshes on a later
        // message, after it has read the new position.
        if (shown instanceof AofFrg_IndexViewer) {
            ((AofFrg_IndexViewer) shown).clearMultiChoiceMode();
            ((AofFrg_IndexViewer) shown).LoadPhoneThumbnailList(true);
        } else if (shown instanceof AofFrg_ImageViewer) {
            // after the viewer has read the new position (AofFrg_ImageViewer.IFrg_Delete_YesClick)
            mHandler.post(((AofFrg_ImageViewer) shown)::RefreshViewer);
        }
    }

    private void DeletePhoneFile(String rawPath) {
        // From Android 10 a failed delete keeps the rows and nails; before, they are removed
        // either way.
        boolean deleted = ScopedStorageUtility.deleteAssignFile(rawPath, this, "", getContentResolver());
        Log.i(LOG_TAG, "delete " + rawPath + " : " + deleted);
        if (!deleted && AoScopedStorage.getAndroidVersion())
            return;
        int[] locTypes = {AofConstantsPb.LOC_TYPE_LOCAL_THUMBNAIL_PHONE, AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_PHONE,
                AofConstantsPb.LOC_TYPE_LOCAL_RAW};
        for (int locType : locTypes) {
            FileTable ft = mDB.GetFileTableByRawLocalPath(locType, rawPath);
            if (ft == null)
                continue;
            // The raw file was handled by deleteAssignFile; only the nails are deleted here, while
            // every row goes.
            if (locType != AofConstantsPb.LOC_TYPE_LOCAL_RAW)
                AofPlaybackUtility.DeleteFile(ft.local_path);
            mDB.DeleteFileTable(ft.loc_mac_filename);
        }
        // The cache entry keyed by the raw path is dropped too.
        mMemoryCache.remove(rawPath);
        Iterator<Map.Entry<DateHolder, ArrayList<AofMediaInfo>>> days = mPhoneMediaMap.entrySet().iterator();
        while (days.hasNext()) {
            ArrayList<AofMediaInfo> day = days.next().getValue();
            // Walks backwards so removals do not shift the entries still to visit; an emptied day
            // is removed through the iterator.
            for (int i = day.size() - 1; i >= 0; i--) {
                if (day.get(i).getFilePath().equals(rawPath))
                    day.remove(i);
            }
            if (day.isEmpty())
                days.remove();
        }
    }

    @Override
    public void IAof_AssignSelectedFilesToShare(ArrayList<AofMediaInfo> selected_files) {
        mShareFiles = new ArrayList<>(selected_files);
    }

    @Override
    public void SetShareFiles(ArrayList<AofMediaInfo> share_files) {
        mShareFiles = share_files;
    }

    public ArrayList<AofMediaInfo> GetShareFiles() {
        return mShareFiles;
    }

    @Override
    public void IAof_AssignSelectedFilesToStitch(ArrayList<AofMediaInfo> selected_files) {
        mStitchFiles = new ArrayList<>(selected_files);
    }

    public ArrayList<AofMediaInfo> GetStitchFiles() {
        return mStitchFiles;
    }

    private boolean IsInternetAvailable() {
        // True only with an active network that has internet and the phone not on the camera's
        // Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities nc = (network == null) ? null : cm.getNetworkCapabilities(network);
        return nc != null && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && !IAo_IsOurWiFiName();
    }

    private AofFrg_SharingNoticeViewer getNoticeViewer() {
        return (AofFrg_SharingNoticeViewer) getSupportFragmentManager().findFragmentByTag(TagOf(AofConstantsPb.FRAGMENT_NOTICE_VIEWER));
    }

    /** The share notice asks to leave the camera's Wi-Fi first when there is no way out to share. */
    @Override
    public void IAof_InitNoticeView() {
        AofFrg_SharingNoticeViewer notice = getNoticeViewer();
        // Nothing when the notice is not in the manager.
        if (notice == null)
            return;
        notice.showProgressBar(false);
        notice.showOptionPrompt(IsInternetAvailable());
    }

    @Override
    public void IAof_ResumeShareNotice() {
        IAof_InitNoticeView();
    }

    @Override
    public void IAof_OptionShare() {
        new ShareMedia(this).shareMultipleMedia(mShareFiles, false);
    }

    @Override
    public void IAof_OptionSetting() {
        IAo_Jump2SysSetting();
    }

    @Override
    public void IAof_OptionCancel(boolean _bCancelAll) {
        // Leaves the notice; a full cancel also empties the share list.
        mActionItemSelected = ActionItemSelected.NONE;
        if (_bCancelAll)
            mShareFiles = new ArrayList<>();
        IAof_GoBackPreviousFragment();
    }

    //------------------------------------------------------------------
    // Camera side: the camera's file list, its thumbnails and screen nails, downloads and delete
    //------------------------------------------------------------------

    /**
     * The camera's files by day, for the shown kind (film or still): the index keeps this same
     * map, so a new list shows on its next reload.
     */
    public TreeMap<DateHolder, ArrayList<AofMediaInfo>> IAof_getMediaFilesDSC() {
        mDSCMediaMap.clear();
        // Rows of this camera's mac by time; none with no camera, which leaves the map empty.
        ArrayList<FileTable> rows = IAo_IsGetState() ? mDB.GetFileTableOrderByTimeList(AofConstantsPb.LOC_TYPE_SERVER, CameraMac()) : null;
        if (rows == null)
            return mDSCMediaMap;
        for (FileTable row : rows) {
            AofMediaInfo info = new AofMediaInfo();
            DateHolder date = DateHolder.convertAttrToDate(row.time_code);
            // The DCF index becomes the media id, which DeleteOnCamera sends back to the camera.
            info.setMediaId(row.dcf_index);
            info.setMediaType(row.is_video == 1 ? AofConstantsPb.MEDIA_TYPE_VIDEO : AofConstantsPb.MEDIA_TYPE_IMAGE);
            // the phone path the file would get: the image viewer names a camera file by it too
            info.setFilePath(row.raw_local_path);
            info.setFileSize(row.size);
            info.setMac(row.mac);
            info.setDateOfCreation(date);
            info.setDate(date.toDateTime());
            // A duration only when the row's value is positive.
            info.setVideoDuration(row.video_time > 0 ? AofPlaybackUtility.ConvertTimeToHHMMSS(row.video_time) : "");
            ArrayList<AofMediaInfo> day = mDSCMediaMap.get(date);
            if (day == null) {
                day = new ArrayList<>();
                mDSCMediaMap.put(date, day);
            }
            day.add(info);
        }
        for (ArrayList<AofMediaInfo> list : mDSCMediaMap.values())
            Collections.sort(list);
        return mDSCMediaMap;
    }

    private String CameraMac() {
        // Precondition: a camera manager exists; lower-cased like the rows' mac.
        return mCamManager_Base.Aof_getMacName().toLowerCase(Locale.ENGLISH);
    }

    /** The downloader of the camera's files (HFS, over HTTP), started on first use. */
    private void StartDownloader() {
        // Built once; a stopped task is restarted with the camera's model series.
        if (mHFSDownload == null)
            mHFSDownload = new HFSDownload(this, this);
        if (!mHFSDownload.IsDownloadTaskRunning()) {
            // a cancelled download has stopped the task; what comes next is not cancelled
            mDownloadCancel = false;
            mHFSDownload.syncCameraModel(IAof_GetCameraModelSeries());
            mHFSDownload.StartHttpDownloadTask();
        }
    }

    private void AddToDownloader(int priority, HttpFileInfo httpFile) {
        StartDownloader();
        // Each job starts the downloader first if needed, then goes into the given queue.
        mHFSDownload.AddPriorityQueue(priority, httpFile);
    }

    /** A job for the downloader on one camera file: action 1 (download) of the given kind. */
    private HttpFileInfo NewHttpFile(AofMediaFiles amf, int fileType4Action) {
        HttpFileInfo httpFile = new HttpFileInfo();
        // Thumbnails and screen nails go to the app's files folder from Android 10, else to the
        // media folder; the raw target is the media folder in both cases.
        String target = AoScopedStorage.getAndroidVersion() ? getFilesDir().getAbsolutePath()
                : Environment.getExternalStorageDirectory() + AofConstantsPb.Dir_Media;
        String raw = Environment.getExternalStorageDirectory() + AofConstantsPb.Dir_Media;
        // The job is filled by the camera's layout: DV138 style, Wi-Fi protocol type 1, or the
        // default.
        if (IAof_IsDV138Style())
            httpFile.SetData138(amf, target, raw);
        else if (mCamManager_Base.Aof_GetWifiProtocolType() == 1)
            httpFile.SetData122(amf, target, raw);
        else
            httpFile.SetData(amf, target, raw);
        httpFile.action = AofConstantsPb.HTTP_ACTION_DOWNLOAD;
        httpFile.file_type4action = fileType4Action;
        // The nail folders are made here so any later download can write its files.
        new File(httpFile.fullpath_local_thm_camera).getParentFile().mkdirs();
        new File(httpFile.fullpath_local_scn_camera).getParentFile().mkdirs();
        return httpFile;
    }

    /**
     * Asks the camera for its list: HFS saves it (IAof_onHttpSaveXMLFileList), parses it and hands
     * it to IAof_onHttpGetDSCFileList.
     */
    private void RequestDSCFileList() {
        // The list job carries only the action and type; it goes into the high queue.
        HttpFileInfo xml = new HttpFileInfo();
        xml.action = AofConstantsPb.HTTP_ACTION_DOWNLOAD;
        xml.file_type4action = AofConstantsPb.FILE_TYPE_XML_ALL;
        AddToDownloader(AofConstantsPb.DOWNLOAD_HIGH_QUEUE, xml);
    }

    /**
     * Puts the camera into its playback of films or stills and fetches its list; waits (as the
     * index does on this object) until the list is in, at most 10 s.
     */
    private void EnterCameraPlayback(boolean film) {
        synchronized (this) {
            // Cleared first so a done signal from an earlier list cannot end this wait.
            mIsPlaybackModeSet = false;
        }
        mCamManager_Base.Aof_CameraSwitchPlayback(film);
        RequestDSCFileList();
        // Deadline ten seconds on; the loop waits only for the time left and rechecks, which also
        // covers spurious wakeups.
        long end = System.currentTimeMillis() + 10000;
        try {
            synchronized (this) {
                while (!mIsPlaybackModeSet && System.currentTimeMillis() < end)
                    wait(end - System.currentTimeMillis());
            }
        } catch (InterruptedException e) {
            // On interrupt the wait ends early; the list may still arrive later.
            Log.w(LOG_TAG, "EnterCameraPlayback interrupted");
        }
    }

    /** The list is in (or could not be had): the index and the players stop waiting. */
    private void SetPlaybackModeDone() {
        // Set and notified under the monitor so no waiter misses it; the UI work goes to the main
        // thread.
        synchronized (this) {
            mIsPlaybackModeSet = true;
            notifyAll();
        }
        mHandler.post(() -> {
            IAof_SetCameraSwitchDone(true);
            IAof_HideLoadingUI();
            // If phone mode was chosen meanwhile, nothing reloads.
            if (!mIsCameraSelected)
                return;
            Fragment shown = getShownFragment();
            if (shown instanceof AofFrg_IndexViewer && shown.getView() != null) {
                // The map is rebuilt from the new rows before the index reloads.
                IAof_getMediaFilesDSC();
                ((AofFrg_IndexViewer) shown).LoadCameraThumbnailList();
            } else if (shown instanceof AofFrg_ImageViewer) {
                // after a delete from the viewer
                ((AofFrg_ImageViewer) shown).RefreshViewer();
            }
        });
    }

    /** The camera's answer to a command: the delete is done, so the list is fetched again. */
    private final Handler mCamMsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            switch (msg.what) {
                case 0xA0000D01: // delete done
                    RequestDSCFileList();
                    break;
                case 0xA0000D02: // busy
                case 0xA0000D03: // failed
                    Log.w(LOG_TAG, "camera delete refused " + Integer.toHexString(msg.what));
                    // On refusal the spinner from DeleteOnCamera is hidden; on success it stays
                    // until SetPlaybackModeDone after the new list.
                    IAof_HideLoadingUI();
                    break;
            }
        }
    };

    /** The camera files to delete go to the camera as one command, by their DCF index. */
    private void DeleteOnCamera() {
        ArrayList<Integer> ids = new ArrayList<>();
        // DCF indexes come from the media id or from the row, whichever list was assigned.
        if (mDeleteFiles != null) {
            for (AofMediaInfo info : mDeleteFiles)
                ids.add((int) info.getMediaId());
        } else if (mDeleteTables != null) {
            for (FileTable ft : mDeleteTables)
                ids.add(ft.dcf_index);
        }
        // The lists are cleared before the checks, so an attempt with no camera needs a new
        // assign.
        mDeleteFiles = null;
        mDeleteTables = null;
        mActionItemSelected = ActionItemSelected.NONE;
        if (ids.isEmpty() || !IAo_IsGetState())
            return;
        // Copied to an int array for the camera command.
        int[] dcf = new int[ids.size()];
        for (int i = 0; i < dcf.length; i++)
            dcf[i] = ids.get(i);
        // The spinner stays until the camera answers.
        IAof_ShowLoadingUI();
        Fragment shown = getShownFragment();
        if (shown instanceof AofFrg_IndexViewer)
            ((AofFrg_IndexViewer) shown).clearMultiChoiceMode();
        mCamManager_Base.Aof_CameraSetDeleteFile(dcf);
    }

    /** camera thumbnail: the downloaded one, else it is asked for and the index reloads when it is in */
    private Bitmap GetCameraThumbBitmap(AofMediaInfo _info) {
        // Camera files are found by the phone path they would get.
        AofMediaFiles amf = mDSCFiles.get(_info.getFilePath());
        if (amf == null)
            return null;
        // Built on each call, which also makes the nail folders.
        HttpFileInfo thm = NewHttpFile(amf, AofConstantsPb.FILE_TYPE_THM);
        if (new File(thm.fullpath_local_thm_camera).exists())
            return IAof_DecodeBitmap(thm.fullpath_local_thm_camera, AofConstantsPb.THUMBNAIL_WIDTH, AofConstantsPb.THUMBNAIL_HEIGHT);
        synchronized (mThmRequested) {
            // add is false for a path already queued, so each thumbnail is asked for once until
            // the set is emptied.
            if (mThmRequested.add(_info.getFilePath()))
                AddToDownloader(AofConstantsPb.DOWNLOAD_HIGH_QUEUE, thm);
        }
        return null;
    }

    /** the position of a tapped camera file in the viewer's order (newest first) */
    private int QueryCameraMediaInfo(AofMediaInfo ami) {
        AofMediaFiles amf = mDSCFiles.get(ami.getFilePath());
        if (amf == null)
            return -1;
        // the server rows are named by the screen nail (InsertBulkData)
        String name = AofPlaybackUtility.GetFileName_inFullPath(NewHttpFile(amf, AofConstantsPb.FILE_TYPE_SCN).fullpath_local_scn_camera);
        // Position among this camera's server rows by time; the position and wait flag change only
        // when found.
        int seq = mDB.GetSequenceOrderByTime(AofConstantsPb.LOC_TYPE_SERVER, name, CameraMac());
        if (seq >= 0) {
            mCurrentImage_Camera = seq;
            mWaitForFetchUpdatedIndex = true;
        }
        return seq;
    }

    /**
     * Fetches the screen nail of the camera file at this position (a video's duration and first
     * picture); the image viewer opens on it when it is in. -1: no such file.
     */
    @Override
    public int IAof_DLScnFromCamera(int type) {
        // The argument is a position in the camera rows' time order; a negative one or no camera
        // gives -1.
        if (!IAo_IsGetState() || type < 0)
            return -1;
        FileTable row = mDB.GetFileTableOrderByTime(AofConstantsPb.LOC_TYPE_SERVER, type, CameraMac());
        // No row, or no file in the current list, also gives -1.
        AofMediaFiles amf = (row == null) ? null : mDSCFiles.get(row.raw_local_path);
        if (amf == null)
            return -1;
        HttpFileInfo scn = NewHttpFile(amf, AofConstantsPb.FILE_TYPE_SCN);
        // Remembered so its completion opens the viewer; the call returns at once with the same
        // position.
        mScnToOpen = scn.fullpath_local_scn_camera;
        AddToDownloader(AofConstantsPb.DOWNLOAD_HIGH_QUEUE, scn);
        return type;
    }

    @Override
    public String IAof_onHttpGetURL(String Url) {
        // Null with no camera joined; the same holds for the two below.
        return IAo_IsGetState() ? mCamManager_Base.GetDownloadUrl(Url) : null;
    }

    public String IAof_onHttpGetURLPreFix() {
        return IAo_IsGetState() ? mCamManager_Base.Aof_CameraGetHttp_URL_Prefix() : null;
    }

    public String IAof_onHttpGetURLPostFix() {
        return IAo_IsGetState() ? mCamManager_Base.Aof_CameraGetHttp_URL_Postfix() : null;
    }

    /**
     * A camera clip's length in ms, from the camera's clip info (DV138 command port 9178,
     * "?cmd=getinfo"); 0 when it cannot be had.
     */
    public static int GetVideoDuration(HttpFileInfo httpFile) {
        // 0 with no camera manager or no device.
        if (mCamManager_Base == null || AofCamManager.Aof_GetDeviceCount() == 0)
            return 0;
        String prefix = mCamManager_Base.Aof_CameraGetHttp_URL_Prefix();
        if (prefix == null)
            return 0;
        HttpURLConnection conn = null;
        try {
            // Straight to the camera with no proxy, with five-second connect and read timeouts;
            // the answer is parsed by parseVDXML.
            conn = (HttpURLConnection) new URL(prefix + ":9178" + httpFile.fullpath_server + "?cmd=getinfo").openConnection(Proxy.NO_PROXY);
            conn.setRequestProperty("User-Agent", "AOF LiveView");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            try (InputStream in = conn.getInputStream()) {
                return AofSAXXMLParser.parseVDXML(in);
            }
        } catch (IOException e) {
            Log.w(LOG_TAG, "GetVideoDuration " + e);
            return 0;
        } finally {
            // The connection is closed on every path.
            if (conn != null)
                conn.disconnect();
        }
    }

    /** Saves what the camera answers to url in file; true when it answered 200 and all was written. */
    private static boolean SaveUrlToFile(String url, String file) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            conn.setRequestProperty("User-Agent", "AOF LiveView");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // A non-200 answer writes nothing.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            new File(file).getParentFile().mkdirs();
            // Copied in 4 KiB blocks until the stream ends.
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1)
                    out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.w(LOG_TAG, "SaveUrlToFile " + url + " " + e);
            // A half-written file is deleted on any I/O error, such as a read timeout after 5 s.
            new File(file).delete();
            return false;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    // ---- the downloader's callbacks (HFSDownload.iAof_HFSDownload, FTPDownload.iAof_HFSDownload) ----

    public String IAof_GetFileListPath() {
        // One fixed file in the cache folder, overwritten by each list.
        return getCacheDir().getAbsolutePath() + "/dsc_filelist.xml";
    }

    public boolean IAof_onHttpSaveXMLFileList(String strServerDSCImageFileList) {
        // A null list URL gives false without a request.
        return strServerDSCImageFileList != null && SaveUrlToFile(strServerDSCImageFileList, IAof_GetFileListPath());
    }

    /**
     * The camera's list: its files of the shown kind become the server rows (106) of the
     * database, which the index and the viewer read.
     */
    public void IAof_onHttpGetDSCFileList(ArrayList<AofMediaFiles> aMediaFileList) {
        // A null list or a camera gone leaves the rows as they are, but the waiters are still
        // released below.
        if (aMediaFileList != null && IAo_IsGetState()) {
            ArrayList<HttpFileInfo> files = new ArrayList<>();
            mDSCFiles.clear();
            for (AofMediaFiles amf : aMediaFileList) {
                // FILE_TYPE_NULL: the job only names the paths and gives the file kind.
                HttpFileInfo httpFile = NewHttpFile(amf, AofConstantsPb.FILE_TYPE_NULL);
                boolean video = httpFile.file_type == AofConstantsPb.FILE_TYPE_VIDEO;
                // Only files of the shown kind are kept: in still mode every video is dropped.
                if (video != mIsCameraFilmMode)
                    continue;
                // Keyed by the local raw path, the same value the server rows give the index as
                // file path.
                mDSCFiles.put(httpFile.fullpath_local_raw, amf);
                files.add(httpFile);
            }
            synchronized (mThmRequested) {
                mThmRequested.clear();
            }
            // The camera's old rows go before the insert, so the rows mirror the new list.
            mDB.DeleteFileTable(AofConstantsPb.LOC_TYPE_SERVER, CameraMac());
            mDB.InsertBulkData(AofConstantsPb.LOC_TYPE_SERVER, files, mCamManager_Base);
        }
        // Called in every case so the waiting screens move on.
        SetPlaybackModeDone();
    }

    /** The list could not be had: the screens go on with what they have. */
    public void IAof_SendFakePB_MSG_SHOW_FIRST_PIC() {
        SetPlaybackModeDone();
    }

    /** A phone file of the same name is kept: the download gets the next free "_N" name. */
    public HttpFileInfo IAof_AdjustFileNameWithSequence(HttpFileInfo httpFile) {
        // Only raw downloads are renamed; nails keep their fixed paths.
        if (httpFile.file_type4action == AofConstantsPb.FILE_TYPE_JPG || httpFile.file_type4action == AofConstantsPb.FILE_TYPE_VIDEO)
            return AoScopedStorage.adjustFileNameWithSequence(httpFile, this);
        return httpFile;
    }

    public HttpFileInfo IAof_onHttpGetNewFileSeqOfHttpFile(HttpFileInfo httpFile) {
        return AoScopedStorage.adjustFileNameWithSequence(httpFile, this);
    }

    public boolean IAof_CheckIfFileExistInLocal(HttpFileInfo httpFile) {
        // Nails are checked at their own paths; a raw job with no local path counts as absent.
        switch (httpFile.file_type4action) {
            case AofConstantsPb.FILE_TYPE_THM:
                return new File(httpFile.fullpath_local_thm_camera).exists();
            case AofConstantsPb.FILE_TYPE_SCN:
                return new File(httpFile.fullpath_local_scn_camera).exists();
            default:
                return httpFile.fullpath_local_raw != null && new File(httpFile.fullpath_local_raw).exists();
        }
    }

    /** A clip has no screen nail file to download: its screen nail is the camera's picture of it. */
    public boolean IAof_GetVideoFrame0AsSCN(HttpFileInfo httpFile) {
        // The first answer saved wins: the screen nail URL first, then the thumbnail URL into the
        // same screen nail file.
        return SaveUrlToFile(mCamManager_Base.GetDownloadUrl(httpFile.fullpath_server_scn), httpFile.fullpath_local_scn_camera)
                || SaveUrlToFile(mCamManager_Base.GetDownloadUrl(httpFile.fullpath_server_thm), httpFile.fullpath_local_scn_camera);
    }

    public boolean IAof_IsSmallDLSizeApplied() {
        return false;
    }

    public void IAof_onHttpCameraRegenThmScnFile(int indexOfCamera, int iRegenerateType) {
        // Only with a camera joined.
        if (IAo_IsGetState())
            mCamManager_Base.Aof_CameraSetRegenThmScnFle(indexOfCamera, iRegenerateType);
    }

    private AofFrg_DownloadBox getDownloadBox() {
        return (AofFrg_DownloadBox) getSupportFragmentManager().findFragmentByTag(AofFrg_DownloadBox.TAG_FRAGMENT_INDEX);
    }

    private void UpdateDownloadBox() {
        AofFrg_DownloadBox box = getDownloadBox();
        // Nothing when the box is closed.
        if (box != null)
            box.SendMessageUpdateUI(mDownloadCountTotal, mDownloadCountFinish, mDownloadCountSuccess, mDownloadCountFail);
    }

    public void IAof_onHttpDownloadStart(HttpFileInfo httpFile) {
        // Nail downloads do not touch the box.
        if (httpFile.file_type4action != AofConstantsPb.FILE_TYPE_JPG && httpFile.file_type4action != AofConstantsPb.FILE_TYPE_VIDEO)
            return;
        AofFrg_DownloadBox box = getDownloadBox();
        if (box != null) {
            box.SendMessageUpdateThumbnail(httpFile.fullpath_local_thm_camera);
            box.SendMessageUpdateProgressBar(0);
        }
        UpdateDownloadBox();
    }

    public void IAof_onHttpSetProgress(double progress) {
        AofFrg_DownloadBox box = getDownloadBox();
        if (box != null)
            box.SendMessageUpdateProgressBar((long) progress);
    }

    public void IAof_onHttpDownloadComplete(HttpFileInfo httpFile, boolean needNewName) {
        switch (httpFile.file_type4action) {
            case AofConstantsPb.FILE_TYPE_THM:
                // A new thumbnail reloads the index on the main thread, only while in camera mode.
                mHandler.post(() -> {
                    AofFrg_IndexViewer index = getIndexViewer();
                    if (index != null && index.getView() != null && mIsCameraSelected)
                        index.LoadCameraThumbnailList();
                });
                break;
            case AofConstantsPb.FILE_TYPE_SCN:
                // the screen nail row (104) the viewer opens, with a clip's duration
                ArrayList<HttpFileInfo> one = new ArrayList<>();
                // One row, inserted as a camera screen nail row.
                one.add(httpFile);
                mDB.InsertBulkData(AofConstantsPb.LOC_TYPE_LOCAL_SCNNAIL_CAMERA, one, mCamManager_Base);
                // Compared now, before the post, against the file asked for last.
                boolean open = httpFile.fullpath_local_scn_camera.equals(mScnToOpen);
                mHandler.post(() -> {
                    Fragment shown = getShownFragment();
                    // An open viewer refreshes; otherwise the viewer opens only for the awaited
                    // file, in camera mode.
                    if (shown instanceof AofFrg_ImageViewer)
                        ((AofFrg_ImageViewer) shown).RefreshViewer();
                    else if (open && mIsCameraSelected)
                        IAof_SwitchFragment(AofConstantsPb.FRAGMENT_IMAGE_VIEWER);
                });
                break;
            case AofConstantsPb.FILE_TYPE_JPG:
            case AofConstantsPb.FILE_TYPE_VIDEO:
                mDownloadCountSuccess++;
                mDownloadCountFinish++;
                UpdateDownloadBox();
                break;
        }
    }

    /** 1 storage full, 2 the camera does not answer (both empty the queues), 3 this file failed */
    public void IAof_onHttpDownloadFail(HttpFileInfo httpFile, int result) {
        Log.w(LOG_TAG, "download failed (" + result + ") " + httpFile.fullpath_server);
        if (result == 1 || result == 2) {
            // the queued thumbnails are gone too: the index asks again when it shows them
            synchronized (mThmRequested) {
                mThmRequested.clear();
            }
        }
        // Only raw downloads count in the box.
        if (httpFile.file_type4action != AofConstantsPb.FILE_TYPE_JPG && httpFile.file_type4action != AofConstantsPb.FILE_TYPE_VIDEO)
            return;
        mDownloadCountFail++;
        mDownloadCountFinish++;
        if (result == 1 || result == 2) {
            // the files still queued are not downloaded
            mDownloadCountFail += mDownloadCountTotal - mDownloadCountFinish;
            mDownloadCountFinish = mDownloadCountTotal;
            int notice = (result == 1) ? R.string.STR_notice_not_enough_space : R.string.STR_notice_camera_not_joined;
            runOnUiThread(() -> aoToShowToast(getString(notice)));
        }
        UpdateDownloadBox();
    }

    public void IAof_onHttpDownloadFail(HttpFileInfo httpFile) {
        // Without a code the failure counts as this file only (3).
        IAof_onHttpDownloadFail(httpFile, 3);
    }

    // HTTP delete (protocol 122 only); the common protocol deletes through the camera command
    public void IAof_onHttpDeleteStart(HttpFileInfo httpFile) {
        Log.i(LOG_TAG, "delete " + httpFile.fullpath_server);
    }

    public void IAof_onHttpDeleteComplete(HttpFileInfo httpFile) {
        // The list is fetched again after a delete.
        RequestDSCFileList();
    }

    public void IAof_onHttpDeleteFail(HttpFileInfo httpFile) {
        Log.w(LOG_TAG, "delete failed " + httpFile.fullpath_server);
    }

    public boolean IAof_GetDownloadCancel() {
        return mDownloadCancel;
    }

    public boolean IAof_GetDownloadPause() {
        return mDownloadPause;
    }

    public boolean IAof_GetDeleteCancel() {
        return false;
    }

    public boolean IAof_GetDeletePause() {
        return false;
    }

    public String IAof_onFtpGetUserName() {
        // FTP login data come from the camera manager.
        return mCamManager_Base.Aof_CameraGetDSCFtpAccount();
    }

    public String IAof_onFtpGetPassword() {
        return mCamManager_Base.Aof_CameraGetDSCFtpPassword();
    }

    public String IAof_onFtpGetIP() {
        return mCamManager_Base.Aof_CameraGetDSCFtpIP();
    }

    // ---- download of selected camera files (the DownloadBox) ----

    @Override
    public void IAof_AssignSelectedFilesToDownload(ArrayList<AofMediaInfo> selected_files) {
        // Needs a joined camera.
        if (!IAo_IsGetState()) {
            IAof_ShowDisconnected();
            return;
        }
        mDownloadFiles.clear();
        for (AofMediaInfo info : selected_files) {
            // Files missing from the current camera list are skipped; each job carries
            // FILE_TYPE_JPG as its action type.
            AofMediaFiles amf = mDSCFiles.get(info.getFilePath());
            if (amf != null)
                mDownloadFiles.add(NewHttpFile(amf, AofConstantsPb.FILE_TYPE_JPG));
        }
        mDownloadCountTotal = mDownloadFiles.size();
        // Counters start over for each selection.
        mDownloadCountFinish = mDownloadCountSuccess = mDownloadCountFail = 0;
        // The box opens only with at least one job.
        if (mDownloadCountTotal > 0)
            IAof_SwitchFragment(AofConstantsPb.FRAGMENT_DOWNLOAD_BOX);
    }

    @Override
    public void IAof_DownloadSelectedFiles() {
        // Low queue, so thumbnails and screen nails asked for meanwhile go first; the list is
        // emptied, so resume, which calls this too, only clears the pause.
        mDownloadPause = false;
        for (HttpFileInfo httpFile : mDownloadFiles)
            AddToDownloader(AofConstantsPb.DOWNLOAD_LOW_QUEUE, httpFile);
        mDownloadFiles.clear();
    }

    @Override
    public void IAof_SendStartDownloadMessage() {
        IAof_DownloadSelectedFiles();
    }

    @Override
    public void IAof_SendResumeDownloadMessage() {
        IAof_DownloadSelectedFiles();
    }

    @Override
    public void IAof_CancelHFS() {
        if (mHFSDownload != null)
            mHFSDownload.CancelHttpDownloadTask();
    }

    @Override
    public void IAof_SetDownloadingFlag(boolean _flag) {
        mDownloading = _flag;
    }

    @Override
    public boolean IAof_GetDownloadingFlag() {
        return mDownloading;
    }

    @Override
    public void IAof_SetDownloadPause(boolean _pause) {
        mDownloadPause = _pause;
    }

    @Override
    public void IAof_SetDownloadCancel(boolean _cancel) {
        mDownloadCancel = _cancel;
    }

    /** The file on its way is dropped with the rest of the queue; the box closes. */
    @Override
    public void IAof_onCancelDownload_YesClick() {
        // Order: the cancel flag first so the downloader sees it, then the task is cancelled, the
        // waiting jobs dropped, the pause cleared and the box closed.
        IAof_SetDownloadCancel(true);
        IAof_CancelHFS();
        mDownloadFiles.clear();
        // the downloader waits while paused: it must see the cancel
        mDownloadPause = false;
        IAof_GoBackPreviousFragment();
    }

    @Override
    public void IAof_onCancelDownload_NoClick() {
        // Answering no to the cancel question resumes the paused download.
        IAof_SetDownloadPause(false);
    }

    @Override
    public int IAof_GetDownloadCountTotal() {
        return mDownloadCountTotal;
    }

    @Override
    public int IAof_GetDownloadCountFinish() {
        return mDownloadCountFinish;
    }

    @Override
    public int IAof_GetDownloadCountSuccess() {
        return mDownloadCountSuccess;
    }

    @Override
    public int IAof_GetDownloadCountFail() {
        return mDownloadCountFail;
    }

    @Override
    public int IAof_GetTotalDownloadCount() {
        // Same value as IAof_GetDownloadCountTotal.
        return mDownloadCountTotal;
    }

    //------------------------------------------------------------------
    // Slide menu (IRequest_ActivityToDo) and About
    //------------------------------------------------------------------

    @Override
    public Bundle request_ActivityToDo(int request_do, Bundle bundle, Object privateObject) {
        // Change requests and unknown ones return null.
        Bundle result = null;
        AofFrg_IndexViewer index = getIndexViewer();
        switch (request_do) {
            case AofConstantsPb.ACT_REQUEST_GET_VR_SETTING:
                result = new Bundle();
                result.putBoolean(AofConstantsPb.BUNDLE_KEY_PARA_VALUE_VRSETTING, getVREnableState());
                break;
            case AofConstantsPb.ACT_REQUEST_CHANGE_VR_SETTING:
                // Precondition: a bundle is given; a missing key stores false.
                getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE).edit()
                        .putBoolean(AofConstantsPb.BUNDLE_KEY_PARA_VALUE_VRSETTING,
                                bundle.getBoolean(AofConstantsPb.BUNDLE_KEY_PARA_VALUE_VRSETTING)).apply();
                break;
            case AofConstantsPb.ACT_REQUEST_GET_GSENSOR_SETTING:
                result = new Bundle();
                result.putBoolean(AofConstantsPb.BUNDLE_KEY_PARA_VALUE_GSENSOR_SETTING, IAof_GetGensorOn());
                break;
            case AofConstantsPb.ACT_REQUEST_CHANGE_GSENSOR_SETTING:
                IAof_SetGensorOn(bundle.getBoolean(AofConstantsPb.BUNDLE_KEY_PARA_VALUE_GSENSOR_SETTING));
                break;
            case AofConstantsPb.ACT_REQUEST_CONNECT_STATE:
                result = new Bundle();
                result.putBoolean(AofConstantsPb.PB_CHECK_DEVICE_CONNECT_STATE, IAo_IsGetState());
                break;
            case AofLvConstants.ACT_REQUEST_RE_PRIVATEPROFILE_UPDATE: // the profile is the camera's
                // A profile id of 0 only with a camera joined; otherwise null.
                if (IAo_IsGetState()) {
                    result = new Bundle();
                    result.putInt("aofFrg.privateprofile.id", 0);
                }
                break;
            case AofLvConstants.ACT_REQUEST_SHOW_ABOUTUI:
                // The index closes its drawer before showing About.
                if (index != null) {
                    index.closeDrawer();
                    index.UpdateUI_ShowAbout();
                }
                break;
            case AofLvConstants.ACT_REQUEST_CLOSEMENU:
                if (index != null)
                    index.closeDrawer();
                break;
            default:
                Log.w(LOG_TAG, "request_ActivityToDo: unknown " + request_do);
                break;
        }
        return result;
    }

    @Override
    public void registLVCallBack(IRequest_FragmentToDo callbackRequest) {
        // A fragment registered twice is kept once.
        if (!mFrgCallback.contains(callbackRequest))
            mFrgCallback.add(callbackRequest);
    }

    @Override
    public void unRegistLVCallBack(IRequest_FragmentToDo callbackRequest) {
        mFrgCallback.remove(callbackRequest);
    }

    @Override
    public void registerNotifyListener(IActivityNotification listener) {
        mAboutNotification = listener;
    }

    @Override
    public void unregisterNotifyListener() {
        mAboutNotification = null;
    }

    @Override
    public String getFWVersion() {
        // Null with no camera joined.
        return IAo_IsGetState() ? Aof_getFWVersion() : null;
    }

    @Override
    public void onBackKeyClick() {
        Fragment about = getSupportFragmentManager().findFragmentByTag(TAG_ABOUT);
        // Only an About fragment shown as a dialog is dismissed.
        if (about instanceof DialogFragment)
            ((DialogFragment) about).dismiss();
    }
}
