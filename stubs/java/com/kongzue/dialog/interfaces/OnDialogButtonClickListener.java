// Stand-in for com.kongzue.dialog.interfaces.OnDialogButtonClickListener: return true to keep the
// dialog open.
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
