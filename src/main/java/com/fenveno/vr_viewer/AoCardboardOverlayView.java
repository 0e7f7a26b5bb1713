/*
 * Draws the same playback controls twice, side by side, once per eye, and drives them from head
 * movement. The outer layout forwards every playback and visibility call to both AoEyeView copies.
 * A horizontal head offset is scaled and added into a cursor translation, and each eye maps that
 * translation onto one of three icon ranges to set a hover image and a focus index. getFocusAt
 * reports that index only when both eyes agree. setCardboardOverlayView must run before the eyes
 * appear, because the constructor builds them without adding them.
 */
package com.fenveno.vr_viewer;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ao.sp360.R;

import java.util.ArrayList;
import java.util.List;

public class AoCardboardOverlayView extends LinearLayout {
    AoEyeView lEyeView =null;
    AoEyeView rEyeView =null;
    /**
     * While false, onHeadHorizontalMove drops input, so the hidden cursor does not drift.
     */
    boolean mUIShowing = false;
    public AoCardboardOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        lEyeView = new AoEyeView(context,attrs);
        rEyeView = new AoEyeView(context,attrs);
    }

    /**
     * Gives both eyes equal weight so each takes half the width; the left margin turns 22 dp into
     * pixels, e.g. 480 dpi gives 480*22/160 = 66 px. Call it once, since adding a view that
     * already has a parent throws IllegalStateException.
     */
    public void setCardboardOverlayView(DisplayMetrics metrics) {
        int densityDpi = metrics.densityDpi;
        LayoutParams leftParams   = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                .MATCH_PARENT,  1.0f);
        LayoutParams rightParams   = new LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                .MATCH_PARENT,  1.0f);
        leftParams.setMargins((int) (densityDpi * 22f / 160.0), 0, 0, 0);
        addView(lEyeView, leftParams);
        lEyeView.setOffset(0.1f);
        rightParams.setMargins(0, 0, 0, 0);
        addView(rEyeView, rightParams);
        rEyeView.setOffset(-0.1f);
    }

    public void toShowUI(boolean isShow) {
        mUIShowing = isShow;
        lEyeView.eyeToShowUI(isShow);
        rEyeView.eyeToShowUI(isShow);
    }

    /**
     * Kept so that onPlayComplete can fill both bars without the caller passing the length again.
     */
    private int mMaxDuration = 0;
    public void toInitialSeekBar(int maxDuration) {
        mMaxDuration = maxDuration;
        lEyeView.eyeToInitialSeekBar(maxDuration);
        rEyeView.eyeToInitialSeekBar(maxDuration);
    }

    public void toUpdateSeekBar(int curPos) {
        lEyeView.eyeToUpdateSeekBar(curPos);
        rEyeView.eyeToUpdateSeekBar(curPos);
    }

    public void onPlayComplete(){
        toUpdateSeekBar(mMaxDuration);
        lEyeView.eyeOnPlayComplete();
        rEyeView.eyeOnPlayComplete();
    }
    public void onPlayPause(){
        lEyeView.eyeOnPlayPause();
        rEyeView.eyeOnPlayPause();
    }
    public void onPlayStart(){
        lEyeView.eyeOnPlayStart();
        rEyeView.eyeOnPlayStart();
    }
    public void onHeadHorizontalMove(float offset){
        if(!mUIShowing)
            return;

        // Turns the head offset into pixels of cursor travel, e.g. 0.01 becomes 12.5 px; each eye
        // then adds it up and clamps the total.
        float offFactor = offset*1250;
        lEyeView.eyeOnHeadHorizontalMove(offFactor);
        rEyeView.eyeOnHeadHorizontalMove(offFactor);
    }

    /**
     * Returns the focused index, 0 to 2 in mFunctionList order, or -1 for no focus; the two eyes
     * run their posted updates one after another, so between those updates they can differ, and a
     * mismatch also gives -1.
     */
    public int getFocusAt() {
        if (lEyeView.eyeGetFocusAt() != rEyeView.eyeGetFocusAt())
            return -1;
        return lEyeView.eyeGetFocusAt();
    }

    /**
     * One eye's copy of the controls. The parent builds two and must drive both alike, because
     * getFocusAt reports no focus (-1) when their focus differs.
     */
    class AoEyeView extends ViewGroup{
        SeekBar mVideoBar = null;
        ImageView mActionIcon = null;
        ImageView mBackLvIcon = null;
        ImageView mRePlayIcon = null;
        ImageView mFocusIcon = null;
        float mOffset = 1.0f;

        List<ImageView> mFunctionList = null;
        List<PointF> mFunctionRangeList = null;
        private Handler mhandler = null;
        /**
         * Index into mFunctionList of the hovered icon, or -1; only calFocusAt changes it.
         */
        private int mCurFocusAt  = -1;
        /**
         * Decides between the play and pause images whenever calFocusAt restores or hovers the
         * action icon.
         */
        private boolean mIsPause = false;
        /**
         * Cursor translation in pixels, summed over head moves and held within plus or minus
         * mMaxOffset.
         */
        float mTranXCount = 0.0f;
        float mVideoBarW;
        float mVideoBarH;
        float mActionIConSize;
        float mActionIConH;
        final float gap;
        float mFocusIconSize;
        final float mMaxOffset;

        public AoEyeView(Context context, AttributeSet attrs) {
            super(context,attrs);
            mVideoBar = (SeekBar)LayoutInflater.from(context).inflate(R.layout.vr_videobar, this,
                false);
            mVideoBarW = getResources().getDimension(R.dimen.vr_seekbar_len);
            mVideoBarH = getResources().getDimension(R.dimen.vr_thumbnail_mimH);
            mVideoBar.setThumbOffset(0);
            mVideoBar.setPadding(0,0,0,0);
            addView(mVideoBar);

            mActionIcon = new ImageView(context);
            mActionIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mActionIcon.setImageResource(R.drawable.commonapp_vr_icon_pause);
            mActionIConSize = getResources().getDimension(R.dimen.vr_actionicon_size);
            mActionIConH = getResources().getDimension(R.dimen.vr_actionicon_sizeH);
            addView(mActionIcon);

            mBackLvIcon = new ImageView(context);
            mBackLvIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mBackLvIcon.setImageResource(R.drawable.commonapp_vr_icon_exit_vr);
            addView(mBackLvIcon);

            mRePlayIcon = new ImageView(context);
            mRePlayIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mRePlayIcon.setImageResource(R.drawable.commonapp_vr_icon_replay);
            addView(mRePlayIcon);

            mFocusIcon = new ImageView(context);
            mFocusIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mFocusIcon.setImageResource(R.drawable.commonapp_vr_note_cursor);
            addView(mFocusIcon);
            gap = getResources().getDimension(R.dimen.vr_actionicon_gap);
            mFocusIconSize = getResources().getDimension(R.dimen.vr_focusicon_size);

            // Consuming every touch keeps the bar from being dragged, so progress changes only
            // through the seek bar methods.
            mVideoBar.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // Travel limit is half the bar length minus half an icon, e.g. a 300 px bar and a 60
            // px icon give 120 px either side of centre.
            mMaxOffset = (mVideoBarW -mActionIConSize)/2f;

            mFunctionList = new ArrayList<>();
            mFunctionRangeList = new ArrayList<>();
            // Each range is a closed interval of cursor translation from the eye centre, x lower
            // and y upper, kept in mFunctionList order; with icon 60 and gap 20 they are
            // [-110,-50], [-30,30] and [50,110], and a translation between them gives no focus.
            float half = (mActionIConSize/2f);
            mFunctionList.add(mBackLvIcon);
            mFunctionRangeList.add(new PointF(-(mActionIConSize+gap+half), -(half+gap)));
            mFunctionList.add(mActionIcon);
            mFunctionRangeList.add(new PointF(-half, half));
            mFunctionList.add(mRePlayIcon);
            mFunctionRangeList.add(new PointF(half+gap, half+gap+mActionIConSize));
            // Bound to the looper of the thread that builds the view, so every posted runnable
            // runs there in posting order.
            mhandler = new Handler();
            mIsPause = false;
        }
        public void setOffset(float offset){
            mOffset = offset;
        }
        public int eyeGetFocusAt() {
            return mCurFocusAt;
        }
        public void eyeToShowUI(boolean isShow) {
            mVideoBar.setAlpha(isShow?1.0f:0.0f);
            mActionIcon.setAlpha(isShow?1.0f:0.0f);
            mBackLvIcon.setAlpha(isShow?1.0f:0.0f);
            mRePlayIcon.setAlpha(isShow?1.0f:0.0f);

            mFocusIcon.setAlpha(isShow?1.0f:0.0f);
            // Hiding recentres the cursor, and at zero it lies inside the action icon's range, so
            // focus ends on index 1 rather than -1.
            if(!isShow)
                eyeResetFocusPos();
        }
        public void eyeToInitialSeekBar(int maxDuration) {
            mVideoBar.setMax(maxDuration);
            mVideoBar.setProgress(0);
        }
        public void eyeToUpdateSeekBar(int curPos) {
            mVideoBar.setProgress(curPos);
        }
        public void eyeOnPlayComplete(){
            mActionIcon.setImageResource(R.drawable.commonapp_vr_icon_play);
            mIsPause = true;
        }
        public void eyeOnPlayPause(){
            mIsPause = true;
            mActionIcon.setImageResource(R.drawable.commonapp_vr_icon_play);
        }
        public void eyeOnPlayStart(){
            mActionIcon.setImageResource(R.drawable.commonapp_vr_icon_pause);
            mIsPause = false;
        }
        /**
         * The work is posted, and calFocusAt posts again, so focus trails the cursor by one more
         * message. On overflow the total is pinned to the edge on the side of this step, e.g. 100
         * + 40 with a limit of 120 becomes 120.
         */
        public void eyeOnHeadHorizontalMove(final float offset) {

            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    mTranXCount += offset;
                    if (Math.abs(mTranXCount) > mMaxOffset) {
                        if (offset > 0f)
                            mTranXCount = mMaxOffset;
                        else
                            mTranXCount = -mMaxOffset;
                    }
                    mFocusIcon.setTranslationX(mTranXCount);
                    calFocusAt(mTranXCount);
                }
            });
        }

        /**
         * First puts back the plain image of the icon that had focus, then takes the first range
         * that holds the offset, sets its hover image and stores its index; with no match the
         * index stays -1.
         */
        private void calFocusAt(final  float offset){
            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mCurFocusAt != -1){
                        switch (mCurFocusAt) {
                            case 1:
                                if (mIsPause)
                                    mActionIcon.setImageResource(R.drawable.commonapp_vr_icon_play);
                                else
                                    mActionIcon.setImageResource(R.drawable.commonapp_vr_icon_pause);
                                break;
                            case 2:
                                mFunctionList.get(mCurFocusAt).setImageResource(R.drawable
                                    .commonapp_vr_icon_replay);
                                    break;
                            case 0:
                                mFunctionList.get(mCurFocusAt).setImageResource(R.drawable
                                    .commonapp_vr_icon_exit_vr);
                                    break;
                        }

                    }
                    mCurFocusAt = -1;
                    for(int i = 0; i < mFunctionRangeList.size(); i++){
                        PointF range =  mFunctionRangeList.get(i);
                        if(range.x <= offset && range.y >= offset) {
                            switch (i){
                                case 0:
                                    mFunctionList.get(i).setImageResource(R.drawable
                                        .commonapp_vr_icon_exit_vr_hover);
                                    break;
                                case 1:
                                    if (mIsPause)
                                        mActionIcon.setImageResource(R.drawable.commonapp_vr_icon_play_hover);
                                    else
                                        mActionIcon.setImageResource(R.drawable.commonapp_vr_icon_pause_hover);
                                    break;
                                case 2:
                                    mFunctionList.get(i).setImageResource(R.drawable
                                        .commonapp_vr_icon_replay_hover);
                                    break;
                            }
                            mCurFocusAt = i;

                            break;
                        }
                    }

                }
            });
        }
        /**
         * Zeroes the total and then sends a zero step through eyeOnHeadHorizontalMove, which
         * recentres the cursor and recomputes focus after further posted messages.
         */
        public void eyeResetFocusPos(){

            mhandler.post(new Runnable() {
                @Override
                public void run() {
                    mTranXCount = 0.0f;
                    eyeOnHeadHorizontalMove(mTranXCount);
                }
            });

        }
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Puts the three icons in a centred row one slot apart, a slot being icon size plus
            // the tab_032 gap, e.g. a 600 px eye with icon 60 and gap 32 puts the action icon at x
            // 270, mBackLvIcon at 178 and replay at 362. The focus ranges use vr_actionicon_gap
            // instead of this spacing.
            int eyeWidth = r - l;
            int eyeHeight = b - t;

            int gap12 = (int) getResources().getDimension(R.dimen.tab_016);
            int gapIcon = (int) getResources().getDimension(R.dimen.tab_032);
            int iconSize = (int)mActionIConSize;
            int startX = (eyeWidth / 2) - (iconSize / 2);
            int startY = (eyeHeight / 2) - (iconSize / 2);
            mActionIcon.layout(startX, startY, startX + iconSize, startY + iconSize);
            startX -= (iconSize + gapIcon);

            mBackLvIcon.layout(startX, startY, startX + iconSize, startY + iconSize);
            startX += 2 * (iconSize + gapIcon);
            mRePlayIcon.layout(startX, startY, startX + iconSize, startY + iconSize);
            // the seek bar starts at the left edge of the exit icon
            startX -= 2 * (iconSize + gapIcon);
            // Moves up by gap12 plus the bar height, so the bar's bottom edge sits gap12 above the
            // icon row.
            startY -= (gap12 + (int) mVideoBarH);
            mVideoBar.layout(startX, startY, startX + (int)mVideoBarW, startY + (int)mVideoBarH);
            iconSize = (int)mFocusIconSize;
            // The cursor is laid out at the centre, and only its translation moves it toward an
            // icon.
            startX = (eyeWidth / 2) - (iconSize / 2);
            startY = (eyeHeight / 2) - (iconSize / 2);
            mFocusIcon.layout(startX, startY, startX + (int)mFocusIconSize, startY + (int)mFocusIconSize);
        }

    }

}
