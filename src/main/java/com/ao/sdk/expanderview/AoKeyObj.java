/*
 * Lazily created single instance backed by the AoKeyObjJNI native library, which is loaded when
 * the class initializes; verifyKey logs the native key version and then checks the app's package
 * name natively.
 */
package com.ao.sdk.expanderview;

import android.content.Context;

import com.ao.sdk.Dbug;

class AoKeyObj {
	private static AoKeyObj aoKeyObj = null;

	static {
		System.loadLibrary("AoKeyObjJNI");
	}

	static AoKeyObj getInstance() {
		if (aoKeyObj == null) {
			aoKeyObj = new AoKeyObj();
		}
		return aoKeyObj;

	}

	static void delInstance() {
		if (aoKeyObj != null) {
			aoKeyObj = null;
		}
	}

	private AoKeyObj() {
	}

	protected boolean verifyKey(Context context) {
		Dbug.i("AoKeyObj", "Key Version : " + getVersion());
		return toVerifyKey(context.getPackageName());
	}

	public native boolean toVerifyKey(String packageName);

	public native int getVersion();
}
