// Stand-in for com.mob.secverify.VerifyCallback.
package com.mob.secverify;

public interface VerifyCallback extends GetTokenCallback {
    void onOtherLogin();

    void onUserCanceled();
}
