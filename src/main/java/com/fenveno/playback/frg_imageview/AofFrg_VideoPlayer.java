/*
 * Plays one recorded video inside a fragment hosted by AofPlaybackActivity. Camera playback uses
 * an MjpegPlayView when mIsDV138CameraPB holds; every other case uses an ExpansionView. The user
 * can switch unfold mode, flip the up/down view, pan, pinch, double-tap zoom and seek. The
 * activity, reached through mCallBack, supplies the file entry, unfold mode, view mode and restart
 * state, and receives each change back. onResume builds the player through CreateVideoView, which
 * applies the stored modes; onPause and goBack pause and stop the stream. A one-second Timer hides
 * the mode controls after four idle seconds, and in indome mode the accelerometer drives a
 * main-thread Runnable that keeps turning the view.
 */
package com.fenveno.playback.frg_imageview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.playback.AofPlaybackActivity;
import com.fenveno.playback.FileTable;
import com.fenveno.playbackview.ExpansionView;
import com.dv138.Streaming.MjpegPlayView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both player views get this fragment as their callback in CreateVideoView. They report back
 * through setprogress, setTotalduration, setCurrentduration, bufferReady2ShowOSD and
 * getTotalduration. Only one of mMJView and mExpView is ever built, chosen by mIsDV138CameraPB, so
 * most methods branch on that flag and check the matching view for null.
 */
public class AofFrg_VideoPlayer extends Fragment implements View.OnClickListener, View.OnTouchListener, ExpansionView.SeekbarCallback, SensorEventListener{

	private static final String LOG_TAG = "[Comm]AofFrg_VideoPlayer";
	public static final String TAG_FRAGMENT_INDEX = "com.fenveno.playback." + "[Comm]AofFrg_VideoPlayer";
	private AofPlaybackActivity mCallBack = null;
	private View mFrgView = null;
	private FrameLayout VideoLayout;
	private boolean mIsHideOSD = false;

	/**
	 * Current view position in the units of the active unfold mode. It is written by
	 * setViewPosition, setScaleFactor, touch panning and ProcessViewMode. In indome and quad mode
	 * the sign of mAngleY follows the up/down view mode.
	 */
	private float mAngleX, mAngleY;
	/**
	 * Where the last ACTION_DOWN landed. FingerTouch compares it with the ACTION_UP point to tell
	 * a tap from a drag.
	 */
	private float pre_x, pre_y;


	private ImageView    mCapture , mDome, mInDome, mRing, mSegment, mQuad, mPlay,mPause, mVideo_back, mPanorama,mIndex,mPrevious,mDownload,mRotate,mShare,mDelete,mReplay;
	private ImageView    mSelectDome, mSelectInDome, mSelectRing, mSelectSegment , mSelectQuad, mSelectPanorama;
	private ImageView    mViewModeUp, mViewModeDown;
	private ImageView    mSelectViewModeUp, mSelectViewModeDown;
	private ImageView    mNext;
	private ImageView    mMoviePlay;
	/**
	 * Cleared when the OSD auto-hides. While it is false, the next click re-enables it, and only
	 * capture, back, play and pause act on that click.
	 */
	private boolean      mIsOSDClickable = true;
	private SeekBar mSeekbar;
	/**
	 * Each hide code is its show code plus 20, for example UI_SHOW_SEEKBAR 38 and UI_HIDE_SEEKBAR
	 * 58. UI_HIDE_ALL 59 sits in the slot after UI_SHOW_REQUIRE 39.
	 */
	public  static  final     int  UI_SHOW_PLAY     			     =     31 ;
	public  static  final     int  UI_SHOW_PAUSE					 =     32 ;
	public  static  final     int  UI_SHOW_PLAY_SYMBOL			 =     33 ;
	public  static  final     int  UI_SHOW_UNFOLD_MODE 	         =     34 ;
	public  static  final     int  UI_SHOW_CAPTURE  		         =     35 ;
	public  static  final     int  UI_SHOW_VIEW_MODE               =     36 ;
	public  static  final     int  UI_SHOW_BACK                    =     37 ;
	public  static  final     int  UI_SHOW_SEEKBAR                 =     38 ;
	public  static  final     int  UI_SHOW_REQUIRE                 =     39 ;
	public  static  final     int  UI_HIDE_ALL                     =     59 ;
	public  static  final     int  UI_HIDE_SEEKBAR                 =     58 ;
	public  static  final     int  UI_HIDE_BACK                    =     57 ;
	public  static  final     int  UI_HIDE_VIEW_MODE               =     56 ;
	public  static  final     int  UI_HIDE_CAPTURE                 =     55 ;
	public  static  final     int  UI_HIDE_UNFOLD_MODE             =     54 ;
	public  static  final     int  UI_HIDE_PLAY_SYMBOL			 =     53 ;
	public  static  final     int  UI_HIDE_PAUSE                   =     52 ;
	public  static  final     int  UI_HIDE_PLAY                    =     51 ;

    private RelativeLayout     mProgressLayout = null;
	private RelativeLayout     mActionLayout = null;
	private RelativeLayout     mModeLayout = null;
	private MjpegPlayView      mMJView = null;
	private ExpansionView      mExpView = null;
	private boolean            mIsScaling = false;
	private boolean            mIsMovie = false;
	private boolean            mFullZoom = false;
	private boolean            mIsZoom = false;
    private Bitmap             mBitmap = null;
    /**
     * Values used by the code: 0 original, 1 segment, 2 ring, 3 dome, 6 panorama, 9 indome, 10
     * quad. The initial -1 stays until CreateVideoView loads the activity's stored mode.
     */
    private int                mExpMode=-1;           //unfold mode, ring, dome, all view,...
	/**
	 * Its meaning depends on the mode. In dome, indome and quad a larger value shows a wider view,
	 * which is why pinching divides instead of multiplies there. Defaults per mode are set in
	 * setScaleFactor and setViewPosition.
	 */
	private float              mScaleFactor = 1.0f;
	private int                mCurrentImage=0;
	private int                mTotalImage=0;
	/**
	 * Set while a pinch has moved the scale off the mode's limit. In panorama it lets vertical
	 * dragging move mAngleY as well.
	 */
	private boolean            mbZooming = false;
	private   boolean            mIsViewModeUp = true;  //up and down view

	private   RelativeLayout     mLayout_view_mode_up_down = null;
	private   RelativeLayout     mLayout_video_osd= null;
	private   RelativeLayout     mLayout_video_playing_seekbar = null;
	private   LinearLayout       mLayout_unfold_mode= null;
	private   RelativeLayout 	 mOSDLayout;


	private RelativeLayout   mLayout_spinner = null;

