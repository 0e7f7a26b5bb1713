/*
 * Modal notice that there is not enough space, with a single OK button, reporting to the target
 * fragment, which must implement IFrg_AoFrg_PivotEditorNotEnoughSpaceDlg. Pressing OK calls
 * YesClick and sets mIsClick. Any dismissal without that press calls NoClick from onDismiss
 * instead, when a callback is present.
 */
package com.fenveno.playback.frg_imageview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ao.sp360.R;

public class AoFrg_VideoEditorNotEnoughSpace  extends DialogFragment {

    private static final String TAG = AoFrg_VideoEditorNotEnoughSpace.class.getSimpleName();
    /**
     * Taken from the target fragment in onCreate; a target that lacks the interface makes the cast
     * fail there.
     */
    private IFrg_AoFrg_PivotEditorNotEnoughSpaceDlg mCallBack;

    public interface IFrg_AoFrg_PivotEditorNotEnoughSpaceDlg {
        void IFrg_AoFrg_PivotEditorNotEnoughSpaceDlg_YesClick();
        void IFrg_AoFrg_PivotEditorNotEnoughSpaceDlg_NoClick();
    }

    private Dialog mCancelDialog =null;
    /**
     * Set by the OK listener so that onDismiss does not also report NoClick for the same dialog.
     */
    boolean mIsClick = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallBack = (IFrg_AoFrg_PivotEditorNotEnoughSpaceDlg)getTargetFragment();
    }

    private DialogInterface.OnClickListener mCreateSayYes = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int id) {
           mCallBack.IFrg_AoFrg_PivotEditorNotEnoughSpaceDlg_YesClick();
           // The dialog is dismissed after the button's listener returns, so onDismiss sees true
           // and skips NoClick.
           mIsClick = true;
        }
    };

    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getResources().getString(R.string.STR_notice_not_enough_space);
        String yes = getResources().getString(R.string.STR_ok_caps);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 5);
        builder.setMessage(title);
        builder.setPositiveButton(yes, this.mCreateSayYes);
        mCancelDialog = builder.create();

        // The dialog is neither cancelable nor closed by an outside touch, so apart from OK it
        // only closes when dismissed from code, which reports NoClick.
        mCancelDialog.setCanceledOnTouchOutside(false);
        mCancelDialog.setCancelable(false);
        mCancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCancelDialog.show();
        return mCancelDialog;
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        // The null check skips the report when no target fragment was set.
        if(!mIsClick && mCallBack != null){
            mCallBack.IFrg_AoFrg_PivotEditorNotEnoughSpaceDlg_NoClick();
            mIsClick = false;
        }
        super.onDismiss(dialog);
    }
}
