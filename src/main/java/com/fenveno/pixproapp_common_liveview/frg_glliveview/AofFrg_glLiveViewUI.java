/*
 * Hosts a live camera stream inside an Android fragment and draws an overlay over it with a
 * thumbnail, an unfold-mode button and a view-mode button. Drags on the stream area become view
 * angles for the current unfold mode. The host activity drives the fragment through requestToDo,
 * which starts or stops the stream, loads thumbnails, switches the recording and menu overlays,
 * and passes in device-state and parameter bundles. The fragment answers through the
 * IRequest_ActivityToDo captured in onAttach. The shared state mExpMode, mAngleX, mAngleY and
 * mScaleFactor is reset by Aof_ChangeExpMode, clamped by setViewPosition and the touch listener,
 * and pushed to AofLiveView. onStart registers with the activity and queries it; onStop
 * unregisters and clears every pending handler post.
 */
package com.fenveno.pixproapp_common_liveview.frg_glliveview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.pixproapp_common_liveview.AofLvConstants;
import com.fenveno.pixproapp_common_liveview.AofLvLoadLatestThumbnail;
import com.fenveno.pixproapp_common_liveview.Aof_CommonUtilities;
import com.fenveno.pixproapp_common_liveview.Aof_LogCat;
import com.fenveno.pixproapp_common_liveview.IRequest_ActivityToDo;
import com.fenveno.pixproapp_common_liveview.IRequest_FragmentToDo;
import com.fenveno.pixproapp_common_liveview.resourece_map.Aof_ResManager;
import com.obletix.IAofExpander;
import com.dv138.Streaming.AudioInputStream;
import com.dv138.Streaming.AudioThread;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UI for LiveView
 * implements IRequest_FragmentToDo provide the interface can use some function what fragment can do.
 */
public class AofFrg_glLiveViewUI extends Fragment implements IRequest_FragmentToDo {

    //regard as singleTone
    private static AofFrg_glLiveViewUI mAofFrg_glLiveViewUI = null;
    /**
     * use getInstance() replace new AofFrg_glLiveView(),to obtain one only AofFrg_glLiveView
     * @return instantiate AofFrg_glLiveView object
     */
    public static AofFrg_glLiveViewUI getInstance(long list){
        // Keeps one static instance. The first call builds it and stores the support list in its
        // arguments bundle, which onCreateView reads back. Later calls pass the list straight to
        // Aof_UpdateSupportState and return the same object, and the stored arguments keep the
        // first list.
        if(mAofFrg_glLiveViewUI == null){
            mAofFrg_glLiveViewUI = new AofFrg_glLiveViewUI();
            Bundle mBundle = new Bundle();
            mBundle.putLong("aofFrg.parameter.supportlist.value",list);
            mAofFrg_glLiveViewUI.setArguments(mBundle);
        }else {
            mAofFrg_glLiveViewUI.Aof_UpdateSupportState(list);
        }
        return mAofFrg_glLiveViewUI;
    }

    /**
     * Drops only the static reference, so the next getInstance builds a new fragment; the current
     * instance is not stopped or detached here.
     */
    public static void delInstance(){
        mAofFrg_glLiveViewUI = null;
    }

    //data
    /**
     * The tag used for log.
     */
    final String TAG = "[AofFrg_glLiveView] ";
    private final int DOWNLOAD_THREAD_COUNT = 1;//Thread pool size apply to image download.
    /**
     * Default angle and scale for each unfold mode, applied by setViewPosition and
     * Aof_ChangeExpMode. Where a _LANDSCAPE variant is used (dome, ring), it replaces the scale
     * whenever the orientation is not portrait.
     */
    final float DEFAULT_DOME_ANGLEX = 1.57f;
    final float DEFAULT_DOME_ANGLEY = 0.0f;
    final float DEFAULT_DOME_SCALE = 45.0f;
    final float DEFAULT_DOME_SCALE_LANDSCAPE = 25.0f;
    final float DEFAULT_PANEL_ANGLEX = 0.0f;
    final float DEFAULT_PANEL_ANGLEY = 0.0f;
    final float DEFAULT_PANEl_SCALE = 1.0f;
    final float DEFAULT_RING_ANGLEX = 0.0f;
    final float DEFAULT_RING_ANGLEY = 10.0f;
    final float DEFAULT_RING_SCALE = 0.36f;
    final float DEFAULT_RING_SCALE_LANDSCAPE = 0.4f;
    final float DEFAULT_INDOME_ANGLEX = 3.14f;
    final float DEFAULT_INDOME_ANGLEY = 28.0f;
    final float DEFAULT_INDOME_SCALE = 80.0f;
    final float DEFAULT_INDOME_SCALE_LANDSCAPE = 80.0f;
    /**
     * These multipliers turn a finger movement in pixels into an angle change in the touch
     * listener, and the sign sets the drag direction. For example, a dome drag of dx = 100 px
     * changes mAngleX by 100 × -0.0028125 = -0.28125.
     */
    private final float DOME_TOUCH_SCALE_FACTOR_X = -0.0028125f;
    private final float DOME_TOUCH_SCALE_FACTOR_Y = -0.001875f;
    /**
     * The panel factors are written as ratios. 0.1/200 = 0.0005 per pixel, so a 200 px horizontal
     * drag moves X by 0.1 and a 200 px vertical drag moves Y by 0.2.
     */
    private final float PANEL_TOUCH_SCALE_FACTOR_X = 0.1f/200.0f;
    private final float PANEL_TOUCH_SCALE_FACTOR_Y = 0.2f/200.0f;
    private final float RING_TOUCH_SCALE_FACTOR_X = 0.1f;
    private final float RING_TOUCH_SCALE_FACTOR_Y = 0.2f;
    /**
     * Panorama has only an X factor because the touch listener pins mAngleY to 0 in that mode.
     */
    private final float PANORAMA_TOUCH_SCALE_FACTOR_X = -0.002f;
    /**
     * The indome factors are also used by quad in the touch listener, and the X factor by the
     * auto-move runnable. At speed 1, each step moves X by -12 × 0.1 = -1.2.
     */
    private final float INDOME_TOUCH_SCALE_FACTOR_X = 0.1f;
    private final float INDOME_TOUCH_SCALE_FACTOR_Y = 0.2f;
    /**
     * Quad defaults equal the indome ones; they are applied by setViewPosition and
     * Aof_ChangeExpMode when quad is the current mode.
     */
    private final float DEFAULT_QUAD_ANGLEX = 3.14f;
    private final float DEFAULT_QUAD_ANGLEY = 28.0f;
    private final float DEFAULT_QUAD_SCALE = 80.0f;
    //order of the unfold modes in the selection list
    private final int[] UNFOLDEMODE_LIST = {
            0
            ,5
            ,1
            ,7
            ,2
            ,4
            ,6
    };
    //widget
    private FrameLayout mLvDisplayArea = null;
    /**
     * Overlay group hidden while recording, while the shutter is pressed and during self-timer
     * lock, and shown again on release or when recording stops.
     */
    private RelativeLayout mGlOsd = null;
    private ImageView mThumbnail = null;
    private ImageView mUnfoldMode = null;
    private ImageView mViewMode = null;
    /**
     * The list group holds two lists: a vertical ScrollView for portrait phones and a
     * HorizontalScrollView for landscape or tablets. Aof_UpdateUI_ShowUnfoldModeList makes exactly
     * one of them visible.
     */
    private FrameLayout mUnfoldModeLstGroup = null;
    private ScrollView mUnfoldModeLstMain_P = null;
    private HorizontalScrollView mUnfoldModeLstMain_L = null;
    private LinearLayout mUnfoldModeLstContainer_P = null;
    private LinearLayout mUnfoldModeLstContainer_L = null;

    /**
     * Shows the last frame taken from the live view through setThumbnail. mHideThumbnailForDV138
     * hides it again 4 seconds later, and the shutter, recording, menu and unfold-list paths hide
     * it at once.
     */
    ImageView mTempThumbnailForDV138 = null;

    //object
    /**
     * the Context of the parent activity the fragment is attached to.
     */
    private Context mContext = null;
    /**
     * use to postDelayed some things
     * and also remove callBacks and message in onStop()
     */
    private Handler mInternalHandler = null;
    /**
     * The object manages the video stream viewed by the camera.
     */
    private AofLiveView mLiveView = null;

