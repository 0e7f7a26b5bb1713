/*
 * Builds and drives a GLES 2.0 program that draws a source image with tone correction: each
 * texel's RGB is linearised through a de-gamma lookup texture, scaled by white-balance
 * coefficients and by a lens shading gain interpolated from a per-vertex angle, then re-encoded
 * through a gamma lookup texture. createProgram compiles the shaders, caches attribute and uniform
 * locations in fields, and uploads the integer tables as one-row RGBA textures. setShaderHandles
 * then binds those tables to texture units 1 to 3, and setAlphaType, setParameters and
 * setWBCoefficient write uniforms through the cached locations, so createProgram must have built a
 * program before any of them is useful. Depending on the alpha mode, the vertex stage also
 * recentres, scales and rotates texture coordinates, and the fragment stage fades alpha with the
 * angle.
 */
package com.talvador.aoistitcher;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

class EqRectShader extends AoiShader {
    static final String TAG = "EqRectShader";
    /**
     * Selects which of the two shading tables setShaderHandles binds; the constructor accepts no
     * other value.
     */
    static final int LENS_TYPE_DV136 = 0;
    static final int LENS_TYPE_DV138 = 1;

    /**
     * Texture unit offsets from GL_TEXTURE0 for the three lookup samplers; unit 0 is left for the
     * source image sampled as sTexture.
     */
    static final int TEX_IDX_GAMMA_LUT = 1;
    static final int TEX_IDX_DEGAMMA_LUT = 2;
    static final int TEX_IDX_LENS_SHADING = 3;

    // sampler2d gamma correction table
    protected static final int[] mGammaLut = {
            0, 174, 698, 1396, 2044, 2592, 3116, 3614, 4063, 4487, 4911, 5309, 5683, 6057, 6406, 6755,
            7079, 7428, 7727, 8051, 8350, 8650, 8949, 9223, 9497, 9771, 10045, 10320, 10594, 10843,
            11092, 11342, 11591, 11840, 12089, 12314, 12563, 12787, 13012, 13236, 13460, 13685, 13909,
            14133, 14333, 14532, 14707, 14881, 15056, 15205, 15380, 15529, 15704, 15853, 16003, 16152,
            16302, 16452, 16601, 16751, 16900, 17025, 17174, 17299, 17449, 17573, 17698, 17823, 17947,
            18072, 18196, 18321, 18446, 18545, 18670, 18770, 18894, 18994, 19119, 19218, 19318, 19418,
            19518, 19617, 19717, 19817, 19916, 20016, 20091, 20191, 20290, 20365, 20465, 20540, 20639,
            20714, 20789, 20864, 20963, 21038, 21113, 21188, 21262, 21337, 21412, 21462, 21537, 21611,
            21686, 21736, 21811, 21886, 21935, 22010, 22060, 22135, 22185, 22235, 22309, 22359, 22409,
            22484, 22534, 22584, 22633, 22683, 22733, 22783, 22833, 22883, 22933, 22982, 23032, 23082,
            23107, 23157, 23207, 23257, 23282, 23331, 23381, 23406, 23456, 23481, 23531, 23556, 23606,
            23630, 23680, 23705, 23755, 23780, 23805, 23855, 23880, 23905, 23955, 23979, 24004, 24029,
            24079, 24104, 24129, 24154, 24179, 24204, 24229, 24254, 24279, 24304, 24328, 24353, 24378,
            24403, 24428, 24453, 24478, 24503, 24528, 24553, 24578, 24603, 24603, 24628, 24652, 24677,
            24702, 24702, 24727, 24752, 24777, 24777, 24802, 24827, 24827, 24852, 24877, 24877, 24902,
            24927, 24927, 24952, 24977, 24977, 25001, 25001, 25026, 25026, 25051, 25076, 25076, 25101,
            25101, 25126, 25126, 25151, 25151, 25176, 25176, 25201, 25201, 25201, 25226, 25226, 25251,
            25251, 25276, 25276, 25276, 25301, 25301, 25326, 25326, 25326, 25350, 25350, 25350, 25375,
            25375, 25375, 25400, 25400, 25400, 25425, 25425, 25425, 25450, 25450, 25450, 25450, 25475,
            25475, 25475, 25475, 25500, 25500, 25500
    };

