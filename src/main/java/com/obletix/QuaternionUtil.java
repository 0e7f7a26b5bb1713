/*
 * Turns pointer drags into a rotation kept as a unit quaternion in (w, x, y, z) order and exposes
 * it as a 4x4 OpenGL rotation matrix. Calls must run startRotate, then motion for each move, then
 * endRotate: motion composes the drag with the committed orientation mCurQ into mTransQ and
 * refreshes mRotate, and endRotate commits mTransQ.
 */
package com.obletix;

class QuaternionUtil {

	private float mPrevX, mPrevY;
	/**
	 * Committed orientation. It stays fixed during a drag, so every motion is measured from the
	 * drag start rather than from the previous move.
	 */
	private float[] mCurQ = { 1f, 0f, 0f, 0f };
	private float[] mTransQ = { 1f, 0f, 0f, 0f };
	private float[] mRotate = new float[16];

	public QuaternionUtil() {
		rotate(mRotate, mCurQ);
	}

	public void startRotate(float x, float y) {
		mPrevX = x;
		mPrevY = y;
	}

	public void endRotate() {
		System.arraycopy(mTransQ, 0, mCurQ, 0, mCurQ.length);
	}

	private float sx = 1, sy = 1;

	public void setSize(int w, int h) {
		sx = 1f / w;
		sy = 1f / h;
	}

	private static float SCALE = (float) (Math.PI * 2);

	public final float[] getRotatedMatrix() {
		return mRotate;
	}

	public void motion(float x, float y) {
		float dx = (x - mPrevX) * sx;
		float dy = (y - mPrevY) * sy;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		if (len == 0) {
			return;
		}
		// The half-angle is π·len. A drag of half the view width (dx 0.5, dy 0) gives d = π/2 and
		// q = (0, 0, 1, 0), which is a 180° turn about the y axis.
		double d = SCALE * len / 2;
		float rad = (float) Math.sin(d) / len;
		float[] q = { (float) Math.cos(d), dy * rad, dx * rad, 0f };
		multiply(mTransQ, q, mCurQ);
		rotate(mRotate, mTransQ);
	}

	private void multiply(float[] dst, float[] a, float[] b) {
		dst[0] = a[0] * b[0] - a[1] * b[1] - a[2] * b[2] - a[3] * b[3];
		dst[1] = a[0] * b[1] + a[1] * b[0] + a[2] * b[3] - a[3] * b[2];
		dst[2] = a[0] * b[2] - a[1] * b[3] + a[2] * b[0] + a[3] * b[1];
		dst[3] = a[0] * b[3] + a[1] * b[2] - a[2] * b[1] + a[3] * b[0];
	}

	/**
	 * Fills a column-major matrix, as OpenGL expects. q = (1, 0, 0, 0) yields the identity.
	 */
	private void rotate(float[] M, float[] q) {

		float x2 = 2 * q[1] * q[1];
		float y2 = 2 * q[2] * q[2];
		float z2 = 2 * q[3] * q[3];
		float xy = 2 * q[1] * q[2];
		float yz = 2 * q[2] * q[3];
		float zx = 2 * q[3] * q[1];
		float xw = 2 * q[1] * q[0];
		float yw = 2 * q[2] * q[0];
		float zw = 2 * q[3] * q[0];
		M[0] = 1 - y2 - z2;
		M[1] = xy + zw;
		M[2] = zx - yw;
		M[3] = 0;
		M[4] = xy - zw;
		M[5] = 1 - z2 - x2;
		M[6] = yz + xw;
		M[7] = 0;
		M[8] = zx + yw;
		M[9] = yz - xw;
		M[10] = 1 - x2 - y2;
		M[11] = 0;
		M[12] = 0;
		M[13] = 0;
		M[14] = 0;
		M[15] = 1;
	}

}
