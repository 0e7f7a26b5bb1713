/*
 * Draws a panorama texture as two panes stacked in their own viewports, both using one polygon
 * buffer and one UV buffer from PanelPrimitive. changeSize works out the pane rectangle and an
 * orthographic projection. setScale, setViewPosition, setViewMode and changeSize all rebuild the
 * per-pane model-view matrices that drawFrame uploads. The matrices fold in the base class's
 * depression angle, EIS margin and inverse mode.
 */
package com.obletix;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

class PanelExpanderGLES20 extends BaseExpanderGLES20 {
	static final String TAG = "PanelExpanderGLES20";
	static final String VERSION = "141225.0";

	private float mAngleX = 0.0f;
	private float mAngleY = 0.0f;
	private float mScale = 1.0f;
	/**
	 * This is replaced by the primitive's count in createVertices, and updateModelViewMatrix loops
	 * to it over a two-entry matrix array.
	 */
	private int mPanesNum = 2;	
	private float[][] mModelViewMat = null;
    PanelPrimitive mPanelPrimitive = null;
    /**
     * Pane 0's viewport in pixels, rewritten in place by changeSize; pane 1 uses the same box
     * moved up by its height. It stays all zeros until changeSize runs.
     */
    Rect mRect = new Rect();

    //コンストラクタ
    PanelExpanderGLES20(int width, int height, PointF center, float sourceAspect) {
        super(width, height);
        // A null center keeps whatever mCenter the base class already holds.
        if (center != null) {
            mCenter = center;
        }
        mSrcAspect = sourceAspect;

        // Create vertices
        createVertices();
    }

    PanelExpanderGLES20(int width, int height) {
       this(width, height, null, 1);
    }
    
    @Override
    protected void createVertices() {
        // mDepression and mEisMargin are read once here, so later changes to them reach only the
        // matrices, not the mesh.
        mPanelPrimitive = new PanelPrimitive(mCenter, mSrcAspect, mDepression, mEisMargin);
        mPanesNum = mPanelPrimitive.getPanesNum();
        mPolygonVertices = mPanelPrimitive.getPolygonVertices();
        mUVVertices = mPanelPrimitive.getUVVertices();

        //ModelViewマトリクス生成
        mModelViewMat = new float[2][];
        for (int i = 0; i < mModelViewMat.length; i++) {
        	mModelViewMat[i] = new float[16];	
        }
        updateModelViewMatrix();
    }

    @Override
    public void drawFrame() {

        glClearColor();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,  GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        GLES20.glUseProgram(mProgram);
        GlUtils.checkGlError(TAG, "glUseProgram");

        // テクスチャを設定
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mShaderType, mTextureID);

        for (int i = 0; i < mPanesNum; i++) {
        	
        	if (i == 0) {
        		GLES20.glViewport(mRect.x, mRect.y, mRect.width, mRect.height);
        	} else {
        		GLES20.glViewport(mRect.x, mRect.y + mRect.height, mRect.width, mRect.height);
        	}
        	
            GLES20.glEnableVertexAttribArray(maPositionHandle);
            GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maPositionHandle");
            // position(0) rewinds the shared buffer for each pane and returns that same buffer.
            GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, 
            		12, mPolygonVertices.position(0));
            GlUtils.checkGlError(TAG, "glVertexAttribPointer maPosition");

