/*
 * Works out per-channel RGB gains that bring two fisheye images to a common colour: camera 0 gets
 * src and camera 1 gets dst. setting builds each camera's table of sample pixel positions on a
 * ring of 32 angular blocks, using the lens model. setFrame stores the average linearised colour
 * of each block, and calcValue compares mirrored blocks into gains that are blended with the
 * previous result. The calls must run in order: setting, then setFrame for both cameras, then
 * calcValue, then getValue. initialize runs the first three for one pair of bitmaps.
 */
package com.talvador.aoistitcher;

import android.graphics.Bitmap;
import android.graphics.Color;

class ColorMatching {
    
    public static final int LENS_DV136 = 0;
    public static final int LENS_DV138 = 1;

    /**
     * 32 blocks around the circle, each sampled on a 16x16 grid, which gives 256 samples per
     * block.
     */
    private static final int STAT_BLOCKS = 32;
    private static final int STAT_SAMPLE_DIV = 16;
    private static final int STAT_SAMPLE_NUM = STAT_SAMPLE_DIV * STAT_SAMPLE_DIV;

    protected float mFrameRate = 0.0f;
    /**
     * Shared by both cameras. Each setting call replaces it, so the last lensType given wins. It
     * is read only when the sample map is built.
     */
    protected ILensCompensation mLensCompensation = null;

    /**
     * Per-camera state. setting sets initialized, and setFrame sets frameAcquired.
     */
    private class Params {
        StatsMap statsMap;
        StatsValue statsValue;
        RGB compensation;
        RGB prevCompensation;
        boolean initialized;
        boolean frameAcquired;
        Params() {
            statsMap = new StatsMap();
            statsValue = new StatsValue();
            compensation = new RGB();
            prevCompensation = new RGB();
            initialized = false;
            frameAcquired = false;
        }
    }
    protected Params mParams[] = new Params[2];

    ColorMatching() {
        for (int i = 0; i < mParams.length; i++) {
            mParams[i] = new Params();
        }
    }

    /**
     * Returns 0, or -1 at the first failing step. calcValue(false) passes resetPrevComp as true,
     * so the result is not blended with older gains.
     */
    int initialize(final Bitmap src, final Bitmap dst, int lensType) {
        if (setting(0, src.getWidth(), lensType, 1.0f) != 0) {
            return -1;
        }
        if (setting(1, dst.getWidth(), lensType, 1.0f) != 0) {
            return -1;
        }
        if (setFrame(0, src) != 0) {
            return -1;
        }
        if (setFrame(1, dst) != 0) {
            return -1;
        }
        return calcValue(false);
    }

    /**
     * A cam other than 0 or 1, or an unknown lensType, returns -1 before any state changes. Only
     * the width is used: the map is centred at (width/2, width/2) with radius width/2.
     */
    int setting(int cam, int width, int lensType, float frameRate) {
        if (cam != 0 && cam != 1) {
            return -1;
        }

        switch (lensType) {
            case LENS_DV136:
                mLensCompensation = new LensCompensation136();
                break;
            case LENS_DV138:
                mLensCompensation = new LensCompensation138();
                break;
            default:
                return -1;
        }

        this.mFrameRate = frameRate;
        prepareStatisticsMap(mParams[cam].statsMap, width);
        mParams[cam].initialized = true;
        return 0;
    }

    /**
     * Needs setting for this cam first. The bitmap must contain every mapped coordinate, or
     * getPixel throws.
     */
    int setFrame(int cam, Bitmap frame) {
        if (cam != 0 && cam != 1) {
            return -1;
        }
        if (!mParams[cam].initialized) {
            return -1;
        }
        getStatistics(frame, mParams[cam].statsMap, mParams[cam].statsValue);
        mParams[cam].frameAcquired = true;
        return 0;
    }

    /**
     * Works on copies, so mParams changes only when smoothing succeeds. Because
     * compensationSmoothing always returns true, -1 here means only that a frame is missing.
     */
    int calcValue(boolean isAutoResume) {
        if (!mParams[0].frameAcquired || !mParams[1].frameAcquired) {
            return -1;
        }

        boolean statsValid = false;
        RGB[] tmpComp = new RGB[2];
        RGB[] tmpPrevComp = new RGB[2];
        for (int i = 0; i < 2; i++) {
            tmpComp[i] = mParams[i].compensation.clone2();
            tmpPrevComp[i] = mParams[i].prevCompensation.clone2();
        }
        statsValid = calcStats(mParams[0].statsValue, mParams[1].statsValue, tmpComp);
        if (compensationSmoothing(tmpComp, tmpPrevComp, !isAutoResume, statsValid)) {
            for (int i = 0; i < 2; i++) {
                mParams[i].compensation = tmpComp[i].clone2();
                mParams[i].prevCompensation = tmpPrevComp[i].clone2();
            }
            return 0;
        }
        return -1;
    }

