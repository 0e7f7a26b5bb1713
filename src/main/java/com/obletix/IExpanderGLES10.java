/*
 * Declares initializing, drawing, resizing, pan and zoom for the GLES10 expander, without a GL
 * handle.
 */
package com.obletix;

/**
 *  ExpanderGLES10.javaの抽象化インターフェース
 */
interface IExpanderGLES10 extends IExpander{

public void initialize();
public void drawFrame();
public void changeSize(int width, int height);
public void setViewPosition(float x, float y);
public void setScale(float scale);
}
