/*
 * Runs the shutter and record controls laid over a live view: a capture button or a start-record
 * button, a recording panel with elapsed time, stop and capture-in-recording buttons, and a
 * self-timer countdown panel. getInstance hands out one shared fragment and passes it a support
 * bitmask. Touches and clicks become requests to the host activity through mCallback. The host
 * pushes state back through requestToDo, for which the fragment registers in onStart and
 * unregisters in onStop. Parameter and device-state bundles set mCurOpMode, mCurSelfTime,
 * mMotionDetectOn and mIsRecording, and these together decide which controls are visible.
 */
package com.fenveno.pixproapp_common_liveview.frg_cameraaction;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.pixproapp_common_liveview.AofLvConstants;
import com.fenveno.pixproapp_common_liveview.Aof_CommonUtilities;
import com.fenveno.pixproapp_common_liveview.Aof_LogCat;
import com.fenveno.pixproapp_common_liveview.IRequest_ActivityToDo;
import com.fenveno.pixproapp_common_liveview.IRequest_FragmentToDo;

public class AofFrg_CameraAction extends Fragment implements IRequest_FragmentToDo
{

    /**
     * Static shared instance, kept until delInstance clears the reference.
     */
    private static AofFrg_CameraAction mAofFrg_CameraAction = null;
    final String TAG = "[AofFrg_CameraAction] ";


    /* UI resource */
    private RelativeLayout  mRecordingGroup         = null;
    private TextView    mCur_RecordingTime      = null;
    private ImageView   mCaptureInRec           = null;
    private ImageView   mStopRecord             = null;

    private FrameLayout mCameraActionGroup      = null;
    private ImageView   mCameraCapture          = null;
    private ImageView   mStartRecord            = null;
    private ImageView   mCapInRecAnimation      = null;

    private ImageView   mMotionDetectRecIcon        = null;
    private TextView    mCur_MotionDetectRecTime    = null;

    private ImageView   mCancelSelfTimeIcon     = null;
    private ImageView   mSelfTimeCountingIcon   = null;
    private RelativeLayout mSelfTimeGroup         = null;

    /* Device */
    boolean mSupportCapInRec = false;

    private Handler mInternalHandler = null;
    /**
     * Stays 64 until a parameter bundle sets it; the capture-in-recording check, the self-timer
     * cancel and the countdown expiry all compare against this value.
     */
    private int     mCurOpMode = 64;
    private int     mCurSelfTime = 0;
    private boolean mIsRecording = false;
    private boolean mStartCapInRec = false;

    private boolean mInSettingState = false;
    private boolean mInSelfTimeMode = false;
    /**
     * Seconds left in the self-timer countdown; set by Aof_UpdateUI_ShowSelfTimeUI and decremented
     * once per tick by mSelfTimeCountTask.
     */
    private long    mSelfTimeCountNum = 0;

    IRequest_ActivityToDo    mCallback  = null;
    /**
     * Read from a boolean resource in onStart before the layout pass, because
     * Aof_ReLocateUIPosition branches on it.
     */
    private boolean mIsTable = false;

    private boolean mMotionDetectOn = false;

    /**
     * True only while onStart applies the pulled device state, so only that call lets the
     * recording time switch the panels.
     */
    boolean mIsFromBoot = false;

    /**
     * The first call creates the fragment and puts the bitmask in its arguments, which
     * onCreateView reads later. Later calls leave the arguments alone and apply the new bitmask
     * straight to mSupportCapInRec.
     */
    public static AofFrg_CameraAction getInstance(long inputSupportList) {
        if( mAofFrg_CameraAction == null ){
            mAofFrg_CameraAction = new AofFrg_CameraAction();

            Bundle mBundle = new Bundle();
            mBundle.putLong("aofFrg.parameter.supportlist.value", inputSupportList);
            mAofFrg_CameraAction.setArguments(mBundle);
        }
        else
        {
            mAofFrg_CameraAction.Aof_UpdateSupportState(inputSupportList);
        }

        return mAofFrg_CameraAction;
    }


    /**
     * Drops only the static reference, so the next getInstance builds a new fragment; the old one
     * is not detached here.
     */
    public static void delInstance() {
       mAofFrg_CameraAction = null;
    }


