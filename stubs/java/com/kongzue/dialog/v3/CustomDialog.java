// Stand-in for com.kongzue.dialog.v3.CustomDialog: shows the caller's view in a RelativeLayout
// filling a translucent dialog, after onBind has set it up.
package com.kongzue.dialog.v3;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.kongzue.dialog.R;
import com.kongzue.dialog.util.BaseDialog;

public class CustomDialog extends BaseDialog {

    public enum ALIGN { DEFAULT, BOTTOM }

    public interface OnBindView {
        void onBind(CustomDialog dialog, View v);
    }

    public static CustomDialog show(Context context, View view, OnBindView onBindView) {
        CustomDialog customDialog = new CustomDialog();
        RelativeLayout root = new RelativeLayout(context);
        root.addView(view);
        if (onBindView != null) {
            onBindView.onBind(customDialog, view);
        }
        customDialog.show(context, android.R.style.Theme_Translucent_NoTitleBar, root);
        return customDialog;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public boolean getCancelable() {
        return cancelable;
    }

    public CustomDialog setAlign(ALIGN align) {
        if (align == ALIGN.BOTTOM) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.bottomMenuAnim);
        } else {
            dialog.getWindow().setGravity(Gravity.CENTER);
        }
        return this;
    }

    public CustomDialog setFullScreen(boolean fullScreen) {
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }
}
