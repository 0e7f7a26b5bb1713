/*
 * Asks whether to cancel a running download, reporting to the target fragment through
 * IFrg_AofFrg_CancelDownloadDlg. Building the dialog pauses the download at once. Yes, or the back
 * key, sets the cancel flag and then calls YesClick. No clears the pause and then calls NoClick.
 * The dialog cannot be cancelled by touch or the default back handling, so one of these paths
 * decides the outcome.
 */
package com.fenveno.playback.frg_imageview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ao.sp360.R;

public class AofFrg_CancelDownloadDlg extends DialogFragment
     implements View.OnClickListener, View.OnTouchListener {

    private static final String LOG_TAG = "[Comm]"+AofFrg_CancelDownloadDlg.class.getSimpleName();

    /**
     * Fragment tag built from LOG_TAG, so it reads
     * "com.fenveno.playback.[Comm]AofFrg_CancelDownloadDlg".
     */
    public static final String TAG_FRAGMENT_INDEX = "com.fenveno.playback."+LOG_TAG;

    private View mFrgView = null;
    private TextView mYesButton = null;
    private TextView mNoButton = null;
    private TextView mDialogText = null;
    private Dialog mAofAlertDialog = null;

    /**
     * Target fragment, cast in onCreate; onCreateDialog calls it right away, so it must be set
     * before the dialog is built.
     */
    private IFrg_AofFrg_CancelDownloadDlg mCallBack = null;

    public interface IFrg_AofFrg_CancelDownloadDlg {
        void IFrg_CancelDownload_YesClick();
        void IFrg_CancelDownload_NoClick();
        void IFrg_InvokingBkgndKeepAliveNotificaion(boolean isDownload);
        void IFrg_SetDownloadCancel(boolean isCancel);
        void IFrg_SetDownloadPause(boolean isPause);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallBack = (IFrg_AofFrg_CancelDownloadDlg)getTargetFragment();
    }

    private DialogInterface.OnClickListener mCancelDownloadSayYes = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            Log.i(LOG_TAG, "cancel download !");
            // The flag is set before YesClick, so the receiver already sees the download as
            // cancelled when it handles the click.
            mCallBack.IFrg_SetDownloadCancel(true);
            mCallBack.IFrg_CancelDownload_YesClick();
        }
    };

    private DialogInterface.OnClickListener mCancelDownloadSayNo = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            Log.i(LOG_TAG, "keep downloading !");
            // Lifts the pause requested in onCreateDialog before reporting NoClick, so downloading
            // resumes.
            mCallBack.IFrg_SetDownloadPause(false);
            mCallBack.IFrg_CancelDownload_NoClick();
        }
    };

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Pauses the download as soon as the question is shown, before the user chooses; each
        // answer path then either cancels the download or lifts the pause.
        mCallBack.IFrg_SetDownloadPause(true);
        String title = getResources().getString(R.string.STR_dialog_cancel_downloading);
        String yes = getResources().getString(R.string.STR_yes_caps);
        String no = getResources().getString(R.string.STR_no_caps);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
        builder.setMessage(title);
        builder.setPositiveButton(yes, this.mCancelDownloadSayYes);
        // No is a neutral button, not a negative one.
        builder.setNeutralButton(no, this.mCancelDownloadSayNo);
        mAofAlertDialog = builder.create();

        mAofAlertDialog.setCanceledOnTouchOutside(false);
        mAofAlertDialog.setCancelable(false);
        mAofAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAofAlertDialog.show();

        // Back key acts like confirming the cancel
        mAofAlertDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP that was not canceled runs the cancel once per back
                // press, although both the down and the up events reach this listener. Returning
                // true consumes the key, so default back handling does not also run.
                if ((keyCode ==  KeyEvent.KEYCODE_BACK)&&(event.getAction()==KeyEvent.ACTION_UP) && !event.isCanceled()) {
                    mCallBack.IFrg_SetDownloadCancel(true);
                    mCallBack.IFrg_CancelDownload_YesClick();
                    // Closes the dialog after the cancel has been reported.
                    dialog.cancel();
                    Log.i(LOG_TAG, "AofFrg_CancelDownloadDlg KEYCODE_BACK");
                    return true;
                }
                return false;
            }
        });

        return mAofAlertDialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(LOG_TAG, "onAttach");
    }

    @Override
    public void onClick(View v) {
        // Works like the dialog's button listeners for views with the yes and no ids, with the
        // same flag-then-click order, and then dismisses the dialog.
        switch(v.getId()) {
            case R.id.yes:
                mCallBack.IFrg_SetDownloadCancel(true);
                mCallBack.IFrg_CancelDownload_YesClick();
                dismiss();
                break;
            case R.id.no:
                mCallBack.IFrg_SetDownloadPause(false);
                mCallBack.IFrg_CancelDownload_NoClick();
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Turns the touched view red while pressed and transparent on release. Returning false
        // lets the click still be dispatched.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(Color.RED);
                break;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        return false;
    }

    private void initializeResources() {
        mDialogText = (TextView) mFrgView.findViewById(R.id.dialogtext);
        mDialogText.setText(R.string.STR_dialog_cancel_downloading);

    }

    public void deleteInstance(){
        // Drops the reference to the fragment's view; ReleaseFragment delegates here.
        mFrgView = null;
    }

    public void ReleaseFragment()
    {
        deleteInstance();
    }
}
