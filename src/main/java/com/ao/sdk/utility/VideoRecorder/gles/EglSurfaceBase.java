package com.ao.sdk.utility.VideoRecorder.gles;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * Holds one EGL surface made on an EglCore: a window surface, an off-screen pbuffer, or the
 * surface already current on this thread (borrowed: it is never destroyed here).
 */
public class EglSurfaceBase
{
  protected EglCore mEglCore;

  private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
  private boolean mBorrowed = false;

  protected EglSurfaceBase( EglCore eglCore )
  {
    mEglCore = eglCore;
  }

  /**
   * surface is a Surface or a SurfaceTexture.
   */
  public void createWindowSurface( Object surface )
  {
    // One surface per object. createWindowSurfaceReplace drops the old one first.
    if( mEGLSurface != EGL14.EGL_NO_SURFACE ) {
      throw new IllegalStateException( "surface already created" );
    }
    mEGLSurface = mEglCore.createWindowSurface( surface );
    mBorrowed = false;
  }

  /**
   * Like createWindowSurface, but an EGL surface this object already holds is released first.
   */
  public void createWindowSurfaceReplace( Surface surface )
  {
    releaseEglSurface();
    createWindowSurface( surface );
  }

  /**
   * Takes the window surface current on this thread; windowHandle is EGL14.EGL_DRAW or
   * EGL14.EGL_READ.
   */
  public void getWindowSurface( int windowHandle )
  {
    if( mEGLSurface != EGL14.EGL_NO_SURFACE ) {
      throw new IllegalStateException( "surface already created" );
    }
    mEGLSurface = mEglCore.getCurrentSurface( windowHandle );
    // Borrowed: releaseEglSurface only forgets it and never destroys it.
    mBorrowed = true;
  }

  public void createOffscreenSurface( int width, int height )
  {
    if( mEGLSurface != EGL14.EGL_NO_SURFACE ) {
      throw new IllegalStateException( "surface already created" );
    }
    mEGLSurface = mEglCore.createOffscreenSurface( width, height );
    mBorrowed = false;
  }

  public void releaseEglSurface()
  {
    // A borrowed surface belongs to whoever made it current, so it is not destroyed here.
    if( mEGLSurface != EGL14.EGL_NO_SURFACE && !mBorrowed ) {
      mEglCore.releaseSurface( mEGLSurface );
    }
    // From here a new surface may be created on this object.
    mEGLSurface = EGL14.EGL_NO_SURFACE;
  }

  public void makeCurrent()
  {
    mEglCore.makeCurrent( mEGLSurface );
  }

  public boolean swapBuffers()
  {
    return mEglCore.swapBuffers( mEGLSurface );
  }

  /**
   * Time stamp of the next frame, in nanoseconds.
   */
  public void setPresentationTime( long nsecs )
  {
    mEglCore.setPresentationTime( mEGLSurface, nsecs );
  }
}
