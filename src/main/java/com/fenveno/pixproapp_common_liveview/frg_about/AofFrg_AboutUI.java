/*
 * Shows a full-screen About dialog with the app version and the camera firmware version, laid out
 * for tablet, phone landscape or phone portrait. The host activity must implement IAbout_Callback;
 * onAttach takes it and a failed cast stops the attach at once. Between onStart and onStop the
 * fragment is registered with the host as an IActivityNotification listener, so the host can push
 * firmware versions and forward back presses. onStart also pulls the current firmware version,
 * reads the app version from the package manager and sizes the three groups, and configuration
 * changes size them again. onDestroy drops the host reference, so the callback must not be used
 * after it.
 */
package com.fenveno.pixproapp_common_liveview.frg_about;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ao.sp360.R;

import java.util.Objects;

public class AofFrg_AboutUI extends DialogFragment implements View.OnClickListener,
        IActivityNotification
{
    final String TAG = "[AofFrg_AboutUI]";
    /**
     * Host activity, set in onAttach and cleared in onDestroy; onStart and onStop both use it, so
     * they rely on it being set.
     */
    private IAbout_Callback mCallback = null;
    /**
     * Tablet flag, read from resources on each onStart; it picks the layout branch in
     * Aof_ReLocateUIPosition, and onConfigurationChanged reuses the value from the last onStart.
     */
    private boolean mIsTable = false;
    private ImageView mAboutBack = null;
    private RelativeLayout mAPPVersionGP = null;
    private RelativeLayout mFWVersionGP = null;
    private RelativeLayout mContentGP = null;
    private TextView mAppVersion = null;
    private TextView mFWVersion = null;
    private ImageView mFWVersionIcon = null;

    public AofFrg_AboutUI()
    {
    }

    /**
     * Contract the host activity must meet; getFWVersion may return null, which the UI shows as an
     * unknown firmware version.
     */
    public interface IAbout_Callback {
        void registerNotifyListener(IActivityNotification listener);
        void unregisterNotifyListener();
        String getFWVersion();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        Log.d(TAG, "onAttach");

        try
        {
            // Rethrowing with the context's name makes a host without the interface fail here, not
            // later on the first callback use in onStart.
            mCallback = (IAbout_Callback) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IAbout_Callback");
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment hands the view back to the framework, which
        // adds it to the container.
        View view = inflater.inflate(R.layout.pixproapp_common_frgui_about, container, false);
        mAboutBack = (ImageView) view.findViewById(R.id.pixproapp_frgui_about_back);
        mAPPVersionGP = (RelativeLayout) view.findViewById(R.id.pixproapp_frgui_about_appvergroup);
        mFWVersionGP = (RelativeLayout) view.findViewById(R.id.pixproapp_frgui_about_fwvergroup);
        mContentGP = (RelativeLayout) view.findViewById(R.id.pixproapp_frgui_about_contentgroup);
        mAppVersion = (TextView) view.findViewById(R.id.pixproapp_frgui_about_app_ver);
        mFWVersion = (TextView) view.findViewById(R.id.pixproapp_frgui_about_fw_ver);
        mFWVersionIcon = (ImageView) view.findViewById(R.id.pixproapp_frgui_about_cameraversion);
        // Only the back arrow gets a click listener, so onClick only needs to check that one id.
        mAboutBack.setOnClickListener(this);
        return view;
    }

    public void onStart()
    {
        super.onStart();
        Log.d(TAG, "onStart");
        // Must run before Aof_ReLocateUIPosition, which reads mIsTable to choose the tablet or
        // phone layout.
        mIsTable = getResources().getBoolean(R.bool.isTablet);
        Aof_ReLocateUIPosition();
        // Registering before pulling the version means later versions reach notifyFWVersion, while
        // getFWVersion covers the value already known.
        mCallback.registerNotifyListener(this);
        Aof_UpdateUI_FWVersion(mCallback.getFWVersion());
        Aof_UpdateUI_AppVersion();
    }

    public void onResume()
    {
        super.onResume();
        Log.d(TAG, "onResume");

        // Masking screenLayout with SCREENLAYOUT_LAYOUTDIR_MASK keeps only the layout-direction
        // bits. The mirrored back icon is chosen when these equal RTL, and this check runs on
        // every resume.
        boolean rtl = (getResources().getConfiguration().screenLayout
        & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK)
                == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL;
        if (!rtl) {
            mAboutBack.setImageResource(R.drawable.commonapp_back);
        } else {
            mAboutBack.setImageResource(R.drawable.commonapp_back_rtl);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged");
        // Only the group sizes are recomputed here; mIsTable keeps its value from onStart.
        Aof_ReLocateUIPosition();
    }

    public void onPause()
    {
        super.onPause();
        Log.d(TAG, "onPause");
    }

    public void onStop()
    {
        super.onStop();
        Log.d(TAG, "onStop");
        // Pairs with registerNotifyListener in onStart, so the host stops pushing versions while
        // the dialog is not visible.
        mCallback.unregisterNotifyListener();
    }

    @Override
    public void onDestroy()
    {
        Log.d(TAG, "onDestroy");
        mCallback = null;
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        Log.d(TAG, "onDetach");
        super.onDetach();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.pixproapp_frgui_about_back) {
            dismiss();
        }
    }

    @Override
    public void notifyFWVersion(String version) {
        // Called by the host through IActivityNotification whenever it has a firmware version;
        // null falls back to the unknown icon and text.
        Aof_UpdateUI_FWVersion(version);
    }

    @Override
    public void AboutUIonBackPressed() {
        // The host forwards a back press here, and it closes the dialog just like the back arrow.
        dismiss();
    }

    /**
     * A null version means unknown: it shows the unknown-firmware icon and formats the placeholder
     * "-- --" into STR_camera_version. Otherwise it shows the normal icon and the given version
     * string.
     */
    private void Aof_UpdateUI_FWVersion(String version) {
        if (version == null) {
            mFWVersionIcon.setImageResource(R.drawable.commonapp_camera_firmware_unknown);
            mFWVersion.setText(String.format(getResources().getString(R.string.STR_camera_version),"-- --"));
        } else {
            mFWVersionIcon.setImageResource(R.drawable.commonapp_camera_firmware);
            mFWVersion.setText(String.format(getResources().getString(R.string.STR_camera_version),version));
        }
    }

    private void Aof_UpdateUI_AppVersion()
    {
        // requireNonNull makes a detached fragment fail here instead of inside getPackageManager.
        // The package info is looked up for the app's own package with flags 0.
        PackageManager manager = Objects.requireNonNull(getActivity()).getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // STR_app_version takes two format arguments: the platform label "Android" and the
        // package's versionName.
        mAppVersion.setText(String.format(getResources().getString(R.string.STR_app_version),
            "Android", info.versionName));
    }

    /**
     * Builds new layout params for the app-version, firmware-version and content groups in one of
     * three cases. On a tablet each group is (screen width - 3 gaps) / 2 wide in any orientation;
     * for example, width 1200 px and gap 40 px give (1200 - 120) / 2 = 540. On a phone in
     * landscape the width is (width - one gap) / 2, so the same numbers give 580. On a phone in
     * portrait every group matches the parent width.
     */
    private void Aof_ReLocateUIPosition()
    {
        final int orientation = getResources().getConfiguration().orientation;
        RelativeLayout.LayoutParams appVerParam = null;
        RelativeLayout.LayoutParams FWVerParam = null;
        RelativeLayout.LayoutParams contentParam = null;

        if ((mIsTable))
        {
            // The (int) cast applies to getDimension before the multiplication by 3, so the gap is
            // truncated first.
            final int GroupW = (getResources().getDisplayMetrics().widthPixels
                - (int) getResources().getDimension(R.dimen.pixproapp_common_about_L_gap) * 3) / 2;
            appVerParam = new RelativeLayout.LayoutParams(GroupW, (int) getResources().
                    getDimension(R.dimen.pixproapp_common_about_gp_version_height));
            FWVerParam = new RelativeLayout.LayoutParams(GroupW, (int) getResources().
                    getDimension(R.dimen.pixproapp_common_about_gp_version_height));
            contentParam = new RelativeLayout.LayoutParams(GroupW, (int) getResources().
                    getDimension(R.dimen.pixproapp_common_about_gp_content_height));

            appVerParam.setMargins((int) getResources().getDimension(
                    R.dimen.pixproapp_common_about_appversion_margin_L), (int) getResources().
                    getDimension(R.dimen.pixproapp_common_about_appversion_margin_T),
                (int) getResources().getDimension(
                    R.dimen.pixproapp_common_about_appversion_margin_R), 0);

            FWVerParam.setMargins((int) getResources().getDimension(
                    R.dimen.pixproapp_common_about_fwversion_margin_L),
                (int) getResources().getDimension(
                    R.dimen.pixproapp_common_about_fwversion_margin_T),
                (int) getResources().getDimension(
                    R.dimen.pixproapp_common_about_fwversion_margin_R), 0);
            // Puts the content group beside the app-version group, on its end side, so the
            // content's start margin is 0. setMarginEnd sets the relative end margin, which in a
            // right-to-left layout applies on the left.
            contentParam.addRule(RelativeLayout.END_OF, R.id.pixproapp_frgui_about_appvergroup);
            contentParam.setMargins(0, (int) getResources().getDimension(
                    R.dimen.pixproapp_common_about_content_margin_L_T),
                (int) getResources().getDimension(
                    R.dimen.pixproapp_common_about_content_margin_R), 0);
            contentParam.setMarginEnd((int) getResources().getDimension(
                    R.dimen.pixproapp_common_about_content_margin_R));
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                final int GroupW_L = (getResources().getDisplayMetrics().widthPixels - (int)
                        getResources().getDimension(R.dimen.pixproapp_common_about_L_gap)) / 2;
                appVerParam = new RelativeLayout.LayoutParams(GroupW_L, (int)
                        getResources().getDimension(R.dimen.pixproapp_common_about_gp_version_height));
                FWVerParam = new RelativeLayout.LayoutParams(GroupW_L, (int)
                        getResources().getDimension(R.dimen.pixproapp_common_about_gp_version_height));
                contentParam = new RelativeLayout.LayoutParams(GroupW_L, (int)
                        getResources().getDimension(R.dimen.pixproapp_common_about_gp_content_height));
                appVerParam.setMargins((int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_appversion_margin_L),
                    (int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_appversion_margin_T),
                    (int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_appversion_margin_R), 0);

                FWVerParam.setMargins((int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_fwversion_margin_L),
                    (int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_fwversion_margin_T),
                    (int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_fwversion_margin_R), 0);

                // Same placement as the tablet branch: the content group sits on the end side of
                // the app-version group and has a relative end margin.
                contentParam.addRule(RelativeLayout.END_OF, R.id.pixproapp_frgui_about_appvergroup);
                contentParam.setMargins(0, (int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_content_margin_L_T),
                    (int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_content_margin_R), 0);
                contentParam.setMarginEnd((int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_content_margin_R));
            } else {
                // In portrait the groups fill the width, and the content group gets no END_OF
                // rule, so it is placed only by its margins.
                appVerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                        .MATCH_PARENT, (int) getResources().getDimension(
                    R.dimen.pixproapp_common_about_gp_version_height));
                FWVerParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                        .MATCH_PARENT, (int) getResources().getDimension(
                    R.dimen.pixproapp_common_about_gp_version_height));
                contentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                        .MATCH_PARENT, (int) getResources().getDimension(
                    R.dimen.pixproapp_common_about_gp_content_height));
                appVerParam.setMargins((int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_appversion_margin_L),
                    (int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_appversion_margin_T),
                    (int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_appversion_margin_R), 0);

                FWVerParam.setMargins((int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_fwversion_margin_L),
                    (int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_fwversion_margin_T),
                    (int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_fwversion_margin_R), 0);
                // Portrait uses margin_L for both the left and the right margin, giving symmetric
                // side insets, and uses the portrait top dimension P_T.
                contentParam.setMargins((int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_content_margin_L),
                    (int) getResources().getDimension(R.dimen.pixproapp_common_about_content_margin_P_T),
                (int) getResources().getDimension(
                        R.dimen.pixproapp_common_about_content_margin_L), 0);
            }
        }

        // Every branch assigns all three params, and these new objects carry only the rules added
        // above.
        mAPPVersionGP.setLayoutParams(appVerParam);
        mFWVersionGP.setLayoutParams(FWVerParam);
        mContentGP.setLayoutParams(contentParam);
    }
}
