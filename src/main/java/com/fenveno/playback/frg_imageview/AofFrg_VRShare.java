/*
 * Lets the user choose one of four camera orientations for an image. It renders an unfolded JPEG
 * for each orientation through AofImageViewer and passes the chosen one to the host activity for
 * sharing. onCreateView runs Init, DeleteVRShareTempFiles, initializeResources and
 * CreateVRShareImageView in that order. ShareIndex1 to ShareIndex4 then render expand_1.jpg to
 * expand_4.jpg one at a time, each started from the previous onSaveBitmapDone. Renderer requests
 * go through mHandler as VRSHARE_MSG_* messages. mShrinkScreenshotSize selects preview rendering
 * at ratio 50 or share rendering at 90, whose output is merged with the raw file's EXIF into
 * final_N.jpg and shared.
 */
package com.fenveno.playback.frg_imageview;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.mediamgr.AofMediaInfo;
import com.fenveno.playback.AoScopedStorage;
import com.fenveno.playback.AofPlaybackActivity;
import com.fenveno.playback.AofPlaybackUtility;
import com.fenveno.playbackview.AofImageRenderer;
import com.fenveno.playbackview.AofImageViewer;
import com.fenveno.playbackview.ShareMedia;
import com.fenveno.utility.ScopedStorageUtility;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;

public class AofFrg_VRShare extends Fragment implements View.OnClickListener, View.OnTouchListener
{
    //=============================================================================================
    // Constants
    //=============================================================================================
    private static final String LOG_TAG = "[Comm]AofFrg_VRShare";
    public static final String TAG_FRAGMENT_INDEX = "com.fenveno.playback." + "[Comm]AofFrg_VRShare";
    //=============================================================================================
    // Variable
    //=============================================================================================
    private View mFrgView = null;
    /**
     * Renderer view created by CreateVRShareImageView; it stays null when no source bitmap could
     * be decoded, and the SETMODE handler then skips rendering.
     */
    private AofImageViewer mAofImageViewer = null;
    /**
     * Layout sized to the full source width and half its height, built in CreateVRShareImageView.
     */
    private ViewGroup.LayoutParams mParam = null;
    /**
     * Layout at half the source width and a quarter of its height; the viewer is added to
     * mSurfaceView with this size.
     */
    private ViewGroup.LayoutParams mParamShrinkSize = null;
    /**
     * Frame that hosts mAofImageViewer; CreateVRShareImageView clears it before adding the viewer,
     * so it holds at most one viewer.
     */
    private FrameLayout mSurfaceView = null;

    /**
     * Unselected orientation icons; setCameraIcons keeps all four visible and shows the matching
     * selected icon on top.
     */
    private ImageView mCameraLensUp = null;
    private ImageView mCameraLensDown = null;
    private ImageView mCameraLcdUp = null;
    private ImageView mCameraLcdDown = null;

    /**
     * Highlighted icons; setCameraIcons hides all four, then shows at most the one for the chosen
     * index. onClick handles both icon sets with the same cases.
     */
    private ImageView mCameraLensUpSelect = null;
    private ImageView mCameraLensDownSelect = null;
    private ImageView mCameraLcdUpSelect = null;
    private ImageView mCameraLcdDownSelect = null;

    /**
     * Shows the decoded expand_N.jpg preview written by ShowPreview.
     */
    private ImageView mVRSharePreview = null;

    private Button mOK = null;

    private ImageView mVRGoback= null;

    private String mThumUrl = null;
    private int mCurrentImage_Camera = 0;
    private int mCurrentImage_Phone = 0;

    private boolean mIsCameraSelected = false;
    private AofPlaybackActivity mCallBack = null;

    private final boolean mIsLocalToLoadRawFile = true;

    /**
     * Source bitmap decoded from RawFilePath, then replaced by a copy at the shrink size before it
     * is handed to the viewer.
     */
    private Bitmap mBitmap = null;
    /**
     * Created once by CreateHandler and kept across configuration changes; every renderer step and
     * the ShareIndex chain pass through it.
     */
    private Handler mHandler = null;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Shrink size is the source width divided by 2 and its height divided by 4, e.g. 4000x2000
     * gives 2000x500; it is used for the viewer, the renderer settings and preview decoding.
     */
    private int mWidthShrinkSize = 0;
    private int mHeightShrinkSize = 0;
    private Timer mTimer = null;
    private final long mInterval = 100;

