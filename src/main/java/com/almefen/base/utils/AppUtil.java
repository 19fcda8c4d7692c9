/*
 * Static helpers around PackageManager and ClipboardManager for checking whether a package is
 * installed, opening the store page, and reading or clearing the clipboard. toMarket combines
 * getMarketIntent and hasNoActivityFor, and shows a toast through ToastHelper when nothing can
 * handle the store link.
 */
package com.almefen.base.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppUtil {

    /**
     * Any exception from the lookup, such as NameNotFoundException for a missing package, gives
     * false after the stack trace is printed.
     */
    public static boolean isAppInstalled(Context context, String pckName) {
        boolean installed;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(pckName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            installed = false;
            e.printStackTrace();
        }
        return installed;
    }


    /**
     * The store URI always names com.almefen.view, whatever context is passed.
     */
    public static Intent getMarketIntent(Context context) {
        Uri uri = Uri.parse("market://details?id=" + "com.almefen.view");
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Returns true when no installed activity resolves the intent, in which case startActivity
     * would throw.
     */
    public static boolean hasNoActivityFor(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER).isEmpty();
    }

    public static void toMarket(Context context) {
        Intent intent = getMarketIntent(context);
        if (hasNoActivityFor(context, intent)) {
            ToastHelper.with(context).show("没有找到应用商店");
        } else {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Returns the first clip item coerced to text, or null when there is no clipboard service, no
     * clip, no items or no text.
     */
    public static String getClipboardContent(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData data = clipboard.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                ClipData.Item item = data.getItemAt(0);
                if (item != null) {
                    CharSequence str = item.coerceToText(context);
                    if (str != null) {
                        return str.toString();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 清除剪贴板内容
     */
    public static void clearClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // Any exception here is swallowed, so the caller is never told that the call failed.
            try {
                ClipData clipData = clipboardManager.getPrimaryClip();
                clipboardManager.setPrimaryClip(clipData);
                clipboardManager.setText(null);
            } catch (Exception e) {
            }
        }

    }

}
