/*
 * Wraps Log.e so that nothing is printed unless the static debug flag is true.
 */
package com.jalriza.comm.net.premission;

import android.util.Log;

public class PerLog {
    private static String TAG="PermissionLog";
    private static boolean debug; //是否开启log

    public static void e(String tag, Object s){
        if(!debug){
            return;
        }
        // s.toString() throws on a null s, but only once logging is enabled.
        Log.e(tag,s.toString());
    }
    public static void e(Object s){
        if(!debug){
            return;
        }
        Log.e(TAG,s.toString());
    }
}
