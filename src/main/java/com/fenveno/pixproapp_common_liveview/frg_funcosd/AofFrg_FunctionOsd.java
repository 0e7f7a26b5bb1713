/*
 * Shows the camera's shooting settings as a row of buttons over the live view and lets the user
 * change one through a list of the values the camera supports. Values and support flags arrive as
 * Bundles from the activity, pulled in onStart or pushed through requestToDo, and are kept in
 * per-setting arrays that all share the OSD_* index. A pick sends a change request, shows the
 * loading UI until the next parameter update clears it, and leaves the setting. While recording,
 * the setting buttons and menu hide and the quick button switches from record to capture.
 */
package com.fenveno.pixproapp_common_liveview.frg_funcosd;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.pixproapp_common_liveview.AofLvConstants;
import com.fenveno.pixproapp_common_liveview.Aof_LogCat;
import com.fenveno.pixproapp_common_liveview.IRequest_ActivityToDo;
import com.fenveno.pixproapp_common_liveview.IRequest_FragmentToDo;
import com.fenveno.pixproapp_common_liveview.resourece_map.Aof_ResManager;

/**
 * Camera-settings overlay of the live view: a row of buttons, one per setting, each showing the
 * camera's current value. A button asks the activity to enter that setting (IN_SET_*); the
 * activity echoes it to every fragment (105..119), and this fragment then opens the option list.
 * Picking an option sends the change request and leaves the setting (OUT_SET_*, echoed as
 * 106..120), which also closes the list when another fragment ends the setting (e.g. a tap on the
 * live view). The button shows the new value when the camera's parameter update (request 10)
 * comes back.
 */
public class AofFrg_FunctionOsd extends Fragment implements IRequest_FragmentToDo
{
    /**
     * The one shared instance handed out by getInstance; it stays until delInstance clears it, so
     * a later getInstance builds a fresh fragment with new arguments.
     */
    private static AofFrg_FunctionOsd mAofFrg_FunctionOsd = null;
    final String TAG = "[AofFrg_FunctionOsd] ";

    /* settings, in the order of the activity's IN/OUT echo codes (105 + 2 * item) */
    private static final int OSD_OPMODE     = 0;
    private static final int OSD_WB         = 1;
    private static final int OSD_SELFTIME   = 2;
    private static final int OSD_ISO        = 3;
    private static final int OSD_EV         = 4;
    private static final int OSD_SHUTTER    = 5;
    private static final int OSD_APERTURE   = 6;
    private static final int OSD_FOV        = 7;
    private static final int OSD_FLASH      = 8;
    /**
     * Sizes every per-setting array below; each table must list its entries in the OSD_* order,
     * because one index reads them all.
     */
    private static final int OSD_COUNT      = 9;
    /**
     * Value of mOpenItem while no option list is open.
     */
    private static final int OSD_NONE       = -1;

    /**
     * Parameter id per setting. An update tagged with a matching id, or with id 0, touches that
     * setting, and the same id asks the activity for the setting's list of supported values.
     */
    private static final int[] INFO_ID = {18, 8, 17, 2, 1, 3, 4, 13, 9};

    /**
     * Keys of each setting's current value, used to read updates and the detail reply and to put
     * the new value into change requests other than op mode.
     */
    private static final String[] VALUE_KEY = {
            AofLvConstants.BUNDLE_KEY_PARA_VALUE_OPMODE,
            AofLvConstants.BUNDLE_KEY_PARA_VALUE_WB,
            AofLvConstants.BUNDLE_KEY_PARA_VALUE_SELFCAP,
            AofLvConstants.BUNDLE_KEY_PARA_VALUE_ISO,
            AofLvConstants.BUNDLE_KEY_PARA_VALUE_EV,
            AofLvConstants.BUNDLE_KEY_PARA_VALUE_SHUTTER,
            AofLvConstants.BUNDLE_KEY_PARA_VALUE_APERTURE,
            AofLvConstants.BUNDLE_KEY_PARA_VALUE_FOV,
            AofLvConstants.BUNDLE_KEY_PARA_VALUE_FLASH};

