// Stand-in for com.kongzue.dialog.v3.WaitDialog: one progress dialog at a time, closed by the
// static dismiss.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.kongzue.dialog.util.BaseDialog;

public class WaitDialog extends BaseDialog {
    private static WaitDialog current;

    public static WaitDialog show(Context context, String message) {
        dismiss();
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.addView(new ProgressBar(context));
        box.addView(text(context, message));
        current = new WaitDialog();
        current.show(context, 0, box);
        return current;
    }

    public static void dismiss() {
        if (current != null) {
            current.doDismiss();
            current = null;
        }
    }

    public static void dismiss(int delayMillis) {
        WaitDialog shown = current;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (current == shown) {
                dismiss();
            }
        }, delayMillis);
    }
}
