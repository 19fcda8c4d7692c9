/*
 * Builds and shows the app's dialogs, tips, bottom menus, a map-app chooser and the privacy
 * consent text through one lazily created singleton. Most custom dialogs inflate a layout and go
 * through showCustom or showCustomMatchParent. These size and center the view, run the caller's
 * OnBindView, and add tap-outside dismissal only if the binder left the dialog cancelable. The
 * message, tip, wait and bottom menu helpers hand off directly to the dialog library, whose global
 * DialogSettings are changed by the constructor and background() for every later dialog. The
 * agreement span builders produce clickable text whose taps open WebViewActivity through
 * gotoAgreementPage, and the map chooser builds a view intent for the chosen entry.
 */
package com.almefen.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;

import com.baidu.mapapi.model.LatLng;
import com.almefen.base.R;
import com.almefen.base.ui.WebViewActivity;
import com.almefen.base.ui.dialog.MyDialogConfig;
import com.almefen.base.ui.dialog.MyDialogFragment;
import com.almefen.base.widget.MaxHeightScrollView;
import com.dalmevik.fast.imageloader.ZImageLoader;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.CustomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.mob.MobSDK;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Has no instance fields. All the configuration it changes lives in the static DialogSettings of
 * the dialog library, so a setting made through one call carries over to every dialog shown
 * afterwards.
 */
public class ZDialogHelper {

  /**
   * Initialization-on-demand holder: the JVM loads this class, and so runs the private
   * constructor, only on the first call to with(). Class loading guarantees this creation happens
   * once, even across threads.
   */
  private static class Holder {
    private static final ZDialogHelper instance = new ZDialogHelper();
  }

  public static ZDialogHelper with() {
    return ZDialogHelper.Holder.instance;
  }


  /**
   * Runs once, on the first with() call. It turns modal dialogs on and then initializes the dialog
   * library, so every dialog shown through this helper uses these global settings.
   */
  private ZDialogHelper() {
    DialogSettings.modalDialog = true;
    DialogSettings.init();
  }

  /**
   * Writes a global background color and returns the singleton. The color applies to every dialog
   * shown afterwards, not only to the next one in the chain, and this call may also be the one
   * that creates the singleton.
   */
  public static ZDialogHelper background(int color) {
    DialogSettings.backgroundColor = color;
    return with();
  }

  /**
   * 自定义消息提示框
   */
  public void showDialog0(AppCompatActivity context,
                          String content, String title, String ok, String cancel,
                          View.OnClickListener okListener, View.OnClickListener cancelListener) {
    // content fills the header row (tv_title) and title fills the body text, which is parsed as
    // HTML; an empty value hides the header's parent row or the body view. The dialog is made not
    // cancelable here, inside the binder, so showCustom later sees getCancelable() as false and
    // adds no tap-outside dismissal. Only the two buttons close it.
    showCustom(context, R.layout.customdialog, (customDialog, v) -> {
      customDialog.setCancelable(false);
      TextView tvTitle = v.findViewById(R.id.tv_title);
      if (null != tvTitle) {
        if (TextUtils.isEmpty(content)) {
          ((View) tvTitle.getParent()).setVisibility(View.GONE);
        } else {
          ((View) tvTitle.getParent()).setVisibility(View.VISIBLE);
          tvTitle.setText(content);
        }
      }
      TextView tvContent = v.findViewById(R.id.custom_dialog_text);
      if (null != tvContent) {
        if (!TextUtils.isEmpty(title)) {
          tvContent.setText(Html.fromHtml(title));
          // The line count is only known after layout, so the gravity choice waits for the
          // pre-draw pass: one line is centered, two or more are left-aligned. Returning true lets
          // the draw go ahead. The listener is never removed, so the check repeats on every draw.
          tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
              if (tvContent.getLineCount() > 1) {
                tvContent.setGravity(Gravity.LEFT);
              } else {
                tvContent.setGravity(Gravity.CENTER);
              }
              return true;
            }
          });
          tvContent.setVisibility(View.VISIBLE);
        } else {
          tvContent.setVisibility(View.GONE);
        }
      }
      Button btnCancel = v.findViewById(R.id.btn_cancel);
      if (null != btnCancel) {
        // An empty or null label falls back to the default cancel text; the same rule applies to
        // the OK button below.
        if (TextUtils.isEmpty(cancel)) {
          btnCancel.setText("取消");
        } else {
          btnCancel.setText(cancel);
        }
        // Runs the caller's listener first and dismisses afterwards, so the listener sees the
        // dialog still showing. A null listener just dismisses.
        btnCancel.setOnClickListener(view -> {
          if (null != cancelListener) {
            cancelListener.onClick(view);
          }
          customDialog.doDismiss();
        });
      }