    //states
    private int mExpMode = 6;
    /**
     * Operation mode from parameter updates, starting at 64. On release, touch capture is skipped
     * when it equals any of the four values checked in the touch listener. mExpMode above starts
     * at 6, which the code treats as front.
     */
    private int mCurOpMode = 64;
    //current state for spheric displayed
    private float mAngleX = 0.0f;
    private float mAngleY = 0.0f;
    /**
     * Scale handed to AofLiveView.setScale. For every mode listed in their switches,
     * setViewPosition and Aof_ChangeExpMode overwrite it with that mode's default, so a zoom level
     * is not carried across a mode change.
     */
    private float mScaleFactor = 1.0f;
    /**
     * Last aspect ratio reported by the activity, stored on stream start in front mode and on
     * parameter updates when the value differs.
     */
    private float mCurAspectRatio = 0.0f;
    /**
     * Flipped by the view-mode button. AofLiveView receives the inverse of this flag in both
     * Aof_ChangeViewMode and Aof_ChangeModeTo.
     */
    private boolean mIsViewUp = true;
    /**
     * Set by Aof_UpdateUI_ShowRecording and cleared by Aof_UpdateUI_ShowNormal. While true, frame
     * capture and the temporary thumbnail are suppressed, and EIS margin updates from device-state
     * bundles are skipped.
     */
    private boolean mInRecording = false;
    //setUnfoldMode state
    private boolean mInSetUnfoldMode = false;
    //is enable or disable touch capture
    //enable,depress shutter by touch the view area,disable: the gesture is manipulating the view area.
    private boolean mIsEnableTouchCapture = false;
    /**
     * AsyncTask used to download the latest image
     * to be displayed at the corner of the screen,
     * playback.
     */
    private AofLvLoadLatestThumbnail mAofLvLoadLatestThumbnail = null;
    /**
     * Single-thread pool shared by the thumbnail download and the audio connection task, so they
     * run one at a time. A download queued behind a retrying audio task waits up to about ten
     * seconds. The pool is created lazily and shut down in onStop.
     */
    private ExecutorService m_DownLoadThreadPool = null;
    /**
     * Both maps are keyed by unfold-mode number: the first gives the normal list icon, the second
     * the highlighted one. Aof_CreateUnfoldModeRes fills them in onCreate.
     */
    private SparseIntArray mUnfoldModeDrawable = null;
    private SparseIntArray mUnfoldModeFocusDrawable = null;
    //current OSD is Menu or Normal
    private FUNC_MENU_MODE mCurFuncMenuMode = FUNC_MENU_MODE.NONE;
    /**
     * Intrinsic width of the placeholder drawable. It is used as both width and height for the
     * thumbnail views, the download request and the frame crop in setThumbnail.
     */
    private int mThumbSize;
    /**
     * Read from a boolean resource in onStart. On tablets the controls get one fixed layout, and
     * the unfold list is always horizontal whatever the orientation.
     */
    private boolean mIsTable = false;


    //parent container must implement the interface
    IRequest_ActivityToDo mCallback = null;


////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////Fragment LifeCycle//////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

    public AofFrg_glLiveViewUI(){}

    /**
     * Fragment and Activity connected
     * @param context the parent activity's context where the fragment attached to.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Aof_LogCat.lifeCycle_Log(TAG,"onAttach");

        mContext = context;

        //throw an exception if the container how to embed this fragment NOT implements the IRequest_ActivityToDo
        try {
            // The host activity must implement IRequest_ActivityToDo. A failed cast is rethrown
            // with a message naming the context, so attaching to any other activity fails at once
            // instead of later on a null callback.
            mCallback = (IRequest_ActivityToDo) context;
            mContext = context;
        }catch (ClassCastException e){
            throw new ClassCastException(context.toString() +" must implement IRequest_ActivityToDo");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Aof_LogCat.lifeCycle_Log(TAG,"onCreate");
        // Taking the size from the placeholder's intrinsic width keeps the downloaded and cropped
        // thumbnails the same size as the image they replace.
        Drawable drawable = getResources().getDrawable(R.drawable.commonapp_playback_no_image);
        mThumbSize = drawable.getIntrinsicWidth();
        // The icon maps must exist before the unfold-mode button can build its list; onCreate runs
        // before any view or click exists.
        Aof_CreateUnfoldModeRes();
    }

    /**
     * inflate the live view layout, bind the widgets and register their listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Aof_LogCat.lifeCycle_Log(TAG,"onCreateView");

        View mPlayView = inflater.inflate(R.layout.pixproapp_common_lv_frgui_glsurfaceview,container,false);

        mLvDisplayArea  = (FrameLayout) mPlayView.findViewById(R.id.pixproapp_lv_frgui_glliveview_lvarea);
        mGlOsd = (RelativeLayout)mPlayView.findViewById(R.id.pixproapp_lv_frgui_glliveview_osd);
        mThumbnail = (ImageView) mPlayView.findViewById(R.id.pixproapp_lv_frgui_gl_thumbnail);
        mUnfoldMode = (ImageView) mPlayView.findViewById(R.id.pixproapp_lv_frgui_gl_unfoldmode);
        mViewMode = (ImageView) mPlayView.findViewById(R.id.pixproapp_lv_frgui_gl_viewmode);
        mUnfoldModeLstGroup = (FrameLayout) mPlayView.findViewById(R.id.pixproapp_lv_frgui_gl_unfoldmodelist_group);
        mUnfoldModeLstMain_P = (ScrollView) mPlayView.findViewById(R.id.pixproapp_lv_frgui_gl_unfoldmodelist_portrait_main);
        mUnfoldModeLstMain_L = (HorizontalScrollView) mPlayView.findViewById(R.id.pixproapp_lv_frgui_gl_unfoldmodelist_landspcape_main);
        mUnfoldModeLstContainer_P = (LinearLayout) mPlayView.findViewById(R.id.pixproapp_lv_frgui_gl_unfoldmodelist_portrait_container);
        mUnfoldModeLstContainer_L = (LinearLayout) mPlayView.findViewById(R.id.pixproapp_lv_frgui_gl_unfoldmodelist_landspcape_container);

        // The list starts hidden and becomes visible only through
        // REQUEST_UPDATEUI_IN_SET_UNFOLDMODE.
        mUnfoldModeLstGroup.setVisibility(View.INVISIBLE);

        mTempThumbnailForDV138 = (ImageView)mPlayView.findViewById(R.id.pixproapp_lv_frgui_thumbnail_for_DV138);
        mTempThumbnailForDV138.setVisibility(View.INVISIBLE);

        //register widget listener
        mLvDisplayArea.setOnTouchListener(mLiveViewOnTouchListener);
        mThumbnail.setOnClickListener(mGoToPlayBack);
        mUnfoldMode.setOnClickListener(mToSetUnfoldMode);
        mViewMode.setOnClickListener(mToSetViewMode);
        mUnfoldModeLstMain_P.setOnTouchListener(mUnfoldModeContainerOnTouch);
        mUnfoldModeLstMain_L.setOnTouchListener(mUnfoldModeContainerOnTouch);

        // Requires the arguments bundle that getInstance sets. A fragment created any other way
        // has no arguments, and getLong would be called on null.
        Bundle bundle = getArguments();
        long list = bundle.getLong("aofFrg.parameter.supportlist.value");
        Aof_UpdateSupportState(list);
        return mPlayView;
    }

    /**
     * connected into the activity container implements the interface.
     */
    @Override
    public void onStart() {
        super.onStart();
        Aof_LogCat.lifeCycle_Log(TAG,"onStart");

        // The tablet flag is read before relocation because Aof_ReLocateUIPosition branches on it.
        mIsTable = getResources().getBoolean(R.bool.isTablet);
        Aof_ReLocateUIPosition();

        // Registers this fragment so the activity can dispatch requestToDo to it; onStop undoes
        // this with unRegistLVCallBack.
        mCallback.registLVCallBack(this);//regist commandCallback for device

        //can use mInternalHandler.post(Runnable).
        mInternalHandler = new Handler();
        if(mInDomeAutoMove)
            mInternalHandler.postDelayed(mAutoMoveInDomeMode_X,mDelayTime);


        // This bundle is read without a null check, so the activity must always answer the
        // touch-capture request. The next two requests may return null and are then skipped.
        Bundle bundle = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GET_TOUCHCAPTURE_STATE,null,null);
        mIsEnableTouchCapture = bundle.getBoolean("aofFrg.touchcapture.enable.state");

