package com.ao.sdk.utility.VideoRecorder.gles;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * Recordable EGL window surface.
 * <p>
 * It's good practice to explicitly release() the surface, preferably from a "finally" block.
 */
public class WindowSurface extends EglSurfaceBase
{
  private Surface mSurface;
  private boolean mReleaseSurface;

  /**
   * Associates an EGL surface with the native window surface.
   * <p>
   * Set releaseSurface to true if you want the Surface to be released when release() is called.
   * This is convenient, but can interfere with framework classes that expect to manage the
   * Surface themselves (e.g. if you release a SurfaceView's Surface, the surfaceDestroyed() callback won't fire).
   */
  public WindowSurface( EglCore eglCore, Surface surface, boolean releaseSurface )
  {
    super( eglCore );
    createWindowSurface( surface );
    mSurface = surface;
    mReleaseSurface = releaseSurface;
  }

  public WindowSurface( EglCore eglCore, Surface surface, boolean releaseSurface, boolean replace )
  {
    super( eglCore );
    if( replace ) {
      createWindowSurfaceReplace( surface );
    } else {
      createWindowSurface( surface );
    }
    mSurface = surface;
    mReleaseSurface = releaseSurface;
  }

  public WindowSurface( EglCore eglCore, Surface surface, int windowHandle, boolean releaseSurface )
  {
    super( eglCore );
    // The EGL surface comes from windowHandle rather than from surface; surface is kept only so
    // release() and recreate() can use it.
    getWindowSurface( windowHandle );
    mSurface = surface;
    mReleaseSurface = releaseSurface;
  }


  /**
   * Associates an EGL surface with the SurfaceTexture.
   */
  public WindowSurface( EglCore eglCore, SurfaceTexture surfaceTexture )
  {
    super( eglCore );
    createWindowSurface( surfaceTexture );
  }


  /**
   * Releases any resources associated with the EGL surface (and, if configured to do so, with the Surface as well).
   * <p>
   * Does not require that the surface's EGL context be current.
   */
  public void release()
  {
    releaseEglSurface();

    // A second release() finds mSurface null and skips this. The SurfaceTexture constructor never
    // sets mSurface, so for it only the EGL surface is released.
    if( mSurface != null ) {
      if( mReleaseSurface ) {
        mSurface.release();
      }
      mSurface = null;
    }
  }

  /**
   * Recreate the EGLSurface, using the new EglBase. The caller should have already
   * freed the old EGLSurface with releaseEglSurface().
   * <p>
   * This is useful when we want to update the EGLSurface associated with a Surface.
   * For example, if we want to share with a different EGLContext, which can only be
   * done by tearing down and recreating the context. (That's handled by the caller;
   * this just creates a new EGLSurface for the Surface we were handed earlier.)
   * <p>
   * If the previous EGLSurface isn't fully destroyed, e.g. it's still current on a
   * context somewhere, the create call will fail with complaints from the Surface
   * about already being connected.
   */
  public void recreate( EglCore newEglCore )
  {
    // mSurface is null after release() and for SurfaceTexture instances, so recreate works only on
    // a live Surface-backed instance.
    if( mSurface == null ) {
      throw new RuntimeException( "not yet implemented for SurfaceTexture" );
    }
    mEglCore = newEglCore;          // switch to new context
    createWindowSurface( mSurface );   // create new surface
  }
}
