/*
 * Holds shared constants for the renderers: shader type codes, the external texture target,
 * view-mode and lens codes, a default center point and the dome view-mode enum.
 */
package com.obletix;

import android.graphics.PointF;

public class AoVRConstants {
    public static final int SHADER_2D = 0;
    public static final int SHADER_OES = 1;
    public static final int INVALID_SHADER = -1;

    /**
     * Same value as the GL_TEXTURE_EXTERNAL_OES target of the OES_EGL_image_external extension.
     */
    public static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
    public static final float DEPRESSION = 27.5F;
    public static final float DEFAULT_ASPECT = 1.0f;

    public static final int VIEWMODE_HORIZONTAL     = 0;
    public static final int VIEWMODE_VERTICAL       = 1;
    public static final int VIEWMODE_HINVERSE       = 2;
    public static final int VIEWMODE_VINVERSE       = 3;

    public static final PointF mDefaultCenter = new PointF(0.5f, 0.5f);

    public static final int LENS_DV136 = 0x00;
    public static final int LENS_DV138 = 0x01;
    public static final int LENS_DV139 = 0x02;
    public static final int LENS_DV139_WOLC = 0x03;

    public enum VR_ViewMode{
        VR_INDOME,
        VR_ERINDOM,
        VR_DUALGLOBAL_INDOME
    }

}