        bundle = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_PARAMETER_UPDATE,null,null);
        if(bundle != null)
            Aof_UpdateParameterInfo(bundle);

        bundle = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_DSCSTATE_UPDATE,null,null);
        if(bundle != null){
            // mIsFromBoot is raised only around this call. A state bundle reaching the record-time
            // block then sets the overlay to recording or normal at startup; later device-state
            // updates through requestToDo leave the overlay alone.
            mIsFromBoot = true;
            Aof_UpdateDeviceStateInfo(bundle);
            mIsFromBoot = false;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Aof_LogCat.lifeCycle_Log(TAG,"onResume");

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Aof_LogCat.lifeCycle_Log(TAG,"onConfigurationChanged");
        // Re-applies the per-orientation scale defaults and clamps the angles, then moves the
        // controls for the new orientation.
        setViewPosition();
        Aof_ReLocateUIPosition();
        // setViewPosition runs a second time 200 ms later through mWorkaroundForBadLv. This relies
        // on the handler created in onStart.
        mInternalHandler.postDelayed(mWorkaroundForBadLv,200);
        // An open unfold list is rebuilt, so it switches between its vertical and horizontal forms
        // and recomputes its scroll offset before being shown again.
        if(mInSetUnfoldMode) {
            Aof_UpdateUI_CreateUnfoldModeList();
            Aof_UpdateUI_ShowUnfoldModeList();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        Aof_LogCat.lifeCycle_Log(TAG,"onPause");

    }



    @Override
    public void onStop() {

        super.onStop();
        Aof_LogCat.lifeCycle_Log(TAG,"onStop");

        // shutdownNow interrupts a running thumbnail or audio task and drops queued ones; the pool
        // is recreated on the next use.
        Aof_CancelDownloadThread();
        //Clear osd on demand
        if(mInSetUnfoldMode)
            requestToDo(AofLvConstants.REQUEST_UPDATEUI_OUT_SET_UNFOLDMODE,null,null);
        else
            requestToDo(AofLvConstants.REQUEST_RELEASE_SHUTTER,null,null);

        // Brings back the thumbnail button, which the list or a menu may have hidden, and hides
        // the temporary frame so the next start begins clean.
        mThumbnail.setVisibility(View.VISIBLE);
        mTempThumbnailForDV138.setVisibility(View.INVISIBLE);
        mCallback.unRegistLVCallBack(this);
        // Removes every pending post, including the auto-move step, the temporary-thumbnail hide
        // and the delayed view-position reset.
        mInternalHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onDestroy() {
        Aof_LogCat.lifeCycle_Log(TAG,"onDestroy");

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Aof_LogCat.lifeCycle_Log(TAG,"onDetach");
        // Frees the thumbnail bitmap through the shared utility before the fragment leaves its
        // activity.
        Aof_CommonUtilities.getCommonUilitesInstance().releaseBitamp(mThumbnail);
        super.onDetach();
    }

////////////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////Private Function/////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////


    private void Aof_ReLocateUIPosition(){

        // Builds new layout params for the thumbnail, the unfold-mode button, the view-mode button
        // and the temporary thumbnail. On tablets only the view-mode button, thumbnail and
        // temporary thumbnail are placed, the same way in both orientations. On phones, landscape
        // puts the thumbnail at top-end with both buttons at bottom-end. Portrait puts the
        // thumbnail at bottom-end and the buttons at bottom-start.
        int orientation = getResources().getConfiguration().orientation;

        /**thumbnail layout param*/
        RelativeLayout.LayoutParams thmApm = new RelativeLayout.LayoutParams(mThumbSize,mThumbSize);
        /**unfold mode layout param*/
        RelativeLayout.LayoutParams umApm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        /**view mode layout param*/
        RelativeLayout.LayoutParams vmApm = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        /**temp thumbnail layout param*/
        RelativeLayout.LayoutParams temp = new RelativeLayout.LayoutParams(mThumbSize,mThumbSize);

        if(mIsTable){
            //view mode
            vmApm.addRule(RelativeLayout.ALIGN_PARENT_END);
            vmApm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // The tablet view-mode top margin is half the screen height plus 72 dp in pixels. For
            // example, height 2000 at densityDpi 480 gives 1000 + 480×72/160 = 1000 + 216 = 1216
            // px.
            int offset = getResources().getDisplayMetrics().heightPixels/2;
            int ofessetPx = getResources().getDisplayMetrics().densityDpi *72/160 + offset;
            // setMargins sets the right margin, and setMarginEnd sets the same value on the end
            // side, so the offset holds once the layout direction is resolved.
            vmApm.setMargins(0,ofessetPx,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_viewmode_L_margin_R),0);
            vmApm.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_viewmode_L_margin_R));
            mViewMode.setLayoutParams(vmApm);

            //thumbnail
            thmApm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            thmApm.addRule(RelativeLayout.ALIGN_PARENT_END);
            thmApm.setMargins(0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_T),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_R),0);
            thmApm.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_R));
            mThumbnail.setLayoutParams(thmApm);

            //tempcomp
            temp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            temp.addRule(RelativeLayout.ALIGN_PARENT_END);
            temp.setMargins(0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_T),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_L_margin_R),0);
            temp.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_L_margin_R));
            mTempThumbnailForDV138.setLayoutParams(temp);

        }

        else{
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                thmApm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                thmApm.addRule(RelativeLayout.ALIGN_PARENT_END);
                thmApm.setMargins(0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_T),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_R),0);
                thmApm.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_R));
                umApm.addRule(RelativeLayout.ALIGN_PARENT_END);
                umApm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                umApm.setMargins(0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_L_margin_R),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_L_margin_B));
                umApm.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_L_margin_R));
                vmApm.addRule(RelativeLayout.ALIGN_PARENT_END);
                vmApm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                vmApm.setMargins(0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_viewmode_L_margin_R),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_viewmode_L_margin_B));
                vmApm.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_viewmode_L_margin_R));
                //temp
                temp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                temp.addRule(RelativeLayout.ALIGN_PARENT_END);
                temp.setMargins(0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_L_margin_T),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_L_margin_R),0);
                temp.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_L_margin_R));
            }else{
                thmApm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                thmApm.addRule(RelativeLayout.ALIGN_PARENT_END);
                thmApm.setMargins(0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_P_margin_R),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_P_margin_B));
                thmApm.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_P_margin_R));
                umApm.addRule(RelativeLayout.ALIGN_PARENT_START);
                umApm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                umApm.setMargins((int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_P_margin_L),0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_P_margin_B));
                umApm.setMarginStart((int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_P_margin_L));
                vmApm.addRule(RelativeLayout.ALIGN_PARENT_START);
                vmApm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                vmApm.setMargins((int)getResources().getDimension(R.dimen.pixproapp_common_lv_viewmode_P_margin_L),0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_viewmode_P_margin_B));
                vmApm.setMarginStart((int)getResources().getDimension(R.dimen.pixproapp_common_lv_viewmode_P_margin_L));
            	//tempcomp
            	temp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            	temp.addRule(RelativeLayout.ALIGN_PARENT_END);
            	temp.setMargins(0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_P_margin_R),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_P_margin_B));
            	temp.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_thumbnail_P_margin_R));
            }
            mThumbnail.setLayoutParams(thmApm);
            mUnfoldMode.setLayoutParams(umApm);
            mViewMode.setLayoutParams(vmApm);
            // The list group gets the same params object as the unfold-mode button, so it sits in
            // the button's corner until Aof_UpdateUI_CreateUnfoldModeList gives it its own params.
            mUnfoldModeLstGroup.setLayoutParams(umApm);
            mTempThumbnailForDV138.setLayoutParams(temp);
        }

    }

    /**
     * Builds the pool lazily. The second null check inside the lock stops two callers that both
     * saw null from creating two pools. Aof_CancelDownloadThread nulls the field, so the next call
     * starts a new pool.
     */
    private ExecutorService Aof_CreateDownloadThread(){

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
     * Synchronized like the creation path. After shutdownNow the field is nulled, so later calls
     * get a new pool rather than a terminated one.
     */
    private synchronized void Aof_CancelDownloadThread(){
        if(m_DownLoadThreadPool != null){
            m_DownLoadThreadPool.shutdownNow();
            m_DownLoadThreadPool = null;
        }
    }


    /**
     * Each call builds a new task because an AsyncTask can execute only once. The earlier
     * reference is replaced but not cancelled, so its result can still reach onDownloadFinish.
     */
    private void Aof_toDownLoadLatestTHM(String thunailExcemple,String thumbIP,String thumbEncryptY){
        Aof_LogCat.flow_e(TAG,"Aof_toDownLoadLatestTHM");
        if(mAofLvLoadLatestThumbnail == null){
            mAofLvLoadLatestThumbnail = new AofLvLoadLatestThumbnail(thumbIP,thumbEncryptY,mThumbSize,mThumbSize,mAofLoadThumbState);
            mAofLvLoadLatestThumbnail.executeOnExecutor(Aof_CreateDownloadThread(),thunailExcemple);
        }else{
            mAofLvLoadLatestThumbnail = null;
            mAofLvLoadLatestThumbnail = new AofLvLoadLatestThumbnail(thumbIP,thumbEncryptY,mThumbSize,mThumbSize,mAofLoadThumbState);
            mAofLvLoadLatestThumbnail.executeOnExecutor(Aof_CreateDownloadThread(),thunailExcemple);
        }
    }


    /**
     * Does nothing in front mode. Otherwise it asks the activity for device state and turns the
     * firmware string into a number by deleting the dots: "3.9" becomes 39 and passes, while "1.2"
     * becomes 12 and skips EIS. Any other non-digit character makes Integer.valueOf throw.
     */
    private void Aof_SetEis(){
        if(mExpMode != 6){
            Bundle bundle = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_DSCSTATE_UPDATE,null,null);
            if(bundle != null){
                String strFw = bundle.getString("aofFrg.state.version");
                int fw = Integer.valueOf(strFw.replace(".",""));
                //EIS margin is supported from firmware version 38 on
                if(fw >= 38){
                    float des = bundle.getFloat("aofFrg.state.eis.depression");
                    float mag = bundle.getFloat("aofFrg.state.eis.margin");
                    mLiveView.Aof_ChangeEISMargin(mExpMode,des,mag,mAngleX,mAngleY);
                }
            }
        }
    }

    /**
     * The first call clears the display area and adds a new AofLiveView for the URL. When one
     * already exists, the URL is not used and only the mode is switched. In both cases the
     * view-mode button is updated to match the mode.
     */
    private void Aof_CreateLiveView(String lvURL, int mMode){

        if(mLiveView == null){

            mLvDisplayArea.removeAllViews();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mLiveView = new AofLiveView(mContext,mMode,lvURL,mLiveViewCallback);
            mLvDisplayArea.addView(mLiveView,lp);
        }else{
            Aof_ChangeExpMode(mMode);
        }
        //Must execute
        Aof_UpdateUI_ViewMode(mMode);
    }

    /**
     * Nulls the reference even when stopStream was not needed, so later requests, touches and
     * auto-move steps see no live view. The stopped view stays in mLvDisplayArea until the next
     * create removes all views.
     */
    private void Aof_StopLiveView(){
        if(mLiveView != null){
            mLiveView.stopStream();//try stop the stream state as possible!
        }
        mLiveView = null;
    }

    /**
     * called when the surface is created and after a configuration change.
     */
    private void setViewPosition(){

        int orientation = getResources().getConfiguration().orientation;
        //default angle, used only when no position has been set yet
        float defaultAngleX = 0.0f, defaultAngleY = 0.0f;
        // Picks the scale for the current mode and orientation, plus default angles that apply
        // only when both angles are still zero. Front mode keeps default angles of 0, 0, and a
        // mode outside the switch keeps the previous scale.
        switch (mExpMode){
            case 0://dome
                if(orientation == Configuration.ORIENTATION_PORTRAIT){
                    mScaleFactor = DEFAULT_DOME_SCALE;
                }
                else{
                    mScaleFactor = DEFAULT_DOME_SCALE_LANDSCAPE;
                }
                defaultAngleX = DEFAULT_DOME_ANGLEX;
                defaultAngleY = DEFAULT_DOME_ANGLEY;
                break;
            case 1://ring
                mScaleFactor = orientation == Configuration.ORIENTATION_PORTRAIT ? DEFAULT_RING_SCALE:DEFAULT_RING_SCALE_LANDSCAPE;
                defaultAngleX = DEFAULT_RING_ANGLEX;
                defaultAngleY = DEFAULT_RING_ANGLEY;
                break;
            case 5://indome
                mScaleFactor = DEFAULT_INDOME_SCALE;
                defaultAngleX = DEFAULT_INDOME_ANGLEX;
                defaultAngleY = DEFAULT_INDOME_ANGLEY;
                break;
            case 2://panel
            case 4://panorama
                mScaleFactor = DEFAULT_PANEl_SCALE;
                defaultAngleX = DEFAULT_PANEL_ANGLEX;
                defaultAngleY = DEFAULT_PANEL_ANGLEY;
                break;
            case 6://front
                mScaleFactor = DEFAULT_PANEl_SCALE;
                break;
            case 7://quad
                mScaleFactor = DEFAULT_QUAD_SCALE;
                defaultAngleX = DEFAULT_QUAD_ANGLEX;
                defaultAngleY = DEFAULT_QUAD_ANGLEY;
                break;
        }

        if(mLiveView != null){
            IAofExpander.LimitPos limitX = new IAofExpander.LimitPos(),limitY = new IAofExpander.LimitPos();
            mLiveView.getLimitedPos(limitX,limitY);
            // A zero pair counts as unset. Dome with both angles at 0 becomes 1.57, 0.
            if(mAngleX ==0 && mAngleY ==0){
                mAngleX = defaultAngleX;
                mAngleY = defaultAngleY;
            }
			// Panorama and panel wrap around: X below the minimum jumps to the maximum, and X
			// above the maximum jumps to the minimum. Other modes clamp to the nearest limit. Y is
			// always clamped.
			if(mExpMode == 4 || mExpMode == 2){
                if(mAngleX < limitX.min)
                    mAngleX = limitX.max;
                else if(mAngleX>limitX.max){
                    mAngleX = limitX.min;
                }
            }
            else{
                if(mAngleX < limitX.min)
                    mAngleX = limitX.min;
                else if(mAngleX>limitX.max){
                    mAngleX = limitX.max;
                }
            }
            if(mAngleY < limitY.min)
                mAngleY = limitY.min;
            else if(mAngleY>limitY.max){
                mAngleY = limitY.max;
            }
            mPreviousX = mAngleX;//for remember last angle &the touch angle reset to 0
            mPreviousY = mAngleY;
            // Front mode only moves the position. The other modes re-send the mode and the
            // inverted view-up flag together with the angles.
            if(mExpMode != 6)
                mLiveView.Aof_ChangeViewMode(mExpMode,!mIsViewUp,mAngleX,mAngleY);
            else
                mLiveView.setViewPosition(mAngleX,mAngleY);
            mLiveView.setScale(mScaleFactor);
        }
    }

    /**
     * Always stops indome auto-move and marks EIS to be re-applied on the live view's next real
     * position report. With a live view present, it resets angles and scale to the target mode's
     * defaults, sends them with the mode in one call, and refreshes the view-mode button. Without
     * a live view, nothing else changes.
     */
    private void Aof_ChangeExpMode(int aimExp){
        float mX = 0.0f,mY = 0.0f,mScale = mScaleFactor;
        mInDomeAutoMove = false;
        mInternalHandler.removeCallbacks(mAutoMoveInDomeMode_X);
        mNeedToSetEis = true;
        if(mLiveView != null){
            switch (aimExp){
                case 0://dome
                    mScale = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? DEFAULT_DOME_SCALE : DEFAULT_DOME_SCALE_LANDSCAPE;
                    mX = DEFAULT_DOME_ANGLEX;
                    mY = DEFAULT_DOME_ANGLEY;
                    break;
                case 5://indome
                    mScale = DEFAULT_INDOME_SCALE;
                    mX = DEFAULT_INDOME_ANGLEX;
                    mY = DEFAULT_INDOME_ANGLEY;
                    break;
                case 1://ring
                    mScale = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? DEFAULT_RING_SCALE:DEFAULT_RING_SCALE_LANDSCAPE;
                    mX = DEFAULT_RING_ANGLEX;
                    mY = DEFAULT_RING_ANGLEY;
                    break;
                // Panorama, panel and front start at angles 0, 0 with scale 1.
                case 4://panorama
                case 2://panel
                case 6://front
                    mScale = DEFAULT_PANEl_SCALE;
                    break;
                case 7://quad
                    mScale = DEFAULT_QUAD_SCALE;
                    mX = DEFAULT_QUAD_ANGLEX;
                    mY = DEFAULT_QUAD_ANGLEY;
                    break;
            }
            mAngleX = mX;
            mAngleY = mY;
            mScaleFactor = mScale;
            mLiveView.Aof_ChangeModeTo(aimExp,!mIsViewUp,mX,mY,mScale);
            Aof_UpdateUI_ViewMode(aimExp);
        }

    }

    private void Aof_ChangeViewMode(boolean isViewUp){

        if(mLiveView != null){
            // Re-sends the current mode and stored angles with the inverted flag, so only the
            // up/down orientation changes.
            mLiveView.Aof_ChangeViewMode(mExpMode,!isViewUp,mAngleX,mAngleY);//here mAngleX should be done judge to limit pos before can be used.
        }
    }

    /*-------------------------Aof update info-------------------------*/

    boolean mIsFromBoot;
    /**
     * 这个函数负责更新相机状态相关的信息,但是具体需要更新UI的元素要看case,这个时候更新完变量后就break了,不在往下执行
     */
    private void Aof_UpdateDeviceStateInfo(Bundle mBundle){

        int mState = mBundle.getInt("aofFrg.stateid");

        // State id 0 falls through every block in turn: rotation, then EIS, then record time. Ids
        // 14, 19 and 16 each run only their own block, because of the mState != 0 breaks.
        // onSurfaceCreated relies on this by forcing 14 to apply only the rotation.
        switch (mState){
            case 0:
            case 14:
                if(mLiveView != null)
                    mLiveView.setRotate(mBundle.getInt("aofFrg.state.eporientation"));
                if (mState != 0)
                    break;
            case 19:
                String strFw = mBundle.getString("aofFrg.state.version");
                // Same firmware parse as Aof_SetEis: dots are removed and the number must be at
                // least 38. The margin is applied only when a live view exists, the mode is not
                // front and no recording is running.
                int fw = Integer.valueOf(strFw.replace(".",""));
                //EIS margin is supported from firmware version 38 on
                if(fw >= 38){
                    float des = mBundle.getFloat("aofFrg.state.eis.depression");
                    float mag = mBundle.getFloat("aofFrg.state.eis.margin");
                    if(mLiveView != null){
                        if(mExpMode != 6&&!mInRecording)
                            mLiveView.Aof_ChangeEISMargin(mExpMode,des,mag,mAngleX,mAngleY);
                    }
                }
                if (mState != 0)
                    break;
            case 16:
                long recordTime = mBundle.getLong("aofFrg.state.totalrecordtime");

                // Acts only during the onStart query. A total record time of -1 or lower shows the
                // normal overlay; any other value shows the recording overlay.
                if(mIsFromBoot){
                    if(recordTime > -1)
                        Aof_UpdateUI_ShowRecording();
                    else
                        Aof_UpdateUI_ShowNormal();
                }
                break;
        }

    }

    private void Aof_UpdateParameterInfo(Bundle mBundle){
        int mParaID = mBundle.getInt("aofFrg.infoid");
        // Same fall-through scheme as the device-state switch. Info id 0 applies the op mode,
        // unfold mode and aspect ratio together, while 18, 28 and 21 apply only their own field.
        switch (mParaID){
            case 0:
            case 18:
                // The op mode arrives as a long and is narrowed to int before the touch listener
                // compares it.
                mCurOpMode = (int)mBundle.getLong("aofFrg.paravalue.opmode");
                if(mParaID != 0)
                    break;
            case 28:{
                int unfoldMode = mBundle.getInt("aofFrg.paravalue.unfoldmode");

                // A different unfold mode runs Aof_ChangeExpMode, which resets angles and scale.
                // The same mode leaves the view untouched but still refreshes the button icon.
                if(unfoldMode != mExpMode){
                    mExpMode = unfoldMode;
                    Aof_ChangeExpMode(mExpMode);
                }
                Aof_UpdateUI_UnfoldMode(mExpMode);
                if(mParaID != 0)
                    break;
            }
            case 21:{
                float aspectRatio = mBundle.getFloat("aofFrg.paravalue.aspectratio");
                if(aspectRatio != mCurAspectRatio){
                    mCurAspectRatio = aspectRatio;
                }
            }
                break;

        }
    }


