/*
 * Declares what a VR expander offers: two drawFrame variants, setup and resize, view, scale and
 * offset controls, and setters for margins, lens calibration and level correction.
 * VRBaseExpanderGLES20 implements part of it and leaves the rest to subclasses.
 */
package com.obletix;

/**
 * VR展開I/F
 */
@SuppressWarnings({"WeakerAccess", "unused", "SameParameterValue"})
public interface VRIExpanderGLES20 extends IExpander {
    /** 展開と同時にムング補正が必要な場合
     */
    boolean drawFrame(int tex_id, float[] mvp, float[] stmtx);

    /** 展開だけを行う場合
     */
    void drawFrame(float[] mvp, float[] stmtx);


    float[] getSTMatrix();

    void initialize();

    void changeSize(int dw1, int dh1);

    void setEisMargin(float eisMarginX, float eisMarginY);

    void setNewViewPort(int[] newValues);

    void setLensCalib(float datumX, float datumY, float interpolationX, float interpolationY, float invAB, float invXY);

    void setLevelCorrection(LevelCorrection levelCorrection);

    void getLimitedPosition(IAofExpander.LimitPos horizontal, IAofExpander.LimitPos vertical);

    void setScale(float scaleFactor);

    void setViewOffset(float translate_y);

    void setViewPosition(float x, float y, float z);

    // Redeclared from IExpander.
    @Override
    void setViewMode(int viewMode);
}
