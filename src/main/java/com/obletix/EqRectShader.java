/*
 * Builds and drives a GLES 2.0 program that samples one half of a side-by-side source texture,
 * undoes gamma through a lookup table, applies white balance and an angle-dependent lens shading
 * gain, re-applies gamma, and can fade alpha across a stitch angle. Lookup tables are int arrays
 * scaled by 100; toByteBuffer packs them into one-row RGBA textures, and decompFloat in the
 * fragment shader unpacks them. createProgram compiles the shaders for a sampler type, caches
 * attribute and uniform locations, and uploads all eight table textures. setShaderHandles then
 * binds the gamma, de-gamma and lens-specific shading tables to texture units 1 to 3 for each
 * draw. The setters write uniforms of whichever program is current, so they only take effect after
 * createProgram has produced a program and while that program is in use.
 */
package com.obletix;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

/**
 * Program creation goes only through createProgram(int), and per-draw setup goes only through the
 * eye-aware setShaderHandles overload; the lens type fixed at construction decides which shading
 * table gets bound.
 */
class EqRectShader extends AoiShader {
    final static String TAG = "EqRectShader";

    /**
     * Lens type codes accepted by the constructor. setShaderHandles switches on them to pick the
     * shading texture, and the two 139 codes also pick a table by eye.
     */
    final static int LENS_TYPE_DV136 = 0;
    final static int LENS_TYPE_DV138 = 1;
    final static int LENS_TYPE_DV139 = 2;
    final static int LENS_TYPE_DV139_WOLC = 3;

    /**
     * Texture units for the three lookup tables. Each sampler uniform is set to the same index, so
     * the shader reads from the unit its texture was bound to. Unit 0 is not used here, and
     * setShaderHandles makes it active again when it finishes.
     */
    final static int TEX_IDX_GAMMA_LUT = 1;
    final static int TEX_IDX_DEGAMMA_LUT = 2;
    final static int TEX_IDX_LENS_SHADING = 3;

    /**
     * Gamma table of 257 entries, each an output level times 100, rising from 0 to 25500 (0.0 to
     * 255.0 after decompFloat divides by 100). The fragment shader indexes it with a linear level
     * rescaled to 0..1, so black reads the first entry and full scale reads the last.
     */
    protected static final int[] mGammaLut = {
            0, 174, 698, 1396, 2044, 2592, 3116, 3614,
            4063, 4487, 4911, 5309, 5683, 6057, 6406, 6755,
            7079, 7428, 7727, 8051, 8350, 8650, 8949, 9223,
            9497, 9771, 10045, 10320, 10594, 10843, 11092, 11342,
            11591, 11840, 12089, 12314, 12563, 12787, 13012, 13236,
            13460, 13685, 13909, 14133, 14333, 14532, 14707, 14881,
            15056, 15205, 15380, 15529, 15704, 15853, 16003, 16152,
            16302, 16452, 16601, 16751, 16900, 17025, 17174, 17299,
            17449, 17573, 17698, 17823, 17947, 18072, 18196, 18321,
            18446, 18545, 18670, 18770, 18894, 18994, 19119, 19218,
            19318, 19418, 19518, 19617, 19717, 19817, 19916, 20016,
            20091, 20191, 20290, 20365, 20465, 20540, 20639, 20714,
            20789, 20864, 20963, 21038, 21113, 21188, 21262, 21337,
            21412, 21462, 21537, 21611, 21686, 21736, 21811, 21886,
            21935, 22010, 22060, 22135, 22185, 22235, 22309, 22359,
            22409, 22484, 22534, 22584, 22633, 22683, 22733, 22783,
            22833, 22883, 22933, 22982, 23032, 23082, 23107, 23157,
            23207, 23257, 23282, 23331, 23381, 23406, 23456, 23481,
            23531, 23556, 23606, 23630, 23680, 23705, 23755, 23780,
            23805, 23855, 23880, 23905, 23955, 23979, 24004, 24029,
            24079, 24104, 24129, 24154, 24179, 24204, 24229, 24254,
            24279, 24304, 24328, 24353, 24378, 24403, 24428, 24453,
            24478, 24503, 24528, 24553, 24578, 24603, 24603, 24628,
            24652, 24677, 24702, 24702, 24727, 24752, 24777, 24777,
            24802, 24827, 24827, 24852, 24877, 24877, 24902, 24927,
            24927, 24952, 24977, 24977, 25001, 25001, 25026, 25026,
            25051, 25076, 25076, 25101, 25101, 25126, 25126, 25151,
            25151, 25176, 25176, 25201, 25201, 25201, 25226, 25226,
            25251, 25251, 25276, 25276, 25276, 25301, 25301, 25326,
            25326, 25326, 25350, 25350, 25350, 25375, 25375, 25375,
            25400, 25400, 25400, 25425, 25425, 25425, 25450, 25450,
            25450, 25450, 25475, 25475, 25475, 25475, 25500, 25500,
            25500,
    };

