/*
 * Static helpers that read device and locale details from the platform: the default locale's
 * language, the available locales, and the release, model, brand and device strings from Build.
 * getIMEI combines the two identifier helpers below it. On API 26 and above it calls getImei for
 * slot 0 through reflection, and below that it calls getDeviceId. When either step yields null or
 * an empty value, it falls back to getIMEI2, which reads the ANDROID_ID setting. Exceptions raised
 * during these lookups are caught and end as an empty string rather than propagating to the
 * caller.
 */
package evmetra.dspvjvtb.w8qvcl0x5;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class SystemUtil {

    /**
     * 获取当前手机系统语言。
     *
     * @return 返回当前系统语言。
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }


    /**
     * 获取当前系统上的语言列表(Locale列表)。
     *
     * @return 语言列表
     */
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }


    /**
     * 获取当前手机系统版本号。
     * <p>
     * 如：返回 “5.1.1”
     *
     * @return 返回系统版本号。
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取当前手机型号
     *
     * @return 返回系统手机型号。
     */
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * 获取手机品牌
     *
     * @return 返回设备品牌。
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取手机型号
     *
     * @return 返回设备型号。
     */
    public static String getDeviceName() {
        return android.os.Build.DEVICE;
    }

    /**
     * 获取设备IMEI号
     */
    public static String getIMEI(Context context) {
        // Starts as the empty string, so a device without a telephony service gets "" back without
        // any lookup.
        String imsi = "";
        //telephony的管理器
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            // Slot index 0 is passed to getIMEI1, and any failure there comes back as "", which
            // triggers the fallback below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0 及以上
                imsi = getIMEI1(context, 0);
            } else {
                try {
                    imsi = telephonyManager.getDeviceId();
                } catch (Exception e) {
                }
            }

            // TextUtils.isEmpty treats null and "" alike, so a null getDeviceId result also falls
            // through to the ANDROID_ID lookup.
            if (TextUtils.isEmpty(imsi)) {
                try {
                    imsi = getIMEI2(context);
                } catch (Exception e) {
                    imsi = "";
                }
            }
        }

        return imsi;
    }

    /**
     * 获取IMEI1
     */
    public static String getIMEI1(Context context, int slotId) {
        try {
            TelephonyManager telephony = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The method is resolved at run time by name with a single int parameter; a missing
            // method, a refused call, a thrown exception or a null service all land in the catch
            // and return "".
            Method method = telephony.getClass().getMethod("getImei",
                    int.class);
            return (String) method.invoke(telephony, slotId);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取IMEI2
     */
    public static String getIMEI2(Context context) {
        // The result is passed back to getIMEI as is, so a null setting value reaches the caller
        // unchanged.
        return Settings.System.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
}
