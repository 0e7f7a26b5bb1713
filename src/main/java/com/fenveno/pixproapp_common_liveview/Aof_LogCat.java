/*
 * Static logging wrappers that write Tag+result under one fixed tag, each gated by compile-time
 * flags. Flow logs are enabled, while data and lifecycle logs are disabled.
 */
package com.fenveno.pixproapp_common_liveview;

import android.util.Log;

public class Aof_LogCat {
    final static String TopTAG = "PixPro APP LV";

    /**
     * These constant flags decide which groups emit output; isShowLog can silence all of them at
     * once.
     */
    final static boolean isShowFlowLog = true;
    final static boolean isShowDataLog = false;
    final static boolean isShowLifeCycle = false;

    final static boolean isShowLog = true;


    /**
     * Info, debug and error variants differ only in log level.
     */
    public static void flow_i (String Tag , String result){
        if (isShowLog == true && isShowFlowLog == true)
            Log.i(TopTAG , Tag+result);
    }
    public static void flow_d (String Tag , String result){
        if (isShowLog == true && isShowFlowLog == true)
            Log.d(TopTAG , Tag+result);
    }
    public static void flow_e (String Tag , String result){
        if (isShowLog == true && isShowFlowLog == true)
            Log.e(TopTAG , Tag+result);
    }


    public static void data_e (String Tag , String result){
        if (isShowLog == true && isShowDataLog == true)
            Log.e(TopTAG , Tag+result);
    }
    public static void data_i (String Tag , String result){
        if (isShowLog == true && isShowDataLog == true)
            Log.i(TopTAG , Tag+result);
    }
    public static void data_d (String Tag , String result){
        if (isShowLog == true && isShowDataLog == true)
            Log.d(TopTAG , Tag+result);
    }


    /**
     * Writes at error level, but only when lifecycle logging is enabled.
     */
    public static void lifeCycle_Log (String Tag , String result){
        if (isShowLog == true && isShowLifeCycle == true)
            Log.e(TopTAG , Tag+result);
    }

}
