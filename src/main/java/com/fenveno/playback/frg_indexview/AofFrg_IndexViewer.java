/*
 * Shows the playback index: photos and videos from the phone or from a connected Wi-Fi camera,
 * grouped by date into a ListView whose rows each hold a grid of thumbnails. onAttach takes the
 * host as the iAof_Playback callback, and onResume reads the mode flags, wires the listeners,
 * loads the slide menu and runs loadData. loadData fetches a date-keyed map from the activity and
 * refreshes ThumbNailListAdapter; each row's GridAdapter starts an AsyncLoadImageTask on a shared
 * single-thread executor, and cancelThmLoader cancels these on pause, mode or device switches and
 * configuration changes. A long press enters multi-choice mode, where mSelectedItems tracks the
 * selection across rows and the contextual buttons hand it to the callback to download, delete,
 * share or stitch. Scroll positions for the phone, camera film and camera still lists live in
 * static fields, so they survive view recreation.
 */
package com.fenveno.playback.frg_indexview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ao.sp360.R;
import com.fenveno.aofapplication.Aof_Application;
import com.fenveno.mediamgr.AofMediaInfo;
import com.fenveno.pixproapp_common_liveview.AofAct_PwdAndAboutUI;
import com.fenveno.pixproapp_common_liveview.frg_changepwd.AofFrg_ChangePassword;
import com.fenveno.playback.AoScopedStorage;
import com.fenveno.playback.AofPlaybackActivity;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI;
import com.fenveno.pixproapp_common_liveview.frg_about.AofFrg_AboutUI_new;
import com.fenveno.playback.frg_imageview.AofFrg_DeleteDlg;
import com.fenveno.playback.iAof_Playback;
import com.fenveno.playbackview.AofCustomGridView;
import com.fenveno.playbackview.DateHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AofFrg_IndexViewer extends Fragment implements AofFrg_DeleteDlg.IFrg_AofFrg_DeleteDlg
{
    public static final String TAG = "AofFrg_IndexViewer";
    /** Tag of the change-password fragment */
    private final String TAG_AofFrg_changePwdUI = "aof.AofFrg_change.password.UI";
    /** Tag of the slide menu fragment */
    private final String TAG_AofFrg_PbSlideMenu = "aof.AofFrg_PbSlideMenu";

    public static final String TAG_FRAGMENT_INDEX ="com.fenveno.playback.frg_indexview.AofFrg_IndexViewer";
    private boolean mAppRestart =  false;
    private iAof_Playback mCallBack = null;
    /**
     * Static, so it is shared by every instance of this fragment. It holds each thumbnail task
     * started by GridAdapter.getView until onPostExecute, cancelPotentialLoad or cancelThmLoader
     * removes it, which lets cancelThmLoader cancel all pending loads at once. onResume clears it
     * without cancelling anything.
     */
    private static ArrayList<GridAdapter.AsyncLoadImageTask> mATaskList = new ArrayList<GridAdapter.AsyncLoadImageTask>();
    private View mIndexView = null;
    private LinearLayout mMainLayout;
    private RelativeLayout mTopNavBar;
    private RelativeLayout mCustomActionBar;
    private ListView mThumbnailList;
    private ThumbNailListAdapter mThumbNailListAdapter;


    private LinearLayout mSwitchActionBar;

    private RelativeLayout mLeftSwitch;
    private ImageView mFilmIcon;
    private RelativeLayout mRightSwitch;
    private ImageView mStillIcon;

    private RelativeLayout mContextualBar;
    private ImageView mMenuIcon;
    private ImageView mSmartDeviceIcon;
    private ImageView mWiFiCameraIcon;
    private ImageView mContextualBackIcon;
    private ImageView mShareIcon;
    private ImageView mStitchIcon;
    private ImageView mDownloadIcon;
    private ImageView mDeleteIcon;
    private ImageView mCheckAllSelectedIcon;
    private ImageView mLiveViewIcon;
    private TextView mContextualItemCount;
    private RelativeLayout mProgressLayout;
    /**
     * Date-keyed groups of media for the source now shown. Because it is a TreeMap, its keys
     * follow DateHolder ordering, and loadList copies them in that order, so row positions match
     * it. loadData clears the old map and then replaces it with the one the activity returns.
     */
    private TreeMap<DateHolder, ArrayList<AofMediaInfo>> mMediaInfoMap;
    /**
     * The selection in multi-choice mode. Every membership test uses AofMediaInfo equality, and
     * each add path checks contains first, so an item appears at most once. The back icon and
     * clearMultiChoiceMode empty it.
     */
    private ArrayList<AofMediaInfo> mSelectedItems = new ArrayList<AofMediaInfo>();
    private boolean mIsLog = false;
    private ImageView mSelectedImageView = null;
    private ImageView mEffectImageView = null;

    /**
     * Set in onResume to one of the three patterns from getCurrentShortDateFormat.
     * ThumbNailListAdapter.getView switches on the index of "MM" in it to order the day, month and
     * year in each row's date header.
     */
    private String mCurrentShortDateFormat;

    private ArrayList<AofMediaInfo> mMediaInfoList = null;

    private AofMediaInfo mSelectedInfo = null;
    /**
     * Lazily created by Aof_CreateThmLoaderThread; null means none exists yet. cancelThmLoader
     * shuts it down and nulls it, and onResume nulls it, so the next thumbnail request builds a
     * fresh executor.
     */
    private ExecutorService m_ThmLoaderThreadPool = null;
    private DrawerLayout mDrawerLayout = null;
    private RelativeLayout mSlideMenuContainer = null;
    /** chnage password function */
    private RelativeLayout mChangePWDContainer = null;

    /** about function */
    private RelativeLayout mAboutContainer = null;
    private AofFrg_AboutUI mAofFrg_AboutUI;
    private AofFrg_AboutUI_new mAofFrg_AboutUI_new;

    private boolean mIsSubMenuVisible = false;
    private static String LOG_TAG="[Comm]"+ AofFrg_IndexViewer.class.getSimpleName();
    private String[] mMenu;
    private String[] mSelectedOptions;
    private String[] mSubMenuItems;

    /** used for Action_mode, to Enable/Disable SlidingMenu's inside functions */
    private boolean mMultiChoiceMode = false;

    /** whether the slide menu is open */
    public boolean mIsOpenMenu = false;

    /** indicate the current drawing mode is CAMERA or PHONE , default is phone */
    private boolean mIsCameraSelected = false;

    /** indicate the current camera mode is in JPEG or MP4*/
    private boolean mIsCameraFilmMode = true;

    /** indicate whether mobile phone is connected with AOF camera*/
    private boolean mIsCameraAvailable = false;

    private boolean mIsLiveViewEnabled = false;
    
    private RelativeLayout mNoContentsLayout = null;
    private RelativeLayout mSwitchSeparatorLayout = null;
    private RelativeLayout mDummyLayout = null;
    private RelativeLayout mThumbnailLayout = null;
    private TextView mNoContentsText;
    private ImageView mNoContentsImage;
    private int mSelectedPosition = -1;
    /**
     * Saved list scroll positions, each a pair of first visible row index and that row's top
     * offset in pixels. mListIndexCam and mListTopCam are what loadData restores in camera view,
     * copied from the film or still pair on each mode switch; the phone pair is restored in phone
     * view. They are static so they outlive onDestroyView, and resetTopIndex sets all of them to
     * zero.
     */
    private static int mListIndexCam = 0;
    private static int mListTopCam = 0;
    private static int mListIndexCamFilm = 0;
    private static int mListTopCamFilm = 0;
    private static int mListIndexCamStill = 0;
    private static int mListTopCamStill = 0;
    private static int mListIndexPhone = 0;
    private static int mListTopPhone = 0;
    private long mTimeStart = -1;
    private long mTimeEnd = -1;
    private long mTimeDiff = -1;
    private String MEASURETIME_TAG = "WWWW";
    private String MEASURETIME_IDENTIFY = "indexviewer ";
    /**
     * One instance is set on the thumbnail list, every row's grid and both empty-state layouts, so
     * a horizontal fling anywhere on the index can switch between film and still.
     */
    private CustomGestureListener mGestureListener = null;

    /**
     * Last horizontal shift applied to the main content while the drawer slides; written in
     * onDrawerSlide.
     */
    private float mDrawerXDisplacement;

    /**
     * shutdownNow interrupts whatever is running on the executor, then each AsyncTask in
     * mATaskList is cancelled with interruption and removed until the list is empty. Nulling the
     * pool makes Aof_CreateThmLoaderThread create a new executor on the next getView. When the
     * pool is already null, nothing is done, including to the task list.
     */
    private void cancelThmLoader(){
        if(m_ThmLoaderThreadPool != null){
            //if some threads are released, discard asynctask immediatelly.
            m_ThmLoaderThreadPool.shutdownNow();
            while(mATaskList.size() > 0){
                mATaskList.get(0).cancel(true);
                mATaskList.remove(0);
            }
            m_ThmLoaderThreadPool = null;
        }
    }

    /**
     * True when the screen layout's long bits equal SCREENLAYOUT_LONG_YES.
     */
    public boolean isLongYes(Context context) {
        if((context.getResources().getConfiguration().screenLayout&Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES)
            return true;
        else
            return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Pending loads are cancelled only when the list has date rows. This relies on
        // onCreateView having already created the adapter.
        if(mThumbNailListAdapter.getCount() > 0) cancelThmLoader();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // mCallBack must already be set by onAttach, because this method calls into it at once.
        mAppRestart = mCallBack.IAof_GetAppRestartFlag();
        mIndexView = inflater.inflate(R.layout.playback_index, container, false);
        mThumbnailList = (ListView) mIndexView.findViewById(R.id.thumbnailList);
        mMainLayout = (LinearLayout) mIndexView.findViewById(R.id.mainContent);
        mTopNavBar = (RelativeLayout) mIndexView.findViewById(R.id.topNavLayout);
        mCustomActionBar = (RelativeLayout) mIndexView.findViewById(R.id.topActionBar);
        mSwitchSeparatorLayout = (RelativeLayout) mIndexView.findViewById(R.id.switch_layout_separator);

        mSwitchActionBar = (LinearLayout) mIndexView.findViewById(R.id.switchActionBar);
        mLeftSwitch = (RelativeLayout) mIndexView.findViewById(R.id.leftSwitch);
        mRightSwitch = (RelativeLayout) mIndexView.findViewById(R.id.rightSwitch);
        mFilmIcon = (ImageView) mIndexView.findViewById(R.id.filmIcon);
        mStillIcon = (ImageView) mIndexView.findViewById(R.id.stillIcon);
        // The film/still switch bar starts visible; loadData and setSwitchIcons later hide it in
        // phone view or in multi-choice mode.
        mSwitchSeparatorLayout.setVisibility(View.VISIBLE);
        mSwitchActionBar.setVisibility(View.VISIBLE);

        mMenuIcon = (ImageView) mIndexView.findViewById(R.id.menu);
        mSmartDeviceIcon = (ImageView) mIndexView.findViewById(R.id.smartDevice);
        mWiFiCameraIcon = (ImageView) mIndexView.findViewById(R.id.wifiCamera);
        mShareIcon = (ImageView) mIndexView.findViewById(R.id.share);
        mStitchIcon = (ImageView) mIndexView.findViewById(R.id.stitch);
        mDownloadIcon = (ImageView) mIndexView.findViewById(R.id.download);
        mDeleteIcon = (ImageView) mIndexView.findViewById(R.id.delete);
        mLiveViewIcon = (ImageView) mIndexView.findViewById(R.id.liveView);
        mProgressLayout = (RelativeLayout) mIndexView.findViewById(R.id.progressbar_layout);
        mContextualBar = (RelativeLayout) mIndexView.findViewById(R.id.contextualActionBar);
        mContextualBackIcon = (ImageView) mIndexView.findViewById(R.id.contextualBack);
        mContextualItemCount = (TextView) mIndexView.findViewById(R.id.contextualItemsSelected);
        mCheckAllSelectedIcon = (ImageView) mIndexView.findViewById(R.id.checkAllSelected);
        // An ImageView cannot report which resource it shows, so the select-all icon carries a
        // SelectionStatusHolder whose mSelectionDrawable records it. checkingSelectedAll and the
        // contextual listener read this field to decide whether the next tap selects or clears
        // everything.
        SelectionStatusHolder holder = new SelectionStatusHolder();
        holder.mSelectionDrawable = R.drawable.commonapp_pb_unselect_all;
        mCheckAllSelectedIcon.setTag(holder);

        // initialize and config floating slide menu
        mDrawerLayout = (DrawerLayout)mIndexView.findViewById(R.id.aof_drawerLayout);
        mDrawerLayout.setScrimColor(getResources().getColor(R.color.pixproapp_common_slidemenu_shadow));
        mSlideMenuContainer = (RelativeLayout)mIndexView.findViewById(R.id.slide_menu_container);
        mChangePWDContainer = (RelativeLayout)mIndexView.findViewById(R.id.pb_password_container);
        // The password and about containers start hidden; UpdateUI_HideChangePwd and
        // UpdateUI_HideAbout hide them only when they are visible.
        mChangePWDContainer.setVisibility(View.GONE);

        mAboutContainer = (RelativeLayout)mIndexView.findViewById(R.id.pb_about_container);
        mAboutContainer.setVisibility(View.GONE);
        
        mNoContentsLayout = (RelativeLayout)mIndexView.findViewById(R.id.nocontents_layout);
        mDummyLayout = (RelativeLayout) mIndexView.findViewById(R.id.dummy_layout);
        mNoContentsImage = (ImageView) mIndexView.findViewById(R.id.nocontents_image);
        mNoContentsText = (TextView) mIndexView.findViewById(R.id.nocontents_text);
        mThumbnailLayout = (RelativeLayout) mIndexView.findViewById(R.id.thumbnail_layout);

        // initialize an adapter of thumbnail list
        mThumbNailListAdapter = new ThumbNailListAdapter();
        // A header and a footer view are added before setAdapter. The header occupies list
        // position 0 and normally child 0, which is why the scroll-saving code measures the offset
        // from getChildAt(1).
        mThumbnailList.setDivider(null);
        mThumbnailList.setHeaderDividersEnabled(true);
        View headview = inflater.inflate(R.layout.list_header, mThumbnailList, false);
        mThumbnailList.addHeaderView(headview);
        mThumbnailList.setFooterDividersEnabled(true);
        View footview = inflater.inflate(R.layout.list_footer, mThumbnailList, false);
        mThumbnailList.addFooterView(footview);
        mThumbnailList.setAdapter(mThumbNailListAdapter);
        // Passes false to the host's keep-alive notification switch when the index view is built.
        mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(false);

        mGestureListener = new CustomGestureListener(container.getContext());
        //Set the initial orientation of indexview.
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        return mIndexView;
    }

    /**
     * Selects film mode in camera view. It returns at once when film mode is already set, so
     * repeated taps or flings do nothing. Otherwise it clears any selection, shows the loading UI,
     * saves the still list position, loads the saved film position into the camera pair for the
     * next loadData, cancels thumbnail loads and tells the host to change the camera mode.
     */
    private void OnLeftSwitch(){
        if (mIsCameraFilmMode) return;
        Log.d(LOG_TAG, "indexview: on left switch");
        if (mMultiChoiceMode) clearMultiChoiceMode();
        mCallBack.IAof_ShowLoadingUI();
        mCallBack.IAof_SetCameraSwitchDone(false);
        // change mode to CAM_FILM_MODE here
        mIsCameraFilmMode = true;
        Log.w(LOG_TAG, "----- OnClick.mLeftSwitch or mFilmIcon -----" + mIsCameraFilmMode);
        mListIndexCamStill = mThumbnailList.getFirstVisiblePosition();
        View v1 = mThumbnailList.getChildAt(1);//FIRST View for List is HeaderView
        // Offset is child 1's top minus the list's top padding, or 0 when no such child exists;
        // for example a top of 40 with padding 8 stores 32. setSelectionFromTop later puts the
        // same row back at that offset.
        mListTopCamStill = (v1 == null) ? 0 : (v1.getTop() - mThumbnailList.getPaddingTop());
        mListIndexCam = mListIndexCamFilm;
        mListTopCam = mListTopCamFilm;

        cancelThmLoader();
        mCallBack.IAof_SetCameraMode(mIsCameraFilmMode);
    }

    /**
     * Mirror of OnLeftSwitch for still mode: it returns when still mode is already set, saves the
     * film position and loads the saved still position into the camera pair.
     */
    private void OnRightSwitch(){
        if (!mIsCameraFilmMode) return;
        Log.d(LOG_TAG, "indexview: on right switch");
        if (mMultiChoiceMode) clearMultiChoiceMode();
        mCallBack.IAof_ShowLoadingUI();
        mCallBack.IAof_SetCameraSwitchDone(false);
        // change mode to CAM_STILL_MODE here
        mIsCameraFilmMode = false;
        Log.w(LOG_TAG, "----- OnClick.mRightSwitch or mStillIcon -----" + mIsCameraFilmMode);
        mListIndexCamFilm = mThumbnailList.getFirstVisiblePosition();
        View v1 = mThumbnailList.getChildAt(1);//FIRST View for List is HeaderView
        mListTopCamFilm = (v1 == null) ? 0 : (v1.getTop() - mThumbnailList.getPaddingTop());
        mListIndexCam = mListIndexCamStill;
        mListTopCam = mListTopCamStill;
        cancelThmLoader();
        mCallBack.IAof_SetCameraMode(mIsCameraFilmMode);
    }

    /**
     * A leftward fling selects still mode and a rightward fling selects film mode; onFling calls
     * these two methods.
     */
    private void swipeLeft(){
        Log.d(LOG_TAG, "indexview: new swipe left");
        OnRightSwitch();
    }

    private void swipeRight(){
        Log.d(LOG_TAG, "indexview: new swipe right");
        OnLeftSwitch();
    }

    /**
     * Resets the select-all icon to its unselected state first, then walks every date group and
     * stops at the first item not in mSelectedItems. Only when none is missing does it switch the
     * icon to select-all. For groups {a,b} and {c} with {a,b} selected, c is missing, so the icon
     * stays unselected. With no rows the loop never runs, and the icon becomes select-all.
     */
    private void checkingSelectedAll() {
        SelectionStatusHolder tag = (SelectionStatusHolder) mCheckAllSelectedIcon.getTag();
        mCheckAllSelectedIcon.setImageResource(R.drawable.commonapp_pb_unselect_all);
        tag.mSelectionDrawable = R.drawable.commonapp_pb_unselect_all;
        boolean result = true;
        for (int i = 0; i < mThumbNailListAdapter.getCount(); i++) {
            ArrayList<AofMediaInfo> mediaInfoList = mMediaInfoMap.get(mThumbNailListAdapter.getItem(i));
            for (AofMediaInfo info : mediaInfoList) {
                if (!mSelectedItems.contains(info)) {
                    result = false;
                    break;
                }
            }
            if (!result) break;
        }
        if (result) {
            tag = (SelectionStatusHolder) mCheckAllSelectedIcon.getTag();
            mCheckAllSelectedIcon.setImageResource(R.drawable.commonapp_pb_select_all);
            tag.mSelectionDrawable = R.drawable.commonapp_pb_select_all;
        }
    }

    /**
     * Acts only in multi-choice mode. An empty selection leaves multi-choice mode. Otherwise the
     * stitch icon is hidden and then shown again only when exactly two phone files are selected,
     * both paths contain ".jpg" and the host reports each as stitchable. The loop stops at the
     * first file that fails, so a .jpg and an .mp4 keep the icon hidden. The count label is then
     * updated.
     */
    private void itemSelected() {
        if (mMultiChoiceMode) {
            int selectedFileSize = mSelectedItems.size();
            mStitchIcon.setVisibility(View.GONE);
            if (selectedFileSize == 0) {
                SelectionStatusHolder tag = (SelectionStatusHolder) mCheckAllSelectedIcon.getTag();
                mCheckAllSelectedIcon.setImageResource(R.drawable.commonapp_pb_unselect_all);
                tag.mSelectionDrawable = R.drawable.commonapp_pb_unselect_all;
                clearMultiChoiceMode();
            } else {
                if (selectedFileSize == 2 && !mIsCameraSelected) {
                    // stitching needs every selected file to be a stitchable JPG
                    boolean isJPGFile = true;
                    boolean isStitchable = false;
                    for (int index = 0; index < selectedFileSize; index ++) {
                        String filePath = mSelectedItems.get(index).getFilePath();
                        if (!filePath.contains(".jpg")) {
                            isJPGFile = false;
                            break;
                        }
                        isStitchable = mCallBack.IAof_IsJPGFileStitchable(filePath);
                        if (!isStitchable) break;
                    }
                    if (isJPGFile && isStitchable) {
                        mStitchIcon.setVisibility(View.VISIBLE);
                    }
                }
                // Uses the US locale and a leading space, so 3 selected items shows " 3".
                String itemCount = String.format(Locale.US, " %s", selectedFileSize);
                mContextualItemCount.setText(itemCount);
            }
        }
    }

    /**
     * One row per date key. mDateList is a snapshot of the map's keys taken by loadList, so
     * getCount changes only after loadList runs, while each row looks its items up in
     * mMediaInfoMap when it is drawn.
     */
    private class ThumbNailListAdapter extends BaseAdapter {

        private int mCount = 0;
        
        private Object[] mDateList;

        @Override
        public int getCount() {
            int count = 0;

            if (mDateList != null) {
                count = mDateList.length;
            }
            return count;
        }

        /**
         * When the map is null, the previous snapshot is kept unchanged.
         */
        private void loadList() {
            if (mMediaInfoMap != null) {
                mDateList = mMediaInfoMap.keySet().toArray();
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the DateHolder key, which callers pass to mMediaInfoMap.get to reach that
            // date's items.
            return mDateList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemHolder holder;
            StringBuilder builder;

            DateHolder dateHolder = (DateHolder) mDateList[position];
            ArrayList<AofMediaInfo> mediaInfoList = null;
            if(mMediaInfoMap ==null){
                Log.d(LOG_TAG, "mMediaInfoMap==null:position="+position);
            }else{
                 mediaInfoList = mMediaInfoMap.get(dateHolder);
            }
            if(mediaInfoList ==null){
                Log.d(LOG_TAG, "info==null");
                if(dateHolder !=null){
                    Log.d(LOG_TAG,"dateHolder="+dateHolder.toString());
                }
            }

            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item, null);
                holder = new ListItemHolder();
                holder.mCustomGridView = (AofCustomGridView) convertView.findViewById(R.id.thumbnailGrid);
                holder.mCustomGridView.setOnTouchListener(mGestureListener);
                holder.mCustomGridView.setOnItemClickListener(mGridItemClickListener);
                holder.mCustomGridView.setOnItemLongClickListener(mGridItemLongClickListener);
                GridAdapter gridAdapter = new GridAdapter(mediaInfoList);
                holder.mCustomGridView.setAdapter(gridAdapter);
                holder.mDateLayout = (RelativeLayout) convertView.findViewById(R.id.dateLayout);
                holder.mDateView = (TextView) convertView.findViewById(R.id.date);
                holder.mSelectionIndicator = (ImageView) convertView.findViewById(R.id.selectionIndicator);
                holder.mSelectionIndicator.setTag(new SelectionStatusHolder());
                holder.mSelectionIndicator.setOnClickListener(mSelectionListener);
                convertView.setTag(holder);

                if (mIsLog) Log.w(LOG_TAG, "---TNLAdapter getView convertView == null ");
                
            } else {
                holder = (ListItemHolder) convertView.getTag();
                GridAdapter gridAdapter = (GridAdapter) holder.mCustomGridView.getAdapter();
                int prevSize = holder.mCustomGridView.getItemCount();
                if(mediaInfoList !=null){
                    int size = mediaInfoList.size();
                    gridAdapter.changeDataSet(mediaInfoList);
                    gridAdapter.notifyDataSetChanged();

                    if (size != prevSize) {
                    	holder.mCustomGridView.resetRows();
                        if (mIsLog) Log.w(LOG_TAG, "---TNLAdapter getView resetRows, Total = " + (size));
                    }
                }
            }

            // mCount goes up on each call for position 0 and drops to 0 on any other position, and
            // resetRows runs whenever mCount is 0. Trace: position 0 with mCount 0 resets and sets
            // 1; then position 1 skips the reset and sets 0; then position 2 resets.
            if(mCount == 0) holder.mCustomGridView.resetRows();
            if(position == 0) mCount++;
            else mCount = 0;
            if (mIsLog) Log.w(LOG_TAG, "---TNLAdapter getView position = " + position);
            // Recycled rows may carry a checked indicator, so it is reset to unchecked on every
            // bind before the selection test below.
            SelectionStatusHolder selectionStatusHolder = (SelectionStatusHolder) holder.mSelectionIndicator.getTag();
            selectionStatusHolder.mSelectionDrawable = R.drawable.check_unselect;
            holder.mSelectionIndicator.setImageResource(R.drawable.check_unselect);
            holder.mSelectionIndicator.setBackground(null);

            holder.mDateLayout.setVisibility(View.VISIBLE);
            holder.mDateLayout.setTranslationY(0);
            builder = new StringBuilder();

            // "MM/dd/yyyy" gives index 0 (month first), "dd/MM/yyyy" gives 3 (day first) and
            // "yyyy/MM/dd" gives 5 (year first). Any other index falls back to month first.
            switch (mCurrentShortDateFormat.indexOf("MM")) {
            case 3:
                builder.append(dateHolder.getDate());
                builder.append(" ");
                builder.append(dateHolder.getMonthString());
                builder.append(" ");
                builder.append(dateHolder.getYear());
                break;
            case 5:
                builder.append(dateHolder.getYear());
                builder.append(" ");
                builder.append(dateHolder.getMonthString());
                builder.append(" ");
                builder.append(dateHolder.getDate());
                break;
            case 0:
            default:
                builder.append(dateHolder.getMonthString());
                builder.append(" ");
                builder.append(dateHolder.getDate());
                builder.append(" ");
                builder.append(dateHolder.getYear());
                break;
            }
            holder.mDateView.setText(builder);
            
            if (!mMultiChoiceMode) {
                holder.mSelectionIndicator.setVisibility(View.GONE);
            } else {
                // The position lets mSelectionListener find this row's group. The early returns
                // leave the indicator unchecked unless every item of this date is in
                // mSelectedItems.
                selectionStatusHolder.mPosition = position;
                holder.mSelectionIndicator.setVisibility(View.VISIBLE);
                if (mSelectedItems == null || mSelectedItems.size() == 0)
                    return convertView;
                if (mMediaInfoMap == null)
                    return convertView;
                if (mMediaInfoMap.get(dateHolder) == null)
                    return convertView;
                if (!mSelectedItems.containsAll(mMediaInfoMap.get(dateHolder)))
                    return convertView;
                holder.mSelectionIndicator.setImageResource(R.drawable.check_select);
                selectionStatusHolder.mSelectionDrawable = R.drawable.check_select;
                if (mSelectedItems.size() < mMediaInfoMap.size())
                    return convertView;
                boolean result = true;
                for (int i = 0; i < getCount(); i++) {
                    ArrayList<AofMediaInfo> tmpList = mMediaInfoMap.get(getItem(i));
                    if (tmpList.size() != mSelectedItems.size() || !mSelectedItems.containsAll(tmpList)) {
                        result = false;
                        break;
                    }
                }
                if (result) {
                    SelectionStatusHolder tag = (SelectionStatusHolder) mCheckAllSelectedIcon.getTag();
                    mCheckAllSelectedIcon.setImageResource(R.drawable.commonapp_pb_select_all);
                    tag.mSelectionDrawable = R.drawable.commonapp_pb_select_all;
                }
            }
            return convertView;
        }
    }

    /**
     * Adapter for one date group's grid. It keeps the list reference it is given, so it shows the
     * same list object held in mMediaInfoMap.
     */
    private class GridAdapter extends BaseAdapter {
        private ArrayList<AofMediaInfo> mMediaInfoSubList;
        public GridAdapter(ArrayList<AofMediaInfo> mediaSubList) {
            mMediaInfoSubList = mediaSubList;
        }
        private void changeDataSet(ArrayList<AofMediaInfo> mediaSubList) {
            mMediaInfoSubList = mediaSubList;
        }

        @Override
        public int getCount() {
            return (mMediaInfoSubList == null) ? 0 : mMediaInfoSubList.size();
        }

        @Override
        public Object getItem(int position) {
            return mMediaInfoSubList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Sizes each cell as a square of AofCustomGridView.mColumnWidth, marks selection in
         * multi-choice mode, shows video decorations and then starts a thumbnail load when one is
         * needed.
         */
        @SuppressLint("InflateParams") @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.grid_element, parent, false);
                GridItemHolder holder = new GridItemHolder();
                holder.mThumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
                holder.mDuration = (TextView) convertView.findViewById(R.id.videoDuration);
                holder.mOverlay = (ImageView) convertView.findViewById(R.id.overlayImage);
                holder.mPlayIcon = (ImageView) convertView.findViewById(R.id.playIcon);
                holder.mSelectIcon = (ImageView) convertView.findViewById(R.id.selectIcon);
                convertView.setTag(holder);
            }

            GridItemHolder holder = (GridItemHolder)convertView.getTag();

            // Inflating with the grid as parent gives the cell AbsListView.LayoutParams, so this
            // cast holds; recycled cells keep those params.
            AbsListView.LayoutParams layoutParams =
                    (AbsListView.LayoutParams)convertView.getLayoutParams();
            layoutParams.width = AofCustomGridView.mColumnWidth;
            layoutParams.height = layoutParams.width;
            convertView.setLayoutParams(layoutParams);

            if (mMediaInfoSubList == null || mMediaInfoSubList.size() == 0) {
                return convertView;
            }

            AofMediaInfo mediaInfo = mMediaInfoSubList.get(position);

            if (mMultiChoiceMode) {
                holder.mSelectIcon.setVisibility(View.VISIBLE);
                if (mSelectedItems.contains(mediaInfo)) {
                    holder.mSelectIcon.setImageResource(R.drawable.check_select);
                    holder.mThumbnail.setBackgroundResource(R.drawable.griditem_selected_background);
                } else {
                    holder.mSelectIcon.setImageResource(0);
                    holder.mThumbnail.setBackground(null);
                }
            } else {
                holder.mSelectIcon.setVisibility(View.GONE);
                holder.mThumbnail.setBackground(null);
            }

            // media type 3 is a video
            if (mediaInfo.getMediaType() == 3) {
                // The duration text is set only for phone media; camera cells just make the label
                // visible.
                if(mIsCameraSelected == false)
                    holder.mDuration.setText(mediaInfo.getVideoDuration());
                holder.mDuration.setVisibility(View.VISIBLE);
                holder.mOverlay.setVisibility(View.VISIBLE);
                holder.mPlayIcon.setVisibility(View.VISIBLE);
            } else {
                holder.mDuration.setVisibility(View.GONE);
                holder.mOverlay.setVisibility(View.GONE);
                holder.mPlayIcon.setVisibility(View.GONE);
            }
            // A new task starts unless the task already bound to this ImageView has this key. The
            // task is tracked in mATaskList and bound to the view through a LoadedDrawable stored
            // in the view's tag, which getAsyncLoadImageTask reads back.
            if (cancelPotentialLoad(mediaInfo.toString(), holder.mThumbnail)) {
                final AsyncLoadImageTask loadImageTask = new AsyncLoadImageTask(holder.mThumbnail);
                mATaskList.add(loadImageTask);
                final LoadedDrawable loadDrawable = new LoadedDrawable(loadImageTask);
                holder.mThumbnail.setTag(loadDrawable);
                loadImageTask.executeOnExecutor(Aof_CreateThmLoaderThread(), mediaInfo);
            }
            return convertView;
        }

        /****************Thumbnail Loader*******************/
        private ExecutorService Aof_CreateThmLoaderThread()
        {
            if(m_ThmLoaderThreadPool == null)
            {
                synchronized(ExecutorService.class) {
                    if(m_ThmLoaderThreadPool == null)
                        m_ThmLoaderThreadPool = Executors.newSingleThreadExecutor();
                }
            }
            return m_ThmLoaderThreadPool;
        }
        /**
         * Returns true when a load should start. A bound task is cancelled and dropped when its
         * key differs; its key is only set once doInBackground runs, so a task still queued has a
         * null key and is always cancelled and replaced here. It returns false only when the bound
         * task already has the same key.
         */
        private boolean cancelPotentialLoad(String key, ImageView imageView){
            final AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageView);

            if (loadImageTask != null) {
                final String bitmapKey = loadImageTask.key;
                if ( bitmapKey==null || !bitmapKey.equals(key)) {
                    loadImageTask.cancel(true);
                    mATaskList.remove(loadImageTask);
                } else {
                    //Bitmap same, Image load task already running.
                    return false;
                }
            }
            return true;
        }
        /**
         * Returns null for a null view, an empty tag or a tag that is not a LoadedDrawable.
         */
        private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageView) {
            if (imageView != null) {
                final Drawable drawable = (Drawable) imageView.getTag();
                if (drawable instanceof LoadedDrawable) {
                    final LoadedDrawable loadedDrawable = (LoadedDrawable) drawable;
                    return loadedDrawable.getLoadImageTask();
                }
            }
            return null;
        }

        /**
         * Transparent ColorDrawable used only as the ImageView tag linking a view to its load
         * task. The task is held weakly, so the tag does not keep a finished task reachable.
         */
        private class LoadedDrawable extends ColorDrawable {
            private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;

            public LoadedDrawable(AsyncLoadImageTask loadImageTask) {
                super(Color.TRANSPARENT);
                loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(loadImageTask);
            }

            public AsyncLoadImageTask getLoadImageTask() {
                return loadImageTaskReference.get();
            }
        }

        /**
         * Loads one thumbnail off the main thread. The ImageView is held weakly, so a recycled or
         * destroyed view is not kept alive while the load runs.
         */
        public class AsyncLoadImageTask extends AsyncTask<AofMediaInfo, Void, Bitmap>{

            private final WeakReference<ImageView> imageViewReference;
            private AofMediaInfo aofMediaInfo;
            private String key = null;

            public AsyncLoadImageTask(ImageView imageView) {
                imageViewReference = new WeakReference<ImageView>(imageView);
            }

            @Override
            protected Bitmap doInBackground(AofMediaInfo... params) {
                aofMediaInfo = params[0];
                key = aofMediaInfo.getFilePath();
                // Try to load a cached image first.
                Bitmap bitmap = mCallBack.IAof_getBitmapFromMemCache(key);
                if (bitmap == null) {
                    // Cache image not found, get image from CAM/MemorySD.
                    bitmap = mCallBack.IAof_GetThumbBitmap(aofMediaInfo);
                    if (bitmap != null) {
                        mCallBack.IAof_addBitmapToMemoryCache(key, bitmap);
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (isCancelled()) {
                    bitmap = null;
                }
                if (imageViewReference != null) {
                    final ImageView imageView = imageViewReference.get();
                    final AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageView);
                    if (this == loadImageTask) {
                        if(bitmap != null)
                            imageView.setImageBitmap(bitmap);
                    }
                }
                mATaskList.remove(this);
                super.onPostExecute(bitmap);
            }
        }

    }

    /**
     * Views of one date row, stored in the row's tag so recycled rows skip findViewById.
     */
    private class ListItemHolder {
        public AofCustomGridView mCustomGridView;
        public RelativeLayout mDateLayout;
        public TextView mDateView;
        public ImageView mSelectionIndicator;
    }

    /**
     * Views of one grid cell, stored in the cell's tag.
     */
    private class GridItemHolder {
        public ImageView mThumbnail;
        public TextView mDuration;
        public ImageView mOverlay;
        public ImageView mSelectIcon;
        public ImageView mPlayIcon;
    }

    /**
     * Tag for the row indicators and the select-all icon: mSelectionDrawable records the drawable
     * shown, and mPosition is the row position, used only by row indicators.
     */
    private class SelectionStatusHolder {
        public int mSelectionDrawable;
        public int mPosition;
    }

    /**
     * In multi-choice mode a tap toggles the item's selection and refreshes the select-all icon,
     * the rows and the count. Otherwise it opens the item. For camera media the host resolves a
     * sequence number and starts a download; the tap highlight is shown only when that call does
     * not return -1. For phone media a -1 sequence number ignores the tap; any other value shows
     * the highlight and asks the host to switch to fragment 4.
     */
    private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GridAdapter gridAdapter = (GridAdapter) parent.getAdapter();
            AofMediaInfo mediaInfo = (AofMediaInfo) gridAdapter.getItem(position);

            if (mMultiChoiceMode) {
                mSelectedImageView = (ImageView) view.findViewById(R.id.selectIcon);
                if (mSelectedItems.contains(mediaInfo)) {
                    mSelectedItems.remove(mediaInfo);
                    mSelectedImageView.setImageResource(R.drawable.check_unselect);
                    SelectionStatusHolder tag = (SelectionStatusHolder) mCheckAllSelectedIcon.getTag();
                    mCheckAllSelectedIcon.setImageResource(R.drawable.commonapp_pb_unselect_all);
                    tag.mSelectionDrawable = R.drawable.commonapp_pb_unselect_all;
                }else {
                    mSelectedImageView.setImageResource(R.drawable.check_select);
                    mSelectedItems.add(mediaInfo);
                    checkingSelectedAll();
                }
                // The whole list is redrawn so the row indicators reflect the change.
                mThumbNailListAdapter.notifyDataSetChanged();
                itemSelected();
            } else {
                int seqNum = -1;
                {
                    seqNum = mCallBack.IAof_QueryMediaInfo(mediaInfo, mIsCameraSelected);
                    if(mIsCameraSelected == true){
                        Log.i(LOG_TAG, "2 mCurrentImage_Camera="+seqNum);
                        if (-1 != mCallBack.IAof_DLScnFromCamera(seqNum)) {
                            mEffectImageView = (ImageView) view.findViewById(R.id.effectImage);
                            mEffectImageView.setVisibility(View.VISIBLE);
                            mCallBack.IAof_SetCameraSelected(mIsCameraSelected);
                        } else {
                            Log.e(LOG_TAG, "skip onclick's highlight event since (httpfile.videotime==0) ");
                        }
                    }
                    else {
                        if(seqNum==-1){
                            Log.d(LOG_TAG, "onItemClick: seq"+seqNum);
                            return ;
                        }
                        mEffectImageView = (ImageView) view.findViewById(R.id.effectImage);
                        mEffectImageView.setVisibility(View.VISIBLE);
                        mCallBack.IAof_SetCameraSelected(mIsCameraSelected);
                        Log.i(LOG_TAG, "2 mCurrentImage_Phone="+seqNum);
                        mCallBack.IAof_SwitchFragment(4);
                    }
                }
            }
        }
    };

    /**
     * Enters multi-choice mode with the pressed item as the first selection. It locks the drawer
     * closed, swaps the top bars for the contextual bar, hides share in camera view and tells the
     * host a long press is active. Returning true consumes the press, so no click follows; when
     * the mode is already on, the press changes nothing.
     */
    private AdapterView.OnItemLongClickListener mGridItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @SuppressLint("InlinedApi")
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                long id) {
            GridAdapter gridAdapter = (GridAdapter) parent.getAdapter();
            AofMediaInfo mediaInfo = (AofMediaInfo) gridAdapter.getItem(position);
            mSelectedImageView = (ImageView) view.findViewById(R.id.selectIcon);

            if (!mMultiChoiceMode) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mMultiChoiceMode = true;
                mSwitchSeparatorLayout.setVisibility(View.GONE);
                mSwitchActionBar.setVisibility(View.GONE);
                mCustomActionBar.setVisibility(View.GONE);
                mContextualBar.setVisibility(View.VISIBLE);
                if (mIsCameraSelected) {
                    mShareIcon.setVisibility(View.GONE);
                } else {
                    mShareIcon.setVisibility(View.VISIBLE);
                }
                mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.LONG_PRESS);
                mThumbNailListAdapter.notifyDataSetChanged();
                mSelectedImageView.setImageResource(R.drawable.check_select);
                mSelectedItems.add(mediaInfo);
                checkingSelectedAll();
                itemSelected();
            }

            return true;
        }
    };
    
    /**
     * The menu icon opens the drawer at the start edge; the live-view icon asks the host to enter
     * live view.
     */
    private View.OnClickListener mTopActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(mMenuIcon)) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            } else if (v.equals(mLiveViewIcon)) {
                mCallBack.IAof_EnterLiveView();
            }
        }
    };

    /**
     * Stops the host's regeneration first. The phone icon saves the camera list position and
     * switches to phone view. The camera icon saves the phone position and switches to camera view
     * only when the host counts at least one device; otherwise it shows the disconnected UI and
     * returns before reloading. The switch views call OnLeftSwitch or OnRightSwitch. A click on
     * mSwitchActionBar matches no branch and only reloads.
     */
    private View.OnClickListener mDeviceIconClickListener = new View.OnClickListener() {
        @SuppressLint("InlinedApi") @Override
        public void onClick(View v) {
            mCallBack.cancelRegen();
            if (v.equals(mSmartDeviceIcon)) {
                mCallBack.IAof_ClearMemCache();
                mListIndexCam = mThumbnailList.getFirstVisiblePosition();
                View v1 = mThumbnailList.getChildAt(1);//FIRST View for List is HeaderView
                mListTopCam = (v1 == null) ? 0 : (v1.getTop() - mThumbnailList.getPaddingTop());

                mIsCameraSelected = false;
                Log.w(LOG_TAG, "----- OnClick.mWiFiCameraIcon-----" + mIsCameraSelected);
                mCallBack.IAof_SetCameraSelected(mIsCameraSelected);
                cancelThmLoader();
            } else if (v.equals(mWiFiCameraIcon)) {
                mCallBack.IAof_ClearMemCache();
                mListIndexPhone = mThumbnailList.getFirstVisiblePosition();
                View v1 = mThumbnailList.getChildAt(1);//FIRST View for List is HeaderView
                mListTopPhone = (v1 == null) ? 0 : (v1.getTop() - mThumbnailList.getPaddingTop());

                mIsCameraSelected = true;
                Log.w(LOG_TAG, "----- OnClick.mWiFiCameraIcon-----" + mIsCameraSelected);
                mIsCameraAvailable = (mCallBack.IAof_GetDeviceCount() > 0) ? true : false;
                if (mIsCameraSelected && !mIsCameraAvailable) {
                    mIsCameraSelected = false;
                    mCallBack.IAof_ShowDisconnected();
                    return;
                }
                else {

                    // Asks the host to reconnect when it reports no state yet, before announcing
                    // the camera selection.
                    if(mCallBack.IAo_IsGetState()==false) {
                        mCallBack.IAo_Reconnect();
                    }

                    mCallBack.IAof_SetCameraSelected(mIsCameraSelected);
                    cancelThmLoader();
                }
            } else if (v.equals(mLeftSwitch) || v.equals(mFilmIcon)) {
                OnLeftSwitch();
            } else if (v.equals(mRightSwitch) || v.equals(mStillIcon)) {
                OnRightSwitch();
            }

            // A click arrives on the UI thread, and runOnUiThread runs the Runnable immediately in
            // that case, so loadData completes before onClick returns.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadData();
                }
            });
        }
    };

    /**
     * Formats a fixed instant with the system's short date format, turns '-' into '/', and
     * compares the text with the same instant formatted by each candidate pattern; the first exact
     * match is returned. Any other format, such as one with a two-digit year or dot separators,
     * matches nothing and falls back to "MM/dd/yyyy".
     */
    public String getCurrentShortDateFormat() {
        String[] which = {"MM/dd/yyyy", "dd/MM/yyyy", "yyyy/MM/dd"};
        Date date = new Date(24638400000L);
        String shortDateFormat = DateFormat.getDateFormat(getActivity().getApplicationContext()).format(date);
        shortDateFormat = shortDateFormat.replaceAll("-", "/");
        SimpleDateFormat formatter = new SimpleDateFormat();
        Log.d(LOG_TAG, "----- getCurrentShortDateFormat.shortDateFormat.format(date) = " + shortDateFormat);
        Log.d(LOG_TAG, "----- which.format(date) = " + formatter.format(date));
        int pos = -1;
        for (int i = 0; i < 3; i++) {
            formatter.applyPattern(which[i]);
            if (formatter.format(date).compareTo(shortDateFormat) == 0) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            return which[pos];
        } else {
            Log.w(LOG_TAG, "----- getCurrentShortDateFormat() get null, replace with -----" + which[0]);
            return which[0];
        }
    }

    /**
     * A tap on a row indicator selects or clears that whole date group, using the holder's
     * recorded drawable to choose the direction. Selecting adds only missing items and re-checks
     * select-all. Clearing removes the group's items and always sets the select-all icon to
     * unselected.
     */
    private View.OnClickListener mSelectionListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (!mMultiChoiceMode) return;

            ImageView imageView = (ImageView)view;
            SelectionStatusHolder holder = (SelectionStatusHolder) imageView.getTag();
            ArrayList<AofMediaInfo> mediaInfoList = mMediaInfoMap.get(mThumbNailListAdapter.getItem(holder.mPosition));

            if (holder.mSelectionDrawable == R.drawable.check_unselect) {
                imageView.setImageResource(R.drawable.check_select);
                holder.mSelectionDrawable = R.drawable.check_select;
                for (AofMediaInfo info : mediaInfoList) {
                    if (!mSelectedItems.contains(info)) {
                        mSelectedItems.add(info);
                    }
                }
                checkingSelectedAll();
            } else {
                mSelectedItems.removeAll(mediaInfoList);
                imageView.setImageResource(R.drawable.check_unselect);
                holder.mSelectionDrawable = R.drawable.check_unselect;
                holder = (SelectionStatusHolder) mCheckAllSelectedIcon.getTag();
                mCheckAllSelectedIcon.setImageResource(R.drawable.commonapp_pb_unselect_all);
                holder.mSelectionDrawable = R.drawable.commonapp_pb_unselect_all;
            }
            mThumbNailListAdapter.notifyDataSetChanged();
            itemSelected();
        }
    };

    /**
     * The back icon leaves multi-choice mode directly, doing the same steps as
     * clearMultiChoiceMode. Every other contextual view is ignored outside that mode. Select-all
     * toggles every group in or out. Download acts only in camera view with a non-empty selection.
     * Delete assigns the files and opens the confirmation dialog. Share hands camera files to the
     * download path and phone files to the share fragment. Stitch passes the selection on and
     * leaves multi-choice mode.
     */
    private View.OnClickListener mContextualActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int index = 0;
            if (view.equals(mContextualBackIcon)) {
                mMultiChoiceMode = false;
                if (mIsCameraSelected) {
                    mSwitchSeparatorLayout.setVisibility(View.VISIBLE);
                    mSwitchActionBar.setVisibility(View.VISIBLE);
                }
                mSelectedItems.clear();
                mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.NONE);
                mContextualBar.setVisibility(View.GONE);
                mCustomActionBar.setVisibility(View.VISIBLE);
                mLiveViewIcon.setVisibility(View.VISIBLE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                mThumbNailListAdapter.notifyDataSetChanged();
            } else {
                if (!mMultiChoiceMode) return;
            if (view.equals(mCheckAllSelectedIcon)) {
                SelectionStatusHolder holder = (SelectionStatusHolder) mCheckAllSelectedIcon.getTag();
                if (holder.mSelectionDrawable == R.drawable.commonapp_pb_unselect_all) {
                    mCheckAllSelectedIcon.setImageResource(R.drawable.commonapp_pb_select_all);
                    holder.mSelectionDrawable = R.drawable.commonapp_pb_select_all;
                        for (index = 0; index < mThumbNailListAdapter.getCount(); index++) {
                            ArrayList<AofMediaInfo> mediaInfoList = mMediaInfoMap.get(mThumbNailListAdapter.getItem(index));
                            for (AofMediaInfo info : mediaInfoList) {
                                if (!mSelectedItems.contains(info)) {
                                    mSelectedItems.add(info);
                                }
                            }
                        }
                    } else {
                        for (index = 0; index < mThumbNailListAdapter.getCount(); index++) {
                            ArrayList<AofMediaInfo> mediaInfoList = mMediaInfoMap.get(mThumbNailListAdapter.getItem(index));
                            mSelectedItems.removeAll(mediaInfoList);
                        }
                        mCheckAllSelectedIcon.setImageResource(R.drawable.commonapp_pb_unselect_all);
                        holder.mSelectionDrawable = R.drawable.commonapp_pb_unselect_all;
                    }
                    mThumbNailListAdapter.notifyDataSetChanged();
                    itemSelected();
                } else if (view.equals(mDownloadIcon)) {
                    if (mSelectedItems.isEmpty()) return;
                    if (!mIsCameraSelected) return;
                    // Thumbnail loads are cancelled before each of the download, delete and share
                    // actions hands the selection to the host.
                    cancelThmLoader();
                    mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.DOWNLOAD);
                    mCallBack.IAof_AssignSelectedFilesToDownload(mSelectedItems);
                } else if (view.equals(mDeleteIcon)) {
                    Log.i(LOG_TAG, "1 press delete button size:" + mSelectedItems.size());
                    if (mSelectedItems.isEmpty()) return;
                    cancelThmLoader();
                    mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.DELETE);
                    mCallBack.IAof_AssignSelectedFilesToDelete(mIsCameraSelected, mSelectedItems);
                    Log.i(LOG_TAG, "call ShowDeleteDialog()");
                    ShowDeleteDialog();
                } else if (view.equals(mShareIcon)) {
                    if (mSelectedItems.isEmpty()) return;
                    cancelThmLoader();
                    mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.SHARE);

                    if (mIsCameraSelected) {
                        mCallBack.IAof_AssignSelectedFilesToDownload(mSelectedItems);
                    }else {
                        mCallBack.IAof_AssignSelectedFilesToShare(mSelectedItems);
                        // Phone files are assigned for sharing and the host is asked to switch to
                        // fragment 64.
                        mCallBack.IAof_SwitchFragment(64);
                    }
                } else if (view.equals(mStitchIcon)) {
                        mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.STITCH);
                        mCallBack.IAof_AssignSelectedFilesToStitch(mSelectedItems);
                        // Stitch asks the host to switch to fragment 512 after assigning the
                        // selected files.
                        mCallBack.IAof_SwitchFragment(512);
                        clearMultiChoiceMode();
                }
            }
        }
    };

    /**
     * Resets the view to the thumbnail layout, then reloads the current source. Phone view may
     * rescan the media folder, fetches the local map and restores the phone scroll position.
     * Camera view fetches the camera map only when a camera is available; otherwise the list and
     * icons are left as they were. An empty or null result leaves multi-choice mode and shows the
     * empty-state message, and either way the adapter re-snapshots its keys.
     */
    private void loadData() {
        mThumbnailLayout.setVisibility(View.VISIBLE);
        mDummyLayout.setVisibility(View.GONE);
        mNoContentsLayout.setVisibility(View.GONE);
        if(mIsCameraSelected) {
            mShareIcon.setVisibility(View.GONE);
        } else {
            mShareIcon.setVisibility(View.VISIBLE);
        }
        mDeleteIcon.setVisibility(View.VISIBLE);
        if (!mIsCameraSelected) {
            mSwitchSeparatorLayout.setVisibility(View.GONE);
            mSwitchActionBar.setVisibility(View.GONE);
            if (mMediaInfoMap!=null) {
                mMediaInfoMap.clear();
            }

            // The rescan runs only when AoScopedStorage.getAndroidVersion returns false. It covers
            // the files directly inside the "PIXPRO Image" folder of external storage: subfolders
            // are only logged, and only .jpg, .JPG, .mp4 and .MP4 files are handed to
            // MediaScannerConnection.
            if (!AoScopedStorage.getAndroidVersion()){
                // refresh phone's MediaGallary
                File folder = new File(Environment.getExternalStorageDirectory() + "/PIXPRO Image");
                File[] listFile = folder.listFiles();
                if (listFile != null) {
                for (int i = 0; i < listFile.length; i++)
                {
                    if (listFile[i].isDirectory())
                    {
                        Log.i("AofFrg_IndexViewer", "Scan directory "+listFile[i].getPath());
                    }
                    else
                    {
                        if(listFile[i].getPath().endsWith(".jpg") || listFile[i].getPath().endsWith(".JPG") ||
                                listFile[i].getPath().endsWith(".mp4") || listFile[i].getPath().endsWith(".MP4")) {
                            Log.i("AofFrg_IndexViewer", "Scan mp4 or jpg "+listFile[i].getPath());
                            MediaScannerConnection.scanFile(getActivity(),
                                    new String[] { listFile[i].getPath() }, null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.i("AofFrg_IndexViewer", " "+path);
                                        }
                                    });
                        }
                    }
                }
                }
            }

            // This cast needs the host to be an AofPlaybackActivity, not just an iAof_Playback.
            mMediaInfoMap = ((AofPlaybackActivity) mCallBack).IAof_getMediaFilesLocal("");
            if (mMediaInfoMap == null || mMediaInfoMap.size() == 0) {
                if (mMultiChoiceMode) {
                    clearMultiChoiceMode();
                }
                displaymessage();
            }
            mWiFiCameraIcon.setSelected(false);
            mSmartDeviceIcon.setImageResource(R.drawable.commonapp_pb_phone_change_press);
            mDownloadIcon.setVisibility(View.GONE);
            mThumbNailListAdapter.loadList();
            mThumbNailListAdapter.notifyDataSetChanged();
            // Restores the phone list to the row and offset saved when phone view was last left.
            mThumbnailList.setSelectionFromTop(mListIndexPhone, mListTopPhone);
        } else {
            if (!mMultiChoiceMode) {
                mSwitchSeparatorLayout.setVisibility(View.VISIBLE);
                mSwitchActionBar.setVisibility(View.VISIBLE);
            }
            if (mIsCameraAvailable)
            {
                if (mMediaInfoMap!=null) {
                    mMediaInfoMap.clear();
                }
                if ((mMediaInfoMap = ((AofPlaybackActivity) mCallBack).IAof_getMediaFilesDSC()) != null) {
                    Log.d(LOG_TAG, "mMediaInfoMap.size() == " + mMediaInfoMap.size());
                }
                else {
                    Log.d(LOG_TAG, "mMediaInfoMap == null");
                }
                if (mMediaInfoMap == null || mMediaInfoMap.size() == 0) {
                    if (mMultiChoiceMode) {
                        clearMultiChoiceMode();
                    }
                    displaymessage();
                }
                mWiFiCameraIcon.setSelected(true);
                mSmartDeviceIcon.setImageResource(R.drawable.commonapp_pb_phone_change);
                mDownloadIcon.setVisibility(View.VISIBLE);
                mThumbNailListAdapter.loadList();
                mThumbNailListAdapter.notifyDataSetChanged();
                // Restores the camera pair, which the mode-switch methods and onDestroyView fill
                // from the film or still position.
                mThumbnailList.setSelectionFromTop(mListIndexCam, mListTopCam);
            }
        }
    }
    
    /**
     * Replaces the grid with the empty-state layout. Camera view shows a movie or photo image
     * according to film mode with no text, and phone view shows the calendar image with the
     * no-photos string. The share, delete, download and stitch icons are hidden, so no action
     * appears for an empty list.
     */
    private void displaymessage() {
        mThumbnailLayout.setVisibility(View.GONE);
        if (mIsCameraSelected) {
            if (mIsCameraFilmMode) {
                mNoContentsImage.setImageResource(R.drawable.commonapp_pb_no_movie);
                mNoContentsText.setText("");
            } else {
                mNoContentsImage.setImageResource(R.drawable.commonapp_pb_no_photo);
                mNoContentsText.setText("");
            }
        } else {
            mNoContentsImage.setImageResource(R.drawable.calendar_large);
            mNoContentsText.setText(getString(R.string.STR_no_photos_videos));
        }
        mDummyLayout.setVisibility(View.VISIBLE);
        mNoContentsLayout.setVisibility(View.VISIBLE);
        mShareIcon.setVisibility(View.GONE);
        mDeleteIcon.setVisibility(View.GONE);
        mDownloadIcon.setVisibility(View.GONE);
        mStitchIcon.setVisibility(View.GONE);
    }

    /**
     * Pixels equal dp times densityDpi divided by 160; for example, 16 dp at 480 dpi gives 48 px.
     * A null context returns 0.
     */
    public static float convertDpToPixel(float dp, Context context){
        if(context != null) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            return dp * (metrics.densityDpi / 160f);
        }
        return 0;
    }

    public void openDrawer() {
        if(this.mDrawerLayout != null)
            this.mDrawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        if(this.mDrawerLayout != null)
            this.mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    /** Adds the slide menu fragment, or replaces it if it already exists */
    private void LoadSlideMenu(){
        // The support list from the host is passed to the menu fragment. The replace branch
        // detaches, replaces and reattaches within one transaction under the same tag, then closes
        // the drawer.
        long supportFun = this.mCallBack.IAof_GetSupportList();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        AofFrg_PbSlideMenu mAofFrg_PbSlideMenu =
                (AofFrg_PbSlideMenu) childFragmentManager.findFragmentByTag(TAG_AofFrg_PbSlideMenu);
        if(mAofFrg_PbSlideMenu == null) {
            transaction.add(R.id.slide_menu_container, AofFrg_PbSlideMenu.getInstance(supportFun), TAG_AofFrg_PbSlideMenu);
            Log.w(LOG_TAG, "LoadSlideMenu !");
        }
        else {
            Log.w(LOG_TAG, "LoadSlideMenu replaced !");
            AofFrg_PbSlideMenu mSlideFragment = AofFrg_PbSlideMenu.getInstance(supportFun);
            transaction.detach(mSlideFragment);
            transaction.replace(R.id.slide_menu_container, mSlideFragment, TAG_AofFrg_PbSlideMenu);
            transaction.attach(mSlideFragment);
            closeDrawer();
        }
        // commit schedules the transaction rather than running it now. The drawer lock is then set
        // to follow multi-choice mode.
        transaction.commit();
        if(mDrawerLayout != null)
            if(mMultiChoiceMode)
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            else
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void UpdateUI_ShowChangePwd(){
        // The same request code is passed both as the intent extra and as the activity request
        // code.
        Intent intent = new Intent(getActivity(), AofAct_PwdAndAboutUI.class);
        intent.putExtra("Aof_RequestCode_Key", 40961);
        startActivityForResult(intent, 40961);
    }

    public void UpdateUI_HideChangePwd(){
        if (mChangePWDContainer.getVisibility()==View.VISIBLE) {
            // Clears the password fields through the static call before hiding the container.
            AofFrg_ChangePassword.clearTextContent();
            mChangePWDContainer.setVisibility(View.GONE);
        }
    }

    public void UpdateUI_ShowAbout(){
        // Each call creates a new about dialog and keeps it in mAofFrg_AboutUI_new, so
        // toNotifyCameraState can tell it about a camera disconnection.
        mAofFrg_AboutUI_new = new AofFrg_AboutUI_new();
        mAofFrg_AboutUI_new.show(getFragmentManager(),"AofFrg_AboutUI_new");
    }

    public void UpdateUI_HideAbout(){
        if (mAboutContainer.getVisibility()==View.VISIBLE) {
            mAboutContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the top icons, the device and mode switches, the contextual buttons and the gesture
     * listener to the shared listener objects. It also adds a drawer listener that slides the
     * content and tracks whether the menu is open. onResume calls it, once or twice depending on
     * the permission state.
     */
    public void configureListeners(){
        mMenuIcon.setOnClickListener(mTopActionListener);
        mLiveViewIcon.setOnClickListener(mTopActionListener);

        mWiFiCameraIcon.setOnClickListener(mDeviceIconClickListener);
        mSmartDeviceIcon.setOnClickListener(mDeviceIconClickListener);
        mSwitchActionBar.setOnClickListener(mDeviceIconClickListener);
        mLeftSwitch.setOnClickListener(mDeviceIconClickListener);
        mFilmIcon.setOnClickListener(mDeviceIconClickListener);
        mRightSwitch.setOnClickListener(mDeviceIconClickListener);
        mStillIcon.setOnClickListener(mDeviceIconClickListener);

        mContextualBackIcon.setOnClickListener(mContextualActionListener);
        mCheckAllSelectedIcon.setOnClickListener(mContextualActionListener);

        mShareIcon.setOnClickListener(mContextualActionListener);
        mStitchIcon.setOnClickListener(mContextualActionListener);
        mDownloadIcon.setOnClickListener(mContextualActionListener);
        mDeleteIcon.setOnClickListener(mContextualActionListener);
        mDummyLayout.setOnTouchListener(mGestureListener);
        mNoContentsLayout.setOnTouchListener(mGestureListener);
        mThumbnailList.setOnTouchListener(mGestureListener);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int arg0) {
            }

            @Override
            public void onDrawerSlide(View arg0, float slideOffset) {
                // The content shifts by the drawer width times the slide offset and is negated in
                // right-to-left layouts. A 300 px drawer half open moves the content 150 px, or
                // -150 px in RTL.
                float moveFactor = (mSlideMenuContainer.getWidth() * slideOffset);
                if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK)
                        == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL)
                    moveFactor = -moveFactor;
                mMainLayout.setTranslationX(moveFactor);
                mNoContentsLayout.setTranslationX(moveFactor);
                mDrawerXDisplacement = moveFactor;
            }

            @Override
            public void onDrawerOpened(View arg0) {
                mIsOpenMenu = true;
            }

            @Override
            public void onDrawerClosed(View arg0) {
                // When the drawer closes, the slide menu fragment is returned to its main menu.
                mIsOpenMenu = false;
                AofFrg_PbSlideMenu fraReal;
                fraReal = (AofFrg_PbSlideMenu) getChildFragmentManager()
                        .findFragmentByTag(TAG_AofFrg_PbSlideMenu);
                if(fraReal != null) fraReal.Aof_UpdateUI_ShowMainMenu();
            }
        });

        mThumbnailList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * The argument is not read; the call only refreshes mIsCameraAvailable from the host's device
     * count, and it does nothing while mCallBack is null.
     */
    public void UpdateState(String arg){
        if (mCallBack != null) {
            mIsCameraAvailable = (mCallBack.IAof_GetDeviceCount() > 0) ? true : false;
        }
    }

    /**
     * Acts only in phone view: it re-snapshots the keys, redraws the list and, when withIndex is
     * true, restores the saved phone scroll position.
     */
    public void LoadPhoneThumbnailList(boolean withIndex){
        if (!mIsCameraSelected) {
            mThumbNailListAdapter.loadList();
            mThumbNailListAdapter.notifyDataSetChanged();
            if(withIndex) mThumbnailList.setSelectionFromTop(mListIndexPhone,mListTopPhone);
        }
    }

    /**
     * Acts only in camera view, and always restores the camera scroll pair.
     */
    public void LoadCameraThumbnailList(){
        if(mIsCameraSelected) {
            mThumbNailListAdapter.loadList();
            mThumbNailListAdapter.notifyDataSetChanged();
            mThumbnailList.setSelectionFromTop(mListIndexCam,mListTopCam);
        }
    }

    /**
     * Sets only the flag; nothing reloads until the next loadData or setSwitchIcons call.
     */
    public void setCameraMode(boolean isCameraFilmMode) {
        mIsCameraFilmMode = isCameraFilmMode;
    }

    /**
     * The switch bar is shown only in camera view outside multi-choice mode, and the active mode
     * gets the highlighted icon.
     */
    public void setSwitchIcons(){
        if (mIsCameraSelected&&!mMultiChoiceMode) {
            mSwitchSeparatorLayout.setVisibility(View.VISIBLE);
            mSwitchActionBar.setVisibility(View.VISIBLE);
        } else {
            mSwitchSeparatorLayout.setVisibility(View.GONE);
            mSwitchActionBar.setVisibility(View.GONE);
        }

        if (mIsCameraFilmMode) {
            mFilmIcon.setImageResource(R.drawable.commonapp_hover_movie_classification);
            mStillIcon.setImageResource(R.drawable.commonapp_photo_classification);
        } else {
            mStillIcon.setImageResource(R.drawable.commonapp_hover_photo_classification);
            mFilmIcon.setImageResource(R.drawable.commonapp_movie_classification);
        }
    }

    /**
     * Posted through runOnUiThread so it can be called from any thread; on the UI thread it runs
     * immediately. It empties the selection, restores the top bars and live-view icon, unlocks the
     * drawer and redraws the rows.
     */
    public void clearMultiChoiceMode() {
        getActivity().runOnUiThread(new Runnable(){

            @Override
            public void run() {
                mMultiChoiceMode = false;
                if (mIsCameraSelected) {
                    mSwitchSeparatorLayout.setVisibility(View.VISIBLE);
                    mSwitchActionBar.setVisibility(View.VISIBLE);
                }
                mSelectedItems.clear();
                mContextualBar.setVisibility(View.GONE);
                mCustomActionBar.setVisibility(View.VISIBLE);
                mLiveViewIcon.setVisibility(View.VISIBLE);
                mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.NONE);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                mThumbNailListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement iAof_Playback, or attaching throws ClassCastException.
        if(!(context instanceof iAof_Playback))
            throw new ClassCastException(context.toString() + " must implement iAof_Playback");
        mCallBack = (iAof_Playback) context;

        Log.d(TAG, "onAttach");
    }

    @SuppressLint("LongLogTag") @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // A retained instance keeps its fields, such as mMultiChoiceMode and mSelectedItems,
        // across configuration changes while its views are rebuilt.
        setRetainInstance(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Dismisses a delete dialog left showing under the "Test" tag, the same tag
        // ShowDeleteDialog uses.
        AofFrg_DeleteDlg fra = (AofFrg_DeleteDlg) getFragmentManager().findFragmentByTag("Test");

        if(fra != null) {
            Log.e("AAAA", "Visible : " + fra.isVisible());
            fra.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // With permission granted, the stored permission_denied flag is reset to false. If
        // permission was denied before, the listeners and slide menu are still set up, even though
        // the main block below is skipped.
        if(Aof_Application.isChinaPermissionFlag){
            Boolean aBoolean = getActivity().getSharedPreferences("China_Version", Context.MODE_PRIVATE).getBoolean("permission_denied", false);
            if(IsPermissionOK())
                getActivity().getSharedPreferences("China_Version", Context.MODE_PRIVATE)
                        .edit().putBoolean("permission_denied", false).commit();
            else if (aBoolean) {
                configureListeners();
                LoadSlideMenu();
            }
        }

        if(IsPermissionOK()) {
            // The task list is emptied and the pool dropped without cancelling anything; in the
            // normal lifecycle onPause has already run cancelThmLoader.
            mATaskList.clear();
            m_ThmLoaderThreadPool = null;
            // Scroll positions are zeroed unless the host reports an app restart.
            if (!mCallBack.IAof_GetAppRestartFlag())
                resetTopIndex();
            mCurrentShortDateFormat = getCurrentShortDateFormat();
            Log.d(LOG_TAG, "----- onResume.mCurrentShortDateFormat-----"+ mCurrentShortDateFormat);
            mIsCameraFilmMode = mCallBack.IAof_IsCameraFilmMode();
            Log.d(LOG_TAG," ndxFrag.onResume(), mIsCameraFilmMode= "+ mIsCameraFilmMode);
            mIsCameraSelected = mCallBack.IAof_IsCameraSelected();
            setSwitchIcons();
            Log.d(LOG_TAG, "----- onResume.mIsCameraSelected-----" + mIsCameraSelected);
            mIsCameraAvailable = (mCallBack.IAof_GetDeviceCount() > 0) ? true : false;
            mCallBack.IAof_SetCameraMode(mIsCameraFilmMode);
            mCallBack.IAof_invokeExtStorageMediaScanner();

            configureListeners();

            // The camera icon and live view are offered only while the host reports its own Wi-Fi
            // network.
            mWiFiCameraIcon.setEnabled(mCallBack.IAo_IsOurWiFiName());
            mLiveViewIcon.setVisibility(mCallBack.IAo_IsOurWiFiName()? View.VISIBLE: View.INVISIBLE);

            LoadSlideMenu();
            // When neither the enter-phone-mode flag nor the playback mode is set, a host with no
            // state gets enter-phone-mode set to true. Otherwise this thread waits up to 10
            // seconds on the host's monitor, blocking onResume until a notify arrives or time runs
            // out. Exceptions, including interruption, are printed and ignored.
            try {
                synchronized (mCallBack) {
                    Log.d(TAG, "onResume: 20200323 index Quinn add check : " + mCallBack.IAof_IsPbEnterPhoneMode() + ",,,," + mCallBack.IAof_IsPlaybackModeSet());
                    if (!mCallBack.IAof_IsPbEnterPhoneMode() && !mCallBack.IAof_IsPlaybackModeSet()) {
                        if (!mCallBack.IAo_IsGetState()) {
                            Log.d(TAG, "onResume: reset flag.");
                            mCallBack.IAo_SetPbEnterPhoneMode(true);
                        } else
                            mCallBack.wait(10000);
                    }
                }
            }catch (Exception e){e.printStackTrace();}

            // onResume runs on the UI thread, so loadData runs immediately here.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    loadData();
                }
            });
            
            // A retained instance still in multi-choice mode gets its contextual bar, host state,
            // select-all icon and count restored.
            if (mMultiChoiceMode) {
                mCustomActionBar.setVisibility(View.GONE);
                mContextualBar.setVisibility(View.VISIBLE);
                if (mIsCameraSelected) {
                    mShareIcon.setVisibility(View.GONE);
                } else {
                    mShareIcon.setVisibility(View.VISIBLE);
                }
                mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.LONG_PRESS);
                checkingSelectedAll();
                itemSelected();
            }

            mCallBack.IAo_CheckFABShownStatus();

        }
        Log.d(LOG_TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops pending thumbnail loads and the host's regeneration when the fragment leaves the
        // foreground.
        cancelThmLoader();
        Log.d(TAG, "onPause");
        mCallBack.cancelRegen();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {

        // Saves the current scroll position into the pair for the active source and camera mode
        // before the views go. Because the fields are static, the recreated view restores the same
        // place.
        if (mIsCameraSelected) {
            if (mIsCameraFilmMode) {
                mListIndexCamFilm = mThumbnailList.getFirstVisiblePosition();
                View v1 = mThumbnailList.getChildAt(1);
                mListTopCamFilm = (v1 == null) ? 0
                        : (v1.getTop() - mThumbnailList.getPaddingTop());
                mListIndexCam = mListIndexCamFilm;
                mListTopCam = mListTopCamFilm;
            } else {
                mListIndexCamStill = mThumbnailList.getFirstVisiblePosition();
                View v1 = mThumbnailList.getChildAt(1);
                mListTopCamStill = (v1 == null) ? 0
                        : (v1.getTop() - mThumbnailList.getPaddingTop());
                mListIndexCam = mListIndexCamStill;
                mListTopCam = mListTopCamStill;
            }
        } else {
            mListIndexPhone = mThumbnailList.getFirstVisiblePosition();
            View v1 = mThumbnailList.getChildAt(1);
            mListTopPhone = (v1 == null) ? 0
                    : (v1.getTop() - mThumbnailList.getPaddingTop());
        }
        super.onDestroyView();

        Log.d(TAG, "onDestroyView");
        // After the saving, deleteInstance drops the slide menu instance, the gesture listener and
        // the root view.
        deleteInstance();
    }

    @SuppressLint("LongLogTag") @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Drops the host reference; UpdateState checks for null before using it.
        mCallBack = null;
    }

    @SuppressLint("LongLogTag") @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
    }

    /**
     * Empties the current map in place and redraws. The adapter keeps its key snapshot until
     * loadList runs again.
     */
    public void RefreshThumbnail() {
        Log.i(LOG_TAG, "RefreshThumbnail()");
        mMediaInfoMap.clear();
        mThumbNailListAdapter.notifyDataSetChanged();
    }

    public void deleteInstance(){
        // Calls AofFrg_PbSlideMenu.delInstance, then releases the gesture listener and the root
        // view reference.
        AofFrg_PbSlideMenu.delInstance();
        if(mGestureListener != null)
            mGestureListener = null;
        mIndexView = null;
    }

    public void ReleaseFragment() {
        deleteInstance();
    }

    /**
     * Zeroes every saved scroll pair so each list opens at the top.
     */
    private void resetTopIndex() {
        mListIndexCam = 0;
        mListTopCam = 0;
        mListIndexCamFilm = 0;
        mListTopCamFilm = 0;
        mListIndexCamStill = 0;
        mListTopCamStill = 0;
        mListIndexPhone = 0;
        mListTopPhone = 0;
    }

    /**
     * Targets this fragment so the dialog can call the IFrg_ methods below; the "Test" tag lets
     * onStart find and dismiss it.
     */
    private void ShowDeleteDialog(){
        AofFrg_DeleteDlg fra = new AofFrg_DeleteDlg();
        fra.setTargetFragment(AofFrg_IndexViewer.this, -1);
        fra.show(getFragmentManager(), "Test");
    }

    @Override
    public void IFrg_Delete_YesClick() {
        mCallBack.IAof_Delete_YesClick();
    }

    @Override
    public void IFrg_Delete_NoClick() {
        // Declining the delete keeps the selection and puts the host back into the long-press
        // state.
        mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.LONG_PRESS);
        mThumbNailListAdapter.notifyDataSetChanged();
    }

    @Override
    public void IFrg_InvokingBkgndKeepAliveNotificaion(boolean mediaOptEnabled){
        mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(mediaOptEnabled);
    }

    /** Check the Permission, if ok then won't require again */
    public boolean IsPermissionOK() {
        return mCallBack.IAof_IsPermissionOK();
    }

    boolean isLostCurrent = true;
    /**
     * Stores whether the current Wi-Fi was lost, for toControlFAB. In phone view it also notifies
     * an open about dialog; then the camera icon is enabled and live view shown only when the
     * Wi-Fi is not lost.
     */
    public void toNotifyCameraState(boolean isLostCurrentWifi) {
        isLostCurrent = isLostCurrentWifi;
        Log.d(TAG,"check index ToNotifyCameraState: islost "+isLostCurrent);
        if(mIsCameraSelected!=true && mAofFrg_AboutUI_new!=null)
            mAofFrg_AboutUI_new.notifyCameraDisconnection();
        mWiFiCameraIcon.setEnabled(!isLostCurrent);//dynamically enable icon on menu by wifi state
        mLiveViewIcon.setVisibility(isLostCurrent? View.INVISIBLE:View.VISIBLE);
    }


    /**
     * When the Wi-Fi is lost, it shows the activity's floating button if the button is not shown
     * and points it at the system settings; otherwise it hides the button.
     */
    public void toControlFAB(){
        Log.d(TAG,"toControlFAB");
        FloatingActionButton fab = (FloatingActionButton)getActivity().findViewById(R.id.fab_Jump2WiFiSettings);
        if(isLostCurrent) {
            if (fab != null && fab.isShown() != true) {
                fab.setVisibility(View.VISIBLE);
                fab.setOnClickListener(view -> mCallBack.IAo_Jump2SysSetting());
            }
        }
        else{
            if (fab != null) {
                fab.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void MeasureTimeStart(String msg)
    {
    }

    private void MeasureTimeEnd(String msg)
    {
    }

    /**
     * Feeds every touch into its own GestureDetector and returns the detector's result. Flings act
     * only in camera view outside multi-choice mode: a horizontal travel over 20 px that is longer
     * than the vertical travel switches the mode. For example, dx of -60 with dy of 10 calls
     * swipeLeft and selects still mode, while dx of 15 does nothing. The fling then returns the
     * superclass result.
     */
    class CustomGestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
        final int X_DISTANCE_THRESHOLD = 20;
        private GestureDetector mDetector;

        /**
         * Leaves mDetector null; only the context constructors create a detector.
         */
        public CustomGestureListener() {}

        public CustomGestureListener(Context context, GestureDetector gestureDetector) {
            // A null detector argument makes the listener build its own detector, with itself as
            // the listener.
            if (gestureDetector == null) {
                mDetector = new GestureDetector(context, this);
            } else {
                mDetector = gestureDetector;
            }
        }

        public CustomGestureListener(Context context) {
            this(context, null);
        }

        public GestureDetector getDetector() {
            return mDetector;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {

            Log.d(LOG_TAG, "A Fling...detected");
            if(mIsCameraSelected == false || mMultiChoiceMode == true) return false;
            if (e1 == null || e2 == null) return false;

            final float distanceX = e2.getX() - e1.getX();
            final float distanceY = e2.getY() - e1.getY();
            Log.d(LOG_TAG,"onFling(): distanceX:"+distanceX+" velocityX:"+velocityX);
            if (Math.abs(distanceX) > X_DISTANCE_THRESHOLD
                    && Math.abs(distanceX) > Math.abs(distanceY)) {
                if (distanceX > 0)
                    swipeRight();
                else if (distanceX < 0)
                    swipeLeft();
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event == null) {return false;}
            int action = event.getAction();
            return mDetector.onTouchEvent(event);
        }

    }
}
