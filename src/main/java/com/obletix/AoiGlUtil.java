/*
 * Static GLES20 helpers: one turns a pending GL error into a logged RuntimeException, and the
 * others delete a texture, renderbuffer or framebuffer by name.
 */
package com.obletix;

import android.opengl.GLES20;
import android.util.Log;

class AoiGlUtil {

	/*
	 * エラーチェック
	 */
	static void checkGlError(String tag, String msg) {
		int error;
		// The loop body throws on the first error it reads, so only one pending error is ever
		// reported.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			String s = String.format("[%s] OpenGL err:0x%08X", msg, error);
			Log.e(tag, s);
			throw new RuntimeException(s);
		}
	}
	static void checkGlError(String tag) {
		int error;
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			String s = String.format("OpenGL err:0x%08X", error);
			Log.e(tag, s);
			throw new RuntimeException(s);
		}
	}

	/*
	 * テクスチャ削除
	 */
	static void deleteTexture(int glTex) {
		// Name 0 never refers to a GL object, so it is skipped.
		if (glTex != 0) {
			int[] textures = new int[] { glTex };
			GLES20.glDeleteTextures(1, textures, 0);
		}
	}

	/*
	 * レンダーバッファ削除
	 */
	static void deleteRenderBuf(int glBuf) {
		if (glBuf != 0) {
			int[] rbuf = new int[] { glBuf };
			GLES20.glDeleteRenderbuffers(1, rbuf, 0);
		}
	}

	/*
	 * フレームバッファ削除
	 */
	static void deleteFrameBuffer(int glBuf) {
		if (glBuf != 0) {
			int[] fbuf = new int[] { glBuf };
			GLES20.glDeleteFramebuffers(1, fbuf, 0);
		}
	}

}
