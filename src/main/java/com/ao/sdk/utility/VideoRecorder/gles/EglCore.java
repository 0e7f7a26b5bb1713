package com.ao.sdk.utility.VideoRecorder.gles;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * EGL display, config and GLES 2 context that the EGL surfaces of this package are made on.
 * <p>
 * The context can share objects (textures, programs) with another context, for example the one a
 * GLSurfaceView draws with, so the same frame can be drawn again into an encoder's input surface.
 */
public final class EglCore
{
  /**
   * The config can feed a MediaCodec input surface (EGL_RECORDABLE_ANDROID).
   */
  public static final int FLAG_RECORDABLE = 0x01;

  private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
  private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
  private EGLConfig mEGLConfig = null;

  /**
   * sharedContext may be null or EGL14.EGL_NO_CONTEXT for a context that shares nothing.
   */
  public EglCore( EGLContext sharedContext, int flags )
  {
    if( sharedContext == null ) {
      sharedContext = EGL14.EGL_NO_CONTEXT;
    }
    mEGLDisplay = EGL14.eglGetDisplay( EGL14.EGL_DEFAULT_DISPLAY );
    if( mEGLDisplay == EGL14.EGL_NO_DISPLAY ) {
      throw new RuntimeException( "unable to get EGL14 display" );
    }
    int[] version = new int[2];
    // The major version goes to version[0], the minor to version[1].
    if( !EGL14.eglInitialize( mEGLDisplay, version, 0, version, 1 ) ) {
      mEGLDisplay = EGL14.EGL_NO_DISPLAY;
      throw new RuntimeException( "unable to initialize EGL14" );
    }

    // RGBA 8888 with GLES 2 rendering.
    int[] attribList = {
        EGL14.EGL_RED_SIZE, 8,
        EGL14.EGL_GREEN_SIZE, 8,
        EGL14.EGL_BLUE_SIZE, 8,
        EGL14.EGL_ALPHA_SIZE, 8,
        EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGL14.EGL_NONE, 0,      // placeholder for EGL_RECORDABLE_ANDROID
        EGL14.EGL_NONE
    };
    // Overwrites the EGL_NONE, 0 pair at length − 3 and length − 2, keeping the final EGL_NONE
    // terminator. Without the flag, the list ends at that first EGL_NONE.
    if( ( flags & FLAG_RECORDABLE ) != 0 ) {
      attribList[attribList.length - 3] = EGLExt.EGL_RECORDABLE_ANDROID;
      attribList[attribList.length - 2] = 1;
    }
    EGLConfig[] configs = new EGLConfig[1];
    int[] numConfigs = new int[1];
    if( !EGL14.eglChooseConfig( mEGLDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0 )
        || numConfigs[0] <= 0 ) {
      throw new RuntimeException( "unable to find a suitable EGLConfig" );
    }
    mEGLConfig = configs[0];

    int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
    mEGLContext = EGL14.eglCreateContext( mEGLDisplay, mEGLConfig, sharedContext, contextAttribs, 0 );
    // Throws if the context could not be made.
    checkEglError( "eglCreateContext" );
  }

  /**
   * Discards the context; the surfaces made on it must be released first. The display stays
   * initialized: other contexts of this process (a GLSurfaceView's) draw on it too.
   */
  public void release()
  {
    if( mEGLDisplay != EGL14.EGL_NO_DISPLAY ) {
      // EGL destroys a current context only once it is no longer current, so it is unbound first.
      if( mEGLContext.equals( EGL14.eglGetCurrentContext() ) ) {
        EGL14.eglMakeCurrent( mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT );
      }
      EGL14.eglDestroyContext( mEGLDisplay, mEGLContext );
    }
    mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    mEGLContext = EGL14.EGL_NO_CONTEXT;
    mEGLConfig = null;
  }

  public void releaseSurface( EGLSurface eglSurface )
  {
    EGL14.eglDestroySurface( mEGLDisplay, eglSurface );
  }

  /**
   * surface is a Surface or a SurfaceTexture.
   */
  public EGLSurface createWindowSurface( Object surface )
  {
    if( !( surface instanceof Surface ) && !( surface instanceof SurfaceTexture ) ) {
      throw new RuntimeException( "invalid surface: " + surface );
    }
    int[] surfaceAttribs = { EGL14.EGL_NONE };
    EGLSurface eglSurface = EGL14.eglCreateWindowSurface( mEGLDisplay, mEGLConfig, surface, surfaceAttribs, 0 );
    checkEglError( "eglCreateWindowSurface" );
    // eglCreateWindowSurface can fail without setting an error, so null is checked as well.
    if( eglSurface == null ) {
      throw new RuntimeException( "surface was null" );
    }
    return eglSurface;
  }

  public EGLSurface createOffscreenSurface( int width, int height )
  {
    int[] surfaceAttribs = { EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE };
    EGLSurface eglSurface = EGL14.eglCreatePbufferSurface( mEGLDisplay, mEGLConfig, surfaceAttribs, 0 );
    checkEglError( "eglCreatePbufferSurface" );
    if( eglSurface == null ) {
      throw new RuntimeException( "surface was null" );
    }
    return eglSurface;
  }

  /**
   * The surface now current on this thread for EGL14.EGL_DRAW or EGL14.EGL_READ.
   */
  public EGLSurface getCurrentSurface( int readDraw )
  {
    return EGL14.eglGetCurrentSurface( readDraw );
  }

  public void makeCurrent( EGLSurface eglSurface )
  {
    if( !EGL14.eglMakeCurrent( mEGLDisplay, eglSurface, eglSurface, mEGLContext ) ) {
      throw new RuntimeException( "eglMakeCurrent failed" );
    }
  }

  public boolean swapBuffers( EGLSurface eglSurface )
  {
    return EGL14.eglSwapBuffers( mEGLDisplay, eglSurface );
  }

  /**
   * Time stamp of the next buffer sent to the surface, in nanoseconds.
   */
  public void setPresentationTime( EGLSurface eglSurface, long nsecs )
  {
    // The return value is ignored, so a failure here leaves no trace.
    EGLExt.eglPresentationTimeANDROID( mEGLDisplay, eglSurface, nsecs );
  }

  private void checkEglError( String msg )
  {
    // eglGetError returns the thread's last error and resets it to EGL_SUCCESS.
    int error = EGL14.eglGetError();
    if( error != EGL14.EGL_SUCCESS ) {
      throw new RuntimeException( msg + ": EGL error: 0x" + Integer.toHexString( error ) );
    }
  }
}
