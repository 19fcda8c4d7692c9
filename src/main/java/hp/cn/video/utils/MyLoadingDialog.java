/*
 * Keeps at most one progress dialog in a static field shared by every method. show dismisses any
 * held dialog before building a new one from dialog_progress, so each call replaces the last.
 * updateText and dismiss act on whichever dialog is currently held.
 */
package hp.cn.video.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import hp.cn.video.R;

/**
 * Dialog工具类
 *
 */

public class MyLoadingDialog {

    /**
     * Null means no dialog is held; show, updateText, dismiss and isShowing all read it.
     */
    private static Dialog dialog;

    public static void show(Context con, final String msg) {
        show(con, msg, false);
    }

    public static void show(Context con, final String msg, boolean cancelable) {
        show(con, msg, cancelable, null);
    }

    /**
     * A null or empty msg hides the message view; cancelable controls both back-key cancel and
     * touch-outside dismissal.
     */
    public static void show(Context con, final String msg, boolean cancelable, final Runnable dismissRun) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
        dialog = new Dialog(con, R.style.MyProgressDialog);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        // 调用dismiss时调用runnable
        if (dismissRun != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // This refers to the parameter, which shadows the static field.
                    dialog.dismiss();

                    if (dismissRun != null) {
                        dismissRun.run();
                    }

                }
            });
        }
        dialog.setContentView(R.layout.dialog_progress);
        TextView message = dialog.findViewById(R.id.tv_message);
        if (TextUtils.isEmpty(msg)) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText(msg);
        }
        dialog.show();
    }

    /**
     * Does nothing when no dialog is held, and applies the same empty-text rule as show.
     */
    public static void updateText(String text) {
        if (dialog == null) {
            return;
        }
        TextView message = dialog.findViewById(R.id.tv_message);
        if (TextUtils.isEmpty(text)) {
            message.setVisibility(View.GONE);
        } else {
            message.setVisibility(View.VISIBLE);
            message.setText(text);
        }
    }

    public static void dismiss() {
        // A held dialog that is not showing is left in the field.
        if (!isShowing()) {
            return;
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the field afterwards makes later updateText calls no-ops.
            dialog.cancel();
            dialog = null;
        }
    }

    public static boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

}
