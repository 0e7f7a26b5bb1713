/*
 * Shows a sharing notice whose buttons forward to the host activity's iAof_Playback callback, and
 * which can swap between a notice panel and a progress panel. onAttach casts the host to
 * iAof_Playback, onCreateView inflates the layout, wires the buttons and then asks the host to set
 * the view up, and onResume asks the host to resume the notice when permission is granted. The
 * host drives the display through showProgressBar and showOptionPrompt. Those two methods post
 * their changes with runOnUiThread, so they need an attached activity and an inflated view.
 */
package com.fenveno.playback.frg_noticeview;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.playback.iAof_Playback;

public  class AofFrg_SharingNoticeViewer extends Fragment {
	public static final String TAG="SharingNoticeViewer";
	public  static final String TAG_FRAGMENT_INDEX = "com.fenveno.playback.frg_noticeview.SharingNoticeViewer";
	
	/**
	 * Host activity cast in onAttach; every button handler and lifecycle hook calls through it, so
	 * it must be set before onCreateView or onResume run.
	 */
	private iAof_Playback mCallBack = null;
	
	private View mShareNoticeView = null;
	private RelativeLayout mNoticeLayout = null;
	private RelativeLayout mProgressLayout = null;
	private ImageView mImgSwitchNetwork = null;
	private ImageView mImgShare = null;
	private TextView mTxvSwitchNetwork = null;
	private TextView mTxvShare = null;
	private Button mButtonShareNotice = null;
	
	/**
	 * Decides which flag the cancel handler passes: false here makes cancel report true.
	 */
	private boolean mbInternetAvailable = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		mShareNoticeView = inflater.inflate(R.layout.playback_sharing, container, false);

		mNoticeLayout = (RelativeLayout)mShareNoticeView.findViewById(R.id.notice_layout);
		mProgressLayout = (RelativeLayout)mShareNoticeView.findViewById(R.id.progressbar_layout);
		
		mImgSwitchNetwork = (ImageView)mShareNoticeView.findViewById(R.id.switch_network_image);
		mImgShare = (ImageView)mShareNoticeView.findViewById(R.id.share_image);
		mTxvSwitchNetwork = (TextView)mShareNoticeView.findViewById(R.id.switch_network_message);
		mTxvShare = (TextView)mShareNoticeView.findViewById(R.id.share_message);
		
		Button buttonSetting = (Button)mShareNoticeView.findViewById(R.id.option_setting);
    	buttonSetting.setOnClickListener(new View.OnClickListener(){
    		
			@Override
			public void onClick(View v) {
				mCallBack.IAof_OptionSetting();
			}
    	});
    	
    	mButtonShareNotice = (Button)mShareNoticeView.findViewById(R.id.option_share);
    	mButtonShareNotice.setOnClickListener(new View.OnClickListener(){
    		
			@Override
			public void onClick(View v) {
				mCallBack.IAof_OptionShare();
			}		
		});
    	
		Button buttonCancel = (Button)mShareNoticeView.findViewById(R.id.option_cancel);
    	buttonCancel.setOnClickListener(new View.OnClickListener(){
    		
			@Override
			public void onClick(View v) {
				// Passes the negation of the stored availability flag to the host, so the host
				// gets true when the internet is recorded as unavailable.
				mCallBack.IAof_OptionCancel(!mbInternetAvailable);
			}		
		});

    	// Called last so the host can call showProgressBar or showOptionPrompt with every view
    	// field already looked up.
    	mCallBack.IAof_InitNoticeView();
		return mShareNoticeView;

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		
	       // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host that does not implement the interface fails here, at attach time, rather than
            // later on the first button click.
            mCallBack = (iAof_Playback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement iAof_Playback");
        }
        Log.d(TAG, "onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}
	
    /**
     * Shows exactly one of the two panels: true hides the notice and shows the progress bar, false
     * does the reverse; INVISIBLE keeps each panel's space in the layout.
     */
    public void showProgressBar(boolean bShow)
    {
		if (bShow == true) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// Null checks let this run safely before onCreateView has assigned the
					// layouts.
					if (mNoticeLayout != null)
						mNoticeLayout.setVisibility(View.INVISIBLE);
					if (mProgressLayout != null)
						mProgressLayout.setVisibility(View.VISIBLE);
				}
			});
		}
		else
		{
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if (mNoticeLayout != null)
						mNoticeLayout.setVisibility(View.VISIBLE);
					if (mProgressLayout != null)
						mProgressLayout.setVisibility(View.INVISIBLE);
				}
			});
		}
    }
	
    /**
     * Chooses between two prompts: with internet it shows the share image, text and button and
     * hides the switch-network hint, and without internet it does the reverse, using GONE so
     * hidden items take no space.
     */
    public void showOptionPrompt(boolean bInternetAvailable)
	{
    	if(bInternetAvailable == true)
    	{
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// No null checks here, so this must only be called after onCreateView has run.
					mTxvSwitchNetwork.setVisibility(View.GONE);
					mImgSwitchNetwork.setVisibility(View.GONE);

					mImgShare.setVisibility(View.VISIBLE);
					mTxvShare.setVisibility(View.VISIBLE);
					mButtonShareNotice.setVisibility(View.VISIBLE);
				}
			});
    	}
    	else
    	{
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					mButtonShareNotice.setVisibility(View.GONE);
					mImgShare.setVisibility(View.GONE);
					mTxvShare.setVisibility(View.GONE);

					mTxvSwitchNetwork.setVisibility(View.VISIBLE);
					mImgSwitchNetwork.setVisibility(View.VISIBLE);
				}
			});
    	}
	}
    
    
	@Override
	public void onResume() {
    	super.onResume();  
    	
		Log.d(TAG, "onResume");

		// Resumes the notice only when the host reports permissions granted; otherwise it does
		// nothing on resume.
		if(mCallBack.IAof_IsPermissionOK()){
			mCallBack.IAof_ResumeShareNotice();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d(TAG, "onDetach");
	}
	
	/**
	 * Only drops the root view reference; the child view fields still point at their views.
	 */
	public void deleteInstance()
	{
		mShareNoticeView = null;
	}
	public void ReleaseFragment() {
		deleteInstance();
	}
}
