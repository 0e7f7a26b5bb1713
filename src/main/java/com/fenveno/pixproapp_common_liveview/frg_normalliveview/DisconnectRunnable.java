/*
 * Running this reports a disconnect to the live-view state of the view that owns the given
 * MjpegViewThread.
 */
package com.fenveno.pixproapp_common_liveview.frg_normalliveview;

class DisconnectRunnable implements Runnable
{
    final MjpegView.MjpegViewThread thread;

    DisconnectRunnable(MjpegView.MjpegViewThread p)
    {
        thread = p;
    }

    @Override
    public void run()
    {
    thread.mjpegView.mLvState.onDisconnect();
    }
}