    /**
     * Keys of the flag that says whether the camera offers a setting; until a true flag arrives
     * the button stays hidden.
     */
    private static final String[] STATE_KEY = {
            AofLvConstants.BUNDLE_KEY_PARA_STATE_OPMODE,
            AofLvConstants.BUNDLE_KEY_PARA_STATE_WB,
            AofLvConstants.BUNDLE_KEY_PARA_STATE_SELFCAP,
            AofLvConstants.BUNDLE_KEY_PARA_STATE_ISO,
            AofLvConstants.BUNDLE_KEY_PARA_STATE_EV,
            AofLvConstants.BUNDLE_KEY_PARA_STATE_SHUTTER,
            AofLvConstants.BUNDLE_KEY_PARA_STATE_APERTURE,
            AofLvConstants.BUNDLE_KEY_PARA_STATE_FOV,
            AofLvConstants.BUNDLE_KEY_PARA_STATE_FLASH};

    /* flash has no IN/OUT pair: its list opens and closes here only */
    private static final int[] IN_REQ = {
            AofLvConstants.ACT_REQUEST_IN_SET_OPMODE,
            AofLvConstants.ACT_REQUEST_IN_SET_WB,
            AofLvConstants.ACT_REQUEST_IN_SET_SELFTIME,
            AofLvConstants.ACT_REQUEST_IN_SET_ISO,
            AofLvConstants.ACT_REQUEST_IN_SET_EV,
            AofLvConstants.ACT_REQUEST_IN_SET_SHUTTER,
            AofLvConstants.ACT_REQUEST_IN_SET_APERTURE,
            AofLvConstants.ACT_REQUEST_IN_SET_FOV,
            0};

    /**
     * Aof_CloseSetting sends only the nonzero entries, so leaving flash only hides the list here.
     */
    private static final int[] OUT_REQ = {
            AofLvConstants.ACT_REQUEST_OUT_SET_OPMODE,
            AofLvConstants.ACT_REQUEST_OUT_SET_WB,
            AofLvConstants.ACT_REQUEST_OUT_SET_SELFTIME,
            AofLvConstants.ACT_REQUEST_OUT_SET_ISO,
            AofLvConstants.ACT_REQUEST_OUT_SET_EV,
            AofLvConstants.ACT_REQUEST_OUT_SET_SHUTTER,
            AofLvConstants.ACT_REQUEST_OUT_SET_APERTURE,
            AofLvConstants.ACT_REQUEST_OUT_SET_FOV,
            0};

    /* op mode has its own requests, see Aof_ChangeOpMode */
    private static final int[] CHANGE_REQ = {
            0,
            AofLvConstants.ACT_REQUEST_CHANGE_WB,
            AofLvConstants.ACT_REQUEST_CHANGE_SELFTIME,
            AofLvConstants.ACT_REQUEST_CHANGE_ISO,
            AofLvConstants.ACT_REQUEST_CHANGE_EV,
            AofLvConstants.ACT_REQUEST_CHANGE_SHUTTER,
            AofLvConstants.ACT_REQUEST_CHANGE_APERTURE,
            AofLvConstants.ACT_REQUEST_CHANGE_FOV,
            AofLvConstants.ACT_REQUEST_CHANGE_FLASH};

    /* the activity reads these values with getInt, the others with getLong */
    private static final boolean[] INT_VALUE = {true, false, true, false, false, false, false, true, false};

