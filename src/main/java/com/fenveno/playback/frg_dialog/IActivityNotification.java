package com.fenveno.playback.frg_dialog;

/**
 * Callback from the host activity into the About page while it is registered.
 */
public interface IActivityNotification
{
    void notifyFWVersion(String version);
}
