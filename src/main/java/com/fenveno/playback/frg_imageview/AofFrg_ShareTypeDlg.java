/*
 * Shows a dialog that lets the user pick one of three share types: current, global or
 * equirectangular. onCreate takes the target fragment as the callback, so that fragment must be
 * set and must implement IFrg_AofFrg_ShareTypeDlg before the dialog is shown. onCreateView wires
 * the icons and labels for clicks and touches, and the three row containers for touches only.
 * onTouch paints a pressed highlight on touch down and clears it on touch up. onClick then calls
 * the matching callback, sets mIsClick and dismisses the dialog.
 */
package com.fenveno.playback.frg_imageview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ao.sp360.R;

public class AofFrg_ShareTypeDlg extends DialogFragment implements View.OnClickListener, View.OnTouchListener {

    private static final String LOG_TAG = "[Comm]" + AofFrg_ShareTypeDlg.class.getSimpleName();
	
	/**
	 * Built from LOG_TAG, so the value is "com.fenveno.playback.[Comm]AofFrg_ShareTypeDlg".
	 */
	public static final String TAG_FRAGMENT_INDEX = "com.fenveno.playback." + LOG_TAG;	
	
	   /**
	    * Mode codes for UI_Setting: 1 makes the layout visible, while 2 and 4 make it INVISIBLE,
	    * so it still takes up space. No case there handles 3, so it leaves the layout unchanged.
	    */
	   public static final int UI_SHOW_DELETE_DIALOG 	=	1;       
	   public static final int UI_SHOW_SPINNER 			=	2;       
	   public static final int UI_HIDE_DELETE_DIALOG 	=	3;  
	   public static final int UI_HIDE_SPINNER 			=	4;       
				
    //Call Back I/F
    public interface IFrg_AofFrg_ShareTypeDlg
    {           	
    	/**
    	 * The three click callbacks below are each called once per selection from onClick, before
    	 * the dialog is dismissed.
    	 */
    	public abstract void IFrg_InvokingBkgndKeepAliveNotificaion(boolean enable);
    	public abstract void IFrg_Current_Click();
    	public abstract void IFrg_Global_Click();
    	public abstract void IFrg_EquiRectangular_Click();
    }
    
	private 	View 	mFrgView = null;
	private 	IFrg_AofFrg_ShareTypeDlg	mCallBack;
	
    private 	TextView 		mYesButton = null;
    private 	TextView 		mNoButton = null;
    private 	TextView 		mDialogText = null;
    private 	Dialog 			mAofAlertDialog = null;
    private 	ImageView 		mCurrentView = null;
    private 	ImageView 		mGlobal = null;
    private 	ImageView 		mEquirectangular = null;
	private TextView mCurrentViewText = null;
	private TextView mGlobalText = null;
	private TextView mEquirectangularText = null;

	private RelativeLayout mRL_current_type = null;
	private RelativeLayout mRL_global_type = null;
	private RelativeLayout mRL_equirectangular_type = null;