    /**
     * Each button's tag is its index in this table, which mToOpenSetting reads back to know the
     * setting.
     */
    private static final int[] BUTTON_ID = {
            R.id.pixproapp_lv_frgui_funcosd_opmode,
            R.id.pixproapp_lv_frgui_funcosd_wb,
            R.id.pixproapp_lv_frgui_funcosd_selftime,
            R.id.pixproapp_lv_frgui_funcosd_iso,
            R.id.pixproapp_lv_frgui_funcosd_ev,
            R.id.pixproapp_lv_frgui_funcosd_shutter,
            R.id.pixproapp_lv_frgui_funcosd_aperture,
            R.id.pixproapp_lv_frgui_funcosd_fov,
            R.id.pixproapp_lv_frgui_funcosd_flash};

    /* looks of a value: the button, an option of the list, the current option of the list */
    private static final int LOOK_BUTTON = 0;
    private static final int LOOK_OPTION = 1;
    /**
     * Besides choosing the focus icon, this look also marks the view selected.
     */
    private static final int LOOK_FOCUS  = 2;

    /* UI resource */
    private View            mRoot           = null;
    private TextView[]      mButtons        = new TextView[OSD_COUNT];
    private TextView        mMenu           = null;
    private TextView        mQuick          = null;
    /**
     * mOptionGroup shows or hides the whole list; mOptionList holds the option views, rebuilt on
     * each opening.
     */
    private View            mOptionGroup    = null;
    private LinearLayout    mOptionList     = null;

    /* camera */
    private long[]      mCurValue       = new long[OSD_COUNT];
    /**
     * Starts all false, so every button is hidden until an update sets its support flag.
     */
    private boolean[]   mSupported      = new boolean[OSD_COUNT];
    /**
     * Hides the setting buttons and the menu button, and turns the quick button into capture where
     * the model allows it.
     */
    private boolean     mIsRecording    = false;
    private boolean     mSupportCapInRec = false;

    /**
     * The setting whose list is open; the pick listener reads it to know which setting a tapped
     * value belongs to.
     */
    private int         mOpenItem       = OSD_NONE;
    private boolean     mWaitNewValue   = false;   // loading UI shown until the camera's new value comes back
    /**
     * True only inside onStart's state read, so Aof_UpdateDeviceStateInfo takes the recording flag
     * from that first read alone.
     */
    boolean             mIsFromBoot     = false;

    /**
     * The hosting activity, set in onAttach; every request and the list data go through it.
     */
    IRequest_ActivityToDo mCallback = null;
    private Context mContext = null;

    /**
     * Returns the single shared fragment. The first call stores the model flag in the arguments;
     * later calls only update the support flag of the existing instance.
     */
    public static AofFrg_FunctionOsd getInstance(long modelFlag) {
        if (mAofFrg_FunctionOsd == null) {
            mAofFrg_FunctionOsd = new AofFrg_FunctionOsd();

            Bundle mBundle = new Bundle();
            mBundle.putLong(AofLvConstants.BUNDLE_KEY_FRAGMENT_PARA_SUPPORTLIST_VALUE, modelFlag);
            mAofFrg_FunctionOsd.setArguments(mBundle);
        } else {
            // Only the flag field changes here; the quick button shows it the next time
            // Aof_UpdateUI_Buttons runs.
            mAofFrg_FunctionOsd.Aof_UpdateSupportState(modelFlag);
        }
        return mAofFrg_FunctionOsd;
    }

    public static void delInstance() {
        // Clears only the shared reference; the next getInstance then creates a new fragment and
        // stores the model flag in its arguments.
        mAofFrg_FunctionOsd = null;
    }