/*------------------------------Aof update UI-----------------------------------*/
    private void Aof_UpdateUI_UnfoldMode(int curExpMode){
        // Each listed mode shows its own icon on the unfold button. Front (6) and any unlisted
        // value fall to the front icon.
        switch (curExpMode){
            case 0://dome
                mUnfoldMode.setImageResource(R.drawable.pixproapp_common_lv_unfold_dome_click);
                break;
            case 5://indome
                mUnfoldMode.setImageResource(R.drawable.pixproapp_common_lv_unfold_magicflat_click);
                break;
            case 1://ring
                mUnfoldMode.setImageResource(R.drawable.pixproapp_common_lv_unfold_ring_click);
                break;
            case 4://panorama
                mUnfoldMode.setImageResource(R.drawable.pixproapp_common_lv_unfold_panorama_click);
                break;
            case 7://quad
                mUnfoldMode.setImageResource(R.drawable.pixproapp_common_lv_unfold_quad_click);
                break;
            case 2://panel
                mUnfoldMode.setImageResource(R.drawable.pixproapp_common_lv_unfold_panel_click);
                break;
            default:
                mUnfoldMode.setImageResource(R.drawable.pixproapp_common_lv_unfold_front_click);
                break;
        }
    }

    private void Aof_UpdateUI_ViewMode(int curExpMode){
        // Front mode hides the view-mode button. Every other mode shows it with the up or down
        // icon chosen by mIsViewUp.
        if(curExpMode == 6){
            mViewMode.setVisibility(View.INVISIBLE);
        }else{
            mViewMode.setVisibility(View.VISIBLE);
            if(mIsViewUp)
                mViewMode.setImageResource(R.drawable.pixproapp_common_lv_viewmode_up_click);
            else
                mViewMode.setImageResource(R.drawable.pixproapp_common_lv_viewmode_down_click);
        }
    }

    private int mUnfoldMode_ScollBar_Offset = 0;
    /**
     * The offset is how far the selected item lies past the first modeSize slots. For example,
     * modeSize 5, selected position 7 and a step of 120 px give (7-5) × 120 = 240 px. When the
     * selection is within the first modeSize slots, including 0 for no selection, the offset is 0.
     */
    private void Aof_CalScollBarOffSet(int scrollType,int modeSize,int selectedPosition,int drawableSize){
        int offset = 0;
        if(modeSize<selectedPosition){
            offset = (selectedPosition-modeSize)*drawableSize;
        }
        // Only the unfold-mode scroll type stores its result; other type values compute an offset
        // that is not kept.
        if(scrollType == SCOLLTYPE_UNFOLDMODE)
            mUnfoldMode_ScollBar_Offset = offset;
    }
    final int SCOLLTYPE_UNFOLDMODE = 0;

    /**
     * Shows the group and exactly one of its two lists: horizontal for landscape or tablets,
     * vertical for portrait phones. The scroll is posted to the list so it runs after the pending
     * layout pass, when the list has a size to scroll within.
     */
    private void Aof_UpdateUI_ShowUnfoldModeList(){
        int orientation = getResources().getConfiguration().orientation;
        mUnfoldModeLstGroup.setVisibility(View.VISIBLE);
        if(orientation != Configuration.ORIENTATION_PORTRAIT ||mIsTable){
            mUnfoldModeLstMain_P.setVisibility(View.GONE);
            mUnfoldModeLstMain_L.setVisibility(View.VISIBLE);
            mUnfoldModeLstMain_L.post(new Runnable() {
                @Override
                public void run() {
                    mUnfoldModeLstMain_L.scrollTo(mUnfoldMode_ScollBar_Offset,0);
                }
            });
        }else {
            mUnfoldModeLstMain_P.setVisibility(View.VISIBLE);
            mUnfoldModeLstMain_L.setVisibility(View.GONE);
            mUnfoldModeLstMain_P.post(new Runnable() {
                @Override
                public void run() {
                    mUnfoldModeLstMain_P.scrollTo(0,mUnfoldMode_ScollBar_Offset);
                }
            });

        }
    }

    private void Aof_UpdateUI_CreateUnfoldModeList(){

        int orientation = getResources().getConfiguration().orientation;
        mUnfoldModeLstContainer_P.removeAllViews();
        mUnfoldModeLstContainer_L.removeAllViews();
        // At most 7 items are counted for the size and background. The loop below still adds every
        // entry of UNFOLDEMODE_LIST.
        int itemCount = UNFOLDEMODE_LIST.length>7?7:UNFOLDEMODE_LIST.length;

        int itemSize = getResources().getDrawable(R.drawable.commonapp_hover_front).getIntrinsicWidth();

        int gap  = (int)getResources().getDimension(R.dimen.pixproapp_common_lv_option_gap);

        // The option size spans the items plus the gaps between them. For example, 7 items of 100
        // px with 10 px gaps give 700 + 6×10 = 760 px.
        int optionSize = itemCount *itemSize+(itemCount-1)*gap;

        LinearLayout container = null;
        RelativeLayout.LayoutParams param = null;
        // The list axis is fixed to the option size. The horizontal list sits at bottom-end on
        // landscape or tablets, and the vertical list at bottom-start on portrait phones, the same
        // corners as the unfold button.
        if(orientation != Configuration.ORIENTATION_PORTRAIT || mIsTable){
            container = mUnfoldModeLstContainer_L;
            param = new RelativeLayout.LayoutParams(optionSize,ViewGroup.LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_END);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            param.setMargins(0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_L_margin_R),(int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_L_margin_B));
            param.setMarginEnd((int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_L_margin_R));
        }else{
            container = mUnfoldModeLstContainer_P;
            param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,optionSize);
            param.addRule(RelativeLayout.ALIGN_PARENT_START);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            param.setMargins((int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_P_margin_L),0,0,(int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_P_margin_B));
            param.setMarginStart((int)getResources().getDimension(R.dimen.pixproapp_common_lv_unflodmode_P_margin_L));
        }
        mUnfoldModeLstGroup.setLayoutParams(param);

        if(orientation != Configuration.ORIENTATION_PORTRAIT || mIsTable){
            // The background image is chosen by the item count, so its length matches the option
            // size computed above.
            mUnfoldModeLstGroup.setBackgroundResource(Aof_ResManager.getInstance().getIcon_OptionListHorizontalBg(itemCount));
        }else{
            mUnfoldModeLstGroup.setBackgroundResource(Aof_ResManager.getInstance().getIcon_OptionListVerticalBg(itemCount));
        }

        int selectedPosition = 0;
        for(int i = 0;i<UNFOLDEMODE_LIST.length;i++){
            ImageView imv = new ImageView(mContext);
            LinearLayout.LayoutParams ap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first item has no leading gap. Each later item gets the gap on its leading side
            // along the list axis: left when horizontal, top when vertical.
            if(i == 0)
                ap.setMargins(0,0,0,0);
            else{
                if(orientation != Configuration.ORIENTATION_PORTRAIT || mIsTable)
                    ap.setMargins(gap,0,0,0);
                else
                    ap.setMargins(0,gap,0,0);
            }
            // The tag carries the unfold-mode number, which mItemSetUnfoldMode reads back to
            // request the change.
            imv.setTag(UNFOLDEMODE_LIST[i]);
            imv.setOnClickListener(mItemSetUnfoldMode);
            // The current mode gets the highlighted icon, and its 1-based position is kept for the
            // scroll offset. If no entry matches, the position stays 0 and nothing scrolls.
            if(UNFOLDEMODE_LIST[i] == mExpMode){
                imv.setImageResource(mUnfoldModeFocusDrawable.get(UNFOLDEMODE_LIST[i]));
                selectedPosition = i+1;
            }
            else
                imv.setImageResource(mUnfoldModeDrawable.get(UNFOLDEMODE_LIST[i]));
            container.addView(imv,ap);
        }
        // One scroll step is an item plus one gap, the distance between the starts of neighbouring
        // items.
        Aof_CalScollBarOffSet(SCOLLTYPE_UNFOLDMODE,itemCount,selectedPosition,itemSize+gap);
    }

    /**
     * Every mode in UNFOLDEMODE_LIST has an entry in both maps, so the list builder never falls
     * back to SparseIntArray's default of 0. append receives keys out of order, and SparseIntArray
     * then inserts them at their sorted position.
     */
    private void Aof_CreateUnfoldModeRes(){
        mUnfoldModeDrawable = new SparseIntArray();
        mUnfoldModeFocusDrawable = new SparseIntArray();
        mUnfoldModeDrawable.append(6, R.drawable.pixproapp_common_lv_unfoldmode_option_front_click);
        mUnfoldModeDrawable.append(0, R.drawable.pixproapp_common_lv_unfoldmode_option_dome_click);
        mUnfoldModeDrawable.append(5, R.drawable.pixproapp_common_lv_unfoldmode_option_indome_click);
        mUnfoldModeDrawable.append(2,R.drawable.pixproapp_common_lv_unfoldmode_option_panel_click);
        mUnfoldModeDrawable.append(4,R.drawable.pixproapp_common_lv_unfoldmode_option_panorama_click);
        mUnfoldModeDrawable.append(1,R.drawable.pixproapp_common_lv_unfoldmode_option_ring_click);
        mUnfoldModeDrawable.append(7,R.drawable.pixproapp_common_lv_unfoldmode_option_quad_click);

        mUnfoldModeFocusDrawable.append(6,R.drawable.commonapp_hover_front);
        mUnfoldModeFocusDrawable.append(0,R.drawable.commonapp_hover_dome);
        mUnfoldModeFocusDrawable.append(5,R.drawable.commonapp_hover_magicflat);
        mUnfoldModeFocusDrawable.append(2,R.drawable.commonapp_hover_seg);
        mUnfoldModeFocusDrawable.append(4,R.drawable.commonapp_hover_panorama);
        mUnfoldModeFocusDrawable.append(1,R.drawable.commonapp_hover_ring);
        mUnfoldModeFocusDrawable.append(7,R.drawable.commonapp_hover_quad);
    }

    private void Aof_UpdateUI_TakeAFrame(){
        // Asks the live view for a frame, which later arrives in setThumbnail. Skipped while
        // recording or when no live view exists.
        if(mLiveView!= null && !mInRecording)
            mLiveView.generateThumbnail();
    }

    private void Aof_UpdateUI_ShowRecording(){
        // Besides hiding the whole overlay and the temporary frame, the flag blocks frame capture,
        // temporary thumbnails and EIS updates until Aof_UpdateUI_ShowNormal.
        mInRecording = true;
        mGlOsd.setVisibility(View.INVISIBLE);
        mTempThumbnailForDV138.setVisibility(View.INVISIBLE);
    }

    private void Aof_UpdateUI_ShowNormal(){
        // Restores only the overlay group. The temporary thumbnail stays hidden until the next
        // frame arrives.
        mInRecording = false;
        mGlOsd.setVisibility(View.VISIBLE);
    }

    private void Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE menuType){

        // Any value other than NONE hides the three controls. NONE brings back the thumbnail and
        // unfold button and lets Aof_UpdateUI_ViewMode decide the view-mode button. The temporary
        // frame is hidden in both cases.
        mCurFuncMenuMode = menuType;

        mTempThumbnailForDV138.setVisibility(View.INVISIBLE);

        if(mCurFuncMenuMode != FUNC_MENU_MODE.NONE){
            mThumbnail.setVisibility(View.INVISIBLE);
            mUnfoldMode.setVisibility(View.INVISIBLE);
            mViewMode.setVisibility(View.INVISIBLE);
        }
        else {
            mThumbnail.setVisibility(View.VISIBLE);
            mUnfoldMode.setVisibility(View.VISIBLE);
            Aof_UpdateUI_ViewMode(mExpMode);
        }
    }

    private void Aof_Check_FuncMenuState(){
        // Asks the activity to close whichever setting menu is open; NONE sends nothing.
        // mCurFuncMenuMode is not changed here and returns to NONE only through a
        // REQUEST_UPDATEUI_OUT_SET_* request or a shutter release.
        switch(mCurFuncMenuMode){
            case WB:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_WB,null,null);
                break;
            case SELFTIME:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_SELFTIME,null,null);
                break;
            case ISO:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_ISO,null,null);
                break;
            case EV:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_EV,null,null);
                break;
            case SHUTTER:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_SHUTTER,null,null);
                break;
            case OPMODE:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_OPMODE,null,null);
                break;
            case FOV:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_FOV,null,null);
                break;
            case APERTURE:
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_APERTURE,null,null);
                break;
        }

    }

    private void Aof_StartInDomeModeAutoMode(boolean isRightToLeft,int speedType){
        // The pending step is always removed first, so repeated calls never run two loops. Speed 0
        // stops auto-move. Speeds 1 to 3 set a per-step offset of 12, 18 or 24 with a 20 ms period
        // and start the loop. Any other nonzero speed restarts the loop with the previous offset
        // and delay.
        mInternalHandler.removeCallbacks(mAutoMoveInDomeMode_X);
        if(speedType == 0){
            mInDomeAutoMove = false;
        }else{
            mInDomeAutoMove = true;
            switch (speedType){
                case 1:
                    // Right-to-left gives a positive offset. The runnable subtracts it, so at
                    // speed 1, X falls by 1.2 on each 20 ms step.
                    mIndomeOffset = isRightToLeft?INDOME_AUTOMOVE_SPEED_1_Dx : -INDOME_AUTOMOVE_SPEED_1_Dx;
                    mDelayTime = 20;
                    break;
                case 2:
                    mIndomeOffset = isRightToLeft?INDOME_AUTOMOVE_SPEED_2_Dx : -INDOME_AUTOMOVE_SPEED_2_Dx;
                    mDelayTime = 20;
                    break;
                case 3:
                    mIndomeOffset = isRightToLeft?INDOME_AUTOMOVE_SPEED_3_Dx : -INDOME_AUTOMOVE_SPEED_3_Dx;
                    mDelayTime = 20;
                    break;
            }
            mInternalHandler.postDelayed(mAutoMoveInDomeMode_X,mDelayTime);
        }
    }

    private AudioInputStream mAudioInputStream = null;
    private Thread mAudioPlayThread = null;
    private AudioThread mAudioRunnable = null;
    private AudioHttpTask mConnectTask = null;
    private ExecutorService m_TaskThreadPool = null;

    private void Aof_CreateAudioConnection(){
        // The bundle's address must not be the literal NONE, or the connection is abandoned. An
        // earlier connect task is cancelled before a new one is queued. The new task waits behind
        // any running thumbnail download on the shared single-thread pool.
        Bundle mBundle = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SERVER_ADDRESS, null, null);
        String hostIP = mBundle.getString("aofFrg.device.server.address");
        if("NONE".equals(hostIP)){
            Aof_LogCat.flow_e(TAG,"Error hostIP, can't connect to server");
            return;
        }
        //连接到 http 服务，并执行AsnycTask对其实现基于流的解码和播放.
        String KAudioURL = "http://"+hostIP+":9177";
        if(mConnectTask != null){
            mConnectTask.cancel(true);
            mConnectTask = null;
        }
        mConnectTask = new AudioHttpTask();
        mConnectTask.executeOnExecutor(Aof_CreateDownloadThread(),KAudioURL);
    }

    private void Aof_StartPlayAudio(){
        // Needs the stream delivered by AudioHttpTask. A playback thread is started only when none
        // exists, so a second call while audio plays does nothing.
        if(mAudioInputStream == null)
            return;
        if(mAudioPlayThread == null){

            mAudioRunnable = new AudioThread(mAudioInputStream);
            mAudioPlayThread = new Thread(mAudioRunnable);
            mAudioPlayThread.start();
            Aof_LogCat.flow_d(TAG,"Aof Start Play Audio");
        }

    }

    private void Aof_StopPlayAudio(){
        // Closes the stream first, then signals the runnable to stop and waits at most one second
        // for its thread before clearing both references. AudioInputStream.ErrorStop is called
        // whether or not anything was playing.
        if(mAudioInputStream != null){
            try {
                mAudioInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(mAudioPlayThread != null){
            mAudioRunnable.stop();
            try {
                mAudioPlayThread.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mAudioRunnable = null;
            mAudioPlayThread = null;
        }
        AudioInputStream.ErrorStop();
        mAudioInputStream = null;
        Aof_LogCat.flow_d(TAG,"Aof Stop Play Audio");
    }


    /**
     * Returns false and lets the event pass in four cases: while the unfold list or a setting menu
     * is open (after asking the activity to close it), during auto-move, or with no live view.
     * Otherwise it consumes the gesture. DOWN records the start point, MOVE turns the change since
     * the last event into angle steps for the current mode, and UP may trigger a capture.
     */
    View.OnTouchListener mLiveViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            //special process while selecting the unfold mode.
            if(mInSetUnfoldMode){
                // A touch on the stream while the list is open closes the list instead of moving
                // the view.
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_UNFOLDMODE,null,null);
                return false;
            }
            //special process when in funcMenu mode: let the activity handle the open menu.
            if(mCurFuncMenuMode != FUNC_MENU_MODE.NONE){
                Aof_Check_FuncMenuState();
                return false;
            }

            if(mInDomeAutoMove){
                return false;
            }

            //for failed touch
            if(mLiveView == null)
                return false;

            final float x = motionEvent.getX();
            final float y = motionEvent.getY();

            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_DOWN:
                    mFDown_X = x;
                    mFDown_Y = y;
                    mIsMoveAction = false;
                    break;

                case MotionEvent.ACTION_UP:
                    // performClick keeps accessibility click handling in step with the touch
                    // listener. A capture follows only if touch capture is on, the finger never
                    // passed MOVE_OFFSET, and the op mode is none of the four excluded values.
                    view.performClick();
                    //touch capture is not used in these operation modes
                    if(mIsEnableTouchCapture && !mIsMoveAction)
                        if(mCurOpMode != 64 &&
                                mCurOpMode != 8192 &&
                                mCurOpMode != 65536 &&
                                mCurOpMode != 32768)
                            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CAPTURE_ACTION,null,null);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // dx and dy are the pixels moved since the previous event. In dome mode, a 20
                    // px move right gives mAngleX += 20 × -0.0028125 = -0.05625.
                    float dx = x - mPreviousX;
                    float dy = y - mPreviousY;
                    // Once the finger has moved more than 10 px from the down point in either
                    // axis, the gesture counts as a drag, and releasing it triggers no capture.
                    if(Math.abs(x-mFDown_X)>MOVE_OFFSET || Math.abs(y-mFDown_Y) > MOVE_OFFSET)
                        mIsMoveAction = true;
                    IAofExpander.LimitPos limitX = new IAofExpander.LimitPos();
                    IAofExpander.LimitPos limitY = new IAofExpander.LimitPos();

                    mLiveView.getLimitedPos(limitX,limitY);
                    boolean loop = false;
                    // Indome and quad share one set of factors. Front mode and unlisted modes
                    // change no angle, but the clamp and setViewPosition below still run.
                    switch (mExpMode){
                        case 5://indome
                        case 7://quad
                            mAngleX += -dx *INDOME_TOUCH_SCALE_FACTOR_X;
                            mAngleY += dy * INDOME_TOUCH_SCALE_FACTOR_Y;
                            break;
                        case 0://dome
                            mAngleX += dx * DOME_TOUCH_SCALE_FACTOR_X;
                            mAngleY += -dy * DOME_TOUCH_SCALE_FACTOR_Y;
                            break;
                        case 2://panel
                            mAngleX += dx*PANEL_TOUCH_SCALE_FACTOR_X;
                            mAngleY += dy*PANEL_TOUCH_SCALE_FACTOR_Y;
                            loop = true;
                            break;
                        case 1://ring
                            mAngleX += dx*RING_TOUCH_SCALE_FACTOR_X;
                            mAngleY += dy*RING_TOUCH_SCALE_FACTOR_Y;
                            break;
                        case 4://panorama
                            mAngleX += dx * PANORAMA_TOUCH_SCALE_FACTOR_X;
                            // Panorama pins Y to 0 on every move, so only horizontal drags have an
                            // effect.
                            mAngleY = 0.0f;
                            loop = true;
                            break;
                    }

                    // Same wrap or clamp rule as setViewPosition: panel and panorama wrap X from
                    // one limit to the other, every mode clamps Y.
                    if(loop){
                        if(mAngleX < limitX.min)
                            mAngleX = limitX.max;
                        else if(mAngleX>limitX.max)
                            mAngleX = limitX.min;
                    }else{
                        if(mAngleX < limitX.min)
                            mAngleX = limitX.min;
                        else if(mAngleX > limitX.max)
                            mAngleX = limitX.max;
                    }
                    if(mAngleY < limitY.min)
                        mAngleY = limitY.min;
                    else if(mAngleY>limitY.max)
                        mAngleY = limitY.max;
                    if(mLiveView !=null)
                        mLiveView.setViewPosition(mAngleX, mAngleY);

                    break;
            }

            // The previous point is updated after every handled event, DOWN included, so the first
            // MOVE is measured from the touch-down point.
            mPreviousX = x;
            mPreviousY = y;
            return true;
        }
    };

