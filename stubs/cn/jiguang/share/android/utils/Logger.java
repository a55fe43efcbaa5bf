// Stand-in for JShare's Logger: writes with android.util.Log while debug mode is on.
package cn.jiguang.share.android.utils;

import android.util.Log;

public class Logger {
    public static boolean debug;

    public static void dd(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }
}