    /**
     * Capture while recording is offered on the models that support it (flags 1 and 4), as the
     * camera action fragment does.
     */
    private void Aof_UpdateSupportState(long modelFlag) {
        // Other bits of the flag are ignored; a flag of 0 turns capture while recording off.
        mSupportCapInRec = ((modelFlag & AofLvConstants.AOF_DV136_MODEL) > 0) ||
                ((modelFlag & AofLvConstants.AOF_DV138_MODEL) > 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Aof_LogCat.lifeCycle_Log(TAG, "onAttach");
        mContext = context;
        try {
            // A host that does not implement IRequest_ActivityToDo fails here, and the rethrown
            // exception names the context.
            mCallback = (IRequest_ActivityToDo) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement IRequest_ActivityToDo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Aof_LogCat.lifeCycle_Log(TAG, "onCreateView");
        mRoot = inflater.inflate(R.layout.pixproapp_common_lv_frgui_funcosd, container, false);

        for (int i = 0; i < OSD_COUNT; i++) {
            mButtons[i] = (TextView) mRoot.findViewById(BUTTON_ID[i]);
            mButtons[i].setTag(i);
            mButtons[i].setOnClickListener(mToOpenSetting);
            // -1 means not yet known: it keeps the quick button hidden until the op mode arrives
            // and leaves the flash text empty.
            mCurValue[i] = -1;
        }
        mMenu = (TextView) mRoot.findViewById(R.id.pixproapp_lv_frgui_funcosd_menu);
        mQuick = (TextView) mRoot.findViewById(R.id.pixproapp_lv_frgui_funcosd_quick);
        mOptionGroup = mRoot.findViewById(R.id.pixproapp_lv_frgui_funcosd_optiongroup);
        mOptionList = (LinearLayout) mRoot.findViewById(R.id.pixproapp_lv_frgui_funcosd_optionlist);
        // The list stays hidden until Aof_UpdateUI_ShowOptionList opens it.
        mOptionGroup.setVisibility(View.GONE);

        mMenu.setOnClickListener(mToOpenMenu);
        mQuick.setOnClickListener(mToQuickAction);

        // Read from the arguments stored by the first getInstance; a missing flag counts as 0,
        // with no capture while recording.
        Aof_UpdateSupportState(getArguments().getLong(AofLvConstants.BUNDLE_KEY_FRAGMENT_PARA_SUPPORTLIST_VALUE, 0));
        return mRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        Aof_LogCat.lifeCycle_Log(TAG, "onStart");

        // From here until onStop unregisters it, the activity can push requests to requestToDo.
        mCallback.registLVCallBack(AofFrg_FunctionOsd.this);

        // Pulls the latest parameters at once, so the buttons show values as soon as the overlay
        // starts instead of after the next push.
        Bundle mBdl = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_PARAMETER_UPDATE, null, null);
        if (mBdl != null) {
            Aof_UpdateParameterInfo(mBdl);
        }
        mBdl = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_DSCSTATE_UPDATE, null, null);
        if (mBdl != null) {
            mIsFromBoot = true;
            Aof_UpdateDeviceStateInfo(mBdl);
            mIsFromBoot = false;
        }
        // Runs even when both pulls return null, so the buttons still follow the support flags and
        // recording state held so far.
        Aof_UpdateUI_Buttons();
    }

    @Override
    public void onStop() {
        super.onStop();
        Aof_LogCat.lifeCycle_Log(TAG, "onStop");
        // An open setting is left first, so the activity gets the leave request and the list is
        // cleared before this fragment stops listening.
        Aof_CloseSetting();
        mCallback.unRegistLVCallBack(AofFrg_FunctionOsd.this);
    }