      Button btnOK = v.findViewById(R.id.btn_ok);
      if (null != btnOK) {
        btnOK.setText(TextUtils.isEmpty(ok) ? "确定" : ok);
        btnOK.setOnClickListener(view -> {
          if (null != okListener) {
            okListener.onClick(view);
          }
          customDialog.doDismiss();
        });
      }
    });
  }

  /**
   * 自定义消息提示框 -- 列表
   */
  public void showDialogList(AppCompatActivity context, String title, List<String> data,
                             OnItemClickListener itemClickListener,
                             View.OnClickListener cancelListener) {
    // Shows a full-width bottom sheet with one 50dp centered, clickable row per string in data,
    // plus a cancel row. data must not be null; an empty list gives a sheet with only the title
    // and the cancel row. The title row is hidden when title is empty.
    showBottomCustom(context, R.layout.customdialog_list, (customDialog, v) -> {
      //设置标题
      TextView dialog_title = v.findViewById(R.id.dialog_title);
      if (TextUtils.isEmpty(title)) {
        dialog_title.setVisibility(View.GONE);
      } else {
        dialog_title.setText(title);
        dialog_title.setVisibility(View.VISIBLE);
      }
      //设置内容列表

      LinearLayout itemLayout = v.findViewById(R.id.item_layout);
      for (int i = 0; i < data.size(); i++) {
        String item = data.get(i);
        final TextView item_text = new TextView(context);
        item_text.setTextColor(context.getResources().getColor(R.color.title));
        item_text.setText(item);
        item_text.setGravity(Gravity.CENTER);
        item_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item_text.setLayoutParams(new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, HyScreenUtils.dp2px(50)));
        // A 1dp divider goes before every row except the first, so n items give n-1 dividers. For
        // three items the layout gets item 0, divider, item 1, divider, item 2.
        if (i != 0) {
          View view = new View(context);
          LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, HyScreenUtils.dp2px(1));
          view.setBackgroundColor(context.getResources().getColor(R.color.background));
          view.setLayoutParams(lp);
          itemLayout.addView(view);
        }
        itemLayout.addView(item_text);
        //设置点击事件
        final int position = i;
        item_text.setOnClickListener(view -> {
          customDialog.doDismiss();
          if (itemClickListener != null) {
            itemClickListener.onClick(view, position);
          }
        });
      }
      //设置取消按钮
      TextView dialog_cancel = v.findViewById(R.id.dialog_cancel);
      // Unlike the buttons in showDialog0, this dismisses before calling the cancel listener.
      dialog_cancel.setOnClickListener(view -> {
        customDialog.doDismiss();
        if (null != cancelListener) {
          cancelListener.onClick(view);
        }
      });
    });

  }

  /**
   * 消息提示框
   */
  public void showIosDialog(AppCompatActivity context, String title, String message) {
    // Single-button message dialog in the library's iOS style, with the default OK label and no
    // click callback.
    showIosDialog(context, title, message, "确定");
  }

  public void showIosDialog(AppCompatActivity context, String title, String message, String ok) {
    MessageDialog.build(context)
        .setStyle(DialogSettings.STYLE.STYLE_IOS)
        .setTitle(title)
        .setMessage(message)
        .setOkButton(ok)
        .show();
  }

  /**
   * Material-style confirm dialog with fixed OK and cancel labels. Each button runs its Runnable
   * only when one was given, and each listener returns false.
   */
  public void showDialog2(AppCompatActivity context, String title, String message,
                          final Runnable ok, final Runnable cancel) {
    MessageDialog.build(context)
        .setStyle(DialogSettings.STYLE.STYLE_MATERIAL)
        .setTitle(title)
        .setMessage(message)
        .setOkButton("确定", new OnDialogButtonClickListener() {
          @Override
          public boolean onClick(BaseDialog baseDialog, View v) {
            if (null != ok) {
              ok.run();
            }
            return false;
          }
        })
        .setCancelButton("取消", new OnDialogButtonClickListener() {
          @Override
          public boolean onClick(BaseDialog baseDialog, View v) {
            if (null != cancel) {
              cancel.run();
            }
            return false;
          }
        }).show();
  }

  /**
   * 消息提示框 -- 可自定义按钮
   */
  public void showDialog3(AppCompatActivity context, String title, String message, String ok, String cancel,
                          final Runnable runnableOk, final Runnable runnableCancel) {

    // Same as showDialog2, except each button label can be overridden; an empty or null label
    // falls back to the default OK or cancel text.
    MessageDialog.build(context)
        .setStyle(DialogSettings.STYLE.STYLE_MATERIAL)
        .setTitle(title)
        .setMessage(message)
        .setOkButton(TextUtils.isEmpty(ok) ? "确定" : ok, new OnDialogButtonClickListener() {
          @Override
          public boolean onClick(BaseDialog baseDialog, View v) {
            if (null != runnableOk) {
              runnableOk.run();
            }
            return false;
          }
        })
        .setCancelButton(TextUtils.isEmpty(cancel) ? "取消" : cancel, new OnDialogButtonClickListener() {
          @Override
          public boolean onClick(BaseDialog baseDialog, View v) {
            if (null != runnableCancel) {
              runnableCancel.run();
            }
            return false;
          }
        })

        .show();
  }

  /**
   * Passes null for the avatar URL and the user name, which makes the longer overload hide the
   * whole user row.
   */
  public void showPositiveDialog(AppCompatActivity activity, String content, String title,
                                 final String ok, final int color, final View.OnClickListener listener) {
    showPositiveDialog(activity, content, title, ok, null, null, color, listener);
  }

  /**
   * Single-button variant of showDialog0. content fills the header row and title fills the body as
   * plain text, with no HTML parsing. An optional avatar and name row sits under them. The cancel
   * button and its divider line are hidden, so only the OK button, drawn in color, closes the
   * dialog. color is a resolved color value, not a resource ID, since the callers below pass
   * getColor results.
   */
  public void showPositiveDialog(AppCompatActivity context, String content, String title,
                                 final String ok, String headurl, CharSequence userName,
                                 final int color, final View.OnClickListener listener) {
    showCustom(context, R.layout.customdialog, (customDialog, v) -> {
      customDialog.setCancelable(false);
      TextView tvTitle = v.findViewById(R.id.tv_title);
      if (null != tvTitle) {
        if (TextUtils.isEmpty(content)) {
          ((View) tvTitle.getParent()).setVisibility(View.GONE);
        } else {
          ((View) tvTitle.getParent()).setVisibility(View.VISIBLE);
          tvTitle.setText(content);
        }
      }
      TextView tvContent = v.findViewById(R.id.custom_dialog_text);
      if (null != tvContent) {
        if (!TextUtils.isEmpty(title)) {
          tvContent.setVisibility(View.VISIBLE);
          tvContent.setText(title);
          tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
              if (tvContent.getLineCount() > 1) {
                tvContent.setGravity(Gravity.LEFT);
              } else {
                tvContent.setGravity(Gravity.CENTER);
              }
              return true;
            }
          });
        } else {
          tvContent.setVisibility(View.GONE);
        }
      }

      LinearLayout userLayout = v.findViewById(R.id.custom_layout_user);
      // The user row is hidden only when both the URL and the name are empty; otherwise each part
      // is shown or hidden on its own. For example, a name with no URL shows the name and hides
      // the avatar.
      if (TextUtils.isEmpty(headurl) && TextUtils.isEmpty(userName)) {
        userLayout.setVisibility(View.GONE);
      } else {
        ImageView ivUserHead = v.findViewById(R.id.custom_iv_user_head);
        userLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(headurl)) {
          ivUserHead.setVisibility(View.VISIBLE);
          // 设置用户头像
          ZImageLoader.with(context)
              .load(headurl)
              .centerCrop()
              .circle()
              .cacheStrategy(2)
              .into(ivUserHead);
        } else {
          ivUserHead.setVisibility(View.GONE);
        }
        TextView tvUserName = v.findViewById(R.id.custom_tv_user_name);
        if (!TextUtils.isEmpty(userName)) {
          tvUserName.setVisibility(View.VISIBLE);
          tvUserName.setText(userName);
        } else {
          tvUserName.setVisibility(View.GONE);
        }
      }

      Button btnCancel = v.findViewById(R.id.btn_cancel);
      if (null != btnCancel) {
        btnCancel.setVisibility(View.GONE);
      }

      View btnLine = v.findViewById(R.id.custom_dialog_btn_line);
      if (null != btnLine) {
        btnLine.setVisibility(View.GONE);
      }

      Button btnOK = v.findViewById(R.id.btn_ok);
      if (null != btnOK) {
        btnOK.setTextColor(color);
        btnOK.setText(TextUtils.isEmpty(ok) ? "确定" : ok);
        // Calls the listener before dismissing, matching showDialog0.
        btnOK.setOnClickListener(view -> {
          if (null != listener) {
            listener.onClick(view);
          }
          customDialog.doDismiss();
        });
      }
    });
  }

  /**
   * Passes a null listener, so the OK button only closes the dialog.
   */
  public void showPositiveDialog(AppCompatActivity activity, String content, String title, final String ok, final int color) {
    showPositiveDialog(activity, content, title, ok, color, null);
  }

  /**
   * 单个确定按钮--标题为空，可设置弹出的内容
   */
  public void showPositiveDialog11(AppCompatActivity context, String content, final String ok, final View.OnClickListener listener) {
    // Passes an empty header, which hides the header row, and moves this method's content into the
    // title slot, so it appears as the dialog body.
    showPositiveDialog1(context, "", content, ok, listener);
  }

  /**
   * Resolves the title color resource and uses it for the OK button.
   */
  public void showPositiveDialog1(AppCompatActivity activity, String content, String title, final String ok, final View.OnClickListener listener) {
    showPositiveDialog(activity, content, title, ok, activity.getResources().getColor(R.color.title), listener);
  }

  /**
   * Body-only dialog with the title-colored OK button and no click callback.
   */
  public void showPositiveDialog12(AppCompatActivity context, String content, final String ok) {
    showPositiveDialog11(context, content, ok, null);
  }

  /**
   * 单个蓝色确定按钮--标题为空，可设置弹出的内容
   */
  public void showPositiveDialog21(AppCompatActivity context, String content, final String ok, final View.OnClickListener listener) {
    // Same as showPositiveDialog11, but routed through showPositiveDialog2, so the OK button uses
    // the blue dialog color.
    showPositiveDialog2(context, "", content, ok, listener);
  }

  public void showPositiveDialog2(AppCompatActivity activity, String content, String title, final String ok, final View.OnClickListener listener) {
    showPositiveDialog(activity, content, title, ok, activity.getResources().getColor(R.color.dialogBtnIOSBlue), listener);
  }

  /**
   * Body-only dialog with the blue OK button and no click callback.
   */
  public void showPositiveDialog22(AppCompatActivity context, String content, final String ok) {
    showPositiveDialog21(context, content, ok, null);
  }

  /**
   * 自定义界面
   */
  public void showCustom(AppCompatActivity activity, View view, CustomDialog.ALIGN align,
                         final OnBindView<CustomDialog> onBindView) {
    // CustomDialog.show creates and shows the dialog and binds the view through this anonymous
    // binder; the returned dialog is then aligned below.
    CustomDialog customDialog = CustomDialog.show(activity, view, new CustomDialog.OnBindView() {
      @Override
      public void onBind(CustomDialog customDialog, View v) {
        // Making the content clickable stops taps on it from reaching the parent, which may get a
        // dismiss-on-tap listener below. Without it, a tap inside the content could close a
        // cancelable dialog.
        v.setClickable(true);
        // Views inflated with a null root, as the int overloads do, carry no layout params. A
        // wrap-content RelativeLayout set is therefore created before the width is written.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (null == lp) {
          lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          v.setLayoutParams(lp);
        }
        // The width is five sevenths of the screen width, multiplied before dividing to keep
        // integer precision: a 1080-pixel-wide screen gives 1080 * 5 / 7 = 771. The centering rule
        // is added only when the params are RelativeLayout ones.
        lp.width = HyScreenUtils.getScreenWidth() * 5 / 7;
        if (lp instanceof RelativeLayout.LayoutParams) {
          ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        // The caller's binder runs before the cancelable check, so a setCancelable(false) made
        // inside it takes effect. Swapping these steps would attach tap-outside dismissal to
        // dialogs meant to be closed only by their buttons.
        onBindView.onBind(customDialog, v);

        if (customDialog.getCancelable()) {
          ((ViewGroup) v.getParent()).setOnClickListener(v1 -> {
            customDialog.doDismiss();
          });
        }
      }
    });

    // DEFAULT shows the dialog full screen; any other alignment is passed to the library and full
    // screen is turned off.
    if (align == CustomDialog.ALIGN.DEFAULT) {
      customDialog.setFullScreen(true);
    } else {
      customDialog.setAlign(align)
          .setFullScreen(false);
    }
  }


  /**
   * 自定义界面，宽度为屏幕宽度
   */
  public void showCustomMatchParent(AppCompatActivity activity, View view, CustomDialog.ALIGN align,
                                    final OnBindView<CustomDialog> onBindView) {
    // Same flow as showCustom, except the content takes the full screen width, which suits sheets
    // aligned to the bottom.
    CustomDialog customDialog = CustomDialog.show(activity, view, new CustomDialog.OnBindView() {
      @Override
      public void onBind(CustomDialog customDialog, View v) {
        v.setClickable(true);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (null == lp) {
          lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          v.setLayoutParams(lp);
        }
        // Full screen width, for example 1080 pixels on a 1080-wide screen, instead of the
        // five-sevenths width used by showCustom.
        lp.width = HyScreenUtils.getScreenWidth();
        if (lp instanceof RelativeLayout.LayoutParams) {
          ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        onBindView.onBind(customDialog, v);

        if (customDialog.getCancelable()) {
          ((ViewGroup) v.getParent()).setOnClickListener(v1 -> {
            customDialog.doDismiss();
          });
        }
      }
    });

    if (align == CustomDialog.ALIGN.DEFAULT) {
      customDialog.setFullScreen(true);
    } else {
      customDialog.setAlign(align)
          .setFullScreen(false);
    }
  }


  /**
   * 自定义界面
   */
  public void showCustom(AppCompatActivity activity, int viewId, CustomDialog.ALIGN align,
                         final OnBindView<CustomDialog> onBindView) {
    // Inflates with a null root, so the view arrives without layout params and showCustom supplies
    // them.
    showCustom(activity, View.inflate(activity, viewId, null), align, onBindView);
  }

  /**
   * 自定义界面,底部弹出
   */
  public void showBottomCustom(AppCompatActivity activity, int viewId,
                               final OnBindView<CustomDialog> onBindView) {
    // Bottom-aligned and full width, going through showCustomMatchParent rather than showCustom.
    showCustomMatchParent(activity, View.inflate(activity, viewId, null), CustomDialog.ALIGN.BOTTOM, onBindView);
  }

  /**
   * 自定义界面
   */
  public void showCustom(AppCompatActivity context, int viewId,
                         final OnBindView<CustomDialog> onBindView) {
    // Centered, full-screen dialog: inflates the layout and uses the DEFAULT alignment.
    showCustom(context, View.inflate(context, viewId, null), onBindView);
  }

  /**
   * 自定义界面
   */
  public void showCustom(AppCompatActivity context, View view,
                         final OnBindView<CustomDialog> onBindView) {
    showCustom(context, view, CustomDialog.ALIGN.DEFAULT, onBindView);
  }

  /**
   * 自定义消息提示框
   */
  public void showCustom1(AppCompatActivity context,
                          String content, String title, String ok, String cancel,
                          View.OnClickListener okListener, View.OnClickListener cancelListener) {
    // Same binding as showDialog0, applied to the customdialog1 layout. The header comes from
    // content and the HTML body from title. The two buttons run their listener and then dismiss,
    // and there is no tap-outside dismissal.
    showCustom(context, R.layout.customdialog1, (customDialog, v) -> {
      customDialog.setCancelable(false);
      TextView tvTitle = v.findViewById(R.id.tv_title);
      if (null != tvTitle) {
        if (TextUtils.isEmpty(content)) {
          ((View) tvTitle.getParent()).setVisibility(View.GONE);
        } else {
          ((View) tvTitle.getParent()).setVisibility(View.VISIBLE);
          tvTitle.setText(content);
        }
      }
      TextView tvContent = v.findViewById(R.id.custom_dialog_text);
      if (null != tvContent) {
        if (!TextUtils.isEmpty(title)) {
          tvContent.setText(Html.fromHtml(title));
          tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
              if (tvContent.getLineCount() > 1) {
                tvContent.setGravity(Gravity.LEFT);
              } else {
                tvContent.setGravity(Gravity.CENTER);
              }
              return true;
            }
          });
          tvContent.setVisibility(View.VISIBLE);
        } else {
          tvContent.setVisibility(View.GONE);
        }
      }
      Button btnCancel = v.findViewById(R.id.btn_cancel);
      if (null != btnCancel) {
        if (TextUtils.isEmpty(cancel)) {
          btnCancel.setText("取消");
        } else {
          btnCancel.setText(cancel);
        }
        btnCancel.setOnClickListener(view -> {
          if (null != cancelListener) {
            cancelListener.onClick(view);
          }
          customDialog.doDismiss();
        });
      }

      Button btnOK = v.findViewById(R.id.btn_ok);
      if (null != btnOK) {
        btnOK.setText(TextUtils.isEmpty(ok) ? "确定" : ok);
        btnOK.setOnClickListener(view -> {
          if (null != okListener) {
            okListener.onClick(view);
          }
          customDialog.doDismiss();
        });
      }
    });
  }

  /**
   * Shows the library's wait dialog with a message, the same as waiting(context, title).
   */
  public void showWaiting(AppCompatActivity context, String title) {
    WaitDialog.show(context, title);
  }

  /**
   * Shows a success toast through ToastHelper rather than a dialog, so it needs only a Context,
   * not an AppCompatActivity.
   */
  public void showSuccess(Context context, String tips) {
    ToastHelper.with(context).showSuccess(true, tips);
  }

  /**
   * The Runnable runs when the tip is dismissed, not when it appears, so callers can chain the
   * next step after the tip closes.
   */
  public void showSuccessTip(AppCompatActivity context, String tips, final Runnable runnable) {
    TipDialog.show(context, tips, TipDialog.TYPE.SUCCESS)
        .setOnDismissListener(() -> {
          if (null != runnable) {
            runnable.run();
          }
        });
  }

  public void showSuccessTip(AppCompatActivity context, String tips) {
    TipDialog.show(context, tips, TipDialog.TYPE.SUCCESS);
  }

  public void showErrorTip(AppCompatActivity context, String tips) {
    TipDialog.show(context, tips, TipDialog.TYPE.ERROR);
  }

  public void showOtherTip(AppCompatActivity context, String tips) {
    TipDialog.show(context, tips, TipDialog.TYPE.OTHER);
  }

  public void waiting(AppCompatActivity context) {
    // Wait dialog with an empty message; close it with dismiss().
    WaitDialog.show(context, "");
  }

  public void waiting(AppCompatActivity context, String tip) {
    WaitDialog.show(context, tip);
  }

  /**
   * Closes only the wait dialog started by waiting or showWaiting. Tips and custom dialogs are
   * closed by their own logic.
   */
  public void dismiss() {
    WaitDialog.dismiss();
  }

  /**
   * Passes the delay directly to the library's wait dialog dismissal.
   */
  public void dismiss(int delay) {
    WaitDialog.dismiss(delay);
  }

  public void showTip(AppCompatActivity context, String tips, TipDialog.TYPE type) {
    TipDialog.show(context, tips, type);
  }

  public void showBottomSheet(AppCompatActivity activity, List<String> data,
                              String title, TextInfo titleTextInfo, TextInfo menuTextInfo,
                              OnMenuItemClickListener onMenuItemClickListener) {
    // Material-style bottom menu. The listener receives the tapped label and its index in data,
    // and the two TextInfo values style the title and the entries.
    BottomMenu
        .build(activity)
        .setStyle(DialogSettings.STYLE.STYLE_MATERIAL)
        .setTitle(title)
        .setMenuTextList(data)
        .setMenuTitleTextInfo(titleTextInfo)
        .setMenuTextInfo(menuTextInfo)
        .setOnMenuItemClickListener(onMenuItemClickListener)
        .show();
  }

  /**
   * 跳到地图选择界面
   */
  public void showMapSheet(AppCompatActivity activity, final String address, final LatLng gdLngLat, final LatLng bdLngLat) {

    // Entries are added in a fixed order, so a choice's index depends on which apps are installed;
    // the click handler therefore matches on label text, not index. An app entry appears only when
    // that app is installed and its coordinates are present. The web entry appears only when
    // gdLngLat is present, so with neither condition met the list is empty.
    final List<String> list = new ArrayList<>();

    if (AppUtil.isAppInstalled(activity, "com.autonavi.minimap")
        && null != gdLngLat) {
      list.add("高德地图");
    }
    if (AppUtil.isAppInstalled(activity, "com.baidu.BaiduMap")
        && null != bdLngLat) {
      list.add("百度地图");
    }
    if (null != gdLngLat) {
      list.add("网页地图");
    }

    // The title is drawn in gray and the entries in the blue2 color, both at size 14 and centered.
    showBottomSheet(activity, list, "请选择地图",
        new TextInfo().setFontColor(activity.getResources().getColor(R.color.gray)).setFontSize(14).setGravity(Gravity.CENTER),
        new TextInfo().setFontColor(activity.getResources().getColor(R.color.blue2)).setFontSize(14).setGravity(Gravity.CENTER),
        new OnMenuItemClickListener() {
          @Override
          public void onClick(String text, int index) {
            // uri stays null when the chosen entry's coordinates are missing. packageName stays
            // null for the web entry, so toMap leaves that intent unrestricted.
            String uri = null, packageName = null;
            if (text.contains("高德")) {
              if (null != gdLngLat) {
                // The app schemes take latitude first and then longitude. Locale.US keeps a decimal
                // point in the coordinates whatever the device locale, and the name is URL-encoded.
                uri = String.format(Locale.US, "androidamap://navi?sourceApplication=%s"
                        + "&poiname=%s&lat=%f&lon=%f&dev=0", activity.getPackageName(),
                    Uri.encode(address), gdLngLat.latitude, gdLngLat.longitude);
              }
              // The package is set even without coordinates, so the intent targets only that app.
              packageName = "com.autonavi.minimap";
            } else if (text.contains("百度")) {
              if (null != bdLngLat) {
                // Uses bdLngLat rather than gdLngLat, leaves region empty and asks for a driving
                // route.
                uri = String.format(Locale.US, "baidumap://map/direction?region=&destination=" +
                        "name:%s|latlng:%f,%f&mode=driving&index=0&target=0",
                    Uri.encode(address), bdLngLat.latitude, bdLngLat.longitude);
              }
              packageName = "com.baidu.BaiduMap";
            } else {
              // The web entry reuses gdLngLat but writes longitude before latitude, unlike the app
              // schemes. It also passes the app's display name from resources as the source.
              if (null != gdLngLat) {
                uri = String.format(Locale.US,
                    "http://uri.amap.com/navigation?from=&to=%f,%f," +
                        "%s&mode=car&policy=0&coordinate=gaode&src=%s",
                    gdLngLat.longitude, gdLngLat.latitude, Uri.encode(address), activity.getResources().getString(R.string.app_desk_name));
              }
            }
            toMap(activity, uri, packageName);
          }
        });
  }


  /**
   * 跳转地图
   */
  private void toMap(Activity activity, String uri, String packageName) {
    // Builds an ACTION_VIEW intent for the URI. With a package name it also adds the default
    // category and pins the intent to that app; otherwise the system picks any handler, such as a
    // browser for the web link.
    Intent intent = new Intent();
    intent.setAction(Intent.ACTION_VIEW);
    if (!TextUtils.isEmpty(packageName)) {
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.setPackage(packageName);
    }
    intent.setData(Uri.parse(uri));
    activity.startActivity(intent); //启动调用
  }


  /**
   * Creates the fragment from config, attaches the button listener before showing, and shows it
   * under the fragment tag "Input".
   */
  public void showBottomMenu(AppCompatActivity context, MyDialogConfig config, MyDialogFragment.OnButtonClickListener onButtonClickListener) {
    MyDialogFragment bottomDialogFragment = MyDialogFragment.newInstance(config);
    bottomDialogFragment.setMOnButtonClickListener(onButtonClickListener);
    bottomDialogFragment.show(context.getSupportFragmentManager(), "Input");
  }

  /**
   * The list variant uses the same fragment with an item listener and the tag "Adapter", so the
   * two kinds get distinct tags in the fragment manager.
   */
  public void showBottomMenu(AppCompatActivity context, MyDialogConfig config, MyDialogFragment.OnItemClickListener onItemClickListener) {
    MyDialogFragment bottomDialogFragment = MyDialogFragment.newInstance(config);
    bottomDialogFragment.setOnItemClickListener(onItemClickListener);
    bottomDialogFragment.show(context.getSupportFragmentManager(), "Adapter");
  }

  public void showDialogImageData(AppCompatActivity context, String title, String image, View.OnClickListener onClickListener) {
    // Bottom sheet showing a title and an image loaded through ZImageLoader from image, inside a
    // scroll view capped at 70% of screen height. The cap is truncated to whole pixels, for
    // example 2340 * 0.7 = 1638.
    showBottomCustom(context, R.layout.customdialog_imagedata, (customDialog, v) -> {
      MaxHeightScrollView cid_scroll = v.findViewById(R.id.cid_scroll);
      cid_scroll.setMaxHeight((int) (HyScreenUtils.getScreenHeight() * 0.7));
      TextView cid_title = v.findViewById(R.id.cid_title);
      cid_title.setText(title);
      ImageView cid_image = v.findViewById(R.id.cid_image);
      ZImageLoader.with(context)
          .load(image)
          .into(cid_image);
      ImageView cid_cancel = v.findViewById(R.id.cid_cancel);
      // Dismisses before calling the listener, so the callback runs after the sheet has started
      // closing.
      cid_cancel.setOnClickListener(view -> {
        customDialog.doDismiss();
        if (null != onClickListener) {
          onClickListener.onClick(view);
        }
      });
    });
  }


  /**
   * Consent dialog that can be closed only by its two buttons, because it is made not cancelable
   * inside the binder. Each button dismisses first and then runs its Runnable if one was given.
   */
  public void showPrivacy(AppCompatActivity context, Runnable okRunnable, Runnable cancelRunnable) {
    showCustom(context, R.layout.dialog_privacy, new OnBindView<CustomDialog>() {
      @Override
      public void onBind(CustomDialog customDialog, View v) {
        customDialog.setCancelable(false);
        TextView content_info = v.findViewById(R.id.privacy_content_tv);
        View content_agree = v.findViewById(R.id.privacy_agree_btn);
        View content_disagree = v.findViewById(R.id.privacy_disagree_btn);

        content_agree.setOnClickListener(v1 -> {
          customDialog.doDismiss();
          if (null != okRunnable) {
            okRunnable.run();
          }
        });
        content_disagree.setOnClickListener(v1 -> {
          customDialog.doDismiss();
          if (null != cancelRunnable) {
            cancelRunnable.run();
          }
        });

        // LinkMovementMethod routes taps to the ClickableSpans built in buildSpanString; without
        // it the links would render but not respond. The transparent highlight color stops the
        // tapped link from showing a highlight box.
        content_info.setText(buildSpanString(context));
        content_info.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        content_info.setMovementMethod(LinkMovementMethod.getInstance());
      }
    });
  }


  //拼装隐私协议样式
  public static SpannableString buildSpanString(final Context context) {
    // Fills the hint resource's format arguments with the app name and the two link labels, colors
    // the whole text, then recolors each label as a link. Each label carries a space on both
    // sides, so each link span also covers those spaces, while the page title passed on tap is
    // trimmed.
    final String userProtocol = " 用户协议 ";
    final String privacy = " 隐私政策 ";
    String agreement = String.format(context.getResources().getString(R.string.zj_agreement_hint),
        context.getResources().getString(R.string.app_name), userProtocol, privacy);
    // Both URLs are fixed in code and open in WebViewActivity when tapped.
    final String userAgreementUrl = "https://bbs.portal.example/app/v2.3/index.php?c=Html&m=userAgreement";
    final String userPrivacyUrl = "https://bbs.portal.example/app/v2.3/index.php?c=Html&m=privacyPolicy";

    // The base text color is resolved through MobSDK's context rather than the context argument.
    int mConsentColor = MobSDK.getContext().getResources().getColor(R.color.title);
    int mUrlColor = (Color.parseColor("#728AB7"));
    SpannableString spString = new SpannableString(agreement);

    ForegroundColorSpan consentSpan = new ForegroundColorSpan(mConsentColor);
    // The base span covers the whole text first; the link color spans on the label ranges are laid
    // over it afterwards.
    spString.setSpan(consentSpan, 0, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    //用户协议
    if (!TextUtils.isEmpty(userProtocol)) {
      // indexOf finds the first occurrence of the user agreement label, and the span runs over its
      // full length including both spaces. For example, if the label starts at index 10 the span
      // covers 10 to 16, since " 用户协议 " is 6 characters long.
      int start = agreement.indexOf(userProtocol);

      ClickableSpan urlSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
          gotoAgreementPage(context, userAgreementUrl, userProtocol.trim());
        }
      };
      // Each link gets two spans on the same range: the ClickableSpan for the tap, with underline
      // turned off in updateDrawState, and a color span for the link color.
      spString.setSpan(urlSpan, start, start + userProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      ForegroundColorSpan urlTextSpan = new ForegroundColorSpan(mUrlColor);
      spString.setSpan(urlTextSpan, start, start + userProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    //隐私政策
    if (!TextUtils.isEmpty(privacy)) {
      // lastIndexOf is used for the privacy label, so if the text contains it more than once the
      // link lands on the last occurrence.
      int start = agreement.lastIndexOf(privacy);
      ClickableSpan urlSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
          gotoAgreementPage(context, userPrivacyUrl, privacy.trim());
        }
      };
      spString.setSpan(urlSpan, start, start + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      ForegroundColorSpan urlTextSpan = new ForegroundColorSpan(mUrlColor);
      spString.setSpan(urlTextSpan, start, start + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return spString;
  }

  //拼装页面跳转样式
  public static SpannableString buildAgreementSpanString(final Context context, @ColorRes int color) {
    // Same construction as buildSpanString, but the base text color comes from the color resource
    // the caller passes; the link color and URLs are unchanged.
    final String userProtocol = " 用户协议 ";
    final String privacy = " 隐私政策 ";
    String agreement = String.format(context.getResources().getString(R.string.zj_agreement_hint),
        context.getResources().getString(R.string.app_name), userProtocol, privacy);
    final String userAgreementUrl = "https://bbs.portal.example/app/v2.3/index.php?c=Html&m=userAgreement";
    final String userPrivacyUrl = "https://bbs.portal.example/app/v2.3/index.php?c=Html&m=privacyPolicy";

    int mConsentColor = MobSDK.getContext().getResources().getColor(color);
    int mUrlColor = (Color.parseColor("#728AB7"));
    SpannableString spString = new SpannableString(agreement);

    ForegroundColorSpan consentSpan = new ForegroundColorSpan(mConsentColor);
    spString.setSpan(consentSpan, 0, agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    //用户协议
    if (!TextUtils.isEmpty(userProtocol)) {
      int start = agreement.indexOf(userProtocol);

      ClickableSpan urlSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
          gotoAgreementPage(context, userAgreementUrl, userProtocol.trim());
        }
      };
      spString.setSpan(urlSpan, start, start + userProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      ForegroundColorSpan urlTextSpan = new ForegroundColorSpan(mUrlColor);
      spString.setSpan(urlTextSpan, start, start + userProtocol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    //隐私政策
    if (!TextUtils.isEmpty(privacy)) {
      int start = agreement.lastIndexOf(privacy);
      ClickableSpan urlSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
          ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
          gotoAgreementPage(context, userPrivacyUrl, privacy.trim());
        }
      };
      spString.setSpan(urlSpan, start, start + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      ForegroundColorSpan urlTextSpan = new ForegroundColorSpan(mUrlColor);
      spString.setSpan(urlTextSpan, start, start + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return spString;
  }

  /**
   * 跳转关于协议
   */
  public static void gotoAgreementPage(Context context, String url, String title) {
    // An empty or null URL opens nothing.
    if (TextUtils.isEmpty(url)) {
      return;
    }
    Intent i = new Intent(context, WebViewActivity.class);
    // Starting an activity from a context that is not an Activity, such as the application
    // context, requires FLAG_ACTIVITY_NEW_TASK. From an Activity, the page joins the current task.
    if (!(context instanceof Activity)) {
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    // WebViewActivity receives the URL and page title under the extra keys "path" and "title".
    i.putExtra("path", url);
    i.putExtra("title", title);
    context.startActivity(i);
  }


  /**
   * Callback for showDialogList rows: receives the tapped row view and its zero-based position in
   * the data list.
   */
  public interface OnItemClickListener {
    void onClick(View view, int position);
  }

  /**
   * Typed binding callback used by the showCustom overloads. The anonymous library binder in
   * showCustom forwards its CustomDialog and view to it after sizing the view.
   */
  public interface OnBindView<T extends BaseDialog> {
    void onBind(T dialog, View v);
  }
}
