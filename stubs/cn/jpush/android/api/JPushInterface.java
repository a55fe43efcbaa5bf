// Stand-in for the JPush push service, which is not served and not rebuilt: it only logs.
package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.helper.Logger;

public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        if (debugMode) {
            Logger.d("JPushInterface", "init " + context.getPackageName());
        }
    }
}