    /**
     * Example: 5 has the 1 bit set, so the flag becomes true; 2 has neither the 1 bit nor the 4
     * bit, so it becomes false.
     */
    private void Aof_UpdateSupportState(long inputSupportList) {

        // Capture in recording is supported when either of these support bits is set
        if( ((inputSupportList& 1L) >0 ) ||
                ((inputSupportList& 4L) >0 )){
            mSupportCapInRec = true;
        }
        else
        {
            mSupportCapInRec = false;
        }
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        Aof_LogCat.lifeCycle_Log(TAG, "onAttach");

        // Make sure that container activity implement the callback interface
        try {
            // Fails at attach time if the host lacks the interface, since every request and the
            // registration below go through mCallback.
            mCallback = (IRequest_ActivityToDo) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IRequest_ActivityToDo");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Aof_LogCat.lifeCycle_Log(TAG, "onCreate");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Aof_LogCat.lifeCycle_Log(TAG, "onCreateView");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewRoot = inflater.inflate(R.layout.pixproapp_common_lv_frgui_camera_action, container, false);

        mRecordingGroup     = (RelativeLayout)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscaction_recording_osd);
        mCur_RecordingTime  = (TextView)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscaction_cur_recording_time);
        mCaptureInRec       = (ImageView)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscaction_capture_in_recording);
        mStopRecord         = (ImageView)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscation_stop_record);

        mCameraActionGroup  = (FrameLayout)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscaction_actiongp);
        mCameraCapture      = (ImageView)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscation_capture);
        mStartRecord        = (ImageView)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscation_start_record);
        mCapInRecAnimation  = (ImageView)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscation_capinrec_animation);
        // The flash overlay starts hidden; only the fade in requestToDo shows it, briefly, after a
        // frame is taken while recording.
        mCapInRecAnimation.setVisibility(View.INVISIBLE);

        mMotionDetectRecIcon = (ImageView)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscaction_motiondetec_icon);
        mCur_MotionDetectRecTime  = (TextView)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscaction_cur_motiondetect_rec_time);
        mMotionDetectRecIcon.setVisibility(View.INVISIBLE);
        mCur_MotionDetectRecTime.setVisibility(View.INVISIBLE);


        mSelfTimeGroup          = (RelativeLayout)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscation_cancel_selftime_group);
        mCancelSelfTimeIcon     = (ImageView)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscation_cancel_selftime_cap);
        mSelfTimeCountingIcon   = (ImageView)viewRoot.findViewById(R.id.pixproapp_lv_frgui_dscation_cancel_selftime_animation);
        mSelfTimeGroup.setVisibility(View.INVISIBLE);

        mStopRecord.setOnClickListener( mToStopRec );
        mCaptureInRec.setOnClickListener( mToCaptureInRec );
        mStartRecord.setOnClickListener( mToStartRec );
        // Capture uses a touch listener rather than a click listener, so that press and release
        // can be sent to the host as separate requests.
        mCameraCapture.setOnTouchListener( mToCapture );
        mCancelSelfTimeIcon.setOnClickListener( mToCancelSelfTime );


       Bundle mBundle = getArguments();
        // The support flag is rebuilt from the arguments each time the view is created; a missing
        // key reads as 0, which means no capture-in-recording.
        long inputSupportList = mBundle.getLong("aofFrg.parameter.supportlist.value", 0);
        Aof_UpdateSupportState(inputSupportList);

        return viewRoot;
    }


    @Override
    public void onStart(){

        super.onStart();
        Aof_LogCat.lifeCycle_Log(TAG, "onStart");

        mIsTable = getResources().getBoolean(R.bool.isTablet);

        Aof_ReLocateUIPosition();

        // Registers for requestToDo pushes, then pulls the current parameters and device state
        // once so the controls match the camera at once.
        mCallback.registLVCallBack(AofFrg_CameraAction.this);

        // Created on the main thread, where onStart runs, so the self-timer ticks run there too;
        // onStop clears its queue.
        mInternalHandler    = new Handler();

        Bundle mBdl = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_PARAMETER_UPDATE, null, null);

        if( mBdl != null ) {
            Aof_UpdateParameterInfo( mBdl );
        }

        // mIsFromBoot wraps this call so that, for this pulled state only, the recording time
        // picks the recording or normal panel.
        mBdl = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_DSCSTATE_UPDATE, null, null);
        if( mBdl != null ) {
            mIsFromBoot = true;
            Aof_UpdateDeviceStateInfo( mBdl );
            mIsFromBoot = false;
        }
    }



    @Override
    public void onResume(){
        super.onResume();
        Aof_LogCat.lifeCycle_Log(TAG, "onResume");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Aof_LogCat.lifeCycle_Log(TAG, "onConfigurationChanged");

        // Margins depend on orientation, so they are recomputed when the configuration changes.
        Aof_ReLocateUIPosition();
    }

    @Override
    public void onPause(){
        super.onPause();
        Aof_LogCat.lifeCycle_Log(TAG, "onPause");
    }

    @Override
    public void onStop(){
        super.onStop();
        Aof_LogCat.lifeCycle_Log(TAG, "onStop");

        // Leaves setting mode, the self-timer and zoom before unregistering, so the fragment comes
        // back with the normal controls; the unlock also removes the pending countdown tick.
        requestToDo(AofLvConstants.REQUEST_UPDATEUI_OUT_SET_OPMODE, null, null);
        requestToDo(AofLvConstants.REQUEST_SELFTIMER_COUNTING_UNLOCKUI, null, null);
        requestToDo(AofLvConstants.REQUEST_UPDATEUI_OUT_ZOOM_STATE, null, null);

        mCallback.unRegistLVCallBack(AofFrg_CameraAction.this);

        // Clears any self-timer tick still queued, so none runs after the fragment stops.
        mInternalHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onDestroy() {
        Aof_LogCat.lifeCycle_Log(TAG, "onDestroy");
        super.onDestroy();
    }



    @Override
    public void onDetach() {
        Aof_LogCat.lifeCycle_Log(TAG, "onDetach");
        super.onDetach();
    }


    //
    // Aof private func
    //
    private void Aof_ReLocateUIPosition() {
        // Value 2 is Configuration.ORIENTATION_LANDSCAPE; any other value takes the portrait
        // branch.
        int orientation = getResources().getConfiguration().orientation;

        RelativeLayout.LayoutParams capInRecParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams capActParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // On tablets only the capture-in-recording button is moved; the stop button and the action
        // group keep their layout params.
        if (mIsTable) {
            capInRecParms.addRule(RelativeLayout.ALIGN_PARENT_END);
            capInRecParms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            int yCenter = getResources().getDisplayMetrics().heightPixels / 2;
            // Converts 72 dp to pixels and adds half the screen height. Example: at 480 dpi,
            // 72*480/160 = 216 px; with a 1920 px height, 960 + 216 = 1176 px of top margin, which
            // puts the button below the vertical centre.
            int margin = (72 * getResources().getDisplayMetrics().densityDpi / 160) + yCenter;
            int rmargin = (int)(getResources().getDimension(R.dimen.pixproapp_common_lv_viewmode_L_margin_R));
            capInRecParms.setMargins(0, margin, rmargin, 0);
            capInRecParms.setMarginEnd(rmargin);

            mCaptureInRec.setLayoutParams(capInRecParms);
        } else {
            if (orientation == 2) {
                // Landscape
                capInRecParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                capInRecParms.addRule(RelativeLayout.ALIGN_PARENT_END);
                capInRecParms.setMargins(
                        0,
                        0,
                        (int)(getResources().getDimension(R.dimen.pixproapp_common_lv_captrue_in_rec_L_margin_R)),
                        (int)(getResources().getDimension(R.dimen.pixproapp_common_lv_captrue_in_rec_L_margin_B)));
                // The end margin is set as well, because once start/end margins are set they win
                // over left/right when the layout resolves its direction.
                capInRecParms.setMarginEnd((int)(getResources().getDimension(R.dimen.pixproapp_common_lv_captrue_in_rec_L_margin_R)));

                capActParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                capActParms.addRule(RelativeLayout.ALIGN_PARENT_END);
                capActParms.setMargins(
                        0,
                        0,
                        (int)(getResources().getDimension(R.dimen.pixproapp_common_lv_dscaction_L_margin_R)),
                        (int)(getResources().getDimension(R.dimen.pixproapp_common_lv_dscaction_L_margin_B)));
                capActParms.setMarginEnd((int)(getResources().getDimension(R.dimen.pixproapp_common_lv_dscaction_L_margin_R)));
            } else {
                // Portrait
                capInRecParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                capInRecParms.addRule(RelativeLayout.ALIGN_PARENT_START);
                capInRecParms.setMargins(
                        (int)(getResources().getDimension(R.dimen.pixproapp_common_lv_captrue_in_rec_P_margin_L)),
                        0,
                        0,
                        (int)(getResources().getDimension(R.dimen.pixproapp_common_lv_captrue_in_rec_P_margin_B)));
                capInRecParms.setMarginStart( (int)(getResources().getDimension(R.dimen.pixproapp_common_lv_captrue_in_rec_P_margin_L)) );

                capActParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                capActParms.addRule(RelativeLayout.ALIGN_PARENT_START);
                // One extra pixel is added to the start margin of the action controls in portrait,
                // on both the left and the start margin.
                capActParms.setMargins(
                        (int)(getResources().getDimension(R.dimen.pixproapp_common_lv_dscaction_P_margin_L))+1,
                        0,
                        0,
                        (int)(getResources().getDimension(R.dimen.pixproapp_common_lv_dscaction_P_margin_B)));
                capActParms.setMarginStart( (int)(getResources().getDimension(R.dimen.pixproapp_common_lv_dscaction_P_margin_L))+1 );
            }

            mCaptureInRec.setLayoutParams(capInRecParms);
            // The stop button and the action group share one params object, so both get the same
            // anchor and margins.
            mStopRecord.setLayoutParams(capActParms);

            mCameraActionGroup.setLayoutParams(capActParms);
        }


    }


    private void Aof_UpdateParameterInfo(Bundle mBdl){

        // A bundle without an info id reads as 0, which takes the branch that updates every
        // parameter.
        int value = mBdl.getInt("aofFrg.infoid");
        // Info id 0 carries every parameter, so it runs through all of the cases
        switch( value ) {
            case 0:
            case 18:
                // The mode comes in as a long and is narrowed to int before it is stored.
                mCurOpMode = (int)mBdl.getLong("aofFrg.paravalue.opmode");
                Aof_LogCat.data_i(TAG, "op mode : " + mCurOpMode);
                Aof_UpdateUI_CameraAction(mCurOpMode);

                // Example: info id 18 updates only the mode and breaks here; info id 0 falls
                // through to the self-timer and motion-detection cases.
                if( value != 0 ) {
                    break;
                }
            case 17:
                mCurSelfTime = mBdl.getInt("aofFrg.paravalue.selfcap");
                Aof_LogCat.data_i(TAG, "Selftimer : " + mCurSelfTime);

                if( value != 0 ) {
                    break;
                }
            case 27:
                int motion = mBdl.getInt("aofFrg.paravalue.motion.detection");

                // Motion detection counts as on only in op mode 64 with value 1; any other mode
                // clears it. For info id 0 the mode was set just above, so both come from the same
                // bundle.
                if( mCurOpMode==64 && motion==1 ){
                    mMotionDetectOn = true;
                }
                else {
                    mMotionDetectOn = false;
                }
                break;

            default:
                break;
        }

        // Mode and motion flag both feed the capture-in-recording button, so it is re-evaluated
        // after any parameter change while recording.
        if( mIsRecording ) {
            Aof_UpdateUI_CapInRecState();
        }
    }


    private void Aof_UpdateDeviceStateInfo(Bundle mBdl) {
        int value = mBdl.getInt("aofFrg.stateid");
        switch( value ) {
            case 0:
            case 16:
                long mRecordingTime = mBdl.getLong("aofFrg.state.totalrecordtime");
                // Outside the boot pull this case reads the time but changes nothing. Example: -1
                // shows the normal controls; 0 or more shows the recording panel.
                if( mIsFromBoot ){
                    if( mRecordingTime> -1 ){
                        Aof_UpdateUI_ShowRecording();
                    }
                    else {
                        Aof_UpdateUI_ShowNormal();
                    }
                }

            default:
                break;
        }
    }


    private void Aof_UpdateUI_CameraAction(int opMode) {

        // Modes 64, 8192, 32768 and 65536 show start-record and hide capture; every other mode
        // does the opposite.
        switch(opMode) {
            case 64:
            case 8192:
            case 32768:
            case 65536:
                mCameraCapture.setVisibility( View.INVISIBLE );
                mStartRecord.setVisibility( View.VISIBLE );

                break;


            default:
                mCameraCapture.setVisibility( View.VISIBLE );
                mStartRecord.setVisibility( View.INVISIBLE );
                break;

        }
    }



    /**
     * A self-timer value of 1 hides the cancel icon, starts the animation at once and counts from
     * 2; any other value shows the cancel icon and counts from 10. The first tick runs one second
     * later.
     */
    private void Aof_UpdateUI_ShowSelfTimeUI() {
        mInSelfTimeMode = true;
        mCameraActionGroup.setVisibility(View.INVISIBLE);
        mSelfTimeGroup.setVisibility(View.VISIBLE);

        if (mCurSelfTime == 1) {
            mCancelSelfTimeIcon.setVisibility(View.INVISIBLE);
            mSelfTimeCountingIcon.setImageResource(R.drawable.pixproapp_common_lv_selftimer_animation);
            // The cast needs the drawable resource to be an animation list.
            mSelfTimeAnimation = (AnimationDrawable) mSelfTimeCountingIcon.getDrawable();
            mSelfTimeAnimation.start();
            mSelfTimeCountNum = 2;
        }
        else
        {
            mCancelSelfTimeIcon.setVisibility(View.VISIBLE);
            mSelfTimeCountingIcon.setImageResource(R.drawable.commonapp_self);
            mSelfTimeCountNum = 10;
        }

        mInternalHandler.postDelayed(mSelfTimeCountTask, 1000);
    }


    /**
     * Reverses the show step and removes the pending tick, so the countdown stops with no further
     * request to the host.
     */
    private void Aof_UpdateUI_HideSelfTimeUI() {
        mInSelfTimeMode = false;
        mSelfTimeGroup.setVisibility(View.INVISIBLE);
        mCameraActionGroup.setVisibility(View.VISIBLE);

        mInternalHandler.removeCallbacks( mSelfTimeCountTask );
        mSelfTimeCountingIcon.setImageResource(R.drawable.commonapp_self);
        // The animation is null when the countdown never reached the point where it starts, such
        // as a 10-second count cancelled before 5.
        if( mSelfTimeAnimation!=null )   mSelfTimeAnimation.stop();
        mSelfTimeAnimation = null;
    }


    private void Aof_UpdateUI_ShowRecording() {
        mRecordingGroup.setVisibility(View.VISIBLE);
        mCameraActionGroup.setVisibility(View.INVISIBLE);

        Aof_UpdateUI_CapInRecState();

        // Takes the stop button's background as a frame animation; the null check covers a button
        // with no background.
        mStopRecAnimation = (AnimationDrawable) mStopRecord.getBackground();
        if( mStopRecAnimation != null )    mStopRecAnimation.start();
        mIsRecording = true;
    }


    private void Aof_UpdateUI_ShowNormal() {
        // Resets the time text, so the next recording does not show the last one's time before its
        // first update.
        mCur_RecordingTime.setText("00:00:00");
        mRecordingGroup.setVisibility(View.INVISIBLE);
        mCameraActionGroup.setVisibility(View.VISIBLE);
        if( mStopRecAnimation != null )    mStopRecAnimation.stop();
        mStopRecAnimation = null;
        mIsRecording = false;
    }


    private void Aof_UpdateUI_CapInRecState() {
        // Shown only when the device supports it, the mode is 64 and motion detection is off; any
        // one failing hides it.
        if (mSupportCapInRec && mCurOpMode== 64 &&!mMotionDetectOn ) {
            mCaptureInRec.setVisibility(View.VISIBLE);
        }
        else
        {
            mCaptureInRec.setVisibility(View.INVISIBLE);
        }
    }


    private View.OnTouchListener mToCapture = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Down presses the shutter, move tracks whether the finger is still over the button,
            // and up captures only if it is, then releases the shutter.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    viewRect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    inRange = true;
                    mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_PRESS_SHUTTER, null, null);
                    break;

                case MotionEvent.ACTION_UP:
                    // The release request is always sent after capture, even when the finger left
                    // the button, so every press is paired with a release.
                    v.performClick();
                    if( inRange ){
                        mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CAPTURE_ACTION, null, null);
                    }
                    mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RELEASE_SHUTTER, null, null);
                    break;

                case MotionEvent.ACTION_MOVE:
                    Rect viewRect = new Rect();
                    v.getHitRect(viewRect);
                    // Event coordinates are relative to the view, while the hit rect is in parent
                    // coordinates. Adding the view's x and y converts them: a view at x=100
                    // touched at 20 gives 120, inside a rect of 100 to 200.
                    if( viewRect.contains((int)(v.getX()+event.getX()), (int)(v.getY()+event.getY())) ){
                        inRange = true;
                    }
                    else {
                        inRange = false;
                    }
                    break;
            }
            // Returns false so the view's own onTouchEvent still runs after each event.
            return false;
        }
    };

    /**
     * Touch state shared across events of one gesture; inRange decides whether ACTION_UP sends the
     * capture request.
     */
    Rect viewRect = null;
    boolean inRange = false;

    private View.OnClickListener mToStopRec = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCallback.request_ActivityToDo( AofLvConstants.ACT_REQUEST_STOP_RECORD ,null,null);
        }
    };


    private View.OnClickListener mToStartRec = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCallback.request_ActivityToDo( AofLvConstants.ACT_REQUEST_START_RECORD ,null,null);
        }
    };


    private View.OnClickListener mToCaptureInRec = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button stays hidden until requestToDo sees a taken frame or a command problem,
            // which clear mStartCapInRec and re-evaluate it.
            mCallback.request_ActivityToDo( AofLvConstants.ACT_REQUEST_START_CAPTURE_NOLOADING ,null,null);
            mStartCapInRec = true;
            mCaptureInRec.setVisibility( View.INVISIBLE );
        }
    };


    private View.OnClickListener mToCancelSelfTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancelling stops the local countdown first. Modes 8192 and 64 then ask the host to
            // stop recording; other modes ask it to stop the capture.
            mInternalHandler.removeCallbacks( mSelfTimeCountTask );

            if( mCurOpMode!= 8192 &&
                    mCurOpMode!= 64  ) {
                mCallback.request_ActivityToDo( AofLvConstants.ACT_REQUEST_STOP_CAPTURE ,null,null);

            }
            else
            {
                mCallback.request_ActivityToDo( AofLvConstants.ACT_REQUEST_STOP_RECORD ,null,null);
            }
        }
    };



    AnimationDrawable mSelfTimeAnimation = null;
    /**
     * Runs once a second. Example from 10: at 5 it switches to the animation and hides the cancel
     * icon, and it reschedules while the count is above 0. At 0, modes other than 8192 and 64 send
     * the cancel request. A count from 2 reaches 1 and 0 without passing 5.
     */
    private Runnable mSelfTimeCountTask = new Runnable() {
        public void run() {
            --mSelfTimeCountNum;

            if( mSelfTimeCountNum ==5 ) {
                mSelfTimeCountingIcon.setImageResource(R.drawable.pixproapp_common_lv_selftimer_animation);
                mSelfTimeAnimation = (AnimationDrawable) mSelfTimeCountingIcon.getDrawable();
                mSelfTimeAnimation.start();
                mCancelSelfTimeIcon.setVisibility( View.INVISIBLE );
            }

            if( mSelfTimeCountNum>0 ){
                mInternalHandler.postDelayed(mSelfTimeCountTask, 1000);
            }
            else
            {
                if( mCurOpMode!= 8192 &&
                        mCurOpMode!= 64  ){
                    mCallback.request_ActivityToDo( AofLvConstants.ACT_REQUEST_CANCEL_SELFTIME_COUNTING ,null,null);
                }
            }
        }
    };

    /**
     * Set by Aof_UpdateUI_ShowRecording and stopped and cleared by Aof_UpdateUI_ShowNormal.
     */
    AnimationDrawable mStopRecAnimation = null;
    /**
     * Receives host pushes by id. nParam1 becomes the sound flag, which only the frame-taken cases
     * read.
     */
    @Override
    public void requestToDo(int id, Bundle nBundle, Object nParam1) {

        // No parameter means true; anything that is not a Boolean means false
        Boolean tempParam = null;
        if( nParam1 == null ){
            tempParam = true;
        }
        else if( nParam1 instanceof Boolean ){
            tempParam = (Boolean)nParam1;
        }
        else
        {
            tempParam = false;
        }

        boolean isSound = tempParam;

        switch (id) {
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_UNFOLDMODE:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_OPMODE:
                // Leaving op-mode or unfold setting shows the action group again; mInSettingState
                // is only recorded here.
                mCameraActionGroup.setVisibility(View.VISIBLE);
                mInSettingState = false;
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_UNFOLDMODE:
            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_OPMODE:
                mCameraActionGroup.setVisibility(View.INVISIBLE);
                mInSettingState = true;
                break;

            case AofLvConstants.REQUEST_CMD_HAS_PROBLEM:
                // A failed command after a capture-in-recording tap brings the hidden button back.
                if( mStartCapInRec ) {
                    mStartCapInRec = false;
                    Aof_UpdateUI_CapInRecState();
                }
                break;

            case AofLvConstants.REQUEST_TAKE_A_FRAME:
            case AofLvConstants.REQUEST_TO_UPDATE_THUMB:

                // Flashes only while recording and when the flag is true. Alpha fades from 0.7 to
                // 0 over one second, then is set back to 0.7 and the view hidden, so each flash
                // starts the same way.
                if( mIsRecording && isSound ) {
                    mCapInRecAnimation.setVisibility( View.VISIBLE );
                    PropertyValuesHolder alphaHolder =  PropertyValuesHolder.ofFloat("alpha", 0.7f, 0.0f);
                    ObjectAnimator mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(mCapInRecAnimation, alphaHolder);
                    mObjectAnimator.setDuration(1000);
                    mObjectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mCapInRecAnimation.setAlpha(0.7f);
                            mCapInRecAnimation.setVisibility(View.INVISIBLE);
                        }
                    });
                    mObjectAnimator.start();
                    mStartCapInRec = false;



                    // Re-evaluates the capture-in-recording button, which the tap had hidden.
                    Aof_UpdateUI_CapInRecState();
                }
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_FOV:
                mCameraActionGroup.setVisibility( View.INVISIBLE );
                mInSettingState = true;
                break;

            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_FOV:
                mCameraActionGroup.setVisibility( View.VISIBLE );
                mInSettingState = false;
                break;


            case AofLvConstants.REQUEST_UPDATEUI_RECORDINGTIME:
                // This case needs a non-null bundle; the utilities format the time as hours,
                // minutes and seconds.
                long mRecordingTime = nBundle.getLong("aofFrg.update.recording.time");
                String mTimeStr = Aof_CommonUtilities.getCommonUilitesInstance().SwtichTimeToHHMMSS(mRecordingTime);
                mCur_RecordingTime.setText(mTimeStr);

                break;

            case AofLvConstants.REQUEST_SELFTIMER_COUNTING_LOCKUI:
            // Both ids start the same countdown panel.
            case AofLvConstants.REQUEST_UPDATEUI_RECORD_START_COUNTING:
                Aof_UpdateUI_ShowSelfTimeUI();
                break;


            case AofLvConstants.REQUEST_UPDATEUI_RECORD_START:
                // Hides the self-timer panel and its tick here without showing the action group
                // again, because Aof_UpdateUI_ShowRecording hides that group next.
                if( mInSelfTimeMode ){
                    mInSelfTimeMode = false;
                    mSelfTimeGroup.setVisibility(View.INVISIBLE);

                    mInternalHandler.removeCallbacks( mSelfTimeCountTask );
                    mSelfTimeCountingIcon.setImageResource(R.drawable.commonapp_self);
                }

                Aof_UpdateUI_ShowRecording();
                break;


            case AofLvConstants.REQUEST_UPDATEUI_RECORD_STOP:
                Aof_UpdateUI_ShowNormal();
                break;


            case AofLvConstants.REQUEST_SELFTIMER_COUNTING_UNLOCKUI:
                Aof_UpdateUI_HideSelfTimeUI();
                break;


            case AofLvConstants.REQUEST_PARAMETER_UPDATE:
                // Bundles are passed on as they are; both update methods read them without a null
                // check.
                Aof_UpdateParameterInfo( nBundle );
                break;

            case AofLvConstants.REQUEST_DSCSTATE_UPDATE:
                Aof_UpdateDeviceStateInfo( nBundle );
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_ZOOM_STATE:
                // While recording, zoom hides only the stop button; otherwise it hides the whole
                // action group. The out-of-zoom case below mirrors this.
                if( mIsRecording ) {
                    mStopRecord.setVisibility(View.INVISIBLE);
                    break;
                }
                mCameraActionGroup.setVisibility(View.INVISIBLE);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_OUT_ZOOM_STATE:
                if( mIsRecording ) {
                    mStopRecord.setVisibility(View.VISIBLE);
                    break;
                }
                mCameraActionGroup.setVisibility( View.VISIBLE );
                break;

            default:
                break;
        }
    }


}