////////////////////////////////////////////////////////////////////////////////////////////////////
////////////////////////////////////////Callback///////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////


//////////////////////////////////////////Callback for AofLvLoadThumbnail////////////////////////////////////
    AofLvLoadLatestThumbnail.IAofLoadThumbState mAofLoadThumbState = new AofLvLoadLatestThumbnail.IAofLoadThumbState() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onDownloadFinish(Bitmap thumbBitmap) {
            // The old bitmap is freed first. A null download clears the thumbnail; otherwise a
            // circular copy of the result is shown.
            Aof_CommonUtilities.getCommonUilitesInstance().releaseBitamp(mThumbnail);
            if(thumbBitmap != null)
                mThumbnail.setImageBitmap(Aof_CommonUtilities.getCommonUilitesInstance().createCircleBitmap(thumbBitmap));
            else
                mThumbnail.setImageDrawable(null);

        }

        @Override
        public void checkFileType(boolean isImage) {

        }


    };


//////////////////////////////////////////Callback for AofLiveView////////////////////////////////////
    AofLiveView.LiveViewCallback mLiveViewCallback = new AofLiveView.LiveViewCallback() {
        @Override
        public void disconnect() {
            // Drops the live view and tells the activity. The next REQUEST_START_LVSTREAM builds a
            // fresh AofLiveView, because mLiveView is null.
            Aof_StopLiveView();
            if(mCallback != null)
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_NOTIFY_LV_DISCONNECT,null,null);
        }

        @Override
        public void setThumbnail(Bitmap bitmap) {
            // Ignored for a null bitmap, while recording or with a setting menu open. Otherwise
            // the frame is cropped to a mThumbSize square, replaces the previous temporary bitmap
            // and shows for 4 s. Removing the pending hide first means each new frame restarts the
            // 4 s count.
            if(bitmap != null && !mInRecording){

                if(mCurFuncMenuMode != FUNC_MENU_MODE.NONE)
                    return;
                mInternalHandler.removeCallbacks(mHideThumbnailForDV138);
                Bitmap mCanvas = ThumbnailUtils.extractThumbnail(bitmap,mThumbSize,mThumbSize);
                Aof_CommonUtilities.getCommonUilitesInstance().releaseBitamp(mTempThumbnailForDV138);
                mTempThumbnailForDV138.setImageBitmap(mCanvas);
                mTempThumbnailForDV138.setVisibility(View.VISIBLE);
                mInternalHandler.postDelayed(mHideThumbnailForDV138, 4000);
            }
        }

        @Override
        public void Aof_SetRealViewPosition(float x, float y) {
            // The live view reports its real position, which becomes the current angles. After a
            // mode change or surface creation has set mNeedToSetEis, the first report applies EIS
            // once and clears the flag.
            mAngleX = x;
            mAngleY = y;
            mPreviousX = mAngleX;
            mPreviousY = mAngleY;
            if(mNeedToSetEis){
                mNeedToSetEis = false;
                Aof_SetEis();
            }
        }

        @Override
        public void Aof_onSurfaceCreated() {
            // Applies the position for the new surface and re-arms EIS. In front mode it fetches
            // device state and forces state id 14, so only the rotation is applied from that
            // bundle.
            setViewPosition();
            mNeedToSetEis = true;
            if(mExpMode == 6){
                Bundle bundle = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_DSCSTATE_UPDATE,null,null);
                if(bundle != null){
                    bundle.putInt("aofFrg.stateid",14);
                    Aof_UpdateDeviceStateInfo(bundle);
                }
            }
        }

        @Override
        public void Aof_establishStreamOk() {
            // Tells the activity that the stream is up, but only when a callback is present.
            if(mCallback != null){
                Aof_LogCat.flow_e("[AofFrg_glLiveView] ","Aof_establishStreamOk ..");
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_NOTIFY_LV_CONNECT,null,null);
            }
        }
    };

    private Runnable mHideThumbnailForDV138 = new Runnable() {
        @Override
        public void run() {
            mTempThumbnailForDV138.setVisibility(View.INVISIBLE);
        }
    };

