package com.obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Rules of the unfold expanders: positions, limits and mode switches. GL draws nothing here, so
 * the tests check the matrices, meshes and limits the expanders compute.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpanderRulesTest {

    private static float[] transform(float[] mat, float x, float y) {
        float[] out = new float[4];
        Matrix.multiplyMV(out, 0, mat, 0, new float[] {x, y, 0.0f, 1.0f}, 0);
        return out;
    }

    @Test
    public void frontModeKeepsThePictureAspectAndPansOnlyWhatTheZoomUncovers() {
        NoExpanderGLES20 exp = new NoExpanderGLES20(1, GLES20.GL_TEXTURE_2D);
        exp.initialize();
        exp.changeSize(1000, 500);
        exp.setFrontModeAspect(1.0f);        // a square picture on a 2:1 surface: half the width

        float[] right = transform(exp.mModelViewMat, 1.0f, 0.0f);
        assertEquals(0.5f, right[0], 1e-5);
        IAofExpander.LimitPos x = new IAofExpander.LimitPos();
        IAofExpander.LimitPos y = new IAofExpander.LimitPos();
        exp.getLimitedPosition(x, y);
        assertEquals(0.0f, x.max, 1e-6);     // nothing to pan at scale 1
        assertEquals(0.0f, y.max, 1e-6);

        exp.setScale(10.0f);                 // clamped to 4
        exp.getLimitedPosition(x, y);
        assertEquals(0.25f, x.max, 1e-6);
        assertEquals(0.75f, y.max, 1e-6);
        // Panned to the limits, the picture's left and bottom edges meet the surface's.
        exp.setViewPosition(5.0f, -5.0f);
        assertEquals(-1.0f, transform(exp.mModelViewMat, -1.0f, 0.0f)[0], 1e-5);
        assertEquals(-1.0f, transform(exp.mModelViewMat, 0.0f, -1.0f)[1], 1e-5);

        // Zooming back out recentres the picture.
        exp.setScale(1.0f);
        assertEquals(0.0f, transform(exp.mModelViewMat, 0.0f, 0.0f)[0], 1e-6);

        // A quarter turn swaps the picture's sides: a 2:1 picture then stands 1:2 on the surface.
        exp.setFrontModeAspect(2.0f);
        exp.setRotate(IAofExpander.ROTATE_MODE_90);
        float[] turned = transform(exp.mModelViewMat, 1.0f, 0.0f);
        assertEquals(0.0f, turned[0], 1e-5);
        assertEquals(1.0f, Math.abs(turned[1]), 1e-5);
        assertEquals(0.25f, Math.abs(transform(exp.mModelViewMat, 0.0f, 1.0f)[0]), 1e-5);
        // The inverse view turns it half a turn further.
        exp.setViewMode(IAofExpander.VIEWMODE_VINVERSE);
        assertEquals(-turned[1], transform(exp.mModelViewMat, 1.0f, 0.0f)[1], 1e-5);
    }

    @Test
    public void lcdUpUnfoldMapsTheHorizontalLensAxisToTheImageCentre() {
        PointF centre = new PointF(0.5f, 0.5f);
        HalfEqrect2Expander exp = new HalfEqrect2Expander(1, GLES20.GL_TEXTURE_2D, centre, 1.0f);
        UvUtil uvUtil = new UvUtil(centre, 360.0f / 128, 1.0f, 27.5f, 0.0f);

        // The mesh covers the whole clip square, with as many vertices as the parent draws.
        assertEquals(128 * 32 * 6 * 3, exp.mPolygonVertices.capacity());
        assertEquals(128 * 32 * 6 * 2, exp.mUVVertices.capacity());
        float minY = 1, maxY = -1;
        for (int i = 1; i < exp.mPolygonVertices.capacity(); i += 3) {
            minY = Math.min(minY, exp.mPolygonVertices.get(i));
            maxY = Math.max(maxY, exp.mPolygonVertices.get(i));
        }
        assertEquals(-1.0f, minY, 1e-5);
        assertEquals(1.0f, maxY, 1e-5);

        float[] uv = exp.createUvVertices(new float[] {
                0.0f, 0.0f, 0.0f,      // on the lens axis
                0.5f, 0.0f, 0.0f,      // 90 degrees right on the horizon
                0.0f, 1.0f, 0.0f,      // straight up
                1.0f, 0.0f, 0.0f,      // behind the camera, beyond the lens' 117.5 degrees
        }, centre);
        double r90 = 0.5 * uvUtil.convertToActualRadius(90.0 / 117.5);
        assertEquals(0.5f, uv[0], 1e-5);
        assertEquals(0.5f, uv[1], 1e-5);
        assertEquals(0.5 + r90, uv[2], 1e-5);
        assertEquals(0.5f, uv[3], 1e-5);
        assertEquals(0.5f, uv[4], 1e-5);
        assertEquals(0.5 + r90, uv[5], 1e-5);
        double rim = Math.hypot(uv[6] - 0.5, uv[7] - 0.5);
        assertEquals(0.5 * uvUtil.convertToActualRadius(1.0), rim, 1e-5);

        // Pan limits are HalfEqrect's: free around, vertical only as far as the zoom allows.
        exp.setScale(1.5f);
        IAofExpander.LimitPos x = new IAofExpander.LimitPos();
        IAofExpander.LimitPos y = new IAofExpander.LimitPos();
        exp.getLimitedPosition(x, y);
        assertEquals(Float.POSITIVE_INFINITY, x.max, 0.0f);
        assertEquals(0.5f, y.max, 1e-6);
    }

    @Test
    public void oldPanelModeDrawsTwoPanesFromTheRowsTheViewLeaves() {
        final List<Object[]> calls = new ArrayList<>();
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Object[] call = new Object[(args == null ? 0 : args.length) + 1];
                        call[0] = method.getName();
                        for (int i = 1; i < call.length; i++) {
                            // Buffers are recorded by the position they were handed over at.
                            call[i] = (args[i - 1] instanceof Buffer) ? ((Buffer) args[i - 1]).position() : args[i - 1];
                        }
                        calls.add(call);
                        return method.getReturnType() == int.class ? (Object) 0 : null;
                    }
                });
        AofExpander exp = new AofExpander(IAofExpander.OPENGL10);
        exp.initialize(gl, IAofExpander.EXPAND_MODE_PANEL_OLD, IAofExpander.SHADER_2D, null, 1.0f);
        exp.changeSize(gl, 1000, 1000);
        exp.setCurrentEffect("none");        // no effects at GL10: the size is not replayed without gl
        exp.setScale(5.0f);                  // clamped to 2: half the rows
        exp.setViewPosition(0.0f, 0.5f);     // starts half way down the UV rows
        calls.clear();
        exp.drawFrame(gl);

        List<Object[]> draws = new ArrayList<>();
        List<Object[]> uvs = new ArrayList<>();
        for (Object[] call : calls) {
            if ("glDrawArrays".equals(call[0])) draws.add(call);
            if ("glTexCoordPointer".equals(call[0])) uvs.add(call);
        }
        assertEquals(2, draws.size());
        assertEquals(128 * 16 * 6, draws.get(0)[3]);
        assertEquals(128 * 16 * 12, uvs.get(1)[4]);

        exp.changeSize(gl, 1000, 1000);
        Object[] viewport = calls.get(calls.size() - 3);
        assertEquals("glViewport", viewport[0]);
        assertEquals(220, viewport[2]);      // a 5:2.8 band centred: 560 high
        assertEquals(560, viewport[4]);

        // The GLES10 backend builds the same mode on the mirrored primitive.
        AofExpander gles10 = new AofExpander(IAofExpander.OPENGLES10);
        gles10.initialize(IAofExpander.EXPAND_MODE_PANEL_OLD, IAofExpander.SHADER_2D);
        Object cur = ReflectionHelpers.getField(ReflectionHelpers.getField(gles10, "mCurExp"), "mCurExp");
        assertTrue(cur instanceof OldPanelExpanderGLES10);
        gles10.setScale(1.0f);
        gles10.drawFrame();
    }

    @Test
    public void modeSwitchReplaysSizeAndInversionOntoTheNewExpander() {
        AofExpander exp = new AofExpander(IAofExpander.OPENGLES20);
        exp.setScale(4.0f);                  // reserved until initialize
        exp.initialize(IAofExpander.EXPAND_MODE_NONE, IAofExpander.SHADER_2D);
        exp.changeSize(1000, 500);
        exp.setFrontModeAspect(1.0f);
        IAofExpander.LimitPos x = new IAofExpander.LimitPos();
        exp.getLimitedPosition(x, null);
        assertEquals(0.25f, x.max, 1e-6);

        exp.setRoundInversed(true);
        exp.setExpMode(IAofExpander.EXPAND_MODE_HALFEQRECT2);
        exp.getLimitedPosition(x, null);
        assertEquals(Float.POSITIVE_INFINITY, x.max, 0.0f);

        // Back in front mode the new expander has the surface size and the inverse view again.
        exp.setExpMode(IAofExpander.EXPAND_MODE_NONE);
        NoExpanderGLES20 front = (NoExpanderGLES20) ReflectionHelpers.getField(
                ReflectionHelpers.getField(exp, "mCurExp"), "mCurExp");
        assertEquals(1000, front.mSurfaceWidth);
        assertTrue(front.isInverse());
        assertEquals(1.0f, front.mScale, 0.0f);
    }

    @Test
    public void littlePlanetTakesTheRadiusThatPutsTheFieldEdgeAtTheScreen() {
        EqRectExpanderGLES20 planet = new EqRectExpanderGLES20(IAofExpander.SPHERE_TYPE_LITTLEPLANET, 1, GLES20.GL_TEXTURE_2D);
        planet.changeSize(1000, 1000);
        planet.setScale(0.5f);               // 170 degree field: the corner at 85 degrees
        assertEquals(Math.sqrt(2.0) / Math.tan(Math.toRadians(85.0)), planet.mLPShader.mRadius, 1e-5);
        assertEquals(1.0f, planet.mLPShader.mAspect, 0.0f);
        planet.drawFrame();
        assertTrue(planet.mLPShader.mIsInverse);

        EqRectExpanderGLES20 fisheye = new EqRectExpanderGLES20(IAofExpander.SPHERE_TYPE_FISHEYE, 1, GLES20.GL_TEXTURE_2D);
        fisheye.changeSize(1000, 500);
        fisheye.setScale(0.5f);              // 153.13 degrees across the short side
        assertEquals(0.5 / Math.sin(Math.toRadians(153.13 / 2.0)), fisheye.mLPShader.mRadius, 1e-4);
        assertEquals(2.0f, fisheye.mLPShader.mAspect, 0.0f);
        fisheye.drawFrame();
        assertTrue(!fisheye.mLPShader.mIsInverse);
    }
}
