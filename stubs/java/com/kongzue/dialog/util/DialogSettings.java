// Stand-in for com.kongzue.dialog.util.DialogSettings; the plain dialogs keep the platform look.
package com.kongzue.dialog.util;

public class DialogSettings {
    public static boolean modalDialog;
    public static int backgroundColor;

    public enum STYLE { STYLE_IOS, STYLE_MATERIAL }

    public static void init() {
    }
}
