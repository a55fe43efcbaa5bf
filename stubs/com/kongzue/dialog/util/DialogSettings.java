// Replacement for Kongzue DialogV3's DialogSettings, which is not served: the global dialog
// defaults that GameApplication sets and MessageDialog reads.
package com.kongzue.dialog.util;

public class DialogSettings {
    public enum STYLE {
        STYLE_IOS
    }

    public enum THEME {
        LIGHT
    }

    public static boolean modalDialog;
    public static STYLE style;
    public static THEME theme;
    public static THEME tipTheme;
    public static boolean cancelable;
    public static boolean cancelableTipDialog;
    public static boolean DEBUGMODE;
    public static String defaultCancelButtonText;
    public static boolean autoShowInputKeyboard;

    public static void init() {
        // The dialogs read the fields above when they are shown; nothing is prepared ahead.
    }
}
