/*
 * Declares creating a shader program for a texture type and passing projection, model-view and
 * texture matrices to it.
 */
package com.obletix;

/* package */interface IAoiShader {

    static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

    /**
     * ハンドル取得
     * @param shaderType
     */
    public void createProgram(int shaderType);

    public void setShaderHandles(float[] projectionMat, float[] mModelViewMat, float[] mSTMatrix);
}
