/*
 * Shader contract: build a program for a texture target, then set per-draw matrices.
 */
package com.talvador.aoistitcher;

interface IAoiShader {
    int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

    void setShaderHandles(float[] projMatrix, float[] mvMatrix, float[] tfMatrix);
    void createProgram(int texTarget);
}
