/*
 * Application subclass that starts the JPush SDK in debug mode when the process is created, then
 * sets global defaults for the kongzue dialog library, which GameActivity uses for its exit
 * prompt. Any exception from the push setup is logged and startup goes on. isMainProcess is a
 * separate helper that is not called here.
 */
package com.valvivik.mi1134e.lw1iz8x;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.helper.Logger;

import com.kongzue.dialog.util.DialogSettings;

public class GameApplication extends Application {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "[ExampleApplication] onCreate");
        try {
            // Debug mode is set before init. Any failure is only logged, with the exception
            // message appended straight after the text without a separator.
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
        }catch (Exception x){
            Logger.d(TAG, "[ExampleApplication] onCreate"+x.getMessage());
        }
        // 对话框设置
        dialogSetting();
    }

    /**
     * 判断是否主进程的方法
     */
    public boolean isMainProcess() {
        // 获取当前进程号
        int myPid = android.os.Process.myPid();

        // 获取系统的进程管理器
        ActivityManager mActivityManager = (ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE);

        // 遍历系统当前运行中的所有进程 ，寻找当前进程的进程名
        List<ActivityManager.RunningAppProcessInfo> processInfoList =
                mActivityManager.getRunningAppProcesses();
        // The loop finds the entry whose pid matches this process and returns whether its name
        // equals the package name. If no entry matches, the result is false.
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo :
                processInfoList) {
            if (runningAppProcessInfo.pid == myPid) {
                // 将进程名与包名进行比较，相同则代表是主进程
                return getApplicationInfo().packageName.equals(
                        runningAppProcessInfo.processName);
            }
        }
        return false;
    }

    /**
     * 设置 DialogSettings 参数
     */
    private void dialogSetting() {
        // All fields are assigned before DialogSettings.init is called. Dialogs are modal and not
        // cancelable, and the same holds for tip dialogs.
        DialogSettings.modalDialog = true;
        DialogSettings.style = DialogSettings.STYLE.STYLE_IOS;
        DialogSettings.theme = DialogSettings.THEME.LIGHT;
        DialogSettings.tipTheme = DialogSettings.THEME.LIGHT;
        DialogSettings.cancelable = false;
        DialogSettings.cancelableTipDialog = false;
        DialogSettings.DEBUGMODE = true;
        DialogSettings.defaultCancelButtonText = "取消";
        DialogSettings.autoShowInputKeyboard = true;
        // 初始化
        DialogSettings.init();
    }


}
