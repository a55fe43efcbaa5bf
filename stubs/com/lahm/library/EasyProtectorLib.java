// Replacement for EasyProtector's EasyProtectorLib, which is not served: looks for the marks an
// emulator leaves in the device's build properties.
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class EasyProtectorLib {
    private static final String[] EMULATOR_MARKS = {
            "generic", "emulator", "sdk_gphone", "google_sdk", "android sdk built for",
            "goldfish", "ranchu", "vbox", "genymotion", "nox", "ttvm"
    };

    /**
     * Only these build-property substrings decide the result here, while EasyProtector also weighs
     * other signals such as the baseband and sensors.
     */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String buildInfo = "fingerprint=" + Build.FINGERPRINT + ",model=" + Build.MODEL
                + ",manufacturer=" + Build.MANUFACTURER + ",hardware=" + Build.HARDWARE
                + ",product=" + Build.PRODUCT;
        if (callback != null) {
            callback.findEmulator(buildInfo);
        }
        String lowerInfo = buildInfo.toLowerCase(Locale.ROOT);
        for (String mark : EMULATOR_MARKS) {
            if (lowerInfo.contains(mark)) {
                return true;
            }
        }
        return false;
    }
}
