/*
 * Declares sizing, drawing, initializing, zoom and pan for an expander that takes a GL10 handle
 * per call.
 */
package com.obletix;

import javax.microedition.khronos.opengles.GL10;

/**
 *  ExpanderGL10.javaの抽象化インターフェース
 */
interface IExpanderGL10 extends IExpander {

public void changeSize(GL10 gl, int width, int height);
public void drawFrame(GL10 gl);
public void initialize(GL10 gl);
public void setScale(float scale);
public void setViewPosition(float x, float y);
}
