/*
 * Touch listener that classifies each finger lift as a single or double click by its time from the
 * previous lift. oneClick fires on the first tap, so every doubleClick follows a oneClick.
 */
package com.almefen.base.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 300 毫秒内两次点击为双击，否则为单击
 */
public abstract class OnDoubleClickListener implements View.OnTouchListener {

    private static final long INTERVAL = 300;
    private long mLastUpTime;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long now = event.getEventTime();
            if (now - mLastUpTime < INTERVAL) {
                // Resetting to 0 makes a third quick tap count as a single click rather than
                // another double.
                mLastUpTime = 0;
                doubleClick();
            } else {
                mLastUpTime = now;
                oneClick();
            }
        }
        // Returning false leaves the event to the view's own handling.
        return false;
    }

    public abstract void doubleClick();

    public abstract void oneClick();
}
