// Stand-in for com.mob.secverify.SecVerify: unsupported unless a test calls setVerifySupport(true);
// verify then gives the result a test set with setVerifyResult, else a cancel.
package com.mob.secverify;

import android.os.Handler;
import android.os.Looper;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.ui.component.LoginAdapter;

public class SecVerify {
    private static boolean verifySupport;
    private static VerifyResult verifyResult;

    public static void setVerifySupport(boolean support) {
        verifySupport = support;
    }

    public static void setVerifyResult(VerifyResult result) {
        verifyResult = result;
    }

    /**
     * Returns the flag a test set, not a check of the device as SecVerify makes.
     */
    public static boolean isVerifySupport() {
        return verifySupport;
    }

    public static void setAdapterClass(Class<? extends LoginAdapter> adapterClass) {
    }

    /**
     * Empty here, while SecVerify closes its authorization page.
     */
    public static void finishOAuthPage() {
    }

    public static void preVerify(PreVerifyCallback callback) {
        post(() -> {
            if (verifySupport) {
                callback.onComplete(null);
            } else {
                callback.onFailure(new VerifyException(-1, "verify not supported"));
            }
        });
    }

    public static void verify(VerifyCallback callback) {
        VerifyResult result = verifyResult;
        post(() -> {
            if (result != null) {
                callback.onComplete(result);
            } else {
                callback.onUserCanceled();
            }
        });
    }

    public static void verify(PageCallback pageCallback, GetTokenCallback callback) {
        VerifyResult result = verifyResult;
        post(() -> {
            if (result != null) {
                callback.onComplete(result);
            } else {
                callback.onFailure(new VerifyException(-1, "canceled"));
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
