/*
 * Shows one photo or video from the connected camera or the phone library, and lets the user pan,
 * zoom, change the unfold mode, step between files, share, download, delete or export a rendered
 * copy. The host is cast to iAof_Playback in onAttach and supplies file records, indices and
 * counts, so onAttach must run before any use of mCallBack. CreateImageView resolves the current
 * FileTable, decodes its bitmap and builds an AofImageViewer. Touch, pinch, double-tap, fling and
 * accelerometer input then edit the shared mExpMode, mAngleX, mAngleY and mScaleFactor fields and
 * push them to that viewer. A one-second Timer hides idle controls and drives the export progress
 * bar.
 */
package com.fenveno.playback.frg_imageview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Range;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ao.sdk.expanderview.AoExpanderView;
import com.ao.sdk.utility.AoMediaPlayer;
import com.ao.sdk.utility.streaming.AoPlayerProgress;
import com.ao.sp360.R;
import com.fenveno.mediamgr.AofMediaInfo;
import com.fenveno.playback.AoScopedStorage;
import com.fenveno.playback.AofPlaybackActivity;
import com.fenveno.playback.AofPlaybackUtility;
import com.fenveno.playback.FileTable;
import com.fenveno.playback.iAof_Playback;
import com.fenveno.playbackview.AofImageRenderer;
import com.fenveno.playbackview.AofImageViewer;
import com.fenveno.utility.AoBitmapTool;
import com.fenveno.utility.ScopedStorageUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AofFrg_ImageViewer extends Fragment implements View.OnClickListener, View.OnTouchListener, AofFrg_VideoPlaySlowDlg.IFrg_AofFrg_VideoPlaySlowDlg, AofFrg_DeleteDlg.IFrg_AofFrg_DeleteDlg, AofFrg_ShareTypeDlg.IFrg_AofFrg_ShareTypeDlg, AoFrg_VideoEditorNotEnoughSpace.IFrg_AoFrg_PivotEditorNotEnoughSpaceDlg, SensorEventListener
{
    /**
     * LOG_TAG also forms the public TAG_FRAGMENT_INDEX below, so changing it changes that tag
     * string too.
     */
    private static final String LOG_TAG = "[Comm]" + AofFrg_ImageViewer.class.getSimpleName();
    /**
     * Pixel distance a fling must cover to change file while not zoomed. FingerTouch also uses it
     * as the limit below which a down-up pair counts as a tap rather than a drag.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 100;
    /**
     * Minimum fling speed in pixels per second for changing file while not zoomed; zoomed flings
     * use SWIPE_VELOCITY_THRESHOLD_ZOOM_IN instead.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 400;
    /**
     * Draw-state values passed to AofImageViewer.SetVRShareDrawState. IFrg_Current_Click sets the
     * to-draw state before requesting a render, and onSaveBitmapDone in mRenderCallback puts the
     * viewer back to idle.
     */
    private static final int VRSHARE_DRAWSTATE_IDLE = 1;
    private static final int VRSHARE_DRAWSTATE_TO_DRAW = 2;
    private static final int VRSHARE_DRAWSTATE_DRAW_DONE = 3;

    public  static final String  TAG_FRAGMENT_INDEX = "com.fenveno.playback." + LOG_TAG;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated even when permission is missing. In that case the view is returned with none of
        // its child views looked up, and onResume skips its own setup by checking the same
        // permission.
        mFrgView =  inflater.inflate(R.layout.playback_imageviewer, container, false);
        // The tablet flag decides in onConfigurationChanged whether the share card gets half the
        // screen width whatever the orientation.
        mIsTable = this.getResources().getBoolean(R.bool.isTablet);
        // check permission first
        if(mCallBack.IAof_IsPermissionOK())
        {
            this.mMac = mCallBack.IAof_GetMacName();
            this.mIsCameraSelected = mCallBack.IAof_IsCameraSelected();
            // A series value of 1 sets mIsSP360Series here. For phone files, CreateImageView later
            // recomputes the flag from the record's product name.
            if((this.mCameraModelSeries = mCallBack.IAof_GetCameraModelSeries()) == 1)
            {
                this.mIsSP360Series = true;
            }
            else
            {
                this.mIsSP360Series = false;
            }
            this.mIsViewModeUp = mCallBack.IAof_GetViewMode();
            mTotalCameraFileCount = mCallBack.IAof_GetTotalCameraFileCount();
            Log.i(LOG_TAG, "mIsCameraSelected:" + this.mIsCameraSelected);
            // Must run before CheckImageCount, showOSDLayout and GetFileTableList, because the OSD
            // code writes to the views this lookup fills.
            initializeResources();
            mStartVRIcon = mFrgView.findViewById(R.id.playback_vr_icon);
            mStartVRIcon.setOnClickListener(mStartVROnClickListener);
            // Zero-based positions kept by the host. The fragment works on its own copies and
            // writes them back through SetCurrentImage.
            mCurrentImage_Camera = mCallBack.IAof_GetCurrentImage_Camera();
            mCurrentImage_Phone = mCallBack.IAof_GetCurrentImage_Phone();
            Log.i(LOG_TAG, "onCreateView mCurrentImage_Camera:" + mCurrentImage_Camera + " mCurrentImage_Phone:" + mCurrentImage_Phone);
            // Fills mTotalImage before showOSDLayout, which hides every control except capture
            // when the count is zero.
            CheckImageCount();
            showOSDLayout();
            GetFileTableList();
            // Installs the pinch and gesture detectors, plus the root view's touch listener that
            // routes every touch into FingerTouch.
            onPinchListener(mFrgView);
            // Keep-alive is switched off while browsing; the share paths switch it back on before
            // handing files to the host.
            mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(false);
            ShowSpinner(true);
            mRadiusCardView = mFrgView.findViewById(R.id.cvShareCard);
            mRlCurrentType = mFrgView.findViewById(R.id.rl_current_type);
            mRlEquirectangularType = mFrgView.findViewById(R.id.rl_equirectangular_type);
            mRlGlobalType = mFrgView.findViewById(R.id.rl_global_type);
            // Each share choice has three targets (row, icon and text) that share one onClick
            // case. The touch listener is onTouch, which returns false, so the click still fires.
            mRlCurrentType.setOnClickListener(this);
            mRlEquirectangularType.setOnClickListener(this);
            mRlGlobalType.setOnClickListener(this);

            mCurrentTypeIcon = mFrgView.findViewById(R.id.current_type_icon);
            mEquirectangularTypeIcon = mFrgView.findViewById(R.id.equirectangular_type_icon);
            mGlobalTypeIcon = mFrgView.findViewById(R.id.global_type_icon);
            mCurrentTypeIcon.setOnClickListener(this);
            mEquirectangularTypeIcon.setOnClickListener(this);
            mGlobalTypeIcon.setOnClickListener(this);
            mCurrentTypeIcon.setOnTouchListener(this);
            mEquirectangularTypeIcon.setOnTouchListener(this);
            mGlobalTypeIcon.setOnTouchListener(this);

            mCurrentText = (TextView)mFrgView.findViewById(R.id.current_text);
            mEquirectangularText = (TextView)mFrgView.findViewById(R.id.equirectangular_text);
            mGlobalText = (TextView)mFrgView.findViewById(R.id.global_text);
            mCurrentText.setOnClickListener(this);
            mEquirectangularText.setOnClickListener(this);
            mGlobalText.setOnClickListener(this);
            mCurrentText.setOnTouchListener(this);
            mEquirectangularText.setOnTouchListener(this);
            mGlobalText.setOnTouchListener(this);

            // Views for the video export. VideoLayout hosts the player view built in clipVideo,
            // VideoFrameLayout is resized by AdjustVideoFrameDisplaySize, and the progress bar is
            // advanced by SecTask.
            VideoFrameLayout = (RelativeLayout) mFrgView.findViewById(R.id.video_frame_container);
            mCancelButton = (Button) mFrgView.findViewById(R.id.cancel_ve);
            mProgressbar = (ProgressBar) mFrgView.findViewById(R.id.progressbar_ve);
            VideoLayout = (FrameLayout) mFrgView.findViewById(R.id.surface_frame_video_editor);
            mCancelButton.setOnClickListener(this);
            mRL_progressbar_container = (RelativeLayout) mFrgView.findViewById(R.id.rl_progressbar_container);
        }
        return mFrgView;
    }

    @Override
    public void onAttach(Context context)
    {
        Log.d(LOG_TAG,"onAttach");
        super.onAttach(context);
        // The host activity must implement iAof_Playback; otherwise this cast throws
        // ClassCastException during attach.
        mCallBack = (iAof_Playback)context;
    }

    @Override
    public void onCreate( Bundle savedInstanceState)
    {
        Log.d(LOG_TAG,"onCreate");
        super.onCreate(savedInstanceState);

        // The sensor manager and display are kept for the accelerometer-driven auto move.
        // onSensorChanged reads the display rotation to pick which acceleration axis runs across
        // the screen.
        mAccSensor = (SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE);
        mDisplay = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Builds handlerSurfaceCreated on the looper of the thread running onCreate, so
        // player-stop and share messages are handled there.
        createHandler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.d(LOG_TAG,"onActivityCreated");
    }

    @Override
    public void onStart()
    {
        Log.d(LOG_TAG,"onStart");
        super.onStart();
        // Dismisses a delete dialog left from an earlier instance, found by the tag
        // ShowDeleteDialog uses, so it cannot call back into state from before.
        AofFrg_DeleteDlg tmp = (AofFrg_DeleteDlg)getFragmentManager().findFragmentByTag("Test123Aof");
        if (tmp!=null)
        {
            Log.e("AAAA","Visible : "+tmp.isVisible());
            tmp.dismiss();
        }
        AofFrg_ShareTypeDlg tmp2 = (AofFrg_ShareTypeDlg)getFragmentManager().findFragmentByTag("Test123Aofsharetype");
        if(tmp2!=null)
        {
            Log.e("AAAA","Visible : "+tmp2.isVisible());
            tmp2.dismiss();
        }
        // Read on each start; toShowStartVRIcon shows the VR icon only when this flag is true.
        isVREnable = mCallBack.getVREnableState();
        mIsTable = this.getResources().getBoolean(R.bool.isTablet);

    }

    @Override
    public void onResume()
    {
        Log.d(LOG_TAG,"onResume");
        if(mCallBack.IAof_IsPermissionOK())
        {
            // Must come before CreateImageView. Camera decoding uses mPictureWidth and
            // mPictureHeight, and zoomed flings use the distance threshold set here.
            GetScreenResolution();
            if(mIsPlayingVideo)
            {
                mIsPlayingVideo = false;
            }
            try {
                // The lock is on the host object. waitLoading only starts a thread and returns, so
                // the lock is held just for the flag checks.
                synchronized(mCallBack)
                {
                    Log.d(LOG_TAG, "onResume: 20200323 single Alex add check : " + mCallBack.IAof_IsPbEnterPhoneMode() + ",,,," + mCallBack.IAof_IsPlaybackModeSet());
                    // The ten-second spinner runs only when none of the three host flags is set;
                    // any set flag skips it.
                    if (mCallBack.IAof_IsPbEnterPhoneMode() || mCallBack.IAof_IsPlaybackModeSet() || mCallBack.IAof_GetVRShareFromBackground()) {

                    } else {
                        Log.i(LOG_TAG, "wait 10000 milli-second");
                        waitLoading(10000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // createTimer does nothing if a timer already runs, so repeated resumes do not stack
            // timers.
            createTimer();
            // Builds the viewer only when mAofImageViewer is null. Otherwise it just reports the
            // current index, record and mode to the host again.
            CreateImageView();
            isOutput = false;
            mIsHideOSD = false;

            // Re-registers the accelerometer that onPause dropped, when the current mode is 9.
            // onSensorChanged still ignores events while the host reports the G-sensor off.
            if(mExpMode == 9 && mAccSensor != null) {
                List<Sensor> lst = mAccSensor.getSensorList(Sensor.TYPE_ACCELEROMETER);
                if (lst.size() > 0) {
                    mAccSensor.registerListener(this, lst.get(0), SensorManager.SENSOR_DELAY_UI);
                }
            }
        }
        super.onResume();
        // The capture entry is offered only while the host reports a TCP connection.
        if(mCapture != null && mCallBack.IAo_IsTCPConnect())
        {
            mCapture.setVisibility(View.VISIBLE);
        }
        else if(mCapture != null)
        {
            mCapture.setVisibility(View.INVISIBLE);
        }
        mCallBack.IAo_CheckFABShownStatus();

    }

    /**
     * Rebuilds the viewer for the current index: nulling mAofImageViewer makes CreateImageView run
     * its full build. With no files, it switches to fragment 2 instead.
     */
    public void RefreshViewer()
    {
        if(mTotalImage == 0)
        {
            ShowSpinner(false);
            Log.i(LOG_TAG, "Show no picture");
            mCallBack.IAof_SwitchFragment(2);
        }
        else
        {
            ShowSpinner(true);
            mAofImageViewer = null;
            CreateImageView();
            ShowSpinner(false);
        }
    }

    @Override
    public void onPause()
    {
        Log.d(LOG_TAG,"onPause");
        // Stopping the timer first keeps SecTask from hiding controls or touching the progress bar
        // while paused.
        removeTimer();
        // An export in progress is abandoned on pause. The image frame is shown again, the
        // progress container hidden, the player stopped through the handler and its view removed.
        if(mOutputVideo)
        {
            mOutputVideo = false;
            if(mSurfaceView != null)
            {
                mSurfaceView.setVisibility(View.VISIBLE);
            }
            mRL_progressbar_container.setVisibility(View.INVISIBLE);
            sendOutMessageDelayed(MSG_PLAYER_STOP, 0);
            VideoLayout.removeAllViews();
        }
        super.onPause();

        if(mAccSensor != null){
            mAccSensor.unregisterListener(this);
        }
        // Stops auto-moving the in-dome view. Setting mCurSpeedType to -1, which matches no speed
        // band, makes the next sensor event always count as a speed change.
        mMsgHandler.removeCallbacks(mAutoMoveInDomeMode_X);
        mCurSpeedType = -1;

    }

    @Override
    public void onStop()
    {
        Log.d(LOG_TAG,"onStop");
        super.onStop();
        // Drops pending stop and remove-views messages, so a delayed MSG_REMOVE_ALL_VIEWS cannot
        // start sharing after the fragment stops.
        handlerSurfaceCreated.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView()
    {
        Log.d(LOG_TAG,"onDestroyView");
        // Detaches the viewer, stops the timer and clears mFrgView before the base class tears the
        // view down.
        ReleaseFragment();
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        Log.d(LOG_TAG,"onDestroy");
        super.onDestroy();

        // Any later path that calls mCallBack would throw, so the callback is cleared only once
        // the fragment is being destroyed.
        mCallBack = null;

        if (mBitmap!= null)
        {
            Log.i("WWWW", "bitmap recycle");
            mBitmap.recycle();
            mBitmap = null;
        }

    }

    @Override
    public void onDetach()
    {
        Log.d("WWWW","image viewer onDetach");
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Without a viewer there is nothing to rescale, and the OSD and share-card layout below
        // are skipped as well.
        if(mAofImageViewer ==null) return;

        if(mAofImageViewer != null)
        {
            // Only an unzoomed view outside mode 9 is reset to its mode's default scale for the
            // new orientation. For mode 3 that default is 45 in portrait and 25 in landscape.
            if(!(mFullZoom || mIsZoom) && mExpMode != 9)
            {
                setScaleFactor(mExpMode);
                mAofImageViewer.setScale(mScaleFactor);
            }
        }

        if(!mOutputVideo)
        {
            showOSDLayout();
        }
        // A rotation counts as interaction and restarts the four-second hide countdown.
        mlastInteractionForAct = System.nanoTime();
        // Tablets always get the landscape layout. The share card spans half the screen width, for
        // example 1200 px on a display 2400 px wide.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || mIsTable) {
            Log.i(LOG_TAG, "onConfigurationChanged: landscape");
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels / 2;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mRadiusCardView.setLayoutParams(params);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i(LOG_TAG, "onConfigurationChanged: portrait");

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mRadiusCardView.setLayoutParams(params);
        }

        // Refreshes the picture size and the zoomed fling distance for the new width.
        GetScreenResolution();
    }

    @Override
    public void onClick(View v) {

        mlastInteractionForAct = System.nanoTime();
        // While the OSD is hidden, the first tap only makes the controls clickable again and is
        // swallowed. Capture and video play are the exceptions and proceed at once.
        if (!mIsOSDClickable)
        {
            mIsOSDClickable = true;
            if ((v.getId() != R.id.capture) && (v.getId() != R.id.video_play_symbol)) return;
        }


        switch (v.getId()) {
            case R.id.index:
                Log.i(LOG_TAG, "index press");
                // 100 and 11 are UI_HIDE_ALL and UI_SHOW_SPINNER.
                UI_Setting(100);
                UI_Setting(11);
                ReleaseFragment();
                mCallBack.IAof_SwitchFragment(2);
                break;

            case R.id.pre_image:  // swipe left and right
                Log.i(LOG_TAG, "pre image press");
                onSwipeRight();
                break;

            case R.id.next_image:
                Log.i(LOG_TAG, "next image press");
                onSwipeLeft();
                break;

            case R.id.share:
            case R.id.share2: {
                Log.i(LOG_TAG, "share press");
                // Stops and rewinds a playing video before sharing.
                if (mIsPlayingVideo)
                {
                    mIsPlayingVideo = false;
                    videoPlayer.pause();
                    videoPlayer.seekTo(0);
                }
                // Kept in a field because the share-type handlers IFrg_Current_Click,
                // IFrg_Global_Click and IFrg_EquiRectangular_Click read it later.
                aSelectedItems = new ArrayList<AofMediaInfo>();
                AofMediaInfo item = new AofMediaInfo();
                item.setFilePath(mFTable.raw_local_path);
                aSelectedItems.add(item);
                mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.SHARE);
                Log.i(LOG_TAG, "share mIsCameraSelected:" + mIsCameraSelected);
                mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(true);
               // Records with unfold_mode 0 go straight to IFrg_Global_Click. Otherwise camera
               // videos also go straight there, and camera photos get the card without the
               // current-view row. Phone files get the full card, minus equirectangular for
               // videos. Video detection is a ".mp4" substring test on the raw path, so it is case
               // sensitive.
               if(mFTable.unfold_mode>0) {
                   if (mIsCameraSelected) {
                       if (mFTable.raw_local_path.contains(".mp4")){
                           IFrg_Global_Click();
                       } else {
                           ShowShareTypeDialog();
                           mRlCurrentType.setVisibility(View.GONE);
                       }
                   } else {
                       ShowShareTypeDialog();
                       if (mFTable.raw_local_path.contains(".mp4")){
                           mRlEquirectangularType.setVisibility(View.GONE);
                       }
                   }

               }else {
                   IFrg_Global_Click();
               }
                break;
            }

            case R.id.download: {
                Log.i(LOG_TAG, "download press");
                // Releases the viewer before the host starts the download. The local list here
                // shadows the aSelectedItems field.
                UI_Setting(100);
                ReleaseFragment();

                mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.DOWNLOAD);

                ArrayList<AofMediaInfo> aSelectedItems = new ArrayList<AofMediaInfo>();
                AofMediaInfo item = new AofMediaInfo();
                item.setFilePath(mFTable.raw_local_path);
                aSelectedItems.add(item);
                mCallBack.IAof_AssignSelectedFilesToDownload(aSelectedItems);
                break;
            }

            case R.id.rotate:
                Log.i(LOG_TAG, "rotate press");
                // When zoomed, the view is recentred before the image is rotated.
                if (mAofImageViewer != null) {
                    if (mFullZoom || mIsZoom) {
                        mAngleX = 0.0f;
                        mAngleY = 0.0f;
                        mAofImageViewer.setViewPosition(0.0f, 0.0f);
                    }
                    mAofImageViewer.rotateImage();
                }
                break;

            case R.id.delete:
                Log.i(LOG_TAG, "delete press");
                // Without a current record there is nothing to delete, and the dialog is not
                // shown.
                if(mFTable == null)
                {
                    Log.w(LOG_TAG, "delete press but mFTable==null ");
                    break;
                }
                Log.i(LOG_TAG, "delete dcf_index:" + mFTable.dcf_index + " filename:" + mFTable.file_name);
                mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.DELETE);
                // Writes the current index back to the host first, so the dialog's yes handler
                // acts on the file shown here.
                SetCurrentImage();
                ArrayList<FileTable> aFiles = new ArrayList<FileTable>();
                aFiles.add(mFTable);
                mCallBack.IAof_AssignedToDelete(aFiles);
                ShowDeleteDialog();
                // Clears every entry in the delete_permission_check preferences each time delete
                // is pressed.
                SharedPreferences prefs = getActivity().getSharedPreferences("delete_permission_check", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                editor.commit();
                break;

            case R.id.capture:
                Log.i(LOG_TAG, "enter liveview press");
                ReleaseFragment();
                mCallBack.IAof_EnterLiveView();
                break;

            case R.id.video_play_symbol:
                Log.i(LOG_TAG, "video_play_symbol press");
                {
                    // A saved true for video_play_slow_box_show skips the slow-playback warning.
                    // Otherwise the dialog's OK callback, onOKClick, reaches DoPlayVideo.
                    mDontAskAnymore = (mSharedpreference=getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)).getBoolean("video_play_slow_box_show", false);
                    if(mDontAskAnymore)
                    {
                        Log.i(LOG_TAG, "play video directly");
                        DoPlayVideo();
                    }
                    else
                    {
                        Log.i(LOG_TAG, "check wifi slow warning");
                        AofFrg_VideoPlaySlowDlg newDialog = new AofFrg_VideoPlaySlowDlg();
                        newDialog.setTargetFragment(this, -1);
                        newDialog.show(getFragmentManager(), "Test");
                    }
                }
                break;

            // Buttons map to the numeric unfold modes used throughout this class: dome 3, indome
            // 9, ring 2, segment 1, panorama 6 and quad 10.
            case R.id.dome:
                Log.i(LOG_TAG, "dome press");
                ChangeUnfoldMode(3);
                break;

            case R.id.indome:
                Log.i(LOG_TAG, "indome press");
                ChangeUnfoldMode(9);
                break;

            case R.id.ring:
                Log.i(LOG_TAG, "ring press");
                ChangeUnfoldMode(2);
                break;

            case R.id.segment:
                Log.i(LOG_TAG, "segment press");
                ChangeUnfoldMode(1);
                break;

            case R.id.panorama:
                Log.i(LOG_TAG, "panorama press");
                ChangeUnfoldMode(6);
                break;

            case R.id.quad:
                Log.i(LOG_TAG, "quad press");
                ChangeUnfoldMode(10);
                break;

            case R.id.view_mode_up:
                // The field is set before ChangeViewMode because ProcessViewMode reads it to
                // choose the inversion and the icons.
                mIsViewModeUp = true;
                ChangeViewMode(true);
                break;

            case R.id.view_mode_down:
                mIsViewModeUp = false;
                ChangeViewMode(false);
                break;

            case R.id.current_text:
            case R.id.current_type_icon:
            case R.id.rl_current_type:
                IFrg_Current_Click();
                mRadiusCardView.setVisibility(View.GONE);
                break;
            case R.id.global_text:
            case R.id.global_type_icon:
            case R.id.rl_global_type:
                IFrg_Global_Click();
                mRadiusCardView.setVisibility(View.GONE);
                break;
            case R.id.equirectangular_text:
            case R.id.equirectangular_type_icon:
            case R.id.rl_equirectangular_type:
                IFrg_EquiRectangular_Click();
                mRadiusCardView.setVisibility(View.GONE);
                break;

            case R.id.cancel_ve:
                // Abandons the export. Both output flags are cleared, the viewer is rebuilt and
                // the image frame restored, the progress bar hidden, the player stopped and its
                // view dropped, as onPause does.
                Log.i("TAG", "cancel_ve press");
                mOutputVideo = false;
                isOutput = false;
                RefreshViewer();
                mSurfaceView.setVisibility(View.VISIBLE);
                mRL_progressbar_container.setVisibility(View.INVISIBLE);
                sendOutMessageDelayed(MSG_PLAYER_STOP, 0);
                VideoLayout.removeAllViews();
                break;

            default:
                break;

        }

    }

    private void initializeResources() {
        Log.e(LOG_TAG, "initializeResources mSurfaceView");
        // Nulling the viewer here makes the next CreateImageView build a fresh one against the
        // views found below.
        mAofImageViewer = null;
        mSurfaceView = (FrameLayout) mFrgView.findViewById(R.id.surface_frame);
        mIndex = (ImageView) mFrgView.findViewById(R.id.index);
        mIndex.setOnClickListener(this);
        mPrevious = (ImageView) mFrgView.findViewById(R.id.pre_image);
        mPrevious.setOnClickListener(this);
        mNext = (ImageView) mFrgView.findViewById(R.id.next_image);
        mNext.setOnClickListener(this);
        mShare = (ImageView) mFrgView.findViewById(R.id.share);
        mShare.setOnClickListener(this);
        mShare2 = (ImageView) mFrgView.findViewById(R.id.share2);
        mShare2.setOnClickListener(this);
        mDownload = (ImageView) mFrgView.findViewById(R.id.download);
        mDownload.setOnClickListener(this);
        mRotate = (ImageView) mFrgView.findViewById(R.id.rotate);
        mRotate.setOnClickListener(this);
        mDelete = (ImageView) mFrgView.findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
        mCapture = (ImageView) mFrgView.findViewById(R.id.capture);
        mCapture.setOnClickListener(this);

        mDome = (ImageView) mFrgView.findViewById(R.id.dome);
        mDome.setOnClickListener(this);
        mInDome = (ImageView) mFrgView.findViewById(R.id.indome);
        mInDome.setOnClickListener(this);

        mRing = (ImageView) mFrgView.findViewById(R.id.ring);
        mRing.setOnClickListener(this);
        mSegment = (ImageView) mFrgView.findViewById(R.id.segment);
        mSegment.setOnClickListener(this);

        mQuad = (ImageView) mFrgView.findViewById(R.id.quad);
        mQuad.setOnClickListener(this);

        mMoviePlay = (ImageView) mFrgView.findViewById(R.id.video_play_symbol);
        mMoviePlay.setOnClickListener(this);
        mVideoDur = (TextView) mFrgView.findViewById(R.id.video_dur);

        mSelectDome = (ImageView) mFrgView.findViewById(R.id.select_dome);
        mSelectInDome = (ImageView) mFrgView.findViewById(R.id.select_indome);
        mSelectRing = (ImageView) mFrgView.findViewById(R.id.select_ring);
        mSelectSegment = (ImageView) mFrgView.findViewById(R.id.select_segment);
        mSelectQuad = (ImageView) mFrgView.findViewById(R.id.select_quad);

        mPanorama = (ImageView) mFrgView.findViewById(R.id.panorama);
        mPanorama.setOnClickListener(this);
        mSelectPanorama = (ImageView) mFrgView.findViewById(R.id.select_panorama);

        mViewModeUp = (ImageView) mFrgView.findViewById(R.id.view_mode_up);
        mViewModeUp.setOnClickListener(this);

        mViewModeDown = (ImageView) mFrgView.findViewById(R.id.view_mode_down);
        mViewModeDown.setOnClickListener(this);

        mSelectViewModeUp = (ImageView) mFrgView.findViewById(R.id.select_view_mode_up);
        mSelectViewModeDown = (ImageView) mFrgView.findViewById(R.id.select_view_mode_down);

        mLayout_pre_next_image = (RelativeLayout) mFrgView.findViewById(R.id.layout_pre_next_image);
        mLayout_share_download_rotate_delete = (RelativeLayout) mFrgView.findViewById(R.id.layout_share_download_rotate_delete);
        mLayout_view_mode_up_down = (RelativeLayout) mFrgView.findViewById(R.id.layout_view_mode_up_down);
        mLayout_nocontents = (RelativeLayout) mFrgView.findViewById(R.id.layout_nocontents);
        mLayout_unfold_mode = (LinearLayout) mFrgView.findViewById(R.id.layout_unfold_mode);
        mLayout_video_play_symbol = (RelativeLayout) mFrgView.findViewById(R.id.layout_video_play_symbol);
        mLayout_spinner = (RelativeLayout) mFrgView.findViewById(R.id.layout_spinner_imageviewer);
        mLoadingUI = (RelativeLayout) mFrgView.findViewById(R.id.progressLayout_imageviewer);
        mprogressBar1 = (ProgressBar) mFrgView.findViewById(R.id.progressBar1_imageviewer);
    }

    /**
     * Re-reads both indices from the host; CreateImageView calls this once after arriving from the
     * index view.
     */
    public void FetchUpdatedIndex() {
        mCurrentImage_Camera = mCallBack.IAof_GetCurrentImage_Camera();
        mCurrentImage_Phone = mCallBack.IAof_GetCurrentImage_Phone();
    }

    private void CreateImageView() {

        Log.d(LOG_TAG, "CreateImageView()");
        int width = 0;
        int height = 0;
        String pathToLoadPic = "";

        // Only the reference is cleared. If the decode below fails, mBitmap stays null and the
        // build returns early.
        if (mBitmap != null) {
            mBitmap = null;
        }

        if (mAofImageViewer == null) {
            Log.d(LOG_TAG, "---create image viewer---");
            mParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Log.d(LOG_TAG, "EXPANDERMODE: " + mExpMode);
            // The host flag is consumed here: the indices are refreshed and the flag cleared, so
            // later rebuilds use this fragment's own indices.
            boolean isFromIndexView = mCallBack.IAof_GetWaitForFetchUpdatedIndex();
            // update current file index when from index view
            if ( isFromIndexView ) {
                FetchUpdatedIndex();
                mCallBack.IAof_SetWaitForFetchUpdatedIndex(false);
            }
            // Camera totals come from the host's camera count and phone totals from DB query 105;
            // CheckImageCount uses the same sources.
            if (mIsCameraSelected) {
                mTotalImage = mCallBack.IAof_GetTotalCameraFileCount();
            }else {
                mTotalImage = mCallBack.IAof_GetDBDataCount(105, null);
            }

            if (mTotalImage == 0) {
                ShowSpinner(false);
                Log.i(LOG_TAG, "Show no picture");

                mCallBack.IAof_SwitchFragment(2);
                return;
            }
            // 56 is UI_HIDE_NO_CONTENT.
            UI_Setting(56);
            if (mIsCameraSelected)
            {
                 // Camera path: the DB record at the current index supplies local_path, which is
                 // then used to look up the matching scn record that gets decoded.
                 mFTable = mCallBack.IAof_GetDBData(106, mCurrentImage_Camera, mMac);
                Log.i(LOG_TAG, "get mFTable from 106 server");
                if(mFTable != null) {
                    String errString = "3 mCurrentImage_Camera=" + mCurrentImage_Camera + " mMac=" + mMac + " mFTable.local_path="+mFTable.local_path;
                    mFTable = mCallBack.IAof_GetScnData(mIsCameraSelected, mFTable.local_path);
                    Log.i(LOG_TAG, "get mFTable from camera scn");
                    // With no scn record yet, the spinner is shown on a transparent background and
                    // the host is asked to fetch the file. pathToLoadPic stays empty, so the build
                    // returns below with the viewer still null and a later CreateImageView can
                    // retry.
                    if (mFTable == null){

                    Log.e(LOG_TAG, errString);
                        mLayout_spinner.setBackgroundColor(Color.TRANSPARENT);
                        mLayout_spinner.setVisibility(View.VISIBLE);
                        Aof_ShowLoadingUI();
                        mCallBack.IAof_DLScnFromCamera(mCurrentImage_Camera);

                    } else {
                        pathToLoadPic = mFTable.local_path;
                    }
                }
            }
            else
            {
                if(isFromIndexView) {
                    // Coming from the index view, the host's hit record gives the path to decode.
                    // For photos, mFTable is then replaced by the scn record found by raw path,
                    // while pathToLoadPic keeps the hit record's local_path.
                    mFTable = mCallBack.IAof_GetLocalScnOrRawDataByHitInfo(true);
                    if (mFTable != null) {
                        pathToLoadPic = mFTable.local_path;
                        String raw_path = mFTable.raw_local_path;
                           if(AofPlaybackUtility.IsVideoFile(raw_path) == false) {
                               String errString = "3.0.1.1 mCurrentImage_Phone=" + mCurrentImage_Phone + " mMac=" + mMac + "  raw_local_path="+raw_path;
                               mFTable = mCallBack.IAof_GetLocalScnByShortName(raw_path);
                               if(mFTable == null){
                                   Log.e(LOG_TAG, errString);
                               }
                           }
                    } else {
                        Log.e(LOG_TAG, "3.0.1.2 mCurrentImage_Phone=" + mCurrentImage_Phone + " mMac=" + mMac + "  mFTable = null");
                    }
                } else
                {
                     // Otherwise the record at the current phone index is used. For photos
                     // (is_video 0), the raw record gives the decode path and the scn record found
                     // by the original local_path becomes mFTable. For videos, the scn record
                     // supplies both.
                     mFTable = mCallBack.IAof_GetDBData(105, mCurrentImage_Phone, null);
                    if (mFTable != null) {
                        String lookup_local_path = mFTable.local_path;
                        if(mFTable.is_video == 0)  //get raw
                        {
                            String errString = "3.1 mCurrentImage_Phone=" + mCurrentImage_Phone + " mMac=" + mMac + "  ftable.raw_local_path="+mFTable.raw_local_path;
                             mFTable = mCallBack.IAof_GetLocalRawData(mFTable.raw_local_path);
                             if(mFTable == null){
                                 Log.e(LOG_TAG, errString);
                             }
                             else {
                                 pathToLoadPic = mFTable.local_path;
                                 errString = "3.1.1 mCurrentImage_Phone=" + mCurrentImage_Phone + " mMac=" + mMac + "  lookup_local_path="+lookup_local_path;
                                 mFTable = mCallBack.IAof_GetScnData(mIsCameraSelected, lookup_local_path);
                                 if (mFTable == null){
                                     Log.e(LOG_TAG, errString);
                                 }
                             }
                        } else {
                            String errString = "3.2 mCurrentImage_Phone=" + mCurrentImage_Phone + " mMac=" + mMac + "  ftable.local_path="+mFTable.local_path;
                            mFTable = mCallBack.IAof_GetScnData(mIsCameraSelected, lookup_local_path);
                            if (mFTable == null){
                                Log.e(LOG_TAG, errString);
                            } else {
                                pathToLoadPic = mFTable.local_path;
                            }
                        }
                    }
                }
            }

            // Both early returns leave the viewer null and the spinner as it was, so a later call
            // retries the whole build.
            if(pathToLoadPic.isEmpty()) {
                Log.w(LOG_TAG, "pathToLoadPic.isEmpty(). it's not ready yet. mIsFromIndexView="+isFromIndexView);
                return;
            }
            if(mFTable == null) {
                Log.w(LOG_TAG, "mFTable is null. it's not ready yet. mIsFromIndexView="+isFromIndexView);
                return;
            }
            // Restores the black spinner background that the camera fetch branch changed, and
            // drops one loading-overlay reference.
            mLayout_spinner.setBackgroundColor(Color.BLACK);
            mLayout_spinner.setVisibility(View.INVISIBLE);
            Aof_HideLoadingUI();

            // The host may adjust the stored unfold mode before it is used.
            mFTable.unfold_mode = mCallBack.FilterUnfoldmode(mFTable.unfold_mode);
            // The check is against a server_path of a single space. When IAof_IsDV138Style reports
            // true, the mode is recomputed from the image's aspect ratio. If it differs, it is
            // written back for the scn path and for the path with every "scn" replaced by "thm".
            if(mFTable.server_path.compareTo(" ")!=0) {
                if(mCallBack.IAof_IsDV138Style())
                {
                    int unfoldMode = mCallBack.IAof_GetUnfoldModeByAspectRatio(mFTable.local_path);
                    if(mFTable.unfold_mode!=unfoldMode)
                    {
                        mFTable.unfold_mode = unfoldMode;
                        mCallBack.IAof_UpdateUnfoldMode(mFTable.local_path, mFTable.unfold_mode);
                        String thumbPath = mFTable.local_path.replaceAll("scn", "thm");
                        mCallBack.IAof_UpdateUnfoldMode(thumbPath, mFTable.unfold_mode);
                    }
                }
            }
            // mExpMode follows the record from here on; ChangeUnfoldMode below applies it to the
            // viewer.
            mExpMode = mFTable.unfold_mode;
            mIsMovie = (mFTable.is_video == 1) ? true : false;
            if(!mIsCameraSelected) {
                if (mIsHideOSD == false)
                {
                    // For phone files the series flag comes from the record. It is true only when
                    // product_name, lowercased with the English locale, contains the marker tested
                    // here.
                    if(mFTable != null && ( mFTable.product_name != null && mFTable.product_name.toLowerCase(Locale.ENGLISH).contains("sp360")))
                    {
                        mIsSP360Series = true;
                    }
                    else
                    {
                        mIsSP360Series = false;
                    }
                    showOSDLayout();
                }
            }else
            {
                if (mIsHideOSD == false)
                {
                    showOSDLayout();
                }
            }
            // The arrows depend on mTotalImage and the current index, both settled above.
            ShowLeftRightArrow();

            int degree = mFTable.orientation;

            if (mIsMovie) {
                // Camera durations are passed as they are. Phone durations are in seconds and
                // scaled to milliseconds, so a phone video_time of 75 becomes 75000.
                mVideoTime = mCallBack.IAof_ConvertTimeToHHMMSS(mIsCameraSelected ? mFTable.video_time : mFTable.video_time * 1000L);
                mVideoDur.setText(mVideoTime);
                // 4 and 51 are UI_SHOW_PLAY_SYMBOL and UI_HIDE_PLAY_SYMBOL.
                UI_Setting(4);
                Log.i(LOG_TAG, "Video Time:" + mVideoTime + " in DB:" + mFTable.video_time);

            } else {
                UI_Setting(51);
            }

            if (mIsCameraSelected)
                Log.i(LOG_TAG, "current idx:" + mCurrentImage_Camera + " decode file:" + mCallBack.IAof_GetFileName_inFullPath(pathToLoadPic));
            else
                Log.i(LOG_TAG, "current idx:" + mCurrentImage_Phone + " decode file:" + mCallBack.IAof_GetFileName_inFullPath(pathToLoadPic));

            Log.i(LOG_TAG, "decode bitmap");
            try {
                // Phone files are decoded through AoScopedStorage.createBitmapFromRaw. Camera
                // files are decoded by the host at the size set in GetScreenResolution: screen
                // width by three quarters of that width.
                if (mIsCameraSelected == false) {
                    {
                        Bitmap b1 = AoScopedStorage.createBitmapFromRaw(
                            pathToLoadPic, 4096, getActivity().getApplicationContext());

                        if (b1 != null) {
                            // Rotates by the record's orientation before display.
                            mBitmap = AofPlaybackUtility.SetBitMapRotation(b1, degree);
                        }
                    }
                } else {
                    Bitmap bitmap = mCallBack.IAof_DecodeBitmap(pathToLoadPic, mPictureWidth, mPictureHeight);
                    if (bitmap != null) {
                        mBitmap = AofPlaybackUtility.SetBitMapRotation(bitmap, degree);
                    }
                }
            } catch (Exception e) {
                // A thrown decode error shows a toast and leaves mBitmap null, which ends the
                // build at the null check below.
                Log.i(LOG_TAG, "IAof_DecodeBitmap() fails. " + e.getMessage());
                Toast.makeText(getActivity().getApplicationContext(), "Decode Bitmap fails!!", Toast.LENGTH_SHORT).show();
            }
            if (mBitmap == null) {
                Log.e(LOG_TAG, "mBitmap is null. it's not ready yet. mIsFromIndexView="+isFromIndexView);
                return;
            }
            width = mBitmap.getWidth();
            height = mBitmap.getHeight();
            Log.i(LOG_TAG, "IAof_DecodeBitmap()'s pic width:" + width + " pic height:" + height + " file:" + pathToLoadPic);

            // Each new viewer gets a fresh timestamped output path for a rendered share image.
            setVRShareImagePath();
            // The viewer receives the mode, the bitmap, mRenderCallback for save events and the
            // share path.
            mAofImageViewer = new AofImageViewer(getActivity().getApplicationContext(), mExpMode, mBitmap, mRenderCallback,mVRShareImagePath, 50);
            // short pause after creating the viewer
            SystemClock.sleep(50);

            // For the freshly built viewer, reapplies the mode icons, G-sensor state, default
            // scale and angles, and reports the mode to the host.
            ChangeUnfoldMode(mFTable.unfold_mode);

            if (mSurfaceView != null) {

                // Clears any earlier viewer's view so the frame holds only one.
                mSurfaceView.removeAllViews();
                Log.d(LOG_TAG, "---add view---");

                if (mAofImageViewer != null) {
                    if (mExpMode != 0) {
                        if (mAofImageViewer != null) {
                            // Applies up or down inversion to the angles. Modes 3 and 9 keep the
                            // defaults setScaleFactor gave them.
                            PointF angle = mAofImageViewer.setRoundInversedX(!mIsViewModeUp, mAngleX, mAngleY, mExpMode, mIsPinch);
                            if (mExpMode != 3 && mExpMode != 9) {
                                mAngleX = angle.x;
                                mAngleY = angle.y;
                            }
                        }
                        Log.d(LOG_TAG, "---createImageView: mAofImageViewer.setRoundInversed----" + !mIsViewModeUp);
                    }
                }

                mSurfaceView.addView(mAofImageViewer, mParam);
            } else {
                Log.e(LOG_TAG, "mSurfaceView is null");
            }
        }

        // Reached whether or not a viewer was built, so the host always learns the current index,
        // record and mode.
        SetCurrentImage();
        mCallBack.IAof_SetFileTable(mFTable);
        mCallBack.IAof_SetUnfoldMode(mExpMode);
        if ((mAofImageViewer != null) && (mAofImageViewer.mRenderer != null)) {
            // The aspect ratio comes from the decoded bitmap's size; for example, 4000 by 3000
            // gives 1.333.
            mCallBack.IAof_SetAspectRatio((float) width / (float) height);
        }
        // Requests a collection after the previous viewer and bitmap references are dropped.
        System.gc();

        ShowSpinner(false);
        showOSDLayout();

        Log.i(LOG_TAG, "CreateImageView() dcf_index:" + mFTable.dcf_index + " name:" + mFTable.file_name);
    }


    /**
     * Records the angles as previous values, applies EIS margins, then pushes position and scale.
     * ChangeUnfoldMode calls this after setScaleFactor so the new defaults reach the viewer.
     */
    private void setViewPosition() {
        mPreviousX = mAngleX;
        mPreviousY = mAngleY;
        if (mAofImageViewer != null) {
            setEIS();
            mAofImageViewer.setViewPosition(mAngleX, mAngleY);

            mAofImageViewer.setScale(mScaleFactor);
        }
        Log.d(LOG_TAG, " AngleX:" + mAngleX + " AngleY:" + mAngleY + " mScaleFactor:" + mScaleFactor);
    }

    private void setExpMode(int expMode) {
        if (mAofImageViewer != null) {
            mAofImageViewer.setExpMode(expMode);
        }
    }

    private void setEIS() {
        // Runs only when both EIS values are positive; both start at -1. Values are in tenths, so
        // 25 is passed as 2.5.
        if ((mEIS_Depression > 0) && (mEIS_Margin > 0)) {
            Log.i("ZZZZ", "viewer setEisMargin() depression:" + mEIS_Depression + " margin:" + mEIS_Margin);
            if (mAofImageViewer != null) {
                mAofImageViewer.setEisMargin((float) mEIS_Depression / 10, (float) mEIS_Margin / 10);
            }
        }
    }

    /**
     * Every mode button is shown and every selection marker hidden first; then the current mode's
     * button is swapped for its marker. Mode 0 hides all buttons, and unknown modes leave every
     * button visible with no marker.
     */
    private void setUnfold_ModeIcons(int expMode) {
        mDome.setVisibility(View.VISIBLE);
        mInDome.setVisibility(View.VISIBLE);
        mRing.setVisibility(View.VISIBLE);
        mSegment.setVisibility(View.VISIBLE);
        mPanorama.setVisibility(View.VISIBLE);
        mQuad.setVisibility(View.VISIBLE);
        //
        mSelectDome.setVisibility(View.INVISIBLE);
        mSelectInDome.setVisibility(View.INVISIBLE);
        mSelectRing.setVisibility(View.INVISIBLE);
        mSelectSegment.setVisibility(View.INVISIBLE);
        mSelectPanorama.setVisibility(View.INVISIBLE);
        mSelectQuad.setVisibility(View.INVISIBLE);

        switch (expMode) {
            case 0:
                mDome.setVisibility(View.INVISIBLE);
                mInDome.setVisibility(View.INVISIBLE);
                mRing.setVisibility(View.INVISIBLE);
                mSegment.setVisibility(View.INVISIBLE);
                mPanorama.setVisibility(View.INVISIBLE);
                mQuad.setVisibility(View.INVISIBLE);

                break;

            case 1:
                mSegment.setVisibility(View.INVISIBLE);
                mSelectSegment.setVisibility(View.VISIBLE);

                break;

            case 6:
                mPanorama.setVisibility(View.INVISIBLE);
                mSelectPanorama.setVisibility(View.VISIBLE);

                break;

            case 3:
                mDome.setVisibility(View.INVISIBLE);
                mSelectDome.setVisibility(View.VISIBLE);
                break;

            case 9:
                mInDome.setVisibility(View.INVISIBLE);
                mSelectInDome.setVisibility(View.VISIBLE);

                break;

            case 2:
                mRing.setVisibility(View.INVISIBLE);
                mSelectRing.setVisibility(View.VISIBLE);

                break;

            case 10:
                mQuad.setVisibility(View.INVISIBLE);
                mSelectQuad.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
    }

    /**
     * Resets all four view-mode icons. Value 1 shows the up marker with the down button, 2 the
     * reverse, and any other value leaves all four hidden.
     */
    private void setView_ModeIcons(int viewMode) {
        mViewModeUp.setVisibility(View.INVISIBLE);
        mViewModeDown.setVisibility(View.INVISIBLE);
        mSelectViewModeUp.setVisibility(View.INVISIBLE);
        mSelectViewModeDown.setVisibility(View.INVISIBLE);
        switch (viewMode) {
            case 1:
                mSelectViewModeUp.setVisibility(View.VISIBLE);
                mViewModeDown.setVisibility(View.VISIBLE);
                break;

            case 2:
                mViewModeUp.setVisibility(View.VISIBLE);
                mSelectViewModeDown.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }


    /**
     * Visibility dispatcher keyed by the UI_SHOW and UI_HIDE constants; unknown values change
     * nothing.
     */
    private void UI_Setting(int iMode) {
        switch (iMode) {
            case UI_SHOW_SHARE_DOWNLOAD_DELETE:
            case UI_SHOW_SHARE_ROTATE_DELETE:
            case UI_SHOW_SHARE_DELETE: {
                // The three share layouts first hide all five action icons and then reveal their
                // own set. In each one the share icon stays hidden for camera files.
                mLayout_share_download_rotate_delete.setVisibility(View.VISIBLE);
                mShare2.setVisibility(View.INVISIBLE);
                mShare.setVisibility(View.INVISIBLE);
                mDownload.setVisibility(View.INVISIBLE);
                mRotate.setVisibility(View.INVISIBLE);
                mDelete.setVisibility(View.INVISIBLE);
                switch (iMode) {
                    case UI_SHOW_SHARE_DOWNLOAD_DELETE:
                        if (mIsCameraSelected) {
                            mShare.setVisibility(View.INVISIBLE);
                        } else {
                            mShare.setVisibility(View.VISIBLE);
                        }
                        mDownload.setVisibility(View.VISIBLE);
                        mDelete.setVisibility(View.VISIBLE);
                        break;

                    case UI_SHOW_SHARE_ROTATE_DELETE:
                        if (mIsCameraSelected) {
                            mShare.setVisibility(View.INVISIBLE);
                        } else {
                            mShare.setVisibility(View.VISIBLE);
                        }
                        mRotate.setVisibility(View.VISIBLE);
                        mDelete.setVisibility(View.VISIBLE);
                        break;

                    case UI_SHOW_SHARE_DELETE:
                        if (mIsCameraSelected) {
                            mShare2.setVisibility(View.INVISIBLE);
                        } else {
                            mShare2.setVisibility(View.VISIBLE);
                        }
                        mDelete.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
            }
            break;


            case UI_SHOW_UNFOLD_MODE:
                mLayout_unfold_mode.setVisibility(View.VISIBLE);
                break;

            case UI_SHOW_PRE_NEXT_IMAGE:
                mLayout_pre_next_image.setVisibility(View.VISIBLE);
                break;

            case UI_SHOW_PLAY_SYMBOL:
                mLayout_video_play_symbol.setVisibility(View.VISIBLE);
                break;

            case UI_SHOW_NO_CONTENT:
                mLayout_pre_next_image.setVisibility(View.INVISIBLE);
                mLayout_share_download_rotate_delete.setVisibility(View.INVISIBLE);
                mLayout_view_mode_up_down.setVisibility(View.INVISIBLE);
                mLayout_unfold_mode.setVisibility(View.INVISIBLE);
                mLayout_video_play_symbol.setVisibility(View.INVISIBLE);
                mLayout_nocontents.setVisibility(View.VISIBLE);
                break;

            case UI_SHOW_CAPTURE:
                // Capture is shown only while the host reports a TCP connection, matching
                // onResume.
                mCapture.setVisibility(mCallBack.IAo_IsTCPConnect()? View.VISIBLE : View.INVISIBLE);
                break;

            case UI_SHOW_VIEW_MODE:
                mLayout_view_mode_up_down.setVisibility(View.VISIBLE);
                break;

            case UI_SHOW_INDEX:
                mIndex.setVisibility(View.VISIBLE);
                break;

            case UI_SHOW_SPINNER:
                mLayout_spinner.setVisibility(View.VISIBLE);
                Aof_ShowLoadingUI();
                break;

            case UI_SHOW_PROGRESSBAR:
                // UI_Hide_Everything uses GONE, including on the image frame, so whatever ends the
                // export must make mSurfaceView visible again.
                UI_Hide_Everything();
                mRL_progressbar_container.setVisibility(View.VISIBLE);
                break;

            case UI_HIDE_ALL:
                mLayout_share_download_rotate_delete.setVisibility(View.INVISIBLE);
                mLayout_video_play_symbol.setVisibility(View.INVISIBLE);
                mLayout_unfold_mode.setVisibility(View.INVISIBLE);
                mLayout_pre_next_image.setVisibility(View.INVISIBLE);
                mCapture.setVisibility(View.INVISIBLE);
                mLayout_view_mode_up_down.setVisibility(View.INVISIBLE);
                mLayout_nocontents.setVisibility(View.INVISIBLE);
                mIndex.setVisibility(View.INVISIBLE);
                mLayout_spinner.setVisibility(View.INVISIBLE);
                // Also hides the VR icon, which lives outside the layouts listed above.
                toShowStartVRIcon(false);
                break;

            case UI_HIDE_UNFOLD_MODE:
                mLayout_unfold_mode.setVisibility(View.INVISIBLE);
                break;

            case UI_HIDE_PRE_NEXT_IMAGE:
                mLayout_pre_next_image.setVisibility(View.INVISIBLE);
                break;

            case UI_HIDE_PLAY_SYMBOL:
                mLayout_video_play_symbol.setVisibility(View.INVISIBLE);
                break;

            case UI_HIDE_SHARE_ALL:
                mLayout_share_download_rotate_delete.setVisibility(View.INVISIBLE);
                break;

            case UI_HIDE_CAPTURE:
                mCapture.setVisibility(View.INVISIBLE);
                break;

            case UI_HIDE_VIEW_MODE:
                mLayout_view_mode_up_down.setVisibility(View.INVISIBLE);
                break;

            case UI_HIDE_NO_CONTENT:
                mLayout_nocontents.setVisibility(View.INVISIBLE);
                break;

            case UI_HIDE_INDEX:
                mIndex.setVisibility(View.INVISIBLE);
                break;

            case UI_HIDE_SPINNER:
                mLayout_spinner.setVisibility(View.INVISIBLE);
                Aof_HideLoadingUI();
                break;

            default:
                break;

        }
    }

    private void UI_Hide_Everything() {
        mIndex.setVisibility(View.GONE);
        mLayout_view_mode_up_down.setVisibility(View.GONE);
        mCapture.setVisibility(View.GONE);
        mLayout_share_download_rotate_delete.setVisibility(View.GONE);
        mLayout_video_play_symbol.setVisibility(View.GONE);
        mLayout_pre_next_image.setVisibility(View.GONE);
        mLayout_unfold_mode.setVisibility(View.GONE);
        mStartVRIcon.setVisibility(View.GONE);
        mSurfaceView.setVisibility(View.GONE);
        VideoLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Picks the share layout by source: camera, a phone file with mIsSP360Series set, or another
     * phone file. Navigation, view-mode and unfold controls are shown only when mIsSP360Series is
     * set.
     */
    private void InitUI() {
        mIsHideOSD = false;
        if (mIsCameraSelected) UI_Setting(UI_SHOW_SHARE_DOWNLOAD_DELETE);
        else if (mIsSP360Series) UI_Setting(UI_SHOW_SHARE_DELETE);
        else UI_Setting(UI_SHOW_SHARE_ROTATE_DELETE);

        if (mIsSP360Series) {
            UI_Setting(UI_SHOW_PRE_NEXT_IMAGE);
            UI_Setting(UI_SHOW_VIEW_MODE);
            UI_Setting(UI_SHOW_UNFOLD_MODE);

            if (mIsViewModeUp)
                setView_ModeIcons(1);
            else
                setView_ModeIcons(2);
        } else {
            UI_Setting(UI_HIDE_PRE_NEXT_IMAGE);
            UI_Setting(UI_HIDE_VIEW_MODE);
            UI_Setting(UI_HIDE_UNFOLD_MODE);
        }
    }

    /**
     * Clears both zoom flags and sets the mode's default scale and angles. Modes 10 and 9 flip the
     * vertical angle when the view is down, so mode 9 gives 55 up and -55 down. Unknown modes keep
     * the previous scale and angles.
     */
    private void setScaleFactor(int expMode) {
        mFullZoom = false;
        mIsZoom = false;
        switch (expMode) {
            case 2:
                mScaleFactor = 0.34f;
                mAngleX = 0.0f;
                mAngleY = 10.0f;
                break;

            case 10:
                mAngleX = 0.0f;
                mAngleY = 60.0f;
                mScaleFactor = 80.0f;
                if (!mIsViewModeUp) {
                    mAngleY *= -1;
                }

                break;

            case 9:
                mAngleX = 3.14f;
                mAngleY = 55.0f;
                mScaleFactor = 100.0f;
                if (!mIsViewModeUp) {
                    mAngleY *= -1;
                }

                break;

            case 3:
                // The dome scale depends on orientation, 45 in portrait and 25 otherwise; zoomOut
                // and the pinch limits use the same pair.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mScaleFactor = 45.0f;
                } else {
                    mScaleFactor = 25.0f;
                }
                mAngleX = 1.57f;
                mAngleY = 0.0f;

                break;

            case 6:
                mAngleX = 0.0f;
                mAngleY = 0.0f;
                mScaleFactor = 1.0f;

                break;

            case 0:
            case 1:
                mAngleX = 0.0f;
                mAngleY = 0.0f;
                mScaleFactor = 1.0f;
                break;

            default:
                break;
        }
    }

    /**
     * Steps to the next file. At the last file the index overshoots and is clamped back with no
     * refresh: with 5 files, index 4 becomes 5, then 4 again.
     */
    private void onSwipeLeft() {
        Log.i(LOG_TAG, "onSwipeLeft()");
        CheckImageCount();
        if (mIsCameraSelected) {
            mCurrentImage_Camera++;
            if (mCurrentImage_Camera >= mTotalImage) {
                if (mCurrentImage_Camera >= (mTotalImage - 1))
                    mCurrentImage_Camera = mTotalImage - 1;
            } else {
                Log.i(LOG_TAG, "onSwipeLeft mCurrentImage_Camera:" + mCurrentImage_Camera);
                RefreshViewer();
            }

        } else {
            mCurrentImage_Phone++;
            if (mCurrentImage_Phone >= mTotalImage) {
                if (mCurrentImage_Phone >= (mTotalImage - 1))
                    mCurrentImage_Phone = mTotalImage - 1;
            } else {
                Log.i(LOG_TAG, "onSwipeLeft mCurrentImage_Phone:" + mCurrentImage_Phone);
                RefreshViewer();
            }
        }
    }

    /**
     * Steps back one file; at index 0 nothing happens.
     */
    private void onSwipeRight() {
        Log.i(LOG_TAG, "onSwipeRight()");
        CheckImageCount();
        if (mIsCameraSelected) {
            if (mCurrentImage_Camera != 0) {
                --mCurrentImage_Camera;
                mCurrentImage_Camera = (mCurrentImage_Camera > 0) ? mCurrentImage_Camera : 0;
                Log.i(LOG_TAG, "onSwipeRight mCurrentImage_Camera:" + mCurrentImage_Camera);
                RefreshViewer();
            }
        } else {
            if (mCurrentImage_Phone != 0) {
                --mCurrentImage_Phone;
                mCurrentImage_Phone = (mCurrentImage_Phone > 0) ? mCurrentImage_Phone : 0;
                Log.i(LOG_TAG, "onSwipeRight mCurrentImage:" + mCurrentImage_Phone);
                RefreshViewer();
            }
        }
    }

    /**
     * On a null list, the camera total falls back to the host count and the phone total becomes
     * zero. A non-null list leaves mTotalImage unchanged.
     */
    private void GetFileTableList() {
        if (mIsCameraSelected) {
            mFTableList = mCallBack.IAof_GetDBDataList(106, mMac);
            if (mFTableList == null) {
                mTotalImage = mCallBack.IAof_GetTotalCameraFileCount();
            }
        } else {
            mFTableList = mCallBack.IAof_GetDBDataList(105, null);
            if (mFTableList == null) {
                mTotalImage = 0;
            }
        }
    }

    /**
     * Applies up or down inversion through the viewer. Front mode 0 is skipped, and mode 3 keeps
     * its current angles. The icons follow mIsViewModeUp either way.
     */
    private void ProcessViewMode() {
        if (mAofImageViewer != null) {
            if (mExpMode != 0) {
                PointF angle = mAofImageViewer.setRoundInversedX(!mIsViewModeUp, mAngleX, mAngleY, mExpMode, mIsPinch);
                if (mExpMode != 3) {
                    mAngleX = angle.x;
                    mAngleY = angle.y;
                }
            }
        }

        if (mIsViewModeUp) {
            setView_ModeIcons(1);
        } else {
            setView_ModeIcons(2);
        }
    }

    /**
     * Refreshes mTotalImage from the same sources CreateImageView uses, so swipes see deletions.
     */
    private void CheckImageCount() {
        if (mIsCameraSelected) {
            mTotalImage = mCallBack.IAof_GetTotalCameraFileCount();
        } else {
            mTotalImage = mCallBack.IAof_GetDBDataCount(105, null);
        }
    }

    /**
     * Order matters: setScaleFactor resets the angles and scale for the new mode, and only then
     * does setViewPosition push them. The viewer therefore never receives the old mode's angles
     * together with the new mode.
     */
    private void ChangeUnfoldMode(int expMode) {
        mExpMode = expMode;

        setUnfold_ModeIcons(expMode);

        // Starts or stops the accelerometer auto move; only mode 9 with the host's G-sensor
        // setting on registers the listener.
        EnableGSensorFunction(expMode);
        setExpMode(mExpMode);
        setScaleFactor(mExpMode);
        setViewPosition();
        mCallBack.IAof_SetUnfoldMode(mExpMode);
    }

    private void ChangeViewMode(boolean isTopMode) {
        ProcessViewMode();
        Log.d("TAG", "ChangeViewMode: add");
        mCallBack.IAof_SetViewMode(isTopMode);
    }

    /**
     * Restores the default interaction state. mExpMode -1 makes isFrontMode true and makes
     * ShowOSDIcon treat the view as not unfolded until a record is loaded.
     */
    private void resetParams() {
        mIsHideOSD = false;
        mIsOSDClickable = true;
        mlastInteractionForAct = -1;
        mIsScaling = false;
        mScaleFactor = 1.0f;
        mbZooming = false;
        mIsMovie = false;
        mFullZoom = false;
        mIsZoom = false;
        mIsDoubleTap = false;
        //
        mExpMode = -1;
        mIsViewModeUp = true;
        mIsPinch = false;
    }

    /**
     * Detaches the viewer and drops both detectors, which FingerTouch then skips. mSurfaceView and
     * mFrgView become null, so a later CreateImageView logs that mSurfaceView is null instead of
     * attaching a viewer.
     */
    public void ReleaseFragment() {

        Log.i("WWWW","imageviewer ReleaseFragment()");
        resetParams();

        if (mSurfaceView != null) {
            mSurfaceView.removeAllViews();
            mSurfaceView = null;
        }

        if (mPinchDetector != null) {
            mPinchDetector = null;
        }

        if (mTapDetector != null) {
            mTapDetector = null;
        }

        if (mAofImageViewer != null) {
            mAofImageViewer = null;
        }
        removeTimer();
        deleteInstance();
        if (VideoLayout != null) {
            VideoLayout.removeAllViews();
        }
    }

    // user double tap
    private boolean checkFullZoom() {

        // For modes 0, 1, 6 and ring 2, a larger scale is closer. For 10, 9 and 3 pinching
        // divides, so a smaller scale is closer. Full zoom means reaching the threshold; for dome
        // that is 11.25, a quarter of its portrait default of 45.
        switch (mExpMode) {
            case 0:
            case 1:
            case 6:

                    return (mScaleFactor >= 4.0f);


            case 2:
                return (mScaleFactor >= 1.36f);

            case 10:
                return (mScaleFactor <= 20.0f);

            case 9:
                return (mScaleFactor <= 25.0f);

            case 3:
                return (mScaleFactor <= 11.25f);

            default:
                return false;
        }
    }

    /**
     * Double-tap zoom level per mode: 2 for modes 0, 1 and 6; twice the ring default (0.68); half
     * the dome and quad defaults (22.5 and 40).
     */
    private void fullZoomImage() {

        switch (mExpMode) {
            case 0:
            case 1:
            case 6:
                mScaleFactor = 2.0f;
                break;

            case 2:
                mScaleFactor = 0.68f;
                break;

            case 3:
                mScaleFactor = 22.5f;
                break;

            case 9:
                mScaleFactor = 50.0f;
                // Mode 9 is clamped to the 58 to 100 range the pinch handler keeps, so the value
                // set here ends up as 58.
                if (mScaleFactor > 100.0f)
                    mScaleFactor = 100.0f;

                if (mScaleFactor < 58.0f)
                    mScaleFactor = 58.0f;


                break;

            case 10:
                mScaleFactor = 40.0f;
                break;

            default:
                break;
        }


        // mFullZoom is set only when a viewer received the scale.
        if (mAofImageViewer != null) {
            mAofImageViewer.setScale(mScaleFactor);
            mFullZoom = true;

        }
        Log.i(LOG_TAG, "fullZoomImage mScaleFactor:" + mScaleFactor);

    }

    // user double tap
    private void zoomOut() {
        // Returns each mode to its default scale, and modes 0, 6 and 10 also recentre the view.
        // Mode 9 uses 100 in both orientations; dome uses 45 in portrait and 25 otherwise.
        if (mAofImageViewer == null) return;

        switch (mExpMode) {
            case 0:
            case 6:
                mScaleFactor = 1.0f;
                mAngleX = 0.0f;
                mAngleY = 0.0f;
                mAofImageViewer.setViewPosition(0.0f, 0.0f);
                break;

            case 1:
                mScaleFactor = 1.0f;
                break;

            case 2:
                mScaleFactor = 0.34f;
                break;

            case 10:
                mScaleFactor = 80.0f;
                mAngleX = 0.0f;
                mAngleY = 60.0f;
                mAofImageViewer.setViewPosition(0.0f, 60.0f);
                break;

            case 9:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mScaleFactor = 100.0f;

                } else {
                    mScaleFactor = 100.0f;
                }
                break;

            case 3:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mScaleFactor = 45.0f;

                } else {
                    mScaleFactor = 25.0f;
                }
                break;

            default:
                break;
        }

        mAofImageViewer.setScale(mScaleFactor);
        mFullZoom = false;
        mbZooming = false;
        mIsZoom = false;
        Log.i(LOG_TAG, "zoomOut mScaleFactor:" + mScaleFactor);

    }

    private boolean FingerTouch(MotionEvent event) {
        // A null event is reported as handled with no state change.
        if (event == null) return true;

        final int action = event.getAction();

        // Only up and move count as interaction; a bare down does not restart the hide countdown.
        if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_MOVE)) {
            onUserInteraction();
        }

        // A release within 100 px of the down point on both axes is a tap. A tap on a hidden OSD
        // schedules mShowIcons after mTimeOut_ShowIcon ms, unless an export runs. onDoubleTap
        // removes that pending task and sets mIsDoubleTap, so the release ending a double tap
        // clears the flag instead of posting again.
        if (action == MotionEvent.ACTION_UP) {
            float x = event.getX();
            float y = event.getY();
            float diff_x = pre_x - x;
            diff_x = (diff_x >= 0) ? diff_x : -diff_x;
            float diff_y = pre_y - y;
            diff_y = (diff_y >= 0) ? diff_y : -diff_y;

            // a short tap on hidden OSD shows the icons again
            if ((diff_x < SWIPE_DISTANCE_THRESHOLD) && (diff_y < SWIPE_DISTANCE_THRESHOLD)) {
                if (mIsHideOSD) {
                    if (!mIsDoubleTap) {
                        Log.i(LOG_TAG, "mMsgHandler.postDelayed(mShowIcons)");
                        if(!isOutput){
                            mMsgHandler.postDelayed(mShowIcons, mTimeOut_ShowIcon);
                        }
                    } else {
                        Log.i(LOG_TAG, "mIsDoubleTap:" + mIsDoubleTap);
                        mIsDoubleTap = false;
                    }
                }
            }
        }

        // Both detectors see every event, including those during a pinch, before the drag logic
        // below.
        if (mPinchDetector != null) {
            mPinchDetector.onTouchEvent(event);
        }

        if (mTapDetector != null) {
            mTapDetector.onTouchEvent(event);
        }

        // While a pinch is in progress, drags do not move the view.
        if (mIsScaling) {
            return true;
        }

        float currentX, currentY, diffX, diffY;
        currentX = event.getX();
        currentY = event.getY();

        switch (action) {
            // mIsPinch marks that a second finger lifted. It is cleared on the final release and
            // passed to the viewer's adjust and inversion calls.
            case MotionEvent.ACTION_POINTER_UP:
                mIsPinch = true;
                break;

            case MotionEvent.ACTION_UP:
                mIsPinch = false;
                break;

            // A down records both the tap origin and the drag origin.
            case MotionEvent.ACTION_DOWN:
                pre_x = currentX;
                pre_y = currentY;
                mPreviousX = currentX;
                mPreviousY = currentY;
                break;

            case MotionEvent.ACTION_MOVE:
                // A move is applied only when the previous action, stored in mPreviousMotionEvent
                // at the end, was a down or a move. A move right after a pointer up is therefore
                // not applied.
                int preAct = mPreviousMotionEvent;
                if ((preAct == MotionEvent.ACTION_DOWN) || (preAct == MotionEvent.ACTION_MOVE)) {
                    diffX = currentX - mPreviousX;
                    diffY = currentY - mPreviousY;
                    mPreviousX = currentX;
                    mPreviousY = currentY;
                    switch (mExpMode) {
                        case 0:
                            // Front mode pans only while zoomed beyond scale 1.
                            if ((mFullZoom || mIsZoom) && (mScaleFactor != 1)) {
                                mAngleX += (diffX * 0.0005f);
                                mAngleY += (diffY * 0.001f);
                            }
                            break;

                        case 2:
                            // Ring gains: a 50 px drag right adds 5 to the horizontal angle, and
                            // 50 px down adds 10 to the vertical one.
                            mAngleX += (diffX * 0.1f);
                            mAngleY += (diffY * 0.2f);
                            break;
                        case 9:
                        case 10:
                            float tmpAngleXIndome = mAngleX;
                            float tmpAngleYIndome = mAngleY;
                            // Horizontal drags move the other way. A step that changes either
                            // angle by 20 or more is dropped: 100 px down gives 100 × 0.2 = 20 and
                            // is ignored, while 150 px right gives -15 and is applied.
                            tmpAngleXIndome += (diffX * -INDOME_TOUCH_SCALE_FACTOR_X);
                            tmpAngleYIndome += (diffY * INDOME_TOUCH_SCALE_FACTOR_Y);
                            float diffAngleXIndome = Math.abs(tmpAngleXIndome - mAngleX);
                            float diffAngleYIndome = Math.abs(tmpAngleYIndome - mAngleY);
                            if (diffAngleXIndome >= 20.0f || diffAngleYIndome >= 20.0f) {
                                //diffX or diffY is too large, do nothing
                            } else {
                                mAngleX = tmpAngleXIndome;
                                mAngleY = tmpAngleYIndome;
                            }
                            break;
                        case 3:
                            // A 100 px drag right changes the horizontal angle by -0.28125; 100 px
                            // down changes the vertical one by 0.1875.
                            mAngleX += (diffX * -0.0028125f);
                            mAngleY += (-diffY * -0.001875f);
                            break;

                        case 1:
                            mAngleX += (diffX * 0.0005f);
                            mAngleY += (diffY * 0.001f);
                            break;

                        case 6:

                            // Panorama moves vertically only while zoomed; otherwise drags pan
                            // horizontally only.
                            if (mFullZoom || mbZooming) {

                                mAngleX += (diffX * -0.001f);
                                mAngleY += (diffY * -0.002f);

                            } else {
                                mAngleX += (diffX * -0.001f);
                            }

                            break;
                        default:
                            break;
                    }
                    // The viewer clamps the new angles for the mode, and the clamped result
                    // becomes the stored position.
                    if (mAofImageViewer != null) {
                        PointF offset = mAofImageViewer.adujstExpModePos(mAngleX, mAngleY, mExpMode, mIsPinch);
                        mAngleX = offset.x;
                        mAngleY = offset.y;
                    }
                }
                break;
            default:
                break;
        }
        mPreviousMotionEvent = action;
        return true;
    }

    private void onPinchListener(View view) {
        mPinchDetector = new ScaleGestureDetector(getActivity().getApplicationContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mIsScaling = true;
                return super.onScaleBegin(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mIsScaling = false;
                super.onScaleEnd(detector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // In modes 3, 9 and 10 the scale shrinks as the fingers spread: a detector factor
                // of 1.25 turns 100 into 80.
                if ((mExpMode == 3) || (mExpMode == 9) || (mExpMode == 10))
                    mScaleFactor /= detector.getScaleFactor();
                else
                    mScaleFactor *= detector.getScaleFactor();

                // Ring has no range clamp here; it is floored at 0.34 further down.
                if (mExpMode == 2) {
                    // no clamp for this mode
                } else if (mExpMode == 9) {
                    mScaleFactor = (mScaleFactor > 100.0f) ? 100.0f : mScaleFactor;
                    mScaleFactor = (mScaleFactor < 58.0f) ? 58.0f : mScaleFactor;

                } else if (mExpMode == 10) {

                    // Quad below 80 counts as zoomed. Reaching 80 or more snaps back to the
                    // default scale and angles.
                    if (mScaleFactor < 80.0f) {
                        mbZooming = true;
                    } else {
                        mScaleFactor = 80.0f;
                        mAngleX = 0.0f;
                        mAngleY = 60.0f;
                        mbZooming = false;
                        mFullZoom = false;
                    }


                } else {
                    // The remaining modes count as zoomed above 1, and snap back to scale 1 with
                    // centred angles at or below it.
                    if (mScaleFactor > 1.0f) {
                        mbZooming = true;

                    } else if (mScaleFactor <= 1.0f) {
                        mScaleFactor = 1.0f;
                        mAngleX = 0.0f;
                        mAngleY = 0.0f;
                        mbZooming = false;
                        mFullZoom = false;
                    }

                }


                // if mIsMovie = true.we don't enable zoom
                if (mIsMovie && mExpMode == 0) {
                    return true;
                }
                // Marks a pinch zoom, so flings use the larger zoomed thresholds.
                mIsZoom = true;

                // Until full zoom, ring is floored at 0.34, dome is capped at its orientation
                // default, and the scale is sent to the viewer. At or past the full-zoom threshold
                // the stored value changes but is not sent, so ring at 1.5 keeps the last scale
                // sent.
                if (!checkFullZoom() && mAofImageViewer != null) {
                    switch (mExpMode) {
                        case 2:
                            if (mScaleFactor < 0.34f) {
                                mScaleFactor = 0.34f;
                                mIsZoom = false;
                            }
                            break;

                        case 3:
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                if (mScaleFactor > 45.0f) {
                                    mScaleFactor = 45.0f;
                                    mIsZoom = false;
                                }
                            } else {
                                if (mScaleFactor > 25.0f) {
                                    mScaleFactor = 25.0f;
                                    mIsZoom = false;
                                }
                            }
                            break;

                        default:
                            break;
                    }

                    mAofImageViewer.setScale(mScaleFactor);
                    Log.d(LOG_TAG, "---Scale factor--- " + mScaleFactor);
                } else {
                    Log.d(LOG_TAG, "---full zoom--- " + mScaleFactor);
                }
                return true;
            }
        });

        mTapDetector = new GestureDetector(getActivity().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return super.onSingleTapConfirmed(e);
            }


            @Override
            public boolean onDoubleTap(MotionEvent e) {


                // Front-mode videos are never zoomed; other cases toggle between full zoom and the
                // default.
                if (!(mIsMovie && (mExpMode == 0))) {
                    //zoom in/out

                    {
                        if (mFullZoom || mbZooming) {
                            if ((6 == mExpMode) || (mExpMode == 0))
                                mbZooming = false;
                            Log.i(LOG_TAG, "call zoomOut()");
                            zoomOut();
                        } else {
                            Log.i(LOG_TAG, "call fullZoomImage()");
                            fullZoomImage();

                        }
                    }

                }
                // Cancels a pending icon reveal from the first tap; mIsDoubleTap tells FingerTouch
                // to skip the next release.
                Log.i(LOG_TAG, "removeCallbacks(mShowIcons)");
                mMsgHandler.removeCallbacks(mShowIcons);
                mIsDoubleTap = true;
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                int distanceThreshold;
                int velocityThreshold;
                // Zoomed flings need more distance and speed, so panning a zoomed image does not
                // change file. The zoomed distance is set from the screen width in
                // GetScreenResolution.
                if (mFullZoom || mbZooming || mIsZoom) {
                    distanceThreshold = SWIPE_DISTANCE_THRESHOLD_ZOOM_IN;
                    velocityThreshold = SWIPE_VELOCITY_THRESHOLD_ZOOM_IN;
                    Log.i(LOG_TAG, "Zooming");
                } else {
                    distanceThreshold = SWIPE_DISTANCE_THRESHOLD;
                    velocityThreshold = SWIPE_VELOCITY_THRESHOLD;
                    Log.i(LOG_TAG, "Not zooming");
                }

                //Swipe left and right
                if ((Math.abs(diffX) > Math.abs(diffY))
                        && (Math.abs(diffX) > distanceThreshold)
                        && (Math.abs(velocityX) > velocityThreshold)) {
                    // A right fling moves to the previous file and a left fling to the next, only
                    // in front mode. In other modes the fling is still reported as handled.
                    if (diffX > 0) {
                        Log.i(LOG_TAG, "new swipe right");
                        if(isFrontMode()){
                          onSwipeRight();
                        }
                    } else {
                        Log.i(LOG_TAG, "new swipe left");
                        if(isFrontMode()){
                          onSwipeLeft();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the root view closes the share card before normal handling.
                AofFrg_ImageViewer.this.mRadiusCardView.setVisibility(View.GONE);
                return FingerTouch(event);
            }
        });

    }

    /**
     * Runs every second on the Timer's thread; hiding the controls is posted to mMsgHandler.
     */
    private class SecTask extends TimerTask {
        private long now = -1;
        @Override
        public void run()
        {
            now = System.nanoTime();
            if(!mIsHideOSD) {
                if(mlastInteractionForAct != -1) {
                    // Converts nanoseconds to milliseconds: 4,500,000,000 ns since the last
                    // interaction gives 4500, which is over mTimerLimit, so the controls hide.
                    long interval = (now - mlastInteractionForAct) / 1000000;
                    if (interval > mTimerLimit) {
                        //time out
                        mMsgHandler.postDelayed(mHideOSDCallback, 0);
                    }
                }
            }
            int currentProgress = 0;
            if(mProgressbar != null) {
                currentProgress = mProgressbar.getProgress();
            }
            // Progress updates only during an export, and only until the bar reaches 100.
            if(mOutputVideo && currentProgress<100) {
                int progress = 0;
                if (!mSaveVideoDone) {
                    if (videoPlayer != null) {
                        // Get total played duration
                        int durationToBePlayed = videoPlayer.GetCurrentPlayerDuration();
                        // Get total audio progress
                        int audioSaveDuration = videoPlayer.GetCurrentAudioDuration();
                        // Get total output time
                        int totalOutputDuration = mFTable.video_time * 1000;
                        if (totalOutputDuration > 0 && durationToBePlayed>0 && audioSaveDuration==0) {
                            // Saving the video fills the first PROGRESS_BAR_SAVE_VIDEO (85) points
                            // and saving the audio fills the next PROGRESS_BAR_SAVE_AUDIO (10).
                            // Example with a 10000 ms total: 5000 played gives 5000*100/10000 =
                            // 50, then 50*85/100 = 42. Later, 5000 of audio gives 50*10/100 + 85 =
                            // 90. Integer division truncates at each step, so the order of
                            // operations matters.
                            progress = (durationToBePlayed - 0) * 100 / totalOutputDuration * PROGRESS_BAR_SAVE_VIDEO / 100;
                        } else if(totalOutputDuration > 0 && durationToBePlayed>0 && audioSaveDuration>0) {
                            progress = (audioSaveDuration - 0) * 100 / totalOutputDuration * PROGRESS_BAR_SAVE_AUDIO / 100 + PROGRESS_BAR_SAVE_VIDEO;
                        }
                    }
                }
                // When neither branch applies, the bar is set back to 0.
                mProgressbar.setProgress(progress);
            }
        }
    }

    /**
     * Idle time before the controls hide, and the timer period, both in milliseconds.
     */
    private final long mTimerLimit = 4000;
    private final long mInterval = 1000;

    /**
     * The first tick comes one second after start, and starting the timer also counts as
     * interaction.
     */
    private void createTimer() {
        if(mTimer == null) {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new SecTask(), 1000, mInterval);
            mlastInteractionForAct = System.nanoTime();
        }

    }

    /**
     * Cancels the ticks and any posted hide. -1 turns the idle check off until the next
     * interaction, and the output flag is cleared.
     */
    private void removeTimer() {
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mMsgHandler.removeCallbacks(mHideOSDCallback);
        mlastInteractionForAct = -1;
        isOutput = false;
    }

    private void hideOSDLayout()
    {
        Log.d(LOG_TAG,"hide OSD Layout");
        // Clickability goes off with the controls, so the next tap only brings them back, as
        // handled in onClick.
        mIsOSDClickable = false;
        UI_Setting(UI_HIDE_SHARE_ALL);
        UI_Setting(UI_HIDE_UNFOLD_MODE);
        UI_Setting(UI_HIDE_PRE_NEXT_IMAGE);
        UI_Setting(UI_HIDE_VIEW_MODE);
        UI_Setting(UI_HIDE_INDEX);
        toShowStartVRIcon(false);
        mIsHideOSD = true;
    }

    private void showOSDLayout()
    {
        Log.d(LOG_TAG,"Show OSD Layout");
        mIsOSDClickable = true;
        ShowOSDIcon();
        mIsHideOSD = false;
    }


    /**
     * Restarts the idle countdown that SecTask compares against.
     */
    public void onUserInteraction()
    {
        mlastInteractionForAct = System.nanoTime();
    }

    private boolean IsNeedCall3rdPartyPlayVideo()
    {
        // Camera files are checked by the host-provided URL and phone files by raw path. The
        // result is true only when the text contains .mov or .MOV; a null URL gives false.
        boolean ret = false;
        String url ="";
        if(mIsCameraSelected)
         url = mCallBack.IAof_onHttpGetURL(mFTable.raw_server_path);
        else {
            url = mFTable.raw_local_path;
        }
        if(url == null) return ret;
        if(
          (url.contains(".mov"))
          ||
          (url.contains(".MOV"))
        )
        {
            ret = true;
        }

        return ret;
    }

    private void Call3rdParty()
    {
        String url ="";
        if(mIsCameraSelected)
         url = mCallBack.IAof_onHttpGetURL(mFTable.raw_server_path);
        else url = mFTable.raw_local_path;

        mCallBack.IAof_Call3rdParty(url);
    }


    /**
     * Both arrows start hidden, and a single file shows none. With 5 files, index 0 shows next
     * only, 1 to 3 show both, and 4 shows previous only. For camera files the single-file test
     * uses mTotalCameraFileCount, but the range uses mTotalImage.
     */
    private void ShowLeftRightArrow() {

        mPrevious.setVisibility(View.INVISIBLE);
        mNext.setVisibility(View.INVISIBLE);

        int currramImage = 0;

        if (mIsCameraSelected) {
            if (mTotalCameraFileCount == 1) return;
            currramImage = mCurrentImage_Camera;
            Log.i(LOG_TAG, "ShowLeftRightArrow mCurrentImage_Camera:" + mCurrentImage_Camera + " mTotalImage:" + mTotalImage);
        } else {
            if (mTotalImage == 1) return;
            currramImage = mCurrentImage_Phone;
            Log.i(LOG_TAG, "ShowLeftRightArrow mCurrentImage_Phone:" + mCurrentImage_Phone + " mTotalImage:" + mTotalImage);
        }

        if (currramImage == 0) {
            mNext.setVisibility(View.VISIBLE);
        } else if ((currramImage > 0) && (currramImage < (mTotalImage - 1))) {
            mPrevious.setVisibility(View.VISIBLE);
            mNext.setVisibility(View.VISIBLE);
        } else if (currramImage == (mTotalImage - 1)) {
            mPrevious.setVisibility(View.VISIBLE);
        }
    }

    public void deleteInstance() {
        mFrgView = null;
    }

    /**
     * The loading overlay is reference counted. Each show adds one, each hide removes one, and the
     * overlay goes away only at zero, so two shows and one hide leave it visible.
     */
    private void Aof_ShowLoadingUI() {
        if (mLoadingUI.getVisibility() != View.VISIBLE) {
            mLoadingUI.setBackgroundColor(Color.TRANSPARENT);
            mprogressBar1.setVisibility(View.VISIBLE);
            mLoadingUI.setVisibility(View.VISIBLE);
        }
        mLoadingCount++;
    }

    private void Aof_ShowLoadingUINoProgress() {
        if (mLoadingUI.getVisibility() != View.VISIBLE) {
            mLoadingUI.setBackgroundColor(Color.TRANSPARENT);
            mprogressBar1.setVisibility(View.INVISIBLE);
            mLoadingUI.setVisibility(View.VISIBLE);
        }
        mLoadingCount++;
    }

    /**
     * Unlike the other show variants, this one repaints the background black even when the overlay
     * is already visible.
     */
    private void Aof_ShowLoadingUIWithBg() {
        mLoadingUI.setBackgroundColor(Color.BLACK);
        mprogressBar1.setVisibility(View.VISIBLE);
        mLoadingUI.setVisibility(View.VISIBLE);
        mLoadingCount++;
    }

    private void Aof_HideLoadingUI() {
        // Extra hides never drive the count below zero.
        if (mLoadingCount != 0) {
            mLoadingCount--;
        }
        if (mLoadingCount == 0) {
            mLoadingUI.setVisibility(View.GONE);
        }
    }


    /**
     * Show commands numbered 1 to 12 for UI_Setting; several callers pass these numbers as
     * literals.
     */
    public static final int UI_SHOW_SHARE_DOWNLOAD_DELETE = 1;
    public static final int UI_SHOW_SHARE_ROTATE_DELETE = 2;
    public static final int UI_SHOW_SHARE_DELETE = 3;
    public static final int UI_SHOW_PLAY_SYMBOL = 4;
    public static final int UI_SHOW_UNFOLD_MODE = 5;
    public static final int UI_SHOW_PRE_NEXT_IMAGE = 6;
    public static final int UI_SHOW_CAPTURE = 7;
    public static final int UI_SHOW_VIEW_MODE = 8;
    public static final int UI_SHOW_NO_CONTENT = 9;
    public static final int UI_SHOW_INDEX = 10;
    public static final int UI_SHOW_SPINNER = 11;
    public static final int UI_SHOW_PROGRESSBAR = 12;

    /**
     * Hide commands: 100 hides every layout, and 50 to 58 each hide one group.
     */
    public static final int UI_HIDE_ALL = 100;
    public static final int UI_HIDE_UNFOLD_MODE = 52;
    public static final int UI_HIDE_PRE_NEXT_IMAGE = 53;
    public static final int UI_HIDE_PLAY_SYMBOL = 51;
    public static final int UI_HIDE_SHARE_ALL = 50;
    public static final int UI_HIDE_CAPTURE = 54;
    public static final int UI_HIDE_VIEW_MODE = 55;
    public static final int UI_HIDE_NO_CONTENT = 56;
    public static final int UI_HIDE_INDEX = 57;
    public static final int UI_HIDE_SPINNER = 58;

    public static final int FRONT_MODE = 0;
    public static final int EQ_MODE = 2;
    public static final int UNFOLD_MODE = 1;
    public static final int DOUBLE_BALL_MODE = 3;
    /**
     * Shares of the export progress bar; the three values add up to 100.
     */
    public static final int PROGRESS_BAR_SAVE_AUDIO = 10;
    public static final int PROGRESS_BAR_SAVE_VIDEO = 85;
    public static final int PROGRESS_BAR_SAVE_XMP = 5;
    /**
     * Set in onAttach and cleared in onDestroy; nearly every method depends on it.
     */
    public iAof_Playback mCallBack = null;

    /**
     * Zero-based positions of the shown file among camera files and among phone files; only the
     * one for the selected source is used.
     */
    private int 			  mCurrentImage_Camera;
    private int 			  mCurrentImage_Phone;
    /**
     * File count for the selected source; zero sends the user back to fragment 2.
     */
    private int 			  mTotalImage = 0;
    /**
     * Record of the shown file, read by the share, delete, download and export paths.
     */
    private FileTable         mFTable;
    private ArrayList<FileTable> mFTableList = new ArrayList<>();
    private AofImageViewer mAofImageViewer;
    private String 			  mMac;

    private boolean           mIsSP360Series = false;
    /**
     * Detectors built in onPinchListener and fed by FingerTouch. ReleaseFragment nulls them, after
     * which gestures stop.
     */
    private GestureDetector   mTapDetector;
    private ScaleGestureDetector mPinchDetector;

    private View		      mFrgView = null;
    private FrameLayout 	  mSurfaceView = null;
    private RelativeLayout    mProgressLayout = null;
    private RelativeLayout 	  mActionLayout = null;
    private RelativeLayout 	  mModeLayout = null;
    private RelativeLayout    mOSDLayout;
    private ImageView         mIndex;
    private ImageView         mPrevious;
    private ImageView         mNext;
    private ImageView 		  mShare;
    private ImageView 		  mShare2;
    private ImageView 		  mDownload;
    private ImageView 		  mRotate;
    private ImageView 		  mDelete;
    private ImageView 		  mCapture;
    // pan mode
    private ImageView 		  mDome;
    private ImageView 		  mSelectDome;

    private ImageView 		  mInDome;
    private ImageView 		  mSelectInDome;

    // ring
    private ImageView 		  mRing;
    private ImageView 		  mSelectRing;

    // segment
    private ImageView 		  mSegment;
    private ImageView 		  mSelectSegment;

    // panorama
    private ImageView 		  mPanorama;
    private ImageView 		  mSelectPanorama;

    // quad
    private ImageView 		  mQuad;
    private ImageView 		  mSelectQuad;

    private ImageView 		  mMoviePlay;
    private TextView          mVideoDur;

    private ImageView 		  mViewModeUp;
    private ImageView 		  mViewModeDown;
    private ImageView 		  mSelectViewModeUp;
    private ImageView 		  mSelectViewModeDown;

    /**
     * Current zoom and view angles. Their ranges, and even the zoom direction, depend on mExpMode,
     * as set in setScaleFactor.
     */
    private float 			  mScaleFactor = 1.0f;
    private float 			  mAngleX;
    private float 			  mAngleY;
    /**
     * Down position, used to tell a tap from a drag on release.
     */
    private float             pre_x;
    private float             pre_y;
    private float             downX;
    private float             downY;
    private float             upX;
    private float             upY;
    /**
     * Last touch point during drags; setViewPosition also overwrites these with the current
     * angles.
     */
    private float 			  mPreviousX;
    private float 			  mPreviousY;
    /**
     * mIsScaling is true between onScaleBegin and onScaleEnd and makes FingerTouch ignore drags.
     */
    private boolean           mIsScaling = false;
    private boolean 		  mIsMovie = false;
    /**
     * mFullZoom is set by double tap and mIsZoom by pinch; setScaleFactor and zoomOut clear both.
     */
    private boolean           mFullZoom = false;
    private boolean 		  mIsZoom = false;
    private boolean           mIsDoubleTap = false;
    private String 			  mVideoTime;
    private int               mVideoDuration;
    private int               mHour;
    private int               mMinutes;
    private int               mSeconds;
    private Bitmap 		      mBitmap = null;
    private String 		      mThumUrl = null;
    private int 			  mPictureWidth;			// Width of viewer
    private int 			  mPictureHeight;			// High of viewer
    private ViewGroup.LayoutParams mParam = null;
    /**
     * Action of the previous touch event, used to skip moves that do not follow a down or a move.
     */
    private int 			  mPreviousMotionEvent = -1;

    /**
     * -1 until a record is loaded. 0 is front mode; the other values are the unfold modes listed
     * in onClick.
     */
    private int 			  mExpMode = -1;
    /**
     * True while pinch-zoomed; double tap uses it to choose zooming out.
     */
    private boolean 		  mbZooming = false;

    private boolean 		  mIsViewModeUp = true;
    private boolean           mIsCameraSelected = false;
    private boolean           mIsCameraFilmMode = true;
    // layout
    private RelativeLayout    mLayout_pre_next_image;
    private RelativeLayout 	  mLayout_share_download_rotate_delete;
    private RelativeLayout 	  mLayout_view_mode_up_down;
    private RelativeLayout 	  mLayout_nocontents;
    private LinearLayout 	  mLayout_unfold_mode;
    private RelativeLayout 	  mLayout_video_play_symbol;
    private RelativeLayout 	  mLayout_spinner;

    private int               mCameraModelSeries = 0;
    private boolean           mIsCall3rdParty = false;
    private boolean           mIsPlayingVideo = false;

    private long mTimeStart = -1;
    private long mTimeEnd = -1;
    private long mTimeDiff = -1;
    private String MEASURETIME_TAG = "WWWW";
    private String MEASURETIME_IDENTIFY = "imageviewer ";

    private RelativeLayout mLoadingUI  = null;
    private ProgressBar    mprogressBar1 = null;
    /**
     * Reference count for the loading overlay.
     */
    private int            mLoadingCount=0;

    private boolean        mDontAskAnymore = false;
    private SharedPreferences mSharedpreference;

    /**
     * Stabilisation values in tenths; -1 keeps setEIS from applying them.
     */
    private int          mEIS_Depression=-1;
    private int          mEIS_Margin=-1;


 /**
  * Camera file count used by ShowLeftRightArrow's single-file test; refreshed after a delete.
  */
 private int mTotalCameraFileCount = 0;

    private Intent mIntent;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private AofFrg_VideoPlaySlowDlg mCallBackSlowDlg;
    private RelativeLayout VideoFrameLayout;
    private FrameLayout VideoLayout;
    private Button mCancelButton;
    private ProgressBar mProgressbar;
    private RelativeLayout mRL_progressbar_container;
    private TextView mCurrentText;
    private TextView mEquirectangularText;
    private TextView mGlobalText;
    private String mSrcFile;
    private String path;



    private void MeasureTimeStart(String idString) {
    }

    private void MeasureTimeEnd(String idString) {
    }


    /**
     * Delay in milliseconds before a tap on a hidden OSD reveals it, which leaves room for
     * onDoubleTap to cancel the reveal.
     */
    private int mTimeOut_ShowIcon = 200;

    private final boolean mIsLocalToLoadRawFile = true;

    private boolean bUseVRShare = true;
    private ArrayList<AofMediaInfo> aSelectedItems = null;

    private int currentExpMode = -1;

    /**
     * Built in onCreate; onStop clears its queue.
     */
    Handler handlerSurfaceCreated = null;
    String mVROutputFile = "";

    final String VRSHARE_TMP_FILENAME = "vrsharetmp.jpg";
    final String VRSHARE_TMP_FOLDER   = "VRShare";
    private RadiusCardView mRadiusCardView = null;
    private RelativeLayout mRlCurrentType = null;
    private RelativeLayout mRlEquirectangularType = null;
    private RelativeLayout mRlGlobalType = null;
    private ImageView mCurrentTypeIcon = null;
    private ImageView mEquirectangularTypeIcon = null;
    private ImageView mGlobalTypeIcon = null;

    /**
     * mOutputVideo marks an active video export. isOutput also gates the storage check in
     * onDrawFrameEnd and the tap that reveals the controls.
     */
    private boolean         mOutputVideo = false;
    private boolean         isOutput = false;

    /**
     * Checked by SecTask; while false, progress is computed from the player durations.
     */
    private boolean         mSaveVideoDone = false;

    private boolean mIsTable = false;

    private final String imageFileNameExtension = ".jpg";
    private final String movieFileNameExtension = ".mp4";

    /**
     * Asks the host to fetch the scn file for the current camera index.
     */
    private Runnable mSwipeCallback = new Runnable() {
        @Override
        public void run() {
            mCallBack.IAof_DLScnFromCamera(mCurrentImage_Camera);
        }
    };

    /**
     * Larger fling thresholds used while zoomed; GetScreenResolution replaces the distance with a
     * fraction of the screen width.
     */
    private int SWIPE_DISTANCE_THRESHOLD_ZOOM_IN = 500;
    private int SWIPE_VELOCITY_THRESHOLD_ZOOM_IN = 2000;
    /**
     * mIsHideOSD stops SecTask from hiding the controls again. mIsOSDClickable makes the first tap
     * on hidden controls only re-enable them.
     */
    private boolean          mIsHideOSD = false;
    private boolean          mIsOSDClickable = true;
    private Timer            mTimer = null;

    /**
     * Time of the last interaction in System.nanoTime nanoseconds; -1 means the idle check is off.
     */
    private long mlastInteractionForAct = -1;


    private Runnable mHideOSDCallback = new Runnable() {
        @Override
        public void run() {
            Log.i(LOG_TAG, "time out,call hideOSDLayout()");
            hideOSDLayout();
        }
    };

    /**
     * Main-thread handler for UI work posted from the timer, the loading thread and the auto-move
     * loop.
     */
    Handler mMsgHandler = new Handler(Looper.getMainLooper());

    Runnable mShowIcons = new Runnable()
    {
        @Override
        public void run()
        {
            Log.i(LOG_TAG, "delay to show icons !");
            showOSDLayout();
        }
    };

    private boolean mIsPinch = false;

    /****************** Sensor *********************/
    SensorManager mAccSensor = null;

    /**
     * Horizontal step per tick for the three auto-move speeds, chosen from accelerometer bands in
     * onSensorChanged.
     */
    final float INDOME_AUTOMOVE_SPEED_1_Dx = 12.0f;
    final float INDOME_AUTOMOVE_SPEED_2_Dx = 18.0f;
    final float INDOME_AUTOMOVE_SPEED_3_Dx = 24.0f;

    /**
     * Drag gains for modes 9 and 10; the X gain is applied negated.
     */
    final float INDOME_TOUCH_SCALE_FACTOR_X = 0.1f;
    final float INDOME_TOUCH_SCALE_FACTOR_Y = 0.2f;
    boolean mInDomeAutoMove = false;
    int mCurSpeedType = 0;//0 for <v, 1 for v1, 2 for v2, 3 for v3
    int mCurUnfoldMode = -1;
    /**
     * Auto-move tick period in milliseconds; every speed band sets 20.
     */
    long mDelayTime = 20;//ms
    float mIndomeOffset = INDOME_AUTOMOVE_SPEED_1_Dx;

    /**
     * Auto-move tick. It forces the vertical angle to the view mode's sign with a magnitude of at
     * least 55, moves the view, then reposts itself. Up mode turns -30 into 30 and then 55; down
     * mode turns 30 into 55 and then -55. Angles already of the right sign are left alone. The
     * loop stops when the viewer is null or the callbacks are removed.
     */
    private Runnable mAutoMoveInDomeMode_X = new Runnable() {
        @Override
        public void run() {
            if (mAofImageViewer != null) {
                if(mIsViewModeUp){
                    if(mAngleY<=0){
                        mAngleY *= -1;
                        if(mAngleY<=55){
                            mAngleY = 55;
                        }
                    }
                }else{
                    if(mAngleY>=0){
                        if(mAngleY<=55){
                            mAngleY = 55;
                        }
                        mAngleY *= -1;
                    }
                }
                Log.i(LOG_TAG, "mAutoMoveInDomeMode_X() mIsViewModeUp:" + mIsViewModeUp + " mAngleX:" + mAngleX + " mAngleY:" + mAngleY);
                mAofImageViewer.UpdateInDomeView(mIndomeOffset, 0.1f,mAngleY);
                mMsgHandler.postDelayed(mAutoMoveInDomeMode_X, mDelayTime);
            }
        }
    };

    private ImageView mStartVRIcon = null;
    private boolean isVREnable = false;
    /**
     * Asks the host to open the VR play view.
     */
    private View.OnClickListener mStartVROnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            mCallBack.toStartVRPlayView();
        }
    };

    private Runnable toLoadFile =  new Runnable() {
        @Override
        public void run() {

        }};

    /**
     * Armed when an export starts. ShowVideoEditorNotEnoughSpaceDlg consumes it, so the low-space
     * dialog appears once per export.
     */
    private boolean isDialogShown = false;
    /**
     * Counts low-storage frames during the export.
     */
    int repeatExecutionCount = 0;
    private AoExpanderView.IExpanderViewCallback mExpanderViewCallback = new AoExpanderView.IExpanderViewCallback() {
        @Override
        public void onScreenshotTaken(Bitmap screenshot) {

        }

        // Passes the current angles to the export player once its surface exists.
        @Override
        public void onSurfaceCreated(SurfaceTexture surfaceTexture, Object obj, Object createObject) {
            if (videoPlayer != null) {
                videoPlayer.UpdateXYPosition(mAngleX, mAngleY);
            }
        }

        @Override
        public void onDraw(Canvas canvas) {

        }

        @Override
        public void onSetFrame(Object frame) {
            Log.d(LOG_TAG, "Task onSetFrame call back : " + Thread.currentThread().getName());
        }

        @Override
        public void onDrawFrame(Object frame) {

        }

        // During an export, each drawn frame checks free external storage. After more than 20
        // frames under the limit, the low-space dialog is requested.
        @Override
        public void onDrawFrameEnd(Object frame, Object surface) {
            Log.d("TAG", "onDrawFrameEnd: ");
            if (isOutput){
                if(Environment.getExternalStorageDirectory().getFreeSpace() < 209715200L) { //If storage is smaller than 200MB
                    repeatExecutionCount++;
                    if (repeatExecutionCount > 20){
                        ShowVideoEditorNotEnoughSpaceDlg();
                    }
                }
            }
        }
    };

  /**
   * Export player created in clipVideo and released by MSG_PLAYER_STOP.
   */
  private AoMediaPlayer videoPlayer = null;

    private int expand_type;
    private int playerMediaType = 0;

    private boolean mViewInverse = false;

    private int mViewMode = 1;

    private float mCurScaleRatio = 1.0f;

    /**
     * Upper scale limit given to the export player.
     */
    private final float MAX_SCALE = 4.0f;


    AoPlayerProgress mProgressCallback = new AoPlayerProgress()
    {
        private AoMediaPlayer currentActivePlayer = null;
        @Override
        public void setVideoPlayer(AoMediaPlayer pv) {
            currentActivePlayer = pv;
        }

        @Override
        public void setProgress(int progress) {
        }

        @Override
        public void setCurrentDuration(Long progress) {
        }

        @Override
        public void setTotalDuration(String progress) {
        }

        @Override
        public void hideProgressDialog() {
        }

        @Override
        public void showProgressDialog() {
        }

        // When the player finishes, it is stopped at once; half a second later its view is removed
        // and the output file shared.
        @Override
        public void sendStop() {
            sendOutMessageDelayed(MSG_PLAYER_STOP, 0);
            sendOutMessageDelayed(MSG_REMOVE_ALL_VIEWS, 500);
        }

        @Override
        public void seekFinish() {
            Log.i(LOG_TAG, "callback seekFinish !");
            super.seekFinish();
        }
    };

    private AofImageRenderer.IRenderCallback mRenderCallback = new AofImageRenderer.IRenderCallback() {
        @Override
        public void onDrawFrameDone() {
            Log.d(LOG_TAG, "mRenderCallback onDrawFrameDone()");
        }

        @Override
        public void onScreenshotTaken(Bitmap screenshot) {
            Log.d(LOG_TAG, "mRenderCallback onScreenshotTaken()");
        }

        // The viewer saved the rendered share image: it is shared, and the viewer's draw state is
        // returned to idle.
        @Override
        public void onSaveBitmapDone(String savedPath) {
            Log.d(LOG_TAG, "mRenderCallback onSaveBitmapDone()");
            DoShare(mVRShareImagePath);
            mAofImageViewer.SetVRShareDrawState(VRSHARE_DRAWSTATE_IDLE);
        }
    };

    /**
     * Posts to handlerSurfaceCreated, so callers must run after onCreate has built it.
     */
    private void sendOutMessageDelayed(int what, long millis){
        Message msg = new Message();
        msg.what = what;
        handlerSurfaceCreated.sendMessageDelayed(msg, millis);
    }

    private void createHandler(){
        handlerSurfaceCreated = new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what){
                    case MSG_PLAYER_STOP:
                        Log.i(LOG_TAG, "MSG_PLAYER_STOP");
                        if (videoPlayer != null) {
                            videoPlayer.stop();
                            videoPlayer.playerStop();
                            videoPlayer = null;
                        }
                        break;
                    case MSG_REMOVE_ALL_VIEWS:
                        Log.i(LOG_TAG, "MSG_REMOVE_ALL_VIEWS");
                        VideoLayout.removeAllViews();
                        // On the scoped storage branch, mTmpDestFile was built relative to the
                        // storage root, so the root is prepended here. On the other branch it is
                        // already a full path.
                        if (AoScopedStorage.getAndroidVersion()) {
                            DoShare(Environment.getExternalStorageDirectory().toString() + "/" + mTmpDestFile);
                        } else {
                            DoShare(mTmpDestFile);
                        }

                        break;
                    default:
                        break;
                }

            }
        };
    }

    public static final int MSG_PLAYER_STOP  = 1;
    public static final int MSG_REMOVE_ALL_VIEWS = 2;

    /**
     * Shows the spinner, waits on a background thread, then hides it. Both UI changes are posted
     * to the main thread. The caller is not blocked, and an interrupt skips the hide.
     */
    private void waitLoading(long millis){
        new Thread(() -> {
                try {
                    mMsgHandler.post(() -> UI_Setting(UI_SHOW_SPINNER));
                    Thread.sleep(millis);
                    mMsgHandler.post(() -> UI_Setting(UI_HIDE_SPINNER));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }).start();
    }

    /**
     * Registers the accelerometer for the indome mode when the G-sensor is on,
     * otherwise stops the auto move and unregisters it.
     *
     * @param expMode
     */
    private void EnableGSensorFunction(int expMode)
    {
        boolean isEnableGSensor = mCallBack.IAof_GetGensorOn();
        if (expMode == 9 && mAccSensor != null && isEnableGSensor)//only needed for indome
        {
            List<Sensor> lst = mAccSensor.getSensorList(Sensor.TYPE_ACCELEROMETER);
            if (lst.size() > 0)
            {
                mAccSensor.registerListener(this, lst.get(0), SensorManager.SENSOR_DELAY_UI);
                // -1 matches no speed band, so the first sensor event always picks a speed and
                // starts or stops the auto move.
                mCurSpeedType = -1;
            }
        }
        else
        {
            mMsgHandler.removeCallbacks(mAutoMoveInDomeMode_X);
            if (mAccSensor != null) mAccSensor.unregisterListener(this);
        }

    }

    /**
     * Only mode 9 with the G-sensor on reacts. The axis across the screen, and the reverse flag,
     * follow the display rotation. Bands of absolute acceleration: under 2 stops; 2 to 3.5, 3.5 to
     * 5, and 5 or more choose speeds 1 to 3.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mExpMode == 9) {
            if (!mCallBack.IAof_GetGensorOn())
            {
                return;
            }
            float localX = 0;
            boolean isReverse_X = false;
            boolean changeSpeed = false;
            switch (mDisplay.getRotation())
            {
                case Surface.ROTATION_0:
                    localX = event.values[0];
                    isReverse_X = localX >= 0 ? true : false;
                    break;
                case Surface.ROTATION_90:
                    localX = event.values[1];
                    isReverse_X = localX >= 0 ? false : true;
                    break;
                case Surface.ROTATION_180:
                    localX = event.values[0];
                    isReverse_X = localX >= 0 ? false : true;
                    break;
                case Surface.ROTATION_270:
                    localX = event.values[1];
                    isReverse_X = localX >= 0 ? true : false;
                    break;
            }
            localX = Math.abs(localX);
            if (localX < 2.0f && mCurSpeedType != 0)
            {
                mCurSpeedType = 0;
                changeSpeed = true;
            }
            else if (localX >= 2.0f && localX < 3.5f && mCurSpeedType != 1)
            {
                mCurSpeedType = 1;
                changeSpeed = true;
            }
            else if (localX >= 3.5f && localX < 5.0f && mCurSpeedType != 2)
            {
                mCurSpeedType = 2;
                changeSpeed = true;
            }
            else if (localX >= 5.0f && mCurSpeedType != 3)
            {
                mCurSpeedType = 3;
                changeSpeed = true;
            }
            // The loop restarts only when the band changes. For example, at rotation 0 with
            // values[0] = -4.0: band 2, no reverse, so mIndomeOffset is -18 and ticks run every 20
            // ms.
            if (changeSpeed)
            {
                mMsgHandler.removeCallbacks(mAutoMoveInDomeMode_X);
                if (mCurSpeedType == 0)
                {
                    mInDomeAutoMove = false;
                }
                else
                {
                    mInDomeAutoMove = true;
                    switch (mCurSpeedType)
                    {
                        case 1:
                            mIndomeOffset = isReverse_X ? INDOME_AUTOMOVE_SPEED_1_Dx : -INDOME_AUTOMOVE_SPEED_1_Dx;

                            mDelayTime = 20;
                            break;
                        case 2:
                            mIndomeOffset = isReverse_X ? INDOME_AUTOMOVE_SPEED_2_Dx : -INDOME_AUTOMOVE_SPEED_2_Dx;
                            mDelayTime = 20;
                            break;
                        case 3:
                            mIndomeOffset = isReverse_X ? INDOME_AUTOMOVE_SPEED_3_Dx : -INDOME_AUTOMOVE_SPEED_3_Dx;
                            mDelayTime = 20;
                            break;
                    }
                    mMsgHandler.postDelayed(mAutoMoveInDomeMode_X, mDelayTime);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
    /****************** Sensor *********************/

    /*******IFrg_AofFrg_VideoPlaySlowDlg***********/
    @Override
    public void onOKClick() {
        // OK on the slow-playback warning plays the video.
        DoPlayVideo();
    }


    /**
     * Guarded by mIsPlayingVideo, so a second tap does nothing until onResume resets the flag.
     * .mov files go to an external player; others release this viewer and switch to fragment 32.
     */
    private void DoPlayVideo()
    {

        if(!mIsPlayingVideo)
        {
            UI_Setting(UI_SHOW_SPINNER);
            mIsPlayingVideo = true;
            mIsCall3rdParty = IsNeedCall3rdPartyPlayVideo();
            if(mIsCall3rdParty)
            {
                Call3rdParty();
            }
            else
            {
                ReleaseFragment();
                mCallBack.IAof_SetAppRestartFlag(false);
                mCallBack.IAof_Remove_AofFrg_VidoPlayer();
                mCallBack.IAof_SwitchFragment(32);

            }
            UI_Setting(UI_HIDE_SPINNER);
        }
    }

    /*******IFrg_AofFrg_VideoPlaySlowDlg***********/

    /*******IFrg_AofFrg_DeleteDlg***********/
    @Override
    public void IFrg_Delete_YesClick()
    {
        // The host performs the delete and may move the indices, so both indices and the camera
        // count are re-read.
        mCallBack.IAof_Delete_YesClick();
        mCurrentImage_Camera = mCallBack.IAof_GetCurrentImage_Camera();
        mCurrentImage_Phone = mCallBack.IAof_GetCurrentImage_Phone();
        mTotalCameraFileCount = mCallBack.IAof_GetTotalCameraFileCount();
    }

    @Override
    public void IFrg_Delete_NoClick()
    {
        mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.NONE);
    }
    /*******IFrg_AofFrg_DeleteDlg***********/

    private void GetScreenResolution()
    {
        // Picture size is the screen width by three quarters of it, so 1080 px gives 1080 by 810.
        // The zoomed fling distance is two thirds of the width when not portrait and three
        // quarters in portrait, for example 810 at 1080 px.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        mPictureWidth = width;
        mPictureHeight = width*3/4;

        if(getResources().getConfiguration().orientation!= Configuration.ORIENTATION_PORTRAIT)
        {
            SWIPE_DISTANCE_THRESHOLD_ZOOM_IN = 2*width/3;
        }
        else
        {
            SWIPE_DISTANCE_THRESHOLD_ZOOM_IN = width*3/4;
        }
    }

    private void ShowDeleteDialog()
    {
        AofFrg_DeleteDlg newDialog = new AofFrg_DeleteDlg();
        newDialog.setTargetFragment(this, -1);
        newDialog.show(this.getFragmentManager(), "Test123Aof");
    }

    /**
     * Shows the dialog only while armed, disarming first, and ends the export flags so that frames
     * stop checking storage.
     */
    private void ShowVideoEditorNotEnoughSpaceDlg() {
        if(isDialogShown){
            isDialogShown = false;
            AoFrg_VideoEditorNotEnoughSpace newDialog = new AoFrg_VideoEditorNotEnoughSpace();
            newDialog.setTargetFragment(this, -1);
            newDialog.show(this.getFragmentManager(), "VideoEditorNotEnoughSpace");
            mOutputVideo = false;
            isOutput = false;
        }
    }


    /**
     * Writes the shown index back to the host for the selected source.
     */
    private void SetCurrentImage()
    {
        if(mIsCameraSelected) mCallBack.IAof_SetCurrentImage_Camera(mCurrentImage_Camera);
        else mCallBack.IAof_SetCurrentImage_Phone(mCurrentImage_Phone);

    }

    /**
     * Camera files never show the VR icon; phone files show it only in unfolded modes, and only
     * when VR is enabled. Phone videos switch to the share-delete layout. Navigation arrows appear
     * only in unfolded modes, an empty library leaves just capture visible, and the index button
     * is always shown.
     */
    private void ShowOSDIcon()
    {

        if (mIsCameraSelected) {
            toShowStartVRIcon(false);
            UI_Setting(UI_SHOW_SHARE_DOWNLOAD_DELETE);

            if (mExpMode <= 0) {
                UI_Setting(UI_HIDE_UNFOLD_MODE);
                UI_Setting(UI_HIDE_VIEW_MODE);
            } else {
                UI_Setting(UI_SHOW_UNFOLD_MODE);
                UI_Setting(UI_SHOW_VIEW_MODE);
                if (mIsViewModeUp) {
                    setView_ModeIcons(1);
                } else {
                    setView_ModeIcons(2);
                }
            }

            if (mIsMovie) {
                mVideoDur.setText(mVideoTime);
                UI_Setting(UI_SHOW_PLAY_SYMBOL);
            } else {
                UI_Setting(UI_HIDE_PLAY_SYMBOL);
            }

        } else {
            if (mExpMode <= 0) {
                UI_Setting(UI_HIDE_UNFOLD_MODE);

                UI_Setting(UI_SHOW_SHARE_ROTATE_DELETE);

                UI_Setting(UI_HIDE_VIEW_MODE);
                toShowStartVRIcon(false);
            } else {
                UI_Setting(UI_SHOW_UNFOLD_MODE);
                UI_Setting(UI_SHOW_SHARE_DELETE);
                UI_Setting(UI_SHOW_VIEW_MODE);
                if (mIsViewModeUp) {
                    setView_ModeIcons(1);
                } else {
                    setView_ModeIcons(2);
                }
                toShowStartVRIcon(true);


            }

            if (mIsMovie) {
                mVideoDur.setText(mVideoTime);
                UI_Setting(UI_SHOW_PLAY_SYMBOL);
                UI_Setting(UI_SHOW_SHARE_DELETE);
            } else {
                UI_Setting(UI_HIDE_PLAY_SYMBOL);
            }

        }

        if (mExpMode > 0) {
            UI_Setting(UI_SHOW_PRE_NEXT_IMAGE);
        } else {
            UI_Setting(UI_HIDE_PRE_NEXT_IMAGE);
        }

        if (mTotalImage == 0) {
            UI_Setting(UI_HIDE_ALL);
            UI_Setting(UI_SHOW_CAPTURE);
        }

        UI_Setting(UI_SHOW_INDEX);
    }

    /**
     * Shares the current view, except that camera files are downloaded instead. Phone videos are
     * re-rendered into a timestamped .mp4 through clipVideo, with a progress bar. Phone photos are
     * rendered by the viewer into mVRShareImagePath and shared from onSaveBitmapDone.
     */
    @Override
    public void IFrg_Current_Click() {
        String file;

        Log.i(LOG_TAG, "IFrg_Current_Click");
        mCallBack.IAof_SetVRShare_Type(1);

        if(mIsCameraSelected ){
            mCallBack.IAof_AssignSelectedFilesToDownload(aSelectedItems);
        } else if(mFTable.raw_local_path.toLowerCase(Locale.ENGLISH).contains(movieFileNameExtension)){
            // On scoped storage the path is relative to the storage root, under the Movies
            // directory. On the other branch it is a full path to a hidden folder.
            if (AoScopedStorage.getAndroidVersion()) {
                file = Environment.DIRECTORY_MOVIES + "/PIXPRO Image/" + "Unfolded" + "/" + getNowDate("yyyyMMddHHmmss")  + movieFileNameExtension;
            } else {
                file = Environment.getExternalStorageDirectory().toString() + "/PIXPRO Image/.Unfolded/" + getNowDate("yyyyMMddHHmmss") + movieFileNameExtension;
            }
            mTmpDestFile = file;

            // Flags and progress UI are set before the timer starts, so the first tick already
            // reports progress. isDialogShown is armed last to allow the low-space dialog for this
            // export.
            mOutputVideo = true;
            isOutput  = true;
            mSaveVideoDone = false;
            mIsHideOSD = true;
            mProgressbar.setProgress(0);
            UI_Setting(UI_SHOW_PROGRESSBAR);
            createTimer();
            CreateDirIfNotExists(aoGetRootPath(mTmpDestFile));
            Log.d(LOG_TAG,"mTmpDestFile: " + mTmpDestFile);
            clipVideo(mFTable.raw_local_path, mTmpDestFile);

            isDialogShown = true;

        } else {
            // The output size uses the viewer's aspect ratio (case 0); then the viewer is told to
            // draw and save on the next render.
            calOutputSize(0);
            CreateDirIfNotExists(aoGetRootPath(mVRShareImagePath));
            mAofImageViewer.SetVRShareDrawState(VRSHARE_DRAWSTATE_TO_DRAW);
            mAofImageViewer.requestImageRender();
        }

    }

    @Override
    public void IFrg_Global_Click() {
        Log.i(LOG_TAG, "IFrg_Global_Click");
        mCallBack.IAof_SetVRShare_Type(1);
        // Releases the viewer before handing the selected items to the host for download or
        // sharing.
        ReleaseFragment();
        if(mIsCameraSelected )
        {
            Log.i(LOG_TAG, "in IFrg_Global_Click() to download");
            mCallBack.IAof_AssignSelectedFilesToDownload(aSelectedItems);
        }
        else
        {
            mCallBack.IAof_AssignSelectedFilesToShare(aSelectedItems);
            mCallBack.IAof_SwitchFragment(64);
        }
    }

    @Override
    public void IFrg_EquiRectangular_Click() {
        Log.i(LOG_TAG, "IFrg_EquiRectangular_Click");
        mCallBack.IAof_SetVRShare_Type(2);
        ReleaseFragment();
        if(mIsCameraSelected )
        {
            mCallBack.IAof_AssignSelectedFilesToDownload(aSelectedItems);
        }
        else
        {
            mCallBack.SetShareFiles(aSelectedItems);
            mCallBack.IAof_SwitchFragment(256);
        }
    }
    /**
     * Function Name : DoShare
     * @param ImagePath : the file path to share
     */
    private void DoShare(String ImagePath) {
        // Hands a single path to the host as the share selection, switches to fragment 64 and
        // turns keep-alive on.
        Log.i(LOG_TAG, "DoShare()....");

        ArrayList<AofMediaInfo> aSelectedItems = new ArrayList<AofMediaInfo>();
        AofMediaInfo item = new AofMediaInfo();
        item.setFilePath(ImagePath);
        Log.i(LOG_TAG, "share mVROutputFile:" + ImagePath);
        aSelectedItems.add(item);

        mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.SHARE);
        mCallBack.IAof_AssignSelectedFilesToShare(aSelectedItems);
        mCallBack.IAof_AssignSelectedFilesToShare(aSelectedItems);
        mCallBack.IAof_SwitchFragment(64);
        mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(true);
    }

    /**
     * On scoped storage, it first deletes the first MediaStore entry under the prefix whose data
     * path is contained in the given path. Then, on both branches, it lists the directory part of
     * the path and deletes the first file whose path is contained in the given path.
     */
    private void DeleteVRShareTempFiles(String path, String prefix) {
        Log.d(LOG_TAG,"DeleteVRShareTempFiles filePath: " + path);
        Log.d(LOG_TAG,"DeleteVRShareTempFiles extraPath: " + prefix);
        File file;
        if(ScopedStorageUtility.getAndroidVersion()){
            file = new File(aoGetRootPath(path));
            if(ScopedStorageUtility.getAndroidVersion()){
                Cursor cursor;
                if(path.endsWith(".jpg") || path.endsWith(".JPG")){
                    cursor = ScopedStorageUtility.loadPhotoFiles(getContext(), prefix);
                } else {
                    cursor = ScopedStorageUtility.loadVideoFiles(getContext(), prefix);
                }
                Log.d(LOG_TAG, "DeleteVRShareTempFiles: cusror size = " + cursor.getCount());
                while(cursor.moveToNext()){
                    String deletePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).toLowerCase();
                    Log.d(LOG_TAG, "DeleteVRShareTempFiles filePath: " + path);
                    if(path.toLowerCase().contains(deletePath.toLowerCase())){
                        Log.d(LOG_TAG, "DeleteVRShareTempFiles: delete file path = " + deletePath);
                        ScopedStorageUtility.deleteAssignFile(deletePath,getContext(),prefix, getContext().getContentResolver());
                        break;
                    }
                }
                Log.d(LOG_TAG, "DeleteVRShareTempFiles: delete done.");
            }
        } else {
            file = new File(aoGetRootPath(path));
        }
        File[] list = file.listFiles();
        if (list != null) {
            for (File f : list) {
                String filePath = f.getPath();
                if (path.toLowerCase().contains(filePath.toLowerCase())) {
                    DeleteFile(filePath);
                    return;
                }
            }
        }
    }

    private void DeleteFile(String filePath) {

        File f = new File(filePath);
        if(f.exists())
        {
            if(f.delete())
                Log.i(LOG_TAG,"delete file:"+filePath+" success ");
            else
                Log.i(LOG_TAG,"delete file:"+filePath+" fail ");
        }

    }

    /**
     * Reads only the bitmap size. On scoped storage the file is found in MediaStore by name and
     * decoded through a file descriptor. If no entry matches, the size fields keep their initial
     * values.
     */
    public static BitmapFactory.Options aoGetBitmapBounds(String strBitmapPathName, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if(AoScopedStorage.getAndroidVersion()) {
            Cursor cursor = ScopedStorageUtility.quickLoadAssignPhotoFile(context, new File(strBitmapPathName).getName(), "");
            if(cursor != null && cursor.moveToFirst()){
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                try {
                    AssetFileDescriptor afd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
                    BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
                    afd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(cursor != null)
                cursor.close();
        } else {
            BitmapFactory.decodeFile(strBitmapPathName, options);
        }
        return options;
    }

    /**
     * Returns width over height, for example 1.333 for 4000 by 3000, or 0 when the size cannot be
     * read.
     */
    public static float aoGetBitmapAspectRatio(String strBitmapPathName) {
        // Decode bitmap with inJustDecodeBounds = true, to retrieve original bitmap size
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(strBitmapPathName, options);

        if (options.outHeight <= 0 || options.outWidth <= 0) {
            return 0.0f;
        }

        return (float) options.outWidth / (float) options.outHeight;
    }

    /**
     * Writes a JPEG at quality 90. Errors are printed, and close failures are ignored.
     */
    public static void SaveBitmap2File(String Path, Bitmap bmp) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(Path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Throwable a) {
                // ignore
            }
        }
    }

    // create folder based on path
    public static boolean CreateDirIfNotExists(String strFolderPath)
    {
        // Returns true when the folder already exists or was created, and false when mkdirs fails.
        boolean ret = true;
        File file = new File(strFolderPath);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.d("TAG", "Problem creating folder:"+strFolderPath);
                ret = false;
            }
        }
        return ret;
    }

    // returns the directory part of the path including the trailing separator, or "" if there is none
    private String aoGetRootPath(String strInputPath)
    {
        // For example, "/a/b/c.jpg" gives "/a/b/", and a name with no separator gives "".
        String strRootPath = "";
        if(strInputPath == null)
        {
            Log.d("TAG", "Input path is NULL");
            return strRootPath;
        }
        int intRootPathEnd = strInputPath.lastIndexOf(File.separator);
        if( intRootPathEnd < 0 )
        {
            Log.d("TAG", "Unknown Error");
        }
        else
        {
            strRootPath = strInputPath.substring( 0 , intRootPathEnd + 1 );
        }
        return strRootPath;
    }

    /**
     * Output bitmap size for a rendered share. The base length is the viewer's longer side,
     * reduced to the bitmap's longer side when the bitmap fits inside the viewer. Example: viewer
     * 1080 by 1920, bitmap 800 by 600, case 0: base 800 and ratio 0.5625 give 450 by 800.
     */
    private void calOutputSize(int mAspectRatioSize)
    {
        float fScaleFactor = 1.0f;
        int intLongerSideLength = 0;
        if(mAofImageViewer.getWidth() >= mAofImageViewer.getHeight())
            intLongerSideLength = mAofImageViewer.getWidth();
        else
            intLongerSideLength = mAofImageViewer.getHeight();

        // Retrieve original bitmap size
        final BitmapFactory.Options options = AoBitmapTool.aoGetBitmapBounds(mFTable.raw_local_path, getActivity());
        if (null == options)
        {
            Log.d("TAG", mFTable.raw_local_path+" can't get the bound!!");
        }

        int intBitmapWidth  = options.outWidth;
        int intBitmapHeight = options.outHeight;
        if(intBitmapHeight <= intLongerSideLength && intBitmapWidth <= intLongerSideLength)
        {
            if(intBitmapHeight > intBitmapWidth)
                intLongerSideLength = intBitmapHeight;
            else if(intBitmapWidth > intBitmapHeight || intBitmapWidth == intBitmapHeight)
                intLongerSideLength = intBitmapWidth;
            else
                intLongerSideLength = 0;
        }

        // Indices pick a width-to-height ratio. 0 uses the viewer's; 1 to 6 are fixed (4:3, 16:9,
        // 3:2 and their portrait forms); 7 uses the original bitmap's. Unknown indices keep 1.
        switch (mAspectRatioSize)
        {
            case 0:
                fScaleFactor = (float) mAofImageViewer.getWidth() /(float) mAofImageViewer.getHeight();
                break;
            case 1:
                fScaleFactor = 1.3333334f;
                break;
            case 2:
                fScaleFactor = 1.7777778f;
                break;
            case 3:
                fScaleFactor = 1.5f;
                break;
            case 4:
                fScaleFactor = 0.75f;
                break;
            case 5:
                fScaleFactor = 0.5625f;
                break;
            case 6:
                fScaleFactor = 0.6666667f;
                break;
            case 7:
                fScaleFactor = aoGetBitmapAspectRatio(mFTable.raw_local_path);
                break;
            default:
                break;
        }
        // Landscape ratios keep the base as the width; all others keep it as the height.
        if(fScaleFactor > 1.0f)
        {
            mOutputBmpWidth = intLongerSideLength;
            mOutputBmpHeight = (int) (intLongerSideLength / fScaleFactor);
        }
        else
        {
            mOutputBmpWidth = (int) (intLongerSideLength * fScaleFactor);
            mOutputBmpHeight = intLongerSideLength;
        }

    }

    @Override
    public void IFrg_InvokingBkgndKeepAliveNotificaion(boolean bKeepAlive) {
        mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(bKeepAlive);
    }



    /**
     * Function Name : isFrontMode
     * Description   : check current mode is front or not
     * @return true if mode is front
     */
    private boolean isFrontMode() {
        // -1, meaning no record is loaded, also counts as front mode.
        return (mExpMode <= 0);
    }

    // Control from camera
    public void toNotifyCameraState(boolean isRecording){
        Log.d(LOG_TAG, "ToNotifyCameraState: " + isRecording);
        // Recording hides the capture button; a false value leaves the button as it is.
        if(isRecording){
            mCapture.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Function Name : getNowDate
     * Description   : format the current time
     * Input         : format (ex: yyyyMMddHHmmss)
     * Return Value  : text
     */
    private String getNowDate(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date());
    }

    private void setVRShareImagePath(){
        // The name has one-second resolution, so two viewers built within the same second get the
        // same file name. Scoped storage puts the file under the Pictures directory; otherwise it
        // goes in a hidden folder at the storage root.
        String VRPath = "";
        if (AoScopedStorage.getAndroidVersion()) {
             VRPath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_PICTURES + "/PIXPRO Image/" + "Unfolded" + "/" + getNowDate("yyyyMMddHHmmss") + ".jpg";
        } else {
             VRPath = Environment.getExternalStorageDirectory().toString() + "/PIXPRO Image/.Unfolded/" + getNowDate("yyyyMMddHHmmss") + ".jpg";
        }
        mVRShareImagePath = VRPath;
    }
    private void ShowShareTypeDialog() {
        // Opens the share card with all three choices; onClick then hides one of them for some
        // files.
        mRadiusCardView.setVisibility(View.VISIBLE);
        mRlCurrentType.setVisibility(View.VISIBLE);
        mRlEquirectangularType.setVisibility(View.VISIBLE);
        mRlGlobalType.setVisibility(View.VISIBLE);
    }

    private void toShowStartVRIcon(boolean show){
        // The VR icon appears only when it is requested and the host has enabled VR.
        if(isVREnable && show){
            mStartVRIcon.setVisibility(View.VISIBLE);
        }else{
            mStartVRIcon.setVisibility(View.INVISIBLE);
        }
    }

    private String mDestFile;
    private String mTmpDestFile;
    private String mVRShareImagePath;
    Display mDisplay;

    /**
     * Output size written by calOutputSize.
     */
    int mOutputBmpWidth;
    int mOutputBmpHeight;

    /**
     * Builds the export player for the shown video and places its view in VideoLayout. It reads
     * mFTable.raw_local_path itself, and the play interval spans the whole video. The output file
     * is dest. Mode, inversion, angles, view mode, maximum scale and converted scale are copied
     * from the viewer, so the export matches the screen.
     */
    private void clipVideo(String src, String dest) {
        mSrcFile = mFTable.raw_local_path;
        Log.d(LOG_TAG, "clipVideo: mSrcFile = " + mSrcFile);
        path = mSrcFile;
        videoPlayer = null;

            expand_type = 1;
            playerMediaType = 99;

        Log.d(LOG_TAG, "#### clipVideo mExpMode:" + mExpMode + " expand_type:" + expand_type);
        videoPlayer = new AoMediaPlayer(getActivity(), mExpMode, mExpanderViewCallback, playerMediaType, expand_type, null);
        videoPlayer.setupView(null, path, mProgressCallback, 0, 0);
        // The phone's video_time is in seconds (AofRegenFile); the interval is in milliseconds.
        videoPlayer.setupPlayInterval(0, mFTable.video_time * 1000L);

        //Set up VideoWriter
        File f = new File(dest);
        videoPlayer.setOutputFile(f);
        int videoFrameRate = videoPlayer.getFrameRate();
        Log.d(LOG_TAG, "Video Width / High / frame rate = " + videoPlayer.getWidth() + " / " + videoPlayer.getHigh() + " / " + videoFrameRate);
        int ExpMode = convert136Mode(mExpMode);
        videoPlayer.setMode(ExpMode, mViewInverse);
        videoPlayer.setViewPosition(mAngleX, mAngleY);
            videoPlayer.aoSetViewMode(mViewMode);
            videoPlayer.aoSetMaxScale(MAX_SCALE);
        float scaleFactor = convertScaleRatio(mScaleFactor);
        videoPlayer.setScale(scaleFactor);
        videoPlayer.setViewPosition(mAngleX, mAngleY);
        Log.d(LOG_TAG, "set scale factor: " + mScaleFactor);

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        VideoLayout.removeAllViews();
        //// Compute max Video Width/high
        int maxHigh = 0;
        int maxWidth = 0;
            // Queries the device's AVC encoder for its largest supported width and height; if the
            // codec cannot be created, both stay 0.
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 480, 640);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, 2130708361);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 10_000_000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            MediaCodecList mediaCodecs = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            String mediaCodecName = mediaCodecs.findEncoderForFormat(format);
            MediaCodec codec = null;
            try {
                codec = MediaCodec.createByCodecName(mediaCodecName);
            } catch (IOException e) {
                Log.d("TAG", "clipVideo: " + e);
                e.printStackTrace();
            }
            if (codec != null) {
                MediaCodecInfo info = codec.getCodecInfo();
                MediaCodecInfo.VideoCapabilities caps = info.getCapabilitiesForType("video/avc").getVideoCapabilities();
                Range<Integer> heightRange = caps.getSupportedHeights();
                Range<Integer> widthRange = caps.getSupportedWidths();
                maxWidth = widthRange.getUpper();
                maxHigh = heightRange.getUpper();
                Log.d(LOG_TAG, "Video supported High = " + heightRange.getLower() + " to " + heightRange.getUpper());
                Log.d(LOG_TAG, "Video supported Width = " + widthRange.getLower() + " to " + widthRange.getUpper());
                codec.release();
            }

        // factor is the output height-to-width ratio: 9/16 for front mode, 1/2 when the converted
        // mode equals 9, and 1 otherwise.
        float factor = 1.0f;
        if (ExpMode == 0) {
            factor = 9.0f / 16.0f;
        }
        if (ExpMode == 9) {
            factor = 1.0f / 2.0f;
        }
        int weight = videoPlayer.getWidth();
        int high = videoPlayer.getHigh();
        int OutputW = 0, OutputH = 0;
        // Keeps the source size when it fits within the encoder limits; otherwise it uses the
        // encoder's maximum.
        if (factor <= 1) {
            if (maxWidth > weight) {
                if ((int) (weight * factor) <= maxHigh) {
                    OutputW = weight;
                    OutputH = high;
                } else {
                    OutputW = maxWidth;
                    OutputH = maxHigh;
                }
            } else if ((int) (maxWidth * factor) > high) {
                OutputW = weight;
                OutputH = high;
            } else {
                OutputW = maxWidth;
                OutputH = maxHigh;
            }
        }

        // Fits the size to factor and makes the changed side even. With factor 0.5625, 1920 by
        // 1440 becomes 1920 by 1080, and 1366 by 700 becomes 1244 by 700.
        if (OutputH > OutputW * factor) {
            int scaledHeight = (int) (OutputW * factor);
            OutputH = scaledHeight + scaledHeight % 2;
        } else {
            OutputW = (int) (OutputH / factor);
            if ((OutputW % 2) != 0) {
                OutputW += 1;
            }
        }

        // Sizes the on-screen preview frame before the player view is added to it.
        RelativeLayout.LayoutParams AdjustParam = AdjustVideoFrameDisplaySize();
        VideoFrameLayout.setLayoutParams(AdjustParam);
        VideoLayout.addView(videoPlayer.getView(), param);
        Log.d(LOG_TAG, "final output width = " + OutputW + ", height = " + OutputH);
        Log.i(LOG_TAG, "#### End clipVideo mExpMode:" + ExpMode + " expand_type:" + expand_type);
    }

    /**
     * Display frame for the export preview; in landscape, half the screen width is used. Front
     * mode gets a wide 16:9 frame and other modes a tall 9:16 one, so a 1080 px portrait width in
     * mode 3 gives 1080 by 1920.
     */
    private RelativeLayout.LayoutParams AdjustVideoFrameDisplaySize() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        Log.i(LOG_TAG, "AdjustVideoFrameDisplaySize width:" + width + " height:" +  height);
        int h;
        if (width > height){
            width = width/2;
            Log.i(LOG_TAG, "AdjustVideoFrameDisplaySize ORIENTATION_LANDSCAPE");
        } else {
            Log.i(LOG_TAG, "AdjustVideoFrameDisplaySize ORIENTATION_PORTRAIT");
        }

        if (this.mExpMode == 0) {
            h = width * 9 / 16;
        } else {
            h = width * 16 / 9;
        }

        RelativeLayout.LayoutParams params =
           (RelativeLayout.LayoutParams) VideoFrameLayout.getLayoutParams();
        Log.i(LOG_TAG, "AdjustVideoFrameDisplaySize original VideoFrameLayout width:" + params.width + " height:" + params.height);
        params.width = width;
        params.height = h;
        Log.i(LOG_TAG, "AdjustVideoFrameDisplaySize final VideoFrameLayout width:" + params.width + " height:" + params.height);
        return params;
    }

    /**
     * Converts the viewer's scale into the export player's scale, where each mode's default maps
     * to 1. Ring 0.68 gives 2, and dome 22.5 gives 1/(22.5/45) = 2. Modes 0 and 6 pass through
     * unchanged, and unknown modes become 1.
     */
    private float convertScaleRatio(float ratio){
        switch (mExpMode) {
            case 0:
            case 6:
                break;
            case 1:
            case 11:
            case 12:
                ratio /= 1.0f;
                break;
            case 2:
                ratio /= 0.34f;
                break;
            case 3:
                ratio = 1/(ratio/45.0f);
                break;
            case 9:
                ratio = 1/(ratio/100.0f);
                break;
            case 10:
                ratio = 1/(ratio/80.0f);
                break;
            default:
                ratio = 1.0f;
                break;
        }

        return ratio;
    }

    /**
     * Maps this class's unfold mode numbers to the player's: 1, 2 and 3 stay the same; 6 becomes
     * 4, 9 becomes 5, 10 becomes 6, 11 becomes 7, 12 becomes 8, and anything else 0.
     */
    private int convert136Mode(int mExpMode){
        int mode = 0;
        switch (mExpMode) {
            case 1:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            case 3:
                mode = 3;
                break;
            case 6:
                mode = 4;
                break;
            case 9:
                mode = 5;
                break;
            case 10:
                mode = 6;
                break;
            case 11:
                mode = 7;
                break;
            case 12:
                mode = 8;
                break;
            default:
                mode = 0;
                break;
        }
        return  mode ;
    }

    @Override
    public void IFrg_AoFrg_PivotEditorNotEnoughSpaceDlg_NoClick() {
    }

    @Override
    public void IFrg_AoFrg_PivotEditorNotEnoughSpaceDlg_YesClick() {
    }

    public void ShowSpinner(boolean show) {
    }

    /**
     * Returning false lets the click listeners on the same share-card views still fire.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

}
