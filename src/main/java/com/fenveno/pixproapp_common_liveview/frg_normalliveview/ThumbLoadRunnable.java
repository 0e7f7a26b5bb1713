/*
 * Carries a bitmap so that running it hands that bitmap to the owning view's thumbnail loader
 * listener.
 */
package com.fenveno.pixproapp_common_liveview.frg_normalliveview;

import android.graphics.Bitmap;

class ThumbLoadRunnable implements Runnable
{
    final MjpegView.MjpegViewThread        thread;
    final Bitmap                      thumb;

    ThumbLoadRunnable(MjpegView.MjpegViewThread p, Bitmap b)
    {
        thread = p;
        thumb = b;
    }

    @Override
    public void run()
    {
        // The listener is looked up when this runs, not when it is constructed.
        thread.mjpegView.m_onthumbLoaderListener.onImageLoader(thumb);
    }
}