    /**
     * Inverse of the gamma table, with the same 257-entry size and ×100 scaling. Each sampled
     * channel is looked up here first to get a linear level in 0..255, before white balance and
     * shading are applied.
     */
    protected static final int[] mDeGammaLut = {
            0, 57, 105, 124, 143, 162, 181, 200,
            215, 229, 243, 258, 272, 286, 301, 316,
            331, 347, 362, 378, 393, 410, 428, 447,
            465, 483, 501, 521, 540, 559, 578, 597,
            617, 637, 657, 677, 697, 719, 741, 764,
            786, 809, 832, 856, 880, 903, 927, 950,
            974, 998, 1022, 1048, 1073, 1098, 1124, 1151,
            1178, 1204, 1231, 1258, 1285, 1312, 1341, 1370,
            1398, 1427, 1456, 1484, 1514, 1545, 1576, 1606,
            1635, 1663, 1692, 1724, 1757, 1791, 1822, 1853,
            1884, 1916, 1950, 1983, 2017, 2050, 2083, 2117,
            2150, 2184, 2219, 2255, 2292, 2328, 2365, 2401,
            2438, 2474, 2510, 2547, 2583, 2620, 2656, 2693,
            2729, 2766, 2802, 2843, 2883, 2923, 2963, 3003,
            3043, 3083, 3123, 3164, 3204, 3244, 3284, 3324,
            3364, 3405, 3449, 3494, 3535, 3575, 3616, 3661,
            3706, 3750, 3795, 3839, 3884, 3928, 3973, 4018,
            4062, 4107, 4151, 4196, 4241, 4285, 4333, 4384,
            4434, 4484, 4539, 4596, 4653, 4711, 4768, 4830,
            4896, 4954, 5014, 5080, 5141, 5198, 5264, 5331,
            5398, 5465, 5532, 5599, 5665, 5732, 5799, 5866,
            5933, 6000, 6080, 6150, 6220, 6301, 6367, 6441,
            6521, 6602, 6682, 6762, 6842, 6923, 7003, 7083,
            7163, 7254, 7344, 7430, 7524, 7606, 7705, 7785,
            7881, 7982, 8082, 8182, 8283, 8383, 8483, 8584,
            8684, 8809, 8909, 9013, 9135, 9247, 9361, 9481,
            9615, 9736, 9849, 9983, 10116, 10250, 10384, 10551,
            10685, 10828, 10985, 11129, 11286, 11453, 11631, 11787,
            11982, 12132, 12333, 12534, 12734, 12935, 13135, 13372,
            13586, 13837, 14075, 14338, 14589, 14879, 15180, 15481,
            15782, 16084, 16485, 16886, 17287, 17688, 18089, 18591,
            19192, 19793, 20394, 21095, 21896, 22898, 23999, 25500,
            25500,
    };

    /**
     * Flat shading table of 25 entries of 10000. decompFloat reads each as 100.0, so
     * calcShadingCoeff returns 100/100 = 1.0 and leaves the color unchanged at every angle.
     */
    protected static final int[] mLensShadingNone = {
            10000, 10000, 10000, 10000, 10000,
            10000, 10000, 10000, 10000, 10000,
            10000, 10000, 10000, 10000, 10000,
            10000, 10000, 10000, 10000, 10000,
            10000, 10000, 10000, 10000, 10000,
    };

