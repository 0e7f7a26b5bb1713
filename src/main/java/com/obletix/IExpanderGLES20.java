/*
 * Declares the GLES20 expander's calls: drawing to screen, by index or into a Bitmap, sizing, pan
 * and zoom, plus EIS margin, rotation, effect, aspect, lens calibration, level correction and the
 * pan-limit query.
 */
package com.obletix;

import android.graphics.Bitmap;

/**
 *  ExpanderGLES20.javaの抽象化インターフェース
 */
interface IExpanderGLES20 extends IExpander {

    public void initialize();
    public void drawFrame();
    public boolean drawFrame(int index);
    public Bitmap drawFrame(int panoWidth, int panoHeight, int outputWidth);
    public void changeSize(int width, int height);
    public void setViewPosition(float x, float y);
    public void setScale(float scale);
    float[] getSTMatrix();
    void setEisMargin(float horizontal, float vertical);
    void setRotate(int rotateMode);
    void setCurrentEffect(String effectName);
    void setFrontModeAspect(float aspect);
    /**
     * These parameter names say radians, while the ones in IAofExpander.setLensCalib say degrees.
     */
    void setLensCalib(float rollNormalYawDiffRadian, float pitchNormalYawDiffRadian, float yawInnerVrOffsetRadian, float pitchInnerVrOffsetRadian,  float cameraStartRadian, float halfVrViewRadian);
    void setLevelCorrection(LevelCorrection correction);
    void getLimitedPosition(IAofExpander.LimitPos x, IAofExpander.LimitPos y);
}