    // sampler2d de-gamma correction table
    protected static final int[] mDeGammaLut = {
            0, 57, 105, 124, 143, 162, 181, 200, 215, 229, 243, 258, 272, 286, 301, 316,
            331, 347, 362, 378, 393, 410, 428, 447, 465, 483, 501, 521, 540, 559, 578, 597,
            617, 637, 657, 677, 697, 719, 741, 764, 786, 809, 832, 856, 880, 903, 927, 950,
            974, 998, 1022, 1048, 1073, 1098, 1124, 1151, 1178, 1204, 1231, 1258, 1285, 1312, 1341,
            1370, 1398, 1427, 1456, 1484, 1514, 1545, 1576, 1606, 1635, 1663, 1692, 1724, 1757,
            1791, 1822, 1853, 1884, 1916, 1950, 1983, 2017, 2050, 2083, 2117, 2150, 2184,
            2219, 2255, 2292, 2328, 2365, 2401, 2438, 2474, 2510, 2547, 2583, 2620, 2656,
            2693, 2729, 2766, 2802, 2843, 2883, 2923, 2963, 3003, 3043, 3083, 3123, 3164,
            3204, 3244, 3284, 3324, 3364, 3405, 3449, 3494, 3535, 3575, 3616, 3661, 3706,
            3750, 3795, 3839, 3884, 3928, 3973, 4018, 4062, 4107, 4151, 4196, 4241, 4285,
            4333, 4384, 4434, 4484, 4539, 4596, 4653, 4711, 4768, 4830, 4896, 4954, 5014,
            5080, 5141, 5198, 5264, 5331, 5398, 5465, 5532, 5599, 5665, 5732, 5799, 5866,
            5933, 6000, 6080, 6150, 6220, 6301, 6367, 6441, 6521, 6602, 6682, 6762, 6842,
            6923, 7003, 7083, 7163, 7254, 7344, 7430, 7524, 7606, 7705, 7785, 7881, 7982,
            8082, 8182, 8283, 8383, 8483, 8584, 8684, 8809, 8909, 9013, 9135, 9247, 9361,
            9481, 9615, 9736, 9849, 9983, 10116, 10250, 10384, 10551, 10685, 10828, 10985, 11129,
            11286, 11453, 11631, 11787, 11982, 12132, 12333, 12534, 12734, 12935, 13135, 13372, 13586,
            13837, 14075, 14338, 14589, 14879, 15180, 15481, 15782, 16084, 16485, 16886, 17287,
            17688, 18089, 18591, 19192, 19793, 20394, 21095, 21896, 22898, 23999, 25500, 25500
    };

    /**
     * Each shading table must keep exactly 25 entries, because the fragment shader addresses
     * texels at (i + 0.5) / 25 for i from 0 to 24. After decoding, the first entry 10000 becomes
     * 100.0, so the gain 100 / 100.0 is 1.0 at angle 0.
     */
    protected static final int[] mLensShading136 = {
            10000, 9988, 9955, 9901, 9824, 9727, 9608, 9469, 9309, 9131, 8934, 8722, 8498, 8266,
            8031, 7801, 7586, 7394, 7228, 7079, 6898, 6510, 6510, 6510, 6510
    };
    /**
     * Used instead of mLensShading136 when the lens type is LENS_TYPE_DV138; its last two entries
     * repeat, so clamping the index at 23 still interpolates toward a valid upper neighbour.
     */
    protected static final int[] mLensShading138 = {
            10000, 9960, 9919, 9871, 9749, 9620, 9467, 9287, 9107, 8947, 8787, 8656, 8524, 8381,
            8236, 8016, 7797, 7498, 7194, 6912, 6636, 6421, 6248, 6107, 6107
    };

    // Texture
    protected int mTexGammaLut = 0;
    /**
     * Texture names stay 0 until createProgram generates them, and each is replaced on every
     * successful rebuild.
     */
    protected int mTexDeGammaLut = 0;
    protected int mTexLS136 = 0;
    protected int mTexLS138 = 0;

