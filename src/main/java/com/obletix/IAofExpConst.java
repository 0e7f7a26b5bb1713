/*
 * Shared mesh-sizing constants, lens type codes and the default drawing depression.
 */
package com.obletix;

/* package*/ interface IAofExpConst {

    /**
     * Three floats per vertex; IExpander's stride constants multiply this by FLOAT_SIZE_BYTES,
     * giving 12.
     */
    int DIMENSION_NUM = 3;
    int TRIANGLE_VERT_NUM = 3;
    int POLYGON_PER_SQUARE = 2;
    int FLOAT_SIZE_BYTES = 4;
    int UV_DIMENSION_NUM = 2;

    // 使用するレンズの種類
    static final int LENS_DV136           = 0;
    static final int LENS_DV138           = 1;
    static final int LENS_DV139           = 2;
    static final int LENS_DV139_WOLC      = 3;

    // 描画原点の補正値
    static final float DEPRESSION = 27.5f; // 描画の水平からの落ち込み量

    // mLensType : レンズの種類確認用
    int mLensType = LENS_DV139;
}