    /**
     * Expand file targeted by the last SETMODE; OK replays it, and in share mode FILL_EXIF
     * overwrites it with the saved bitmap path.
     */
    private String mExpandJpgFilePath;
    /**
     * EXIF source, set to RawFilePath in FILL_EXIF.
     */
    private String mExifJpgFilePath;
    /**
     * Merged output that DoShare hands on; FILL_EXIF builds it as final_<direction>.jpg.
     */
    private String mFinalJpgFilePath;
    //VR Share//
    private String VRShare_Dir = null;
    /**
     * File name prefixes; CreateVRShareDir and FILL_EXIF append _<direction index>.jpg, e.g.
     * expand_3.jpg for LCD up.
     */
    public static final String VRSHARE_EXPAND_FILENAME = "expand";
    public static final String VRSHARE_FINAL_FILENAME = "final";
    private ShareMedia mShareMedia = null;
    /**
     * Path of the first file from GetShareFiles; it is the source of the bitmap, the temp
     * directory location and the EXIF data.
     */
    private String RawFilePath = null;
    /**
     * Set by ShowPreview: false when the last preview file failed to decode, which leaves the
     * previous image in place.
     */
    private boolean bPreviewSuccess = true;
    //=============================================================================================
    // Overridden Methods
    //=============================================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.i(LOG_TAG, "onCreateView()");
        // mFrgView survives until deleteInstance, so a returning fragment reuses the built view
        // and skips rendering; only a fresh build generates the files.
        if (mFrgView == null) {
            // The activity is told false on a fresh build and true when the cached view is reused.
            mCallBack.IAof_SetVRShareFromBackground(false);
            mFrgView = inflater.inflate(R.layout.playback_vrshare, container, false);
            // Init must run first: it creates mHandler and fills RawFilePath and the four expand
            // paths that the following calls read.
            Init(); //VR Share//
            // Old files in the temp directory are removed, so CheckIfFileExist later finds only
            // files rendered in this build.
            DeleteVRShareTempFiles();
            // Views must be bound before CreateVRShareImageView, which adds the viewer to
            // mSurfaceView, and before ShowSpinner, which uses mLoadingUI.
            initializeResources();
            CreateVRShareImageView(11);
            Log.i(LOG_TAG, "bShowDefaultSelection:"+bShowDefaultSelection);
            Log.i(LOG_TAG, "pre-generated expand_x.jpg files");
            bShowDefaultSelection = false;
            // Marks pre-generation, so onSaveBitmapDone chains to the next orientation instead of
            // only previewing.
            mPreGenerateFile = true;
            ShowSpinner();
            // Starts the chain: ShareIndex1 renders expand_1.jpg, and each save posts the next
            // runnable 50 ms later until expand_4.jpg is done.
            mHandler.postDelayed(ShareIndex1, 0);
            mCallBack.IAof_SetActionVRShareSelected(AofPlaybackActivity.ActionVRShareSelected.SCREEN);
        }
        else{
            Log.i(LOG_TAG, "0 mIsCameraSelected:" + mIsCameraSelected + " mIsPbEnterPhoneMode:" + mIsPbEnterPhoneMode);
            mCallBack.IAof_SetVRShareFromBackground(true);
        }
        return mFrgView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        bShowDefaultSelection = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(LOG_TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        Log.d(LOG_TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, "onResume");
        super.onResume();

        // The view takes focus so the key listener below receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is handled; the press returns false and passes
                // on.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Clears the surface and mFrgView, so the next onCreateView rebuilds and
                        // renders again from scratch.
                        ReleaseFragment();
                        deleteInstance();
                        Log.i(LOG_TAG,"back key pressed");
                        mCallBack.GoBackPreviousFragment();

                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        Log.d(LOG_TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d(LOG_TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d(LOG_TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        super.onDestroy();
        // Runs after super.onDestroy and drops the surface views and the cached mFrgView.
        ReleaseFragment();
    }

    @Override
    public void onDetach() {
        Log.d(LOG_TAG, "VR Share onDetach");
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(LOG_TAG, "onConfigurationChanged: landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i(LOG_TAG, "onConfigurationChanged: portrait");
        }
        // Re-inflates into the existing root view, so the old child views are gone; the views must
        // then be bound again and the viewer recreated.
        populateViewForOrientation(LayoutInflater.from(getActivity()), (ViewGroup) getView());
        // Init refreshes the paths and nulls mAofImageViewer but deletes no temp files, so the
        // expand files rendered earlier remain for the preview below.
        Init();  //VR Share//
        initializeResources();
        CreateVRShareImageView(11);
        Log.i(LOG_TAG, "onConfigurationChanged() mCameraDirectionIndex:"+mCameraDirectionIndex);
        // mFileIndex is the list position set by the icon and OK handlers, so the preview shown
        // before the change is restored.
        ShowPreview(VRShareExpandFileList.get(mFileIndex));
        setCameraIcons(mCameraDirectionIndex);
    }

    @Override
    public void onAttach(Context context) {
        Log.d(LOG_TAG, "onAttach");
        super.onAttach(context);
        // Throws ClassCastException if the host is not AofPlaybackActivity; every callback in this
        // class goes through mCallBack.
        mCallBack = (AofPlaybackActivity) context;
    }

    public void deleteInstance() {
        // Forgetting the view forces onCreateView to rebuild and render again next time.
        mFrgView = null;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.vr_goback:  //VR Share//
                // Navigates back without ReleaseFragment, so mFrgView is kept and a later
                // onCreateView reuses it.
                mCallBack.GoBackPreviousFragment();
                break;

            case R.id.option_ok:
                Log.i(LOG_TAG, "option_ok press");
                // Switches to share mode: the next render is saved at ratio 90, and
                // onSaveBitmapDone sends it to FILL_EXIF instead of previewing it.
                mCallBack.IAof_SetActionVRShareSelected(AofPlaybackActivity.ActionVRShareSelected.TOSHARE);
                mShrinkScreenshotSize = false;
                mBmpCompressRatio = 90;
                // Without an icon pick it defaults to lens up: direction 1, expand_1.jpg, unfold
                // mode 11.
                if(!mUserSelected) {
                    Log.i(LOG_TAG, "send msg :1 VRSHARE_MSG_SETMODE");
                    mCameraDirectionIndex = 1;
                    mFileIndex = 0;
                    mExpandJpgFilePath = VRShareExpandFileList.get(0);
                    mVRShareMsg = VRSHARE_MSG_SETMODE;
                    mUnfoldMode = 11;
                    mCameraDirectionIndex = 1;
                }

                Log.i(LOG_TAG, "OK press mVRShareMsg:"+mVRShareMsg+" mUnfoldMode:"+mUnfoldMode+" mCameraDirectionIndex:"+mCameraDirectionIndex
                +" mExpandJpgFilePath:"+mExpandJpgFilePath);

                // Resends the last SETMODE with share settings; the handler calls vrshare_setting,
                // and the save callback then leads to FILL_EXIF, FINALFILE_READY and DoShare.
                SendOutMessage(mVRShareMsg, mUnfoldMode, mCameraDirectionIndex, mExpandJpgFilePath);
                break;

            case R.id.camera_lens_up:
            case R.id.camera_lens_up_selected:
                // Picking an orientation returns to preview mode at ratio 50, also after OK has
                // set share mode.
                mUserSelected = true;
                mShrinkScreenshotSize = true;
                mBmpCompressRatio = 50;
                setCameraIcons(VRSHARE_CAMERA_LENS_UP);   // Lens up
                Log.i(LOG_TAG, "send msg :1 VRSHARE_MSG_SETMODE");
                mCameraDirectionIndex = 1;
                mFileIndex = 0;
                mExpandJpgFilePath = VRShareExpandFileList.get(0);
                mVRShareMsg = VRSHARE_MSG_SETMODE;
                mUnfoldMode = 11;
                mCameraDirectionIndex = 1;
                // A file left by pre-generation is shown directly; a missing one is rendered
                // again, and because mPreGenerateFile is then false, the save callback sends
                // SHOW_PREVIEW.
                if(CheckIfFileExist(mExpandJpgFilePath))
                {
                    ShowPreview(mExpandJpgFilePath);
                }
                else
                {
                    SendOutMessage(mVRShareMsg, mUnfoldMode, mCameraDirectionIndex, mExpandJpgFilePath);
                }
                break;
            case R.id.camera_lens_down:
            case R.id.camera_lens_down_selected:
                mUserSelected = true;
                mShrinkScreenshotSize = true;
                mBmpCompressRatio = 50;
                setCameraIcons(VRSHARE_CAMERA_LENS_DOWN);   // Lens down
                Log.i(LOG_TAG, "send msg :2 VRSHARE_MSG_SETMODE");
                // Lens down uses the same unfold mode 11 as lens up; direction 2 makes the handler
                // set mInversed.
                mCameraDirectionIndex = 2;
                mFileIndex = 1;
                mExpandJpgFilePath = VRShareExpandFileList.get(1);
                mVRShareMsg = VRSHARE_MSG_SETMODE;
                mUnfoldMode = 11;
                mCameraDirectionIndex = 2;
                if(CheckIfFileExist(mExpandJpgFilePath))
                {
                    ShowPreview(mExpandJpgFilePath);
                }
                else
                    SendOutMessage(mVRShareMsg, mUnfoldMode, mCameraDirectionIndex, mExpandJpgFilePath);
                break;
            case R.id.camera_lcd_up:
            case R.id.camera_lcd_up_selected:
                mUserSelected = true;
                mShrinkScreenshotSize = true;
                mBmpCompressRatio = 50;
                setCameraIcons(VRSHARE_CAMERA_LCD_UP);   // LCD up
                Log.i(LOG_TAG, "send msg :3 VRSHARE_MSG_SETMODE");
                mFileIndex = 2;
                mExpandJpgFilePath = VRShareExpandFileList.get(2);
                mVRShareMsg = VRSHARE_MSG_SETMODE;
                // LCD orientations use unfold mode 12; LCD down, direction 4, is inverted like
                // lens down.
                mUnfoldMode = 12;
                mCameraDirectionIndex = 3;
                if(CheckIfFileExist(mExpandJpgFilePath))
                {
                    ShowPreview(mExpandJpgFilePath);
                }
                else
                    SendOutMessage(mVRShareMsg, mUnfoldMode, mCameraDirectionIndex, mExpandJpgFilePath);
                break;
            case R.id.camera_lcd_down:
            case R.id.camera_lcd_down_selected:
                mUserSelected = true;
                mShrinkScreenshotSize = true;
                mBmpCompressRatio = 50;
                setCameraIcons(VRSHARE_CAMERA_LCD_DOWN);   // LCD down
                Log.i(LOG_TAG, "send msg :4 VRSHARE_MSG_SETMODE");
                mFileIndex = 3;
                mExpandJpgFilePath = VRShareExpandFileList.get(3);
                mVRShareMsg = VRSHARE_MSG_SETMODE;
                mUnfoldMode = 12;
                mCameraDirectionIndex = 4;
                if(CheckIfFileExist(mExpandJpgFilePath))
                {
                    ShowPreview(mExpandJpgFilePath);
                }
                else
                    SendOutMessage(mVRShareMsg, mUnfoldMode, mCameraDirectionIndex, mExpandJpgFilePath);
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches are not consumed here and pass on to other handlers.
        return false;
    }

    //=============================================================================================
    // Custom Methods
    //=============================================================================================
    public static final int VRSHARE_CAMERA_LENS_UP = 1;
    /**
     * Direction indices 1 to 4 also form the file suffix in expand_N.jpg and final_N.jpg; an
     * index's position in VRShareExpandFileList is the index minus one.
     */
    public static final int VRSHARE_CAMERA_LENS_DOWN = 2;
    public static final int VRSHARE_CAMERA_LCD_UP = 3;
    public static final int VRSHARE_CAMERA_LCD_DOWN = 4;

    /**
     * Codes for the what field of mHandler messages; they share values with the direction indices
     * but form a separate set.
     */
    public static final int VRSHARE_MSG_SETMODE = 1;
    public static final int VRSHARE_MSG_SAVEFILE = 2;
    public static final int VRSHARE_MSG_FILL_EXIF = 3;
    public static final int VRSHARE_MSG_SHOW_PREVIEW = 4;
    public static final int VRSHARE_MSG_FINALFILE_READY = 5;

    /**
     * Draw states passed to the viewer and its renderer: IDLE after each drawn frame, TO_DRAW
     * before a share render.
     */
    private static final int VRSHARE_DRAWSTATE_IDLE = 1;
    private static final int VRSHARE_DRAWSTATE_TO_DRAW = 2;
    private static final int VRSHARE_DRAWSTATE_DRAW_DONE = 3;

    /**
     * Looks up and binds every view of mFrgView; it must run after each inflate, or the fields
     * keep pointing at the removed layout.
     */
    private void initializeResources() {
        Log.e(LOG_TAG, "initializeResources ");
        mSurfaceView = (FrameLayout) mFrgView.findViewById(R.id.surface_frame_vrshare);

        mCameraLensUp = (ImageView) mFrgView.findViewById(R.id.camera_lens_up);
        mCameraLensUp.setOnClickListener(this);

        mCameraLensDown = (ImageView) mFrgView.findViewById(R.id.camera_lens_down);
        mCameraLensDown.setOnClickListener(this);

        mCameraLcdUp = (ImageView) mFrgView.findViewById(R.id.camera_lcd_up);
        mCameraLcdUp.setOnClickListener(this);

        mCameraLcdDown = (ImageView) mFrgView.findViewById(R.id.camera_lcd_down);
        mCameraLcdDown.setOnClickListener(this);

        mCameraLensUpSelect = (ImageView) mFrgView.findViewById(R.id.camera_lens_up_selected);
        mCameraLensUpSelect.setOnClickListener(this);

        mCameraLensDownSelect = (ImageView) mFrgView.findViewById(R.id.camera_lens_down_selected);
        mCameraLensDownSelect.setOnClickListener(this);

        mCameraLcdUpSelect = (ImageView) mFrgView.findViewById(R.id.camera_lcd_up_selected);
        mCameraLcdUpSelect.setOnClickListener(this);

        mCameraLcdDownSelect = (ImageView) mFrgView.findViewById(R.id.camera_lcd_down_selected);
        mCameraLcdDownSelect.setOnClickListener(this);

        //VR Share//
        mVRSharePreview = (ImageView) mFrgView.findViewById(R.id.vrshare_preview);

        mOK = (Button) mFrgView.findViewById(R.id.option_ok);
        mOK.setOnClickListener(this);

        mVRGoback = (ImageView) mFrgView.findViewById(R.id.vr_goback);
        mVRGoback.setOnClickListener(this);

        // Loading indicator //
        mLoadingUI = (RelativeLayout) mFrgView.findViewById(R.id.progressLayout_pb_vrshare);
        mprogressBar1 = (ProgressBar) mFrgView.findViewById(R.id.progressBar1_pb_vrshare);

    }

    /**
     * Resets all icons to unselected, then highlights the one for idx; values outside 1 to 4 leave
     * none highlighted.
     */
    private void setCameraIcons(int idx) {
        mCameraLensUp.setVisibility(View.VISIBLE);
        mCameraLensDown.setVisibility(View.VISIBLE);
        mCameraLcdUp.setVisibility(View.VISIBLE);
        mCameraLcdDown.setVisibility(View.VISIBLE);

        mCameraLensUpSelect.setVisibility(View.INVISIBLE);
        mCameraLensDownSelect.setVisibility(View.INVISIBLE);
        mCameraLcdUpSelect.setVisibility(View.INVISIBLE);
        mCameraLcdDownSelect.setVisibility(View.INVISIBLE);

        switch( idx ) {
            case VRSHARE_CAMERA_LENS_UP:
                mCameraLensUpSelect.setVisibility(View.VISIBLE);
                break;

            case VRSHARE_CAMERA_LENS_DOWN:
                mCameraLensDownSelect.setVisibility(View.VISIBLE);
                break;

            case VRSHARE_CAMERA_LCD_UP:
                mCameraLcdUpSelect.setVisibility(View.VISIBLE);
                break;

            case VRSHARE_CAMERA_LCD_DOWN:
                mCameraLcdDownSelect.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
    //VR Share//
    private AofImageRenderer.IRenderCallback mRnderCallback = new AofImageRenderer.IRenderCallback(){
        // Both modes return the viewer to the idle draw state after each frame.
        @Override
        public void onDrawFrameDone() {
            Log.i(LOG_TAG, "in AofFrg_VRShare onDrawFrameDone()");
            if (mShrinkScreenshotSize) {
                mAofImageViewer.SetVRShareDrawState(VRSHARE_DRAWSTATE_IDLE);
            } else {
                mAofImageViewer.SetVRShareDrawState(VRSHARE_DRAWSTATE_IDLE);
            }
        }

        @Override
        public void onScreenshotTaken(Bitmap IN_bmp) {
            Log.i(LOG_TAG, "in AofFrg_VRShare onScreenshotTaken()");
            if( mShrinkScreenshotSize ) {

            }
            else {

            }
        }

        // Decides the step after the renderer saves a JPEG: share mode moves on to EXIF merging,
        // and preview mode either advances the pre-generation chain or shows the file.
        @Override
        public void onSaveBitmapDone(String bitmapPath) {
            Log.i(LOG_TAG, "in AofFrg_VRShare onSaveBitmapDone() mShrinkScreenshotSize:"+mShrinkScreenshotSize);
            if( mShrinkScreenshotSize == false )
            {
                //prepare EXIF
                Log.i(LOG_TAG, "1 onSaveBitmapDone()");
                // Blocks the calling thread for about 100 ms through WaitThread before FILL_EXIF
                // is queued.
                WaitTime(100);
                SendOutMessage(VRSHARE_MSG_FILL_EXIF, 0, 0, bitmapPath);
            }
            else {
                Log.i(LOG_TAG, "2 onSaveBitmapDone() filepath:"+bitmapPath);
                if(mPreGenerateFile) {
                    // The saved path's suffix tells which orientation finished; _1 to _3 post the
                    // next ShareIndex runnable 50 ms later, so each render is requested only after
                    // the previous file is saved.
                    if(bitmapPath.contains("_1.jpg")) {
                        mHandler.postDelayed(ShareIndex2, 50);
                    }
                    else if( bitmapPath.contains("_2.jpg")) {
                        mHandler.postDelayed(ShareIndex3, 50);
                    } else  if( bitmapPath.contains("_3.jpg")) {
                        mHandler.postDelayed(ShareIndex4, 50);
                    }
                    else if( bitmapPath.contains("_4.jpg")) {
                        Log.i(LOG_TAG, "hide spinner & show default");
                        //dismiss bitmap progress wheel process
                        mHandler.postDelayed(ShareHideSpinner, 50);
                        // Derives the lens-up file from the last one, e.g. .../expand_4.jpg
                        // becomes .../expand_1.jpg, so the default preview is lens up.
                        String ShowDefaultPath = bitmapPath.replaceAll("_4.jpg","_1.jpg");
                        SendOutMessage(VRSHARE_MSG_SHOW_PREVIEW, 0, 0, ShowDefaultPath);
                        //show default selection
                        mHandler.postDelayed(ShowDefault, 50);
                        // Ends pre-generation; later saves in preview mode go straight to
                        // SHOW_PREVIEW.
                        mPreGenerateFile = false;
                    }
                }
                else {
                    SendOutMessage(VRSHARE_MSG_SHOW_PREVIEW, 0, 0, bitmapPath);
                }
            }
        }
    };


    private static Size createSize(int width, int height) {
        return new Size(width, height);
    }

    /**
     * Forwards unfold_idx to the viewer when one exists; both modes do the same.
     */
    private void setExpMode(int unfold_idx)
    {
        if(mShrinkScreenshotSize) {
            if (mAofImageViewer != null)
                mAofImageViewer.setExpMode(unfold_idx);
        }
        else
        {
            if (mAofImageViewer != null)
                mAofImageViewer.setExpMode(unfold_idx);
        }
    }

    //VR Share//
    private ArrayList<AofMediaInfo> mAofMediaInfo;
    /**
     * Returns the directory part including the trailing separator, trying / before \\, so
     * /sdcard/DCIM/a.jpg gives /sdcard/DCIM/. A null input gives null, and a name with no
     * separator gives "//".
     */
    private String GetDir_inFullPath(String IN_FullPath)
    {
        String m_path = null;

        if (IN_FullPath == null)
        {
            return null;
        }

        int last_idx = IN_FullPath.lastIndexOf("/");
        if (last_idx < 0)
        {
            last_idx = IN_FullPath.lastIndexOf("\\");
            if (last_idx < 0)
            {
                m_path = "//";
            }
            else
            {
                m_path = IN_FullPath.substring(0, last_idx+1);
            }

        }
        else
        {
            m_path = IN_FullPath.substring(0, last_idx+1);
        }

        return m_path;
    }

    /**
     * When true, renders use preview mode (ratio 50, results shown); when false, share mode (ratio
     * 90, result merged and shared). OK clears it; icon clicks and Init set it.
     */
    private boolean mShrinkScreenshotSize = true;
    /**
     * mUnfoldMode, mCameraDirectionIndex and mVRShareMsg hold the last SETMODE request; the
     * handler copies each incoming SETMODE into them, and OK resends them.
     */
    private int mUnfoldMode;
    private int mCameraDirectionIndex;
    private int mBmpCompressRatio = 50;
    /**
     * Four expand paths in direction order, filled by CreateVRShareDir; get(0) to get(3) throw
     * while the list is empty.
     */
    private ArrayList<String> VRShareExpandFileList = new ArrayList<String>();
    private int mVRShareMsg;
    private RelativeLayout mLoadingUI = null;
    private ProgressBar mprogressBar1 = null;
    private boolean bShowDefaultSelection = true;
    /**
     * Set for directions 2 and 4 and passed to vrshare_setting.
     */
    private boolean mInversed;
    private boolean mIsPbEnterPhoneMode = false;
    /**
     * True while the four expand files are rendered after a fresh build.
     */
    private boolean mPreGenerateFile = true;
    /**
     * List position of the current orientation; onConfigurationChanged previews this entry.
     */
    private int mFileIndex = 0;
    /**
     * Whether an icon has been picked; without one, OK defaults to lens up.
     */
    private boolean mUserSelected = false;


    private void CreateVRShareImageView(int unfold_idx)
    {
        String raw_filepath = RawFilePath;
        Log.d(LOG_TAG, "---create CreateVRShareImageView ---");
        Log.i(LOG_TAG, "filepath:" + raw_filepath);
        Log.i(LOG_TAG, "decode bitmap");
        // When getAndroidVersion returns true, the raw file is looked up in MediaStore by its name
        // and read through a content URI; otherwise it is decoded straight from the path.
        if (AoScopedStorage.getAndroidVersion()) {
            File file = new File(raw_filepath);

            Cursor cursor = ScopedStorageUtility.quickLoadAssignPhotoFile(getActivity().getApplicationContext(), file.getName(), "");
            Uri uri = null;
            if (cursor != null) {
                boolean isThere = cursor.moveToFirst();

                if (isThere) {
                    // The content URI is built from the row's _ID column.
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID)));
                }
            }

            ContentResolver resolver = getActivity().getApplicationContext().getContentResolver();

            ParcelFileDescriptor parcelFileDescriptor;
            try {
                // A missing MediaStore entry becomes an IOException, so mBitmap stays null and the
                // method returns below.
                if (uri == null) {
                    throw new IOException("no MediaStore entry for " + file.getName());
                }
                parcelFileDescriptor = resolver.openFileDescriptor(uri, "r");
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                mBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


        } else {

            mBitmap = BitmapFactory.decodeFile(raw_filepath);

        }
        // Without a source bitmap no viewer is created, and the handler's null check then skips
        // SETMODE rendering.
        if (mBitmap == null) {
            return;
        }

        // Init Parameters//
        mWidthShrinkSize = mBitmap.getWidth() / 2;
        // Example: a 4000x2000 source gives a 2000x500 shrink size here and a 4000x1000 full
        // layout below.
        mHeightShrinkSize = mBitmap.getHeight() / 4;
        mParamShrinkSize = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParamShrinkSize.width = mWidthShrinkSize;
        mParamShrinkSize.height = mHeightShrinkSize;
        Log.i(LOG_TAG, "\tmParamShrinkSize.width:" + mParamShrinkSize.width + " mParamShrinkSize.height:" + mParamShrinkSize.height);

        mWidth = mBitmap.getWidth();
        mHeight = mBitmap.getHeight() / 2;
        mParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParam.width = mWidth;
        mParam.height = mHeight;

        // The decoded bitmap is replaced by one at the shrink size, either scaled in memory or
        // decoded again from the path by the activity.
        if (AoScopedStorage.getAndroidVersion()) {
            mBitmap = Bitmap.createScaledBitmap(mBitmap, mWidthShrinkSize, mHeightShrinkSize, false);
        }
        else{
            mBitmap = mCallBack.IAof_DecodeBitmap(raw_filepath, mWidthShrinkSize, mHeightShrinkSize);
        }

        Log.i(LOG_TAG, "\tmParam.width:" + mParam.width + " mParam.height:" + mParam.height);
        // The viewer receives the unfold index, the shrunken bitmap, the render callback,
        // expand_1.jpg as its first output path and the current compress ratio.
        mAofImageViewer = new AofImageViewer(getActivity().getApplicationContext(), unfold_idx, mBitmap, mRnderCallback, VRShareExpandFileList.get(0), mBmpCompressRatio);
        Log.i(LOG_TAG, "texture size:" + mAofImageViewer.mRenderer.getGLTextureSize());
        mAofImageViewer.changeSize(mWidthShrinkSize, mHeightShrinkSize);


        SystemClock.sleep(50);
        if (mSurfaceView != null) {
            // Old viewers are removed so the frame holds only the new one, sized by
            // mParamShrinkSize.
            mSurfaceView.removeAllViews();
            Log.d(LOG_TAG, "---add view ---");
            mSurfaceView.addView(mAofImageViewer, mParamShrinkSize);
        }
        else
            Log.e(LOG_TAG, "mSurfaceView is null");

        System.gc();
    }

    /**
     * Builds mHandler once, on the Looper of the calling thread; later calls keep the existing
     * one, so pending messages survive Init running again.
     */
    private void CreateHandler() {
        if( mHandler != null )  return;

        mHandler = new Handler()  {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch( msg.what ) {
                    // SETMODE stores the request, derives mInversed and asks the viewer to render
                    // into mExpandJpgFilePath with the current ratio and shrink size; the save is
                    // reported later in onSaveBitmapDone.
                    case VRSHARE_MSG_SETMODE: {
                        mVRShareMsg = msg.what;
                        mUnfoldMode = msg.arg1;
                        mCameraDirectionIndex = msg.arg2;
                        mExpandJpgFilePath = (String) msg.obj;
                        Log.i(LOG_TAG, "mCameraDirectionIndex:"+mCameraDirectionIndex);
                        // Down orientations are rendered inverted, e.g. arg2 = 4 (LCD down) sets
                        // mInversed.
                        if( mCameraDirectionIndex == VRSHARE_CAMERA_LENS_DOWN || mCameraDirectionIndex == VRSHARE_CAMERA_LCD_DOWN) {
                            mInversed = true;
                        }
                        else
                        {
                            mInversed = false;
                        }
                        if (mAofImageViewer == null) {
                            break;
                        }
                        if(mShrinkScreenshotSize) {
                            Log.i(LOG_TAG, "set share state to draw .....");
                            Log.i(LOG_TAG, "set mode ....");
                            mAofImageViewer.vrshare_setting(mExpandJpgFilePath, mBmpCompressRatio,
                                    mUnfoldMode, mWidthShrinkSize, mHeightShrinkSize, mInversed );
                        }
                        else {
                            Log.i(LOG_TAG, "1 set share state to draw .....");
                            Log.i(LOG_TAG, "1 set mode ....");
                            mAofImageViewer.vrshare_setting(mExpandJpgFilePath, mBmpCompressRatio,
                                    mUnfoldMode, mWidthShrinkSize, mHeightShrinkSize, mInversed );
                        }
                        } break;
                    case VRSHARE_MSG_SHOW_PREVIEW:
                    {
                        String expfilename = (String) msg.obj;
                        ShowPreview(expfilename);
                    }
                    break;
                    // Builds the final path: with getAndroidVersion true, raw /storage/DCIM/x.jpg
                    // and direction 3 give /storage/DCIM/VRShare/final_3.jpg. It then has the
                    // activity combine the raw file's EXIF with the rendered JPEG.
                    case VRSHARE_MSG_FILL_EXIF: {
                        mExpandJpgFilePath = (String) msg.obj;
                        mExifJpgFilePath = RawFilePath;
                        if(ScopedStorageUtility.getAndroidVersion()){
                            mFinalJpgFilePath = GetDir_inFullPath(RawFilePath) + "VRShare/" + VRSHARE_FINAL_FILENAME+"_"+mCameraDirectionIndex + ".jpg";
                        }
                        else {
                            mFinalJpgFilePath = VRShare_Dir + VRSHARE_FINAL_FILENAME+"_"+mCameraDirectionIndex + ".jpg";
                        }

                        Log.i(LOG_TAG, "fill exif eifsrc:" + mExifJpgFilePath + " jpgsrc:" + mExpandJpgFilePath + " dest:" + mFinalJpgFilePath);
                        mCallBack.GenerateNewJPG4VR(mExifJpgFilePath, mExpandJpgFilePath, mFinalJpgFilePath);

                        // Queued after GenerateNewJPG4VR returns, so DoShare runs on a later
                        // handler turn with mFinalJpgFilePath set.
                        SendOutMessage(VRSHARE_MSG_FINALFILE_READY, 0, 0, null);
                    }
                    break;
                    case VRSHARE_MSG_FINALFILE_READY: {
                        DoShare();
                    }
                    break;
                }
            }
        };
    }

    /**
     * Each ShareIndex runnable requests one orientation without touching the icons; ShareIndex2 to
     * 4 are posted from onSaveBitmapDone, so they run strictly in order.
     */
    Runnable ShareIndex1 = new Runnable() {
        @Override
        public void run() {
            Log.i(LOG_TAG, "Timeout ShareIndex1 !");
            SendOutMessageByIndex(VRSHARE_CAMERA_LENS_UP, VRShareExpandFileList.get(0), false);
        }
    };

    Runnable ShareIndex2 = new Runnable() {
        @Override
        public void run() {
            Log.i(LOG_TAG, "Timeout ShareIndex2 !");
            SendOutMessageByIndex(VRSHARE_CAMERA_LENS_DOWN, VRShareExpandFileList.get(1), false);
        }
    };

    Runnable ShareIndex3 = new Runnable() {
        @Override
        public void run() {
            Log.i(LOG_TAG, "Timeout ShareIndex3 !");
            SendOutMessageByIndex(VRSHARE_CAMERA_LCD_UP, VRShareExpandFileList.get(2), false);
        }
    };

    Runnable ShareIndex4 = new Runnable() {
        @Override
        public void run() {
            Log.i(LOG_TAG, "Timeout ShareIndex4 !");
            SendOutMessageByIndex(VRSHARE_CAMERA_LCD_DOWN, VRShareExpandFileList.get(3), false);
        }
    };

    Runnable ShareHideSpinner = new Runnable() {
        @Override
        public void run() {
            //dismiss bitmap progress wheel process
            Log.i(LOG_TAG, "Timeout ShareHideSpinner !");
            HideSpinner();
        }
    };

    /**
     * Highlights lens up once pre-generation finishes and sets mCameraDirectionIndex to match.
     */
    Runnable ShowDefault = new Runnable() {
        @Override
        public void run() {
            Log.i(LOG_TAG, "Timeout ShowDefault !");
            setCameraIcons(1);
            mCameraDirectionIndex = 1;
        }
    };

    /**
     * Picks the temp directory (the app files dir when getAndroidVersion is true, else a
     * dot-prefixed .VRShare next to the raw file), creates it and rebuilds the four expand paths;
     * does nothing when RawFilePath is null.
     */
    private void CreateVRShareDir() {
        String raw_filepath = RawFilePath;
        if(raw_filepath != null)
        {

            String mRaw_Dir = GetDir_inFullPath(raw_filepath);
            if(ScopedStorageUtility.getAndroidVersion()) {
                VRShare_Dir = getContext().getFilesDir().getAbsolutePath() + "/VRShare/";
            }
            else
            {
                VRShare_Dir = mRaw_Dir + ".VRShare/";
            }
            Log.i(LOG_TAG, " VRShare_Dir:" + VRShare_Dir);
            AofPlaybackUtility.CreateDirIfNotExists(VRShare_Dir);
            // Clearing first keeps exactly four entries when Init runs again after a configuration
            // change.
            VRShareExpandFileList.clear();

            String vrsharepath = VRShare_Dir+VRSHARE_EXPAND_FILENAME+"_"+VRSHARE_CAMERA_LENS_UP+".jpg";
            VRShareExpandFileList.add(vrsharepath);
            vrsharepath = VRShare_Dir+VRSHARE_EXPAND_FILENAME+"_"+VRSHARE_CAMERA_LENS_DOWN+".jpg";
            VRShareExpandFileList.add(vrsharepath);
            vrsharepath = VRShare_Dir+VRSHARE_EXPAND_FILENAME+"_"+VRSHARE_CAMERA_LCD_UP+".jpg";
            VRShareExpandFileList.add(vrsharepath);
            vrsharepath = VRShare_Dir+VRSHARE_EXPAND_FILENAME+"_"+VRSHARE_CAMERA_LCD_DOWN+".jpg";
            VRShareExpandFileList.add(vrsharepath);
        }
    }

    /**
     * Builds expand_<mCameraDirectionIndex>.jpg in VRShare_Dir, the same names CreateVRShareDir
     * produces, and previews it.
     */
    private void ShowPreview()
    {
        String filename = "expand_"+mCameraDirectionIndex;
        String filepath = VRShare_Dir+filename+".jpg";
        Log.i(LOG_TAG, "ShowPreview file:"+filepath);

        Bitmap bmp = mCallBack.IAof_DecodeBitmap(filepath, mWidthShrinkSize, mHeightShrinkSize);
        if( bmp  == null )
        {
            Log.i(LOG_TAG, "bmp is null");
            bPreviewSuccess = false;
        }
        else {
            bPreviewSuccess = true;
            mVRSharePreview.setImageBitmap(bmp);
        }
    }

    /**
     * Decodes the file at the shrink size through the activity; on failure the previous preview
     * stays and bPreviewSuccess is cleared.
     */
    private void ShowPreview(String filepath)
    {
        Log.i(LOG_TAG, "ShowPreview file:"+filepath);

        Bitmap bmp = mCallBack.IAof_DecodeBitmap(filepath, mWidthShrinkSize, mHeightShrinkSize);
        if( bmp  == null )
        {
            Log.i(LOG_TAG, "bmp is null");
            bPreviewSuccess = false;
        }
        else {
            bPreviewSuccess = true;
            mVRSharePreview.setImageBitmap(bmp);
        }
    }
    //VR Share//
    public void ReleaseFragment() {
        // Detaches the viewer from the frame, drops view references and forgets mFrgView, so the
        // fragment rebuilds on its next onCreateView.
        Log.i("WWWW", "VRShare ReleaseFragment()");
        if (mSurfaceView != null) {
            mSurfaceView.removeAllViews();
            mSurfaceView = null;
        }

        if (mSurfaceView != null) {
            mSurfaceView.removeAllViews();
            mSurfaceView = null;
        }

        if (mVRSharePreview != null) {
            mVRSharePreview = null;
        }

        deleteInstance();
    }

    /**
     * removeAllViewsInLayout clears the old layout; inflating with a parent attaches the new
     * layout and returns that parent, which becomes mFrgView.
     */
    private void populateViewForOrientation(LayoutInflater inflater, ViewGroup container) {
        container.removeAllViewsInLayout();
        mFrgView = inflater.inflate(R.layout.playback_vrshare, container);
    }

    /**
     * Refreshes state from the activity: creates the handler, reads the selection flags and
     * current images, and takes the first share file as RawFilePath. A null share list leaves the
     * earlier paths in place; an empty one throws at get(0).
     */
    private void Init() {  //VR Share//
        CreateHandler();
        mIsCameraSelected = mCallBack.IAof_IsCameraSelected();
        mIsPbEnterPhoneMode = mCallBack.IAof_IsPbEnterPhoneMode();

        Log.i(LOG_TAG, "1 mIsCameraSelected:" + mIsCameraSelected + " mIsPbEnterPhoneMode:" + mIsPbEnterPhoneMode);
        mCurrentImage_Camera = mCallBack.IAof_GetCurrentImage_Camera();
        mCurrentImage_Phone = mCallBack.IAof_GetCurrentImage_Phone();

        mAofMediaInfo = mCallBack.GetShareFiles(); //VR Share//
        if (mAofMediaInfo != null)
        {
            RawFilePath = mAofMediaInfo.get(0).getFilePath();
            Log.i(LOG_TAG, "VR Share RawFilePath:"+RawFilePath);
            CreateVRShareDir();
            // The old viewer is dropped; CreateVRShareImageView must run next to create a new one.
            mAofImageViewer = null;  //VR Share//
            mShrinkScreenshotSize = true;
        }
    }

    /**
     * Queues a message without a path; a SETMODE sent this way carries a null obj.
     */
    private void SendOutMessage(int msg, int unfold_mode, int rotate_mode) {
        Message m = new Message();
        m.what = msg;
        m.arg1 = unfold_mode;
        m.arg2 = rotate_mode;
        mHandler.sendMessage(m);
    }

    /**
     * arg1 carries the unfold mode, arg2 the direction index and obj the expand or bitmap path;
     * the handler reads them from the same slots.
     */
    private void SendOutMessage(int msg, int unfold_mode, int rotate_mode, String expandfile_path) {
        Message m = new Message();
        m.what = msg;
        m.arg1 = unfold_mode;
        m.arg2 = rotate_mode;
        m.obj = expandfile_path;
        mHandler.sendMessage(m);
    }


    /**
     * Runs on its own thread, started in the constructor, and sleeps 1 ms per step for the given
     * count; an interrupt just ends the loop.
     */
    class WaitThread implements Runnable
    {
        int count, millis;
        Thread t;
        WaitThread(int MS) {
            this.millis = MS;
            t = new Thread(this);
            t.start();
        }
        public void run() {
            try {
                count = 0;
                while(count < millis) {
                    Thread.sleep(1);
                    count++;
                }
            } catch(InterruptedException e) { }
        }
    }

    /**
     * Blocks the caller until the WaitThread finishes, which takes at least delayMs milliseconds
     * because each sleep lasts at least 1 ms.
     */
    public void WaitTime(int delayMs) {
        WaitThread wait1 = new WaitThread(delayMs);
        try {
            wait1.t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to share mode, marks the renderer TO_DRAW and requests a render of the current
     * orientation; it needs a non-null mAofImageViewer.
     */
    private void PrepareFile4Share()
    {
        Log.i(LOG_TAG, "prepare file 4 share");
        Log.i(LOG_TAG, "set mode ....");
        mShrinkScreenshotSize = false;
        mBmpCompressRatio = 90;  //VR Share//
        mAofImageViewer.mRenderer.SetVRShareDrawState(VRSHARE_DRAWSTATE_TO_DRAW);
        mAofImageViewer.vrshare_setting(mExpandJpgFilePath, mBmpCompressRatio, mUnfoldMode, mWidthShrinkSize, mHeightShrinkSize, mInversed);
        Log.i(LOG_TAG, "set share state to draw .....");

    }

    /**
     * Wraps mFinalJpgFilePath in a one-item list, marks the SHARE action and hands the list to the
     * activity before switching fragment; both branches end in IAof_SwitchFragment(64).
     */
    private void DoShare()
    {
        Log.i(LOG_TAG, "DoShare()....");
        ArrayList<AofMediaInfo> selected_files = new ArrayList<>();
        AofMediaInfo info = new AofMediaInfo();
        info.setFilePath(mFinalJpgFilePath);
        Log.i(LOG_TAG, "share filepath:"+mFinalJpgFilePath);
        selected_files.add(info);
        mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.SHARE);
        mCallBack.IAof_AssignSelectedFilesToShare(selected_files);
        if( mIsCameraSelected ) {
            mCallBack.IAof_SwitchFragment(64);
        } else
        {
            mCallBack.IAof_AssignSelectedFilesToShare(selected_files);
            mCallBack.IAof_SwitchFragment(64);
        }

        mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(true);

    }

    /**
     * Empties the temp directory and does nothing until Init has set VRShare_Dir. When
     * getAndroidVersion is true, it first deletes the MediaStore entries under /VRShare, then the
     * files in the app's VRShare folder.
     */
    private void DeleteVRShareTempFiles() {  //VR Share//
        //Delete all the file in the directory
        if(VRShare_Dir != null ) {
            File dir = null;
            if(ScopedStorageUtility.getAndroidVersion()){
                dir = new File(getContext().getFilesDir().getAbsolutePath() + "/VRShare");
                if(ScopedStorageUtility.getAndroidVersion()){
                    Cursor cursor  = ScopedStorageUtility.loadPhotoFiles(getContext(), "/VRShare");
                    Log.d(LOG_TAG, "DeleteVRShareTempFiles: cusror size = " + cursor.getCount());
                    while (cursor.moveToNext()){
                        String temp_path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).toLowerCase();
                        Log.d(LOG_TAG, "DeleteVRShareTempFiles: delete file path = " + temp_path);
                        ScopedStorageUtility.deleteAssignFile(temp_path, getContext(), "/VRShare", getContext().getContentResolver());

                    }
                    Log.d(LOG_TAG, "DeleteVRShareTempFiles: delete done.");
                }
            }
            else {
                dir = new File(VRShare_Dir);
            }
                // listFiles returns null when the directory is missing, and then nothing is
                // deleted.
                File[] files = dir.listFiles();

                if (files != null) {
                    for (File f : files) {
                        String filepath = f.getPath();
                        DeleteFile(filepath);
                    }
                }
            }
    }

    /**
     * Maps a direction index to its unfold mode (11 for 1 and 2, 12 for 3 and 4) and sends
     * SETMODE; unknown indices fall back to 1. mCameraDirectionIndex is set now, before the
     * handler runs.
     */
    private void SendOutMessageByIndex(int index, String filename, boolean dispicon) {
        int unfold_mode, rotate_mode;
        switch(index)
        {
            case 1: {
                Log.i(LOG_TAG, "send msg :1 VRSHARE_MSG_SETMODE");
                unfold_mode = 11;
                rotate_mode = 1;
            }  break;
            case 2: {
                Log.i(LOG_TAG, "send msg :2 VRSHARE_MSG_SETMODE");
                unfold_mode = 11;
                rotate_mode = 2;
            } break;
            case 3: {
                Log.i(LOG_TAG, "send msg :3 VRSHARE_MSG_SETMODE");
                unfold_mode = 12;
                rotate_mode = 3;
            } break;
            case 4: {
                Log.i(LOG_TAG, "send msg :4 VRSHARE_MSG_SETMODE");
                unfold_mode = 12;
                rotate_mode = 4;
            } break;
            default: {
                Log.i(LOG_TAG, "send msg :1 VRSHARE_MSG_SETMODE");
                index = 1;
                unfold_mode = 11;
                rotate_mode = 1;
            } break;
        }
        // Icons are highlighted only on request; the ShareIndex chain passes false.
        if( dispicon )
            setCameraIcons(index);
        mCameraDirectionIndex = rotate_mode;
        SendOutMessage(VRSHARE_MSG_SETMODE, unfold_mode, rotate_mode, filename);
    }

    private boolean CheckIfFileExist(String filename) {
        File f = new File(filename);
        if(f.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Shows the loading overlay with a transparent background while the expand files render.
     */
    private void ShowSpinner()
    {
        Log.i(LOG_TAG, "ShowSpinner()");
        mLoadingUI.setBackgroundColor(Color.TRANSPARENT);
        mprogressBar1.setVisibility(View.VISIBLE);
        mLoadingUI.setVisibility(View.VISIBLE);
    }

    private void HideSpinner()
    {
        Log.i(LOG_TAG, "HideSpinner()");
        mLoadingUI.setBackgroundColor(Color.TRANSPARENT);
        mprogressBar1.setVisibility(View.INVISIBLE);
        mLoadingUI.setVisibility(View.INVISIBLE);
    }

    /**
     * Deletes the file if it exists; a failed delete is only logged.
     */
    private void DeleteFile(String filepath) {
        File idx_file = new File(filepath);
        if(idx_file.exists()) {
            if(idx_file.delete() == false )
            {
                Log.i(LOG_TAG, "delete file:"+filepath+" fail ");
            }
            else
                Log.i(LOG_TAG, "delete file:"+filepath+" success ");

        }
    }
}