    // Shader
    protected int mGammaLutHandle = 0;
    /**
     * Uniform locations of the three lookup samplers, filled by createProgram and used by
     * setShaderHandles to point each sampler at its texture unit.
     */
    protected int mDeGammaLutHandle = 0;
    protected int mLensShadingHandle = 0;

    /**
     * Attribute location of aAngle, exposed through getAngle so the caller can feed one angle per
     * vertex.
     */
    protected int maAngleHandle = 0;
    protected int muWBCoefficient = 0;
    protected int mAlphaFromAngle = 0;

    /**
     * Uniform locations written by setParameters; they only affect rendering when the alpha type
     * is non-zero, because the vertex shader ignores them otherwise.
     */
    protected int mActImgU = 0;
    protected int mActImgV = 0;
    protected int mOffsetX = 0;
    protected int mOffsetY = 0;
    protected int mRadiusCoefficient = 0;
    protected int mRoll = 0;

    int mLensType = -1;

    /**
     * Rejecting any other lens type up front guarantees the switch in setShaderHandles always
     * binds one of the two shading textures.
     */
    EqRectShader(int lensType) {
        if (lensType != LENS_TYPE_DV136 && lensType != LENS_TYPE_DV138)
            throw new RuntimeException(String.format(Locale.US, "Unknown LensType(%d)", lensType));
        mLensType = lensType;
    }

    /**
     * Returns the aAngle attribute location, which GL reports as -1 if the linked program has no
     * active attribute of that name.
     */
    public int getAngle() {
        return maAngleHandle;
    }

