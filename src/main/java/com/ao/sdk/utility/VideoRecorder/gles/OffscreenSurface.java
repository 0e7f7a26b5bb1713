package com.ao.sdk.utility.VideoRecorder.gles;

/**
 * Off-screen EGL surface (pbuffer).
 */
public class OffscreenSurface extends EglSurfaceBase
{
  /**
   * Creates an off-screen surface.
   */
  public OffscreenSurface( EglCore eglCore, int width, int height )
  {
    super( eglCore );
    // Only a width by height pbuffer is created; there is no native window behind it.
    createOffscreenSurface( width, height );
  }


  /**
   * Releases any resources associated with the surface.
   */
  public void release()
  {
    releaseEglSurface();
  }
}
