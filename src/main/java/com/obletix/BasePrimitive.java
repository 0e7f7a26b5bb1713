package com.obletix;

import android.graphics.PointF;

/**
 * プリミティブ基底クラス
 */
class BasePrimitive implements IAofExpConst {
    /**
     * This shared instance is returned by getCenter and is mutable, so callers must not modify it.
     */
    private final static PointF mDefaultCenter = new PointF(0.5f, 0.5f);

    /**
     * コンストラクタ
     */
    protected BasePrimitive() {

    }

    /**
     * プリミティブ中心取得
     * @param center        引数で与えられたプリミティブ中心
     * @return nullならデフォルト中心(0.5, 0.5), otherwise center
     */
    protected PointF getCenter(final PointF center) {
        // nullならデフォルト中心(0.5, 0.5), otherwise center
        return (center == null) ? mDefaultCenter : center;
    }
}
