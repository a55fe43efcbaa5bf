/*
 * Static bridge that Cocos2d-x Lua code calls into for Android services: showing toasts, reading
 * the packaging channel, opening URLs, checking whether certain apps are installed, and sending
 * results back to Lua. Every method that touches mContext needs setContext to have run first, so
 * the activity must register itself before any script call arrives. Results flow through onResult,
 * which picks a stored Lua handler id and hands the JSON to executeScriptHandler, and that method
 * runs the Lua function on the GL thread.
 */
package common;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.meituan.android.walle.WalleChannelReader;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKBridge{
    /**
     * Activity shared by all the static calls; it stays null until setContext runs, so any call
     * that dereferences it before then throws a NullPointerException.
     */
    static Cocos2dxActivity mContext;
    public static int channelCode = -1;
    /**
     * Fallback channel returned when the channel cannot be read or parsed; a successful read
     * overwrites it for later calls.
     */
    static int channelId = 5520000;
    public static void  setContext( Cocos2dxActivity context){
        mContext=context;
    }
    public static void showToast(String msg){
        Toast.makeText(mContext, msg,Toast.LENGTH_LONG).show();
    }
    public static int testandroid(int ii){
       return ii;
    }

    /**
     * 获取渠道ID
     */
    public static int getChannelId(){
        try{
            // The channel string must be numeric; a missing or non-numeric channel throws, is
            // caught below, and leaves channelId at its last value.
            channelId = Integer.parseInt(WalleChannelReader.getChannel(mContext.getApplicationContext()));
        }catch(Exception e){
            e.printStackTrace();
        }
        Log.e("getChannelId is :","walle is "+channelId);
        return channelId;
    }
    public static boolean isInitSdk(){
        return true;
    }

    public static void openIntent(String strUrl){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(strUrl));
        mContext.startActivity(intent);
    }

    private static int callbackId;
    private static int logincallbackId = -1;
    private static int ResultCallbackId = -1;
    /**
     * result callback
     *
     * @param errCode error code
     * @param data json data
     */
    public static void onResult(int errCode, String data) {
        try {
            JSONObject result = new JSONObject(data);
            result.put("errCode", errCode);
            result.put("errorCode", errCode);
            // A pending result handler takes priority over the login handler; whichever one is
            // used is reset to -1 afterwards, so the next result goes to the other handler, or is
            // dropped once both are -1.
            int callbackIdTemp = ResultCallbackId > 0 ? ResultCallbackId : logincallbackId;
            executeScriptHandler(callbackIdTemp, result.toString(), true);
            if (ResultCallbackId > 0){
                ResultCallbackId = -1;
            } else {
                logincallbackId = -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void executeScriptHandler(final int scriptHandlerId,
                                            final String data,
                                            final boolean isRetain){
        // The Lua call is posted to the GL thread, where the Cocos2d-x Lua engine runs; a handler
        // id of -1 means no handler is registered and nothing happens, and isRetain false releases
        // the Lua reference after this single call.
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (scriptHandlerId != -1) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(scriptHandlerId,
                            data);
                    if (!isRetain) {
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(scriptHandlerId);
                    }
                }
            }
        });
    }

    public static String bindData;
    // 1: WeChat, 2: QQ, 3: Alipay
    public static boolean isAppInstalled(int plat)
    {
        String packageName = null;

        if (plat == 1) {
            packageName = "com.tencent.mm";
        }
        if (plat == 2) {
            packageName = "com.tencent.mobileqq";
        }
        if(plat == 3)
        {
            packageName = "com.eg.android.AlipayGphone";
        }
        // Any plat other than 1, 2 or 3 has no package to look up and reports not installed; a
        // lookup that throws NameNotFoundException also reports false.
        if (packageName == null)
            return false;

        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(packageName, 0);
            if (info == null) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }
}
