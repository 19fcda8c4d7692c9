// Stand-in for com.kongzue.dialog.v3.MessageDialog: an AlertDialog with title, message and buttons;
// a button's listener returning true keeps it open.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

public class MessageDialog extends BaseDialog {
    private final Context context;
    private String title;
    private String message;
    private String okText;
    private String cancelText;
    private OnDialogButtonClickListener okListener;
    private OnDialogButtonClickListener cancelListener;

    private MessageDialog(Context context) {
        this.context = context;
    }

    public static MessageDialog build(Context context) {
        return new MessageDialog(context);
    }

    /**
     * The style is ignored in this stub, while the library draws the dialog in the chosen style.
     */
    public MessageDialog setStyle(DialogSettings.STYLE style) {
        return this;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public MessageDialog setOkButton(String text) {
        return setOkButton(text, null);
    }

    public MessageDialog setOkButton(String text, OnDialogButtonClickListener listener) {
        okText = text;
        okListener = listener;
        return this;
    }

    public MessageDialog setCancelButton(String text, OnDialogButtonClickListener listener) {
        cancelText = text;
        cancelListener = listener;
        return this;
    }

    public MessageDialog show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (okText != null) {
            builder.setPositiveButton(okText, null);
        }
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, null);
        }
        AlertDialog alert = builder.create();
        show(alert);
        bind(alert.getButton(DialogInterface.BUTTON_POSITIVE), okListener);
        bind(alert.getButton(DialogInterface.BUTTON_NEGATIVE), cancelListener);
        return this;
    }

    private void bind(Button button, OnDialogButtonClickListener listener) {
        if (button != null) {
            button.setOnClickListener(v -> {
                if (listener == null || !listener.onClick(this, v)) {
                    doDismiss();
                }
            });
        }
    }
}
