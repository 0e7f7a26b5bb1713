/*
 * Shows a delete confirmation dialog that cannot be cancelled, and reports the choice to the
 * fragment that set itself as target. onCreate casts the target fragment to the callback
 * interface. onCreateDialog builds an AlertDialog whose positive and neutral buttons call the
 * matching callback and set the click flag. onDismiss reports a "no" when the dialog closes
 * without either button having set that flag. The target must implement the nested interface
 * before the dialog is created.
 */
package com.fenveno.playback.frg_imageview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ao.sp360.R;

public class AofFrg_DeleteDlg extends DialogFragment {
	private static final String LOG_TAG = "[Comm]AofFrg_DeleteDlg";
	
	//fragment index info:
	public static final String TAG_FRAGMENT_INDEX = "com.fenveno.playback." + LOG_TAG;

	//callback to the target fragment
	private IFrg_AofFrg_DeleteDlg mCallBack;
	
	//view and activity 
	private View mFrgView = null;

	//button resource: 
	private TextView mYesButton = null;
	private TextView mNoButton = null;
	private TextView mDialogText = null;
	private Dialog mAofAlertDialog = null;

	private RelativeLayout mLayout_delete_dlg;

	public static final int UI_SHOW_DELETE_DIALOG = 1;
	public static final int UI_SHOW_SPINNER = 2;
	public static final int UI_HIDE_DELETE_DIALOG = 3;
	public static final int UI_HIDE_SPINNER = 4;

	/**
	 * Set by either button listener so that onDismiss can tell a button press from any other
	 * dismissal.
	 */
	boolean mIsClick = false;

	//===================================================================
	// fragment life flow :
	//===================================================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A target of another type throws ClassCastException here. A null target leaves mCallBack
		// null, which onDismiss checks for.
		mCallBack = (IFrg_AofFrg_DeleteDlg) getTargetFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String STR_dialog_delete = getResources().getString(R.string.STR_dialog_delete);
		final String STR_delete = getResources().getString(R.string.STR_delete_caps);
		final String STR_cancel = getResources().getString(R.string.STR_cancel_caps);

		AlertDialog.Builder deleteAlertDialogBuilder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

		deleteAlertDialogBuilder.setMessage(STR_dialog_delete);
		// The positive button confirms the delete and the neutral button cancels it; each goes to
		// its own listener field below.
		deleteAlertDialogBuilder.setPositiveButton(STR_delete,mDeleteFileSayYes);
		deleteAlertDialogBuilder.setNeutralButton(STR_cancel,mDeleteFileSayNo);

		mAofAlertDialog = deleteAlertDialogBuilder.create();
		// With outside touches and back-press cancelling both turned off, only the two buttons or
		// a dismiss from code can close the dialog.
		mAofAlertDialog.setCanceledOnTouchOutside(false);
	    mAofAlertDialog.setCancelable(false);
		mAofAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The dialog is shown here as well as being handed back to the fragment framework.
		mAofAlertDialog.show();

		return mAofAlertDialog;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.d(LOG_TAG,"onAttach");
	}
	
	/*UI resource */
	private void initializeResources(){
		mDialogText = (TextView)mFrgView.findViewById(R.id.dialogtext);
		mDialogText.setText(R.string.STR_dialog_delete);

		mLayout_delete_dlg = (RelativeLayout)mFrgView.findViewById(R.id.layout_delete_dialog);

		UI_Setting(UI_SHOW_DELETE_DIALOG);
	}
	
	/**
	 * Toggles only the layout's visibility. UI_HIDE_DELETE_DIALOG has no case, so it falls to
	 * default and changes nothing.
	 */
	private void UI_Setting(int state){

		switch(state){

			case UI_SHOW_DELETE_DIALOG:
				mLayout_delete_dlg.setVisibility(View.VISIBLE);
				break;
			case UI_SHOW_SPINNER:
				mLayout_delete_dlg.setVisibility(View.INVISIBLE);

				break;
			case UI_HIDE_SPINNER:
				mLayout_delete_dlg.setVisibility(View.INVISIBLE);

				break;
			default:
				break;
		}
	}

	//=============================
	//callback setting:
	//=============================
	public interface IFrg_AofFrg_DeleteDlg{
		public void IFrg_Delete_YesClick();
				
		public void IFrg_Delete_NoClick();

		public void IFrg_InvokingBkgndKeepAliveNotificaion(boolean bEnable);

	}
	
	/**
	 * Drops the held view reference; ReleaseFragment delegates here.
	 */
	public void deleteInstance(){
		mFrgView = null;

	}
	
	public void ReleaseFragment(){	
		deleteInstance();
	}
	
	/*
	 *    Interface setting
	 */
	
	private DialogInterface.OnClickListener mDeleteFileSayYes = new DialogInterface.OnClickListener() {
		public void onClick (DialogInterface dialog , int which ){

			Log.i(LOG_TAG,"delete !");
			// AlertDialog runs the listener first and then dismisses, so onDismiss sees mIsClick
			// already true and does not report a second answer.
			mCallBack.IFrg_Delete_YesClick();
			mIsClick = true;
		}
	};
	
	private DialogInterface.OnClickListener mDeleteFileSayNo = new DialogInterface.OnClickListener(){
		public void onClick (DialogInterface dialog , int which ){
			Log.i(LOG_TAG,"cancel delete !");
			mCallBack.IFrg_Delete_NoClick();
			mIsClick = true;
		}
	};
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// dismissed without a button press counts as "no"
		if (mIsClick == false && mCallBack != null) {
			mCallBack.IFrg_Delete_NoClick();
			mIsClick = false;
		}
		// The callback is decided before the superclass handles the dismissal.
		super.onDismiss(dialog);
	}


}