    /**
     * Shading table for LENS_TYPE_DV136: 25 entries of relative brightness ×100, spaced 5 angle
     * units apart. The shader divides 100 by the interpolated entry, so lower entries give more
     * gain. At angle 12.5 it mixes entries 2 and 3 (99.55 and 99.01) to 99.28, a gain of about
     * 1.007. From angle 105 up, both indices land on 6510, a gain of about 1.536.
     */
    protected static final int[] mLensShading136 = {
            10000, 9988, 9955, 9901, 9824,
            9727, 9608, 9469, 9309, 9131,
            8934, 8722, 8498, 8266, 8031,
            7801, 7586, 7394, 7228, 7079,
            6898, 6510, 6510, 6510, 6510,
    };

    /**
     * Shading table for LENS_TYPE_DV138, with the same layout. Its last two entries are equal, so
     * the gain stops changing once the angle reaches 115 (100/61.07, about 1.637).
     */
    protected static final int[] mLensShading138 = {
            10000, 9960, 9919, 9871, 9749,
            9620, 9467, 9287, 9107, 8947,
            8787, 8656, 8524, 8381, 8236,
            8016, 7797, 7498, 7194, 6912,
            6636, 6421, 6248, 6107, 6107,
    };

    /**
     * All four DV139 tables refer to the same flat array. Every DV139 and DV139_WOLC texture
     * therefore holds identical data and gives a gain of 1.0, whichever eye is drawn.
     */
    protected static final int[] mLensShading139_235 = mLensShadingNone;
    protected static final int[] mLensShading139_155 = mLensShading139_235;
    protected static final int[] mLensShading139_235WOLC = mLensShading139_155;
    protected static final int[] mLensShading139_155WOLC = mLensShading139_235WOLC;

    /**
     * Texture names of the uploaded tables. Each is 0 until createProgram succeeds, and each is
     * replaced every time createProgram runs again.
     */
    protected int mTexGammaLut = 0;
    protected int mTexDeGammaLut = 0;
    protected int mTexLS136 = 0;
    protected int mTexLS138 = 0;
    protected int mTexLS139_235 = 0;
    protected int mTexLS139_155 = 0;
    protected int mTexLS139_235WOLC = 0;
    protected int mTexLS139_155WOLC = 0;

    /**
     * Attribute and uniform locations looked up by createProgram after linking. Until then they
     * stay 0, so the setters below only make sense once a program exists.
     */
    protected int mGammaLutHandle = 0;
    protected int mDeGammaLutHandle = 0;
    protected int mLensShadingHandle = 0;
    protected int maAngleHandle = 0;
    protected int muWBCoefficient = 0;
    protected int muAlphaFromAngle = 0;
    protected int muActImgU = 0;
    protected int muActImgV = 0;
    protected int muOffsetX = 0;
    protected int muOffsetY = 0;
    protected int muRadiusCoefficient = 0;
    protected int muRoll = 0;
    protected int muLeftRight = 0;
    protected int muStitchOffsetAngle = 0;

    /**
     * The constructor always replaces this with one of the LENS_TYPE_* codes; -1 is only the field
     * default.
     */
    int mLensType = -1;

    /**
     * Any code other than the four lens types throws a RuntimeException, so the switch in
     * setShaderHandles always matches a case.
     */
    EqRectShader(int lensType) {
        switch (lensType) {
            case LENS_TYPE_DV136:
            case LENS_TYPE_DV138:
            case LENS_TYPE_DV139:
            case LENS_TYPE_DV139_WOLC:
                break;

            default:
                throw new RuntimeException(String.format(Locale.US,
                        "Unknown LensType(%d)", lensType));
        }
        mLensType = lensType;
    }

