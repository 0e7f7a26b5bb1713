/*
 * Shows a camera's live MJPEG stream in an MjpegView and overlays zoom controls, a tap-to-focus
 * marker and a round thumbnail of the latest capture. The host activity must implement
 * IRequest_ActivityToDo: it drives the fragment through requestToDo with request codes and
 * bundles, and the fragment sends user actions back through request_ActivityToDo. The fragment
 * registers with the activity in onStart and unregisters in onStop. Connecting the stream and
 * downloading thumbnails share one lazily created single-thread executor that onStop shuts down,
 * while UI timeouts run on a Handler created in onStart. Flags gathered from requests (zoom state,
 * recording, open function menu, operation mode) decide both overlay visibility and how a tap on
 * the live view is read.
 */
package com.fenveno.pixproapp_common_liveview.frg_normalliveview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.pixproapp_common_liveview.AofLvConstants;
import com.fenveno.pixproapp_common_liveview.AofLvLoadLatestThumbnail;
import com.fenveno.pixproapp_common_liveview.Aof_CommonUtilities;
import com.fenveno.pixproapp_common_liveview.Aof_LogCat;
import com.fenveno.pixproapp_common_liveview.IRequest_ActivityToDo;
import com.fenveno.pixproapp_common_liveview.IRequest_FragmentToDo;
import com.fenveno.pixproapp_common_liveview.MjpegInputStream;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Every view field below stays null until onCreateView runs, and mInternalHandler stays null until
 * onStart, so request handling that touches them needs the view created and the fragment started.
 */
public class AofFrg_normalLiveViewUI extends Fragment implements IRequest_FragmentToDo {
    private final String TAG = "[AofFrg_normalLiveViewUI]";
    /**
     * The single instance handed out by getInstance. Only delInstance clears it; the fragment's
     * own lifecycle callbacks never do.
     */
    private static AofFrg_normalLiveViewUI mAofFrg_normalLiveViewUI = null;

    /**
     * Buffer size passed to MjpegInputStream.create on every connection attempt.
     */
    final int MjFrameBuf = 260000;
    /**
     * With one worker thread, the stream connect task and thumbnail downloads run one after
     * another and never in parallel, so a download waits while a connect is retrying.
     */
    final int DOWNLOAD_THREAD_COUNT = 1;
    final long TIMEOUT_3000 = 3000;
    /**
     * Shared delay for hiding the focus marker, hiding the digital zoom group and asking the
     * activity to leave zoom state.
     */
    final long TIMEOUT_4000 = 4000;
    /**
     * Intrinsic width of the placeholder drawable, read in onCreate. It is used as both width and
     * height for the thumbnail's layout, for frame grabs and for thumbnail downloads.
     */
    private int mThumbSize;
    private FrameLayout mLivewArea = null;
    private MjpegView m_mjView = null;
    private RelativeLayout mZoomGroup = null;
    private ImageView mZoomTele = null;
    private ImageView mZoomWide = null;
    private TextView mZoomRate = null;
    private ImageView mFocusState = null;
    private ImageView mThumbnail = null;
    private RelativeLayout mDscdoZoomGp = null;
    private TextView mDscdoZoomCurValue = null;
    private ImageView mDscdoZoomStateIcon = null;

    private MjpegInputStream m_LV_Source = null;
    private MJHttpTask m_mjhTask = null;
    private AofLvLoadLatestThumbnail mAofLvLoadLatestThumbnail = null;
    private Context mContext = null;
    private Handler mInternalHandler = null;
    private ScaleGestureDetector mZoomDetector = null;

    /**
     * Starts at 64, which together with 8192 is one of the two values that block tap-to-focus and
     * tap-to-capture in mOnFocusTouch until a parameter update replaces it.
     */
    private int mCurOpMode = 64;
    /**
     * True while a continuous zoom from a pinch or a held button is running, so that releasing
     * sends zoom type 7 instead of a single step.
     */
    private boolean mIsContinueZoom = false;
    /**
     * Set and cleared only by the IN/OUT zoom state requests and by REQUEST_CMD_HAS_PROBLEM. While
     * it is true, taps on the live view leave zoom state rather than focusing.
     */
    private boolean mInZoomState = false;
    /**
     * Keeps the thumbnail hidden; leaving zoom state or a function menu shows the thumbnail again
     * only when this is false.
     */
    private boolean mInRecording = false;
    private boolean mTouchFocusOn = false;
    /**
     * When true, a confirmed focus result or a tap outside the picture also asks the activity to
     * capture.
     */
    private boolean mIsEnableTouchCapture = false;
    /**
     * Becomes false when the last zoom update reported type 0. Pinch events are then no longer fed
     * to mZoomDetector.
     */
    private boolean mCanZoom = true;
    private enum FUNC_MENU_MODE {NONE,WB,SELFTIME,ISO,EV,SHUTTER,APERTURE,OPMODE,FOV}
    private FUNC_MENU_MODE mCurFuncMenuMode = FUNC_MENU_MODE.NONE;
    /**
     * Read from R.bool.isTablet in onStart. When true, Aof_ReLocateUIPosition uses the same
     * placement in both orientations.
     */
    private boolean mIsTable = false;
    /**
     * Set by REQUEST_TAKE_A_FRAME from its object argument and read by mOnthumbLoaderListener.
     */
    private boolean mIsNeedToTakeAFrameInRecording = false;
    /**
     * Derived from the support bits by Aof_UpdateSupportState.
     */
    private boolean mIsDV122Model = false;

    /**
     * Created lazily by Aof_CreateDownloadThread and nulled by Aof_CancelDownloadThread, so the
     * next use after onStop builds a fresh pool.
     */
    private ExecutorService m_DownLoadThreadPool = null;

    // def for callback
    IRequest_ActivityToDo mCallback = null;
    /**
     * Only while this is true does Aof_UpdateDeviceStateInfo switch between recording and normal
     * UI for state ids 0 and 16; onStart raises it around its initial state read.
     */
    boolean mIsFromBoot = false;        // flag for UI update during boot stage

    // def for gesture detect
    boolean mIsRTL = false;
    /**
     * Position of the last ACTION_DOWN on the live view area, compared against later moves to tell
     * a tap from a drag.
     */
    float mFDown_X = 0;
    float mFDown_Y = 0;
    /**
     * Reset on each ACTION_DOWN and set once the finger moves more than MOVE_OFFSET pixels on
     * either axis; it then blocks only the last tap-to-capture branch.
     */
    boolean mIsMoveAction = false;
    /**
     * Pixel distance, checked separately on x and y, beyond which a touch counts as a move.
     */
    final float MOVE_OFFSET = 10;

    /**
     * The arguments bundle is set only on first creation. Later calls update the support flag
     * directly, but onCreateView re-reads the support list from that first bundle.
     */
    public static AofFrg_normalLiveViewUI getInstance(long supportList){
        if(mAofFrg_normalLiveViewUI == null){
            mAofFrg_normalLiveViewUI = new AofFrg_normalLiveViewUI();
            Bundle param = new Bundle();
            param.putLong("aofFrg.parameter.supportlist.value",supportList);
            mAofFrg_normalLiveViewUI.setArguments(param);
        }else{
            mAofFrg_normalLiveViewUI.Aof_UpdateSupportState(supportList);
        }

        return mAofFrg_normalLiveViewUI;
    }


    /**
     * Clears only the static reference; the next getInstance builds a new fragment carrying the
     * new support list in its arguments.
     */
    public static void delInstance(){
        mAofFrg_normalLiveViewUI = null;
    }

