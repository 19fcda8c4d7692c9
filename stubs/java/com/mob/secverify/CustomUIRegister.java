// Stand-in for com.mob.secverify.CustomUIRegister; the stand-in shows no loading view.
package com.mob.secverify;

import android.view.View;

public class CustomUIRegister {
    public static void setCustomizeLoadingView(View view) {
    }
}
