/*
 * Host stand-in (test stand-in, not product code): a Robolectric shadow of GLES20 (on top of
 * Robolectric's) that tests name: a GL that draws nothing but reports a 4096 texture limit and
 * records the viewports, draws and matrix uploads it is given, from any thread.
 */
package com.obletix;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

    public static List<Object[]> callsNamed(String name) {
        List<Object[]> out = new ArrayList<>();
        synchronized (calls) {
            for (Object[] call : calls) {
                if (name.equals(call[0])) out.add(call);
            }
        }
        return out;
    }

    @Implementation
    protected static void glGetIntegerv(int pname, int[] params, int offset) {
        // Any other pname leaves params unchanged, where a real GL writes that value.
        if (pname == GLES20.GL_MAX_TEXTURE_SIZE) {
            params[offset] = 4096;
        }
    }

    @Implementation
    protected static void glGetIntegerv(int pname, IntBuffer params) {
        if (pname == GLES20.GL_MAX_TEXTURE_SIZE) {
            params.put(params.position(), 4096);
        }
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        calls.add(new Object[] {"glViewport", x, y, width, height});
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        calls.add(new Object[] {"glDrawArrays", mode, first, count});
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        float[] copy = new float[16];
        System.arraycopy(value, offset, copy, 0, 16);
        calls.add(new Object[] {"glUniformMatrix4fv", location, copy});
    }
}