        	GLES20.glEnableVertexAttribArray(maTextureHandle);
            GlUtils.checkGlError(TAG, "glVertexAttribPointer maTextureHandle");
        	GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, 
        			8, mUVVertices.position(0));
            GlUtils.checkGlError(TAG, "glEnableVertexAttribArray maTextureHandle");


            // MVP行列を設定
            GLES20.glUniformMatrix4fv(muProjectionMatHandle, 1, false, mProjectionMat, 0);
            GLES20.glUniformMatrix4fv(muModelViewMatHandle, 1, false, mModelViewMat[i], 0);
            GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, mSTMatrix, 0);

            // Both panes draw the same vertices; only the viewport and matrix differ.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mPanelPrimitive.getPrimitiveNum());
            GlUtils.checkGlError(TAG, "glDrawArrays");
        }

        GLES20.glFinish();
    }

    @Override
    public void changeSize(int width, int height) {
        super.changeSize(width, height);
        
        int x, y;
        
        if (width > height) {
        	//横表示の場合 (Landscape)
        	float w = height * ((2.0f - mPanelPrimitive.getCropHeight()) * (1.0f + mEisBias));
        	x = (int)((width - w) / 2.0f);
        	y = 0;
            mRect.width = (int)w;
            mRect.height = height / 2;
        } else {
        	//縦表示の場合 (Portrait)
        	float h = width * mPanelPrimitive.getCropHeight();	//横の２つ目のパノラマ画像の縦幅
        	x = 0;
        	y = (int)((height - h) / 2.0f);
        	mRect.width = width;
        	mRect.height = (int)((width / 2) * mPanelPrimitive.getCropHeight());
        }
        
        mRect.x = x;
        mRect.y = y;
        
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        // Projection Matrix
        Matrix.setIdentityM(mProjectionMat, 0);
        // Each pane has its own viewport, so the same -1..1 orthographic projection maps into
        // each.
        Matrix.orthoM(mProjectionMat, 0, -1, 1, -1, 1, 4.0f, -4.0f);

        updateModelViewMatrix();
    }

    @Override 
    public void setScale(float scaleRate) {
    	mScale = scaleRate;
        // Scale is clamped to 1..4.
        if (mScale > 4.0f) {
            mScale = 4.0f;
        } else if (mScale < 1.0f) {
            mScale = 1.0f;
        }
        updateModelViewMatrix();
    }

    /*
     * 視点の移動
     */    
    @Override 
    public void setViewPosition(float xRate, float yRate) {
        mAngleX = xRate;
        mAngleY = yRate;
        updateModelViewMatrix();
    }

    @Override 
    public void setRotate(int degree) {
    	Log.i(TAG, "setRotate isn't supported for Panel");
    }

    @Override 
    public void setFrontModeAspect(float aspect) {
        Log.i(TAG, "setFrontModeAspect isn't supported for Panel");

    }

    @Override 
	public void dumpVersion() {
    	Log.i(TAG, "ver:" + VERSION);
	}

    @Override 
    public void setViewMode(int viewMode) {
    	super.setViewMode(viewMode);
    	updateModelViewMatrix();
    }
    
    @Override 
	public void getLimitedPosition(IAofExpander.LimitPos minLimitedPos, IAofExpander.LimitPos maxLimitedPos) {
    	
    	if (minLimitedPos != null) {
        	if (isInverse()) {
        		minLimitedPos.set(0.0f, 4.0f);
        	} else {
        		minLimitedPos.set(-4.0f, 0.0f);
        	}
    	}
    	if (maxLimitedPos != null) {
        	// A zero rect height means changeSize has not run, so the limit stays at 0. Otherwise
        	// len works out to (mScale-1)/mScale: scale 2 gives 0.5 and scale 4 gives 0.75.
        	float scale = (mRect.height != 0)? 2 * mScale : 0;
        	if (scale > 2.0f) {
        		// 高さ分を考慮
        		float len = ((scale - 2.0f) / 2.0f) / mScale;
        		maxLimitedPos.set( -len, len);
        	} else {
        		maxLimitedPos.set( 0, 0);        		
        	}
    	}
	}
    


    /*
     * ModelView マトリクスを更新する
     */
    private void updateModelViewMatrix() {
    	
    	// The margin ratio both stretches y by 1+2*len and shifts it by len. For example, margin 9
    	// and depression 0 give len 0.1 and a stretch of 1.2.
    	float len = mEisMargin / (mDepression + 90.0f);
    	float EisAdjust = 1.0f + (len * 2.0f);
    	
    	for (int i = 0; i < mPanesNum; i++) {
            Matrix.setIdentityM(mModelViewMat[i], 0);
            Matrix.scaleM(mModelViewMat[i], 0, mScale, mScale * EisAdjust, 1.0f);
            
            float xx = mAngleX;
            float yy = -mAngleY + len; 

            // Rotations of 180 degrees about x and then y together turn the pane 180 degrees in
            // the screen plane. The translation is applied after them in model space, so the
            // offsets are negated first to keep screen-direction movement unchanged.
            if (isInverse()) {
            	xx = -xx;
            	yy = -yy;
            	Matrix.rotateM(mModelViewMat[i], 0, 180, 1, 0, 0);
            	Matrix.rotateM(mModelViewMat[i], 0, 180, 0, 1, 0);
            }
            
            if (i == 0) {
            	Matrix.translateM(mModelViewMat[i], 0, 0 + xx, yy, 0);
            } else {
            	// Pane 1 shows a region 2 model units further along x than pane 0.
            	Matrix.translateM(mModelViewMat[i], 0, 0 + xx - 2, yy, 0);
            }
    	}
    }

    private class Rect {
    	int x;
    	int y;    	
    	int width;
    	int height;
    	
    	Rect (int x, int y, int width, int height) {
        	this.x = x;
        	this.y = y;
        	this.width = width;
        	this.height = height;
        	return;
        }
        
    	Rect () { 
        	this(0, 0, 0, 0);
        }
    }
}
