/*
 * Makes a LinearLayoutManager snap one whole page at a time and reports page events to an
 * OnViewPagerListener. The PagerSnapHelper and the child-attach listener are both hooked up in
 * onAttachedToWindow, so no callback fires before the RecyclerView is attached. The scroll
 * overrides store the latest scroll delta in mDrift. The detach callback reads that value later to
 * tell whether the page that left the screen was pushed out by a forward or a backward scroll.
 */
package com.almefen.base.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 整页滑动的 LayoutManager，回调页面的选中与释放
 */
public class PagerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mListener;
    /**
     * Written from dx or dy on every scroll step, whichever axis the orientation uses, and 0 until
     * the first scroll.
     */
    private int mDrift;//滑动方向，大于等于0为下一页

    public PagerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        mListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mSnapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(this);
    }

    @Override
    public void onScrollStateChanged(int state) {
        // A page counts as selected only once scrolling has come to rest, when the snap helper has
        // already aligned one child.
        if (state != RecyclerView.SCROLL_STATE_IDLE || mListener == null) return;
        View view = mSnapHelper.findSnapView(this);
        if (view == null) return;
        int position = getPosition(view);
        // isBottom is true only for the last adapter position; with 10 items, position 9 reports
        // true and position 8 reports false.
        mListener.onPageSelected(position, position == getItemCount() - 1);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // Fires whenever the view just attached is the only child, which is the case for the first
        // page laid out.
        if (mListener != null && getChildCount() == 1) {
            mListener.onInitComplete();
        }
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (mListener != null) {
            // The page that left the window is reported with the direction of the scroll that
            // pushed it out, so a forward swipe gives isNext true.
            mListener.onPageRelease(mDrift >= 0, getPosition(view));
        }
    }

    public interface OnViewPagerListener {
        void onInitComplete();

        void onPageRelease(boolean isNext, int index);

        void onPageSelected(int index, boolean isBottom);
    }
}