    /**
     * Returns the location of the aAngle attribute, not an angle. The caller feeds per-vertex
     * angles through it, and the vertex shader passes aAngle.x on as vAngle for shading and alpha.
     */
    public int getAngle() {
        return maAngleHandle;
    }

    /**
     * Chooses which half of the side-by-side source is sampled. The shader halves x, so 0.6
     * samples 0.3 when this is false and 0.8 when it is true. It writes to the program currently
     * in use.
     */
    public void setLeftRight(boolean leftRight) {
        GLES20.glUniform1f(muLeftRight, leftRight ? 1.0f : 0.0f);
    }

    /**
     * Blocked because the lookup-table bindings depend on the eye; callers must use the
     * four-argument overload.
     */
    @Override
    public void setShaderHandles(float[] MVPMatrix, float[] TexMatrix, float[] STMatrix) {
        throw new RuntimeException("DO NOT call this.");
    }

    /**
     * Per-draw setup. It runs the base handle setup, then binds the gamma, de-gamma and shading
     * textures to units 1 to 3 and points each sampler uniform at its unit. For the DV139 types,
     * eye 0 selects the 155 shading table and any other value selects the 235 table; DV136 and
     * DV138 ignore eye.
     */
    public void setShaderHandles(int eye, float[] MVPMatrix, float[] TexMatrix, float[] STMatrix) {
        super.setShaderHandles(MVPMatrix, TexMatrix, STMatrix);

        // ガンマLUT用テクスチャをシェーダーに引き渡す.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + TEX_IDX_GAMMA_LUT);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexGammaLut);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1i(mGammaLutHandle, TEX_IDX_GAMMA_LUT);
        AoiGlUtil.checkGlError(TAG);

        // ガンマLUT(逆変換用)用テクスチャをシェーダーに引き渡す.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + TEX_IDX_DEGAMMA_LUT);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexDeGammaLut);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1i(mDeGammaLutHandle, TEX_IDX_DEGAMMA_LUT);
        AoiGlUtil.checkGlError(TAG);

        // LensShading
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + TEX_IDX_LENS_SHADING);
        AoiGlUtil.checkGlError(TAG);
        switch (mLensType) {
            case LENS_TYPE_DV136:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexLS136);
                AoiGlUtil.checkGlError(TAG);
                GLES20.glUniform1i(mLensShadingHandle, TEX_IDX_LENS_SHADING);
                AoiGlUtil.checkGlError(TAG);
                break;

