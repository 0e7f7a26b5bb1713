package com.fenveno.vr_viewer.expander;

import android.graphics.PointF;

/**
 * Stores constants used internally by the VR expander.
 */
public class AoVRConstants
{
    /**
     * Sentinel for an unrecognised shader type; initialize returns null when it remains.
     */
    public static final int INVALID_SHADER               = -1;
    public static final int SHADER_2D                    = 0;
    //! Binding external texture to shader.
    public static final int GL_TEXTURE_EXTERNAL_OES      = 0x8D65;
    public static final int SHADER_OES                   = 1;

    public static final float DEFAULT_ASPECT             = 1.0f;
    /**
     * Lens center in normalised coordinates, the middle of the frame.
     */
    public static final PointF mDefaultCenter            = new PointF(0.5f, 0.5f);

    //! The angle of depression.
    public static final float DEPRESSION = 27.5f;

    public enum VR_ViewMode {
        VR_INDOME,
        VR_ERINDOM,
    }
}