////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////ExternalClickListener//////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * open the unfold mode selection list
     */
    View.OnClickListener mToSetUnfoldMode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rebuilds the list from the current mode before asking the activity to enter
            // selection. The list becomes visible only when REQUEST_UPDATEUI_IN_SET_UNFOLDMODE
            // arrives.
            Aof_UpdateUI_CreateUnfoldModeList();
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_IN_SET_UNFOLDMODE,null,null);
        }
    };

    private View.OnClickListener mItemSetUnfoldMode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The mode is read from the item's tag and sent to the activity, which is then asked
            // to close the list. The fragment's own mExpMode changes only when a parameter update
            // reports the new mode.
            int unfoldMode = (Integer)((ImageView)v).getTag();
            Bundle pBundle = new Bundle();
            pBundle.putInt("aofFrg.paravalue.unfoldmode",unfoldMode);
            if(mCallback != null)
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_CHANG_UNFOLDMODE,pBundle,null);
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_UNFOLDMODE,null,null);
        }
    };

    View.OnClickListener mToSetViewMode = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips the flag, updates the icon, then re-sends the mode to the live view with the
            // stored angles.
            mIsViewUp = !mIsViewUp;
            Aof_UpdateUI_ViewMode(mExpMode);
            Aof_ChangeViewMode(mIsViewUp);
        }
    };

    private View.OnTouchListener mUnfoldModeContainerOnTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the scroll views still scroll. DOWN cancels any pending list
            // timeout, and UP calls performClick for accessibility.
            switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                    v.performClick();
                    break;
                case MotionEvent.ACTION_DOWN:
                    mInternalHandler.removeCallbacks(mSetUnfoldModeTimeOut);
                    break;
            }
            return false;
        }
    };

    /**
     * lead user to playback module
     */
    View.OnClickListener mGoToPlayBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GOPLAYBACK,null,null);
        }
    };

    private Runnable mSetUnfoldModeTimeOut = new Runnable() {
        @Override
        public void run() {
            // When run, this asks the activity to close the unfold list;
            // REQUEST_UPDATEUI_OUT_SET_UNFOLDMODE and list touches remove it.
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OUT_SET_UNFOLDMODE,null,null);
        }
    };

    private Runnable mAutoMoveInDomeMode_X = new Runnable() {
        @Override
        public void run() {
            // Each step moves X by -mIndomeOffset × 0.1, clamping at the limits without wrapping,
            // and keeps Y. At a limit it keeps reposting without moving. It reposts every
            // mDelayTime ms, even with no live view, until Aof_StartInDomeModeAutoMode,
            // Aof_ChangeExpMode or onStop removes it.
            if(mLiveView != null){
                IAofExpander.LimitPos limitX = new IAofExpander.LimitPos();
                IAofExpander.LimitPos limitY = new IAofExpander.LimitPos();
                mLiveView.getLimitedPos(limitX,limitY);
                mAngleX += (-mIndomeOffset)*INDOME_TOUCH_SCALE_FACTOR_X;
                if(mAngleX < limitX.min)
                    mAngleX = limitX.min;
                else if(mAngleX>limitX.max)
                    mAngleX = limitX.max;
                mLiveView.setViewPosition(mAngleX, mAngleY);
            }
            mInternalHandler.postDelayed(mAutoMoveInDomeMode_X,mDelayTime);
        }
    };


