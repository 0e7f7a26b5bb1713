/*
 * A fragment that shows the session-refused connection page and passes button presses to its host
 * activity through FragCallback. The host is cast to FragCallback in onAttach, so any activity
 * using this page must implement it. On phones, onStart repositions the info scroll area for the
 * current orientation; on tablets the layout file's positions are kept.
 */
package com.fenveno.aofbase;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;

public class SessionRefusedPage extends Fragment implements View.OnClickListener {
	public static final String LOG_TAG = "[Comm]SessionRefusedPage";
	public static final String SESSION_ERROR = "SessionRefused";

	private ScrollView mConnectFailedTxtGp = null;
	private ImageButton mGoToPBBtn = null;
	/**
	 * Read from resources in onStart so that Aof_ReLocateUIPosition can skip repositioning on
	 * tablets.
	 */
	private boolean mIsTable = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.commonapp_connect_refused, container, false);
		mConnectFailedTxtGp = (ScrollView) root.findViewById(R.id.pixproapp_connectfail_info_group_container);

		mGoToPBBtn = (ImageButton) root.findViewById(R.id.pixproapp_connectfail_entry_pb2);
		// Only the go-to-playback button has a listener here.
		mGoToPBBtn.setOnClickListener(this);
		return root;
	}

	@Override
	public void onAttach(Context ctxt) {
		super.onAttach(ctxt);
		// Throws ClassCastException if the host activity does not implement FragCallback.
		mCallback = (FragCallback) ctxt;
	}

	@Override
	public void onClick(View v) {
		// Passes this class's name and the clicked view's id, so a host can tell which page and
		// which button were pressed.
		mCallback.PressButton(this.getClass().toString(), v.getId());
	}

	@Override
	public void onStart() {
		super.onStart();
		mIsTable = getResources().getBoolean(R.bool.isTablet);
		Aof_ReLocateUIPosition();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Builds full-size layout params anchored below the header, then applies orientation-specific
	 * rules and margins.
	 */
	private void Aof_ReLocateUIPosition() {
		int nOrientation = getResources().getConfiguration().orientation;
		if (!mIsTable) {
			RelativeLayout.LayoutParams relPara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// Landscape pins the area to the bottom of the parent; portrait ends it above the
			// retry button and uses no bottom margin.
			if (nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				relPara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				relPara.addRule(RelativeLayout.BELOW, R.id.pixproapp_connectfail_connectionproblemhead);
				relPara.setMargins(
					(int)getResources().getDimension(R.dimen.pixproapp_common_connectfailed_txtinfogp_L_margin_L),
					(int)getResources().getDimension(R.dimen.pixproapp_common_connectfailed_txtinfogp_L_margin_T),
					(int)getResources().getDimension(R.dimen.pixproapp_common_connectfailed_txtinfogp_L_margin_R),
					(int)getResources().getDimension(R.dimen.pixproapp_common_connectfailed_txtinfogp_L_margin_B));
			} else {
				relPara.addRule(RelativeLayout.ABOVE, R.id.pixproapp_connectfail_retryagain);
				relPara.addRule(RelativeLayout.BELOW, R.id.pixproapp_connectfail_connectionproblemhead);
				relPara.setMargins(
					(int)getResources().getDimension(R.dimen.pixproapp_common_connectfailed_txtinfogp_P_margin_L),
					(int)getResources().getDimension(R.dimen.pixproapp_common_connectfailed_txtinfogp_P_margin_T),
					(int)getResources().getDimension(R.dimen.pixproapp_common_connectfailed_txtinfogp_P_margin_R),
					0);
			}
			mConnectFailedTxtGp.setLayoutParams(relPara);
		}
	}

	/**
	 * Implemented by the hosting activity to receive this page's button presses.
	 */
	public interface FragCallback{
		void PressButton(String FragName, int vid);
	}
	FragCallback mCallback;
}
