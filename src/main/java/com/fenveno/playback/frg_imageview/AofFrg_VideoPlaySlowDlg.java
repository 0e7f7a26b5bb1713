/*
 * Builds a dialog that cannot be cancelled. Its message comes from a string resource, and its
 * custom layout carries a checkbox, with a single OK button. onCreate takes the target fragment,
 * which must be an AofFrg_ImageViewer, as the receiver of onOKClick. Pressing OK stores the
 * checkbox state as "video_play_slow_box_show" in the "MyPrefs" preferences, but only when the box
 * is checked, and then calls onOKClick. onDestroyView writes select_dont_ask under that key again,
 * so onCreateDialog must run first to load br_getPrefs.
 */
package com.fenveno.playback.frg_imageview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import com.ao.sp360.R;

public class AofFrg_VideoPlaySlowDlg extends DialogFragment implements View.OnClickListener, View.OnTouchListener {

    private static final String LOG_TAG = "[Comm]" + AofFrg_VideoPlaySlowDlg.class.getSimpleName();
	
	public static final String TAG_FRAGMENT_INDEX = "com.fenveno.playback." + LOG_TAG;	
	
	   public static final int UI_SHOW_DELETE_DIALOG 	=	1;       
	   public static final int UI_SHOW_SPINNER 			=	2;       
	   public static final int UI_HIDE_DELETE_DIALOG 	=	3;  
	   public static final int UI_HIDE_SPINNER 			=	4;       
				
    //Call Back I/F
    public interface IFrg_AofFrg_VideoPlaySlowDlg
    {           	
        public abstract void onOKClick();
    }
    
private View mFrgView = null;
   
   SharedPreferences br_getPrefs ; 
   
   /**
    * Only set to true, when the box is checked at OK, and never reset. A dialog closed with the
    * box unchecked therefore stores false in onDestroyView.
    */
   boolean select_dont_ask = false;  
   private AofFrg_ImageViewer	mCallBack;
   
   private Dialog mAofAlertDialog = null;
   
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        // Throws ClassCastException unless the target fragment is an AofFrg_ImageViewer.
        mCallBack = (AofFrg_ImageViewer) getTargetFragment();
    }
    
    
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState)
   {
	   String okButtonTxt;


	   br_getPrefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

	   okButtonTxt = getResources().getString(R.string.STR_ok_caps);

	   // A resource text "X" becomes the message ".X\n".
	   String mDialogCmdString = "." + getResources().getString(
			   R.string.STR_dialog_not_support_resolution);

	   String mDialogString = mDialogCmdString + "\n";

	   AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT );
	   alertDialogBuilder.setMessage(mDialogString);
	   alertDialogBuilder.setPositiveButton(okButtonTxt, mSayYes);
	   mAofAlertDialog = alertDialogBuilder.create();
	   // Touching outside, pressing back and fragment-level cancelling are all blocked, so only OK
	   // closes the dialog.
	   mAofAlertDialog.setCanceledOnTouchOutside(false);
	   mAofAlertDialog.setCancelable(false);
	   setCancelable(false);

	   // The view is inflated with no parent because the dialog supplies the container. It is set
	   // before show(), so it appears in the dialog.
	   LayoutInflater inflater = mAofAlertDialog.getLayoutInflater();
	   View view = inflater.inflate(R.layout.playback_alert_dialog, null);
	   ((AlertDialog)mAofAlertDialog).setView(view);
	   mAofAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	   mAofAlertDialog.show();

	   return mAofAlertDialog;
   }
   
   @Override
   public void onAttach(Context context)
   {
       super.onAttach(context);
	   Log.d(LOG_TAG, "onAttach");


   }

	
	   @Override
	    public void onDestroyView()
	    {
		   Log.d(LOG_TAG, "onDestroyView");
		   
        	 // commit() writes synchronously. The flag is saved every time the view is destroyed,
        	 // whatever happened on OK.
        	 SharedPreferences.Editor editor = br_getPrefs.edit();
        	 editor.putBoolean("video_play_slow_box_show", select_dont_ask);
        	 editor.commit();
        	 ReleaseFragment();
	         super.onDestroyView();
	    }
	
	
	   public void deleteInstance()
	   {
	        mFrgView = null ;
	   }
	    
	   public void ReleaseFragment()
	   {
	        deleteInstance() ;   
	   }

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	
	private DialogInterface.OnClickListener mSayYes = new DialogInterface.OnClickListener() 
	{
	    public void onClick(DialogInterface dialog, int which) 
	    {
	    	Log.i( LOG_TAG, "OK !" );

			   // The checkbox lives in the custom layout passed to setView. An unchecked box skips
			   // this write and leaves the flag false for onDestroyView.
			   CheckBox checkbox = (CheckBox) mAofAlertDialog.findViewById(R.id.alert_check);
			   if(checkbox.isChecked()) {
				   select_dont_ask = checkbox.isChecked();

				   SharedPreferences.Editor editor = br_getPrefs.edit();
				   editor.putBoolean( "video_play_slow_box_show", select_dont_ask );
				   editor.commit();

				   Log.i( LOG_TAG, "mDontAskAnymore:" + select_dont_ask);
			   }
   	      // Called whether or not the box was checked.
   	      mCallBack.onOKClick();
	      }
	};
	
}