    /**
     * Only bit value 2 matters: supportValue 6 gives 6 & 2 = 2 > 1, so the flag is true;
     * supportValue 5 gives 0, so it is false.
     */
    private void Aof_UpdateSupportState(long supportValue){
        if((supportValue & 2L) > 1){
            mIsDV122Model = true;
        }else{
            mIsDV122Model = false;
        }
    }

    /**
     * Stores the context and requires it to be an IRequest_ActivityToDo. If it is not, a
     * ClassCastException naming the context is thrown and attaching fails.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Aof_LogCat.lifeCycle_Log(TAG,"onAttach");
        mContext = context;

        try{
            mCallback = (IRequest_ActivityToDo) context;
            mContext = context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() + " must implement IRequest_ActivityToDo");
        }
    }

    /**
     * Runs after onAttach, so mContext is already set when the scale detector is built.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Aof_LogCat.lifeCycle_Log(TAG,"onCreate");

        // The placeholder's width sets the square thumbnail size used throughout the fragment.
        Drawable drawable = getResources().getDrawable(R.drawable.commonapp_playback_no_image);
        mThumbSize = drawable.getIntrinsicWidth();

        mZoomDetector = new ScaleGestureDetector(mContext,mOnScaleGestureListener);
    }

    /**
     * Inflates the layout, binds the views, hides the zoom overlays until zoom state is requested
     * and attaches the touch and click listeners.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Aof_LogCat.lifeCycle_Log(TAG,"onCreateView");
        View v = inflater.inflate(R.layout.pixproapp_common_lv_frgui_surfaceview,container,false);
        mLivewArea = v.findViewById(R.id.pixproapp_lv_frgui_liveview_lvarea);
        m_mjView = v.findViewById(R.id.pixproapp_lv_frgui_liveview_streamview);
        mZoomGroup = v.findViewById(R.id.pixproapp_lv_frgui_zoom_group);
        mZoomTele = v.findViewById(R.id.pixproapp_lv_frgui_tele);
        mZoomWide = v.findViewById(R.id.pixproapp_lv_frgui_wide);
        mZoomRate = v.findViewById(R.id.pixproapp_lv_frgui_zoomrate);
        mFocusState = v.findViewById(R.id.pixproapp_lv_frgui_focus_state);
        mThumbnail = v.findViewById(R.id.pixproapp_lv_frgui_thumbnail);
        // The zoom group and rate label stay hidden until REQUEST_UPDATEUI_IN_ZOOM_STATE arrives.
        mZoomGroup.setVisibility(View.INVISIBLE);
        mZoomRate.setVisibility(View.INVISIBLE);

        // for digital zoom
        mDscdoZoomGp = v.findViewById(R.id.pixproapp_lv_frgui_dscation_dsczoom_group);
        mDscdoZoomCurValue= v.findViewById(R.id.pixproapp_lv_frgui_dscaction_dsczoom_value);
        mDscdoZoomStateIcon= v.findViewById(R.id.pixproapp_lv_frgui_dscaction_dsczoom_icon);
        mDscdoZoomGp.setVisibility(View.INVISIBLE);


        //--------------- Assign Listener ----------------
        mLivewArea.setOnTouchListener(mOnFocusTouch);
        // The tele and wide buttons use raw touch listeners so that the length of the press can
        // choose between a single step and continuous zoom.
        mZoomTele.setOnTouchListener(mOnZoomTeleTouch);
        mZoomWide.setOnTouchListener(mOnZoomWideTouch);
        mThumbnail.setOnClickListener(mGoToPlayBack);

        // Needs the arguments bundle set by getInstance; getArguments() returns null for an
        // instance built any other way.
        Aof_UpdateSupportState(getArguments().getLong("aofFrg.parameter.supportlist.value"));

        return v;
    }

    /**
     * Pulls current settings and device state from the activity, so the activity must already be
     * able to answer these requests when the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        Aof_LogCat.lifeCycle_Log(TAG,"onStart");

        // for tablet layout
        mIsTable = getResources().getBoolean(R.bool.isTablet);
        // Must run after mIsTable is read, because the tablet flag chooses the layout branch.
        Aof_ReLocateUIPosition();

        // From here until onStop the activity may push requests into requestToDo.
        mCallback.registLVCallBack(this);

        // A fresh Handler each start, bound to the calling thread's looper. onStop clears every
        // callback posted to it.
        mInternalHandler = new Handler();



        // Both returned bundles must be non-null, since getBoolean is called on them directly.
        mTouchFocusOn = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GET_TOUCHFOCUS_STATE,null,null).getBoolean("aofFrg.touchfocus.enable.state");
        mIsEnableTouchCapture = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GET_TOUCHCAPTURE_STATE,null,null).getBoolean("aofFrg.touchcapture.enable.state");

        // update state
        Bundle stateInfo = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_DSCSTATE_UPDATE,null,null);
        // A null reply skips the initial state update, and the recording/normal UI then stays as
        // the layout defines it.
        if(stateInfo != null){
            // Raising the flag only around this call lets state ids 0 and 16 set the recording or
            // normal UI here, while later pushes with those ids do not.
            mIsFromBoot = true;
            Aof_UpdateDeviceStateInfo(stateInfo);
            mIsFromBoot = false;
        }

        // get thumbnail ip & url
        Bundle ippInfo = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_START_DOWNLOAD_THUMB,null,null);
        if(ippInfo != null && !mIsDV122Model){
            String thumnailUrl = ippInfo.getString("AofFrg.thumburl");
            String thumnailIp = ippInfo.getString("AofFrg.thumbip");
            String thumnailEncrypty = ippInfo.getString("AofFrg.thumbencrypty");
        }

    }

    /**
     * Layout direction is refreshed on every resume and decides how the focus marker is translated
     * in Aof_UpdateTouchFocusState.
     */
    @Override
    public void onResume() {
        super.onResume();
        Aof_LogCat.lifeCycle_Log(TAG,"onResume");

        mIsRTL = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) ==
                Configuration.SCREENLAYOUT_LAYOUTDIR_RTL;

    }


    /**
     * Runs when the activity handles configuration changes itself, so the overlays are placed
     * again for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Aof_LogCat.lifeCycle_Log(TAG,"onConfigurationChanged");
        Aof_ReLocateUIPosition();

        // The marker's translation was computed against the old display rectangle, so it is hidden
        // and its hide timeout dropped rather than left in the wrong place.
        if(mFocusState.getVisibility() == View.VISIBLE){
            mFocusState.setVisibility(View.INVISIBLE);
            mInternalHandler.removeCallbacks(Aof_SetFocus_UITimeout);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Aof_LogCat.lifeCycle_Log(TAG,"onPause");

    }

    /**
     * Tears down in the order background work, transient overlays, UI mode, callback registration,
     * handler. Nothing here closes the MJPEG stream; that happens only on REQUEST_STOP_LVSTREAM or
     * a disconnect.
     */
    @Override
    public void onStop() {
        super.onStop();
        Aof_LogCat.lifeCycle_Log(TAG,"onStop");
        // shutdownNow interrupts a running connect or download and drops any queued one.
        Aof_CancelDownloadThread();

        if(mFocusState.getVisibility() == View.VISIBLE){
            mFocusState.setVisibility(View.INVISIBLE);
        }
        // Goes through requestToDo so the normal visibility rules apply. Because of the else-if,
        // zoom state is not cleared here when a function menu was also open.
        if(mCurFuncMenuMode != FUNC_MENU_MODE.NONE){
            requestToDo(AofLvConstants.REQUEST_UPDATEUI_NORMAL,null,null);
        }else if(mInZoomState){
            requestToDo(AofLvConstants.REQUEST_UPDATEUI_OUT_ZOOM_STATE,null,null);
        }
        mDscdoZoomGp.setVisibility(View.INVISIBLE);
        mThumbnail.setVisibility(View.VISIBLE);
        // After this the activity should no longer route requests here.
        mCallback.unRegistLVCallBack(this);
        // Passing null removes every pending runnable and message, including delayed zoom stops,
        // zoom-state exits and focus or zoom-group timeouts.
        mInternalHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        Aof_LogCat.lifeCycle_Log(TAG,"onDestroy");
        super.onDestroy();
    }

    /**
     * Frees the bitmap currently shown in the thumbnail view before detaching.
     */
    @Override
    public void onDetach() {
        Aof_LogCat.lifeCycle_Log(TAG,"onDetach");
        Aof_CommonUtilities.getCommonUilitesInstance().releaseBitamp(mThumbnail);
        super.onDetach();
    }

    // ---------------------------------- thread for download action ------------------------------
    private ExecutorService Aof_CreateDownloadThread(){
        // The outer check skips locking once the pool exists; the inner check stops two callers
        // from each creating a pool.
        if(m_DownLoadThreadPool == null){
            synchronized (ExecutorService.class){
                if(m_DownLoadThreadPool == null){
                    m_DownLoadThreadPool = Executors.newFixedThreadPool(DOWNLOAD_THREAD_COUNT);
                }
            }
        }
        return m_DownLoadThreadPool;
    }

    /**
     * Discards the pool so the next Aof_CreateDownloadThread creates a new one; shutdownNow
     * interrupts work in progress instead of waiting for it.
     */
    private synchronized void Aof_CancelDownloadThread(){
        if(m_DownLoadThreadPool != null){
            m_DownLoadThreadPool.shutdownNow();
            m_DownLoadThreadPool = null;
        }
    }

    // ---------------------------------- MJPEG liveviwe -------------------------------
    class MJHttpTask extends AsyncTask<String,Void,MjpegInputStream>{
        /**
         * Set from the worker thread when a stream opens and from onCancelled on the UI thread, so
         * it is volatile.
         */
        private volatile boolean finished = false;
            @Override
            protected MjpegInputStream doInBackground(String ... params) {
                int mTimeoutCount = 0;
                MjpegInputStream mIn = null;
                do {
                    try {
                        // Any exception from create counts as a failed attempt and leaves mIn
                        // null.
                        mIn = MjpegInputStream.create(params[0],MjFrameBuf);
                    } catch (Exception e) {
                        Aof_LogCat.flow_i(TAG,params[0] + " Read Stream Error");
                        mIn = null;
                    }
                    if(mIn != null){
                        finished = true;
                    }else{
                        try {
                            // Each failure triggers onProgressUpdate on the UI thread, which calls
                            // MjpegInputStream.ErrorStop before the next attempt.
                            publishProgress();
                            Thread.sleep(1000);
                            mTimeoutCount++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } while (!finished && !isCancelled() && (mTimeoutCount < 10));

                return  mIn;
            }

            /**
             * Once cancelled, AsyncTask calls this instead of onPostExecute, so a cancelled
             * connect never starts playback.
             */
            @Override
            protected void onCancelled() {
                finished = true;
                super.onCancelled();
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
                MjpegInputStream.ErrorStop();
            }

            @Override
            protected void onPostExecute(MjpegInputStream mjpegInputStream) {
                // A stream from a successful connect replaces m_LV_Source and starts playback; a
                // null result only logs the timeout and calls ErrorStop again.
                if(mjpegInputStream != null){
                    m_LV_Source = mjpegInputStream;
                    Aof_StartPlayMJPEG();
                }else{
                    Aof_LogCat.flow_i(TAG,"Mjpeg Timeout !! ");
                    MjpegInputStream.ErrorStop();
                }
                super.onPostExecute(mjpegInputStream);
            }
        }

    /**
     * Needs both an open source and the view; otherwise it returns silently. The disconnect
     * listener is registered before the source is set, so a disconnect during playback reaches
     * mLvStateListener.
     */
    public void Aof_StartPlayMJPEG(){
        if(m_LV_Source == null){
            return;
        }

        if(m_mjView == null){
            return;
        }

        m_mjView.registStateListener(mLvStateListener);
        m_mjView.setDisplayMode(4);
        m_mjView.setSource(m_LV_Source);
    }

    /**
     * Only stops drawing frames; the HTTP connection and m_LV_Source stay open.
     */
    public void Aof_StopPlayMJPEG(){
        if(m_mjView != null){
            m_mjView.OnlyStopShowMJpg();
        }
    }

    /**
     * Stops drawing first, then closes and stops the source. An IOException from close is printed
     * and stop still runs. Afterwards m_LV_Source is null, which disables tap-to-focus in
     * mOnFocusTouch.
     */
    public void Aof_StopMJPEGHttpConnect(){
        Aof_StopPlayMJPEG();
        if(m_LV_Source != null){
            try {
                m_LV_Source.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            m_LV_Source.stop();
            m_LV_Source = null;
        }
    }

    // -----------------------------------------------------------------------------
    private void Aof_toDownLoadLatestTHM(String url,String ip,String key){
        Aof_LogCat.flow_i(TAG,"Aof_toDownLoadLatestTHM");
        mAofLvLoadLatestThumbnail = null;
        // A new loader object per request, asking for a mThumbSize square image and reporting
        // through mAofLoadThumbState.
        mAofLvLoadLatestThumbnail = new AofLvLoadLatestThumbnail(ip,key,mThumbSize,mThumbSize,mAofLoadThumbState);
        // Runs on the shared single-thread pool, so it queues behind a connect task that is still
        // retrying.
        mAofLvLoadLatestThumbnail.executeOnExecutor(Aof_CreateDownloadThread(),url);
    }

    // -----------------------------------------------------------------------------

    private void Aof_ReLocateUIPosition(){
        // Orientation matters only for phones; tablets use the landscape placement in both
        // orientations.
        int orientation = getResources().getConfiguration().orientation;

        RelativeLayout.LayoutParams mZoomGP_LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams mZoomRate_LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The thumbnail is always laid out as a square mThumbSize box.
        RelativeLayout.LayoutParams mThumbnail_LP = new RelativeLayout.LayoutParams(mThumbSize,mThumbSize);
        RelativeLayout.LayoutParams mDscdoZoomGp_LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Tablet: zoom buttons at bottom-end, rate label above them, thumbnail at top-end and the
        // digital zoom group centred at the bottom.
        if(mIsTable){
            mZoomGP_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mZoomGP_LP.addRule(RelativeLayout.ALIGN_PARENT_END);
            mZoomGP_LP.setMargins(0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_zoomgp_margin_R),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_zoomgp_margin_B));
            // setMarginEnd is set next to setMargins so the end-side margin follows the layout
            // direction in right-to-left locales.
            mZoomGP_LP.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_zoomgp_margin_R));
            mZoomGroup.setLayoutParams(mZoomGP_LP);

            mZoomRate_LP.addRule(RelativeLayout.ALIGN_START, R.id.pixproapp_lv_frgui_zoom_group);
            mZoomRate_LP.addRule(RelativeLayout.ABOVE, R.id.pixproapp_lv_frgui_zoom_group);
            mZoomRate_LP.setMargins(0,0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_zoomrate_margin_B));
            mZoomRate.setLayoutParams(mZoomRate_LP);

            mThumbnail_LP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mThumbnail_LP.addRule(RelativeLayout.ALIGN_PARENT_END);
            mThumbnail_LP.setMargins(0,(int) getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_T),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_R),0);
            mThumbnail_LP.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_R));
            mThumbnail.setLayoutParams(mThumbnail_LP);

            mDscdoZoomGp_LP.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mDscdoZoomGp_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mDscdoZoomGp_LP.setMargins(0,0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_dscation_dsczoom_L_margine_B));
            mDscdoZoomGp.setLayoutParams(mDscdoZoomGp_LP);
        }else{
            // Phone landscape uses the same rules and margins as the tablet branch.
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                mZoomGP_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mZoomGP_LP.addRule(RelativeLayout.ALIGN_PARENT_END);
                mZoomGP_LP.setMargins(0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_zoomgp_margin_R),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_zoomgp_margin_B));
                mZoomGP_LP.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_zoomgp_margin_R));

                mZoomRate_LP.addRule(RelativeLayout.ALIGN_START, R.id.pixproapp_lv_frgui_zoom_group);
                mZoomRate_LP.addRule(RelativeLayout.ABOVE, R.id.pixproapp_lv_frgui_zoom_group);
                mZoomRate_LP.setMargins(0,0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_zoomrate_margin_B));

                mThumbnail_LP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mThumbnail_LP.addRule(RelativeLayout.ALIGN_PARENT_END);
                mThumbnail_LP.setMargins(0,(int) getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_T),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_R),0);
                mThumbnail_LP.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_R));

                mDscdoZoomGp_LP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mDscdoZoomGp_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mDscdoZoomGp_LP.setMargins(0,0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_dscation_dsczoom_L_margine_B));

            }else{
                // Phone portrait differs only for the thumbnail, which moves to bottom-end with
                // portrait margins, and for the digital zoom group's bottom margin.
                mZoomGP_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mZoomGP_LP.addRule(RelativeLayout.ALIGN_PARENT_END);
                mZoomGP_LP.setMargins(0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_zoomgp_margin_R),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_zoomgp_margin_B));
                mZoomGP_LP.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_zoomgp_margin_R));

                mZoomRate_LP.addRule(RelativeLayout.ALIGN_START, R.id.pixproapp_lv_frgui_zoom_group);
                mZoomRate_LP.addRule(RelativeLayout.ABOVE, R.id.pixproapp_lv_frgui_zoom_group);
                mZoomRate_LP.setMargins(0,0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_zoomrate_margin_B));

                mThumbnail_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mThumbnail_LP.addRule(RelativeLayout.ALIGN_PARENT_END);
                mThumbnail_LP.setMargins(0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_P_margin_R),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_P_margin_B));
                mThumbnail_LP.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_P_margin_R));

                mDscdoZoomGp_LP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                mDscdoZoomGp_LP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mDscdoZoomGp_LP.setMargins(0,0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_dscation_dsczoom_P_margine_B));
            }
            // The phone branches apply all four layout params here in one place, while the tablet
            // branch applies each one as it is built.
            mZoomGroup.setLayoutParams(mZoomGP_LP);
            mZoomRate.setLayoutParams(mZoomRate_LP);
            mThumbnail.setLayoutParams(mThumbnail_LP);
            mDscdoZoomGp.setLayoutParams(mDscdoZoomGp_LP);
        }
    }

    // ---------------------------------- Udpate UI Action -------------------------------
    private void Aof_UpdateUI_TakeAFrame(){
        // Grabs one frame scaled to mThumbSize; mOnthumbLoaderListener puts it straight into the
        // thumbnail.
        if(m_mjView!= null){
            m_mjView.takeOneFrame(mOnthumbLoaderListener,mThumbSize,mThumbSize);
        }
    }

    private void Aof_UpdateUI_CacheAFrame(){
        // Grabs one frame into mCacheThumb without showing it. REQUEST_TO_UPDATE_THUMB shows it
        // later and REQUEST_CMD_HAS_PROBLEM recycles it.
        if(m_mjView!= null){
            m_mjView.takeOneFrame(mCacheFrameListener,mThumbSize,mThumbSize);
        }
    }

    private void Aof_UpdateUI_UpdateThumbnail(){
        // Shows the cached frame once and then clears the cache, so a second update request with
        // no new frame changes nothing.
        if(mCacheThumb != null){
            Aof_CommonUtilities.getCommonUilitesInstance().releaseBitamp(mThumbnail);
            mThumbnail.setImageBitmap(Aof_CommonUtilities.getCommonUilitesInstance().createCircleBitmap(mCacheThumb));
            mCacheThumb = null;
        }
    }

    /**
     * Acts on the state id in the bundle. Ids 14 and 0 set the stream rotation, and ids 0 and 16
     * also set the recording or normal UI, but only during the initial read in onStart.
     */
    private void Aof_UpdateDeviceStateInfo(Bundle state) {
        int stateID = state.getInt("aofFrg.stateid");

        switch (stateID) {
            // Id 14 changes rotation only.
            case 14:
                m_mjView.SetMjpegRotation(state.getInt("aofFrg.state.eporientation"));
                break;
            // No break here: id 0 sets rotation and then runs the same recording check as id 16.
            case 0:
                m_mjView.SetMjpegRotation(state.getInt("aofFrg.state.eporientation"));
            case 16:
                long videoCount = state.getLong("aofFrg.state.totalrecordtime");
                // Outside the boot-time read, ids 0 and 16 never change the recording UI.
                if (!mIsFromBoot){
                    break;
                }

                // A total of 0 or more, for example 120, shows recording UI; -1 shows normal UI. A
                // bundle without the key yields 0 from getLong and therefore recording UI.
                if (videoCount > -1){
                    Aof_UpdateUI_ShowRecording();
                }else{
                    Aof_UpdateUI_ShowNormal();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the info id. Id 5 updates zoom and shows the digital zoom group, id 0 updates the
     * operation mode and zoom without that group, and id 18 updates only the operation mode.
     */
    private void Aof_UpdateParameterInfo(Bundle param){
        int para_id = param.getInt("aofFrg.infoid");
        boolean showDscZoom = false;

        switch (para_id){
            // Only this id lets Aof_UpdateUI_ZoomRate show the digital zoom group.
            case 5:
                showDscZoom = true;
                Aof_UpdateUI_ZoomRate(param,showDscZoom);
                break;
            case 18:
                // The mode arrives as a long and is narrowed to int before the comparisons with 64
                // and 8192 in mOnFocusTouch.
                mCurOpMode = (int)param.getLong("aofFrg.paravalue.opmode");
                break;
            case 0:
                mCurOpMode = (int)param.getLong("aofFrg.paravalue.opmode");
                Aof_UpdateUI_ZoomRate(param,showDscZoom);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the zoom fields from the bundle, then updates the zoom permission, the tele button and
     * max-zoom styling, both rate labels and mCurZoomStep, and shows the digital zoom group
     * briefly when asked. Missing keys read as 0.
     */
    private void Aof_UpdateUI_ZoomRate(Bundle param,boolean showDscZoom){
        int zoom_type = param.getInt("aofFrg.paravalue.zoom.type");
        int opt_step = param.getInt("aofFrg.paravalue.zoom.opt.step");
        int dig_step = param.getInt("aofFrg.paravalue.zoom.dig.step");
        int cur_opt_step = param.getInt("aofFrg.paravalue.zoom.opt.curstep");
        int cur_dig_step = param.getInt("aofFrg.paravalue.zoom.dig.curstep");
        long cur_value = param.getLong("aofFrg.paravalue.zoom.value");
        Aof_LogCat.data_i(TAG,"(ZoomType, opt_step, dig_step, cur_opt_step, cur_dig_step, cur_value) = ("+
                zoom_type + "," +
                opt_step + "," +
                dig_step + "," +
                cur_opt_step + "," +
                cur_dig_step + "," +
                cur_value + ")");
        
        // Type 0 disables pinch zoom in mOnFocusTouch until an update with another type arrives.
        if(zoom_type == 0){
            mCanZoom = false;
        }else{
            mCanZoom = true;
        }

        // At the last optical step the tele button hides only if no digital range is left:
        // opt_step 6, cur_opt_step 5, dig_step 0 gives max. With dig_step 4 and cur_dig_step 2 it
        // stays visible, and with cur_dig_step 4 it hides.
        if((opt_step - 1) == cur_opt_step){
            if(dig_step == 0 || dig_step == cur_dig_step){
                mZoomTele.setVisibility(View.INVISIBLE);
                mDscdoZoomCurValue.setTextColor(getResources().getColor(R.color.pixproapp_common_dsczoom_max_color));
                mDscdoZoomStateIcon.setImageResource(R.drawable.commonapp_device_zoom_maxiam);
            }else{
                mZoomTele.setVisibility(View.VISIBLE);
                mDscdoZoomCurValue.setTextColor(getResources().getColor(R.color.pixproapp_common_dsczoom_normal));
                mDscdoZoomStateIcon.setImageResource(R.drawable.commonapp_device_zoom);
            }
        }else{
            mZoomTele.setVisibility(View.VISIBLE);
            mDscdoZoomCurValue.setTextColor(getResources().getColor(R.color.pixproapp_common_dsczoom_normal));
            mDscdoZoomStateIcon.setImageResource(R.drawable.commonapp_device_zoom);
        }

        // The value is hundredths of the ratio: 250 gives 2 and 50, shown as "2.50x"; 1205 gives
        // "12.05x". Locale.ENGLISH keeps the decimal point a dot.
        int zoomValueH = (int)(cur_value / 100);
        int zoomValueL = (int)(cur_value % 100);
        mZoomRate.setText(String.valueOf(zoomValueH) + String.format(Locale.ENGLISH,".%02d",zoomValueL) + "x");
        mDscdoZoomCurValue.setText(String.valueOf(zoomValueH) + String.format(Locale.ENGLISH,".%02d",zoomValueL) + "x");
        // zoom type 2 is digital zoom
        mCurZoomStep = (zoom_type == 2) ? cur_dig_step : cur_opt_step;
        // Dropping any pending hide before posting a new one makes each update restart the 4 s
        // window.
        mInternalHandler.removeCallbacks(mDscDoZoomTask);


        // While the zoom controls are up, the digital zoom group stays hidden even for id 5
        // updates.
        if(!mInZoomState && showDscZoom){
            mInternalHandler.postDelayed(mDscDoZoomTask,TIMEOUT_4000);
            mDscdoZoomGp.setVisibility(View.VISIBLE);
        }else{
            mDscdoZoomGp.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places the focus marker from the device's focus response, keeping it inside the displayed
     * picture, shows it for 4 s and optionally triggers a capture.
     */
    private void Aof_UpdateTouchFocusState(Bundle param){
        Aof_LogCat.flow_i(TAG,"Aof_UpdateTouchFocusState");
        // Removed first so a new result restarts the 4 s hide timer instead of being cut short by
        // an older one.
        mInternalHandler.removeCallbacks(Aof_SetFocus_UITimeout);

        int focus_x = param.getInt("aofFrg.paravalue.focus.x");
        int focus_y = param.getInt("aofFrg.paravalue.focus.y");
        int focus_result = param.getInt("aofFrg.paravalue.focus.result");

        if(focus_result == 1){
            mFocusState.setImageResource(R.drawable.commonapp_focus_success);
        }else{
            mFocusState.setImageResource(R.drawable.commonapp_focus_failure);
        }

        // The bitmap's rectangle inside the view, which both maps the coordinates and clamps the
        // marker.
        Rect rect = m_mjView.getDisplayBmpSize();

        // Coordinates come scaled to 0..1,000,000 across the picture: with left 100 and right
        // 1100, focus_x 500000 gives 500000 * 1000 / 1000000 + 100 = 600.
        float x = (((float)focus_x * (rect.right - rect.left)) / (float)1000000) + rect.left;
        float y = (((float)focus_y * (rect.bottom - rect.top)) / (float)1000000) + rect.top;

        // Half the marker size, so the marker is centred on the focus point; a marker not yet laid
        // out measures 0.
        float mov_x = mFocusState.getWidth() / 2;
        float mov_y = mFocusState.getHeight() / 2;

        float s_x = x - mov_x;
        float s_y = y - mov_y;
        float e_x = s_x + mFocusState.getWidth();
        float e_y = s_y + mFocusState.getHeight();

        float dst_x = 0;
        float dst_y = 0;

        // The marker is pushed back inside the picture. With width 80 and left 100, x 120 gives
        // s_x 80, clamped to 100. With right 1100, x 1080 gives s_x 1040 and e_x 1120, moved to
        // 1040 - 20 = 1020.
        if(s_x <= rect.left){
            dst_x = rect.left;
        }else if(e_x >= rect.right){
            dst_x = s_x - (e_x - rect.right);
        }else{
            dst_x = s_x;
        }

        if(s_y <= rect.top){
            dst_y = rect.top;
        }else if(e_y >= rect.bottom){
            dst_y = s_y - (e_y - rect.bottom);
        }else{
            dst_y = s_y;
        }

        // In right-to-left layout the translation is measured from the other side: dst_x 1020,
        // right 1100, width 80 and left 100 give 1020 - 1020 - 100 = -100.
        if(mIsRTL){
            float offset_x = dst_x - (rect.right - mFocusState.getWidth()) - rect.left;
            mFocusState.setTranslationX(offset_x);
        }else{
            mFocusState.setTranslationX(dst_x);
        }

        mFocusState.setTranslationY(dst_y);
        mFocusState.setVisibility(View.VISIBLE);
        // Hides the marker after 4 s unless another result or a clearing request comes first.
        mInternalHandler.postDelayed(Aof_SetFocus_UITimeout,TIMEOUT_4000);
        // With touch capture on, each focus response also asks the activity to capture.
        if(mIsEnableTouchCapture){
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CAPTURE_ACTION,null,null);
        }
    }

    /**
     * Entering recording hides the thumbnail, focus marker and digital zoom group.
     */
    private void Aof_UpdateUI_ShowRecording(){
        mInRecording = true;
        mThumbnail.setVisibility(View.INVISIBLE);
        mFocusState.setVisibility(View.INVISIBLE);
        mDscdoZoomGp.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaving recording shows the thumbnail again but does not restore the other overlays.
     */
    private void Aof_UpdateUI_ShowNormal(){
        mInRecording = false;
        mThumbnail.setVisibility(View.VISIBLE);
    }

    /**
     * Records the open menu and hides the transient overlays. The thumbnail shows only when no
     * menu is open and no recording is running.
     */
    private void Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE state){
        mCurFuncMenuMode = state;
        mFocusState.setVisibility(View.INVISIBLE);
        mDscdoZoomGp.setVisibility(View.INVISIBLE);

        if(mCurFuncMenuMode == FUNC_MENU_MODE.NONE && !mInRecording){
            mThumbnail.setVisibility(View.VISIBLE);
        }else{
            mThumbnail.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Asks the activity to close whichever menu is open; it is used when the live view is tapped
     * while a menu is showing. NONE sends nothing.
     */
    private void Aof_Check_FuncMenuState(){
        switch (mCurFuncMenuMode){
            case ISO:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_ISO,null,null);
                break;

            case SHUTTER:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_SHUTTER,null,null);
                break;

            case WB:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_WB,null,null);
                break;

            case EV:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_EV,null,null);
                break;

            case APERTURE:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_APERTURE,null,null);
                break;

            case OPMODE:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_OPMODE,null,null);
                break;

            case FOV:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_FOV,null,null);
                break;

            case SELFTIME:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_SELFTIME,null,null);
                break;

            default:
                break;
        }
    }

    // ---------------------------------------- event Interface ---------------------------
    @Override
    public void requestToDo(int doWhat, Bundle param, Object object) {
        // Cases that read param need a non-null bundle; getString or getBoolean on a null param
        // throws.
        switch (doWhat){
            case AofLvConstants.REQUEST_START_LVSTREAM:
                String lvurl = param.getString("AofFrg.lvurl");
                // A previous connect task is cancelled with interrupt before the new one is
                // queued, so at most one of these tasks stays active.
                if(m_mjhTask!=null){
                    m_mjhTask.cancel(true);
                }
                m_mjhTask = new MJHttpTask();
                // The URL becomes params[0] of MJHttpTask.
                m_mjhTask.executeOnExecutor(Aof_CreateDownloadThread(),lvurl);
                break;

            case AofLvConstants.REQUEST_STOP_LVSTREAM:
                Aof_StopMJPEGHttpConnect();
                break;

            case AofLvConstants.REQUEST_START_LOADTHUMB:
                // The URL, IP and key pass straight to AofLvLoadLatestThumbnail.
                String thumburl = param.getString("AofFrg.thumburl");
                String thumbnail_ip = param.getString("AofFrg.thumbip");
                String thumbnail_encrypty = param.getString("AofFrg.thumbencrypty");
                Aof_toDownLoadLatestTHM(thumburl,thumbnail_ip,thumbnail_encrypty);
                break;

            case AofLvConstants.REQUEST_NOTIFY_FORMATSD_OK:
                // After formatting the card, the thumbnail's bitmap is freed and the view emptied.
                Aof_CommonUtilities.getCommonUilitesInstance().releaseBitamp(mThumbnail);
                mThumbnail.setImageDrawable(null);
                break;

            case AofLvConstants.REQUEST_DSCSTATE_UPDATE:
                Aof_UpdateDeviceStateInfo(param);
                break;

            case AofLvConstants.REQUEST_PARAMETER_UPDATE:
                Aof_UpdateParameterInfo(param);
                break;

            case AofLvConstants.REQUEST_TO_UPDATE_THUMB:
                Aof_UpdateUI_UpdateThumbnail();
                break;

            case AofLvConstants.REQUEST_TO_CACHE_A_FRAME:
                Aof_UpdateUI_CacheAFrame();
                break;

            case AofLvConstants.REQUEST_UPDATE_TOUCHFOCUS_STATE:
                mTouchFocusOn = param.getBoolean("aofFrg.touchfocus.enable.state");
                break;

            case AofLvConstants.REQUEST_UPDATE_TOUCHCAPTURE_STATE:
                mIsEnableTouchCapture = param.getBoolean("aofFrg.touchcapture.enable.state");
                break;

            case AofLvConstants.REQUEST_UPDATEUI_FOCUSRESPONSE:
                Aof_UpdateTouchFocusState(param);
                break;

            case AofLvConstants.REQUEST_TAKE_A_FRAME:
                // The flag ends true only when object is null or Boolean.TRUE: null gives true,
                // TRUE gives true, FALSE gives false, and any non-Boolean object gives false.
                mIsNeedToTakeAFrameInRecording = (object != null) && (!(object instanceof Boolean) || !(boolean)object) ? false : true;
                Aof_UpdateUI_TakeAFrame();
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_ZOOM_STATE:
                // Zoom state shows the zoom controls and hides the thumbnail, focus marker and
                // digital zoom group.
                mInZoomState = true;
                mZoomGroup.setVisibility(View.VISIBLE);
                mZoomRate.setVisibility(View.VISIBLE);
                mThumbnail.setVisibility(View.INVISIBLE);
                mFocusState.setVisibility(View.INVISIBLE);
                mDscdoZoomGp.setVisibility(View.INVISIBLE);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_OUT_ZOOM_STATE:
                mInZoomState = false;
                mZoomGroup.setVisibility(View.INVISIBLE);
                mZoomRate.setVisibility(View.INVISIBLE);
                // During recording the thumbnail stays hidden after leaving zoom state.
                if(!mInRecording){
                    mThumbnail.setVisibility(View.VISIBLE);
                }
                break;

            case AofLvConstants.REQUEST_UPDATEUI_RECORD_START:
                Aof_UpdateUI_ShowRecording();
                break;

            case AofLvConstants.REQUEST_UPDATEUI_RECORD_STOP:
                Aof_UpdateUI_ShowNormal();
                break;

            case AofLvConstants.REQUEST_PRESS_SHUTTER:
            // The shutter press and the self-timer lock clear the same overlays and also stop a
            // pending focus-marker hide, since the marker is already hidden.
            case AofLvConstants.REQUEST_SELFTIMER_COUNTING_LOCKUI:
                mThumbnail.setVisibility(View.INVISIBLE);
                mFocusState.setVisibility(View.INVISIBLE);
                mDscdoZoomGp.setVisibility(View.INVISIBLE);
                mInternalHandler.removeCallbacks(Aof_SetFocus_UITimeout);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_SLIDEOUT_OVER:
                mThumbnail.setVisibility(View.INVISIBLE);
                mDscdoZoomGp.setVisibility(View.INVISIBLE);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_RECORD_START_COUNTING:
                mThumbnail.setVisibility(View.INVISIBLE);
                mFocusState.setVisibility(View.INVISIBLE);
                mDscdoZoomGp.setVisibility(View.INVISIBLE);
                break;

            case AofLvConstants.REQUEST_DISABLE_FOCUS_ICON:
                if(mFocusState.getVisibility() == View.VISIBLE){
                    mFocusState.setVisibility(View.INVISIBLE);
                    mInternalHandler.removeCallbacks(Aof_SetFocus_UITimeout);
                }
                mDscdoZoomGp.setVisibility(View.INVISIBLE);
                break;

            case AofLvConstants.REQUEST_RELEASE_SHUTTER:
            case AofLvConstants.REQUEST_SELFTIMER_COUNTING_UNLOCKUI:
                // Closes any open menu first; the thumbnail is then shown whether or not recording
                // is running.
                if(mCurFuncMenuMode != FUNC_MENU_MODE.NONE){
                    Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.NONE);
                }
                mThumbnail.setVisibility(View.VISIBLE);
                break;

            // leave function menu mode
            case AofLvConstants.REQUEST_UPDATEUI_NORMAL:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_OPMODE:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_WB:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_SELFTIME:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_ISO:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_EV:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_SHUTTER:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_APERTURE:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_FOV:
                // Every leave-menu request, including REQUEST_UPDATEUI_NORMAL, resets the menu to
                // NONE through the same visibility rule.
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.NONE);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_WB:
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.WB);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_SELFTIME:
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.SELFTIME);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_ISO:
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.ISO);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_EV:
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.EV);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_SHUTTER:
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.SHUTTER);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_APERTURE:
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.APERTURE);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_OPMODE:
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.OPMODE);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_FOV:
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.FOV);
                break;

            case AofLvConstants.REQUEST_CMD_HAS_PROBLEM:
                // A frame cached for a thumbnail update is recycled rather than shown once a
                // command fails.
                if(mCacheThumb != null){
                    Aof_LogCat.flow_e(TAG,"release cache bitmap!!");
                    mCacheThumb.recycle();
                    mCacheThumb = null;
                }
                // Returns the UI to its base state: no menu, no zoom overlays, and the thumbnail
                // shown unless recording.
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.NONE);
                mDscdoZoomGp.setVisibility(View.INVISIBLE);
                mInZoomState = false;
                mZoomGroup.setVisibility(View.INVISIBLE);
                mZoomRate.setVisibility(View.INVISIBLE);
                if(!mInRecording){
                    mThumbnail.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    // ---------------------------------------- Runnable =>> Fo Action ---------------------------
    private Runnable mStopZoomTask = new Runnable() {
        // Posted 500 ms after each pinch change large enough to count, so zoom stops once the
        // fingers pause. It also clears the continuous zoom state so the next change can start
        // zoom again.
        @Override
        public void run() {
            Aof_LogCat.flow_d(TAG,"stop zoom");
            mContinueState = CONTINUE_ZOOM_NONE;
            mIsContinueZoom = false;
            Bundle param = new Bundle();
            param.putInt("aofFrg.setzoom.type", 7);
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SETZOOM, param, null);

        }
    };

    /**
     * Hides the digital zoom group 4 s after an id 5 zoom update.
     */
    private Runnable mDscDoZoomTask = new Runnable() {
        @Override
        public void run() {
            mDscdoZoomGp.setVisibility(View.INVISIBLE);
        }
    };

    // ------------------------------------- Fo scale detect ------------------------------------
    private float mPre_Scale = 1;
    /**
     * The smallest change in scale factor between two onScale calls that starts zoom or pushes
     * back the stop task.
     */
    private final float SCALE_OFFSET = 0.015f;
    /**
     * Which continuous direction is running; while it is not NONE, no new start request is sent.
     */
    private int mContinueState = CONTINUE_ZOOM_NONE;
    private static final int CONTINUE_ZOOM_NONE = 0;
    private static final int CONTINUE_ZOOM_TELE = 1;
    private static final int CONTINUE_ZOOM_WIDE = 2;
    /**
     * Turns pinch gestures into continuous zoom requests: spreading starts type 5, pinching starts
     * type 6, and type 7 is sent when the gesture ends or pauses.
     */
    private ScaleGestureDetector.SimpleOnScaleGestureListener mOnScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener(){

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Example: previous factor 1.00 and current 1.02 differ by 0.02 ≥ 0.015, so with no
            // zoom running, type 5 is requested once.
            if(detector.getScaleFactor() > mPre_Scale && ((detector.getScaleFactor() - mPre_Scale) >= SCALE_OFFSET) && mContinueState == CONTINUE_ZOOM_NONE){
                Aof_LogCat.flow_d(TAG,"start tele");
                mContinueState = CONTINUE_ZOOM_TELE;
                mIsContinueZoom = true;
                Bundle param = new Bundle();
                param.putInt("aofFrg.setzoom.type",5);
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SETZOOM,param,null);

            }else if(detector.getScaleFactor() < mPre_Scale && ((mPre_Scale - detector.getScaleFactor()) >= SCALE_OFFSET) && (mContinueState == CONTINUE_ZOOM_NONE)){
                // Mirror case: current 0.98 against previous 1.00 starts type 6.
                mContinueState = CONTINUE_ZOOM_WIDE;
                mIsContinueZoom = true;
                Bundle param = new Bundle();
                param.putInt("aofFrg.setzoom.type",6);
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SETZOOM,param,null);
            }

            // Any change of at least 0.015 in either direction, even while zoom is already
            // running, moves the stop 500 ms further out.
            if((detector.getScaleFactor() > mPre_Scale && ((detector.getScaleFactor() - mPre_Scale) >= SCALE_OFFSET)) ||
                (detector.getScaleFactor() < mPre_Scale && ((mPre_Scale - detector.getScaleFactor()) >= SCALE_OFFSET))){
                mInternalHandler.removeCallbacks(mStopZoomTask);
                mInternalHandler.postDelayed(mStopZoomTask,500);
            }
            // Comparisons use the previous call's factor, so it is the change between events that
            // counts, not the total since the gesture began.
            mPre_Scale = detector.getScaleFactor();
            return super.onScale(detector);
        }

        // Marks that a pinch happened during this touch, so the next ACTION_UP does not focus or
        // leave zoom state through the first branches. It also asks the activity to enter zoom
        // state.
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mScaleBegin = true;
            mPre_Scale = detector.getScaleFactor();
            // A pending leave-zoom-state request from an earlier gesture is dropped so the new
            // pinch keeps the zoom controls up.
            mInternalHandler.removeCallbacks(Aof_Notify_OutZoomState);
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_IN_ZOOM_STATE,null,null);
            return super.onScaleBegin(detector);
        }

        // Stops a running continuous zoom at once, without waiting for mStopZoomTask.
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if(mIsContinueZoom){
                mIsContinueZoom = false;
                mContinueState = CONTINUE_ZOOM_NONE;
                Bundle param = new Bundle();
                param.putInt("aofFrg.setzoom.type",7);
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SETZOOM,param,null);
            }
            // Asks the activity to leave zoom state after 4 s unless a new pinch or button press
            // cancels it first.
            mInternalHandler.postDelayed(Aof_Notify_OutZoomState,TIMEOUT_4000);
            super.onScaleEnd(detector);
        }
    };

    /**
     * Handles touches on the whole live view area. It feeds pinch gestures to the detector and, on
     * release, chooses between closing a menu, focusing, leaving zoom state and capturing.
     */
    private View.OnTouchListener mOnFocusTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pinch is ignored while a function menu is open or zoom is disabled, but the tap
            // handling below still runs.
            if(mCanZoom && mCurFuncMenuMode == FUNC_MENU_MODE.NONE){
                mZoomDetector.onTouchEvent(event);
            }

            // getAction without masking, so secondary-pointer events of a pinch match none of
            // these cases and only the final ACTION_UP runs the tap logic.
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    mFDown_X = event.getX();
                    mFDown_Y = event.getY();
                    mIsMoveAction = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Example: moving from x 100 to 112 (12 > 10) marks a move; moving to 108 does
                    // not.
                    if((Math.abs(event.getX() - mFDown_X) > MOVE_OFFSET) || (Math.abs(event.getY() - mFDown_Y) > MOVE_OFFSET)){
                        mIsMoveAction = true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Reports the click for accessibility, because this listener consumes the
                    // touch itself.
                    v.performClick();
                    // With a menu open, a tap only closes the menu.
                    if(mCurFuncMenuMode != FUNC_MENU_MODE.NONE){
                        Aof_Check_FuncMenuState();
                    }else if(mCurOpMode != 8192 &&
                            mCurOpMode != 64 &&
                            m_LV_Source != null &&
                            !mScaleBegin &&
                            !mInZoomState &&
                            mTouchFocusOn){
                        Rect rect = m_mjView.getDisplayBmpSize();
                        // Example: rect 100..1100 wide and a tap at x 600 gives (600 - 100) / 1000
                        // * 1000000 = 500000, the scale that Aof_UpdateTouchFocusState maps back.
                        if(rect.contains((int)event.getX(),(int)event.getY())){
                            // to focus
                            int x = (int) (((event.getX() - rect.left) / (rect.right - rect.left)) * 1000000);
                            int y = (int) (((event.getY() - rect.top) / (rect.bottom - rect.top)) * 1000000);
                            Bundle param = new Bundle();
                            param.putInt("aofFrg.paravalue.focus.x",x);
                            param.putInt("aofFrg.paravalue.focus.y",y);
                            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SETFOCUS,param,null);
                        }else if(mIsEnableTouchCapture){
                            // to take pic
                            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CAPTURE_ACTION,null,null);
                        }
                    }else if(mInZoomState && !mScaleBegin){
                        // Leaves zoom state when no pinch happened during this touch.
                        mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_ZOOM_STATE,null,null);
                    }else if(mCurZoomStep == 0 && mInZoomState) {
                        mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_ZOOM_STATE,null,null);
                    }else if(mIsEnableTouchCapture &&
                            !mIsMoveAction &&
                            !mInZoomState &&
                            mCurOpMode != 8192 &&
                            mCurOpMode != 64){
                        // Also reached when touch focus is off or no stream is open, so a still
                        // tap can capture directly in modes other than 64 and 8192.
                        mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CAPTURE_ACTION,null,null);
                    }
                    // Cleared on every release so the pinch mark applies only to the touch that
                    // contained it.
                    mScaleBegin = false;
                    break;

            }
            // Consumes every event so the area keeps receiving MOVE and UP for the gesture.
            return true;
        }
    };

    /**
     * Set in onScaleBegin and cleared at the end of each ACTION_UP in mOnFocusTouch.
     */
    private boolean mScaleBegin = false;
    /**
     * A press shorter than 300 ms zooms one step with type 4. A longer press starts continuous
     * wide zoom via mStartZoomWideContinue, and release then sends type 7.
     */
    private View.OnTouchListener mOnZoomWideTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                    // Cancelling the pending start decides which case applies: if it has not run
                    // yet, mIsContinueZoom is still false.
                    mInternalHandler.removeCallbacks(mStartZoomWideContinue);
                    if(mIsContinueZoom){
                        Bundle param = new Bundle();
                        param.putInt("aofFrg.setzoom.type",7);
                        mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SETZOOM,param,null);
                    }else{
                        Bundle param = new Bundle();
                        param.putInt("aofFrg.setzoom.type",4);
                        mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SETZOOM,param,null);
                    }
                    v.performClick();
                    // Each release restarts the 4 s countdown to leaving zoom state.
                    mInternalHandler.postDelayed(Aof_Notify_OutZoomState,TIMEOUT_4000);
                    break;

                case MotionEvent.ACTION_DOWN:
                    mIsContinueZoom = false;
                    mInternalHandler.removeCallbacks(Aof_Notify_OutZoomState);
                    // mIsContinueZoom is cleared first so that a release before 300 ms counts as a
                    // single step.
                    mInternalHandler.postDelayed(mStartZoomWideContinue,300);
                    break;
            }
            // Returning false leaves the view's own touch handling in place.
            return false;
        }
    };

    /**
     * Same timing as the wide button, with type 3 for a single step and mStartZoomTeleContinue for
     * continuous zoom.
     */
    private View.OnTouchListener mOnZoomTeleTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                    mInternalHandler.removeCallbacks(mStartZoomTeleContinue);
                    if(mIsContinueZoom){
                        Bundle param = new Bundle();
                        param.putInt("aofFrg.setzoom.type",7);
                        mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SETZOOM,param,null);
                    }else{
                        Bundle param = new Bundle();
                        param.putInt("aofFrg.setzoom.type",3);
                        mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SETZOOM,param,null);
                    }
                    v.performClick();
                    mInternalHandler.postDelayed(Aof_Notify_OutZoomState,TIMEOUT_4000);

                    break;

                case MotionEvent.ACTION_DOWN:
                    mIsContinueZoom = false;
                    mInternalHandler.removeCallbacks(Aof_Notify_OutZoomState);
                    mInternalHandler.postDelayed(mStartZoomTeleContinue,300);
                    break;
            }
            return false;
        }
    };

    /**
     * Receives the downloaded thumbnail. Only onDownloadFinish acts; the other callbacks are
     * empty.
     */
    AofLvLoadLatestThumbnail.IAofLoadThumbState mAofLoadThumbState = new AofLvLoadLatestThumbnail.IAofLoadThumbState() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onDownloadFinish(Bitmap bitmap) {
            // The old bitmap is released before replacing it. A null result leaves the thumbnail
            // empty rather than showing the old image.
            Aof_CommonUtilities.getCommonUilitesInstance().releaseBitamp(mThumbnail);
            if(bitmap != null){
                mThumbnail.setImageBitmap(Aof_CommonUtilities.getCommonUilitesInstance().createCircleBitmap(bitmap));
            }else {
                mThumbnail.setImageDrawable(null);
            }
        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void checkFileType(boolean isJpg) {

        }
    };

    /**
     * Runs 300 ms after the tele button goes down, if the finger is still down, and marks the zoom
     * as continuous so release sends type 7.
     */
    private Runnable mStartZoomTeleContinue = new Runnable() {
        @Override
        public void run() {
            mIsContinueZoom = true;
            Bundle teleParam = new Bundle();
            teleParam.putInt("aofFrg.setzoom.type",5);
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SETZOOM,teleParam,null);
        }
    };

    /**
     * Wide counterpart of mStartZoomTeleContinue, sending type 6.
     */
    private Runnable mStartZoomWideContinue = new Runnable() {
        @Override
        public void run() {
            mIsContinueZoom = true;
            Bundle teleParam = new Bundle();
            teleParam.putInt("aofFrg.setzoom.type",6);
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SETZOOM,teleParam,null);
        }
    };

    /**
     * Hides the focus marker 4 s after a focus response.
     */
    private Runnable Aof_SetFocus_UITimeout = new Runnable() {
        @Override
        public void run() {
            mFocusState.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Asks the activity to leave zoom state; posted 4 s after a pinch or button release and
     * cancelled by the next one.
     */
    private Runnable Aof_Notify_OutZoomState = new Runnable() {
        @Override
        public void run() {
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_ZOOM_STATE,null,null);
        }
    };

    /**
     * Tapping the thumbnail asks the activity to open playback.
     */
    View.OnClickListener mGoToPlayBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GOPLAYBACK,null,null);
        }
    };

    // ------------------------ Callback for decode frame ----------------------------------

    MjpegView.onthumbLoaderListener mOnthumbLoaderListener = new MjpegView.onthumbLoaderListener() {
        @Override
        public void onImageLoader(Bitmap bitmap) {
            // A null frame leaves the current thumbnail untouched. Otherwise the old bitmap is
            // released and a round copy of the frame is shown.
            if(bitmap != null){
                if(mInRecording && mIsNeedToTakeAFrameInRecording){
                    Aof_CommonUtilities.getCommonUilitesInstance().releaseBitamp(mThumbnail);
                    mThumbnail.setImageBitmap(Aof_CommonUtilities.getCommonUilitesInstance().createCircleBitmap(bitmap));
                }else{
                    Aof_CommonUtilities.getCommonUilitesInstance().releaseBitamp(mThumbnail);
                    mThumbnail.setImageBitmap(Aof_CommonUtilities.getCommonUilitesInstance().createCircleBitmap(bitmap));
                }
            }
        }
    };

    Bitmap mCacheThumb = null;
    /**
     * Stores a round copy of the grabbed frame for a later REQUEST_TO_UPDATE_THUMB; a null frame
     * leaves any earlier cache in place.
     */
    MjpegView.onthumbLoaderListener mCacheFrameListener = new MjpegView.onthumbLoaderListener() {
        @Override
        public void onImageLoader(Bitmap bitmap) {
            if(bitmap != null){
                mCacheThumb = Aof_CommonUtilities.getCommonUilitesInstance().createCircleBitmap(bitmap);
            }
        }
    };

    // ------------------------- STOP for DISCONNECT ------------------------------------
    MjpegView.onLvStateResponse mLvStateListener = new MjpegView.onLvStateResponse() {
        // Called when the view loses the stream. It closes the connection first, so m_LV_Source is
        // null, then tells the activity if one is still attached.
        @Override
        public void onDisconnect() {
            Aof_StopMJPEGHttpConnect();
            if(mCallback != null){
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_NOTIFY_LV_DISCONNECT,null,null);
            }
        }
    };
    /**
     * Step from the last zoom update, digital when the zoom type is 2 and optical otherwise. A
     * value of 0 lets a tap after a pinch leave zoom state.
     */
    int mCurZoomStep = 0;
}
