/*
 * Host stand-in (test stand-in, not product code): Android's EGL10 implementation, whose native
 * library the JVM lacks and which Robolectric cannot shadow (EGLContext is in javax, outside its
 * sandbox). Taking the platform class's place on the test class path, it is an EGL with no display:
 * nothing initialises, no configuration exists, no surface or context is made. The renderers'
 * probes (AofImageRenderer.getMaxTextureSize) then take their no-EGL paths.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

    /**
     * Always returns EGL_NO_DISPLAY, where Android's EGLImpl asks the native EGL for the device's
     * display.
     */
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return EGL_NO_DISPLAY;
    }

    /**
     * Always fails and leaves majorMinor untouched, where Android's initialises the display and
     * writes its version there.
     */
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        return false;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
        if (numConfig != null && numConfig.length > 0) numConfig[0] = 0;
        return false;
    }

    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        if (numConfig != null && numConfig.length > 0) numConfig[0] = 0;
        return false;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        return false;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    /**
     * Always reports EGL_NOT_INITIALIZED, where Android's returns the error of the last EGL call,
     * EGL_SUCCESS after a good one.
     */
    public int eglGetError() {
        return EGL_NOT_INITIALIZED;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
        return EGL_NO_CONTEXT;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) {
        return EGL_NO_SURFACE;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return false;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return false;
    }

    public EGLContext eglGetCurrentContext() {
        return EGL_NO_CONTEXT;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return EGL_NO_DISPLAY;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return EGL_NO_SURFACE;
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return false;
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return false;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return null;
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return false;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return false;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
        return false;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglWaitGL() {
        return false;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return false;
    }
}