////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////Data/////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////

    private enum FUNC_MENU_MODE{
        /**
         * NONE is the normal overlay. Each other value names an open setting menu, and
         * Aof_Check_FuncMenuState maps it to one ACT_REQUEST_OUT_SET_* request.
         */
        NONE,
        WB,
        SELFTIME,
        ISO,
        EV,
        SHUTTER,
        APERTURE,
        OPMODE,
        FOV
    }
    /**
     * Set by Aof_ChangeExpMode and Aof_onSurfaceCreated, and cleared by the next
     * Aof_SetRealViewPosition, which then calls Aof_SetEis.
     */
    boolean mNeedToSetEis = false;
/////////////////////////////////////////Workaroud///////////////////////////////////////////////////////

    Runnable mWorkaroundForBadLv = new Runnable() {
        @Override
        public void run() {
            // Re-applies scale, clamping and mode to the live view; posted 200 ms after each
            // configuration change.
            setViewPosition();
        }
    };


////////////////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////Implements IRequest_FragmentToDo///////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////////////////////////////////
    boolean mIsMoveAction = false;
    /**
     * Touch-down point, used only to test whether the finger moved past MOVE_OFFSET.
     */
    float mFDown_X = 0.0f,mFDown_Y = 0.0f;
    /**
     * setViewPosition and Aof_SetRealViewPosition set these to the current angles. Every handled
     * touch event overwrites them with finger coordinates.
     */
    private float mPreviousX = 0.0f,mPreviousY = 0.0f;
    /**
     * Drag threshold in pixels: moving more than this from the down point in either axis marks the
     * gesture as a move.
     */
    final float MOVE_OFFSET = 10;

    /**
     * While true, the touch listener ignores drags, and onStart restarts the loop after a stop.
     */
    boolean mInDomeAutoMove = false;
    /**
     * Per-step offsets for speeds 1 to 3. Multiplied by the indome X factor of 0.1, they give X
     * steps of 1.2, 1.8 and 2.4.
     */
    final float INDOME_AUTOMOVE_SPEED_1_Dx = 12.0f;
    final float INDOME_AUTOMOVE_SPEED_2_Dx = 18.0f;
    final float INDOME_AUTOMOVE_SPEED_3_Dx = 24.0f;
    float mIndomeOffset = INDOME_AUTOMOVE_SPEED_1_Dx;

    /**
     * Auto-move period in milliseconds; every speed sets 20.
     */
    long mDelayTime = 20;
    /**
     * execute request form other fragment by required command.
     * @param msg the param assistant command,like to indicate next step action ,or parameter type from
     * other fragment
     * @param params the param from other fragment
     * @param sender the sender fragment who send the request
     */
    @Override
    public void requestToDo(int msg, Bundle params, Object sender) {

        // Dispatches commands from the activity. Cases that carry data read params without a null
        // check, so those requests need their bundle.
        switch (msg) {

            case AofLvConstants.REQUEST_START_LVSTREAM://start LiveView
            {
                // The assignment inside the argument updates mExpMode before Aof_CreateLiveView
                // runs. In front mode the aspect ratio is stored, and the mode is re-applied to
                // reset angles and scale.
                Aof_CreateLiveView(params.getString("AofFrg.lvurl"),mExpMode = params.getInt("aofFrg.paravalue.unfoldmode"));
                if(mExpMode == 6)
                {
                    mCurAspectRatio = params.getFloat("aofFrg.paravalue.aspectratio");
                    Aof_ChangeExpMode(mExpMode);
                }
                break;
            }
            case AofLvConstants.REQUEST_STOP_LVSTREAM://stop LiveView
            {
                // Stops the stream and any audio playback together.
                Aof_StopLiveView();
                Aof_StopPlayAudio();
                break;
            }
            case AofLvConstants.REQUEST_START_LOADTHUMB:{//refresh thumbnail
                // Starts a thumbnail download on the shared pool; its result arrives in
                // onDownloadFinish.
                Aof_toDownLoadLatestTHM(params.getString("AofFrg.thumburl"),params.getString("AofFrg.thumbip"),params.getString("AofFrg.thumbencrypty"));
                break;
            }

            case AofLvConstants.REQUEST_TAKE_A_FRAME:{//take preview photo
                Aof_UpdateUI_TakeAFrame();
                break;
            }
            case AofLvConstants.REQUEST_RELEASE_SHUTTER:
            case AofLvConstants.REQUEST_SELFTIMER_COUNTING_UNLOCKUI:{
                // A shutter release or timer unlock also leaves any open setting menu, then shows
                // the overlay.
                if(mCurFuncMenuMode != FUNC_MENU_MODE.NONE)
                    Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.NONE);
                mGlOsd.setVisibility(View.VISIBLE);
                break;
            }

            case AofLvConstants.REQUEST_TO_UPDATE_THUMB:
                Aof_UpdateUI_TakeAFrame();
                break;
            case AofLvConstants.REQUEST_NOTIFY_FORMATSD_OK:{//thumbnail off
                // After a card format the thumbnail is freed and cleared, leaving no image.
                Aof_CommonUtilities.getCommonUilitesInstance().releaseBitamp(mThumbnail);
                mThumbnail.setImageDrawable(null);
                break;
            }

            case AofLvConstants.REQUEST_PRESS_SHUTTER:
            case AofLvConstants.REQUEST_SELFTIMER_COUNTING_LOCKUI: {
                // Pressing the shutter or locking for the timer hides the overlay and the
                // temporary frame.
                mGlOsd.setVisibility(View.INVISIBLE);
                mTempThumbnailForDV138.setVisibility(View.INVISIBLE);
                break;
            }
            case AofLvConstants.REQUEST_DSCSTATE_UPDATE:{
                // Device-state updates arriving here run while mIsFromBoot is false, so they never
                // change the overlay.
                Aof_UpdateDeviceStateInfo(params);
                break;
            }
            case AofLvConstants.REQUEST_PARAMETER_UPDATE:{
                Aof_UpdateParameterInfo(params);
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_RECORD_START_COUNTING:
            case AofLvConstants.REQUEST_UPDATEUI_RECORD_START:{
                Aof_UpdateUI_ShowRecording();
                break;
            }
            case AofLvConstants.REQUEST_UPDATEUI_RECORD_STOP:{
                Aof_UpdateUI_ShowNormal();
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_SLIDEOUT_OVER:{
                mThumbnail.setVisibility(View.INVISIBLE);
                mUnfoldMode.setVisibility(View.INVISIBLE);
                mViewMode.setVisibility(View.INVISIBLE);
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_NORMAL:{
                mThumbnail.setVisibility(View.VISIBLE);
                mUnfoldMode.setVisibility(View.VISIBLE);
                Aof_UpdateUI_ViewMode(mExpMode);
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_UNFOLDMODE:{//show the unfold mode list
                // Shows the list and hides the other controls and the temporary frame.
                // mInSetUnfoldMode then routes the next stream touch to closing the list.
                Aof_UpdateUI_ShowUnfoldModeList();
                mTempThumbnailForDV138.setVisibility(View.INVISIBLE);
                mThumbnail.setVisibility(View.INVISIBLE);
                mUnfoldMode.setVisibility(View.INVISIBLE);
                mViewMode.setVisibility(View.INVISIBLE);
                mInSetUnfoldMode = true;
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_UNFOLDMODE:{//leave the unfold mode list
                mUnfoldModeLstGroup.setVisibility(View.INVISIBLE);
                mThumbnail.setVisibility(View.VISIBLE);
                mUnfoldMode.setVisibility(View.VISIBLE);
                Aof_UpdateUI_ViewMode(mExpMode);
                mInSetUnfoldMode = false;
                // Leaving the list also cancels its pending timeout so it cannot fire later.
                mInternalHandler.removeCallbacks(mSetUnfoldModeTimeOut);
                break;
            }

            case AofLvConstants.REQUEST_UPDATE_TOUCHCAPTURE_STATE:{
                mIsEnableTouchCapture = params.getBoolean("aofFrg.touchcapture.enable.state");
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_WB:{
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.WB);
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_OPMODE:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_WB:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_SELFTIME:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_ISO:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_EV:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_SHUTTER:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_APERTURE:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_FOV:{
                // Leaving any setting menu returns the overlay to normal through the NONE branch.
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.NONE);
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_SELFTIME:{
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.SELFTIME);
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_ISO:{
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.ISO);
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_EV:{
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.EV);
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_APERTURE:{
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.APERTURE);
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_SHUTTER:{
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.SHUTTER);
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_FOV:{
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.FOV);
                break;
            }

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_OPMODE:{
                Aof_UpdateUI_InFuncMenuMode(FUNC_MENU_MODE.OPMODE);
                break;
            }
            //indome auto move
            case AofLvConstants.REQUEST_UPDATE_INDOMEAUTOMOVE_STATE:{
                // Only the disable case is handled here. Enabling comes with a direction and speed
                // through ACT_REQUEST_INDOMEMODE_AUTOMOVE.
                if(!params.getBoolean("aofFrg.indomeautomove.enable.state"))
                    Aof_StartInDomeModeAutoMode(true,0);
                break;
            }

            case AofLvConstants.ACT_REQUEST_INDOMEMODE_AUTOMOVE:{
                boolean moveRightToLeft = params.getBoolean("aofFrg.sensor.move.direction.right.to.left");
                int mMoveType = params.getInt("aofFrg.sensor.speed.type");
                // Starts or restarts auto-move with the direction and speed from the bundle. Speed
                // 0 stops it.
                Aof_StartInDomeModeAutoMode(moveRightToLeft,mMoveType);
                break;
            }
        }
    }

    private void Aof_UpdateSupportState(long list){
    }

    /**
     * Opens the audio stream in the background, trying once a second. On success onPostExecute
     * stores the stream and starts playback on the UI thread; on timeout it only resets the stream
     * state.
     */
    class AudioHttpTask extends AsyncTask<String, Void, AudioInputStream> {
        private volatile boolean finished = false;

        @Override
        protected AudioInputStream doInBackground(String... urls) {
            int retryCount = 0;
            AudioInputStream stream;
            //retry once a second, at most 10 times
            do {
                try {
                    // Any exception from create counts as a failed attempt, the same as a null
                    // result.
                    stream = AudioInputStream.create(urls[0]);
                } catch (Exception e) {
                    Aof_LogCat.flow_i(TAG, urls[0] + " Read Stream Error");
                    stream = null;
                }
                if (stream != null) {
                    finished = true;
                } else {
                    try {
                        // Each failed attempt publishes progress, which calls
                        // AudioInputStream.ErrorStop on the UI thread before the next try.
                        publishProgress();
                        Thread.sleep(1000);
                        // Only a full one-second wait counts as a retry; an interrupted sleep goes
                        // back to the loop check without incrementing.
                        retryCount++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } while (!finished && !isCancelled() && retryCount < 10);
            // Returns null after ten failed attempts, about ten seconds, or when cancelled.
            return stream;
        }

        @Override
        protected void onCancelled() {
            // Cancelling sets finished so the retry loop stops at its next check.
            finished = true;
            super.onCancelled();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            AudioInputStream.ErrorStop();
        }

        @Override
        protected void onPostExecute(AudioInputStream stream) {
            // A stream is handed to Aof_StartPlayAudio, which starts playback once. A null result
            // logs a timeout and resets the stream state.
            if (stream != null) {
                mAudioInputStream = stream;
                Aof_StartPlayAudio();
            } else {
                Aof_LogCat.flow_i(TAG, "Audio Timeout !! ");
                AudioInputStream.ErrorStop();
            }
            super.onPostExecute(stream);
        }
    }
}