            case LENS_TYPE_DV138:
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexLS138);
                AoiGlUtil.checkGlError(TAG);
                GLES20.glUniform1i(mLensShadingHandle, TEX_IDX_LENS_SHADING);
                AoiGlUtil.checkGlError(TAG);
                break;

            case LENS_TYPE_DV139:
                if (eye == 0) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexLS139_155);
                    AoiGlUtil.checkGlError(TAG);
                } else {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexLS139_235);
                    AoiGlUtil.checkGlError(TAG);
                }
                GLES20.glUniform1i(mLensShadingHandle, TEX_IDX_LENS_SHADING);
                AoiGlUtil.checkGlError(TAG);
                break;

            case LENS_TYPE_DV139_WOLC:
                if (eye == 0) {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexLS139_155WOLC);
                    AoiGlUtil.checkGlError(TAG);
                } else {
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexLS139_235WOLC);
                    AoiGlUtil.checkGlError(TAG);
                }
                GLES20.glUniform1i(mLensShadingHandle, TEX_IDX_LENS_SHADING);
                AoiGlUtil.checkGlError(TAG);
                break;
        }
        // Makes unit 0 active again, so later texture binds such as the source frame do not
        // replace the shading table on unit 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /**
     * Builds the program for the given source texture target. Any target other than GL_TEXTURE_2D
     * or GL_TEXTURE_EXTERNAL_OES returns early and leaves the existing program and textures
     * untouched.
     */
    @Override
    public void createProgram(int samplerType) {
        String samplerName = null;
        switch (samplerType) {
            case GLES20.GL_TEXTURE_2D:
                samplerName = "sampler2D";
                break;
            case GLES11Ext.GL_TEXTURE_EXTERNAL_OES:
                samplerName = "samplerExternalOES";
                break;
        }
        if (samplerName == null) {
            return;
        }
        // decompFloat rebuilds a packed int from a texel's four bytes and divides by 100: bytes 0,
        // 0, 99, 156 give 99*256+156 = 25500, then 255.0. main linearises each channel through
        // deGammaLUT (0..255), applies uWBCoeff and the shading gain, and rescales to 0..1 to
        // index gammaLUT, then rescales again. With alpha type 2, alpha = (uStitchOffsetAngle -
        // vAngle)/8 + 0.5. That gives 1.0 four angle units below the stitch angle, 0.5 at it and
        // 0.0 four units above.
        String fragmentShader =
                String.format(Locale.US, "#extension GL_OES_EGL_image_external : require\n" +
                        "precision highp float;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "varying float vAngle;\n" +
                        "varying float vAlphaFromAngle;\n" +
                        "uniform vec3 uWBCoeff;\n" +
                        "uniform sampler2D gammaLUT;\n" +
                        "uniform sampler2D deGammaLUT;\n" +
                        "uniform sampler2D shadingLUT;\n" +
                        "uniform float uStitchOffsetAngle;\n" +

                        "uniform %s sTexture;\n" +
                        "uniform float uLeftRight;\n" +
                        "float decompFloat(vec4 value) {\n" +
                        "   value *= 255.0;\n" +
                        "   return ((value.x * 16777216.0) +\n" +
                        "           (value.y * 65536.0) + \n" +
                        "           (value.z * 256.0) + \n" +
                        "            value.w) / 100.0;\n" +
                        "}\n" +
                        "float calcShadingCoeff(float angle) {\n" +
                        "   float val = clamp((angle / 5.0), 0.0, 23.0);\n" +
                        "   float val_l = floor(val);\n" +
                        "   float val_u = (val_l + 1.0);\n" +
                        "   float val_frag = (val - val_l);\n" +
                        "   float lut_l = decompFloat(texture2D(shadingLUT, vec2((val_l + 0.5) / 25.0, 0.5)));\n" +
                        "   float lut_u = decompFloat(texture2D(shadingLUT, vec2((val_u + 0.5) / 25.0, 0.5)));\n" +
                        "   return (100.0 / mix(lut_l, lut_u, val_frag));\n" +
                        "}\n" +
                        "void main() {\n" +
                        "\tvec2 texCoord = vec2((vTextureCoord.x / 2.0), vTextureCoord.y);\n" +
                        "\tif(uLeftRight != 0.0) {\n" +
                        "\t\ttexCoord.x += 0.5;\n" +
                        "\t}\n" +
                        "\tvec4 color = texture2D(sTexture, texCoord);\n" +
                        "\tvec4 vecR = texture2D(deGammaLUT, vec2(color.r, 0.5));\n" +
                        "\tvec4 vecG = texture2D(deGammaLUT, vec2(color.g, 0.5));\n" +
                        "\tvec4 vecB = texture2D(deGammaLUT, vec2(color.b, 0.5));\n" +
                        "\tcolor.r = decompFloat(vecR);\n" +
                        "\tcolor.g = decompFloat(vecG);\n" +
                        "   color.b = decompFloat(vecB);\n" +
                        "   color.rgb *= uWBCoeff;\n" +
                        "   color.rgb *= calcShadingCoeff(vAngle);\n" +
                        "   color.rgb /= 255.0;\n" +
                        "   vecR = texture2D(gammaLUT, vec2(color.r, 0.5));\n" +
                        "   vecG = texture2D(gammaLUT, vec2(color.g, 0.5));\n" +
                        "   vecB = texture2D(gammaLUT, vec2(color.b, 0.5));\n" +
                        "   color.r = decompFloat(vecR);\n" +
                        "   color.g = decompFloat(vecG);\n" +
                        "   color.b = decompFloat(vecB);\n" +
                        "   color.rgb /= 255.0;\n" +
                        "   if(vAlphaFromAngle >= 2.0) {\n" +
                        "       color.a = (((uStitchOffsetAngle - vAngle) / 4.0 / 2.0) + 0.5);\n" +
                        "   }\n" +
                        "   else {\n" +
                        "       color.a = 1.0;\n" +
                        "   }\n" +
                        "   gl_FragColor = color;\n" +
                        "}", samplerName);

        // The previous program is deleted first, so repeated calls do not keep stale programs. If
        // the new one comes back as 0, the lookups and uploads below are skipped.
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        // With uAlphaFromAngle nonzero, each texture coordinate is shifted by (uActImgU*uOffsetX,
        // -uActImgV*uOffsetY), made relative to the centre (uActImgU/2, uActImgV/2), scaled by
        // uRadiusCoeff, rotated by uRoll and moved back. For example, with roll π/2 the relative
        // point (1, 0) becomes (0, -1). With 0, uSTMatrix alone maps the coordinate. Only the
        // value 2 sets vAlphaFromAngle to 2.0 and so enables the fragment alpha ramp.
        mProgram = createProgram(
                "uniform mat4 uProjMat;\n" +
                        "uniform mat4 uMVMat;\n" +
                        "uniform mat4 uSTMatrix;\n" +
                        "uniform int uAlphaFromAngle;\n" +
                        "uniform float uActImgU;\n" +
                        "uniform float uActImgV;\n" +
                        "uniform float uOffsetX;\n" +
                        "uniform float uOffsetY;\n" +
                        "uniform float uRadiusCoeff;\n" +
                        "uniform float uRoll;\n" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "attribute vec4 aAngle;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "varying float vAngle;\n" +
                        "varying float vAlphaFromAngle;\n" +
                        "void main()\n" +
                        "{\n" +
                        "   gl_Position = (uProjMat * uMVMat * aPosition);\n" +
                        "   if(uAlphaFromAngle != 0) {\n" +
                        "       vec2 tmp = vec2(aTextureCoord.x + (uActImgU * uOffsetX), aTextureCoord.y - (uActImgV * uOffsetY));\n" +
                        "       vec2 centerXY = vec2((uActImgU / 2.0), (uActImgV / 2.0));\n" +
                        "       tmp -= centerXY;\n" +
                        "       tmp *= uRadiusCoeff;\n" +
                        "       vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                        "       vTextureCoord.x = ((cos(uRoll) * tmp.x) + (sin(uRoll) * tmp.y));\n" +
                        "       vTextureCoord.y = ((-sin(uRoll) * tmp.x) + (cos(uRoll) * tmp.y));\n" +
                        "       vTextureCoord += centerXY;\n" +
                        "   }\n" +
                        "   else {\n" +
                        "       vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
                        "   }\n" +
                        "   vAngle = aAngle.x;\n" +
                        "   if(uAlphaFromAngle == 2) {\n" +
                        "       vAlphaFromAngle = 2.0;\n" +
                        "   }\n" +
                        "   else {\n" +
                        "       vAlphaFromAngle = 1.0;\n" +
                        "   }\n" +
                        "}", fragmentShader);

        // Locations are fetched only from a nonzero program. A name that is not an active uniform
        // yields -1, and glUniform calls on -1 are silently ignored.
        if (mProgram != 0) {
            maAngleHandle = GLES20.glGetAttribLocation(mProgram, "aAngle");
            AoiGlUtil.checkGlError(TAG);
            muAlphaFromAngle = GLES20.glGetUniformLocation(mProgram, "uAlphaFromAngle");
            AoiGlUtil.checkGlError(TAG);
            muActImgU = GLES20.glGetUniformLocation(mProgram, "uActImgU");
            AoiGlUtil.checkGlError(TAG);
            muActImgV = GLES20.glGetUniformLocation(mProgram, "uActImgV");
            AoiGlUtil.checkGlError(TAG);
            muOffsetX = GLES20.glGetUniformLocation(mProgram, "uOffsetX");
            AoiGlUtil.checkGlError(TAG);
            muOffsetY = GLES20.glGetUniformLocation(mProgram, "uOffsetY");
            AoiGlUtil.checkGlError(TAG);
            muRadiusCoefficient = GLES20.glGetUniformLocation(mProgram, "uRadiusCoeff");
            AoiGlUtil.checkGlError(TAG);
            muRoll = GLES20.glGetUniformLocation(mProgram, "uRoll");
            AoiGlUtil.checkGlError(TAG);
            muWBCoefficient = GLES20.glGetUniformLocation(mProgram, "uWBCoeff");
            AoiGlUtil.checkGlError(TAG);
            muLeftRight = GLES20.glGetUniformLocation(mProgram, "uLeftRight");
            AoiGlUtil.checkGlError(TAG);
            muStitchOffsetAngle = GLES20.glGetUniformLocation(mProgram, "uStitchOffsetAngle");
            AoiGlUtil.checkGlError(TAG);

            ByteBuffer lutBuf;
            // One call generates eight names, one per table: gamma, de-gamma, then the shading
            // tables in the order 136, 138, 139_155, 139_235, 139_155WOLC, 139_235WOLC.
            int[] texIds = new int[8];
            GLES20.glGenTextures(8, texIds, 0);
            AoiGlUtil.checkGlError(TAG);
            // The old name goes to AoiGlUtil.deleteTexture before the field takes the new one;
            // once the field is overwritten, the old name is no longer reachable from this object.
            AoiGlUtil.deleteTexture(mTexGammaLut);
            mTexGammaLut = texIds[0];
            bindTexture(mTexGammaLut);
            lutBuf = toByteBuffer(mGammaLut);
            // Uploads the table as a width×1 RGBA texture with one texel per entry (257 here). The
            // byte layout from toByteBuffer is what decompFloat expects.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mGammaLut.length, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, lutBuf);
            AoiGlUtil.checkGlError(TAG);
            mGammaLutHandle = GLES20.glGetUniformLocation(mProgram, "gammaLUT");
            AoiGlUtil.checkGlError(TAG);

            AoiGlUtil.deleteTexture(mTexDeGammaLut);
            mTexDeGammaLut = texIds[1];
            bindTexture(mTexDeGammaLut);
            lutBuf = toByteBuffer(mDeGammaLut);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mDeGammaLut.length, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, lutBuf);
            AoiGlUtil.checkGlError(TAG);
            mDeGammaLutHandle = GLES20.glGetUniformLocation(mProgram, "deGammaLUT");
            AoiGlUtil.checkGlError(TAG);

            AoiGlUtil.deleteTexture(mTexLS136);
            mTexLS136 = texIds[2];
            bindTexture(mTexLS136);
            lutBuf = toByteBuffer(mLensShading136);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mLensShading136.length, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, lutBuf);
            AoiGlUtil.checkGlError(TAG);

            AoiGlUtil.deleteTexture(mTexLS138);
            mTexLS138 = texIds[3];
            bindTexture(mTexLS138);
            lutBuf = toByteBuffer(mLensShading138);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mLensShading138.length, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, lutBuf);
            AoiGlUtil.checkGlError(TAG);

            AoiGlUtil.deleteTexture(mTexLS139_155);
            mTexLS139_155 = texIds[4];
            bindTexture(mTexLS139_155);
            lutBuf = toByteBuffer(mLensShading139_155);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mLensShading139_155.length, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, lutBuf);
            AoiGlUtil.checkGlError(TAG);

            AoiGlUtil.deleteTexture(mTexLS139_235);
            mTexLS139_235 = texIds[5];
            bindTexture(mTexLS139_235);
            lutBuf = toByteBuffer(mLensShading139_235);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mLensShading139_235.length, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, lutBuf);
            AoiGlUtil.checkGlError(TAG);

            AoiGlUtil.deleteTexture(mTexLS139_155WOLC);
            mTexLS139_155WOLC = texIds[6];
            bindTexture(mTexLS139_155WOLC);
            lutBuf = toByteBuffer(mLensShading139_155WOLC);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mLensShading139_155WOLC.length, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, lutBuf);
            AoiGlUtil.checkGlError(TAG);

            AoiGlUtil.deleteTexture(mTexLS139_235WOLC);
            mTexLS139_235WOLC = texIds[7];
            bindTexture(mTexLS139_235WOLC);
            lutBuf = toByteBuffer(mLensShading139_235WOLC);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mLensShading139_235WOLC.length, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, lutBuf);
            AoiGlUtil.checkGlError(TAG);

            // One sampler uniform serves all six shading textures; setShaderHandles decides which
            // one is bound to its unit.
            mLensShadingHandle = GLES20.glGetUniformLocation(mProgram, "shadingLUT");
            AoiGlUtil.checkGlError(TAG);

            attachHandlers();
        }
    }

    /**
     * 0 leaves texture coordinates to uSTMatrix. Any nonzero value enables the offset/scale/roll
     * remap fed by setParameters, and 2 also turns on the angle-based alpha ramp.
     */
    void setAlphaType(int type) {
        GLES20.glUniform1i(muAlphaFromAngle, type);
        AoiGlUtil.checkGlError(TAG);
    }

    /**
     * The alpha ramp crosses 0.5 at this angle; it is only read when the alpha type is 2.
     */
    void setStitchOffsetAngle(float ang) {
        GLES20.glUniform1f(muStitchOffsetAngle, ang);
        AoiGlUtil.checkGlError(TAG);
    }

    /**
     * Feeds the vertex-shader remap. u and v also fix its centre at (u/2, v/2), and roll goes
     * straight into cos and sin, so it is in radians. None of this has any effect while the alpha
     * type is 0.
     */
    void setParameters(float u, float v, float ofsX, float ofsY, float radCoeff, float roll) {
        GLES20.glUniform1f(muActImgU, u);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1f(muActImgV, v);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1f(muOffsetX, ofsX);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1f(muOffsetY, ofsY);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1f(muRadiusCoefficient, radCoeff);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1f(muRoll, roll);
        AoiGlUtil.checkGlError(TAG);
    }

    /**
     * coeff must hold at least three floats (r, g, b). They multiply the linear 0..255 levels, so
     * 1.2 turns 100 into 120 before shading and gamma.
     */
    void setWBCoefficient(float[] coeff) {
        GLES20.glUniform3fv(muWBCoefficient, 1, coeff, 0);
        AoiGlUtil.checkGlError(TAG);
    }

    /**
     * Packs each int into four bytes, most significant first, so a texel's r, g, b and a hold bits
     * 31-24, 23-16, 15-8 and 7-0. For example, 25500 (0x0000639C) becomes 0, 0, 0x63, 0x9C, and
     * decompFloat reverses this with weights 16777216, 65536, 256 and 1.
     */
    private ByteBuffer toByteBuffer(int[] srcBuf) {
        ByteBuffer ret = ByteBuffer.allocate(srcBuf.length * 4);
        ret.order(ByteOrder.nativeOrder());

        for (int val : srcBuf) {
            byte r = (byte) ((val & 0xFF000000) >> 24);
            byte g = (byte) ((val & 0x00FF0000) >> 16);
            byte b = (byte) ((val & 0x0000FF00) >> 8);
            byte a = (byte) (val & 0x000000FF);

            ret.put(r);
            ret.put(g);
            ret.put(b);
            ret.put(a);
        }
        // After the puts, the position sits at the end; glTexImage2D reads from the current
        // position, so the buffer is rewound first.
        ret.position(0);
        return ret;
    }

    /**
     * Binds texId on the active unit and sets its sampling state. The table widths (257 and 25)
     * are not powers of two, and GLES 2.0 only samples such textures with CLAMP_TO_EDGE wrapping
     * and a non-mipmapped minification filter, which these settings provide.
     */
    private void bindTexture(int texId) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        AoiGlUtil.checkGlError(TAG);

        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        AoiGlUtil.checkGlError(TAG);
    }
}
