/*
 * This dome mesh variant is the one the ES 2.0 expander draws. Its constructors only forward to
 * DomePrimitive. The base constructor then calls this class's makeTriangleSphereUvData, and
 * makeSphereVertexData calls this class's getBiasX, so both overrides shape the mesh. Positions
 * and UVs match the base grid except that z is not negated. The corner order is reversed, and
 * since mirroring z also reverses winding, the two changes cancel: both meshes present the same
 * side of the dome as front.
 */
package com.obletix;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class DomePrimitiveGLES20 extends DomePrimitive {
    public DomePrimitiveGLES20(PointF center, float aspect) {
        super(center, aspect);
    }

    public DomePrimitiveGLES20(PointF center, float aspect, float depression, float eisMargin) {
        super(center, aspect, depression, eisMargin);
    }

    @Override
    public FloatBuffer getPolygonVertices() {
        return mPolygonVertices;
    }

    @Override
    public FloatBuffer getUVVertices() {
        return mUVVertices;
    }

    @Override
    protected void makeTriangleSphereUvData(PointF center, float aspect, float depression, float eisMargin) {
        final int TRIANGLE_NUM = 2;
        float[] sphereXYZ = makeSphereVertexData(depression, eisMargin);
        float[] sphereUV = makeUvData(center, aspect, depression, eisMargin);
        // 2 triangles * 3 vertices * 3 floats per cell gives 115200 floats, the same as the base
        // class, so draw counts built from SLICES*STACKS*6 still match.
        float[] triangle_vbo_polys = new float[SLICES * STACKS * TRIANGLE_NUM * 3 * 3];
        float[] triangle_vbo_uv = new float[SLICES * STACKS * TRIANGLE_NUM * 3 * 2];
        int int_polys = 0;
        int int_uv = 0;
        for(int row = 0 ; row < STACKS ; row ++) {
            for(int col = 0 ; col < SLICES ; col ++) {
                int pt0 = row * (SLICES+1) + col;
                int pt1 = pt0 + 1;
                int pt2 = pt0 + (SLICES+1);
                int pt3 = pt2 + 1;
                // The triangles are pt0,pt1,pt3 and pt0,pt3,pt2, the exact reverse of the base
                // order, still sharing the pt0-pt3 diagonal.
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt0 * 3 + 0];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt0 * 3 + 1];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt0 * 3 + 2];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt1 * 3 + 0];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt1 * 3 + 1];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt1 * 3 + 2];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt3 * 3 + 0];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt3 * 3 + 1];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt3 * 3 + 2];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt0 * 3 + 0];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt0 * 3 + 1];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt0 * 3 + 2];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt3 * 3 + 0];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt3 * 3 + 1];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt3 * 3 + 2];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt2 * 3 + 0];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt2 * 3 + 1];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt2 * 3 + 2];
                // UVs follow the same corner order, so each vertex keeps its own texture
                // coordinate.
                triangle_vbo_uv[int_uv++] = sphereUV[pt0 * 2 + 0];
                triangle_vbo_uv[int_uv++] = sphereUV[pt0 * 2 + 1];
                triangle_vbo_uv[int_uv++] = sphereUV[pt1 * 2 + 0];
                triangle_vbo_uv[int_uv++] = sphereUV[pt1 * 2 + 1];
                triangle_vbo_uv[int_uv++] = sphereUV[pt3 * 2 + 0];
                triangle_vbo_uv[int_uv++] = sphereUV[pt3 * 2 + 1];
                triangle_vbo_uv[int_uv++] = sphereUV[pt0 * 2 + 0];
                triangle_vbo_uv[int_uv++] = sphereUV[pt0 * 2 + 1];
                triangle_vbo_uv[int_uv++] = sphereUV[pt3 * 2 + 0];
                triangle_vbo_uv[int_uv++] = sphereUV[pt3 * 2 + 1];
                triangle_vbo_uv[int_uv++] = sphereUV[pt2 * 2 + 0];
                triangle_vbo_uv[int_uv++] = sphereUV[pt2 * 2 + 1];
            }
        }
        // Uses the same direct, native-order packing as the base class, rewound to 0 for GL.
        mPolygonVertices = ByteBuffer.allocateDirect(triangle_vbo_polys.length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPolygonVertices.put(triangle_vbo_polys).position(0);

        mUVVertices = ByteBuffer.allocateDirect(triangle_vbo_uv.length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mUVVertices.put(triangle_vbo_uv).position(0);
    }

    @Override
    protected float getBiasX(float x) {
        // Returns z unchanged, while the base class negates it.
        return x;
    }
}
