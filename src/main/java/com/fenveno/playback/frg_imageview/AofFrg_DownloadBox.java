/*
 * Shows download progress as a dialog fragment. While downloading it shows a circular thumbnail of
 * the current file, an "n of total" prompt and a progress bar; once finished it shows success and
 * failure counts with an OK button. The hosting activity, cast to iAof_Playback in onAttach,
 * supplies the counts and drives the download. It calls the public SendMessage methods, which
 * store values in fields and post to a handler created in onResume, and that handler applies them
 * to the views. mUIState, the counts and isAppNeedRestart survive recreation through the
 * saved-instance bundle, and onResume uses isAppNeedRestart to choose between resuming, leaving
 * alone or starting the download. The cancel button opens a child confirmation dialog, and its
 * answers come back through the cancel-dialog callback interface to be forwarded to the activity.
 */
package com.fenveno.playback.frg_imageview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ao.sp360.R;
import com.fenveno.playback.AofExifParser;
import com.fenveno.playback.AofPlaybackUtility;
import com.fenveno.playback.iAof_Playback;

import java.util.Locale;

public class AofFrg_DownloadBox extends DialogFragment implements
		View.OnClickListener, View.OnTouchListener, AofFrg_CancelDownloadDlg.IFrg_AofFrg_CancelDownloadDlg{

	private static final String LOG_TAG = "[Comm]AofFrg_DownloadBox";
	//fragment index info:
	public static final String TAG_FRAGMENT_INDEX = "com.fenveno.playback." + LOG_TAG;
	private iAof_Playback mCallBack;
	private Context mContext;

	/*View and Activity*/
	private View mFrgView = null;

	/**
	 * Screen states applied by UI_Setting; INITIAL and DOWNLOADING show the same views.
	 */
	public static final int STATE_INITIAL = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_FINISH = 3;
	/**
	 * Message codes handled by the internal handler. They share values with the state constants
	 * but belong to a separate namespace.
	 */
	public static final int UPDATE_FRAGMENT_UI = 1;
	public static final int UPDATE_FRAGMENT_THUMBNAIL = 2;
	public static final int UPDATE_FRAGMENT_PROGRESSBAR = 3;

	/**
	 * Counts fetched from the host by GetCount or pushed through SendMessageUpdateUI; the finish
	 * screen and the "n of total" prompt are built from them.
	 */
	private int mRawDownloadCount_Success = 0;
	private int mRawDownloadCount_Fail = 0;
	private int mTotalDownloadCount = 0;
	private int mDownloadCount = 0;
	private int mFinishDownloadCount = 0;

	private TextView mSuccess;
	private TextView mFail;
	private TextView mPrompt_Segmentation;
	private TextView mFinish;
	private float mScreenDensity;

	private ImageView mOKButton;
	private ImageView mCancelButton;
	private ImageView mThmImageView = null;
	private ProgressBar mProgressBar;

	private Bitmap mBitmap = null;
	private int mProgress = 0;
	/**
	 * Path of the last thumbnail requested. It is kept even while no handler exists, so that
	 * onResume can redraw it.
	 */
	private String mThmFile = null;

	private Handler mHandler = null;
	private boolean mAppRestart = false;
	private boolean mIsDownloading = false;
	private int mUIState = STATE_INITIAL;


	/**
	 * True from the cancel button press until the confirmation dialog answers through either
	 * callback.
	 */
	private boolean mIsCancelDownloadDlgPopup=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mFrgView = inflater.inflate(R.layout.playback_downloading, container, false);
		// GetCount needs mCallBack, which onAttach has already set; restored values below then
		// override what it fetched.
		GetCount();
		initializeResources();
		Log.d("WWWW", "1 mUIState = " + mUIState);

		mProgress = 0;
		if(savedInstanceState != null) {
			isAppNeedRestart = savedInstanceState.getBoolean("isAppNeedRestart");

			mUIState = savedInstanceState.getInt("mUIState");
			mProgress = savedInstanceState.getInt("mProgress");
			// Only this key passes a fallback; the other missing keys read as 0 or false.
			mRawDownloadCount_Success= savedInstanceState.getInt("mRawDownloadCount_Success", mRawDownloadCount_Success);
			mRawDownloadCount_Fail= savedInstanceState.getInt("mRawDownloadCount_Fail");
			mTotalDownloadCount = savedInstanceState.getInt("mTotalDownloadCount");
			mFinishDownloadCount = savedInstanceState.getInt("mFinishDownloadCount");
			Log.d(LOG_TAG, "onCreateView: " + isAppNeedRestart );
			Log.d(LOG_TAG, "onCreateView: " + "initial " + mUIState );

		}
		return mFrgView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isAppNeedRestart", isAppNeedRestart);
		outState.putInt("mUIState", mUIState);
		// Progress is read from the bar rather than from mProgress, so the saved value is the one
		// on screen.
		outState.putInt("mProgress", mProgressBar.getProgress());
		outState.putInt("mRawDownloadCount_Success", mRawDownloadCount_Success);
		outState.putInt("mRawDownloadCount_Fail", mRawDownloadCount_Fail);
		outState.putInt("mTotalDownloadCount", mTotalDownloadCount);
		outState.putInt("mFinishDownloadCount", mFinishDownloadCount);
	}

	/*
	 * Lifecycle: onAttach()
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mCallBack=(iAof_Playback)context;
		mContext = context;
		Log.d(LOG_TAG,"onAttach");
	}

	/*
	 * Lifecycle: onCreate()
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG,"onCreate");
	}


	/*
	 * Lifecycle: onActivityCreated()
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(LOG_TAG,"onActivityCreated");
	}

	/**
	 * False until the first resume that has permissions; true after that, so later resumes and
	 * recreations resume the download instead of starting it. UpdateUI resets it on the finish
	 * screen, and a confirmed cancel resets it too.
	 */
	private boolean isAppNeedRestart = false;


	/*
	 * Lifecycle: onStart()
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.d(LOG_TAG,"onStart");
		UI_Setting(mUIState);

		Log.d(LOG_TAG, "onCreateView: " + isAppNeedRestart );
	}


	/*
	 * Lifecycle: onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d(LOG_TAG,"onResume");
		// Nothing below runs until permissions are granted. The handler then stays null, so every
		// SendMessage call is dropped.
		if (mCallBack.IAof_IsPermissionOK()) {
			Log.d(LOG_TAG,"onResume: " + "isAppNeedRestart "  + isAppNeedRestart);
			// On a first resume the counts are fetched again and the screen starts at
			// STATE_INITIAL; on later resumes the restored or current state is kept.
			if (isAppNeedRestart == false)
				GetCount();
			CreateInternalHandler();
			mAppRestart = mCallBack.IAof_GetAppRestartFlag();
			if (isAppNeedRestart == false)
				mUIState = STATE_INITIAL;
			UpdateUI(mUIState);
			Log.d("WWWW", "4 mUIState = " + mUIState);
			UI_Setting(mUIState);

			mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(true);
			// Queues a UI message so that CheckStateAndUpdateUI picks the real state from the
			// counts.
			SendMessageUpdateUI();

			Log.i(LOG_TAG, "mThmFile:" + mThmFile);

			if (mThmFile != null)
				SendMessageUpdateThumbnail(mThmFile);


			mIsDownloading = mCallBack.IAof_GetDownloadingFlag();
			Log.i(LOG_TAG, "onResume() mAppRestart:" + mAppRestart);

			// Three cases. An earlier resume leads to a resume command. A host restart flag
			// together with an active download leads to no command. Anything else leads to a start
			// command.
			if (isAppNeedRestart) {

				mProgressBar.setProgress(mProgress);
				Log.i(LOG_TAG, "set onresume downlaod isAppNeedRestart");
				mCallBack.IAof_SendResumeDownloadMessage();
			} else if (mAppRestart == true && mIsDownloading == true) {
				Log.i(LOG_TAG, "Not restart nor downloading, no need send download cmd");
			} else {
				Log.i(LOG_TAG, "send start download message");
				mCallBack.IAof_SendStartDownloadMessage();
			}


			if (mAppRestart == true) {
				Log.i(LOG_TAG, "IAof_SetAppRestartFlag to false");
				mAppRestart = false;
			}
			// Marks that a resume has happened, so the next onResume or recreation takes the
			// resume branch.
			isAppNeedRestart = true;
		}
	}

	/*
	 * Lifecycle: onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.d(LOG_TAG,"onPause");
	}


	/*
	 * Lifecycle: onStop()
	 */
	@Override
	public void onStop() {
		super.onStop();
		Log.d(LOG_TAG,"onStop");
	}

	/*
	 *  Lifecycle: onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(LOG_TAG,"onDestroyView");
		// Clears the handler and recycles the bitmap, so updates sent before the next onResume are
		// ignored.
		deleteInstance();
	}

	/*
	 * Lifecycle: onDestroy()
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(LOG_TAG,"onDestroy");
		mCallBack=null;
	}

	/*
	 * Lifecycle: onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(LOG_TAG,"onDetach");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Cancelbutton:
				Log.i(LOG_TAG, "Cancelbutton press");
				// The flag is set before the dialog shows, so IsCancelDownloadDlgPopup already
				// reports true while the confirmation is up.
				mIsCancelDownloadDlgPopup=true;
				ShowCancelDialog();
				break;
			case R.id.OKbutton:
				Log.i(LOG_TAG, "OKbutton press");
				// The host decides where OK leads; this fragment only forwards the press.
				mCallBack.IAof_GoBackPreviousFragment();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}


	private void initializeResources() {
		if(mFrgView == null) return;
		Log.i(LOG_TAG,"initializeResources");
		mOKButton = (ImageView)mFrgView.findViewById(R.id.OKbutton);
		mOKButton.setOnClickListener(this);

		mCancelButton = (ImageView)mFrgView.findViewById(R.id.Cancelbutton);
		mCancelButton.setOnClickListener(this);


		mThmImageView = (ImageView)mFrgView.findViewById(R.id.thumbnail_Image);
		mProgressBar = (ProgressBar)mFrgView.findViewById(R.id.progressBar1);
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		mScreenDensity = metrics.density;

		mPrompt_Segmentation = (TextView)mFrgView.findViewById(R.id.text_prompt_segmentation);
		mFinish   = (TextView)mFrgView.findViewById(R.id.text_prompt_download_finish);
		mSuccess = (TextView)mFrgView.findViewById(R.id.text_prompt_download_success);
		mFail  = (TextView)mFrgView.findViewById(R.id.text_prompt_download_fail);
	}


	private void UI_Setting(int curUIState ) {

		// Hides every view first, then shows the set that belongs to the state; a state value
		// outside the three constants leaves everything hidden.
		mOKButton.setVisibility(View.INVISIBLE);
		mCancelButton.setVisibility(View.INVISIBLE);
		mThmImageView.setVisibility(View.INVISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		mPrompt_Segmentation.setVisibility(View.INVISIBLE);
		mFinish.setVisibility(View.INVISIBLE);
		mSuccess.setVisibility(View.INVISIBLE);
		mFail.setVisibility(View.INVISIBLE);

		if(curUIState == STATE_INITIAL || curUIState == STATE_DOWNLOADING){
			mCancelButton.setVisibility(View.VISIBLE);
			mThmImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mPrompt_Segmentation.setVisibility(View.VISIBLE);
		}
		else if(curUIState == STATE_FINISH){
			mOKButton.setVisibility(View.VISIBLE);
			mFinish.setVisibility(View.VISIBLE);
			mSuccess.setVisibility(View.VISIBLE);
			mFail.setVisibility(View.VISIBLE);
			mThmImageView.setVisibility(View.INVISIBLE);
		}
		// Recording the state here is what UpdateThumb and onSaveInstanceState later read.
		mUIState = curUIState;
		Log.d("WWWW", "2 mUIState = " + mUIState);
	}


	private void CheckStateAndUpdateUI(){
		//check state
		if (mTotalDownloadCount > 0 && mFinishDownloadCount == mTotalDownloadCount){
			UI_Setting(STATE_FINISH);
			Log.d("WWWW", "5 mUIState = " + mUIState);
			UpdateUI(STATE_FINISH);
		}else if(mTotalDownloadCount > 0){
			UI_Setting(STATE_DOWNLOADING);
			Log.d("WWWW", "6 mUIState = " + mUIState);
			UpdateUI(STATE_DOWNLOADING);
		}
	}

	public void UpdateUI(int state) {
		if(mFrgView == null) return;
		String text;
		String totalCount;
		String index;
		switch (state) {

			case STATE_INITIAL:
			case STATE_DOWNLOADING:

				// Shows the 1-based index of the file in progress: with 2 of 5 finished the prompt
				// receives "3" and "5". Locale.ENGLISH keeps the digits ASCII.
				index = String.format(Locale.ENGLISH, "%d", mFinishDownloadCount+1);
				totalCount = String.format(Locale.ENGLISH, "%d", mTotalDownloadCount);
				text = String.format(getString(R.string.STR_download_fraction), index, totalCount);
				mPrompt_Segmentation.setText(text);
				mProgressBar.setProgress(mProgress);
				break;

			case STATE_FINISH:
				// Cleared so that the next resume starts a new download rather than resuming this
				// one.
				isAppNeedRestart = false;
				totalCount = String.format(Locale.ENGLISH, "%d", mRawDownloadCount_Success);
				text = String.format(getString(R.string.STR_download_successful), totalCount);
				mSuccess.setText(text);

				totalCount = String.format(Locale.ENGLISH, "%d", mRawDownloadCount_Fail);
				text = String.format(getString(R.string.STR_download_failed), totalCount);
				mFail.setText(text);
				break;
		}

	}

	private void CreateInternalHandler(){
		// Only one handler is ever live; deleteInstance nulls it so that the next onResume builds
		// a fresh one.
		if(mHandler != null) return;
		// The no-argument Handler binds to the looper of the calling thread, which here is the one
		// running onResume. handleMessage therefore touches the views on that thread whatever
		// thread sent the message.
		mHandler =new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case UPDATE_FRAGMENT_UI:
						CheckStateAndUpdateUI();
						break;
					case UPDATE_FRAGMENT_THUMBNAIL:
						Log.i(LOG_TAG,"update thumbnail");
						UpdateThumb();
						break;
					case UPDATE_FRAGMENT_PROGRESSBAR:
						UpdateUI(STATE_DOWNLOADING);
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	/**
	 * Counts are stored only when a handler exists; without one, the new counts are discarded
	 * along with the message.
	 */
	public void SendMessageUpdateUI(int totalCnt, int finishCnt, int successCnt, int failCnt) {
		if(mHandler == null)
			return;

		mRawDownloadCount_Success = successCnt;
		mRawDownloadCount_Fail = failCnt;
		mTotalDownloadCount = totalCnt;
		mFinishDownloadCount = finishCnt;
		Message msg = new Message();
		msg.what = UPDATE_FRAGMENT_UI;
		mHandler.sendMessage(msg);
	}

	/**
	 * Re-renders from the counts already stored, without changing them.
	 */
	public void SendMessageUpdateUI() {
		if(mHandler == null)
			return;

		Message msg = new Message();
		msg.what = UPDATE_FRAGMENT_UI;
		mHandler.sendMessage(msg);
	}

	public void SendMessageUpdateThumbnail(String name) {
		// Stored before the handler check, so a path sent while paused is still drawn by onResume.
		mThmFile = name;
		if(mHandler == null)
			return;

		mThmFile = name;

		Message msg = new Message();
		msg.what = UPDATE_FRAGMENT_THUMBNAIL;
		mHandler.sendMessage(msg);

	}

	/**
	 * Decodes straight into mBitmap with no scaling, rotation or circle crop; the next UpdateThumb
	 * replaces it.
	 */
	public void SetThumb(String name) {
		mBitmap = BitmapFactory.decodeFile(name);
	}

	public void UpdateThumb() {

		int def_size = 200;
		// Target size in pixels is 200 dp times the density; at density 2.0 it is 400.
		int dest_size = (int)(mScreenDensity * def_size);
		mBitmap = null;
		int rotation = 0;
		// Decode and EXIF read share one try. A failure leaves either a null bitmap or rotation 0,
		// and the rest continues with whatever was obtained.
		try{
			mBitmap = BitmapFactory.decodeFile(mThmFile);
			rotation = AofExifParser.GetBitmapRotation(mContext, mThmFile);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(mBitmap !=null) {
			// Rotates, then fits to dest_size, then crops to a circle. The scaled copy is recycled
			// because the circle bitmap is a separate copy.
			mBitmap = AofPlaybackUtility.SetBitMapRotation(mBitmap, rotation);
			Bitmap temp = scaleBitmap(mBitmap, dest_size);
			mBitmap = createCircleBitmap(temp);
			temp.recycle();
		}
		else
			mBitmap = null;


		// The thumbnail shows only with a bitmap and off the finish screen; otherwise it is
		// hidden.
		if(mBitmap !=null && mUIState != AofFrg_DownloadBox.STATE_FINISH ) {

			if (mUIState != AofFrg_DownloadBox.STATE_FINISH) {
				mThmImageView.setVisibility(View.VISIBLE);
				mThmImageView.setImageBitmap(mBitmap);
			}

		}
		else{
			if (mBitmap ==null)
				Log.i(LOG_TAG,"UpdateThumb() bitmap is null");
			mThmImageView.setVisibility(View.INVISIBLE);
		}
	}

	public void SendMessageUpdateProgressBar(long progress) {
		if(mHandler == null)
			return;

		Message msg = new Message();
		// Set only when a handler exists, and narrowed from long to int; the handler then redraws
		// the bar through UpdateUI.
		mProgress = (int)progress;
		msg.what = UPDATE_FRAGMENT_PROGRESSBAR;
		mHandler.sendMessage(msg);

	}

	/**
	 * Fits the image into a def_size square while keeping its aspect ratio. Images with a side
	 * over def_size shrink until the longer side equals it. Images with both sides smaller grow
	 * until one side reaches it. An image with one side equal and the other smaller keeps its
	 * size. With def_size 400, 800x600 uses min(0.667, 0.5) = 0.5 and gives 400x300, while 100x200
	 * uses min(2, 4) = 2 and gives 200x400. Results are truncated to int.
	 */
	private Bitmap scaleBitmap(Bitmap originalImage, int def_size){
		double ratio;
		int originalWidth = originalImage.getWidth();
		int originalHeight = originalImage.getHeight();
		int scaleWidth = 0;
		int scaleHeight = 0;

		if (originalWidth == def_size) {
			if ((originalHeight == def_size)) {
				scaleWidth = originalWidth;
				scaleHeight = originalHeight;
			} else if (originalHeight < def_size) {
				scaleWidth = originalWidth;
				scaleHeight = originalHeight;
			} else if (originalHeight > def_size) {
				ratio = (double) def_size / originalHeight;
				scaleWidth = (int) (originalWidth * ratio);
				scaleHeight = (int) (originalHeight * ratio);
			}
		} else if (originalWidth < def_size) {
			if ((originalHeight == def_size)) {
				scaleWidth = originalWidth;
				scaleHeight = originalHeight;
			} else if (originalHeight < def_size) {
				// Taking the smaller ratio brings the longer side to def_size without the other
				// side exceeding it.
				double ratio1 = (double) def_size / originalHeight;
				double ratio2 = (double) def_size / originalWidth;
				ratio = minimumOf(ratio1, ratio2);
				scaleWidth = (int) (originalWidth * ratio);
				scaleHeight = (int) (originalHeight * ratio);
			} else if (originalHeight > def_size) {
				ratio = (double) def_size / originalHeight;
				scaleWidth = (int) (originalWidth * ratio);
				scaleHeight = (int) (originalHeight * ratio);
			}
		} else if (originalWidth > def_size) {
			if ((originalHeight == def_size)) {
				ratio = (double)def_size / originalWidth;
				scaleWidth = (int)(originalWidth * ratio);
				scaleHeight = (int)(originalHeight * ratio);
			} else if (originalHeight < def_size) {
				ratio = (double) def_size / originalWidth;
				scaleWidth = (int) (originalWidth * ratio);
				scaleHeight = (int) (originalHeight * ratio);
			} else if (originalHeight > def_size) {
				double ratio1 = (double) def_size / originalHeight;
				double ratio2 = (double) def_size / originalWidth;
				ratio = minimumOf(ratio1, ratio2);
				scaleWidth = (int) (originalWidth * ratio);
				scaleHeight = (int) (originalHeight * ratio);
			}
		}

		Bitmap  newImage = Bitmap.createScaledBitmap(originalImage, scaleWidth, scaleHeight, true);
		return newImage;
	}

	/**
	 * Recycles the thumbnail, drops any queued messages and the handler, and forgets the view.
	 * SendMessage calls return early until onResume creates a new handler.
	 */
	public void deleteInstance(){

		if (mBitmap != null) {
			Log.i(LOG_TAG, "downloadbox recycle bitmap");
			mBitmap.recycle();
			mBitmap = null;
		}

		if (mHandler != null) {
			Log.i(LOG_TAG, "downloadbox release handler");
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		mFrgView = null;
	}


	public void ReleaseFragment(){
		Log.i(LOG_TAG, "downloadbox release fragment");
		deleteInstance();
	}

	@Override
	public void IFrg_CancelDownload_YesClick() {
		// Clears the popup flag before forwarding, so IsCancelDownloadDlgPopup reads false once
		// the confirmation has answered.
		mIsCancelDownloadDlgPopup=false;
		mCallBack.IAof_onCancelDownload_YesClick();
	}

	@Override
	public void IFrg_CancelDownload_NoClick() {
		mIsCancelDownloadDlgPopup=false;
		mCallBack.IAof_onCancelDownload_NoClick();
	}

	@Override
	public void IFrg_SetDownloadPause(boolean bEnablePause) {
		mCallBack.IAof_SetDownloadPause(bEnablePause);
	}



	@Override
	public void IFrg_SetDownloadCancel(boolean bEnableCancel) {
		// A confirmed cancel clears isAppNeedRestart so that the next resume starts a download
		// rather than resuming. It also tells the host that downloading has stopped.
		isAppNeedRestart = false;
		mCallBack.IAof_SetDownloadCancel(bEnableCancel);
		mCallBack.IAof_SetDownloadingFlag(false);

	}


	private void ShowCancelDialog(){
		AofFrg_CancelDownloadDlg mFrgCABoxDlg = new AofFrg_CancelDownloadDlg();
		// The target is this fragment with request code -1, so the confirmation's answers return
		// to the IFrg_ methods here.
		mFrgCABoxDlg.setTargetFragment(AofFrg_DownloadBox.this, -1);
		mFrgCABoxDlg.show(getFragmentManager(), "ThisCancelDownloadDialog");
	}

	//=============================
	//callback setting:
	//=============================


	@Override
	public void IFrg_InvokingBkgndKeepAliveNotificaion(boolean bEnableCA){
		mCallBack.IAof_InvokingBkgndKeepAliveNotificaion(bEnableCA);
	}

	/**
	 * Reads the counts from the host. mTotalDownloadCount is assigned twice, and the value kept is
	 * the one from IAof_GetTotalDownloadCount.
	 */
	private void GetCount() {

		mRawDownloadCount_Success = mCallBack.IAof_GetDownloadCountSuccess();
		mRawDownloadCount_Fail = mCallBack.IAof_GetDownloadCountFail();
		mFinishDownloadCount = mCallBack.IAof_GetDownloadCountFinish();
		mTotalDownloadCount = mCallBack.IAof_GetDownloadCountTotal();
		mTotalDownloadCount = mCallBack.IAof_GetTotalDownloadCount();
	}

	/**
	 * Center-crops the longer side to a square, then paints the square through a clamped shader as
	 * a circle on a new, transparent ARGB_8888 bitmap. For 400x300 the crop starts at x = 50 and
	 * is 300x300, and the circle's radius is (300-2)/2 = 149.
	 */
	private Bitmap createCircleBitmap(Bitmap bitmap){
		//get crop bitmap
		Bitmap cropBitmap = null;
		if (bitmap.getWidth() > bitmap.getHeight()){
			int offset = (bitmap.getWidth() - bitmap.getHeight())/2;
			cropBitmap = Bitmap.createBitmap(bitmap, offset, 0, bitmap.getHeight(), bitmap.getHeight());
		}else{
			int offset = (bitmap.getHeight() - bitmap.getWidth())/2;
			cropBitmap = Bitmap.createBitmap(bitmap, 0, offset, bitmap.getWidth(), bitmap.getWidth());
		}

		Bitmap mCircleBitmap = Bitmap.createBitmap(cropBitmap.getWidth(), cropBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Shader mBitmapShader = new BitmapShader(cropBitmap, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
		Paint mPaint = new Paint();
		mPaint.setShader(mBitmapShader);
		Canvas mCanvas = new Canvas(mCircleBitmap);
		mCanvas.drawCircle(cropBitmap.getWidth()/2, cropBitmap.getHeight()/2, (cropBitmap.getWidth()-2)/2, mPaint);

		return mCircleBitmap;
	}
	
	/**
	 * With the path cleared, onResume no longer redraws the previous thumbnail.
	 */
	public void clearThmFile(){
		mThmFile = null;
	}
	
	public boolean IsCancelDownloadDlgPopup(){
		return mIsCancelDownloadDlgPopup;
	}

	/**
	 * On a tie, a is returned.
	 */
	private double minimumOf (double a, double b){
		if(a <= b) return a;
		else return b;
	}


}
