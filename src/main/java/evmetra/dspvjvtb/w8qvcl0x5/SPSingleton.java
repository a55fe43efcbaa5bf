/*
 * Holds one SharedPreferences file and a single editor for it, reached through a static instance
 * that init must create before any getter or setter runs; getInstance throws otherwise.
 * setPackageName writes through the shared editor and commits synchronously, and getPackageName
 * returns an empty string when nothing has been stored.
 */
package evmetra.dspvjvtb.w8qvcl0x5;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SPSingleton {
    private Context ctx;
    private boolean isApplyMode = false;
    private SharedPreferences.Editor editor;
    private SharedPreferences settings = null;
    
    public static void init(Context ctx, String fileName) {
        // Calling init again replaces the instance, so later calls use the new file name.
        helper = new SPSingleton(ctx, fileName);
    }
    
    private static final String DEFAULT = "default";
    private static volatile HashMap<String, SPSingleton> instanceMap = new HashMap<String, SPSingleton>();
    private SharedPreferences sharedPreferences;
    private static SPSingleton helper = null;
    
    public static SPSingleton getInstance() {
        if (helper == null) {
            throw new NullPointerException("Not Init SPSingleton helper, call init first");
        }
        return helper;
    }
    
    private SPSingleton(Context ctx, String name) {
        this.ctx = ctx;
        settings = this.ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = settings.edit();
    }
    public static String getPackageName() { return getInstance().settings.getString("packageName", ""); }
    public static void setPackageName(String packageName) { getInstance().editor.putString("packageName", packageName);  getInstance().editor.commit(); }
}
