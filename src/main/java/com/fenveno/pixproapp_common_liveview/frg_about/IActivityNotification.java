/*
 * Callbacks the host activity uses to reach the About dialog.
 */
package com.fenveno.pixproapp_common_liveview.frg_about;

public interface IActivityNotification
{
    void notifyFWVersion(String version);
    void AboutUIonBackPressed();
}
