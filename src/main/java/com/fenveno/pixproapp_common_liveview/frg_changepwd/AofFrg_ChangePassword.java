/*
 * Shows a change-password form whose current-password field is checked on every keystroke against
 * a password supplied by the host activity. Only a match enables the new and confirm fields, and
 * those two are compared with each other on every edit, with a tick or cross icon on the confirm
 * field. The update button runs both checks again and requires 8 characters before it sends the
 * new password to the activity. The current password arrives through getInstance, through the
 * bundle the activity returns in onStart, or through requestToDo pushes while the fragment is
 * registered between onStart and onStop.
 */
package com.fenveno.pixproapp_common_liveview.frg_changepwd;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.ao.sp360.R;
import com.fenveno.pixproapp_common_liveview.AofLvConstants;
import com.fenveno.pixproapp_common_liveview.Aof_CommonUtilities;
import com.fenveno.pixproapp_common_liveview.Aof_LogCat;
import com.fenveno.pixproapp_common_liveview.IRequest_ActivityToDo;
import com.fenveno.pixproapp_common_liveview.IRequest_FragmentToDo;

/**
 * Talks to its host only through IRequest_ActivityToDo, and receives pushes through
 * IRequest_FragmentToDo.
 */
public class AofFrg_ChangePassword extends Fragment implements IRequest_FragmentToDo
{
    final String TAG = "[AofFrg_ChangePassword] ";

    private ImageView mBack = null;
    private EditText mOldPwdInput = null;
    private EditText mNewPwdInput = null;
    private EditText mConfirmPwdInput = null;
    private Button mToUpdatePwdBtn = null;

    private Context mContext = null;
    /**
     * One shared instance is reused by getInstance, clearTextContent and delInstance; onDestroy
     * and delInstance reset it so the next getInstance builds a new fragment.
     */
    private static AofFrg_ChangePassword mAofFrg_ChangePassword = null;
    /**
     * Password the old-password field must equal; it starts empty and is replaced by getInstance
     * or by a profile update bundle.
     */
    private String mCurPwd = "";
    /**
     * Used only for the LengthFilter; the length checks in Aof_CheckOldPassWordCorrection and the
     * update handler use a literal 8, so changing this field alone does not move them.
     */
    private int maxLen = 8;

    /**
     * Reuses the shared instance and overwrites its expected password; if the view already exists
     * (mOldPwdInput is set), the typed text is checked again at once against the new value.
     */
    public static AofFrg_ChangePassword getInstance(String password)
    {
        if (mAofFrg_ChangePassword == null)
        {
            mAofFrg_ChangePassword = new AofFrg_ChangePassword();
        }
        mAofFrg_ChangePassword.mCurPwd = password;
        if (mAofFrg_ChangePassword.mOldPwdInput != null)
        {
            mAofFrg_ChangePassword.Aof_CheckOldPassWordCorrection();
        }
        return mAofFrg_ChangePassword;
    }

    public AofFrg_ChangePassword()
    {

    }

    public static void delInstance()
    {
        mAofFrg_ChangePassword = null;
    }

    /**
     * Clearing the old field makes it mismatch, which disables and empties the new and confirm
     * fields through Aof_CheckOldPassWordCorrection.
     */
    public static void clearTextContent()
    {
        if (mAofFrg_ChangePassword != null && mAofFrg_ChangePassword.mOldPwdInput != null)
        {
            mAofFrg_ChangePassword.mOldPwdInput.setText("");
            mAofFrg_ChangePassword.Aof_CheckOldPassWordCorrection();
        }

    }

    /**
     * Host activity, assigned in onAttach; onStart, onStop and every click handler use it.
     */
    IRequest_ActivityToDo mCallback = null;

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        Aof_LogCat.lifeCycle_Log(TAG, "onAttach");
        mContext = activity;

