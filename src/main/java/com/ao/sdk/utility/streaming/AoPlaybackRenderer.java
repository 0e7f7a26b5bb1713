/*
 * Draws playback frames on a GLSurfaceView by delegating to an AofExpander created in the
 * constructor and initialized with the stored mode when the GL surface is created. View position
 * and scale set from outside are cached, so that when the surface size changes they are reapplied,
 * with the position fitted to the limits the expander reports for the new size. A drop-frame flag,
 * toggled by dropframe and renderframe, decides whether onDrawFrame draws.
 */
package com.ao.sdk.utility.streaming;

import android.opengl.GLSurfaceView;
import android.util.Log;

import com.obletix.AofExpander;
import com.obletix.IAofExpander;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AoPlaybackRenderer implements GLSurfaceView.Renderer {

    public static final int ORIENTATION_0 = 0, ORIENTATION_90 = 1, ORIENTATION_180 = 2, ORIENTATION_270 = 3;

    private final String LOG_TAG = "[NT9666x]" + AoPlaybackRenderer.class.getName();
    final int MjFrameBuf = 400000;
    final int USING_OPEN_GL_VERSION = 0;
    /**
     * Mode handed to the expander; mode 6 alone takes a front-view aspect ratio and rotation, and
     * modes 2 and 4 wrap the horizontal position.
     */
    int mExpMode;
    private float mAspectRatio;
    private AofExpander mAofExpander = null;
    /**
     * While true, onDrawFrame skips drawFrame.
     */
    private boolean mIsDropFrame = false;
    float mMargin;
    float mDepression;
    /**
     * Last position given to setViewPosition, kept as given so a resize can fit it to the new
     * limits.
     */
    float pos_X,pos_Y;
       
    
    public void setmode(int exp_mode){

    }
    public AoPlaybackRenderer(AoMJpegPlayer _player, int exp_mode, String file, float aspect) {

        mExpMode = exp_mode;
        mAspectRatio = aspect;
        mAofExpander = new AofExpander(0);
    }
    /**
     * Last scale from setScale, reapplied after every surface size change.
     */
    float curScale = 1.0f;
    @Override
    /* Render a frame */
    public void onDrawFrame(GL10 arg0) {

        if (!mIsDropFrame) {
            mAofExpander.drawFrame();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 arg0, int w, int h) {
        mAofExpander.changeSize(w, h);
        if(mAofExpander != null)
        {
            // modes 2 and 4 wrap the horizontal position around instead of clamping it
            boolean isEvent=false;
            if( mExpMode == 2 || mExpMode == 4 ){
                isEvent=true;
            }
            IAofExpander.LimitPos lmtpos_x=new IAofExpander.LimitPos();
            IAofExpander.LimitPos lmtpos_y=new IAofExpander.LimitPos();
            getLimitedPos(lmtpos_x,lmtpos_y);
            float _pos_x=pos_X;
            float _pos_y=pos_Y;
            // With limits -1 to 1 and pos_X -1.2, modes 2 and 4 jump to 1 while others clamp to
            // -1; the stored pos_X itself is left unchanged.
            if(pos_X<lmtpos_x.min){
                _pos_x = isEvent ?lmtpos_x.max:lmtpos_x.min ;
            }else if(pos_X>lmtpos_x.max){
                _pos_x = isEvent ?lmtpos_x.min:lmtpos_x.max ;
            }else{
                _pos_x =pos_X ;
            }
            // The vertical position is always clamped, never wrapped.
            if(pos_Y< lmtpos_y.min){
                _pos_y =lmtpos_y.min;
            }else if(pos_Y> lmtpos_y.max){
                _pos_y = lmtpos_y.max;
            }else{
                _pos_y =pos_Y;
            }
            mAofExpander.setViewPosition(_pos_x,_pos_y);
            mAofExpander.setScale(curScale);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 arg0, EGLConfig arg1) {
        // GLSurfaceView calls this before onSurfaceChanged and onDrawFrame, so the expander is set
        // up before its first resize or draw.
        mAofExpander.initialize(mExpMode, 0);
        mAofExpander.setBGColor(0, 24, 24, 24);
        if (mExpMode == 6 && mAspectRatio != 0) {

            mAofExpander.setFrontModeAspect(mAspectRatio);
        }
    }
    public void setViewPosition(float pos_x,float pos_y){
        
        mAofExpander.setViewPosition(pos_x,pos_y);
        this.pos_X=pos_x;
        this.pos_Y=pos_y;
    }
    public void setScale(float scale){
        mAofExpander.setScale(scale);
        this.curScale=scale;

    }
    public void setAspectRatio(float _aspect) {
        mAspectRatio = _aspect;
        Log.d(LOG_TAG, "----aspect ratio----" + mAspectRatio);
        // Refine aspect ratio for front view
        mAofExpander.setFrontModeAspect(mAspectRatio);
    }

    /**
     * Reapplies the stored mExpMode, not the argument, which is used only as the aspect ratio
     * passed on to setAspectRatio.
     */
    public void setExpMode(float _aspect) {
        mAofExpander.setExpMode(mExpMode);
        this.setAspectRatio(_aspect);
    }

    /**
     * Ignored outside mode 6; each ORIENTATION constant maps to the same number passed to
     * setRotate, and other values do nothing.
     */
    public void setRotate(int _orientation) {
        if ((mExpMode != 6)) {
            return;
        }
        switch (_orientation) {
            case ORIENTATION_0:
                mAofExpander.setRotate(0);
                break;
            case ORIENTATION_90:
                mAofExpander.setRotate(1);
                break;
            case ORIENTATION_180:
                mAofExpander.setRotate(2);
                break;
            case ORIENTATION_270:
                mAofExpander.setRotate(3);
                break;
            default:
                break;
        }
    }

    public void dropframe() {
        mIsDropFrame = true;
    }

    public void renderframe() {
        mIsDropFrame = false;
    }
    public boolean GetDropframe(){
        return mIsDropFrame;
    }
    public void setRoundInvers(boolean inver){
        mAofExpander.setRoundInversed(inver);
    }
    /**
     * Fills x and y with the expander's current min and max; onSurfaceChanged calls it after
     * changeSize so the limits match the new size.
     */
    public void getLimitedPos(IAofExpander.LimitPos x,IAofExpander.LimitPos y){
        mAofExpander.getLimitedPosition(x,y);
    }
    public void setEisMargin(float dep,float marg){
        mDepression=dep;
        mMargin=marg;
        mAofExpander.setEisMargin(dep,marg);
    }

    public void setRoundInversed(boolean inverse){
        mAofExpander.setRoundInversed(inverse);
    }
}
