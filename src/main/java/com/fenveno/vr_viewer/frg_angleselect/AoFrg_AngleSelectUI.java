/*
 * Builds the angle-selection screen from its layout, reads its two start-up flags from the
 * fragment arguments and forwards each button tap, angle tap and switch change to the host
 * activity. createFragment is meant to be the way in, since it puts the flags into the arguments.
 * The callback exists only between onAttach and onDetach, and every handler checks for it first.
 * The four angle views act as a single-choice group held by their selected state, and a view's
 * array index is the mode passed to onViewAngleChoose.
 */
package com.fenveno.vr_viewer.frg_angleselect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;

/**
 * Angle selection before the VR viewer: the camera's angle (VR_VIEW_ANGLE_0 / 90 / 180 / N90,
 * 0 to 3), the ER in-dome switch, back / exit / preview / play. Every choice is reported to the
 * host activity, which must implement Callback_AngleSelectFragment.
 */
public class AoFrg_AngleSelectUI extends Fragment implements View.OnClickListener {

    public interface Callback_AngleSelectFragment {
        void onBackBtnClick();
        void onExitBtnClick();
        void onPreviewBtnClick();
        void onPlayBtnClick();
        void onViewAngleChoose(int viewMode);
        void onERIndomModeEnable(boolean mode);
    }

    /**
     * createFragment writes these keys and onCreateView reads them back; a missing bundle or key
     * reads as false.
     */
    private static final String KEY_SHOW_ALERT_MSG = "aoFrg.vr.angleselect.key.show.alert.msg";
    private static final String KEY_ERINDOME_MODE = "aoFrg.vr.angleselect.key.erindome.mode";

    private Callback_AngleSelectFragment mCallback = null;
    private View[] mAngleViews = null;

    /**
     * @param needToShowAlertMsg shows the note on how to place the phone
     * @param isERIndomeMode     initial state of the ER in-dome switch
     */
    public static AoFrg_AngleSelectUI createFragment(boolean needToShowAlertMsg, boolean isERIndomeMode) {
        AoFrg_AngleSelectUI ui = new AoFrg_AngleSelectUI();
        Bundle args = new Bundle();
        args.putBoolean(KEY_SHOW_ALERT_MSG, needToShowAlertMsg);
        args.putBoolean(KEY_ERINDOME_MODE, isERIndomeMode);
        ui.setArguments(args);
        return ui;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement the callback, so a
        // wrong host fails on attach rather than on the first tap.
        mCallback = (Callback_AngleSelectFragment) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a tap or switch change arriving after detach is dropped by the null
        // checks instead of reaching the detached activity.
        mCallback = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vr_frgui_angleselect, container, false);
        Bundle args = getArguments();
        boolean showAlert = (args != null) && args.getBoolean(KEY_SHOW_ALERT_MSG, false);
        boolean erIndome = (args != null) && args.getBoolean(KEY_ERINDOME_MODE, false);

        v.findViewById(R.id.vr_angleselect_alert).setVisibility(showAlert ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.vr_angleselect_back).setOnClickListener(this);
        v.findViewById(R.id.vr_angleselect_exit).setOnClickListener(this);
        v.findViewById(R.id.vr_angleselect_preview).setOnClickListener(this);
        v.findViewById(R.id.vr_angleselect_play).setOnClickListener(this);

        // Index = view mode: 0, 90, 180 and -90 degrees.
        mAngleViews = new View[] {
                v.findViewById(R.id.vr_angleselect_angle_0),
                v.findViewById(R.id.vr_angleselect_angle_90),
                v.findViewById(R.id.vr_angleselect_angle_180),
                v.findViewById(R.id.vr_angleselect_angle_n90)
        };
        for (View angle : mAngleViews) {
            angle.setOnClickListener(this);
        }
        // Mode 0 always starts selected; the selection is not saved, so a re-created view shows 0
        // degrees again.
        mAngleViews[0].setSelected(true);

        CompoundButton erIndomeSwitch = v.findViewById(R.id.vr_angleselect_erindome);
        // The state is set before the listener is attached, so this initial value does not call
        // onERIndomModeEnable.
        erIndomeSwitch.setChecked(erIndome);
        erIndomeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mCallback != null) mCallback.onERIndomModeEnable(isChecked);
            }
        });
        return v;
    }

    @Override
    public void onClick(View v) {
        if (mCallback == null) return;
        int id = v.getId();
        if (id == R.id.vr_angleselect_back) {
            mCallback.onBackBtnClick();
        } else if (id == R.id.vr_angleselect_exit) {
            mCallback.onExitBtnClick();
        } else if (id == R.id.vr_angleselect_preview) {
            mCallback.onPreviewBtnClick();
        } else if (id == R.id.vr_angleselect_play) {
            mCallback.onPlayBtnClick();
        } else {
            // Any other id is taken as an angle view: only the tapped one stays selected and its
            // index is reported, e.g. tapping angle_180 at index 2 calls onViewAngleChoose(2). A
            // view missing from the array clears every selection and reports nothing.
            for (int mode = 0; mode < mAngleViews.length; mode++) {
                mAngleViews[mode].setSelected(mAngleViews[mode] == v);
                if (mAngleViews[mode] == v) {
                    mCallback.onViewAngleChoose(mode);
                }
            }
        }
    }
}
