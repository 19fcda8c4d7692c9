/*
 * Adds spacing around RecyclerView items by filling the offsets rect for each child. Plain
 * LinearLayoutManager or MyLinearLayoutManager layouts get spacing along the scroll axis, with the
 * outer edges optional. Every other layout manager is treated as a grid, where the column is the
 * adapter position modulo spanCount. spanCount is cached in its field the first time it is read
 * from the layout manager.
 */
package com.almefen.base.ui.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.almefen.base.widget.MyLinearLayoutManager;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gap in pixels between neighbouring items, and also at the outer edges when includeEdge is
     * true.
     */
    private int spacing;
    /**
     * Number of columns; 0 means unknown, and getItemOffsets then reads it from the grid layout
     * manager and stores it here.
     */
    private int spanCount;
    /**
     * When false, spacing goes only between items; when true, it also goes before the first row or
     * item and around the outside.
     */
    private boolean includeEdge;

    public SpacesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpacesItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    public SpacesItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    public SpacesItemDecoration(int spacing, int spanCount, boolean includeEdge) {
        this.spacing = spacing;
        this.spanCount = spanCount;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // Compares exact classes, so GridLayoutManager, which extends LinearLayoutManager, and any
        // other subclass fall through to the grid branch.
        if (layoutManager.getClass().equals(LinearLayoutManager.class) || layoutManager.getClass().equals(MyLinearLayoutManager.class)) {

            if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
                // Every item gets spacing on both sides and below, and only position 0 adds
                // spacing above, so the list is framed and each gap is one spacing wide.
                if (includeEdge) {
                    outRect.left = spacing;
                    outRect.right = spacing;
                    outRect.bottom = spacing;
                    //top with edge
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.top = spacing;
                    } else {
                        outRect.top = 0;
                    }
                } else {
                    // Only items after the first get spacing above them, which puts exactly one
                    // gap between consecutive items and none at the ends.
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.bottom = 0;
                    //top without edge
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.top = 0;
                    } else {
                        outRect.top = spacing;
                    }
                }
            } else {//HORIZONTAL
                // Horizontal lists follow the vertical rules, with left taking the place of top.
                if (includeEdge) {
                    outRect.right = spacing;
                    outRect.top = spacing;
                    outRect.bottom = spacing;
                    //left with edge
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = spacing;
                    } else {
                        outRect.left = 0;
                    }
                } else {
                    outRect.bottom = 0;
                    outRect.top = 0;
                    outRect.right = 0;
                    //left without edge
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = 0;
                    } else {
                        outRect.left = spacing;
                    }
                }
            }

        } else {
            int column;
            // The span count is read only once; later calls reuse the cached value even if the
            // layout manager's span count changes.
            if (spanCount == 0) {//span count not given, read it from the layout manager
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                } else {
                    spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                }
            }

            column = parent.getChildAdapterPosition(view) % spanCount; // item column

            if (includeEdge) {
                // Each gap is split between its two neighbouring columns so that all columns keep
                // the same width. With spacing 10 and 3 columns, left/right come out as 10/3, 7/6
                // and 4/10, so each inner gap is 3+7 or 6+4, which is 10, and both outer edges are
                // 10.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                if (parent.getChildAdapterPosition(view) < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom

            } else {
                // The outer sides get 0. With spacing 10 and 3 columns, left/right come out as
                // 0/7, 3/4 and 6/0, so each inner gap again totals 10.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Items in the first row get no top offset, and later rows get spacing above them.
                if (parent.getChildAdapterPosition(view) >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }
}
