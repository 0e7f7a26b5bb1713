/*
 * Shows a 360-degree JPEG photo or MP4 video in a Google VR view, either side by side for a
 * headset or as one full screen. onCreate reads the file path and view options from the launching
 * Intent, picks image or video mode and wires up the on-screen controls. When the GL surface is
 * created, onSurfaceCreated sets up the AoVRExpander renderer; for video it feeds a SurfaceTexture
 * to a MediaPlayer whose asynchronous prepare starts playback. Each render frame latches pending
 * video frames and tracks head movement, and onDrawEye draws each eye. Cardboard triggers and
 * button taps show or hide the controls and drive PLAYER_STATE, and a Handler hides the controls
 * again after five seconds.
 */
package com.fenveno.vr_viewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.ao.sp360.R;
import com.fenveno.playback.AoScopedStorage;
import com.obletix.AoVRConstants;
import com.obletix.AoVRExpander;
import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrActivity;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;

import java.io.File;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;

public class AoVRViewer extends GvrActivity implements GvrView.StereoRenderer {
    final String TAG = "AoVRViewer";
    /**
     * Becomes PLAYING in onPrepared, PAUSE on pause, and PLAY_END on completion; the play/pause
     * switches ignore IDLE, so taps before the video is prepared change nothing.
     */
    private PLAYER_STATE     mPlayerState = PLAYER_STATE.IDLE;
    enum PLAYER_STATE {
        IDLE,PLAYING,PAUSE,PLAY_END
    }
    private Context          mContext = null;
    private GvrView          mCardboardView = null;
    private AoCardboardOverlayView mCardboardOverlayView = null;
    private String           mFilePath = null;
    /**
     * Chosen from the file extension in onCreate; it decides whether onSurfaceCreated sets up a
     * video surface or uploads a bitmap.
     */
    private boolean          mIsVideoType = true;    // video as default
    private AoVRExpander     mAofExp = null;
    private SurfaceTexture   mSurface = null;
    /**
     * setExpanderDefaultState replaces all three angles before the renderer first uses them;
     * mScaleFactor keeps 88 unless the VR_ERINDOM branch sets it to 1.
     */
    private float            mAngleX = 0.0f, mAngleY = -90.0f, mAngleZ = 180.0f;
    private float            mScaleFactor = 88;
    private float            mViewOffset = 0.0f;
    private MediaPlayer      mMediaPlayer = null;
    private boolean          mIsDataSourceSet = false;
    /**
     * Count of video frames not yet latched: the frame listener adds one per frame, and onNewFrame
     * takes one per render frame, so a burst of frames is consumed over several render frames.
     */
    private int              mIsUpdateSurface = 0;
    /**
     * Stays -1 until onPrepared reads the real length in milliseconds.
     */
    private int              mVideoDuration = -1;
    private Handler          mMyHandler = null;
    /**
     * Intent value that picks the starting orientation case in setExpanderDefaultState; unknown
     * values use the default case.
     */
    private int              mViewAngle = 0;
    /**
     * The 4096 default is replaced in onSurfaceCreated by the GL limit before AoLoadJPGFile uses
     * it to bound the decoded bitmap.
     */
    private int              mMaxTextureSize = 4096;
    private Vibrator         mVibrator;
    private AoVRConstants.VR_ViewMode mVRShowMode = AoVRConstants.VR_ViewMode.VR_INDOME;
    /**
     * Latest playback position in milliseconds, read on the render thread when a video frame is
     * latched.
     */
    private float            currentduration = 0;
    private ImageView       mBackBtn = null;
    private RelativeLayout  mSingleViewPlayerActionGP = null;
    private ImageView       mSingleViewPlayerActionBtn = null;
    private SeekBar         mSingleViewVideoBar = null;
    private ImageView        mVRViewChangeBtn = null;
    enum UI_STATE {
        HIDE, SHOW_UI
    }
    private UI_STATE mUIState = UI_STATE.HIDE;
    /**
     * Interval in milliseconds of the detectPlayState loop, about 20 seek-bar updates a second.
     */
    final long DETECT_TIMEOUT = 50;
    /**
     * Delay before the controls hide; the trigger handlers post the same 5000 ms as a literal.
     */
    final long UI_TIMEOUT = 5000;
    private Runnable mUITimeOut = new Runnable( ) {
        public void run() {
            toHideAllIcon();
        }
    };
    /**
     * Only logs the error code; returning false tells MediaPlayer the error was not handled, so
     * the completion listener runs next and puts the UI into the play-end state.
     */
    private MediaPlayer.OnErrorListener mMedaiPlayerOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            String errorInfo ;

            switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED :
                    errorInfo = "MEDIA_ERROR_SERVER_DIED";
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    errorInfo = "MEDIA_ERROR_UNKNOWN";
                    break;
                default:
                    errorInfo = "error code : " + what ;
                    break;
            }
            Log.e(TAG, "errorInfo : " + errorInfo);

            return false;
        }
    };
    /**
     * Playback starts as soon as preparation finishes, which is why onCreate shows the pause icon
     * up front. A -1 duration aborts with an exception. Both seek bars take the duration as their
     * range, and the progress loop starts.
     */
    private MediaPlayer.OnPreparedListener mMediaPlayerOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
            mPlayerState = PLAYER_STATE.PLAYING;

            mVideoDuration = mp.getDuration();
            if (mVideoDuration == -1) {
                throw new RuntimeException("This video with error duration !!!");
            }
            Log.d(TAG, "video duration : " + mVideoDuration);
            mCardboardOverlayView.toInitialSeekBar(mVideoDuration);
            mSingleViewVideoBar.setMax(mVideoDuration);
            mMyHandler.post(detectPlayState);
        }
    };
    /**
     * Stops the UI timeout and the progress loop, fills the bar to the full duration, and leaves
     * the controls showing with a play icon so the user can restart.
     */
    private MediaPlayer.OnCompletionListener mMediaPlayOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mMyHandler.removeCallbacks(mUITimeOut);
            mPlayerState = PLAYER_STATE.PLAY_END;
            mCardboardOverlayView.onPlayComplete();
            mSingleViewVideoBar.setProgress(mVideoDuration);
            mSingleViewPlayerActionBtn.setImageResource(R.drawable.vr_to_play_click_state);
            toShowVRIcon(mCardboardView.getStereoModeEnabled());
            mMyHandler.removeCallbacks(detectPlayState);
            Log.d(TAG, "Play Completion !!");
        }
    };
    /**
     * Reposts itself every DETECT_TIMEOUT, so it runs until removeCallbacks stops it on pause,
     * completion, restart or onStop; only one loop should be posted at a time.
     */
    public Runnable detectPlayState = new Runnable() {
        @Override
        public void run() {
            mCardboardOverlayView.toUpdateSeekBar(mMediaPlayer.getCurrentPosition());
            mSingleViewVideoBar.setProgress(mMediaPlayer.getCurrentPosition());
            mMyHandler.postDelayed(detectPlayState, DETECT_TIMEOUT);
        }
    };
    /**
     * Runs when the decoder has produced a frame; it only counts the frame, because updateTexImage
     * must run on the GL thread in onNewFrame.
     */
    private SurfaceTexture.OnFrameAvailableListener mFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            synchronized (this) {
                mIsUpdateSurface++;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.ao_ui_vrviewer);
      mContext = this;
      // The file path is required, the view angle defaults to 0, and the mode flag defaults to
      // false, which selects VR_INDOME.
      mFilePath = getIntent().getStringExtra("aoFrg.pb.extra.key.file.path");
      mViewAngle = getIntent().getIntExtra("aoFrg.pb.extra.key.vr.viewmode", 0);
      boolean isErindom = getIntent().getBooleanExtra("aoFrg.pb.extra.key.vr.enable.erindome.mode", false);
      if (isErindom) {
          mVRShowMode = AoVRConstants.VR_ViewMode.VR_ERINDOM;
      }
      else {
          mVRShowMode = AoVRConstants.VR_ViewMode.VR_INDOME;
      }


      if (mFilePath == null) {
          throw new RuntimeException("Intent without any file path!!");
      }
      Log.e(TAG, mFilePath);
      // The extension check ignores case, so "A.JPG" opens as an image, while any other extension,
      // such as ".jpeg", throws. Only video creates a MediaPlayer, so it stays null for images.
      if (mFilePath.toLowerCase().endsWith(".jpg")) {
          mIsVideoType = false;
      }
      else if (mFilePath.toLowerCase().endsWith(".mp4")){
          mIsVideoType = true;
          mMediaPlayer = new MediaPlayer();
          mMediaPlayer.setOnErrorListener(mMedaiPlayerOnErrorListener);
          mMediaPlayer.setOnPreparedListener(mMediaPlayerOnPreparedListener);
          mMediaPlayer.setOnCompletionListener(mMediaPlayOnCompletionListener);
      }
      else {
          throw new RuntimeException("Unkown file type : " + mFilePath);
      }

      mCardboardView = findViewById(R.id.ao_cardboard_view);
      setGvrView(mCardboardView);
      // The view starts in stereo without distortion correction, and this activity renders it, so
      // the GL callbacks below run on the GL thread.
      mCardboardView.setDistortionCorrectionEnabled(false);
      mCardboardView.setStereoModeEnabled(true);
      mCardboardView.setRenderer(this);
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      mCardboardOverlayView = findViewById(R.id.ao_carboard_overlay_view);
      // Screen metrics are handed to the overlay so it can lay out the headset controls.
      mCardboardOverlayView.setCardboardOverlayView(dm);
      mAofExp = new AoVRExpander();
      mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
      mMyHandler = new Handler();
      mBackBtn = findViewById(R.id.vr_playerview_back_btn);
      mSingleViewPlayerActionGP = findViewById(R.id.vr_singleview_player_action_gp);
      mSingleViewPlayerActionBtn = findViewById(R.id.vr_singleview_playeraction_btn);
      mSingleViewVideoBar = findViewById(R.id.vr_singleview_seekbar);
      mVRViewChangeBtn = findViewById(R.id.vr_change_vr_view_btn);
      mBackBtn.setOnClickListener(mBackBtnOnClick);
      mSingleViewPlayerActionBtn.setOnClickListener(mSingleVRToPlayOrPause);
      mSingleViewVideoBar.setOnSeekBarChangeListener(mSingleViewVideoBarChange);
      mVRViewChangeBtn.setOnClickListener(mChangeVRViewMode);

      // The pause icon is set before playback because onPrepared starts the video on its own.
      mSingleViewPlayerActionBtn.setImageResource(R.drawable.vr_to_pause_click_state);
      mPlayerState = PLAYER_STATE.IDLE;
      // Controls start hidden, and the single-view controls are disabled and icons set to match
      // the initial stereo mode.
      toHideAllIcon();
      updateVRVideoIconState();
      updateVRSelectIconState();
    }


  @Override
  protected void onStart() {
    super.onStart();
    File file = new File(mFilePath);
    // A missing file shows a toast and closes the activity; the rest of onStart does nothing more
    // with it.
    if (!file.exists()) {
        Toast.makeText(mContext, mFilePath + " doesn't exist !!", Toast.LENGTH_SHORT).show();
        finish();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Only a playing video is paused; onResume does not restart it, so the user resumes with a
    // tap.
    if (mPlayerState == PLAYER_STATE.PLAYING) {
        mMediaPlayer.pause();
        mPlayerState = PLAYER_STATE.PAUSE;
        Log.d(TAG, "cur pos : " + mMediaPlayer.getCurrentPosition());
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Clears both the progress loop and the UI timeout so nothing touches the views after the
    // activity stops.
    mMyHandler.removeCallbacksAndMessages(null);
  }

  @Override
  protected void onDestroy() {
    // Images never create a player, hence the null check.
    if (mMediaPlayer != null) {
        mMediaPlayer.release();
    }
    super.onDestroy();
  }

  @Override
  public void onCardboardTrigger() {
    // The current stereo setting picks the handler, so the same trigger works differently after
    // the view mode is switched.
    if (mCardboardView.getStereoModeEnabled()) {
        onDualScreenCardboardTrigger();
    }
    else {
        onSingleScreenCardboardTrigger();
    }

  }

  private void AoLoadJPGFile() {
      // The bitmap is decoded here, on the GL thread because onSurfaceCreated calls this, and
      // limited to the GL texture size. The upload is queued to run later on the GL thread: it
      // binds the expander's texture, copies the bitmap into mip level 0 and applies the default
      // view. The bitmap is recycled only after GL holds its own copy.
      final Bitmap scaleBmp = AoScopedStorage.createBitmapFromRaw(mFilePath, mMaxTextureSize,this);
      mCardboardView.queueEvent(new Runnable() {
          @Override
          public void run() {
              mAofExp.bindMainTexture();
              GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, scaleBmp, 0);
              setExpanderDefaultState();
              scaleBmp.recycle();
          }
      });
  }
  public void setExpanderDefaultState() {
      if (mAofExp == null) {
          return ;
      }
      // VR_ERINDOM ignores mViewAngle: all angles and the offset are zero and the scale is reset
      // to 1.
      if (mVRShowMode == AoVRConstants.VR_ViewMode.VR_ERINDOM) {
          mAngleX = 0.0f;
          mAngleY = 0.0f;
          mAngleZ = 0.0f;
          mViewOffset = 0.0f;
          mScaleFactor = 1.0f;
          mAofExp.setViewPosition(mAngleX, mAngleY, mAngleZ);
          mAofExp.setScale(mScaleFactor);
          mAofExp.setViewOffset(mViewOffset);
          return ;
      }

      // For example, mViewAngle 3 gives Y -90 and Z 180, the same as the field defaults, while 0
      // or any unknown value keeps all angles at zero with a 1.9 offset. The scale is left as it
      // is, 88 unless VR_ERINDOM set it to 1.
      switch (mViewAngle) {
          case 1:
              mAngleX = 0.0f;
              mAngleY = 90.0f;
              mAngleZ = 0.0f;
              mViewOffset = 0.0f;
              break;
          case 2:
              mAngleX = 0.0f;
              mAngleY = 0.0f;
              mAngleZ = 180.0f;
              mViewOffset = 0.0f;
              break;
          case 3:
              mAngleX = 0.0f;
              mAngleY = -90.0f;
              mAngleZ = 180.0f;
              mViewOffset = 0.0f;
              break;
          default:
              mAngleX = 0.0f;
              mAngleY = 0.0f;
              mAngleZ = 0.0f;
              mViewOffset = 1.9f;
              break;

      }
      mAofExp.setViewPosition(mAngleX, mAngleY, mAngleZ);
      mAofExp.setScale(mScaleFactor);
      mAofExp.setViewOffset(mViewOffset);

  }
  /**
   * isFirst makes the first frame only record a baseline, so no jump is reported before there is a
   * previous value.
   */
  boolean isFirst = true;
  float preXShift = 0;
  @Override
  public void onNewFrame(HeadTransform headTransform) {
      // Latches at most one pending frame per render frame: it refreshes both progress bars from
      // the player position, pulls the frame into the texture and copies the texture transform
      // into the expander's matrix.
      if (mIsVideoType) {
          synchronized (this) {
              if (mIsUpdateSurface > 0) {
                  currentduration = mMediaPlayer.getCurrentPosition();
                  mCardboardOverlayView.toUpdateSeekBar((int)currentduration);
                  mSingleViewVideoBar.setProgress((int)currentduration);
                  mSurface.updateTexImage();
                  mSurface.getTransformMatrix(mAofExp.getSTMatrix());
                  mIsUpdateSurface--;
              }
          }
      }
      // The change in the quaternion's index-1 component since the last frame is passed to the
      // overlay; for example, 0.10 and then 0.13 reports 0.03.
      float[] QuaternionVec = new float[4];
      headTransform.getQuaternion(QuaternionVec, 0);
      float curXShift;
      if (!isFirst) {
        curXShift = QuaternionVec[1] - preXShift;
        mCardboardOverlayView.onHeadHorizontalMove(curXShift);
      }
      else {
          isFirst = false;
      }
      preXShift = QuaternionVec[1];
  }


  @Override
  public void onDrawEye(Eye eye) {
      // Runs once per eye, once for the single screen when stereo is off, with near and far clip
      // planes of 0.01 and 2000.
      float[] v = eye.getEyeView();
      float[] p = eye.getPerspective(0.01f, 2000.0f);
      mAofExp.drawFrame(v, p);
  }

  @Override
  public void onFinishFrame(Viewport viewport) {

  }

  @Override
  public void onSurfaceChanged(int width, int height) {
      // The new surface size is passed on so the expander can match its viewport.
      mAofExp.changeSize(width, height);
  }

  @Override
  public void onSurfaceCreated(EGLConfig eglConfig) {
      // Reads the device's largest texture size, which bounds the decoded JPEG.
      int[] maxTexturesize = new int[1];
      GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTexturesize, 0);
      mMaxTextureSize = maxTexturesize[0];
      Log.e(TAG, "maxTextureSize : " + mMaxTextureSize);
      if (mIsVideoType) {
          // Mode 1 sets up the expander for video and returns the SurfaceTexture that the decoder
          // draws into; images use mode 0 below.
          mSurface = mAofExp.initialize(1, mVRShowMode);
          mSurface.setOnFrameAvailableListener(mFrameAvailableListener);
          Surface surface = new Surface(mSurface);
          if (mMediaPlayer != null) {
              mMediaPlayer.setSurface(surface);
              surface.release();
              // onSurfaceCreated can run again when the GL surface is recreated; the flag keeps
              // setDataSource and prepareAsync to one call, since MediaPlayer rejects a second
              // data source.
              if (!mIsDataSourceSet) {
                  mIsDataSourceSet = true;
                  try {
                      // When AoScopedStorage.getAndroidVersion() returns true, the file is opened
                      // through a content Uri built from the path; otherwise the raw path goes
                      // straight to the player.
                      if (AoScopedStorage.getAndroidVersion()) {
                          mMediaPlayer.setDataSource(mContext, AoScopedStorage.changeVideoFilePathToUri(mContext, mFilePath, ""));
                      }
                      else {
                          mMediaPlayer.setDataSource(mFilePath);
                      }
                      // Preparation finishes later in onPrepared; on IOException the trace is only
                      // printed and playback never starts.
                      mMediaPlayer.prepareAsync();
                  } catch (IOException e) {
                      e.printStackTrace();
                  }
              }
          }
          setExpanderDefaultState();
      }
      else {
          mSurface = mAofExp.initialize(0, mVRShowMode);
          AoLoadJPGFile();
      }

  }

  /**
   * Hides by alpha, so the controls keep their place in the layout.
   */
  private void toHideAllIcon() {
     mUIState = UI_STATE.HIDE;
     mCardboardOverlayView.toShowUI(false);
     mSingleViewPlayerActionGP.setAlpha(0);
     mVRViewChangeBtn.setAlpha(0f);
  }
  /**
   * The view-change button always appears; playback controls appear only for video, on the overlay
   * in stereo or as the single-screen group otherwise.
   */
  private void toShowVRIcon(boolean isDualEye) {
        mUIState = UI_STATE.SHOW_UI;
        mVRViewChangeBtn.setAlpha(1f);
        if (isDualEye) {
          if (mIsVideoType)
            mCardboardOverlayView.toShowUI(true);
        }
        else {
          if (mIsVideoType)
            mSingleViewPlayerActionGP.setAlpha(1);
        }
  }

  /**
   * Images only toggle the controls. For video, every trigger vibrates for 50 ms; when the
   * controls are hidden it shows them, otherwise it acts on the overlay control under focus: -1
   * hides, 0 stops and closes, 2 restarts from the start, and 1 toggles play and pause.
   */
  private void onDualScreenCardboardTrigger() {
        if (!mIsVideoType) {
        // if mIsVideoType is false, the condition represent a image file.
            if (mUIState == UI_STATE.HIDE ) {
                toShowVRIcon(true);
                mMyHandler.postDelayed(mUITimeOut, 5000);
            }
            else {   // ui is showing
                toHideAllIcon();
                mMyHandler.removeCallbacks(mUITimeOut);
            }
        }
        else {
            // Focus is read when the trigger fires, before the vibration and any UI change.
            int focusOn = mCardboardOverlayView.getFocusAt();
            mVibrator.vibrate(50);
            if (mUIState == UI_STATE.HIDE ) {
                toShowVRIcon(true);
                mMyHandler.postDelayed(mUITimeOut, 5000);
            }
            else {
                if (focusOn == -1) {
                    if (mUIState != UI_STATE.HIDE) {
                        toHideAllIcon();
                        mMyHandler.removeCallbacks(mUITimeOut);
                    }
                }
                else if (focusOn == 0) {
                    // The player is stopped here and released later in onDestroy.
                    mMediaPlayer.stop();
                    finish();
                }
                else if (focusOn == 2) {
                    // The progress loop is removed before being posted again so two loops never
                    // run. Seeking to 0 and starting also works from PLAY_END.
                    mMyHandler.removeCallbacks(detectPlayState);
                    mMediaPlayer.pause();
                    mMediaPlayer.seekTo(0);
                    mMediaPlayer.start();
                    mPlayerState = PLAYER_STATE.PLAYING;
                    mMyHandler.post(detectPlayState);
                    mCardboardOverlayView.onPlayStart();
                    mSingleViewPlayerActionBtn.setImageResource(R.drawable.vr_to_pause_click_state);

                    // restart ui timeout
                    mMyHandler.removeCallbacks(mUITimeOut);
                    mMyHandler.postDelayed(mUITimeOut, 5000);
                }
                else if (focusOn == 1) {
                    // Same transitions as the single-screen play button; IDLE, before preparation,
                    // falls to the default case and changes nothing.
                    switch (mPlayerState) {
                        case PLAYING:
                            mPlayerState = PLAYER_STATE.PAUSE;
                            mMediaPlayer.pause();
                            mCardboardOverlayView.onPlayPause();
                            mSingleViewPlayerActionBtn.setImageResource(R.drawable.vr_to_play_click_state);
                            mMyHandler.removeCallbacks(detectPlayState);
                            break;
                        case PAUSE:
                        case PLAY_END:
                            mPlayerState = PLAYER_STATE.PLAYING;
                            mMediaPlayer.start();
                            mMyHandler.post(detectPlayState);
                            mCardboardOverlayView.onPlayStart();
                            mSingleViewPlayerActionBtn.setImageResource(R.drawable.vr_to_pause_click_state);
                            break;
                        default:
                    }
                    // restart ui timeout
                    mMyHandler.removeCallbacks(mUITimeOut);
                    mMyHandler.postDelayed(mUITimeOut, 5000);
                }
            }
        }
  }

    /*
     * Trigger by single eye mode.
     */
  private void onSingleScreenCardboardTrigger() {
      // In single-screen mode a trigger only toggles the controls; playback is driven by the
      // on-screen button and seek bar.
      if (mUIState == UI_STATE.HIDE ) {
          toShowVRIcon(false);
          mMyHandler.postDelayed(mUITimeOut, 5000);
      }
      else   { // ui is showing
          toHideAllIcon();
          mMyHandler.removeCallbacks(mUITimeOut);
      }
  }

  /**
   * Only user drags seek, so the progress loop's own setProgress calls, with fromUser false, never
   * feed back into seekTo. Pausing the timeout while the thumb is held keeps the bar visible
   * during a drag.
   */
  private SeekBar.OnSeekBarChangeListener mSingleViewVideoBarChange = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mMediaPlayer != null) {
            mMediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mMyHandler.removeCallbacks(mUITimeOut);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mMyHandler.postDelayed(mUITimeOut, UI_TIMEOUT);
    }
  };

  /**
   * Only visible in single-screen mode, see updateVRSelectIconState.
   */
  private View.OnClickListener mBackBtnOnClick = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        finish();
    }
  };

  /**
   * Cancels the pending hide first and posts a fresh one afterwards, so each tap gives the
   * controls a full UI_TIMEOUT again.
   */
  private View.OnClickListener mSingleVRToPlayOrPause = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        mMyHandler.removeCallbacks(mUITimeOut);
        switch (mPlayerState) {
            case PLAYING:
                mPlayerState = PLAYER_STATE.PAUSE;
                mMediaPlayer.pause();
                mCardboardOverlayView.onPlayPause();
                mSingleViewPlayerActionBtn.setImageResource(R.drawable.vr_to_play_click_state);
                mMyHandler.removeCallbacks(detectPlayState);
                break;
            case PAUSE:
            case PLAY_END:
                mPlayerState = PLAYER_STATE.PLAYING;
                mMediaPlayer.start();
                mMyHandler.post(detectPlayState);
                mCardboardOverlayView.onPlayStart();
                mSingleViewPlayerActionBtn.setImageResource(R.drawable.vr_to_pause_click_state);
                break;
            default:
                break;
        }
        mMyHandler.postDelayed(mUITimeOut, UI_TIMEOUT);
    }
  };


  /**
   * Flips between stereo and single screen, then shows the controls for the new mode and updates
   * the icon, back button and enabled state to match.
   */
  private View.OnClickListener mChangeVRViewMode = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        mMyHandler.removeCallbacks(mUITimeOut);
        toHideAllIcon();
        boolean nextVRViewMode = !(mCardboardView.getStereoModeEnabled());

        mCardboardView.setStereoModeEnabled(nextVRViewMode);
        toShowVRIcon(nextVRViewMode);
        updateVRSelectIconState();
        updateVRVideoIconState();
        mMyHandler.postDelayed(mUITimeOut, UI_TIMEOUT);
    }
  };

  /**
   * In stereo the single-screen bar and button are disabled, since playback there is driven
   * through the overlay and the trigger.
   */
  private void updateVRVideoIconState() {
        if (mCardboardView.getStereoModeEnabled()) {
            mSingleViewVideoBar.setEnabled(false);
            mSingleViewPlayerActionBtn.setClickable(false);
        }
        else {
            mSingleViewVideoBar.setEnabled(true);
            mSingleViewPlayerActionBtn.setClickable(true);
        }
  }

  /**
   * The icon shows the mode a tap switches to, and the back button is hidden in stereo.
   */
  private void updateVRSelectIconState() {
    if (mCardboardView.getStereoModeEnabled()) {
        mVRViewChangeBtn.setImageResource(R.drawable.vr_changetosingleview_click);
        mBackBtn.setVisibility(View.GONE);
    }
    else {
        mVRViewChangeBtn.setImageResource(R.drawable.vr_changetodualview_click);
        mBackBtn.setVisibility(View.VISIBLE);
    }

  }


  /**
   * Nothing is released here.
   */
  @Override
  public void onRendererShutdown() {

  }
}
