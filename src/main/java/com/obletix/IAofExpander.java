/*
 * Declares the public contract for expanders that draw a lens texture as a view, with constants
 * for expand modes, texture types, GL versions, lens types, rotation, sphere types and view modes.
 * The initialize overloads take a screen size, and optionally a lens center, a depression and a
 * GL10 handle, and return a SurfaceTexture. Further calls resize, pan, zoom, set options and draw.
 * Sizing and drawing come in forms with and without a GL10 handle. The nested classes Size, Axis
 * and LimitPos carry plain values between caller and expander.
 */
package com.obletix;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;

import javax.microedition.khronos.opengles.GL10;

/**
 * 複数の展開方法を切り替えるクラス
 *
 */
public interface IAofExpander  {

    // 展開モード
    int EXPAND_MODE_DOME       = 0;
    int EXPAND_MODE_RING       = 1;
    int EXPAND_MODE_PANEL      = 2;
    int EXPAND_MODE_PANEL_OLD  = 3;
    int EXPAND_MODE_PANORAMA   = 4;
    int EXPAND_MODE_INDOME     = 5;
    int EXPAND_MODE_NONE       = 6;
    int EXPAND_MODE_QUAD       = 7;
    int EXPAND_MODE_HALFEQRECT = 8;
    int EXPAND_MODE_HALFEQRECT2 = 9;
    int EXPAND_MODE_EQRECT      = 10;
    int EXPAND_MODE_DUALGLOBAL  = 11;

    // テクスチャ種類
    int INVALID_SHADER = -1;
    int SHADER_2D = 0;
    int SHADER_OES = 1;
    /**
     * Same value as the OpenGL ES external OES texture target.
     */
    int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

    // 対応GL / OpenGL
    int OPENGLES20 = 0;
    int OPENGLES10 = 1;
    int OPENGL10   = 2;

    // 使用するレンズの種類
    static final int LENS_TYPE_DV136           = 0;
    static final int LENS_TYPE_DV138           = 1;
    static final int LENS_TYPE_DV139           = 2;
    static final int LENS_TYPE_DV139_WOLC      = 3;

    /**
     * OpenGl回転モード指定
     */
    public static final int ROTATE_MODE_0 = 0;
    public static final int ROTATE_MODE_90 = 1;
    public static final int ROTATE_MODE_180 = 2;
    public static final int ROTATE_MODE_270 = 3;

    // 球体の種類
    public static final int SPHERE_TYPE_EQRECT = 0;
    public static final int SPHERE_TYPE_INDOME = 1;
    public static final int SPHERE_TYPE_LITTLEPLANET = 2;
    public static final int SPHERE_TYPE_FISHEYE = 3;

    public static final int VIEWMODE_HORIZONTAL = 0;
    public static final int VIEWMODE_VERTICAL = 1;
    public static final int VIEWMODE_HINVERSE = 2;
    public static final int VIEWMODE_VINVERSE = 3;

    /**
     * Plain width and height holder; its constructor is package-private.
     */
    class Size {
        public int width;
        public int height;
        Size(int width, int height){
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Mutable x, y, z triple; setLevelData takes arrays of these.
     */
    class Axis {
        public float x;
        public float y;
        public float z;

        public void set(float x, float y, float z){
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * Starts with infinite bounds, so clip returns any finite input unchanged until set is called.
     */
    class LimitPos{
        public float min = Float.NEGATIVE_INFINITY;
        public float max = Float.POSITIVE_INFINITY;
        public LimitPos(){}
        public LimitPos(float min, float max){
            set(min, max);
        }
        public void set(float min, float max){
            this.min = min;
            this.max = max;
        }
        /**
         * Tests max first: with min -0.5 and max 0.5, 0.8 gives 0.5 and -0.7 gives -0.5; NaN fails
         * both tests and comes back as NaN; if min exceeds max, anything above max returns max.
         */
        public float clip(float value){
            if(value > max){
                return max;
            }
            else if(value < min){
                return min;
            }else{
                return value;
            }
        }
        @Override
        public String toString(){
            // Uses the default locale and two decimals.
            return String.format("min:%.2f max:%.2f",min, max);
        }
    }

    /**
     * 展開方法の変更
     * @param mode 展開モード
     */
    void setExpMode(int mode);

    /**
     * PanoramaMode時のviewmodeを変更
     * @param vinverse
     */
    void setViewMode(int vinverse);

    /**
     * メインテクスチャをバインドする
     */
    void bindMainTexture();

    /**
     * レンズキャリブレーションの設定
     */
    void setLensCalib(float vrStartDegree, float vrDegreesPerPixel, float leftEdgeDegree, float rightEdgeDegree, float leftSpaceFromLeftEdgeDegree, float rightSpaceFromRightEdgeDegree);

    /**
     * ビュー位置を設定
     * @param xAngle
     * @param yAngle
     */
    void setViewPosition(float xAngle, float yAngle);

    /**
     * 画面の拡大率を設定
     * @param scale
     */
    void setScale(float scale);

    /**
     * 画面の回転を設定
     */
    void setRotate(int rotateMode);

    /**
     * 背景色を設定
     * @param a
     * @param r
     * @param g
     * @param b
     */
    void setBGColor(int a, int r, int g, int b);

    /**
     * 画面上下軸を非対称に設定
     */
    void setFrontModeAspect(float aspect);

    /**
     * PanoramaMode時のEqRectを前面後面で描画方法を選択する
     * @param type  画面種別
     */
    void setEqRectType(int type);

    /**
     * レンズキャリブレーションをリセット
     */
    void resetLensCalib();

    /**
     * EISマージンの設定
     * @param horizontal
     * @param vertical
     */
    void setEisMargin(float horizontal, float vertical);

    /**
     * レベルデータを設定する
     */
    boolean setLevelData(final float camStartDegree, final float degreesPerPixel,
                         final Axis[] measuredAxisA, final Axis[] estimatedAxisA,
                         final Axis[] estimatedAxisB);

    void setCurrentEffect(String inStrEffect);


    /**
     * The longer overloads add the lens center and depression; every form returns a
     * SurfaceTexture.
     */
    public SurfaceTexture initialize(int screenWidth, int screenHeight);
    public SurfaceTexture initialize(int screenWidth, int screenHeight, PointF lensCenter, float depression);
    public SurfaceTexture initialize(GL10 gl10, int screenWidth, int screenHeight);
    public SurfaceTexture initialize(GL10 gl10, int screenWidth, int screenHeight, PointF lensCenter, float depression);

    /**
     * Libraryバージョンを出力
     */
    public void dumpVersion();

    /**
     * Fills the caller's two objects rather than returning values; HalfEqrectExpander sets
     * infinite x bounds and y bounds of +/-(scale-1), and skips null arguments.
     */
    void getLimitedPosition(LimitPos x, LimitPos y);
    float[] getSTMatrix();
    public void changeSize(GL10 gl10, int width, int height);
    public void setExpMode(GL10 gl10, int mode);
    public void drawFrame(GL10 gl10);
    public void drawFrame();
    public void changeSize(int width, int height);
    public boolean drawFrame(int index);
    public Bitmap drawFrame(int panoWidth, int panoHeight, int outputWidth);

    /**
     * オリジナル球体のレンズの種類
     * {@link #LENS_TYPE_DV139} , {@link #LENS_TYPE_DV138} , {@link #LENS_TYPE_DV136}
     * @param lensType
     */
    public void setLensType(int lensType);

}