    int getValue(RGB[] compensation) {
        compensation[0] = mParams[0].compensation.clone2();
        compensation[1] = mParams[1].compensation.clone2();
        return 0;
    }

    /**
     * With valid stats and no reset, each channel becomes 0.9 × previous + 0.1 × current; for
     * example, a previous value of 1.0 and a current value of 1.2 give 1.02. With valid stats and
     * a reset, the current value is kept as it is. With invalid stats, a reset gives neutral 1.0
     * gains and otherwise the previous gains are kept. prevComp then takes copies of the result.
     */
    protected boolean compensationSmoothing(RGB curComp[], RGB prevComp[], boolean resetPrevComp, boolean statsValid) {
        if (statsValid) {
            if (!resetPrevComp) {
                // weight of the previous compensation
                final float coef = 0.9f;
                for (int ch = 0; ch < 3; ch++) {
                    for (int i = 0; i < curComp.length; i++) {
                        float newVal = prevComp[i].get(ch) * coef + curComp[i].get(ch) * (1.0f - coef);
                        curComp[i].set(ch, newVal);
                    }
                }
            }
        } else {
            if (resetPrevComp) {
                for (RGB comp : curComp) {
                    comp.set(1.0f, 1.0f, 1.0f);
                }
            } else {
                for (int i = 0; i < curComp.length; i++) {
                    curComp[i] = prevComp[i].clone2();
                }
            }
        }
        prevComp[0] = curComp[0].clone2();
        prevComp[1] = curComp[1].clone2();
        return true;
    }

    /**
     * A block pair counts only if all three channels pass colorJudge. More than 8 of the 32 pairs
     * must count; the summed gains are then averaged by that count. Otherwise both outputs are set
     * to 1.0 and false is returned.
     */
    protected boolean calcStats(StatsValue srcStats, StatsValue dstStats, RGB[] compensation) {
        int count = 0;
        RGB[] comp = new RGB[2];
        for (int i = 0; i < comp.length; i++) {
            comp[i] = new RGB();
        }
        float[] gain = new float[2];
        for (int block = 0; block < STAT_BLOCKS; block++) {
            int srcBlock = block;
            // blocks of the other image are compared in mirrored order
            int dstBlock = (0 == srcBlock) ? 0 : (STAT_BLOCKS - srcBlock );
            RGB srcRgb = srcStats.rgb[srcBlock];
            RGB dstRgb = dstStats.rgb[dstBlock];

            int colorJudge = colorJudge(srcRgb.r, dstRgb.r);
            colorJudge += colorJudge(srcRgb.g, dstRgb.g);
            colorJudge += colorJudge(srcRgb.b, dstRgb.b);
            if (3 == colorJudge) {
                colorCalc(srcRgb.r, dstRgb.r, gain);
                comp[0].r += gain[0];
                comp[1].r += gain[1];
                colorCalc(srcRgb.g, dstRgb.g, gain);
                comp[0].g += gain[0];
                comp[1].g += gain[1];
                colorCalc(srcRgb.b, dstRgb.b, gain);
                comp[0].b += gain[0];
                comp[1].b += gain[1];
                count++;
            }
        }
        boolean success = false;
        if (count > 8) {
            for (int i = 0; i < comp.length; i++) {
                compensation[i].r = comp[i].r / count;
                compensation[i].g = comp[i].g / count;
                compensation[i].b = comp[i].b / count;
            }
            success  = true;
        } else {
            compensation[0].set(1.0f, 1.0f, 1.0f);
            compensation[1].set(1.0f, 1.0f, 1.0f);
        }
        return success;
    }

    protected void colorCalc(float src, float dst, float[] gain) {
        // Both values are scaled to their geometric mean. For example, src 0.2 and dst 0.8 give a
        // mean of 0.4 and gains of 2.0 and 0.5. calcStats calls this only after colorJudge has
        // rejected zeros, so the divisions are not by zero.
        final float ave = (float) Math.sqrt(src * dst);
        gain[0] = ave / src;
        gain[1] = ave / dst;
    }

