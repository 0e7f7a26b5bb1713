/*
 * Computes the four corners, in normalized coordinates, of the trapezoid for one row of a band of
 * radii around a center point. createTrapezoid sizes the band from the crop height, margin,
 * depression and scale. It maps both row edges through the clamped polynomial in
 * convertToActualRadius and spreads them by the sector angle, then RotatePoint turns the corners
 * and the center offset is added. Center, angle, crop, depression and margin are fixed at
 * construction; only row, row count, rotation and scale vary per call.
 */
package com.obletix;

import android.graphics.PointF;

class UvUtil implements IAofExpConst{

    final float mEisMargin;
    final float mDepression;
    private final PointF mCenter;
    private final double mSectorAngle;
    private final float mCropHeight ;

    UvUtil( final PointF center, final double sectorAngle, final float cropHeight, final float depression, final float horizonMargin) {
        mCenter  = center ;
        mSectorAngle = sectorAngle ;
        mCropHeight = cropHeight;
        mDepression = depression;
        mEisMargin = horizonMargin;
    }
    /**
     * Multiplies the ratio by 117.5 degrees in radians, evaluates a sixth-degree polynomial and
     * clamps it to 0..1; a ratio of 0 gives 0.
     */
    protected double convertToActualRadius(double ratioRadius) {
        final double deg2Rad = 117.5;
        double radius = Math.toRadians(deg2Rad)*ratioRadius;
        double actualRadius = (0.0011818128*(Math.pow(radius, 6))) -
                /*   6次 */ (0.0126638107*(Math.pow(radius, 5)));
        actualRadius += (0.033356668*(Math.pow(radius, 4))) -
                /*   4次 */ (0.0564788883*(Math.pow(radius, 3)));
        actualRadius += (0.0218843262 * (Math.pow(radius, 2))) +
                /*   2次 */(0.5658878243 * radius);
        if (actualRadius <= 0.0) {
            actualRadius = 0.0;
        } else if (1.0 <= actualRadius) {
            actualRadius = 1.0;
        }
        return actualRadius;
    }

    // returns the four vertices of the trapezoid for the given row
    public PointF[] createTrapezoid(final int nRow, final int nRowMax, final double rotation, final float mScale) {
        PointF[] result = new PointF[4];
        // Truncated to int: scale 1 gives 2000, scale 3 gives 666.
        int diameter = (int) (2000.0f / mScale);

        // Distortion correction parameters
        final double innerLocationPrm = (90.000 - mSectorAngle / 2.000);

        final double innerRotationR  = Math.toRadians(innerLocationPrm) ;
        final double innerRotationCos= Math.cos(innerRotationR) ;
        final double innerRotationSin= Math.sin(innerRotationR) ;
        // Math.min yields an int, so the halving is integer division: scale 1 gives 1000, scale 2
        // gives 500, and any scale below 1 still gives 1000.
        final double base_radius_max = Math.min(2000, diameter)/2;//
        final double focal_compensate = 1.12;// HDWith - > larger.

        final float basePrm = (90.0f + mDepression); final float eisPrm = mEisMargin / basePrm;

        //↑ EIS補正サイズ分も拡大して利用しているので、その補正マージン分を考慮して削除する。
        final double corrected_radius = (1.0 - eisPrm) * (base_radius_max * (mScale != 1 ? focal_compensate : 1));  // 画面サイズ設定 - IF ZOOM IN , set it largest always.- 指定サイズ

        // Example with corrected_radius 1000, crop height 0.5 and nRowMax 10: this is 500 and each
        // row spans 50, so nRow 10 gives seEl 500 and nRow 0 gives 1000; nRowMax must be nonzero.
        final double asectorIdx = corrected_radius - (mCropHeight * corrected_radius);// 削除しない基準円領域のサイズ
        final double sectorSize = mCropHeight * corrected_radius;
        final double eachAngleByLine = (sectorSize/nRowMax);

        final double seEl = (asectorIdx + ((nRowMax - nRow) * eachAngleByLine));
        // ビューポートをリニアな地図に対し設定するため、対応関係が非線形になっている関数を利用した距離計算パート
        final double m12 = convertToActualRadius(seEl / corrected_radius)* corrected_radius;   // 内側面
        final double m34 = convertToActualRadius((seEl - eachAngleByLine) / corrected_radius)* corrected_radius;   // 外側面
        // Half-widths use the cosine and heights the sine of the inner angle, so sector angle 90
        // gives 45 degrees and equal factors.
        final double length_segment_m12_x = (innerRotationCos * m12 / 2000.0) * mScale ;
        final double length_segment_m12_y = innerRotationSin * m12 / diameter ;
        final double length_segment_m34_x = innerRotationCos * m34 / 2000.0 * mScale ;
        final double length_segment_m34_y = m34 * innerRotationSin / diameter ;
        // With rotation 0 the 180 degrees turns each point (x, y) into about (-x, -y).
        final double newAngle = rotation + 180.0 ;            // 下から上にマッピングするため、画面を反転してレンダーするため
        result[0] = RotatePoint(newAngle, length_segment_m34_x ,  length_segment_m34_y );
        result[1] = RotatePoint(newAngle,-length_segment_m34_x ,  length_segment_m34_y );
        result[2] = RotatePoint(newAngle,-length_segment_m12_x ,  length_segment_m12_y );
        result[3] = RotatePoint(newAngle, length_segment_m12_x ,  length_segment_m12_y );

        // The offset comes after rotation: x is divided by the scale before center.x is added, and
        // y gains 1 - center.y.
        for(int mue = 0;mue<4;mue++){
            result[mue].x /= mScale ;
            result[mue].x += mCenter.x ; // CENTER POSITION
            result[mue].y +=(1.0f-mCenter.y);
        }
        return result;
    }

    /**
     * Standard counterclockwise 2x2 rotation, with the angle given in degrees.
     */
    private PointF RotatePoint(final double aim_degree, final double x, final double y) {
        final double rotate_rad = Math.toRadians(aim_degree);
        final double m00 = Math.cos(rotate_rad); final double m01 = - Math.sin(rotate_rad);
        final double m10 = Math.sin(rotate_rad); final double m11 = + Math.cos(rotate_rad);
        return new PointF((float)(m00 * x + m01 * y),(float)(m10 * x + m11 * y));
    }
}
