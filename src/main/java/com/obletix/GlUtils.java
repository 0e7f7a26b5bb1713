/*
 * Helpers for OpenGL ES 2.0: error checks that log and throw, and deletion of textures,
 * renderbuffers and framebuffers by ID.
 */
package com.obletix;

import android.opengl.GLES20;
import android.util.Log;

class GlUtils {
	/**
	 * Throws on the first pending error, so the loop body runs at most once, and any further
	 * queued errors stay for the next check.
	 */
	public static void checkGlError(String tag, String methodName) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = String.format("[%s]glError:0x%04X", methodName, error);

            Log.e(tag, msg);
            throw new RuntimeException(msg);
        }
    }

	public static void checkGlError(String tag) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = String.format("OpenGL err:0x%08X", error);

            Log.e(tag, msg);
            throw new RuntimeException(msg);
        }
    }

	/**
	 * ID 0 is treated as no object, so the delete helpers skip the GL call for it.
	 */
	public static void deleteTexture(int textureID) {
 		if (textureID != 0) {
 			int[] textures = new int[1];
 			textures[0] = textureID;
 			GLES20.glDeleteTextures(1, textures, 0);
 		}
 	}

	public static void deleteRenderBuf(int rbID) {
 		if (rbID != 0) {
 			int[] array = new int[1];
 			array[0] = rbID;
 			GLES20.glDeleteRenderbuffers(1, array, 0);
 		}
 	}

	public static void deleteFrameBuffer(int fbID) {
 		if (fbID != 0) {
 			int[] array = new int[1];
 			array[0] = fbID;
 			GLES20.glDeleteFramebuffers(1, array, 0);
 		}
 	}
}
