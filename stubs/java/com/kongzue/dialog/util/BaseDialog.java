// Stand-in for com.kongzue.dialog.util.BaseDialog: wraps one android.app.Dialog.
package com.kongzue.dialog.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDismissListener;

public abstract class BaseDialog {
    protected Dialog dialog;
    protected boolean cancelable = true;
    private OnDismissListener onDismissListener;

    public BaseDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public void doDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected Dialog show(Dialog dialog) {
        this.dialog = dialog;
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /** Shows content in a dialog without title; theme 0 is the default dialog theme. */
    protected Dialog show(Context context, int theme, View content) {
        // A plain platform dialog, unlike the library, which draws its own styled dialog layouts.
        Dialog dialog = new Dialog(context, theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        return show(dialog);
    }

    protected static TextView text(Context context, CharSequence text) {
        TextView view = new TextView(context);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }
}
