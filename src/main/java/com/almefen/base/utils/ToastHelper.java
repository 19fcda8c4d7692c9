/*
 * Shows messages as Android toasts, either the plain system text toast or custom layouts inflated
 * into a Toast the helper keeps. Each with() call builds a new helper holding the application
 * context and its own Toast. The show methods set view, gravity and duration on that Toast, so
 * settings from one call remain for the next call on the same helper. showCustom reaches into the
 * Toast's private TN object by reflection to change its window parameters and show it directly,
 * falling back to the normal show. hookHandler wraps TN's handler with SafelyHandlerWrapper below
 * Android O.
 */
package com.almefen.base.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almefen.base.BaseApplication;
import com.almefen.base.R;
import com.kongzue.dialog.util.SafelyHandlerWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 简要描述：提示工具类
 *
 * <pre>
 *     Toast消息提示框,执行应该在UI线程中执行
 * </pre>
 *
 */
public class ToastHelper {

    private Toast mToast;
    private Context mContext;
    /**
     * Holds the TN show method found by the latest showCustom call on this helper.
     */
    private Method show;

    private ToastHelper(Context mContext) {
        // Both fields use the application context, so a helper never keeps the Activity passed to
        // with().
        this.mContext = mContext.getApplicationContext();
        this.mToast = new Toast(mContext.getApplicationContext());
    }

    public static ToastHelper with(Context context) {
        // The lock only guards construction; every call still returns a new helper with its own
        // Toast.
        synchronized (ToastHelper.class) {
            return new ToastHelper(context);
        }
    }

