/*
 * Static GLES20 helpers for the GL context current on the calling thread. Two error checks read
 * one pending GL error and turn it into a logged RuntimeException. Three deleters free a single
 * texture, renderbuffer or framebuffer name and skip id 0.
 */
package com.talvador.aoistitcher;

import android.opengl.GLES20;
import android.util.Log;

class AoiGlUtil {

    /**
     * Reads one error flag with glGetError. If it is set, it logs the message with the code as
     * eight hex digits and throws, so the caller stops instead of going on with a failed GL state.
     */
    static void checkGlError(final String tag, final String printMsg) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String errMsg = String.format("[%s] OpenGL err:0x%08X", printMsg, error);
            Log.e(tag, errMsg);
            throw new RuntimeException(errMsg);
        }
    }

    static void checkGlError(final String tag) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String errMsg = String.format("OpenGL err:0x%08X", error);
            Log.e(tag, errMsg);
            throw new RuntimeException(errMsg);
        }
    }

    /**
     * Id 0 means nothing was allocated and is skipped. The id is wrapped in a one-element array
     * because glDelete* takes an array and an offset.
     */
    static void deleteTexture(int texId_) {
        if (texId_ != 0) {
            int[] texTmp = new int[1];
            texTmp[0] = texId_;
            GLES20.glDeleteTextures(1, texTmp, 0);
        }
    }

    static void deleteRenderBuf(int rfboId_) {
        if (rfboId_ != 0) {
            int[] rfaoTmp = new int[1];
            rfaoTmp[0] = rfboId_;
            GLES20.glDeleteRenderbuffers(1, rfaoTmp, 0);
        }
    }

    static void deleteFrameBuffer(int fboId_) {
        if (fboId_ != 0) {
            int[] fboTmp = new int[1];
            fboTmp[0] = fboId_;
            GLES20.glDeleteFramebuffers(1, fboTmp, 0);
        }
    }
}
