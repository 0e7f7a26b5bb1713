/*
 * Builds a textured dome mesh: a cap of a radius-10 sphere around the +y pole, split into 80
 * stacks and 80 slices, with UVs that map it onto a circular region of the source image. The
 * constructor calls makeTriangleSphereUvData. That method takes a grid of positions from
 * makeSphereVertexData and a matching grid of UVs from makeUvData, expands each grid cell into two
 * triangles, and packs both into direct float buffers. The getters return those buffers. Subclass
 * overrides of the triangle assembly and of getBiasX already take effect during this base
 * constructor.
 */
package com.obletix;

import android.graphics.PointF;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class DomePrimitive extends BasePrimitive {
    public static final int SLICES = 80;
    public static final int STACKS = 80;
    protected static final float PI = (float)Math.PI;
    protected FloatBuffer mPolygonVertices;
    protected FloatBuffer mUVVertices;

    public DomePrimitive(PointF center, float aspect) {
        // The defaults are a depression of 27.5 and a margin of 0, so the dome spans 90 + 27.5 - 0
        // = 117.5 degrees from the pole.
        this(center, aspect, 27.5f, 0);
    }

    public DomePrimitive(PointF center, float aspect, float depression, float eisMargin) {
        makeTriangleSphereUvData(getCenter(center), aspect, depression, eisMargin);
    }

    public FloatBuffer getPolygonVertices() {
        return mPolygonVertices;
    }

    public FloatBuffer getUVVertices() {
        return mUVVertices;
    }

    protected void makeTriangleSphereUvData(PointF center, float aspect, float depression, float eisMargin) {
        float[] sphereXYZ = makeSphereVertexData(depression, eisMargin);
        float[] sphereUV = makeUvData(center, aspect, depression, eisMargin);
        // two triangles of three vertices per grid cell
        float[] triangle_vbo_polys = new float[SLICES * STACKS * 6 * 3];
        float[] triangle_vbo_uv = new float[SLICES * STACKS * 6 * 2];
        int int_polys = 0;
        int int_uv = 0;
        for(int row = 0 ; row < STACKS ; row ++) {
            for(int col = 0 ; col < SLICES ; col ++) {
                // pt0 and pt1 are neighbouring slices on this stack, and pt2 and pt3 are the same
                // slices one stack further from the pole; each grid row is SLICES+1 points wide.
                int pt0 = row*(SLICES+1) + col;
                int pt1 = pt0 + 1;
                int pt2 = pt0+(SLICES+1);
                int pt3 = pt2+1;
                // The triangles are pt3,pt1,pt0 and pt2,pt3,pt0, sharing the pt0-pt3 diagonal;
                // this winding together with the z negated by getBiasX decides what GL_FRONT
                // culling removes.
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt3 * 3 + 0];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt3 * 3 + 1];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt3 * 3 + 2];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt1 * 3 + 0];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt1 * 3 + 1];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt1 * 3 + 2];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt0 * 3 + 0];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt0 * 3 + 1];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt0 * 3 + 2];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt2 * 3 + 0];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt2 * 3 + 1];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt2 * 3 + 2];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt3 * 3 + 0];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt3 * 3 + 1];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt3 * 3 + 2];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt0 * 3 + 0];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt0 * 3 + 1];
                triangle_vbo_polys[int_polys++] = sphereXYZ[pt0 * 3 + 2];
                triangle_vbo_uv[int_uv++] = sphereUV[pt3 * 2 + 0];
                triangle_vbo_uv[int_uv++] = sphereUV[pt3 * 2 + 1];
                triangle_vbo_uv[int_uv++] = sphereUV[pt1 * 2 + 0];
                triangle_vbo_uv[int_uv++] = sphereUV[pt1 * 2 + 1];
                triangle_vbo_uv[int_uv++] = sphereUV[pt0 * 2 + 0];
                triangle_vbo_uv[int_uv++] = sphereUV[pt0 * 2 + 1];
                triangle_vbo_uv[int_uv++] = sphereUV[pt2 * 2 + 0];
                triangle_vbo_uv[int_uv++] = sphereUV[pt2 * 2 + 1];
                triangle_vbo_uv[int_uv++] = sphereUV[pt3 * 2 + 0];
                triangle_vbo_uv[int_uv++] = sphereUV[pt3 * 2 + 1];
                triangle_vbo_uv[int_uv++] = sphereUV[pt0 * 2 + 0];
                triangle_vbo_uv[int_uv++] = sphereUV[pt0 * 2 + 1];
            }
        }
        // Direct buffers in native byte order, as GL reads them through native pointers; each is
        // rewound to 0 after filling.
        mPolygonVertices = ByteBuffer.allocateDirect(triangle_vbo_polys.length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mPolygonVertices.put(triangle_vbo_polys).position(0);

        mUVVertices = ByteBuffer.allocateDirect(triangle_vbo_uv.length * (Float.SIZE / 8)).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mUVVertices.put(triangle_vbo_uv).position(0);
    }

    protected float[] makeSphereVertexData(float depression, float eisMargin) {
        // 81 x 81 grid points; the extra slice at 2*PI repeats slice 0, so cells at the seam can
        // use col+1 without wrapping.
        float[] vertex_data = new float[3 * (SLICES + 1) * (STACKS + 1)];
        float x, y, z;
        float xy;
        float angle = 90.0f + depression - eisMargin;
        for(int i = 0; i <= STACKS ; i++) {
            // Takes i/STACKS of the span in radians. At i=STACKS with 117.5 degrees, y = cos(117.5
            // deg), about -0.46, so the rim sits 4.6 units below the center.
            double stackAngle = angle / 90.0f * (PI / 2) * i / STACKS;
            xy = (float)Math.sin(stackAngle);
            y = (float)Math.cos(stackAngle);
            for(int j = 0 ; j <= SLICES ; j++) {
                double sliceAngle = 2 * PI * j / SLICES;
                x = xy * (float)Math.cos(sliceAngle);
                z = xy * (float)Math.sin(sliceAngle);
                vertex_data[(i * (SLICES + 1) + j) * 3 + 0] = x * 10.0f;
                vertex_data[(i * (SLICES + 1) + j) * 3 + 1] = y * 10.0f;
                // Scales the unit sphere to radius 10; the third component passes through
                // getBiasX, which negates it here.
                vertex_data[(i * (SLICES + 1) + j) * 3 + 2] = getBiasX(z * 10.0f);
            }
        }
        return vertex_data;
    }

    protected float[] makeUvData(PointF center, float aspect, float depression, float eisMargin) {
        float[] sphereUV = new float[2 * (SLICES + 1) * (STACKS + 1)];
        float a = center.x;
        float b = 1 - center.y;
        float r = 90.0f + depression;
        // The margin shrinks the UV radius in proportion: a margin of 11.75 with r = 117.5 gives a
        // ratio of 0.9.
        float ratio = 1 - (eisMargin / r);
        // Any aspect other than exactly 1 stretches the circle into an ellipse 0.85 wide and 1.10
        // tall.
        float width = ratio * ((aspect != 1.0f) ? 0.85f : 1.0f);
        float height = ratio * ((aspect != 1.0f) ? 1.10f : 1.0f);
        for(int i = 0; i <= STACKS ; i++) {
            for(int j = 0 ; j <= SLICES ; j++) {
                // The tan of half the polar angle over the tan of half the full span runs from 0
                // at the pole to 1 at the rim; for r = 117.5 and i = 40 it is about 0.34, so inner
                // stacks take less of the image than a linear mapping would.
                float tmp_r = (float)Math.tan(Math.toRadians(r) * i / STACKS / 2) / (float)Math.tan(Math.toRadians(r/2));
                // The UV circle is centred on (a, b) with radius 0.5*tmp_r times width or height;
                // the slice angle is negated relative to the vertices, and j = SLICES lands back
                // on j = 0.
                sphereUV[(i * (SLICES + 1) + j) * 2 + 0] = (float)(1.0/2.0 * Math.sin((double)(-2 * PI * j / SLICES))) * tmp_r * width + a;
                sphereUV[(i * (SLICES + 1) + j) * 2 + 1] = (float)(1.0/2.0 * Math.cos((double) (-2 * PI * j / SLICES))) * tmp_r * height + b;
            }
        }
        return sphereUV;
    }

    protected float getBiasX(float x) {
        return -1 * x;
    }
}
