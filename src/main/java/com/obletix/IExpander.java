package com.obletix;

/**
 *  ExpanderGLES20.java / ExpanderGL10.javaの共通定数クラス
 */
interface IExpander extends IAofExpConst {

    // テクスチャ種類
    public static final int INVALID_SHADER = -1;

    /**
     * Redeclared here, so implementors of IExpander see this constant without importing
     * IAofExpander.
     */
    public static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

    // 各描画カラー
    class ARGB{
        float A;    // 透明
        float R;    // 赤
        float G;    // 緑
        float B;    // 青

        public ARGB(){
            A = 0.0f;
            R = 0.0f;
            G = 0.0f;
            B = 0.0f;
        }

        public ARGB(float A, float R, float G, float B){
            this.A = A;
            this.R = R;
            this.G = G;
            this.B = B;
        }
    }

    /**
     * A stride of 12 bytes for tightly packed xyz floats.
     */
    static final int POLYGON_VERTICES_STRIDE = DIMENSION_NUM * FLOAT_SIZE_BYTES; // X, Y, Z座標のオフセット
    /**
     * A stride of 8 bytes for tightly packed uv floats.
     */
    static final int UV_VERTICES_STRIDE = UV_DIMENSION_NUM * FLOAT_SIZE_BYTES;   // U, V座標のオフセット

    /**
     * 背景色を設定
     * @param color
     */
    public void setBGColor(ARGB color);

    /**
     * DUALGLOBAL 表示方向変更
     * @param mode 0:左右 1：上下
     */
    public void setViewMode(int mode);

    /**
     * Libraryバージョンを出力
     */
    public void dumpVersion();
}
