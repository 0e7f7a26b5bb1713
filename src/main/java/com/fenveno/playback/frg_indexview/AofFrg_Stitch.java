/*
 * Shows two source photos as one stitched image, lets the user switch between an up/down and a
 * left/right layout, toggle rotation and swap the source order, and saves or shares the result.
 * onCreateView binds the controls and builds the message handler. onResume builds an
 * AofStitchViewer, which reports each finished render through StitchCallback, and that posts
 * STITCH_MSG_SAVE_DONE. That handler step passes the first source, the stitched temp file and a
 * final path to the host's GenerateNewJPG4VR. Depending on mActionItemSelected it then copies the
 * final file into the source folder, hands it to the host for sharing, or reapplies the current
 * layout. Click handling and the handler share the flags bSwitchProcessing, bIsUpDown, bIsRotate
 * and bGoBackPressed, and file handling takes a MediaStore path or a plain-file path depending on
 * an Android version check.
 */
package com.fenveno.playback.frg_indexview;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.fenveno.playback.AofRegenFile;
import com.fenveno.playback.FileTable;
import com.fenveno.playbackview.AofImageRenderer;
import com.fenveno.playbackview.AofStitchViewer;
import com.fenveno.playbackview.DateHolder;
import com.fenveno.playbackview.ShareMedia;
import com.fenveno.utility.ScopedStorageUtility;
import com.talvador.aoistitcher.AoiStitcher;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public class AofFrg_Stitch extends Fragment implements View.OnClickListener {
    private static final String LOG_TAG = "[Comm]" + AofFrg_Stitch.class.getSimpleName();
    /**
     * Concatenates the package prefix with LOG_TAG, so the tag contains the same "[Comm]" prefix
     * and class name used for logging.
     */
    public final static String TAG_FRAGMENT_INDEX = "com.fenveno.playback." + LOG_TAG;

    private View mFrgView = null;
    /**
     * Holds the host's share list after onCreateView, then is replaced by the stitch list in
     * CreateStitchImageView; only entries 0 and 1 are ever read.
     */
    private ArrayList<AofMediaInfo> mAofMediaInfo;
    /**
     * Null means no viewer exists. onResume and the swap button build a new one only in that
     * state, and ReleaseFragment ends it and clears the reference.
     */
    private AofStitchViewer mAofImageViewer = null;
    private AoiStitcher mAoiStitch;
    private ViewGroup.LayoutParams mParam = null;
    private FrameLayout mSurfaceView = null;
    private ImageView mCameraLensUpDown;
    private ImageView mCameraLensLeftRight;
    private ImageView mCameraLensRotate;
    private ImageView mCameraLensUpDownSelect;
    private ImageView mCameraLensLeftRightSelect;
    private ImageView mStitch_Preview;
    private ImageView mSwitchLeft;
    private ImageView mSwitchRight;
    private ImageView mCameraLensSwap;
    private Button mSaveButton;
    private ImageView mShare;
    private ImageView mVRExit;
    private AofPlaybackActivity mCallBack = null;
    private Bitmap mBitmap = null;
    /**
     * Set from the first two stitch entries in list order. Swapping changes only the order handed
     * to the viewer, so the folder, the metadata source and the output name always come from
     * mSrcPath1.
     */
    private String mSrcPath1;
    private String mSrcPath2;
    /**
     * Folder of the first source as GetDir_inFullPath returns it; the temp folder name and output
     * names are appended to it without adding a separator.
     */
    private String mDir;
    private Handler mHandler = null;
    private int mWidth = 0;
    private int mHeight = 0;
    private String VRShare_Dir = null;
    private ShareMedia mShareMedia = null;
    private FileTable mFTable;
    private String mSavedFilePath;
    private String RawFilePath = null;
    private int mCameraDirectionIndex = 0;
    private RelativeLayout mLoadingUI = null;
    private ProgressBar mprogressBar1 = null;
    private static final int STITCH_DRAWSTATE_IDLE = 1;
    private static final int STITCH_DRAWSTATE_TO_DRAW = 2;
    private static final int STITCH_DRAWSTATE_DRAW_DONE = 3;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Together with bIsUpDown this picks what ControlLeftRight_UpDown passes to setViewType.
     * Clicks change the flags first, and the MODE_SWITCH message applies them later.
     */
    private boolean bIsRotate = false;
    private boolean bIsUpDown = false;
    private int mExpMode = 0;
    private RelativeLayout mLayout_spinner;
    public static final int STITCH_CAMERA_LENS_UP_DOWN = 1;
    public static final int STITCH_CAMERA_LENS_LEFT_RIGHT = 2;

    private ArrayList<AofMediaInfo> aSelectedItems = null;
    /**
     * When true the viewer receives the sources in reverse order; the swap button flips it just
     * before the viewer is rebuilt.
     */
    private boolean bExchangeImage = false;
    public static final String STITCH_EXPAND_FILENAME = "expand";
    public static final String STITCH_FINAL_FILENAME = "final";
    private ImageView mVRSharePreview;

    /**
     * Gate for layout, rotation and swap clicks. It is set when a change starts or a viewer is
     * built, and cleared when MODE_SWITCH finishes or when the source image cannot be decoded;
     * gated clicks that arrive in between are dropped.
     */
    private boolean bSwitchProcessing = false;
    /**
     * Set by every swap click, even one the gate drops. The next SAVE_DONE in the INITIAL state
     * clears it and, in up/down layout, also flips bIsRotate.
     */
    private boolean bSwap = false;
    /**
     * Codes dispatched by mHandler's switch; a code with no case there is dropped without any
     * effect.
     */
    public final static int STITCH_MSG_SETMODE = 1;
    public final static int STITCH_MSG_SAVEFILE = 2;
    public final static int STITCH_MSG_FILL_EXIF = 3;
    public final static int STITCH_MSG_SHOW_PREVIEW = 4;
    public final static int STITCH_MSG_FINALFILE_READY = 5;
    public final static int STITCH_MSG_SAVE_DONE = 6;
    public final static int STITCH_MSG_COPY_FILE = 7;
    public final static int STITCH_MSG_MODE_SWITCH = 8;
    public final static int STITCH_MSG_ROTATE = 9;
    public final static int STITCH_MSG_SAVE_AGAIN = 10;
    public final static int STITCH_ROTATION = 3;
    /**
     * Inputs and output of the final-image step: the metadata source (always mSrcPath1), the
     * stitched temp file, and the final JPEG path, which DoShare may rewrite into the temp folder.
     */
    private String mExifJpgFilePath;
    private String mExpandJpgFilePath;
    private String mFinalJpgFilePath;
    private String filepath_stitched;

    /**
     * Set when leaving by the back key or the exit button. Every handler case except the rotate
     * toggle checks it before doing work, so messages already queued do no file or view work after
     * the user leaves.
     */
    private boolean bGoBackPressed = false;

    /**
     * Records why the viewer's next render was requested, so the SAVE_DONE handler knows whether
     * to copy, share or reapply the layout; the handler resets it to NONE afterwards.
     */
    public enum ActionItemSelected {
        NONE(0),
        COPY(1),
        SHARE(2),
        INITIAL(3),
        SWAP(4);
        private final int _value;

        ActionItemSelected(int val) {
            this._value = val;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Linear search over the constants; a value with no constant, such as 7, returns null.
         */
        public static ActionItemSelected fromInt(int val) {
            for (ActionItemSelected e : values()) {
                if (e.getValue() == val)
                    return e;
            }
            return null;
        }
    }

    private ActionItemSelected mActionItemSelected = ActionItemSelected.NONE;

    /**
     * Temp folder beside the first source and the stitched output inside it; both are set only
     * when a viewer is built.
     */
    private String mTempDir;
    private String mStitchedTempFilePath;

    /**
     * Handed to AofStitchViewer, which reports completion through it; the fragment reacts by
     * posting SAVE_DONE.
     */
    public interface StitchCallback {
        void onSaveDone();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView()");
        mFrgView = inflater.inflate(R.layout.playback_stitch, container, false);
        bGoBackPressed = false;
        // Init runs before the first viewer build, so a newly created view starts unswapped and
        // unrotated, in left/right layout.
        Init();
        initializeResources();
        // mCallBack was set in onAttach, which runs before onCreateView.
        mAofMediaInfo = mCallBack.GetShareFiles();
        mAoiStitch = new AoiStitcher();
        // The handler must exist before any click or viewer callback reaches SendOutMessage, which
        // uses mHandler without a null check.
        CreateHandler();
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Screen size must be known before onResume builds the viewer, because the viewer's layout
        // size is derived from mScreenWidth.
        GetScreenResolution();
        return mFrgView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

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
        // The root view takes focus so that the key listener below receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of the back key is consumed. Other keys and key-down events
                // return false, so normal handling proceeds.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Set before navigating so that queued handler messages skip their work.
                        bGoBackPressed = true;
                        Log.i(LOG_TAG, "Go back directly");
                        mCallBack.GoBackPreviousFragment();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
        if (null == mAofImageViewer) {
            // The spinner stays up until the first render's SAVE_DONE leads to MODE_SWITCH, which
            // hides it after 500 ms.
            ShowSpinner();
            // A viewer is only built when none exists; an existing one keeps its current state.
            CreateStitchImageView(bExchangeImage);
        }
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
        // Removes the MediaStore temp copy first (newer Android only), then ends the viewer and
        // detaches its view.
        deleteTempFile();
        ReleaseFragment();
    }

    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.d(LOG_TAG, "VR Share onDetach");
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs; the fragment forces landscape in onCreateView, and no layout is recomputed
        // here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i(LOG_TAG, "onConfigurationChanged: landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i(LOG_TAG, "onConfigurationChanged: portrait");
        }
    }

    @Override
    public void onAttach(Context context) {
        Log.d(LOG_TAG, "onAttach");
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not an AofPlaybackActivity.
        mCallBack = (AofPlaybackActivity) context;
    }

    /**
     * Drops only the inflated view reference; the other view fields keep theirs.
     */
    public void deleteInstance() {
        mFrgView = null;
    }

    @Override
    public void onClick(View v) {
        // Layout, rotation and arrow clicks only change flags and queue MODE_SWITCH. Save and
        // share ask the viewer to render again and act later in SAVE_DONE, and swap rebuilds the
        // viewer. onClick has no case for the selection overlays or the preview, so clicks on them
        // do nothing.
        switch (v.getId()) {
            case R.id.vr_updown:
                Log.i(LOG_TAG, "vr_updown press");
                if (!bSwitchProcessing) {
                    // The up/down button always selects up/down layout, the left/right button
                    // always clears it, and the two arrow buttons toggle it.
                    bIsUpDown = true;
                    bSwitchProcessing = true;
                    ShowSpinner();
                    SendOutMessage(STITCH_MSG_MODE_SWITCH, 0, 0);
                }
                break;

            case R.id.vr_leftright:
                Log.i(LOG_TAG, "vr_leftright press");
                if (!bSwitchProcessing) {
                    bSwitchProcessing = true;
                    bIsUpDown = false;
                    ShowSpinner();
                    SendOutMessage(STITCH_MSG_MODE_SWITCH, 0, 0);
                }
                break;

            case R.id.vr_rotate:
                Log.i(LOG_TAG, "vr_rotate press");
                if (!bSwitchProcessing) {
                    bSwitchProcessing = true;
                    // Each press flips rotation; the new value reaches the viewer only when
                    // MODE_SWITCH runs.
                    bIsRotate = !bIsRotate;
                    ShowSpinner();
                    SendOutMessage(STITCH_MSG_MODE_SWITCH, 0, 0);
                }

                break;

            case R.id.vr_save:
                Log.i(LOG_TAG, "vr_save press");
                // The old temp file is removed, and saveImageAgain is routed through the handler.
                // The resulting SAVE_DONE sees COPY and queues the copy into the source folder.
                ShowSpinner();
                mActionItemSelected = ActionItemSelected.COPY;
                deleteTempFile();
                SendOutMessage(STITCH_MSG_SAVE_AGAIN, 0, 0);
                break;

            case R.id.vr_share:
                Log.i(LOG_TAG, "vr_share press");
                // Unlike save, share calls saveImageAgain directly from the click; SAVE_DONE then
                // sees SHARE and queues FINALFILE_READY.
                ShowSpinner();
                deleteTempFile();
                mActionItemSelected = ActionItemSelected.SHARE;
                mAofImageViewer.saveImageAgain();
                break;

            case R.id.vr_exit:
                // Same effect as the back key: the flag stops queued work, then the host navigates
                // back.
                bGoBackPressed = true;
                mCallBack.GoBackPreviousFragment();
                break;

            case R.id.vr_switch_left:
                Log.i(LOG_TAG, "vr_switch_left press");
                if (!bSwitchProcessing) {
                    bSwitchProcessing = true;
                    // Both arrow buttons toggle the layout; UI_Setting shows only the arrow that
                    // matches the current layout.
                    bIsUpDown = !bIsUpDown;
                    ShowSpinner();
                    SendOutMessage(STITCH_MSG_MODE_SWITCH, 0, 0);
                }
                break;

            case R.id.vr_switch_right:
                Log.i(LOG_TAG, "vr_switch_right press");
                if (!bSwitchProcessing) {
                    bSwitchProcessing = true;
                    bIsUpDown = !bIsUpDown;
                    ShowSpinner();
                    SendOutMessage(STITCH_MSG_MODE_SWITCH, 0, 0);
                }
                break;

            case R.id.vr_swap:
                Log.i(LOG_TAG, "vr_swap");
                // The old viewer is ended and dropped, so CreateStitchImageView builds a new one
                // with the sources in the new order. Its first SAVE_DONE in the INITIAL state
                // clears bSwap.
                bSwap = true;
                if (!bSwitchProcessing) {
                    bSwitchProcessing = true;
                    bExchangeImage = !bExchangeImage;
                    ShowSpinner();
                    if (mAofImageViewer != null) {
                        mAofImageViewer.end();
                        mAofImageViewer = null;
                    }
                    CreateStitchImageView(bExchangeImage);
                }
                break;
        }
    }

    /**
     * Binds each control and routes its clicks to onClick. This must run after inflation and
     * before ShowSpinner, which uses the spinner views bound at the end.
     */
    private void initializeResources() {
        Log.i(LOG_TAG, "initializeResources ");
        mSurfaceView = mFrgView.findViewById(R.id.surface_frame_stitch);
        mCameraLensUpDown = mFrgView.findViewById(R.id.vr_updown);
        mCameraLensUpDown.setOnClickListener(this);
        mCameraLensLeftRight = mFrgView.findViewById(R.id.vr_leftright);
        mCameraLensLeftRight.setOnClickListener(this);
        mCameraLensRotate = mFrgView.findViewById(R.id.vr_rotate);
        mCameraLensRotate.setOnClickListener(this);
        mCameraLensSwap = mFrgView.findViewById(R.id.vr_swap);
        mCameraLensSwap.setOnClickListener(this);
        mCameraLensUpDownSelect = mFrgView.findViewById(R.id.vr_updown_select);
        mCameraLensUpDownSelect.setOnClickListener(this);
        mCameraLensLeftRightSelect = mFrgView.findViewById(R.id.vr_leftright_select);
        mCameraLensLeftRightSelect.setOnClickListener(this);
        mStitch_Preview = mFrgView.findViewById(R.id.stitch_preview);
        mStitch_Preview.setOnClickListener(this);
        mSwitchLeft = mFrgView.findViewById(R.id.vr_switch_left);
        mSwitchLeft.setOnClickListener(this);
        mSwitchRight = mFrgView.findViewById(R.id.vr_switch_right);
        mSwitchRight.setOnClickListener(this);
        mSaveButton = mFrgView.findViewById(R.id.vr_save);
        mSaveButton.setOnClickListener(this);
        mShare = mFrgView.findViewById(R.id.vr_share);
        mShare.setOnClickListener(this);
        mVRExit = mFrgView.findViewById(R.id.vr_exit);
        mVRExit.setOnClickListener(this);

        mLayout_spinner = mFrgView.findViewById(R.id.layout_spinner_stitch);
        mLoadingUI = mFrgView.findViewById(R.id.progressLayout_stitch);
        mprogressBar1 = mFrgView.findViewById(R.id.progressBar1_stitch);
    }

    /**
     * Built only once. The no-argument Handler binds to the looper of the calling thread, here the
     * thread running onCreateView, so every case below, including its sleeps, runs on that thread.
     */
    private void CreateHandler() {
        if (mHandler != null)
            return;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case STITCH_MSG_SAVE_DONE:
                        Log.i(LOG_TAG, "in handler msg:" + "STITCH_MSG_SAVE_DONE");
                        if (bGoBackPressed)
                            break;
                        // Runs for every SAVE_DONE, whatever the action, so the final JPEG is
                        // regenerated before the branch below decides what to do with it.
                        FillXMPToFinalImage();
                        if (mActionItemSelected == ActionItemSelected.COPY) {
                            SendOutMessage(STITCH_MSG_COPY_FILE, 0, 0);
                        } else if (mActionItemSelected == ActionItemSelected.SHARE) {
                            SendOutMessage(STITCH_MSG_FINALFILE_READY, 0, 0);
                        } else if (mActionItemSelected == ActionItemSelected.INITIAL) {
                            // After a swap rebuild in up/down layout, bIsRotate is flipped before
                            // the layout is reapplied; in left/right layout it is kept.
                            if (bSwap) {
                                bSwap = false;
                                bSwitchProcessing = false;
                                if (bIsUpDown) {
                                    bIsRotate = !bIsRotate;
                                }
                            }
                            SendOutMessage(STITCH_MSG_MODE_SWITCH, 0, 0);
                        } else if (mActionItemSelected != ActionItemSelected.SWAP) {
                            mHandler.postDelayed(HideSpinner2, 500);
                        }
                        mActionItemSelected = ActionItemSelected.NONE;
                        break;

                    case STITCH_MSG_COPY_FILE:
                        Log.i(LOG_TAG, "in handler msg:" + "STITCH_MSG_COPY_FILE");
                        if (bGoBackPressed)
                            break;
                        // CopyFileToDesireDir sets mSavedFilePath, which the media database update
                        // below needs. The sleep blocks the handler's thread for 300 ms in
                        // between.
                        CopyFileToDesireDir();
                        SystemClock.sleep(300);
                        AofPlaybackActivity.InformOS2UpdateDBAfterFileAddDelete(getActivity().getApplicationContext(), mSavedFilePath);
                        mHandler.postDelayed(HideSpinner2, 500);
                        break;

                    case STITCH_MSG_MODE_SWITCH:
                        if (bGoBackPressed)
                            break;
                        ControlLeftRight_UpDown();
                        mHandler.postDelayed(HideSpinner2, 500);
                        // The gate opens only after the layout has been applied, so clicks during
                        // the 500 ms hide delay are accepted.
                        bSwitchProcessing = false;
                        break;

                    case STITCH_MSG_FINALFILE_READY:
                        Log.i(LOG_TAG, "in handler msg:" + "STITCH_MSG_FINALFILE_READY");
                        if (bGoBackPressed)
                            break;
                        DoShare();
                        HideSpinner();
                        break;

                    case STITCH_MSG_ROTATE:
                        // The toggle happens even after back was pressed; only the view update is
                        // skipped.
                        bIsRotate = !bIsRotate;
                        if (bGoBackPressed)
                            break;
                        ControlLeftRight_UpDown();
                        break;

                    case STITCH_MSG_SAVE_AGAIN:
                        if (bGoBackPressed)
                            break;
                        // The viewer's resulting onSaveDone brings the flow back to SAVE_DONE,
                        // where the action is COPY.
                        mAofImageViewer.saveImageAgain();
                        break;
                }
            }
        };
    }

    /**
     * Ends the viewer, empties the surface frame and clears those references; a second call finds
     * them null and only drops the view reference.
     */
    public void ReleaseFragment() {
        Log.i("WWWW", "Stitch ReleaseFragment()");
        if (mAofImageViewer != null) {
            mAofImageViewer.end();
            mAofImageViewer = null;
        }
        if (mSurfaceView != null) {
            mSurfaceView.removeAllViews();
            mSurfaceView = null;
        }
        deleteInstance();
    }

    /**
     * Builds a one-item list holding the final JPEG and asks the host to run its share flow and
     * switch fragments. On newer Android the path is moved under mTempDir, so dir/A_and_B.JPG
     * becomes dir/Temp/A_and_B.JPG, matching the Temp relative path used when the final file was
     * generated.
     */
    private void DoShare() {
        Log.i(LOG_TAG, "DoShare()....");
        ArrayList<AofMediaInfo> selectitems = new ArrayList<>();
        AofMediaInfo info = new AofMediaInfo();
        if (AoScopedStorage.getAndroidVersion()) {
            File file = new File(mFinalJpgFilePath);
            mFinalJpgFilePath = mTempDir + "/" + file.getName();
            info.setFilePath(mFinalJpgFilePath);
        } else {
            info.setFilePath(mFinalJpgFilePath);
        }
        Log.i(LOG_TAG, "share filepath:" + mFinalJpgFilePath);
        selectitems.add(info);
        mCallBack.IAof_SetActionItemSelected(AofPlaybackActivity.ActionItemSelected.SHARE);
        mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(true);
        mCallBack.IAof_AssignSelectedFilesToShare(selectitems);
        mCallBack.IAof_SwitchFragment(64L);
    }

    private boolean CheckIfFileExist(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Shows the spinner layout, the progress bar and the loading layout with a transparent
     * background; HideSpinner reverses each of these steps.
     */
    private void ShowSpinner() {
        Log.i(LOG_TAG, "ShowSpinner()");
        mLayout_spinner.setVisibility(View.VISIBLE);
        mLoadingUI.setBackgroundColor(Color.TRANSPARENT);
        mprogressBar1.setVisibility(View.VISIBLE);
        mLoadingUI.setVisibility(View.VISIBLE);
    }

    private void HideSpinner() {
        Log.i(LOG_TAG, "HideSpinner()");
        mLayout_spinner.setVisibility(View.INVISIBLE);
        mLoadingUI.setBackgroundColor(Color.TRANSPARENT);
        mprogressBar1.setVisibility(View.INVISIBLE);
        mLoadingUI.setVisibility(View.INVISIBLE);
    }

    Runnable ShareHideSpinner = new Runnable() {
        public void run() {
            Log.i(LOG_TAG, "Timeout ShareHideSpinner !");
            HideSpinner();
        }
    };

    /**
     * Deletes the file only if it exists; a failed delete is logged, not thrown.
     */
    private void DeleteFile(String filepath) {
        File file = new File(filepath);
        if (file.exists()) {
            if (!file.delete()) {
                Log.i(LOG_TAG, "delete file:" + filepath + " fail ");
            } else {
                Log.i(LOG_TAG, "delete file:" + filepath + " success ");
            }
        }
    }

    /**
     * Resets both mode icons to visible with their selection overlays hidden, then shows the
     * selected overlay and the arrow for that layout. Any other flag leaves both overlays hidden
     * and the arrows unchanged.
     */
    private void UI_Setting(int flag) {
        mCameraLensUpDown.setVisibility(View.VISIBLE);
        mCameraLensLeftRight.setVisibility(View.VISIBLE);
        mCameraLensUpDownSelect.setVisibility(View.INVISIBLE);
        mCameraLensLeftRightSelect.setVisibility(View.INVISIBLE);
        switch (flag) {
            case STITCH_CAMERA_LENS_UP_DOWN:
                mCameraLensUpDownSelect.setVisibility(View.VISIBLE);
                mSwitchLeft.setVisibility(View.VISIBLE);
                mSwitchRight.setVisibility(View.INVISIBLE);
                break;
            case STITCH_CAMERA_LENS_LEFT_RIGHT:
                mCameraLensLeftRightSelect.setVisibility(View.VISIBLE);
                mSwitchRight.setVisibility(View.VISIBLE);
                mSwitchLeft.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Marks the state INITIAL and closes the click gate first, so the new viewer's first SAVE_DONE
     * reapplies the current layout and reopens the gate. It needs at least two stitch files; with
     * fewer, get(1) throws IndexOutOfBoundsException.
     */
    private void CreateStitchImageView(boolean bExchangePosition) {
        int stitchedImageWidth;
        int stitchedImageHeight;
        mActionItemSelected = ActionItemSelected.INITIAL;
        bSwitchProcessing = true;
        mAofMediaInfo = mCallBack.GetStitchFiles();
        mSrcPath1 = mAofMediaInfo.get(0).getFilePath();
        mSrcPath2 = mAofMediaInfo.get(1).getFilePath();
        mExpMode = 3;
        Uri uri = null;

        // Everything below runs only when no viewer exists; a call while a viewer is live only
        // resets the state and reloads the paths.
        if (null == mAofImageViewer) {
            Log.d(LOG_TAG, "---create image viewer---");
            mParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            mBitmap = null;
            // On newer Android the source is found by file name in MediaStore and decoded through
            // a read-only content descriptor; on older versions it is decoded straight from its
            // path.
            if (ScopedStorageUtility.getAndroidVersion()) {
                File file = new File(mSrcPath1);
                Cursor cursor = ScopedStorageUtility.quickLoadAssignPhotoFile(getActivity().getApplicationContext(), file.getName(), "");
                if (cursor != null && cursor.moveToFirst()) {
                    // If no MediaStore row matches, uri stays null and is reported as an
                    // IOException below. Any failure leaves mBitmap null, and no viewer is built.
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
                }
                try {
                    if (uri == null)
                        throw new IOException("No media entry for " + mSrcPath1);
                    ParcelFileDescriptor parcelFileDescriptor = getActivity().getApplicationContext().getContentResolver().openFileDescriptor(uri, "r");
                    FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                    mBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                mBitmap = BitmapFactory.decodeFile(mSrcPath1);
            }

            // Returning leaves the viewer null, so the next onResume tries again.
            if (mBitmap == null) {
                Log.e(LOG_TAG, "Cannot decode source image: " + mSrcPath1);
                bSwitchProcessing = false;
                HideSpinner();
                return;
            }
            // The viewer size comes from the first source only, at full width and half height; a
            // 3840x3840 source gives a 3840x1920 stitched image.
            stitchedImageWidth = mBitmap.getWidth();
            stitchedImageHeight = mBitmap.getHeight() / 2;

            // Removes a stitched.jpg left by an earlier viewer before the new one writes to the
            // same path.
            deleteTempFile();

            // The view fills the landscape screen width at a 2:1 ratio; a width of 2400 gives a
            // 2400x1200 frame.
            mParam.width = mScreenWidth;
            mParam.height = mScreenWidth / 2;

            Log.i(LOG_TAG, "Image width:" + mBitmap.getWidth() + " height:" + mBitmap.getHeight());
            mAofImageViewer = new AofStitchViewer(getActivity().getApplicationContext(), mStitchCallback, stitchedImageWidth, stitchedImageHeight);
            if (!bExchangePosition)
                mAofImageViewer.setSrcImages(mSrcPath1, mSrcPath2);
            else
                mAofImageViewer.setSrcImages(mSrcPath2, mSrcPath1);
            //save stitched temp
            mDir = AofPlaybackUtility.GetDir_inFullPath(mSrcPath1);
            // Newer Android uses a folder named Temp and older versions one named .Temp.
            // deleteTempFile and the MediaStore lookups search the Temp relative path.
            if (ScopedStorageUtility.getAndroidVersion()) {
                mTempDir = mDir + "Temp";
            } else {
                mTempDir = mDir + ".Temp";
            }
            boolean exist = AofPlaybackUtility.CheckIfDirExist(mTempDir);

            if (exist == false) {
                AofPlaybackUtility.CreateDirIfNotExists(mTempDir);
            }

            mStitchedTempFilePath = mTempDir + "/stitched.jpg";
            Log.i(LOG_TAG, "dest:" + mStitchedTempFilePath);
            mAofImageViewer.setDestImages(mStitchedTempFilePath);
            SystemClock.sleep(50);
            // Any earlier viewer view is removed before the new one is added; without a surface
            // frame the viewer is built but never shown.
            if (null != mSurfaceView) {
                mSurfaceView.removeAllViews();
                Log.d(LOG_TAG, "---add view---");
                mSurfaceView.addView(mAofImageViewer, mParam);
            } else {
                Log.e(LOG_TAG, "mSurfaceView is null");
            }
        }
    }

    /**
     * Does nothing unless both files exist. Otherwise it decodes both at half resolution and
     * scales both to a size taken from the first, with each side rounded up to a power of two and
     * capped at the stitcher's maximum texture size. A 4000x3000 image decodes to 2000x1500 and
     * becomes 2048x2048 if the cap allows it.
     */
    private void setSrcImages(String filePath1, String filePath2) {
        File file1 = new File(filePath1);
        File file2 = new File(filePath2);
        if (file1.exists() && file2.exists()) {
            Bitmap src1Bitmap = null;
            Bitmap src2Bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            src1Bitmap = BitmapFactory.decodeFile(filePath1, options);
            src2Bitmap = BitmapFactory.decodeFile(filePath2, options);

            Bitmap s1Bitmap;
            Bitmap s2Bitmap;
            int srcWidth = Math.min(getPow2Aligned(src1Bitmap.getWidth()), mAoiStitch.getMaxTexSz());
            int srcHeight = Math.min(getPow2Aligned(src1Bitmap.getHeight()), mAoiStitch.getMaxTexSz());

            s1Bitmap = Bitmap.createScaledBitmap(src1Bitmap, srcWidth, srcHeight, true);
            s2Bitmap = Bitmap.createScaledBitmap(src2Bitmap, srcWidth, srcHeight, true);
            mAoiStitch.setSrcImages(s1Bitmap, s2Bitmap);
        }
    }

    /**
     * Counts the bits of input by shifting. For 1000 (10 bits) ret ends at 1024; for 1024 (11
     * bits) it ends at 2048.
     */
    private int getPow2Aligned(int input) {
        int ret = 1;
        int remaining = input;

        while (remaining > 0) {
            ret <<= 1;
            remaining >>= 1;
        }

        // ret equals twice the input exactly when the input is already a power of two, so 1024
        // returns 1024 and 1000 returns 1024. Zero or negative input returns 1.
        return (ret != input * 2) ? ret : input;
    }

    /**
     * Queues to mHandler; the two arguments are carried, but no handler case reads them.
     */
    private void SendOutMessage(int msg_what, int msg_1, int msg_2) {
        Message msg = new Message();
        msg.what = msg_what;
        msg.arg1 = msg_1;
        msg.arg2 = msg_2;
        mHandler.sendMessage(msg);
    }

    /**
     * Finds the final JPEG by name under the Temp relative path and rewrites its MediaStore row,
     * moving it into a lowercased folder under Pictures. It then requests a media scan of
     * desireDir, reloads the row by name and starts AofRegenFile with its details. If the first
     * lookup finds no row, nothing happens.
     */
    public void moveFileAndRenameAndRegen(String desireDir) {
        Log.d(LOG_TAG, "moveFileAndRenameAndRegen: ");
        File dstFile = new File(mFinalJpgFilePath);
        Log.d(LOG_TAG, "moveFileAndRenameAndRegen: take stitched_xmp cursor ");
        String relativepath = "/Temp";
        Cursor cursor = ScopedStorageUtility.quickLoadAssignPhotoFile(getContext(), dstFile.getName(), relativepath);
        File srcfile = new File(desireDir);

        if (cursor != null && cursor.moveToFirst()) {
            // The current time in milliseconds, stored as text in both the description and the
            // date-taken columns.
            String fileCreationTime = String.valueOf(System.currentTimeMillis());
            // get temp file uri
            Uri uriToUpdate = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
            Log.d(LOG_TAG, "fileRenameAndMove: " + uriToUpdate);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DESCRIPTION, fileCreationTime);
            values.put(MediaStore.Files.FileColumns.DATE_TAKEN, fileCreationTime);
            values.put(MediaStore.Files.FileColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/PIXPRO Image".toLowerCase());
            getContext().getContentResolver().update(uriToUpdate, values, null, null);
            Log.d(LOG_TAG, "stitched_xmp rename and move");
            // The scan request names desireDir, the sequenced name built in CopyFileToDesireDir.
            Uri uri = Uri.fromFile(srcfile);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            getContext().sendBroadcast(intent);

            Log.d(LOG_TAG, "moveFileAndRenameAndRegen: start regen");
            AofMediaInfo mediaInfo = new AofMediaInfo();
            relativepath = "";
            // The second lookup uses the same name but drops the Temp relative path, since the row
            // has just been moved out of it.
            cursor = ScopedStorageUtility.quickLoadAssignPhotoFile(getContext(), dstFile.getName(), relativepath);
            if (cursor != null && cursor.moveToFirst()) {
                mediaInfo.setMediaId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));
                // The stored path is lowercased before it is handed to the regeneration task.
                mediaInfo.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)).toLowerCase());
                mediaInfo.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
                mediaInfo.setOrientation(0);
                // DATE_ADDED holds seconds, which DateHolder turns into the creation date used for
                // both date fields.
                DateHolder dateTimeTaken = DateHolder.convertSecondsToDate(
                        cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_ADDED)));
                mediaInfo.setDateOfCreation(dateTimeTaken);
                mediaInfo.setDate(dateTimeTaken.toDateTime());
                mediaInfo.setDateOfCreation(dateTimeTaken);
                mediaInfo.setByRegen(true);
                AofRegenFile regenFile = new AofRegenFile(getContext());
                // Each call creates a new single-thread executor for the regeneration task.
                regenFile.executeOnExecutor(Executors.newSingleThreadExecutor(), mediaInfo);
            } else {
                Log.d(LOG_TAG, "moveFileAndRenameAndRegen: take stitched_xmp error ");
            }
        }
    }

    /**
     * The destination is mDir plus the first source's name passed through GetNameWithoutExt, then
     * _and_, then the second source's file name. It gets a new sequence when GetRawFileSeq returns
     * a positive number, and Integer.valueOf throws NumberFormatException if that text is not
     * numeric.
     */
    private void CopyFileToDesireDir() {
        File file;
        String filepath_stitched = mFinalJpgFilePath;
        String destfilepath = mDir;
        String name1 = AofPlaybackUtility.GetFileName_inFullPath(mSrcPath1);
        String name2 = AofPlaybackUtility.GetFileName_inFullPath(mSrcPath2);
        name1 = AofPlaybackUtility.GetNameWithoutExt(name1);
        name1 += "_and_";
        name1 += name2;
        destfilepath += name1;
        int seq = Integer.valueOf(AoScopedStorage.GetRawFileSeq(destfilepath, getContext()));
        if (seq > 0) {
            destfilepath = AoScopedStorage.GetNameWithNewSequence(destfilepath, seq);
        }
        Log.i(LOG_TAG, "destfilepath:" + destfilepath);
        file = new File(destfilepath);

        // Newer Android moves the existing final file through MediaStore, and older versions copy
        // it. A failed copy is only logged, and mSavedFilePath is set in either case.
        if (AoScopedStorage.getAndroidVersion()) {
            moveFileAndRenameAndRegen(destfilepath);
        } else {
            try {
                AofPlaybackUtility.FileCopy(filepath_stitched, destfilepath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mSavedFilePath = destfilepath;
    }

    /**
     * View type 1 with up/down and 0 with left/right, each with the current rotation, then the
     * matching controls are shown. Nothing happens after back was pressed or while no viewer
     * exists.
     */
    private void ControlLeftRight_UpDown() {
        if (bGoBackPressed)
            return;
        if (null == mAofImageViewer)
            return;
        if (bIsUpDown) {
            mAofImageViewer.setViewType(1, bIsRotate);
            UI_Setting(STITCH_CAMERA_LENS_UP_DOWN);
        } else {
            mAofImageViewer.setViewType(0, bIsRotate);
            UI_Setting(STITCH_CAMERA_LENS_LEFT_RIGHT);
        }
    }

    /**
     * The longer side is always taken as the width, so the result is the landscape size even if
     * metrics are read while the screen is still portrait; 1080x2400 gives a width of 2400 and a
     * height of 1080.
     */
    private void GetScreenResolution() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        if (width > height) {
            mScreenWidth = width;
            mScreenHeight = height;
        } else {
            mScreenWidth = height;
            mScreenHeight = width;
        }

        Log.i(LOG_TAG, "mScreenWidth:" + mScreenWidth + " mScreenHeight:" + mScreenHeight);
    }

    /**
     * The handler posts this with a 500 ms delay after layout, copy and idle renders.
     */
    Runnable HideSpinner2 = new Runnable() {
        public void run() {
            Log.i(LOG_TAG, "Timeout HideSpinner !");
            HideSpinner();
        }
    };

    Runnable GoBackPreviousFragment2 = new Runnable() {
        public void run() {
            Log.i(LOG_TAG, "Timeout GoBackPreviousFragment !");
            mCallBack.GoBackPreviousFragment();
        }
    };

    /**
     * Newer Android names the final file like CopyFileToDesireDir does, from mDir, both source
     * names and a sequence. Older versions put _xmp.jpg after the stitched temp path passed
     * through GetNameWithoutExt.
     */
    private void FillXMPToFinalImage() {
        Log.i(LOG_TAG, "FillXMPToFinalImage()");
        mExifJpgFilePath = mSrcPath1;
        Log.d(LOG_TAG, "mExifJpgFilePath = " + mExifJpgFilePath);
        mExpandJpgFilePath = mStitchedTempFilePath;
        Log.d(LOG_TAG, "mExpandJpgFilePath = " + mExpandJpgFilePath);
        if (ScopedStorageUtility.getAndroidVersion()) {
            mFinalJpgFilePath = mDir;
            String name1 = AofPlaybackUtility.GetFileName_inFullPath(mSrcPath1);
            String name2 = AofPlaybackUtility.GetFileName_inFullPath(mSrcPath2);
            name1 = AofPlaybackUtility.GetNameWithoutExt(name1);
            name1 += "_and_";
            name1 += name2;
            mFinalJpgFilePath += name1;
            int seq = Integer.valueOf(AoScopedStorage.GetRawFileSeq(mFinalJpgFilePath, getContext()));
            if (seq > 0) {
                mFinalJpgFilePath = AoScopedStorage.GetNameWithNewSequence(mFinalJpgFilePath, seq);
            }
        } else {
            mFinalJpgFilePath = AofPlaybackUtility.GetNameWithoutExt(mStitchedTempFilePath) + "_xmp" + ".jpg";
        }
        Log.d(LOG_TAG, "mFinalJpgFilePath = " + mFinalJpgFilePath);
        if(ScopedStorageUtility.getAndroidVersion()){
            Log.d(LOG_TAG, "FillXMPToFinalImage: delete stitched_xmp");
            // Any row with the same name under Temp is removed before the new final file is
            // generated.
            ScopedStorageUtility.deleteAssignFile(mFinalJpgFilePath,getContext(),"/Temp",getContext().getContentResolver());
        }
        mCallBack.GenerateNewJPG4VR(mExifJpgFilePath, mExpandJpgFilePath, mFinalJpgFilePath);
        // Blocks the handler's thread for 500 ms after generation, before the SAVE_DONE branch
        // continues.
        SystemClock.sleep(500);
    }

    /**
     * Returns every layout flag to its default: unswapped, unrotated, left/right.
     */
    private void Init() {
        Log.i(LOG_TAG, "#### Init() variable");
        bExchangeImage = false;
        bSwap = false;
        bIsRotate = false;
        bIsUpDown = false;
    }

    /**
     * Only newer Android deletes, through MediaStore, the Temp/stitched.jpg beside the first
     * source; older versions leave the .Temp file on disk.
     */
    public void deleteTempFile(){
        if (ScopedStorageUtility.getAndroidVersion()) {
            Log.d(LOG_TAG, "FillXMPToFinalImage: delete stitched");
            ScopedStorageUtility.deleteAssignFile(AofPlaybackUtility.GetDir_inFullPath(mSrcPath1)+"Temp/stitched.jpg",getContext(),"/Temp",getContext().getContentResolver());
        }
    }

    /**
     * Turns the viewer's completion call into a handler message, so the reaction runs on the
     * handler's thread.
     */
    private StitchCallback mStitchCallback = new StitchCallback() {
        @Override
        public void onSaveDone() {
            Log.i(LOG_TAG, "onSaveDone()");
            SendOutMessage(STITCH_MSG_SAVE_DONE, 0, 0);
        }
    };

    /**
     * Each method only logs.
     */
    private AofImageRenderer.IRenderCallback mRnderCallback = new AofImageRenderer.IRenderCallback() {
        @Override
        public void onDrawFrameDone() {
            Log.i(LOG_TAG, "in AofFrg_Stitch onDrawFrameDone()");
        }

        @Override
        public void onSaveBitmapDone(String mFilePath) {
            Log.i(LOG_TAG, "in AofFrg_Stitch onSaveBitmapDone()");
        }

        @Override
        public void onScreenshotTaken(Bitmap bitmap) {
            Log.i(LOG_TAG, "in AofFrg_Stitch onScreenshotTaken()");
        }
    };

}
