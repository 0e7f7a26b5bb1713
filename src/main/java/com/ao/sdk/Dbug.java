/*
 * Routes messages to Android Log under one fixed tag, folding the caller's tag into the text as
 * tag >> msg at debug, info, error or warn level.
 */
package com.ao.sdk;

import android.util.Log;

public class Dbug {
    private static String TAG = "AoDebug";

    public static void d(String tag, String msg) {
        Log.d(TAG,tag + " >> " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG,tag + " >> " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG,tag + " >> " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG,tag + " >> " + msg);
    }
}