	/**
	 * Becomes true once a share type is chosen and is only read by the log in onDismiss. False
	 * there means the dialog closed without a selection.
	 */
	boolean mIsClick = false;
    private RelativeLayout 	mLayout_sharetype_dlg;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        // A target fragment that does not implement the interface makes this cast throw
        // ClassCastException. With no target set, mCallBack is null and the first selection fails.
        mCallBack = (IFrg_AofFrg_ShareTypeDlg) getTargetFragment();
    }
    
	
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       	mFrgView = inflater.inflate(R.layout.playback_vrshare_type_dialog, container, false);
	    	// A window feature has to be requested before content is added, so the title bar is
	    	// removed here, before the view is returned.
	    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		 	// The row containers get a touch listener but no click listener. A tap on them can
		 	// change the highlight but never selects a type.
		 	mRL_current_type = (RelativeLayout) mFrgView.findViewById(R.id.rl_current_type);
			mRL_current_type.setOnTouchListener(this);
			mRL_global_type = (RelativeLayout) mFrgView.findViewById(R.id.rl_global_type);
			mRL_global_type .setOnTouchListener(this);
			mRL_equirectangular_type = (RelativeLayout) mFrgView.findViewById(R.id.rl_equirectangular_type);
			mRL_equirectangular_type.setOnTouchListener(this);
			// Icons and labels get both listeners. onTouch returns false, so the click still
			// reaches onClick after the highlight is drawn.
			mGlobal = (ImageView) mFrgView.findViewById(R.id.global_type_icon);
			mGlobal.setOnClickListener(this);
			mGlobal.setOnTouchListener(this);
			mCurrentView = (ImageView) mFrgView.findViewById(R.id.current_type_icon);
			mCurrentView.setOnClickListener(this);
			mCurrentView.setOnTouchListener(this);
			mEquirectangular = (ImageView) mFrgView.findViewById(R.id.equirectangular_type_icon);
			mEquirectangular.setOnClickListener(this);
			mEquirectangular.setOnTouchListener(this);
			mGlobalText = (TextView) mFrgView.findViewById(R.id.global_text);
			mGlobalText.setOnClickListener(this);
			mGlobalText.setOnTouchListener(this);
			mEquirectangularText = (TextView) mFrgView.findViewById(R.id.equirectangular_text);
			mEquirectangularText.setOnClickListener(this);
			mEquirectangularText.setOnTouchListener(this);
			mCurrentViewText = (TextView) mFrgView.findViewById(R.id.current_text);
			mCurrentViewText.setOnClickListener(this);
			mCurrentViewText.setOnTouchListener(this);

	        return mFrgView;
    }
	
   @Override
   public void onAttach(Context context)
   {
       super.onAttach(context);
		Log.d(LOG_TAG, "onAttach");
   }


	@Override
	public void onClick(View v) {
		// Each label shares a case with its icon, so tapping either one selects the same type. The
		// callback runs before dismiss().
		switch (v.getId()) {
			case R.id.current_text:
			case R.id.current_type_icon: {
				Log.i(LOG_TAG, "current type click");
				mCallBack.IFrg_Current_Click();
				mIsClick = true;
				dismiss();
				break;
			}
			case R.id.global_text:
			case R.id.global_type_icon: {
				Log.i(LOG_TAG, "global type click");
				mCallBack.IFrg_Global_Click();
				mIsClick = true;
				dismiss();
				break;
			}
			case R.id.equirectangular_text:
			case R.id.equirectangular_type_icon: {
				Log.i(LOG_TAG, "equirectangular type click");
				mCallBack.IFrg_EquiRectangular_Click();
				mIsClick = true;
				dismiss();
				break;
			}

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN and ACTION_UP are handled. Moves and other actions leave the highlight
		// as it is.
		int action = event.getAction();
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				Log.i(LOG_TAG, "action_down");
				if (v.equals(mGlobal) || v.equals(mGlobalText)) {
					Log.i(LOG_TAG,"global image pressed");

					mRL_global_type.setBackgroundResource(R.drawable.rectangle_round_corner_red_top);
					mGlobal.setImageResource(R.drawable.commonapp_vr_icon_global_hover);
					mGlobalText.setTextColor(Color.parseColor("#FFFFFF"));
				} else if (v.equals(mEquirectangular) || v.equals(mEquirectangularText)) {
					Log.i(LOG_TAG, "equirectangular image pressed");

					mRL_equirectangular_type.setBackgroundResource(R.drawable.rectangle_round_corner_red_bottom);
					mEquirectangular.setImageResource(R.drawable.commonapp_vr_icon_equirectangular_hover);
					mEquirectangularText.setTextColor(Color.parseColor("#FFFFFF"));
				} else {
					Log.i(LOG_TAG,"current view pressed");

					// Current and global use the top-rounded red drawable and equirectangular uses
					// the bottom-rounded one, matching where each row sits.
					mRL_current_type.setBackgroundResource(R.drawable.rectangle_round_corner_red_top);
					mCurrentViewText.setTextColor(Color.parseColor("#FFFFFF"));
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.i(LOG_TAG, "action_up");
				if ((v.equals(mGlobal) || v.equals(mGlobalText))) {
					Log.i(LOG_TAG,"global image up");
					mGlobal.setImageResource(R.drawable.commonapp_vr_icon_global);
					mGlobalText.setTextColor(Color.parseColor("#757575"));

				} else if (v.equals(mEquirectangular) || v.equals(mEquirectangularText)) {
					Log.i(LOG_TAG,"equirectangular image up");
					mEquirectangular.setImageResource(R.drawable.commonapp_vr_icon_equirectangular);
					mEquirectangularText.setTextColor(Color.parseColor("#757575"));
				}
				// All three rows are cleared whichever view was released, so no highlight outlasts
				// the touch. Only the global and equirectangular icons are swapped back.
				v.setBackgroundColor(0);
				mRL_current_type.setBackgroundColor(0);
				mRL_global_type.setBackgroundColor(0);
				mRL_equirectangular_type.setBackgroundColor(0);
				break;
		}
		// Returning false leaves the event unconsumed, which lets the click listener fire on the
		// same views.
		return false;
	}


	/**
	 * Calls the same global callback as onClick and sets mIsClick, but does not call dismiss().
	 */
	private DialogInterface.OnClickListener mVRShareTypeGlobal = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			Log.i(LOG_TAG, "Global click !");
			mCallBack.IFrg_Global_Click();
			mIsClick = true;
		}
	};

	private DialogInterface.OnClickListener mVRShareTypeEquiRectangular= new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialogInterface, int i) {
			Log.i(LOG_TAG, "EquiRectangular_Click !");
			mCallBack.IFrg_EquiRectangular_Click();
			mIsClick = true;
		}
	};

    
    /**
     * Finds the title text and the dialog container, sets the title, and then makes the container
     * visible through UI_Setting. mFrgView must already be inflated.
     */
    private void initializeResources()
    {
	      mDialogText = (TextView) mFrgView.findViewById(R.id.dialogtext);       
	      mDialogText.setText("SELECT SHARE TYPE");
	      mLayout_sharetype_dlg = (RelativeLayout) mFrgView.findViewById(R.id.layout_delete_dialog);
      
    	  UI_Setting(UI_SHOW_DELETE_DIALOG);
    }
    
	  
	  private void UI_Setting(int requestMode)
	  {
		switch(requestMode)
		{
			case UI_SHOW_DELETE_DIALOG :
				mLayout_sharetype_dlg.setVisibility(View.VISIBLE);    		
			break;
			
		    case UI_SHOW_SPINNER :
		    	mLayout_sharetype_dlg.setVisibility(View.INVISIBLE);
		    break;

		    case UI_HIDE_SPINNER :
		    	mLayout_sharetype_dlg.setVisibility(View.INVISIBLE);		    
		    break;
		}
	  }
    	
   /**
    * Drops the reference to the inflated view. ReleaseFragment simply delegates here.
    */
   public void deleteInstance()
   {
        mFrgView = null ;
   }
    
   public void ReleaseFragment()
   {
        deleteInstance() ;   
   }
   
   @Override
   public void onDismiss(DialogInterface dialog) {
	   Log.i(LOG_TAG,"onDismiss() mIsClick:" + mIsClick);
	   super.onDismiss(dialog);

   }
}