    public void show(String msg) {
        // Ignores this helper's Toast and context and builds a fresh short text toast from
        // BaseApplication's context on each call.
        Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 使用自定义的布局控制 在合适的位置进行相关控制
     *
     * @param layout  布局
     * @param id      显示文本的控件 id
     * @param message string
     */
    private void showWithCustomView(int layout, int id, String message) {
        if (mContext == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(layout, null);
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_SHORT);
        ((TextView) view.findViewById(id)).setText(message);
        mToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        mToast.show();
    }

    /**
     * 使用 Toast 在中间位置显示
     *
     * @param message string
     */
    public void showCenter(String message) {
        if (mContext == null) {
            return;
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (inflater == null) {
            return;
        }
        // The layout must contain a TextView with id toast_message. Duration is not set here:
        // after showSuccess set LENGTH_LONG on this helper, a centred toast also stays for the
        // long period, while a new helper uses Toast's default short duration.
        View view = inflater.inflate(R.layout.toast_custom, null);
        TextView messageTextView = view.findViewById(R.id.toast_message);
        messageTextView.setText(message);
        mToast.setView(view);
        mToast.show();
    }

    public void showAtLocation(String message, int location) {
        // Places the toast by the given gravity with no offset.
        showAtLocation(message, location, 0, 0);
    }

    /**
     * 设置显示位置
     *
     * @param message   text
     * @param location  Gravity.TOP ....
     * @param xOffset int
     * @param yOffset int
     */
    public void showAtLocation(String message, int location, int xOffset, int yOffset) {
        if (mContext == null) {
            return;
        }
        mToast.setGravity(location, xOffset, yOffset);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (inflater == null) {
            return;
        }
        View view = inflater.inflate(R.layout.toast_custom_round, null);
        TextView messageTextView = view.findViewById(R.id.toast_message);
        messageTextView.setText(message);
        mToast.setView(view);
        // A failure to show is printed instead of thrown to the caller.
        try {
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * use custom view
     *
     * @param layout layout
     * @param call OnBindView view
     */
    public void showCustom(int layout, OnBindView call) {
        if (mContext == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            return;
        }
        FrameLayout mFrameLayout = new FrameLayout(mContext);
        View view = inflater.inflate(layout, null);
        // The content is 6/7 of the screen width, e.g. 1080 px gives 6480 / 7 = 925 px after
        // integer division.
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(HyScreenUtils.getScreenWidth() * 6 / 7, FrameLayout.LayoutParams.WRAP_CONTENT);
        mFrameLayout.addView(view, mLayoutParams);
        mToast.setView(mFrameLayout);
        mToast.setDuration(Toast.LENGTH_LONG);
        // Wraps TN's handler before any show below; it has effect only below O.
        hookHandler(mToast);

        try {
            // If mTN, mParams or mNextView is missing, the outer catch skips showing entirely,
            // though onBind still runs below.
            Object mTN = getField(mToast, "mTN");
            if (mTN != null) {
                Field mParamsField = mTN.getClass().getDeclaredField("mParams");
                if (mParamsField != null) {
                    mParamsField.setAccessible(true);

                    // 获取mParams 赋值
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParamsField.get(mTN);
                    // Replaces the flags rather than adding to them, so only not-focusable and
                    // keep-screen-on remain. The window is then stretched to full width.
                    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    Field mNextViewField = mTN.getClass().getDeclaredField("mNextView");
                    mNextViewField.setAccessible(true);
                    // mNextView gets the Toast's current view, mFrameLayout, which the callback
                    // also receives.
                    mNextViewField.set(mTN, mToast.getView());
                }
                // Any failure finding mWM, its token or TN's show method, or invoking it, falls
                // back to the ordinary mToast.show().
                IBinder token = null;
                // 获取mTN下的mWM;
                try {
                    // 获取mWM 赋值token
                    Object mWM = getField(mTN, "mWM"); // windowManagerImpl
                    // 获取mDefaultToken字段 赋值token
                    Field mDefaultToken = mWM.getClass().getDeclaredField("mDefaultToken");
                    mDefaultToken.setAccessible(true);
                    token = (IBinder) mDefaultToken.get(mWM);
                    // From N_MR1 the declared TN show taking a window token is used; earlier
                    // releases look up the public no-argument show.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                        show = mTN.getClass().getDeclaredMethod("show", IBinder.class);
                    } else {
                        show = mTN.getClass().getMethod("show");
                    }
                    // 使用反射调用代码
                    show.invoke(mTN, token);
                } catch (Exception e) {
                    mToast.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the show attempt whether or not reflection succeeded, with the FrameLayout
        // wrapper rather than the inflated layout; call must not be null.
        call.onBind(mToast, mFrameLayout);
    }

    /**
     * Shows the finish or error icon chosen by success, with text, centred and long. Null or empty
     * text gets the built-in default title.
     */
    public void showSuccess(boolean success, String text) {
        if (mContext == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (inflater == null) {
            return;
        }
        FrameLayout contentFrameLayout = new FrameLayout(mContext);
        View view = inflater.inflate(R.layout.toast_custom_tips, null);
        ImageView img = view.findViewById(R.id.toast_custom_tip_img);
        TextView title = view.findViewById(R.id.toast_custom_tip_title);
        img.setImageResource(success ? R.mipmap.img_finish : R.mipmap.img_error);
        title.setText(TextUtils.isEmpty(text) ? "操作成功" : text);
        FrameLayout.LayoutParams contentFrameLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        contentFrameLayoutParams.gravity = Gravity.CENTER;
        contentFrameLayout.addView(view, contentFrameLayoutParams);
        mToast.setView(contentFrameLayout);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * SafelyHandlerWrapper
     * below Android 8.0 only
     */
    private static void hookHandler(Toast toast) {
        // Returns at once from O up, or for a null toast, leaving the handler as it is.
        if (toast == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        try {
            Field sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            Field sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
            Object tn = sField_TN.get(toast);
            Handler originHandler = (Handler) sField_TN_Handler.get(tn);
            // The original handler is kept inside the wrapper, which takes its place in TN. On any
            // reflection failure the toast keeps its own handler.
            sField_TN_Handler.set(tn, new SafelyHandlerWrapper(originHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a field declared on the object's runtime class itself, not an inherited one, after
     * making it accessible. A missing field throws NoSuchFieldException to the caller.
     */
    private static Object getField(Object object, String fieldName)
            throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

    public interface OnButtonAction{

        /**
         * 按钮动作
         * @param toast 按钮绑定的toast
         * @param view 按钮控件view
         */
        void onAction(Toast toast, View view);

    }

    public interface OnBindView{

        /**
         * 绑定view到toast弹窗上
         * @param toast 绑定的toast
         * @param view 绑定的view控件
         */
        void onBind(Toast toast, View view);
    }
}
