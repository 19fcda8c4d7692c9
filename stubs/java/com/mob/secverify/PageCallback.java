// Stand-in for com.mob.secverify.PageCallback; the stand-in opens no page.
package com.mob.secverify;

public interface PageCallback {
    void pageCallback(int code, String desc);
}
