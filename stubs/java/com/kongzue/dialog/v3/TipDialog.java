// Stand-in for com.kongzue.dialog.v3.TipDialog: replaces the wait dialog with a short text that
// closes itself.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kongzue.dialog.util.BaseDialog;

public class TipDialog extends BaseDialog {
    private static final int SHOW_MILLIS = 1500;

    public enum TYPE { SUCCESS, ERROR, OTHER }

    /**
     * type is ignored here, while the library shows an icon for it.
     */
    public static TipDialog show(Context context, String message, TYPE type) {
        WaitDialog.dismiss();
        TipDialog tip = new TipDialog();
        tip.show(context, 0, text(context, message));
        new Handler(Looper.getMainLooper()).postDelayed(tip::doDismiss, SHOW_MILLIS);
        return tip;
    }
}