	private   TextView       mCurTimeView = null;
	private   TextView       mFileDurView = null;
	private   TextView       mVideoDur=null;
	private   ArrayList<FileTable> mFTableList = new ArrayList<FileTable>();
	private FileTable mFTable = null;
	private    String        mMac;
	private    String       mFilePath = null;
	private    boolean      mIsCameraSelected = false;
	private    boolean      mIsSP360Series = false;
	private    boolean      mIsPinch = false;
	private    boolean      mIsPause = false;
	private	   boolean		mIstouchPause  = false;
	private    float        mAspectRatio=0;
	private	   int          mCameraModelSeries = 0 ;
    private    boolean      mIsCall3rdParty = false;
	/**
	 * Both stay -1 until onCreateView reads them. setEIS forwards them only when both are above
	 * zero.
	 */
	private    int          mEIS_Depression = -1 ;
	private    int          mEIS_Margin = -1 ;
	private    boolean      mIsLog = true;
	/**
	 * Static, so the value is shared by every instance of this fragment. It is cleared in
	 * onCreate, goBack and consumeUserPaused, and set only by the pause button.
	 */
	private    static boolean  mIsUserPaused = false;
	//Spinner UI
	private RelativeLayout mLoadingUI = null;
	private ProgressBar    mprogressBar1 = null;
	private boolean              mIsSpinnerHide = false;
	/**
	 * Playback position read back from ExpansionView on each progress callback and mirrored into
	 * the activity. This lets a restarted fragment seek back to it.
	 */
	private int				     mCurrentVideoDurationPos = 0;
	/**
	 * True when the activity reports the app was restarted mid-video. onResume then hides the seek
	 * bar, and the first setprogress seeks to the saved position before clearing the flag.
	 */
	private boolean              mAppRestart = false;
	private com.dv138.Streaming.MediaPlayer DV138Player = null;
	/**
	 * Derived from whether the app name resource contains a fixed marker. Combined with camera
	 * selection it decides which player view is built.
	 */
	private boolean             mIsDV138 = false;
	private boolean             mIsDV138CameraPB = false;
	

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup location, Bundle savedInstanceState){
		// initializeResources looks up views in mFrgView, so the inflate must come first.
		// mCallBack must already be set by onAttach, because it is read below.
		mFrgView = inflater.inflate(R.layout.playback_videoplayer, location, false);
				
		Log.i(LOG_TAG, "onCreateView()");
		initializeResources();

		mMac = mCallBack.IAof_GetMacName();
		mFTable = mCallBack.IAof_GetFileTable();
		mIsCameraSelected = mCallBack.IAof_IsCameraSelected();
        String App_Name = getResources().getString(com.ao.sdk.R.string.app_name);
		mIsDV138 = App_Name.contains("SP360 4K");
		// Camera playback goes through MjpegPlayView only when both flags hold. Phone files and
		// other apps always use ExpansionView.
		mIsDV138CameraPB  = mIsDV138 & mIsCameraSelected;
		mIsViewModeUp    = mCallBack.IAof_GetViewMode();
		mAspectRatio = mCallBack.IAof_GetAspectRatio();
		mCameraModelSeries = mCallBack.IAof_GetCameraModelSeries();
		// The mode and view-mode controls are offered when the model series is 1 or when mIsDV138
		// is set.
		mIsSP360Series = (mCameraModelSeries == 1) || mIsDV138;

		mEIS_Depression =   mCallBack.IAof_GetEISDepression();
		mEIS_Margin     =   mCallBack.IAof_GetEISMargin();

		createTimer();
		mAppRestart = mCallBack.IAof_GetAppRestartFlag();
		Log.i(LOG_TAG, "onCreateView mAppRestart:"+mAppRestart);
		// On a fresh open the saved position is reset to 0. On a restart it is kept for
		// setprogress to seek to.
		if(!mAppRestart) {
			mCallBack.IAof_SetCurrentVideoDuration(0);
		}
		mIsPause=false;
		return mFrgView;

	}

	@Override
	public void onAttach(Context activity) {
		Log.d(LOG_TAG, "onAttach");
		
		super.onAttach(activity);

		// The host must be an AofPlaybackActivity, otherwise this cast throws ClassCastException.
		mCallBack = (AofPlaybackActivity) activity;
		
		
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// The sensor manager and default display are fetched once here. The display rotation later
		// picks which accelerometer axis drives indome auto-move.
		mAccSensor = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

		WindowManager mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();
		mIsPause=false;
		mIsUserPaused = false;
	}

	@Override
	public boolean isUserPaused() {
		return mIsUserPaused;
	}

	@Override
	public void consumeUserPaused() {
		mIsUserPaused = false;
	}

	private void hideSeekBar(){
		// Posted with runOnUiThread so callers on other threads can use it. The mFrgView check
		// turns it into a no-op after deleteInstance has dropped the view.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(mFrgView!=null) {
					mSeekbar.setVisibility(View.INVISIBLE);
					mFileDurView.setVisibility(View.INVISIBLE);
					mCurTimeView.setVisibility(View.INVISIBLE);
				}
			}
		});

	}

	private void showSeekBar(){
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(mFrgView!=null) {
					mSeekbar.setVisibility(View.VISIBLE);
					mFileDurView.setVisibility(View.VISIBLE);
					mCurTimeView.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "onActivityCreated");
		
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		Log.d(LOG_TAG, "onStart");
		
		super.onStart();
		// Runs before onResume, which resets progress again or hides the bar on restart.
		mSeekbar.setProgress(0);
	}

	@Override
	public void onResume() {
		Log.d(LOG_TAG, "onResume");
		
		super.onResume();

		// On a restart the bar stays hidden until setprogress calls showSeekBar with the restored
		// position.
		if(!mAppRestart) {
			mSeekbar.setProgress(0);
		} else {
			hideSeekBar();
		}
		//for back key when in focus
		getView().setFocusableInTouchMode(true);
        getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_UP){
					switch( keyCode ) {
						case KeyEvent.KEYCODE_BACK:
							goBack();
							return true;

						default:
							break;
					}
				}
				return false;
			}
			
		});

		mIsSpinnerHide = false;
		UI_Setting(UI_HIDE_ALL);

		// Formats the file's video_time, taken as milliseconds, as mm:ss or hh:mm:ss. For example,
		// 3725000 gives 3725 s, hour 1, remainder 125, min 2, sec 5, which formats to 01:02:05.
		// 59000 gives 00:59.
		if(mIsDV138CameraPB) {
			int totalSec = mFTable.video_time / 1000;
			int hour = totalSec / 3600;
			int remain = totalSec % 3600;
			int min = remain / 60;
			int sec = remain % 60;
			String duration;
			if(hour > 0) {
				duration = String.format(Locale.US,
						String.format(Locale.US, "%02d", hour) + ":"
						+ String.format(Locale.US, "%02d", min) + ":"
						+ String.format(Locale.US, "%02d", sec));
			} else {
				duration = String.format(Locale.US,
						String.format(Locale.US, "%02d", min) + ":"
						+ String.format(Locale.US, "%02d", sec));
			}
			setTotalduration(duration);
		}

		String path;
		// Camera files play from a server path: raw for MjpegPlayView, or turned into an HTTP URL
		// by the activity for ExpansionView. Phone files use the lowercased local path.
		if(mIsCameraSelected) {
			if(mIsDV138) {
				path = mFTable.raw_server_path;
			} else {
				path = mCallBack.IAof_onHttpGetURL(mFTable.raw_server_path);
			}

		} else {
			path = mFTable.raw_local_path.toLowerCase();
			// For phone files the spinner is hidden and the controls are shown right away.
			// mIsSpinnerHide becomes true, so the later bufferReady2ShowOSD callback does nothing.
			HideSpinner();
			createTimer();
			UI_Setting(UI_SHOW_REQUIRE);
			mIsSpinnerHide = true;
		}
		
		try {
			// Blocks onResume until another thread notifies on the activity or 10 seconds pass.
			// The wait is skipped if phone mode is already entered or the playback mode already
			// set. Interruption and other exceptions are only printed, and creation goes ahead
			// either way.
			synchronized(mCallBack) {
				if( !mCallBack.IAof_IsPbEnterPhoneMode() && !mCallBack.IAof_IsPlaybackModeSet() ) {
					mCallBack.wait(10000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		CreateVideoView(path, mAppRestart);
		// The restart flag is consumed here and in the activity, so a later onResume starts from
		// the beginning.
		mAppRestart = false;
		mCallBack.IAof_SetAppRestartFlag(false);
		
		mIsHideOSD = false;

		// mIsPause survives onPause, because DoPause does not touch it. The play/pause state the
		// user left is reapplied when the fragment comes back.
		if( mIsPause ) {
			UI_Setting(UI_SHOW_PLAY);
		} else {
			UI_Setting(UI_SHOW_PAUSE);
		}
		ChangePlayPause();

		// indome mode
		if( mExpMode == 9 ) {
			// Indome mode registers the first accelerometer, if there is one. onSensorChanged
			// still returns early when the activity reports the g-sensor is off.
			if( mAccSensor != null) {
				List<Sensor> mSensorList = mAccSensor.getSensorList(Sensor.TYPE_ACCELEROMETER);
				if( mSensorList.size() > 0 ) {
					mAccSensor.registerListener(this,mSensorList.get(0), SensorManager.SENSOR_DELAY_UI);
				}
			}
		}
	
	}

	@Override
	public void onPause() {
		Log.d(LOG_TAG, "onPause");
		
		// Order matters: pause the player, stop the stream, cancel the OSD timer along with its
		// pending hide, then stop sensor input and the auto-move loop.
		DoPause();
		stopStreamConn();
		removeTimer();
		super.onPause();
		if(mAccSensor != null){
			mAccSensor.unregisterListener(this);
		}
		mMsgHandler.removeCallbacks(mAutoMoveInDomeMode_X);
		// -1 matches no speed band in onSensorChanged, so the first reading after resuming always
		// counts as a change and restarts or stops auto-move.
		mCurSpeedType = -1;
	}
	
	@Override
	public void onStop() {
		Log.d(LOG_TAG, "onStop");
		
		super.onStop();
	}	

	@Override
	public void onDestroyView() {
		Log.d(LOG_TAG, "onDestroyView");

		// ReleaseFragment already calls deleteInstance. Once mFrgView is null, the duration
		// setters and seek-bar show/hide become no-ops.
		ReleaseFragment();
		deleteInstance();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		Log.d(LOG_TAG, "onDestroy");
		
		super.onDestroy();
		// After this, only sendstop checks mCallBack for null. Other methods that use it must not
		// run past onDestroy.
		mCallBack = null;
	}

	@Override
	public void onDetach() {
		Log.d(LOG_TAG, "onDetach");
		
		super.onDetach();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		Log.i(LOG_TAG, "onConfigurationChanged +");
		
		super.onConfigurationChanged(newConfig);
		
		// A rotation counts as user activity, so the OSD hide timer restarts.
		mlastInteractionForAct = System.nanoTime();
		
		
		if (mExpView != null) {
			// The dome default scale depends on orientation (45 portrait, 25 landscape), so the
			// default is reapplied unless the user has zoomed or the mode is indome.
			// setScaleFactor also resets the angle fields, but only the scale is pushed here.
			if( !mFullZoom && !mIsZoom && mExpMode != 9){
				setScaleFactor(mExpMode);
				mExpView.setScale(mScaleFactor);
			}

		}
	

       
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i(LOG_TAG, "onConfigurationChanged: landscape");
		} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i(LOG_TAG, "onConfigurationChanged: portrait");
		}
	}

	private void goBack() {
		Log.d(LOG_TAG, "goBack");
		// Pauses, clears the restart state and saved position, stops the stream and tears down the
		// view before the activity switches fragments. The user-pause flags are reset last.
		DoPause();
		mAppRestart = false;
		mCallBack.IAof_SetAppRestartFlag(false);
		stopStreamConn();
		mCurrentVideoDurationPos = 0;
		mCallBack.IAof_SetCurrentVideoDuration(0);
		onDestroyView();
		mCallBack.IAof_GoBackPreviousFragment();
		mCallBack.IAof_Remove_AofFrg_VidoPlayer();
		mIsPause = false ;
		mIsUserPaused = false;
	}

	@Override
	public void onClick(View v) {
		// Any click restarts the OSD idle countdown.
		mlastInteractionForAct = System.nanoTime();
		// The first click after the OSD auto-hid is consumed for everything except capture, back,
		// play and pause. For example, tapping the hidden ring button only re-enables clicks, and
		// a second tap changes mode.
		if(mIsOSDClickable == false){
			mIsOSDClickable = true;
			switch( v.getId() ) {
			case R.id.capture:
			case R.id.video_back:
			case R.id.pause:
			case R.id.play:
				break;
			default:
				return ;
			}
		}
		switch( v.getId() ) {
		case R.id.capture: // enter preview mode
			Log.i(LOG_TAG, "capture press");
	
			// Leaving for live view clears the restart flag and saved position. The live view then
			// does not resume this video.
			DoPause();
			mAppRestart = false;
			mCallBack.IAof_SetAppRestartFlag(false);
			mCurrentVideoDurationPos = 0;
			mCallBack.IAof_SetCurrentVideoDuration(0);
			stopStreamConn();
			onDestroyView();
			mCallBack.IAof_EnterLiveView();
			break;
		case R.id.segment:
			Log.i(LOG_TAG, "segment press");
            ChangeUnfoldMode(1);
			break;
		case R.id.ring:
			Log.i(LOG_TAG, "ring press");
			ChangeUnfoldMode(2);
			break;
		case R.id.dome:
			Log.i(LOG_TAG, "dome press");
			ChangeUnfoldMode(3);
			break;
		case R.id.indome:
			Log.i(LOG_TAG, "indome press");
			ChangeUnfoldMode(9);
			break;
		case R.id.quad:
			Log.i(LOG_TAG, "quad press");
			ChangeUnfoldMode(10);
			break;
			
		case R.id.panorama:
			Log.i(LOG_TAG, "panorama press");
			ChangeUnfoldMode(6);
			break;
		case R.id.view_mode_up:
			mIsViewModeUp = true;
			ChangeViewMode(mIsViewModeUp);
			break;
		case R.id.view_mode_down:
			mIsViewModeUp = false;
			ChangeViewMode(mIsViewModeUp);
			break;
		case R.id.video_back:
			Log.i(LOG_TAG, "back");
			goBack();
			break;
		case R.id.play:
			Log.i(LOG_TAG, "play press");
			// The play button clears mIsPause but leaves mIsUserPaused as it was. Only pause sets
			// that flag.
			mIsPause = false;
			ChangePlayPause();
			UI_Setting(UI_SHOW_PAUSE);
			break;
		case R.id.pause:
			Log.i(LOG_TAG, "pause press");
			mIsPause = true;
			// mIsUserPaused records a pause chosen by the user. The activity reads it through
			// isUserPaused and clears it with consumeUserPaused.
			mIsUserPaused = true;
			ChangePlayPause();
			UI_Setting(UI_SHOW_PLAY);
			break;

		
		}
	        
	}

	/**
	 * Binds each control from mFrgView and routes clicks to onClick. The seek bar also gets
	 * seekbarchangelistener. It ends by showing the pause button, matching the playing state that
	 * onCreateView sets.
	 */
	private void initializeResources(){

		VideoLayout = (FrameLayout) mFrgView.findViewById(R.id.video_surface);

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

		mPlay = (ImageView) mFrgView.findViewById(R.id.play);
		mPlay.setOnClickListener(this);

		mPause = (ImageView) mFrgView.findViewById(R.id.pause);
		mPause.setOnClickListener(this);

        mVideo_back = (ImageView) mFrgView.findViewById(R.id.video_back);
		mVideo_back.setOnClickListener(this);		
		
		mSeekbar = (SeekBar)mFrgView.findViewById(R.id.seekbar);
		mSeekbar.setOnClickListener(this);
		mSeekbar.setOnSeekBarChangeListener( seekbarchangelistener );
		
		mFileDurView = (TextView) mFrgView.findViewById(R.id.FileDurView);
		mCurTimeView = (TextView) mFrgView.findViewById(R.id.CurTimeView);
		mVideoDur=(TextView)mFrgView.findViewById(R.id.video_dur);
		
		mSelectDome = (ImageView) mFrgView.findViewById(R.id.select_dome);
		mSelectInDome = (ImageView) mFrgView.findViewById(R.id.select_indome);
		mSelectRing  = (ImageView) mFrgView.findViewById(R.id.select_ring);
		mSelectSegment  = (ImageView) mFrgView.findViewById(R.id.select_segment);
		mSelectQuad  = (ImageView) mFrgView.findViewById(R.id.select_quad);
		mPanorama  = (ImageView) mFrgView.findViewById(R.id.panorama);
		mPanorama.setOnClickListener(this);
		mSelectPanorama  = (ImageView) mFrgView.findViewById(R.id.select_panorama);

		mViewModeUp         = (ImageView) mFrgView.findViewById(R.id.view_mode_up);
		mViewModeUp.setOnClickListener(this);
		mViewModeDown       = (ImageView) mFrgView.findViewById(R.id.view_mode_down);
		mViewModeDown.setOnClickListener(this);
		mSelectViewModeUp   = (ImageView) mFrgView.findViewById(R.id.select_view_mode_up);
		mSelectViewModeDown = (ImageView) mFrgView.findViewById(R.id.select_view_mode_down);

		mLayout_video_osd= (RelativeLayout) mFrgView.findViewById(R.id.layout_video_osd);
		mLayout_view_mode_up_down = (RelativeLayout) mFrgView.findViewById(R.id.layout_view_mode_up_down);
		mLayout_video_playing_seekbar=(RelativeLayout)mFrgView.findViewById(R.id.layout_video_playing_seekbar);
		mLayout_unfold_mode = (LinearLayout) mFrgView.findViewById(R.id.layout_unfold_mode);
		mLayout_spinner = (RelativeLayout) mFrgView.findViewById(R.id.layout_spinner_pb_video);

		//Spinner UI
		mLoadingUI = (RelativeLayout) mFrgView.findViewById(R.id.progressLayout_pb_video);
		mprogressBar1 = (ProgressBar) mFrgView.findViewById(R.id.progressBar1_pb_video);

		UI_Setting(UI_SHOW_PAUSE);
	}

	/**
	 * Resets the angles and scale to the defaults for mExpMode and pushes them to the active view,
	 * with the EIS margins applied first. Zoom flags are cleared, so a mode change always starts
	 * unzoomed. In indome and quad the down view negates mAngleY, for example 55 becomes -55.
	 */
	private void setViewPosition()
	{
		mFullZoom = false;
		mIsZoom   = false;
		if (mExpMode == 0 || mExpMode == 1) {        // original, segment
			mAngleX = 0;
			mAngleY = 0;
			mScaleFactor = 1.00f;
		} else if (mExpMode == 2) {                  // ring
			mAngleX = 0.0f;
			mAngleY = 10.f;
			mScaleFactor = 0.34f;
		} else if (mExpMode == 3) {                  // dome
			mAngleX = 3.14f / 2f;
			mAngleY = 0.0f;
            if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                mScaleFactor = 45.f;
            } else {
                mScaleFactor = 25.f;
            }
		} else if (mExpMode == 6) {                  // panorama
			mAngleX = 0.0f;
			mAngleY = 0.0f;
			mScaleFactor = 1.0f;
		} else if (mExpMode == 9) {                  // indome
			mAngleX = 3.14f;
			mAngleY = 55.f;
			mScaleFactor = 100.f;
			if(!mIsViewModeUp)
				mAngleY = -1*mAngleY;

		} else if ( mExpMode == 10) {                // quad
			mAngleX = 0.0f;
			mAngleY =  60.f;
			mScaleFactor = 80.f;
			if(!mIsViewModeUp)
				mAngleY = -1*mAngleY;

		}
		// Seeds mPreviousX/Y with the new angles.
		mPreviousX   = mAngleX;
		mPreviousY   = mAngleY;
		if(mIsDV138CameraPB) {
			if(mMJView != null) {
				setEIS();
				mMJView.setViewPosition(mAngleX,mAngleY);
				mMJView.setScale(mScaleFactor);
			}
		} else {
			if(mExpView != null) {

				setEIS();
				mExpView.setViewPosition(mAngleX,mAngleY);
				mExpView.setScale(mScaleFactor);
			}

		}
		Log.d(LOG_TAG, "AngleX:" + mAngleX + " AngleY:" + mAngleY + " mScaleFactor:"+mScaleFactor);
	}

	/**
	 * Values are passed in tenths, for example a depression of 35 and a margin of 12 become 3.5f
	 * and 1.2f. If either value is unset (-1) or zero, nothing is sent.
	 */
	private void setEIS() {
		if( (mEIS_Depression > 0) && (mEIS_Margin > 0) ) {
			Log.i(LOG_TAG, "TO setEisMargin() depression:"+mEIS_Depression+" margin:"+mEIS_Margin);
			if (mIsDV138CameraPB) {
				if (mMJView != null) {
					mMJView.setEisMargin((float) mEIS_Depression / 10f, (float) mEIS_Margin / 10f);
				}
			} else {
				if (mExpView != null) {
					mExpView.setEisMargin((float) mEIS_Depression / 10f, (float) mEIS_Margin / 10f);
				}
			}
		}
	}
	
	/**
	 * Sends mExpMode, not the flag argument, so callers must update mExpMode first, as
	 * ChangeUnfoldMode does.
	 */
	private void setExpMode(int flag)
	{
		if(mIsDV138CameraPB) {
			if(mMJView!=null) {
				mMJView.setmode(mExpMode);
			}
		} else {
			if (mExpView != null) {
				mExpView.setmode(mExpMode);
			}
		}

	}

	/**
	 * Every mode button is shown and every selection marker hidden first. The current mode then
	 * swaps its button for its marker. Original mode hides all buttons, and an unknown mode leaves
	 * all buttons shown with no marker.
	 */
	private void  setUnfold_ModeIcons(int mode){
		mDome.setVisibility(View.VISIBLE);
		mInDome.setVisibility(View.VISIBLE);
		mRing.setVisibility(View.VISIBLE);
		mSegment.setVisibility(View.VISIBLE);
		mPanorama.setVisibility(View.VISIBLE);
		mQuad.setVisibility(View.VISIBLE);

		mSelectDome.setVisibility(View.INVISIBLE);
		mSelectInDome.setVisibility(View.INVISIBLE);
		mSelectRing.setVisibility(View.INVISIBLE);
		mSelectSegment.setVisibility(View.INVISIBLE);
		mSelectPanorama.setVisibility(View.INVISIBLE);
		mSelectQuad.setVisibility(View.INVISIBLE);

		switch(mode) {
			case 0:     // original
				mDome.setVisibility(View.INVISIBLE);
				mInDome.setVisibility(View.INVISIBLE);
				mRing.setVisibility(View.INVISIBLE);
				mSegment.setVisibility(View.INVISIBLE);
				mPanorama.setVisibility(View.INVISIBLE);
				mQuad.setVisibility(View.INVISIBLE);
				break;
			case 1:     // segment
				mSegment.setVisibility(View.INVISIBLE);
				mSelectSegment.setVisibility(View.VISIBLE);
				break;
			case 2:     // ring
				mRing.setVisibility(View.INVISIBLE);
				mSelectRing.setVisibility(View.VISIBLE);
				break;
			case 3:     // dome
				mDome.setVisibility(View.INVISIBLE);
				mSelectDome.setVisibility(View.VISIBLE);
				break;
			case 6:     // panorama
				mPanorama.setVisibility(View.INVISIBLE);
				mSelectPanorama.setVisibility(View.VISIBLE);
				break;
			case 9:     // indome
				mInDome.setVisibility(View.INVISIBLE);
				mSelectInDome.setVisibility(View.VISIBLE);
				break;
			case 10:    // quad
				mQuad.setVisibility(View.INVISIBLE);
				mSelectQuad.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	
	}
	
	/**
	 * 1 marks up as selected and offers the down button. 2 does the reverse. Any other value hides
	 * all four icons.
	 */
	private void setView_ModeIcons(int mode){
		mViewModeUp.setVisibility(View.INVISIBLE);
		mViewModeDown.setVisibility(View.INVISIBLE);
		mSelectViewModeUp.setVisibility(View.INVISIBLE);
		mSelectViewModeDown.setVisibility(View.INVISIBLE);
		
		switch(mode){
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
	 * Changes one control's visibility per call. UI_HIDE_PLAY gives the same result as
	 * UI_SHOW_PAUSE. UI_HIDE_ALL, UI_HIDE_PAUSE, UI_HIDE_PLAY_SYMBOL and any unlisted code, such
	 * as UI_SHOW_REQUIRE, change nothing.
	 */
	private void UI_Setting(int state) {
		switch(state) {
		case UI_SHOW_PLAY:
			mPause.setVisibility(View.INVISIBLE);
			mPlay.setVisibility(View.VISIBLE);
			break;
		case UI_SHOW_PAUSE:
			mPause.setVisibility(View.VISIBLE);
			mPlay.setVisibility(View.INVISIBLE);
			break;
		case UI_HIDE_PLAY:
			mPause.setVisibility(View.VISIBLE);
			mPlay.setVisibility(View.INVISIBLE);
			break;
		case UI_SHOW_SEEKBAR:
			mLayout_video_playing_seekbar.setVisibility(View.VISIBLE);
			break;
		case UI_HIDE_SEEKBAR:
			mLayout_video_playing_seekbar.setVisibility(View.INVISIBLE);
			break;
		case UI_SHOW_BACK:
			mVideo_back.setVisibility(View.VISIBLE);
			break;
		case UI_HIDE_BACK:
			mVideo_back.setVisibility(View.INVISIBLE);
			break;
		case UI_HIDE_VIEW_MODE:
			mLayout_view_mode_up_down.setVisibility(View.INVISIBLE);
			break;
		case UI_SHOW_VIEW_MODE:
			mLayout_view_mode_up_down.setVisibility(View.VISIBLE);
			break;
		case  UI_SHOW_CAPTURE:
			mCapture.setVisibility(View.VISIBLE);
			break;
		case UI_HIDE_CAPTURE:
			mCapture.setVisibility(View.INVISIBLE);
			break;
		case UI_SHOW_UNFOLD_MODE:
			mLayout_unfold_mode.setVisibility(View.VISIBLE);
			break;
		case UI_HIDE_UNFOLD_MODE:
			mLayout_unfold_mode.setVisibility(View.INVISIBLE);
			break;
		case UI_HIDE_ALL:

		case UI_HIDE_PAUSE:
		case UI_HIDE_PLAY_SYMBOL:
			break;

		default:
			break;
		}
		
	}
	
	
	
	private void InitUI()
	{
		
		
		if( !mIsSP360Series ) {
			UI_Setting(UI_HIDE_VIEW_MODE);
			UI_Setting(UI_HIDE_UNFOLD_MODE);
		} else {
			UI_Setting(UI_SHOW_VIEW_MODE);
			UI_Setting(UI_SHOW_UNFOLD_MODE);

			if( mIsViewModeUp )
				setView_ModeIcons(1);
			else
				setView_ModeIcons(2);
		}
	}
	
	/**
	 * Sets only the fields, without touching a view: the default scale and angles for the given
	 * mode, with zoom flags cleared. The values match setViewPosition. A mode not listed keeps the
	 * previous scale and angles.
	 */
	private void setScaleFactor(int flag)
	{


		mFullZoom = false;
		mIsZoom   = false;
		if(flag == 0 || flag == 1)           // original, segment
		{
			mScaleFactor = 1.0f;
			mAngleX = 0;
			mAngleY = 0;
		}
		else
		if(flag == 2 )                       // ring
		{
			mScaleFactor = 0.34f;
			mAngleX = 0.0f;
			mAngleY = 10.f;
		}
		else
		if(flag == 3)                        // dome
		{
           if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
               mScaleFactor = 45.f;
           } else {
               mScaleFactor = 25.f;
           }
			mAngleX = 3.14f / 2f;
			mAngleY = 0.0f;
		}

		else
		if(flag == 9 )                       // indome
		{
			mAngleX = 3.14f;
			mAngleY = 55.f;
			mScaleFactor = 100.f;
			if(!mIsViewModeUp)
				mAngleY = -1*mAngleY;
		}
		else
		if(flag == 6)                        // panorama
		{
			mScaleFactor = 1.0f;
			mAngleX = 0;
			mAngleY = 0;

		}
		else
		if(flag == 10)                       // quad
		{
			mScaleFactor = 80.f;
			mAngleX = 0;
			mAngleY=  60.f;
			if(!mIsViewModeUp)
				mAngleY = -1*mAngleY;

		}


	}
		
		
	private void GetFileTableList()
	{
		if( mIsCameraSelected ) { //camera
			mFTableList = mCallBack.IAof_GetDBDataList(106,mMac);
			if( mFTableList == null ){
				mTotalImage = 0;
			}
			else{
				mTotalImage = mCallBack.IAof_GetTotalCameraFileCount();
			}
				
		} else { //phone
			mFTableList = mCallBack.IAof_GetDBDataList(104,mMac);
			if( mFTableList == null ){
				mTotalImage = 0;
			}
			else{
			mTotalImage = mCallBack.IAof_GetDBDataCount(104,mMac);
			}
				
		}		
	}
	
	/**
	 * For any mode but original, asks the active view to mirror the current position for the new
	 * up/down state. The returned point is adopted except in dome mode, where the angles stay as
	 * they were. The up/down icons are then updated.
	 */
	private void ProcessViewMode()
	{
		if(mIsDV138CameraPB) {
			if(mMJView!=null) {
				if (mExpMode!=0) {
					PointF pointF = mMJView.setRoundInversedX(!mIsViewModeUp, mAngleX, mAngleY, mExpMode);
					if(mExpMode != 3)
					{
						mAngleX = pointF.x;
						mAngleY = pointF.y;
					}
				}
			}
		} else {
			if (mExpView != null) {
                if (mExpMode != 0) {
                    PointF pointF = mExpView.setRoundInversedX(!mIsViewModeUp, mAngleX, mAngleY, mExpMode);
                    if (mExpMode != 3) {
                        mAngleX = pointF.x;
                        mAngleY = pointF.y;
                    }
                }
            }
		}
		
		if( mIsViewModeUp )
			setView_ModeIcons(1);
		else
			setView_ModeIcons(2);
	}
	
	private void CheckImageCount()
	{
		if(mIsCameraSelected){			
			mTotalImage = mCallBack.IAof_GetDBDataCount(104,mMac);
		}
		else{
			mTotalImage = mCallBack.IAof_GetDBDataCount(105,null);
		}
		
	}
	
	/**
	 * Order matters. The mode is stored, icons updated and the g-sensor enabled or stopped. The
	 * view is then given the new mode before that mode's default position and scale are pushed,
	 * and finally the activity records the mode.
	 */
	private void  ChangeUnfoldMode(int expMode){

		mExpMode = expMode;
		Log.i(LOG_TAG, "ChangeUnfoldMode() mExpMode:"+mExpMode);
		setUnfold_ModeIcons(mExpMode);

		EnableGSensorFunction(expMode);

		setExpMode(mExpMode);
		setScaleFactor(mExpMode);
		setViewPosition();

		mCallBack.IAof_SetUnfoldMode(mExpMode);
	
	}

	private void  ChangeViewMode(boolean viewMode){

		// mIsViewModeUp must already hold the new state, because ProcessViewMode reads it. Both
		// onClick cases set it before calling.
		ProcessViewMode();
		mCallBack.IAof_SetViewMode(viewMode);
	
	}

	private String mURL_PreFix;
	private String mURL_PostFix;
	private String getURL(String path) {
		return mURL_PreFix+path+mURL_PostFix;
	}



	/**
	 * Progress 0 is sent as 1. On the first call after a restart, the player seeks to the saved
	 * position and the restart flag is cleared. Every call then stores the player's current
	 * position in the activity. With MjpegPlayView, mExpView is null and only the bar is updated.
	 */
	@Override
	public void setprogress(int progress) {
        if( progress == 0 ) progress = 1;
		mSeekbar.setProgress( progress );
		showSeekBar();
		if( mExpView != null ) {
			if( mAppRestart ) {
				mCurrentVideoDurationPos = mCallBack.IAof_GetCurrentVideoDuration();
				Log.i(LOG_TAG, "setprogress() set mCurrentVideoDurationPos:"+mCurrentVideoDurationPos);
				mExpView.SetVideoSeekTo(mCurrentVideoDurationPos);
				mAppRestart = false;
				mCallBack.IAof_SetAppRestartFlag(false);
			}
			mCurrentVideoDurationPos = mExpView.GetCurrentPlayerDuration();
			mCallBack.IAof_SetCurrentVideoDuration(mCurrentVideoDurationPos);
			Log.i(LOG_TAG, "setprogress() mCurrentVideoDurationPos:"+mCurrentVideoDurationPos);
		}

	}

	@Override
	public void setTotalduration(String duration) {
		// Looked up by id on each call rather than through the mFileDurView field. The null check
		// skips updates after the view is released.
		if(mFrgView == null) return;
		TextView textView = (TextView) mFrgView.findViewById(R.id.FileDurView);
 		textView.setText(duration);
 	}

 	@Override
	public void setCurrentduration(String current) {
		if(mFrgView == null) return;
		TextView textView = (TextView) mFrgView.findViewById(R.id.CurTimeView);
 		textView.setText(current);
 	}
	
		
	@Override
	public void sendstop() {

		// Guarded because mCallBack becomes null in onDestroy.
		Log.d(LOG_TAG, "sendstop: 執行");
			if(mCallBack!=null) {
				mCallBack.IAof_SwitchFragment(4L);
			}


	}
	
	private void stopStreamConn() {
		// MjpegPlayView playback is stopped by server path first and then at the view. Exceptions
		// are only printed, so teardown continues. ExpansionView is paused before being stopped.
		if( mIsDV138CameraPB ) {
			if( mMJView != null ) {
				try {
					DV138Player.Stop(mFTable.raw_server_path);
					mMJView.stopPlayback();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (mExpView != null) {
				mExpView.pause();
				mExpView.stop();
			}
		}
	}

	

	@Override
	public void hideProgressDialog() {
		HideSpinner();
	}

	@Override
	public void showProgressDialog() {
		ShowSpinner();
		
	}

	/**
	 * Drops the view reference so later zoom, play and seek calls skip their work. ExpansionView
	 * is also paused, stopped and has its runnable removed. The MjpegPlayView branch only detaches
	 * it from the layout.
	 */
	public void ReleaseFragment() {

		if(mIsDV138CameraPB) {
			if(mMJView != null) {
				VideoLayout.removeAllViews();
				mMJView = null;
			}
		} else {
			if (mExpView != null) {
				mExpView.pause();
				mExpView.stop();
				mExpView.removeRunnable();
				VideoLayout.removeAllViews();
				mExpView = null;
			}
		}

		deleteInstance();
	}
	
	/**
	 * Applies mIsPause to the active player and switches the seek-bar thumb to match. The
	 * activity's background keep-alive notification runs only while playing. With MjpegPlayView,
	 * play and pause are addressed by mFilePath.
	 */
	private void ChangePlayPause()
	{
		Log.d(LOG_TAG, "ChangePlayPause() mIsPause:"+mIsPause+" mIsDV138CameraPB:"+mIsDV138CameraPB);
		if(mIsDV138CameraPB) {
			if(mMJView != null) {
				if (mIsPause) {
					DV138Player.Pause(mFilePath);
					Drawable thumb_image = getResources().getDrawable(R.drawable.commonapp_pb_bar_play_point);
					mSeekbar.setThumb(thumb_image);
				} else {
					DV138Player.Play(mFilePath);
					Drawable thumb_image = getResources().getDrawable(R.drawable.commonapp_pb_bar_play_no_point);
					mSeekbar.setThumb(thumb_image);
				}
			}

		} else {
			if (mExpView != null) {
				if (mIsPause) {
					mExpView.pause();
					Drawable thumb_image = getResources().getDrawable(R.drawable.commonapp_pb_bar_play_point);
					mSeekbar.setThumb(thumb_image);
				} else {
					mExpView.play();
					Drawable thumb_image = getResources().getDrawable(R.drawable.commonapp_pb_bar_play_no_point);
					mSeekbar.setThumb(thumb_image);
				}
			}
		}
		mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(!mIsPause);
	}

	/**
	 * Unlike ChangePlayPause, this leaves mIsPause untouched, so the user's choice survives
	 * lifecycle pauses. It always turns the keep-alive notification off.
	 */
	private void DoPause() {
		Log.d(LOG_TAG, "DoPause()");
		if(mIsDV138CameraPB) {
			if(mMJView != null) {
				DV138Player.Pause(mFilePath);
				Drawable thumb_image = getResources().getDrawable(R.drawable.commonapp_pb_bar_play_point);
				mSeekbar.setThumb(thumb_image);
			}

		} else {
			if (mExpView != null) {
				mExpView.pause();
				Drawable thumb_image = getResources().getDrawable(R.drawable.commonapp_pb_bar_play_point);
				mSeekbar.setThumb(thumb_image);
			}
		}
		mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(false);

	}


	/**
	 * Reports whether the current scale is at or past the mode's zoom-in limit, in which case
	 * onScale stops pushing the scale. For example, ring at 1.4 counts, since 1.4 is not below
	 * 1.36. Dome at 10, which is at most 11.25, also counts. An unlisted mode returns false.
	 */
	private boolean checkFullZoom(){
		boolean isFullZoom= false;
		

		if( mExpMode == 0 || mExpMode == 6 ) {             // original, panorama
			if( !(mScaleFactor < 4.0) ){
					isFullZoom = true;
			}
			
		} else if( mExpMode == 1 ) {                       // segment
			if( !(mScaleFactor < 4.0) ){

					isFullZoom = true;				
			}
			
		} else if( mExpMode == 2 ) {                       // ring
			if( !(mScaleFactor < 1.36f) ){

					isFullZoom = true;

			}
			 
		} else if( mExpMode == 3 ) {                       // dome
			if( !(mScaleFactor > 11.25) ){

					isFullZoom = true;
			
			}

		} else if( mExpMode == 9 ) {                       // indome
			if( !(mScaleFactor > 25.0) )
				isFullZoom = true;
		} else if( mExpMode == 10 ) {                      // quad
			if( !(mScaleFactor > 20.0) ){
				isFullZoom = true;
			}
		}
		
		return isFullZoom;
		
	}
	
	/**
	 * Jumps to a fixed zoomed scale per mode and marks mFullZoom so the next double tap calls
	 * zoomOut. For indome, the 50 is raised to the 58 floor, giving 58.
	 */
	private void fullZoomImage() {
		if( mExpMode == 0 ) {
			mScaleFactor = 2.0f;
		} else if( mExpMode == 1 ) {
			mScaleFactor = 2.0f;
		} else if( mExpMode == 2 ) {
			mScaleFactor = 0.68f;
		} else if( mExpMode == 3 ) {
			mScaleFactor = 22.5f;
		} else if( mExpMode == 6 ) {
			mScaleFactor = 2.0f;
		} else if( mExpMode == 9  ) {
			mScaleFactor = 50.f;
			if ( 50.f > 100.0f ) mScaleFactor = 100.f;
			if( mScaleFactor < 58.f) mScaleFactor = 58.f;
		} else if( mExpMode == 10) {
			mScaleFactor = 40.f;
		}

		if(mIsDV138CameraPB) {
			if(mMJView != null) {
				mMJView.setScale(mScaleFactor);
				mFullZoom = true;
			}
		} else {
			if( mExpView != null ) {
				mExpView.setScale( mScaleFactor );
				mFullZoom = true;
			}
		}
		Log.i(LOG_TAG, "fullZoomImage mScaleFactor:" + mScaleFactor);
	}
	
	/**
	 * Restores each mode's default scale. Original, panorama and quad also reset and push the
	 * angles. It dereferences the active view without a null check; it is reached only through a
	 * double tap fed by FingerTouch, which returns early when that view is null.
	 */
	private void zoomOut()
	{
		if( mExpMode == 0 || mExpMode == 6 ) {
			mScaleFactor = 1.0f;
			mAngleX = 0;
			mAngleY = 0;
			if(mIsDV138CameraPB) {
				mMJView.setViewPosition(mAngleX,mAngleY);
			} else {
				mExpView.setViewPosition(mAngleX,mAngleY);
			}
		} else if( mExpMode == 1 ) {
			mScaleFactor = 1.0f;
		} else if( mExpMode == 2 ) {
			mScaleFactor = 0.34f;
		} else if( mExpMode == 3 ) {
           if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
               mScaleFactor = 45.f;
           } else {
               mScaleFactor = 25.f;
           }
		} else if( mExpMode == 9 ) {

			mScaleFactor = 100.f;
			if ( mScaleFactor > 100.0f ) mScaleFactor = 100.f;
			if( mScaleFactor < 58.f) mScaleFactor = 58.f;

		} else if( mExpMode == 10 ) {
			mScaleFactor = 80.f;
			mAngleX = 0;
			mAngleY = 60.f;
			if(mIsDV138CameraPB) {
				mMJView.setViewPosition(mAngleX,mAngleY);
			} else {
				mExpView.setViewPosition(mAngleX,mAngleY);
			}
		}
		if(mIsDV138CameraPB) {
			mMJView.setScale(mScaleFactor);
		} else {
			mExpView.setScale(mScaleFactor);
		}
		mFullZoom = false;
		mbZooming = false;
        mIsZoom = false;
		Log.i(LOG_TAG, "zoomOut mScaleFactor:" + mScaleFactor);
	}
	
	/**
	 * Each seek-bar event restarts the OSD idle countdown, except programmatic progress changes.
	 * Start-of-drag is forwarded only to MjpegPlayView. Both views receive drag end and progress
	 * changes, MjpegPlayView with mFilePath added.
	 */
	SeekBar.OnSeekBarChangeListener  seekbarchangelistener = new SeekBar.OnSeekBarChangeListener()
	{
		 public void onStopTrackingTouch(SeekBar seekbar)
		 {
			 if(mIsDV138CameraPB) {
				 if(mMJView != null) {
					 mMJView.stoptrackingtouch(seekbar,mFilePath);
				 }
			 } else {
				 if( mExpView != null ) mExpView.stoptrackingtouch(seekbar);
			 }
			 if(mIsLog)Log.w(LOG_TAG, "... onStopTrackingTouch ");
			 onUserInteraction();
		 }
		 public void onStartTrackingTouch(SeekBar seekbar)
		 {
			 if(mIsDV138CameraPB) {
				 if(mMJView != null) {
					 mMJView.starttrackingtouch(seekbar,mFilePath);
				 }
			 }
			 if(mIsLog)Log.w(LOG_TAG, "... onStartTrackingTouch ");
			 onUserInteraction();
		 }
	     public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) 
	     {
	    	 if( fromUser ) {
	    		 if(mIsLog)Log.w(LOG_TAG, "... onProgressChanged ");
	    		 onUserInteraction();
	    	 }
	    	 // Returns before forwarding if the active view was released, so late callbacks after
	    	 // teardown do nothing.
	    	 if(mIsDV138CameraPB) {
				 if(mMJView == null) return;
			 } else {
				 if( mExpView == null ) return;
			 }
	    	 if(mIsDV138CameraPB) {
				 mMJView.progresschanged(seekbar,progress,fromUser,mFilePath);
			 } else {
				 mExpView.progresschanged(seekbar, progress, fromUser);
			 }
	     }
	 };

	//For Dome GSensor Control
	SensorManager mAccSensor = null;
	Display mDisplay;
	/**
	 * Per-tick offsets handed to UpdateInDomeView for speed bands 1, 2 and 3. The sign is set by
	 * tilt direction.
	 */
	final float INDOME_AUTOMOVE_SPEED_1_Dx = 10.6234f;
	final float INDOME_AUTOMOVE_SPEED_2_Dx = 20.6234f;
	final float INDOME_AUTOMOVE_SPEED_3_Dx = 30.6234f;
	/**
	 * Indome and quad drag gains: a 10 px horizontal move turns mAngleX by 1, and a 10 px vertical
	 * move turns mAngleY by 2.
	 */
	final float INDOME_TOUCH_SCALE_FACTOR_X = 0.1f;
	final float INDOME_TOUCH_SCALE_FACTOR_Y = 0.2f;
	boolean     mInDomeAutoMove = false;
	/**
	 * -1 forces the next sensor reading to count as a change.
	 */
	int         mCurSpeedType = 0 ; // 0 X  1 :N 2:1X 3:2X/  Dx,Dy
	int         mCurUnfoldMode = -1;
	/**
	 * Milliseconds between auto-move ticks. Every speed band sets 20.
	 */
	long        mDelayTime = 20;
	float       mIndomeOffset = INDOME_AUTOMOVE_SPEED_1_Dx ;

	private float mPreviousX;
	private float mPreviousY;
	private GestureDetector mTapDetector;
	
	private ScaleGestureDetector  mPinchDetector = null;

	/**
	 * Builds the pinch and tap detectors and routes every touch on the given view to FingerTouch.
	 * CreateVideoView calls it with the fragment root, replacing earlier detectors.
	 */
	private void onPinchListener( View view ) {
		
		mPinchDetector = new ScaleGestureDetector( this.getActivity().getApplicationContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {


                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        // While set, FingerTouch skips panning, so a two-finger pinch does not
                        // also drag the view.
                        mIsScaling = true;
                        return super.onScaleBegin(detector);
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        mIsScaling = false;
                        super.onScaleEnd(detector);
                    }

                    public boolean onScale(ScaleGestureDetector detector) {

                        // dome, indome and quad zoom in the opposite direction
                        if( mExpMode == 3 || mExpMode == 9 || mExpMode == 10 )
                        {
                            mScaleFactor /= detector.getScaleFactor();
                        }
                        else
                        {
                            mScaleFactor *= detector.getScaleFactor();
                        }

                        {
                            // Ring skips this block. Quad is capped at 80 with its default angles
                            // restored. Other modes are floored at 1.0 with angles reset to 0.
                            // Indome is then held within 58 to 100.
                            if( mExpMode != 2 ) {
                                if (mExpMode == 10) {
                                    if (mScaleFactor < 80.0f) {
                                        mbZooming = true;
                                    } else {
                                        mScaleFactor = 80.0f;
                                        mAngleX = 0;
                                        mAngleY = 60.f;
                                        mbZooming = false;
                                        mFullZoom = false;
                                    }
                                } else {
                                    if (mScaleFactor > 1.0f) {
                                        mbZooming = true;
                                    } else if( mScaleFactor <= 1.0f ) {           // if is the minimum
                                        mScaleFactor = 1.0f;
                                        mAngleX = 0;
                                        mAngleY = 0;
                                        mbZooming = false;
                                        mFullZoom = false;
                                    }
                                }


                                if (mExpMode == 9) {
                                    if( mScaleFactor > 100.0f ) { // clamp to the maximum
                                        mScaleFactor = 100.0f;
                                    }

                                    if( mScaleFactor < 58.0f ) { // clamp to the minimum
                                        mScaleFactor = 58.0f;
                                    }
                                }
                            }
                        }

                        // In original mode the scale field changes but nothing is sent to the
                        // view. Otherwise the scale is pushed only while checkFullZoom is false,
                        // after flooring ring at 0.34 and capping dome at 45 in portrait or 25 in
                        // landscape.
                        if(  mExpMode != 0 ) {
                            mIsZoom = true;
                            if (mIsDV138CameraPB) {
                                if (!checkFullZoom() && mMJView != null) {
                                        if (mExpMode == 2) {
                                            if (mScaleFactor < 0.34f) {
                                                mScaleFactor = 0.34f;
                                                mIsZoom = false;
                                            }
                                        } else if (mExpMode == 3) {
                                            if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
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
                                        }
                                        // Past the full-zoom limit only a log line is written.
                                        // mScaleFactor keeps the new value, but the view keeps the
                                        // last value it was sent.
                                        mMJView.setScale(mScaleFactor);
                                } else {
                                    Log.d(LOG_TAG, "---full zoom---" + mScaleFactor);
                                }
                            } else {
                                if (!checkFullZoom() && mExpView != null) {
                                        if (mExpMode == 2) {
                                            if (mScaleFactor < 0.34f) {
                                                mScaleFactor = 0.34f;
                                                mIsZoom = false;
                                            }
                                        } else if (mExpMode == 3) {
                                            if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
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
                                        }
                                        mExpView.setScale(mScaleFactor);
                                } else {
                                    Log.d(LOG_TAG, "---full zoom---" + mScaleFactor);
                                }
                            }
                        }
                        return true;
                    }
                });



		

		mTapDetector = new GestureDetector(this.getActivity().getApplicationContext(), new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
                if(mIsDV138CameraPB) {
					if (mMJView == null) {
						return super.onSingleTapConfirmed(e);
					} else {
						Log.i(LOG_TAG, "onSingleTapConfirmed()");
					}
				} else {
					if (mExpView == null) {
						return super.onSingleTapConfirmed(e);
					} else {
						// A confirmed single tap asks ExpansionView to show its controls.
						// MjpegPlayView gets no call.
						mExpView.showCtrl();
						Log.i(LOG_TAG, "onSingleTapConfirmed()");
					}
				}
				return super.onSingleTapConfirmed(e);
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				Log.i(LOG_TAG, "onDoubleTap()");
                // Double tap toggles between fullZoomImage and zoomOut in every mode except
                // original.
                if( mExpMode != 0 ){
                    if (mFullZoom) {
                        if (6 == mExpMode)
                            mbZooming = false;
                        zoomOut();// Zoom out back to default factor
                    } else {
                        fullZoomImage();
                    }
                }
				return super.onDoubleTap(e);
			}

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}
			
		});
		
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return FingerTouch(event);
			}
		});
	}
	
	/**
	 * Runs every touch through the pinch and tap detectors, then pans the active view by the
	 * finger's movement since the previous event. It returns true in every case, so the view
	 * consumes all touches.
	 */
	private boolean FingerTouch(MotionEvent event){
        
		if(event == null)
			return true;
        if(mIsDV138CameraPB) {
			if(mMJView == null) return true;
		} else {
			if( mExpView == null ) return true;
		}

        int act = event.getAction();
		// Moves and lifts restart the OSD idle countdown. A press alone does not.
		if( act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_MOVE ) {
			onUserInteraction();
		}
		// A lift less than 100 px from the press on both axes counts as a tap and brings back a
		// hidden OSD. For example, press at (200,300) and lift at (250,340) gives 50 and 40, so
		// the OSD shows.
		if(act==MotionEvent.ACTION_UP){
			float cur_x = event.getX();
		    float cur_y = event.getY();
		    float dis_x = (pre_x - cur_x);
			if(dis_x<0) dis_x =  cur_x-pre_x;
			float dis_y = pre_y-cur_y;
			if(dis_y<0) dis_y =  cur_y-pre_y;

		    // a short tap brings the hidden OSD back
		    if( dis_x < 100 && dis_y < 100 && mIsHideOSD )
		    	showOSDLayout();
		}
		Log.i(LOG_TAG, "FingerTouch()");
		// Both detectors see every event before the scaling check, so a pinch or double tap is
		// still recognised when panning is skipped.
		mPinchDetector.onTouchEvent(event);
        mTapDetector.onTouchEvent(event);
        
    	if (mIsScaling) {
    		return true;
    	}

    	float x = event.getX();
        float y = event.getY();
    	
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	pre_x = x;
            	pre_y = y;
            	break;
            case MotionEvent.ACTION_MOVE:
	            float dx = x - mPreviousX;
	        	float dy = y - mPreviousY;
                switch(mExpMode) {
                case 0:     // original
                	break;
                case 1:     // segment
                	// Each mode has its own pixel-to-angle gain. A 100 px drag right in dome
                	// changes mAngleX by -0.28125. Panorama moves mAngleY only once zoomed.
                	mAngleX += dx * 0.0005f;
                	mAngleY += dy * 0.001f;
                	break;
                case 2:     // ring
	               	mAngleX += dx * 0.1f;
		            mAngleY += dy * 0.2f;
	                break;
                case 3:     // dome
                	mAngleX += dx * -0.0028125f;
                	mAngleY += -dy * -0.001875f;
                	break;
                case 6:     // panorama
                	if( !mFullZoom && !mbZooming ) {
		                mAngleX += dx * -0.001f;
                	}
                	else {
		                mAngleX += dx * -0.001f;
		                mAngleY += dy * -0.002f;
                	}
                    break;

				case 9:     // indome
				case 10:    // quad
				{
					// A jump of 20 or more on either axis is dropped. With these gains that means
					// a horizontal step of at least 200 px or a vertical step of at least 100 px
					// between events.
					float newAngleX = mAngleX - dx * INDOME_TOUCH_SCALE_FACTOR_X;
					float newAngleY = mAngleY + dy * INDOME_TOUCH_SCALE_FACTOR_Y;
					float diff_x = Math.abs( newAngleX - mAngleX );
					float diff_y = Math.abs( newAngleY - mAngleY );

					// ignore jumps of 20 or more
					if( !(diff_x >= 20.f) && !(diff_y >= 20.f) )
					{
						mAngleX = newAngleX;
						mAngleY = newAngleY;
					}
					break;
				}

                default:
	                break;
                }
                // The view corrects the new position for the mode, and the corrected point
                // replaces the angles except in dome mode, where the raw angles are kept.
                if(mIsDV138CameraPB) {
					PointF pointF = mMJView.adujstExpModePos(mAngleX, mAngleY, mExpMode);
					if (mExpMode != 3) {
						mAngleX = pointF.x;
						mAngleY = pointF.y;
					}
				} else {
					PointF pointF = mExpView.adujstExpModePos(mAngleX, mAngleY, mExpMode);
					if (mExpMode != 3) {
						mAngleX = pointF.x;
						mAngleY = pointF.y;
					}
				}
                
            	break;
            default:
            	break;
        }

    	// Updated only for events that reach this point. A pinch in progress returns earlier and
    	// leaves the last values.
    	mPreviousX = x;
    	mPreviousY = y;
        return true;
    }
	

	private Timer mTimer=null;
	/**
	 * Milliseconds without interaction before the mode controls hide, checked once per mInterval.
	 */
	private final long mTimerLimit = 4000;
	private final long mInterval   = 1000;  // one second
	/**
	 * System.nanoTime of the last interaction. -1 means the timer has not started, and SecTask
	 * ignores it.
	 */
	private long mlastInteractionForAct= -1;
	
	/**
	 * Runs on the Timer thread, so the hide is posted to the main-looper handler instead of
	 * touching views directly. Nanoseconds are divided by 1000000 to compare in milliseconds. With
	 * ticks every second, the controls hide between four and five seconds after the last
	 * interaction.
	 */
	private class SecTask extends TimerTask {
		private long now = -1;

		@Override
		public void run() {
			now = System.nanoTime(); 
			// After hiding, mIsHideOSD stops further posts until showOSDLayout clears it.
			if( (!mIsHideOSD) && (mlastInteractionForAct != -1) ) {
				if( ((now-mlastInteractionForAct)/1000000) > mTimerLimit ) {
					mMsgHandler.postDelayed( mHideOSDCallback, 0);
				} 
			}
		}
	}	
	
	
	private void createTimer(){
		// Only one timer exists at a time, so repeated calls from onResume and bufferReady2ShowOSD
		// do not stack timers. The countdown starts from creation.
		if( mTimer == null) {

			mTimer = new Timer();
			mTimer.scheduleAtFixedRate( new SecTask(), mInterval, mInterval );
			mlastInteractionForAct = System.nanoTime();
		}
	}
	
	private void removeTimer(){
		
		if( mTimer != null ) {
			mTimer.cancel();
			mTimer = null;
		}
		// Also drops a hide that the timer posted but that has not run yet.
		mMsgHandler.removeCallbacks( mHideOSDCallback );
	}
	
	private Runnable  mHideOSDCallback = new Runnable() {
		
		@Override
		public void run() {
			Log.i(LOG_TAG, "time out,call hideOSDLayout()");
			hideOSDLayout();
		}
	};
	
	/**
	 * Hides only the unfold-mode and view-mode rows. Play/pause, back and the seek bar stay
	 * visible, and clicks become restricted as described in onClick.
	 */
	private void hideOSDLayout(){

		mIsOSDClickable = false;
	
		UI_Setting(UI_HIDE_UNFOLD_MODE);
        UI_Setting(UI_HIDE_VIEW_MODE);
        mIsHideOSD = true;

	}
	
	private void showOSDLayout(){
		Log.d(LOG_TAG, "Show OSD Layout");
		mIsOSDClickable = true;
		
		ShowOSDIcon();
		
        mIsHideOSD = false;


	}

	/**
	 * Restarts the OSD idle countdown read by SecTask.
	 */
	public void onUserInteraction(){
		mlastInteractionForAct = System.nanoTime();
	}
	public void deleteInstance() {
		mFrgView = null;
	}

	private void ShowSpinner() {
		Log.i(LOG_TAG, "ShowSpinner()");
		mLayout_spinner.setVisibility(View.VISIBLE);

		// 0x00000000 is fully transparent, so the spinner never darkens the video behind it.
		mLoadingUI.setBackgroundColor(0x00000000);

		mprogressBar1.setVisibility(View.VISIBLE);
		mLoadingUI.setVisibility(View.VISIBLE);

	}

	private void HideSpinner()	{

		Log.i(LOG_TAG, "HideSpinner()");
		mLayout_spinner.setVisibility(View.INVISIBLE);

		mLoadingUI.setBackgroundColor(0x00000000);

		mprogressBar1.setVisibility(View.INVISIBLE);
		mLoadingUI.setVisibility(View.INVISIBLE);

	}





	/**
	 * The second step overrides the first for the view-mode row: with no mode set yet (mExpMode of
	 * 0 or less) it is hidden, otherwise it is shown even on non-SP360 models.
	 */
	private void ShowOSDIcon(){


		if( !mIsSP360Series ) {
			UI_Setting(UI_HIDE_VIEW_MODE);
			UI_Setting(UI_HIDE_UNFOLD_MODE);
		} else {
			UI_Setting(UI_SHOW_VIEW_MODE);
			UI_Setting(UI_SHOW_UNFOLD_MODE);
		}

        if( mExpMode <= 0 ) {			// no unfold mode set yet
			UI_Setting(UI_HIDE_VIEW_MODE);
		} else {
			UI_Setting(UI_SHOW_VIEW_MODE);


			if( mIsViewModeUp )
				setView_ModeIcons(1);
			else
				setView_ModeIcons(2);
		}

	}

	/**
	 * Builds the player view for the path, then applies the stored modes. With a null path no view
	 * is built, but the mode and OSD steps still run, and their view calls skip null views.
	 */
	private void CreateVideoView( String path, boolean isReStart) {

        // On a first build no view exists yet, so this call only has an effect when a view is left
        // from before. The call at the end applies the margins to the new view.
        setEIS();
		mExpMode = mCallBack.IAof_GetUnfoldMode();
		if(path != null) {
			if(mIsDV138CameraPB) {
				String url_prefix = mCallBack.IAof_onHttpGetURLPreFix();
				mMJView = new MjpegPlayView(this.getActivity().getApplicationContext(), url_prefix, this, mAspectRatio, isReStart);
				// DV138Player refers to the same MjpegPlayView object, used for Play, Pause and
				// Stop by path.
				DV138Player = mMJView;
				VideoLayout.removeAllViews();
				VideoLayout.addView(mMJView);
				try {
					// Blocks the calling thread for 300 ms after the view is attached, before
					// mFilePath is set.
					Thread.sleep(300);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mFilePath = path;
				Log.d(LOG_TAG, "CreateVideoView() mFilePath=" + mFilePath);

			} else {
				mExpView = new ExpansionView(this.getActivity().getApplicationContext(), path, mExpMode, this, mAspectRatio);
				// Default position and scale reach ExpansionView before it is added to the layout.
				setViewPosition();
				VideoLayout.removeAllViews();
				VideoLayout.addView(mExpView);
				mExpView.setAspectRatio(mAspectRatio);
			}
			// add touch pinch handler
			onPinchListener(mFrgView);
		}

		// Pushes the stored unfold mode, defaults and view mode to whichever view was built, then
		// shows the controls. The keep-alive notification is switched on because playback is
		// starting.
		ChangeUnfoldMode(mExpMode);
		ChangeViewMode(mIsViewModeUp);
		showOSDLayout();
        setEIS();
		mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(true);
	}



	@Override
	public void bufferReady2ShowOSD() {
		// Only the first buffer-ready call after onResume does the work. Phone playback has
		// already set mIsSpinnerHide in onResume.
		if(mIsSpinnerHide == false) {

			Log.i(LOG_TAG, "bufferReady2ShowOSD() hide spinner");
			HideSpinner();
			createTimer();
			ShowOSDIcon();
			UI_Setting(UI_SHOW_REQUIRE);
			mIsSpinnerHide = true;
		}
	}

	@Override
	public long getTotalduration() {

		long duration = 0;

		// The DV138 branch returns video_time as is, the same value onResume divides by 1000 to
		// get seconds. Other players get video_time multiplied by 1000. A missing file entry gives
		// 0.
		if(mIsDV138) {
			if(mFTable == null) {
				return 0;
			} else {
				duration = mFTable.video_time;
			}
		} else {
			if (mFTable == null) {
				return 0;
			} else {
				duration = mFTable.video_time * 1000;
			}
		}
		return duration;
	}

	/**
	 * Turns the accelerometer on only for indome mode with the activity's g-sensor setting on.
	 * mCurSpeedType is reset so the first reading starts auto-move. Any other case stops the
	 * auto-move loop and unregisters.
	 */
	private void EnableGSensorFunction(int unfoldmode){
		
		boolean isGSensorOn = mCallBack.IAof_GetGensorOn();
		// indome mode
		if( unfoldmode == 9 && (mAccSensor != null) && isGSensorOn ){

			List<Sensor> mSensorList = mAccSensor.getSensorList(Sensor.TYPE_ACCELEROMETER);
			if( mSensorList.size() > 0 ) {
				mAccSensor.registerListener(this,mSensorList.get(0), SensorManager.SENSOR_DELAY_UI);
				mCurSpeedType = -1;   //force to start move  dome
			}
		}
		else	 {
			mMsgHandler.removeCallbacks(mAutoMoveInDomeMode_X);
			if( mAccSensor != null)
				mAccSensor.unregisterListener(this);

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if( mExpMode != 9 )
			return;

		if( !mCallBack.IAof_GetGensorOn() )  //set off
			return;

		float value = 0 ;
		int realSD = 1 ;
		float G_Value =0;
		int new_mCurSpeedType = 0 ;
		boolean hasChanged = false;
		int rotation = mDisplay.getRotation();
		
		// The axis follows screen rotation: values[0] at 0 and 180 degrees, values[1] at 90 and
		// 270. realSD flips for 90 and 180, so the same physical tilt keeps the same direction.
		switch( rotation ) {
			case Surface.ROTATION_0:
				value = event.values[0];
				realSD = (value>=0)?1:0;
				G_Value = Math.abs( event.values[0] );
			break; 
			case Surface.ROTATION_90: 
				value = event.values[1];
				realSD = (value>=0)?0:1;
				G_Value = Math.abs( event.values[1] );
			break; 
			case Surface.ROTATION_180:
				value = event.values[0];
				realSD = (value>=0)?0:1;
				G_Value = Math.abs( event.values[0] );
			break; 
			case Surface.ROTATION_270:
				value = event.values[1];
				realSD = (value>=0)?1:0;
				G_Value = Math.abs( event.values[1] );
			break;			
		}
		
        // Tilt magnitude picks a band: below 2 stops, 2 up to 3.5 is speed 1, 3.5 up to 5 is speed
        // 2, and 5 or more is speed 3. Only a band change restarts the loop. For example, at
        // rotation 0 with values[0] = -4, realSD is 0, the band is 2 and the offset is -20.6234,
        // applied every 20 ms.
        if( (G_Value<2) && (mCurSpeedType!= 0) ) {
        	new_mCurSpeedType = 0; 
        	hasChanged = true;
        }
        else
        if( ((G_Value>=2) && ( G_Value<3.5) ) && (mCurSpeedType!= 1) ){
        	new_mCurSpeedType = 1; 
        	hasChanged = true;
        }	
        else    
        if( ((G_Value>=3.5) && ( G_Value<5) ) && (mCurSpeedType!= 2) ) {
        	new_mCurSpeedType = 2;			
        	hasChanged = true;
        }
        else    
        if( (G_Value>=5) && (mCurSpeedType!= 3) ) {
        	new_mCurSpeedType = 3;
        	hasChanged = true;
        }
		        		
		if( hasChanged ) {
			// Any pending tick is removed before rescheduling, so only one auto-move loop runs.
			mMsgHandler.removeCallbacks(mAutoMoveInDomeMode_X);
			mCurSpeedType = new_mCurSpeedType;
				
    		if( mCurSpeedType == 0 ) {  //0
					mInDomeAutoMove = false;
			} else {
    			mInDomeAutoMove = true;			        			
    			if( mCurSpeedType == 1 ) {   //N
    				mIndomeOffset = realSD!=0?INDOME_AUTOMOVE_SPEED_1_Dx:-1*INDOME_AUTOMOVE_SPEED_1_Dx;
    				mDelayTime = 20;
    			} else
    			if( mCurSpeedType == 2 ) {    //1X
    				mIndomeOffset = realSD!=0?INDOME_AUTOMOVE_SPEED_2_Dx:-1*INDOME_AUTOMOVE_SPEED_2_Dx;
    				mDelayTime = 20;
    			} else
    			if( mCurSpeedType == 3 ) {  //2X
    				mIndomeOffset = realSD!=0?INDOME_AUTOMOVE_SPEED_3_Dx:-1*INDOME_AUTOMOVE_SPEED_3_Dx;
    				mDelayTime = 20;
    			}
    			mMsgHandler.postDelayed( mAutoMoveInDomeMode_X, mDelayTime);
    		}
		}
		

	}

	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * Bound to the main looper, so the hide callback and auto-move ticks run on the UI thread even
	 * when posted from the Timer thread.
	 */
	Handler mMsgHandler = new Handler(Looper.getMainLooper());
	/**
	 * Reschedules itself every mDelayTime ms until removed or the active view is gone. Before each
	 * tick it forces mAngleY onto the side matching the view mode, at a magnitude of at least 55.
	 * In up mode, -30 becomes 55 and -70 becomes 70. In down mode, 20 becomes -55 and 80 becomes
	 * -80.
	 */
	private Runnable mAutoMoveInDomeMode_X = new Runnable() {		
		@Override
		public void run() {
			if(mIsDV138CameraPB) {
				if(mMJView != null) {
					if( mIsViewModeUp ) {
						if( mAngleY <= 0 ) {
							mAngleY = -1.0f*mAngleY;
							if (mAngleY <= 55.0f)
								mAngleY = 55.0f;
						}
					} else {
						if( mAngleY >= 0 ) {
							if (mAngleY <= 55.0f)
								mAngleY = 55.0f;
							mAngleY = -1.0f*mAngleY;
						}
					}
					Log.i(LOG_TAG, "mAutoMoveInDomeMode_X() mIsViewModeUp:"+mIsViewModeUp+" mAngleX:"+mAngleX+" mAngleY:"+mAngleY);
					// mAngleX is not changed here. The turning comes from the offset handed to the
					// view on each tick.
					mMJView.UpdateInDomeView(mIndomeOffset, 0.100f, mAngleY);
					mMsgHandler.postDelayed(mAutoMoveInDomeMode_X, mDelayTime);
				}
			} else {
				if( mExpView != null ){
					if( mIsViewModeUp ) {
						if( mAngleY <= 0 ) {
							mAngleY = -1.0f*mAngleY;
							if (mAngleY <= 55.0f)
								mAngleY = 55.0f;
						}
					} else {
						if( mAngleY >= 0 ) {
							if (mAngleY <= 55.0f)
								mAngleY = 55.0f;
							mAngleY = -1.0f*mAngleY;
						}
					}
					Log.i(LOG_TAG, "mAutoMoveInDomeMode_X() mIsViewModeUp:"+mIsViewModeUp+" mAngleX:"+mAngleX+" mAngleY:"+mAngleY);
					mExpView.UpdateInDomeView( mIndomeOffset, 0.100f, mAngleY );
					mMsgHandler.postDelayed( mAutoMoveInDomeMode_X, mDelayTime);
				}
			}
		}
	};

	/**
	 * Forwards the stream-end flag to MjpegPlayView when one exists. With ExpansionView playback
	 * the call does nothing.
	 */
	public void PlayerSetStreamEndFlag(boolean flag) {
		if(mMJView!=null){
			mMJView.ViewerSetStreamEndFlag(flag);
		}
	}
}