    /**
     * Binds the three lookup textures to units 1 to 3 and points each sampler uniform at its unit;
     * glUniform1i writes to whichever program is current at the time of the call.
     */
    @Override
    public void setShaderHandles(float[] projMatrix, float[] mvMatrix, float[] stMatrix) {
        super.setShaderHandles(projMatrix, mvMatrix, stMatrix);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + TEX_IDX_GAMMA_LUT);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexGammaLut);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1i(mGammaLutHandle, TEX_IDX_GAMMA_LUT);
        AoiGlUtil.checkGlError(TAG);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + TEX_IDX_DEGAMMA_LUT);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexDeGammaLut);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1i(mDeGammaLutHandle, TEX_IDX_DEGAMMA_LUT);
        AoiGlUtil.checkGlError(TAG);

        // Both shading textures are uploaded, but only the one matching mLensType is bound, so
        // shadingLUT reads the table for this instance's lens.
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
        }
        // Leaves unit 0 active, so a later glBindTexture of the source image lands on the unit
        // sTexture samples, not on the shading unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    /**
     * Rebuilds the program for the given texture target, then caches all locations and re-uploads
     * the four tables. The source sampler type is spliced into the fragment shader with
     * String.format, so the same shader text serves both plain 2D textures and external OES
     * textures.
     */
    @Override
    public void createProgram(int texTarget) {
        String extTexSamplerType = null;
        switch (texTarget) {
            case GLES20.GL_TEXTURE_2D:
                extTexSamplerType = "sampler2D";
                break;
            case GL_TEXTURE_EXTERNAL_OES:
                extTexSamplerType = "samplerExternalOES";
                break;
            // Any other target returns before touching mProgram, so earlier handles and textures
            // remain as they were.
            default:
                return;
        }

        // Lookups multiply each RGBA byte back by 255 and rebuild the packed integer, then divide
        // by 100; e.g. a texel holding 25500 decodes to 255.0. The shading index is angle/5
        // clamped to 0..23, its two neighbouring entries are read at their 25-texel centres, and alpha for type 2
        // is ((90 - angle)/8) + 0.5, e.g. angle 86 gives 1.0.
        String mFragmentShader = String.format(Locale.US,
                "#extension GL_OES_EGL_image_external : require\n" +
                        "precision mediump float;" +
                        "varying vec2 vTextureCoord;" +
                        "varying float vAngle;" +
                        "varying float vAlphaFromAngle;" +
                        "uniform vec3 uWBCoeff;" +
                        "uniform sampler2D gammaLUT;" +
                        "uniform sampler2D deGammaLUT;" +
                        "uniform sampler2D shadingLUT;" +
                        "uniform %s sTexture;" +

                        "float decompFloat(vec4 value) {" +
                        "   value *= 255.0;" +
                        "   return ((value.x * 16777216.0) +" +
                        "           (value.y * 65536.0) + " +
                        "           (value.z * 256.0) + " +
                        "            value.w) / 100.0;" +
                        "}" +

                        "float calcShadingCoeff(float angle) {" +
                        "   float val = clamp((angle / 5.0), 0.0, 23.0);" +
                        "   float val_l = floor(val);" +
                        "   float val_u = (val_l + 1.0);" +
                        "   float val_frag = (val - val_l);" +
                        "   float lut_l = decompFloat(texture2D(shadingLUT, vec2((val_l + 0.5) / 25.0, 0.5)));" +
                        "   float lut_u = decompFloat(texture2D(shadingLUT, vec2((val_u + 0.5) / 25.0, 0.5)));" +
                        "   return (100.0 / mix(lut_l, lut_u, val_frag));" +
                        "}" +

                        "void main() {" +
                        "   vec4 color = texture2D(sTexture, vTextureCoord);" +
                        "   vec4 vecR = texture2D(deGammaLUT, vec2(color.r, 0.5));" +
                        "   vec4 vecG = texture2D(deGammaLUT, vec2(color.g, 0.5));" +
                        "   vec4 vecB = texture2D(deGammaLUT, vec2(color.b, 0.5));" +
                        "   color.r = decompFloat(vecR);" +
                        "   color.g = decompFloat(vecG);" +
                        "   color.b = decompFloat(vecB);" +
                        "   color.rgb *= uWBCoeff;" +
                        "   color.rgb *= calcShadingCoeff(vAngle);" +
                        "   color.rgb /= 255.0;" +
                        "   vecR = texture2D(gammaLUT, vec2(color.r, 0.5));" +
                        "   vecG = texture2D(gammaLUT, vec2(color.g, 0.5));" +
                        "   vecB = texture2D(gammaLUT, vec2(color.b, 0.5));" +
                        "   color.r = decompFloat(vecR);" +
                        "   color.g = decompFloat(vecG);" +
                        "   color.b = decompFloat(vecB);" +
                        "   color.rgb /= 255.0;" +
                        "   if(vAlphaFromAngle >= 2.0) {" +
                        "       color.a = (((90.0 - vAngle) / 4.0 / 2.0) + 0.5);" +
                        "   }" +
                        "   else {" +
                        "       color.a = 1.0;" +
                        "   }" +
                        "   gl_FragColor = color;" +
                        "}",
                extTexSamplerType);

        // With a non-zero uAlphaFromAngle, the coordinate is shifted by the offsets scaled by the
        // image size, moved so (uActImgU / 2, uActImgV / 2) is the origin, multiplied by
        // uRadiusCoeff, rotated by uRoll radians, and moved back. For example, with roll 0,
        // coefficient 1 and zero offsets, the result equals aTextureCoord.xy. Only mode 2 passes
        // 2.0 to the fragment stage to enable the alpha fade; mode 1 keeps alpha at 1.0.
        String mVertexShader =
                "uniform mat4 uProjMat;" +
                        "uniform mat4 uMVMat;" +
                        "uniform mat4 uSTMatrix;" +
                        "uniform int uAlphaFromAngle;" +
                        "uniform float uActImgU;" +
                        "uniform float uActImgV;" +
                        "uniform float uOffsetX;" +
                        "uniform float uOffsetY;" +
                        "uniform float uRadiusCoeff;" +
                        "uniform float uRoll;" +
                        "attribute vec4 aPosition;" +
                        "attribute vec4 aTextureCoord;" +
                        "attribute vec4 aAngle;" +
                        "varying vec2 vTextureCoord;" +
                        "varying float vAngle;" +
                        "varying float vAlphaFromAngle;" +

                        "void main(){" +
                        "   gl_Position = (uProjMat * uMVMat * aPosition);" +
                        "   if(uAlphaFromAngle != 0) {" +
                        "       vec2 tmp = vec2(aTextureCoord.x + (uActImgU * uOffsetX), aTextureCoord.y - (uActImgV * uOffsetY));" +
                        "       vec2 centerXY = vec2((uActImgU / 2.0), (uActImgV / 2.0));" +
                        "       tmp -= centerXY;" +
                        "       tmp *= uRadiusCoeff;" +
                        "       vTextureCoord = (uSTMatrix * aTextureCoord).xy;" +
                        "       vTextureCoord.x = ((cos(uRoll) * tmp.x) + (sin(uRoll) * tmp.y));" +
                        "       vTextureCoord.y = ((-sin(uRoll) * tmp.x) + (cos(uRoll) * tmp.y));" +
                        "       vTextureCoord += centerXY;" +
                        "   }" +
                        "   else {" +
                        "       vTextureCoord = (uSTMatrix * aTextureCoord).xy;" +
                        "   }" +
                        "   vAngle = aAngle.x;" +
                        "   if(uAlphaFromAngle == 2) {" +
                        "       vAlphaFromAngle = 2.0;" +
                        "   }" +
                        "   else {" +
                        "       vAlphaFromAngle = 1.0;" +
                        "   }" +
                        "}";

        // The old program is deleted first so a repeated call does not leave an orphaned program
        // object in the context.
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        // A return of 0 means building failed; every location and texture step below is then
        // skipped, so the cached handles keep their previous values.
        mProgram = createProgram(mVertexShader, mFragmentShader);
        if (mProgram != 0) {
            maAngleHandle = GLES20.glGetAttribLocation(mProgram, "aAngle");
            AoiGlUtil.checkGlError(TAG);

            mAlphaFromAngle = GLES20.glGetUniformLocation(mProgram, "uAlphaFromAngle");
            AoiGlUtil.checkGlError(TAG);

            mActImgU = GLES20.glGetUniformLocation(mProgram, "uActImgU");
            AoiGlUtil.checkGlError(TAG);

            mActImgV = GLES20.glGetUniformLocation(mProgram, "uActImgV");
            AoiGlUtil.checkGlError(TAG);

            mOffsetX = GLES20.glGetUniformLocation(mProgram, "uOffsetX");
            AoiGlUtil.checkGlError(TAG);

            mOffsetY = GLES20.glGetUniformLocation(mProgram, "uOffsetY");
            AoiGlUtil.checkGlError(TAG);

            mRadiusCoefficient = GLES20.glGetUniformLocation(mProgram, "uRadiusCoeff");
            AoiGlUtil.checkGlError(TAG);

            mRoll = GLES20.glGetUniformLocation(mProgram, "uRoll");
            AoiGlUtil.checkGlError(TAG);

            muWBCoefficient = GLES20.glGetUniformLocation(mProgram, "uWBCoeff");
            AoiGlUtil.checkGlError(TAG);

            // Four names are generated in one call, in order: gamma, de-gamma, shading 136 and
            // shading 138. The previous texture in each slot is passed to deleteTexture before the
            // slot's field takes its new name.
            int[] textures = new int[4];
            GLES20.glGenTextures(4, textures, 0);
            AoiGlUtil.checkGlError(TAG);
            {
                AoiGlUtil.deleteTexture(mTexGammaLut);
                mTexGammaLut = textures[0];
                bindTexture(mTexGammaLut);
                ByteBuffer buffer = toByteBuffer(mGammaLut);
                // The width equals the table length with height 1, so a shader coordinate c from 0
                // to 1 lands on texel floor(c * length), using nearest filtering and edge clamping
                // from bindTexture.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                        mGammaLut.length, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                AoiGlUtil.checkGlError(TAG);

                mGammaLutHandle = GLES20.glGetUniformLocation(mProgram, "gammaLUT");
                AoiGlUtil.checkGlError(TAG);
            }
            {
                AoiGlUtil.deleteTexture(mTexDeGammaLut);
                mTexDeGammaLut = textures[1];
                bindTexture(mTexDeGammaLut);
                ByteBuffer buffer = toByteBuffer(mDeGammaLut);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                        mDeGammaLut.length, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                AoiGlUtil.checkGlError(TAG);

                mDeGammaLutHandle = GLES20.glGetUniformLocation(mProgram, "deGammaLUT");
                AoiGlUtil.checkGlError(TAG);
            }
            {
                // The 136 block looks up no sampler location, because one shadingLUT uniform
                // serves both shading textures and is fetched once in the block after it.
                AoiGlUtil.deleteTexture(mTexLS136);
                mTexLS136 = textures[2];
                bindTexture(mTexLS136);
                ByteBuffer buffer = toByteBuffer(mLensShading136);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                        mLensShading136.length, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                AoiGlUtil.checkGlError(TAG);
            }
            {
                AoiGlUtil.deleteTexture(mTexLS138);
                mTexLS138 = textures[3];
                bindTexture(mTexLS138);
                ByteBuffer buffer = toByteBuffer(mLensShading138);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA,
                        mLensShading138.length, 1, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
                AoiGlUtil.checkGlError(TAG);

                mLensShadingHandle = GLES20.glGetUniformLocation(mProgram, "shadingLUT");
                AoiGlUtil.checkGlError(TAG);
            }
            // Called only after every location and texture is set, so that step sees a complete
            // program state.
            attachHandlers();
        }
    }

    /**
     * Type 0 uses the plain transformed coordinates with alpha 1, type 1 adds the recentre, scale
     * and roll mapping, and type 2 also ramps alpha from the angle. The value goes to whichever
     * program is current.
     */
    void setAlphaType(int type) {
        GLES20.glUniform1i(mAlphaFromAngle, type);
        AoiGlUtil.checkGlError(TAG);
    }

    /**
     * The image size, offsets, radius coefficient and roll in radians are used only in the vertex
     * shader's alpha-mode path, so these values have no effect while the alpha type is 0.
     */
    void setParameters(float actImgU, float actImgV,
                       float offsetX, float offsetY,
                       float radiusCoefficient, float roll) {
        GLES20.glUniform1f(mActImgU, actImgU);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1f(mActImgV, actImgV);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1f(mOffsetX, offsetX);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1f(mOffsetY, offsetY);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1f(mRadiusCoefficient, radiusCoefficient);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glUniform1f(mRoll, roll);
        AoiGlUtil.checkGlError(TAG);
    }

    /**
     * wbCoeff must hold at least three floats from index 0; they scale the linearised R, G and B,
     * which at that point are on the 0 to 255 scale produced by the de-gamma lookup.
     */
    void setWBCoefficient(float[] wbCoeff) {
        GLES20.glUniform3fv(muWBCoefficient, 1, wbCoeff, 0);
        AoiGlUtil.checkGlError(TAG);
    }

    // Packs each value big-endian into the four RGBA bytes of one texel
    private ByteBuffer toByteBuffer(int[] table) {
        // Four bytes per entry match one GL_RGBA, GL_UNSIGNED_BYTE texel, so the buffer is
        // table.length texels wide. Because each byte is put one at a time, the native byte order
        // setting does not change the layout.
        ByteBuffer buffer = ByteBuffer.allocate(table.length * 4);
        buffer.order(ByteOrder.nativeOrder());
        for (int rgb : table) {
            buffer.put((byte) ((rgb & 0xFF000000) >> 24));
            buffer.put((byte) ((rgb & 0x00FF0000) >> 16));
            buffer.put((byte) ((rgb & 0x0000FF00) >> 8));
            buffer.put((byte) (rgb & 0x000000FF));
        }
        ((Buffer) buffer).position(0);

        // The position was reset to 0 above, so glTexImage2D reads from the first texel rather
        // than from the end of the written data.
        return buffer;
    }

    /**
     * Binds to the currently active unit and sets sampling state, so each texture's parameters
     * must be set while that texture is bound.
     */
    private void bindTexture(int texture) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        AoiGlUtil.checkGlError(TAG);
        // Nearest filtering keeps each lookup returning one texel's exact bytes; blending
        // neighbouring bytes would corrupt the packed integers that decompFloat rebuilds.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_NEAREST);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_NEAREST);
        AoiGlUtil.checkGlError(TAG);
        // Clamping keeps coordinates at exactly 0.0 or 1.0 on the first or last table entry
        // instead of wrapping to the opposite end.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE);
        AoiGlUtil.checkGlError(TAG);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE);
        AoiGlUtil.checkGlError(TAG);
    }
}