    //
    // Aof private func
    //
    private void Aof_UpdateParameterInfo(Bundle mBdl) {
        // Id 0 is an update for every setting; any other id limits the loop to the matching
        // setting, e.g. id 8 reaches only index 1, white balance.
        int infoId = mBdl.getInt(AofLvConstants.BUNDLE_KEY_PARAID);
        for (int i = 0; i < OSD_COUNT; i++) {
            if (infoId != 0 && infoId != INFO_ID[i]) {
                continue;
            }
            // A missing key leaves the stored value as it was, so a partial update blanks nothing.
            if (mBdl.containsKey(VALUE_KEY[i])) {
                mCurValue[i] = Aof_GetValue(mBdl, VALUE_KEY[i]);
            }
            if (mBdl.containsKey(STATE_KEY[i])) {
                mSupported[i] = mBdl.getBoolean(STATE_KEY[i]);
            }
        }
        // the camera has answered the change picked here
        if (mWaitNewValue) {
            // Any parameter update ends the wait, whichever setting it carries.
            mWaitNewValue = false;
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_HIDE_LOADINGUI, null, null);
        }
        Aof_UpdateUI_Buttons();
    }

    private void Aof_UpdateDeviceStateInfo(Bundle mBdl) {
        int stateId = mBdl.getInt(AofLvConstants.BUNDLE_KEY_STATEID);
        // as in the other fragments, only the first state read sets the recording layout; later
        // starts and stops come as requests 25 and 26
        if ((stateId == 0 || stateId == 16) && mIsFromBoot) {
            // A total record time above -1 means recording is under way; -1 means it is not.
            mIsRecording = mBdl.getLong(AofLvConstants.BUNDLE_KEY_STATE_TOTALRECORDTIME) > -1;
        }
    }

    /** The activity stores some values as int and some as long; both are read here. */
    private long Aof_GetValue(Bundle mBdl, String key) {
        Object value = mBdl.get(key);
        // Bundle.get returns the boxed value whatever its type; a missing key or a non-number
        // gives -1, the same unknown value as a fresh button.
        return (value instanceof Number) ? ((Number) value).longValue() : -1;
    }

    private static boolean Aof_IsMovieOpMode(long opMode) {
        // These four op modes count as movie modes; every other value, including the unknown -1,
        // counts as a photo mode.
        return opMode == 64 || opMode == 8192 || opMode == 32768 || opMode == 65536;
    }

    private void Aof_UpdateUI_Buttons() {
        // Before onCreateView the buttons do not exist, so only the stored values change; onStart
        // calls this again once the view is up.
        if (mRoot == null) {
            return;
        }
        for (int i = 0; i < OSD_COUNT; i++) {
            // A button shows only while its setting is supported and nothing is recording.
            if (mSupported[i] && !mIsRecording) {
                Aof_SetLook(mButtons[i], i, mCurValue[i], LOOK_BUTTON);
                mButtons[i].setVisibility(View.VISIBLE);
            } else {
                mButtons[i].setVisibility(View.GONE);
            }
        }
        mMenu.setVisibility(mIsRecording ? View.GONE : View.VISIBLE);

        // quick record from a photo mode; a photo while recording where the model can take one
        if (!mIsRecording && mCurValue[OSD_OPMODE] != -1 && !Aof_IsMovieOpMode(mCurValue[OSD_OPMODE])) {
            mQuick.setText(R.string.STR_funcosd_quick_record);
            mQuick.setVisibility(View.VISIBLE);
        } else if (mIsRecording && mSupportCapInRec) {
            mQuick.setText(R.string.STR_funcosd_quick_capture);
            mQuick.setVisibility(View.VISIBLE);
        } else {
            // Example: not recording with op mode 64, a movie mode, ends here and hides the
            // button; so does an op mode still at -1.
            mQuick.setVisibility(View.GONE);
        }
    }

    /**
     * Icons come from the resource map where it has them; the other settings show their value as
     * text.
     */
    private void Aof_SetLook(TextView view, int item, long value, int look) {
        Aof_ResManager res = Aof_ResManager.getInstance();
        // The resource lookups take ints, so the value is narrowed here; flash keeps the long
        // value for its bit test.
        int iv = (int) value;
        int icon = 0;
        String text = "";
        switch (item) {
            case OSD_OPMODE:
                // Op mode is the only setting with a separate button icon; the others put their
                // option icon on the button too.
                icon = (look == LOOK_BUTTON) ? res.getIcon_OpmodeNoBg(iv) :
                        (look == LOOK_FOCUS) ? res.getIcon_OpmodeFocusOption(iv) : res.getIcon_OpmodeOption(iv);
                break;
            case OSD_WB:
                icon = (look == LOOK_FOCUS) ? res.getIcon_WBFocusOption(iv) : res.getIcon_WBOption(iv);
                break;
            case OSD_SELFTIME:
                icon = (look == LOOK_FOCUS) ? res.getIcon_SelfTimeFocusOption(iv) : res.getIcon_SelfTimeOption(iv);
                break;
            case OSD_ISO:
                icon = (look == LOOK_FOCUS) ? res.getIcon_ISOFocusOption(iv) : res.getIcon_ISOOption(iv);
                break;
            case OSD_EV:
                // EV shows both an icon and a text.
                icon = res.getIcon_EVOption(iv);
                text = res.getContent_EVOption(iv);
                break;
            case OSD_SHUTTER:
                text = res.getContent_Shutter(iv);
                break;
            case OSD_APERTURE:
                // hundredths, as the camera reports them: 280 is F2.8
                text = "F" + (iv / 100.0f);
                break;
            case OSD_FOV:
                text = Aof_GetFovContent(iv);
                break;
            case OSD_FLASH:
                // The lowest set bit picks the number: 4 has two trailing zeros and shows 3; 0 and
                // the unknown -1 leave the text empty.
                if (value > 0) {
                    text = getString(R.string.STR_funcosd_flash, Long.numberOfTrailingZeros(value) + 1);
                }
                break;
        }
        // Icon 0 clears the top drawable, so text-only settings show no icon, and an option view
        // with no icon keeps none.
        view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        // A lookup that returns null shows as empty text.
        view.setText(text == null ? "" : text);
        view.setSelected(look == LOOK_FOCUS);
    }

    private String Aof_GetFovContent(int fov) {
        // Only these four values have a label; any other gives empty text.
        switch (fov) {
            case 1:
                return getString(R.string.STR_angle_ultrawide);
            case 2:
                return getString(R.string.STR_angle_medium);
            case 4:
                return getString(R.string.STR_angle_narrow);
            case 8:
                return getString(R.string.STR_angle_waterring);
            default:
                return "";
        }
    }

    /**
     * Fills the list with the values the camera supports for the setting, the current one marked.
     */
    private void Aof_UpdateUI_ShowOptionList(int item) {
        Bundle request = new Bundle();
        request.putInt(AofLvConstants.BUNDLE_KEY_PARAID, INFO_ID[item]);
        Bundle detail = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_GETDETAILINFO, request, null);
        // A null reply or a reply without the list still opens the group, with no options in it.
        long[] values = (detail == null) ? null : detail.getLongArray(AofLvConstants.BUNDLE_KEY_DETAILPARA_AVAILABLELIST);

        // Cleared first, so reopening the list does not add a second set of options.
        mOptionList.removeAllViews();
        if (values != null) {
            // The mark follows the current value in the detail reply, not mCurValue.
            long current = Aof_GetValue(detail, VALUE_KEY[item]);
            for (long value : values) {
                TextView option = new TextView(mContext);
                // The option's value is boxed as a Long, which mToPickOption casts back.
                option.setTag(value);
                option.setPadding(16, 8, 16, 8);
                Aof_SetLook(option, item, value, value == current ? LOOK_FOCUS : LOOK_OPTION);
                option.setOnClickListener(mToPickOption);
                mOptionList.addView(option);
            }
        }
        // Set once the list is built; only from now on are picks routed to this setting.
        mOpenItem = item;
        mOptionGroup.setVisibility(View.VISIBLE);
    }

    private void Aof_UpdateUI_HideOptionList() {
        // Cleared even without a view, so a later pick or close finds nothing open.
        mOpenItem = OSD_NONE;
        // Null before onCreateView has run.
        if (mOptionGroup != null) {
            mOptionGroup.setVisibility(View.GONE);
            mOptionList.removeAllViews();
        }
    }

    /** Leaves the open setting; the activity echoes the leave to every fragment. */
    private void Aof_CloseSetting() {
        // Does nothing when no list is open, so the several callers never send a leave request
        // twice.
        if (mOpenItem == OSD_NONE) {
            return;
        }
        if (OUT_REQ[mOpenItem] != 0) {
            mCallback.request_ActivityToDo(OUT_REQ[mOpenItem], null, null);
        }
        // The list is hidden here without waiting for the echo; the echo then only hides it again.
        Aof_UpdateUI_HideOptionList();
    }

    private void Aof_ChangeSetting(int item, long value) {
        // Picking the value already set sends nothing and shows no loading UI.
        if (value == mCurValue[item]) {
            return;
        }
        // The wait is set before any request, so the update that answers it clears the loading UI.
        mWaitNewValue = true;
        mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_SHOW_LOADINGUI, null, null);

        if (item == OSD_OPMODE) {
            Aof_ChangeOpMode((int) value);
            return;
        }
        Bundle para = new Bundle();
        // Each value goes in with the type the activity reads it with, as INT_VALUE says.
        if (INT_VALUE[item]) {
            para.putInt(VALUE_KEY[item], (int) value);
        } else {
            para.putLong(VALUE_KEY[item], value);
        }
        mCallback.request_ActivityToDo(CHANGE_REQ[item], para, null);
    }

    /**
     * Movie (64) and loop record (8192) are camera modes of their own. A photo mode picked in a
     * movie mode, or another movie mode (time lapse, high speed) picked in a photo mode, first
     * switches the camera's mode and then sets the op mode; within one family the op mode is set
     * directly.
     */
    private void Aof_ChangeOpMode(int newMode) {
        // Example: current op mode 64 and a photo mode picked takes the movie-to-capture switch; a
        // photo op mode with 32768 picked takes capture-to-movie; picking 64 or 8192 always takes
        // the first branch.
        boolean inMovie = Aof_IsMovieOpMode(mCurValue[OSD_OPMODE]);
        int request;
        if (newMode == 64 || newMode == 8192) {
            request = AofLvConstants.ACT_REQUEST_SWITCH_OPMODE;
        } else if (Aof_IsMovieOpMode(newMode) && !inMovie) {
            request = AofLvConstants.ACT_REQUEST_SWITCH_CAPTURE_TO_MOVIE;
        } else if (!Aof_IsMovieOpMode(newMode) && inMovie) {
            request = AofLvConstants.ACT_REQUEST_SWITCH_MOVIE_TO_CAPTURE;
        } else {
            request = AofLvConstants.ACT_REQUEST_CHANGE_CAPOPMODE;
        }
        Bundle para = new Bundle();
        // All four requests carry the new mode under the same key.
        para.putInt(AofLvConstants.BUNDLE_KEY_PARA_VALUE_OPMODE, newMode);
        mCallback.request_ActivityToDo(request, para, null);
    }

    private View.OnClickListener mToOpenSetting = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int item = (Integer) v.getTag();
            // Read before the close resets mOpenItem; tapping the button of the open setting again
            // only closes it.
            boolean wasOpen = (mOpenItem == item);
            // An open setting is left before another is entered, so at most one list is open.
            Aof_CloseSetting();
            if (wasOpen) {
                return;
            }
            if (IN_REQ[item] != 0) {
                // the list opens when the activity echoes the request (105 + 2 * item)
                mCallback.request_ActivityToDo(IN_REQ[item], null, null);
            } else {
                // Flash has no enter request, so its list opens without the activity's echo.
                Aof_UpdateUI_ShowOptionList(item);
            }
        }
    };

    private View.OnClickListener mToPickOption = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Copied before Aof_CloseSetting resets mOpenItem.
            int item = mOpenItem;
            if (item == OSD_NONE) {
                // A tap that arrives after the list was closed does nothing.
                return;
            }
            long value = (Long) v.getTag();
            // The change request goes out before the leave request.
            Aof_ChangeSetting(item, value);
            Aof_CloseSetting();
        }
    };

    private View.OnClickListener mToOpenMenu = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_OPENMENU, null, null);
        }
    };

    private View.OnClickListener mToQuickAction = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While recording the quick button takes a photo; otherwise it starts a quick
            // recording.
            if (mIsRecording) {
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_START_CAPTURE, null, null);
            } else {
                mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_QUICK_RECORD, null, null);
            }
        }
    };

    @Override
    public void requestToDo(int id, Bundle nBundle, Object nParam1) {
        switch (id) {
            case AofLvConstants.REQUEST_PARAMETER_UPDATE:
                Aof_UpdateParameterInfo(nBundle);
                break;

            case AofLvConstants.REQUEST_DSCSTATE_UPDATE:
                Aof_UpdateDeviceStateInfo(nBundle);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_OPMODE:
            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_WB:
            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_SELFTIME:
            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_ISO:
            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_EV:
            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_SHUTTER:
            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_APERTURE:
            case AofLvConstants.REQUEST_UPDATEUI_IN_SET_FOV:
                // Example: the white balance echo 107 gives (107 - 105) / 2 = 1, the index of
                // OSD_WB.
                Aof_UpdateUI_ShowOptionList((id - AofLvConstants.REQUEST_UPDATEUI_IN_SET_OPMODE) / 2);
                break;

            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_OPMODE:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_WB:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_SELFTIME:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_ISO:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_EV:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_SHUTTER:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_APERTURE:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_SET_FOV:
                // Only hides the list; no leave request is sent back, so the echo does not start
                // another one.
                Aof_UpdateUI_HideOptionList();
                break;

            // the drawer menu opens over the overlay: the open setting is left first
            case AofLvConstants.REQUEST_SHOW_MAINMENU:
                Aof_CloseSetting();
                break;

            // a reset camera has its default settings again
            case AofLvConstants.REQUEST_NOTIFY_RESETDEVICE_OK: {
                Aof_CloseSetting();
                // Pulls the parameters again at once, so the buttons show the default values.
                Bundle mBdl = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_PARAMETER_UPDATE, null, null);
                if (mBdl != null) {
                    Aof_UpdateParameterInfo(mBdl);
                }
                break;
            }

            // the activity has already dropped the loading UI
            case AofLvConstants.REQUEST_CMD_HAS_PROBLEM:
                // Only the wait flag clears; the buttons keep the old value until the next update.
                mWaitNewValue = false;
                break;

            case AofLvConstants.REQUEST_UPDATEUI_RECORD_START:
                mIsRecording = true;
                // An open list is left because its buttons disappear while recording.
                Aof_CloseSetting();
                Aof_UpdateUI_Buttons();
                break;

            case AofLvConstants.REQUEST_UPDATEUI_RECORD_STOP:
                mIsRecording = false;
                Aof_UpdateUI_Buttons();
                break;

            // shutter held, self-timer counting, zoom: the overlay steps aside
            case AofLvConstants.REQUEST_PRESS_SHUTTER:
            case AofLvConstants.REQUEST_SELFTIMER_COUNTING_LOCKUI:
            case AofLvConstants.REQUEST_UPDATEUI_IN_ZOOM_STATE:
                Aof_CloseSetting();
                // INVISIBLE keeps the overlay's space in the layout, unlike GONE, and the matching
                // release requests below show it again.
                if (mRoot != null) mRoot.setVisibility(View.INVISIBLE);
                break;

            case AofLvConstants.REQUEST_RELEASE_SHUTTER:
            case AofLvConstants.REQUEST_SELFTIMER_COUNTING_UNLOCKUI:
            case AofLvConstants.REQUEST_UPDATEUI_OUT_ZOOM_STATE:
                // Any of these three shows the overlay again, whichever request hid it.
                if (mRoot != null) mRoot.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }
}