        try
        {
            // The cast fails for a host that does not implement IRequest_ActivityToDo; the
            // exception is rethrown with a message that names the host.
            mCallback = (IRequest_ActivityToDo) activity;
            mContext = activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString()
                    + " must implement IRequest_ActivityToDo");
        }

    }

    @Override
    public void onCreate(Bundle canto)
    {
        super.onCreate(canto);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Aof_LogCat.lifeCycle_Log(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View vv = inflater.inflate(R.layout.pixproapp_common_frgui_change_password, container, false);
        mBack = (ImageView) vv.findViewById(R.id.pixproapp_frgui_pwd_back);
        mOldPwdInput = (EditText) vv.findViewById(R.id.pixproapp_frgui_pwd_oldpwd_input);
        mNewPwdInput = (EditText) vv.findViewById(R.id.pixproapp_frgui_pwd_newpwd_input);
        mConfirmPwdInput = (EditText) vv.findViewById(R.id.pixproapp_frgui_pwd_confirmpwd_input);
        mToUpdatePwdBtn = (Button) vv.findViewById(R.id.pixproapp_frgui_pwd_update);

        // One filter array is shared by all three fields. With maxLen 8 each field holds at most 8
        // characters, and the update handler requires at least 8, so exactly 8 passes.
        InputFilter[] filters = new InputFilter[]
        { new InputFilter.LengthFilter(maxLen) };
        mOldPwdInput.setFilters(filters);
        mNewPwdInput.setFilters(filters);
        mConfirmPwdInput.setFilters(filters);

        mOldPwdInput.setOnFocusChangeListener(mTxtOnFocusChange);
        mNewPwdInput.setOnFocusChangeListener(mTxtOnFocusChange);
        mConfirmPwdInput.setOnFocusChangeListener(mTxtOnFocusChange);

        mBack.setOnClickListener(mBackToOnClick);

        // The old-field watcher controls whether the other two fields are enabled; the new and
        // confirm watchers both run the confirm check, so editing either one refreshes the confirm
        // icon.
        mOldPwdInput.addTextChangedListener(mOldPwdTextWatcher);
        mNewPwdInput.addTextChangedListener(mNewInputPwdTextWatcher);
        mConfirmPwdInput.addTextChangedListener(mConfirmPwdTextWatcher);

        mToUpdatePwdBtn.setOnClickListener(mToUpdatePWD);

        return vv;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Aof_LogCat.lifeCycle_Log(TAG, "onStart");
        // Registering lets the activity push REQUEST_PRIVATEPROFILE_UPDATE into requestToDo;
        // onStop undoes this with unRegistLVCallBack.
        mCallback.registLVCallBack(this);
        /* ask the activity for the current profile data */
        Bundle bundle = mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_RE_PRIVATEPROFILE_UPDATE, null, null);
        // The activity may return null, in which case the current expected password stays as it
        // is.
        if (bundle != null)
        {
            Aof_UpdatePrivateProfileInfo(bundle);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Aof_LogCat.lifeCycle_Log(TAG, "onResume");

        // Picks the mirrored back arrow for right-to-left layouts; doing it in onResume applies
        // the layout direction in effect each time the fragment resumes.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_LAYOUTDIR_MASK) == Configuration.SCREENLAYOUT_LAYOUTDIR_RTL)
        {
            mBack.setImageResource(R.drawable.commonapp_back_rtl);
        }
        else
        {
            mBack.setImageResource(R.drawable.commonapp_back);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Aof_LogCat.lifeCycle_Log(TAG, "onPause");

    }

    @Override
    public void onStop()
    {
        super.onStop();
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The old field's window token identifies the fragment's window, so the keyboard closes
        // whichever field had focus.
        imm.hideSoftInputFromWindow(mOldPwdInput.getWindowToken(), 0);
        Aof_LogCat.lifeCycle_Log(TAG, "onStop");
        mCallback.unRegistLVCallBack(this);
    }

    @Override
    public void onDestroy()
    {
        Aof_LogCat.lifeCycle_Log(TAG, "onDestroy");
        // Drops the static reference so getInstance does not hand back a destroyed fragment.
        mAofFrg_ChangePassword = null;
        super.onDestroy();

    }

    @Override
    public void onDetach()
    {
        Aof_LogCat.lifeCycle_Log(TAG, "onDetach");
        super.onDetach();
    }

    private void Aof_UpdatePrivateProfileInfo(Bundle bundle)
    {
        // State ids 0 and 1 both carry a password under the same key; any other id is ignored.
        int state = bundle.getInt("aofFrg.privateprofile.id");
        switch (state)
        {
            case 0:
            case 1:
                String new_pwd = bundle.getString("aofFrg.privateprofile.pwd");
                Aof_UpdateData_Password(new_pwd);
                break;
            default:
                break;
        }
    }

    private void Aof_UpdateData_Password(String pwd)
    {
        Aof_LogCat.flow_d(TAG, "Cur Pwd updated");
        mCurPwd = pwd;
        // When the newly delivered password no longer matches the typed text, focus moves to the
        // old field and the other two fields get their unfocused background.
        if (Aof_CheckOldPassWordCorrection() == false
                && mOldPwdInput.getEditableText().toString() != null)
        {
            mOldPwdInput.requestFocus();
            mNewPwdInput.setBackgroundResource(R.drawable.commonapp_enter_box_bottom_3);
            mConfirmPwdInput.setBackgroundResource(R.drawable.commonapp_enter_box_bottom_3);
        }
    }

    /**
     * On a match it shows a tick, enables the new and confirm fields and sets their hint colour
     * for input, then returns true. On a mismatch it clears and disables both fields; emptying
     * them fires their watchers. For example, with expected "abcd1234", typing "abcd12" shows no
     * icon, while "abcd1235" shows a cross.
     */
    private boolean Aof_CheckOldPassWordCorrection()
    {
        String oldpwd = mOldPwdInput.getEditableText().toString();
        boolean rslt = false;

        // A null expected password always counts as a mismatch.
        if (mCurPwd != null && oldpwd.contentEquals(mCurPwd))
        {
            mOldPwdInput.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getResources().getDrawable(R.drawable.commonapp_enter_correct_3),
                    null);
            mNewPwdInput.setEnabled(true);
            mNewPwdInput.setHintTextColor(getResources().getColor(
                    R.color.pixproapp_common_pwd_hit_color_caninput));
            mConfirmPwdInput.setEnabled(true);
            mConfirmPwdInput.setHintTextColor(getResources().getColor(
                    R.color.pixproapp_common_pwd_hit_color_caninput));
            rslt = true;
        }
        else
        {
            // The cross appears only once 8 characters are typed, so partial input is left without
            // an error icon.
            if (oldpwd.length() >= 8)
            {
                mOldPwdInput.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        getResources().getDrawable(R.drawable.commonapp_enter_error_3),
                        null);
            }
            else
            {
                mOldPwdInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            mNewPwdInput.setText("");
            mNewPwdInput.setEnabled(false);
            mNewPwdInput.setHintTextColor(getResources().getColor(
                    R.color.pixproapp_common_pwd_hit_color_cannotinput));
            mConfirmPwdInput.setText("");
            mConfirmPwdInput.setEnabled(false);
            mConfirmPwdInput.setHintTextColor(getResources().getColor(
                    R.color.pixproapp_common_pwd_hit_color_cannotinput));
            rslt = false;
        }
        // Both branches clear the confirm field's icon, so any edit to the old field removes a
        // previous tick or cross there.
        mConfirmPwdInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        return rslt;
    }

    /**
     * Returns false with no icon while either field is empty. Otherwise it shows a tick for equal
     * text and a cross for different text; for example "12345678" against "1234" gives a cross.
     */
    private boolean Aof_CheckConfirmPassWordCorrection()
    {
        boolean rslt = false;
        String newinput = mNewPwdInput.getEditableText().toString();
        String confirm = mConfirmPwdInput.getEditableText().toString();
        if ((newinput != null && newinput.equals("")) || (confirm != null && confirm.equals("")))
        {
            mConfirmPwdInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return rslt;
        }

        if (confirm != null && newinput.contentEquals(confirm))
        {
            mConfirmPwdInput.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getResources().getDrawable(R.drawable.commonapp_enter_correct_3),
                    null);
            rslt = true;
        }
        else
        {
            mConfirmPwdInput.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    getResources().getDrawable(R.drawable.commonapp_enter_error_3),
                    null);
            rslt = false;
        }
        return rslt;
    }

    private View.OnClickListener mBackToOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Only asks the activity to hide this UI; the fragment does not remove itself.
            mCallback.request_ActivityToDo(AofLvConstants.ACT_REQUEST_HIDE_CHANGEPWDUI, null,
                    null);
        }
    };

    private View.OnClickListener mToUpdatePWD = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The && stops early, so the old-password check runs only when the confirm check
            // passes. Because that check clears the confirm icon, a successful press also removes
            // the confirm tick.
            if (Aof_CheckConfirmPassWordCorrection() && Aof_CheckOldPassWordCorrection())
            {
                String new_pwd = mNewPwdInput.getText().toString();

                /* the new password must have 8 characters */
                if (new_pwd.length() < 8)
                {
                    Toast.makeText(
                            mContext,
                            Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext,
                                    R.string.STR_notice_password_8letters_only),
                            Toast.LENGTH_SHORT)
                            .show();
                }
                else
                {
                    Bundle bundle = new Bundle();
                    // Uses the same key that Aof_UpdatePrivateProfileInfo reads back from profile
                    // bundles.
                    bundle.putString("aofFrg.privateprofile.pwd", new_pwd);
                    mCallback.request_ActivityToDo(
                            AofLvConstants.ACT_REQUEST_CHANGE_PASSWORD, bundle, null);
                }
            }
            else
            {
                // Shown when either check fails, with the same message for both cases.
                Toast.makeText(
                        mContext,
                        Aof_CommonUtilities.getCommonUilitesInstance().getResString(mContext,
                                R.string.STR_password_error), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private TextWatcher mOldPwdTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // onTextChanged also fires for programmatic setText, so clearTextContent and the
            // clearing of the new and confirm fields run these checks as well.
            Aof_CheckOldPassWordCorrection();
        }

        @Override
        public void afterTextChanged(Editable s)
        {
        }

    };

    private TextWatcher mConfirmPwdTextWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            Aof_CheckConfirmPassWordCorrection();
        }

    };

    private TextWatcher mNewInputPwdTextWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable s)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            Aof_CheckConfirmPassWordCorrection();
        }

    };

    private View.OnFocusChangeListener mTxtOnFocusChange = new View.OnFocusChangeListener()
    {

        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Casting to EditText works because this listener is set only on the three input
            // fields.
            if (hasFocus)
            {
                ((EditText) v).setBackgroundResource(R.drawable.commonapp_enter_3);
            }
            else
            {
                ((EditText) v).setBackgroundResource(R.drawable.commonapp_enter_box_bottom_3);
            }
        }
    };

    @Override
    public void requestToDo(int request_type, Bundle bndl, Object extParam)
    {
        switch (request_type)
        {
            // Pushed profile updates go through the same handler as the bundle fetched in onStart.
            case AofLvConstants.REQUEST_PRIVATEPROFILE_UPDATE:
                Aof_UpdatePrivateProfileInfo(bndl);
                break;
            default:
                break;
        }
    }
}
