package com.fenveno.pixproapp_common_liveview.frg_about;

import android.content.Context;
import android.view.View;

import com.ao.sp360.R;

/**
 * The About page as shown by the live view, the password/about screen and the playback index. It
 * is the same page as AofFrg_AboutUI, but leaving it is decided by the host through
 * onBackKeyClick, since one host shows it as a dialog and the others in a container.
 */
public class AofFrg_AboutUI_new extends AofFrg_AboutUI
{
    private IAbout_Callback mHost = null;

    /**
     * The host contract: the AofFrg_AboutUI one plus the back action.
     */
    public interface IAbout_Callback extends AofFrg_AboutUI.IAbout_Callback
    {
        void onBackKeyClick();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            mHost = (IAbout_Callback) context;
        }
        catch (ClassCastException e)
        {
            // Fails at attach time, so a host without the back action is caught at once and not on
            // the first back press.
            throw new ClassCastException(context.toString() + " must implement AofFrg_AboutUI_new.IAbout_Callback");
        }
    }

    @Override
    public void onDetach()
    {
        // Cleared before super, so a click or back press that arrives after detach finds no host
        // and does nothing.
        mHost = null;
        super.onDetach();
    }

    @Override
    public void onClick(View view)
    {
        // Clicks on other views are not passed on to the parent's onClick; only the back button
        // acts here.
        if (view.getId() == R.id.pixproapp_frgui_about_back && mHost != null)
        {
            mHost.onBackKeyClick();
        }
    }

    @Override
    public void AboutUIonBackPressed()
    {
        if (mHost != null)
            mHost.onBackKeyClick();
    }

    /**
     * The camera went away while the page is up: its firmware version is no longer known.
     */
    public void notifyCameraDisconnection()
    {
        // The firmware field lives in the view, so nothing is cleared before the view exists.
        if (getView() != null)
            notifyFWVersion(null);
    }
}
