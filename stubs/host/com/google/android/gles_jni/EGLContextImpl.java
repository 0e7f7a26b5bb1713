/*
 * Host stand-in (test stand-in, not product code), with EGLImpl beside it: an EGL context handle.
 * The platform one makes a native GL on construction (EGL10.EGL_NO_CONTEXT is built when EGL10
 * loads); with no display there is no GL to give.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof EGLContextImpl) && ((EGLContextImpl) o).mEGLContext == mEGLContext;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(mEGLContext);
    }
}