    /**
     * Each block value is the mean of its 256 samples after Gamma.degamma, so the gains are
     * computed in that linearised space.
     */
    protected void getStatistics(Bitmap image, StatsMap statsMap, StatsValue statsValue) {
        RGB blockRgb = new RGB();
        for (int block = 0; block < STAT_BLOCKS; block++) {
            blockRgb.reset();
            for (int samplePos = 0; samplePos < STAT_SAMPLE_NUM; samplePos++) {
                int srcX = statsMap.srcX[block][samplePos];
                int srcY = statsMap.srcY[block][samplePos];
                int color = image.getPixel(srcX, srcY);
                blockRgb.r += Gamma.degamma(Color.red  (color));
                blockRgb.g += Gamma.degamma(Color.green(color));
                blockRgb.b += Gamma.degamma(Color.blue (color));
            }
            statsValue.rgb[block].r = blockRgb.r / STAT_SAMPLE_NUM;
            statsValue.rgb[block].g = blockRgb.g / STAT_SAMPLE_NUM;
            statsValue.rgb[block].b = blockRgb.b / STAT_SAMPLE_NUM;
        }
    }

    /**
     * Each block spans 2π/32, or 11.25°. Across the block, the ax samples sit at the centres of 16
     * equal slices, so block 0 is centred on angle 0. The radial position comes from a 20° band of
     * lens angle, turned into a fraction of the image radius by mLensCompensation.
     */
    protected void prepareStatisticsMap(StatsMap statsMap, int imageWidth) {
        final double statSideLen = 20.0;
        final double statSize = Math.toRadians(statSideLen);
        final double halfImageSize = imageWidth / 2.0;
        final double blockBaseRad = 2.0 * Math.PI / STAT_BLOCKS;
        final double sampleBaseRad = statSize / STAT_SAMPLE_DIV;
        for (int block = 0; block < STAT_BLOCKS; block++) {
            int sampleCount = 0;
            double baseRad = blockBaseRad * (block - 0.5) + (0.5 * blockBaseRad / STAT_SAMPLE_DIV);
            for (int ay = 0; ay < STAT_SAMPLE_DIV; ay++) {
                // For ay from 0 to 15, the angle runs from 80° to 98.75° in steps of 1.25°.
                double tgtRad =  Math.toRadians(90.0) - statSize / 2.0 + ay * sampleBaseRad;
                double factor = mLensCompensation.getValueFromRadian(tgtRad);
                double srcRange = halfImageSize * factor;
                for (int ax = 0; ax < STAT_SAMPLE_DIV; ax++) {
                    double srcRad = ax * blockBaseRad / STAT_SAMPLE_DIV + baseRad;
                    // Sine for x and minus cosine for y put angle 0 at the top of the image, with
                    // angles increasing clockwise. The int cast truncates toward zero.
                    statsMap.srcX[block][sampleCount] = (int) (halfImageSize + srcRange * Math.sin(srcRad));
                    statsMap.srcY[block][sampleCount] = (int) (halfImageSize - srcRange * Math.cos(srcRad));
                    sampleCount++;
                }
            }
        }
    }

    /**
     * Returns 1 when both values are nonzero and the larger is under 2.5 times the smaller. For
     * example, 0.2 against 0.49 passes, while 0.2 against 0.5 fails.
     */
    protected int colorJudge(float src, float dst) {
        boolean isBad = false;
        if ((0 == src) || (0 == dst)) {
            isBad = true;
        } else if (src <= dst) {
            isBad = ((src * 2.5f) <= dst) ? true : false;
        } else {
            isBad = ((dst * 2.5f) <= src) ? true : false;
        }

        if (isBad) {
            return 0;
        }
        return 1;
    }

    private class StatsMap {
        int srcX[][] = new int[STAT_BLOCKS][STAT_SAMPLE_NUM];
        int srcY[][] = new int[STAT_BLOCKS][STAT_SAMPLE_NUM];

        StatsMap() {
        }
    }

    private class StatsValue {
        RGB[] rgb = new RGB[STAT_BLOCKS];
        StatsValue() {
            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = new RGB();
            }
        }
    }

    /**
     * Channel index 1 is g and 2 is b; any other index reads or writes r.
     */
    class RGB {
        float r, g, b;
        RGB() {
            r = g = b = 0.0f;
        }
        void reset() {
            r = g = b = 0.0f;
        }
        void set(float r, float g, float b) {
            this.r = r;
            this.g = g;
            this.b = b;
        }
        float get(int ch) {
            switch (ch) {
                case 1: return g;
                case 2: return b;
                default: return r;
            }
        }
        void set(int ch, float value) {
            switch (ch) {
                case 1: g = value; break;
                case 2: b = value; break;
                default: r = value; break;
            }
        }
        /**
         * Returns an independent copy, so that mParams and the temporary arrays in calcValue never
         * share RGB objects.
         */
        protected RGB clone2() {
            RGB newRgb = new RGB();
            newRgb.r = this.r;
            newRgb.g = this.g;
            newRgb.b = this.b;
            return newRgb;
        }
    }

}
