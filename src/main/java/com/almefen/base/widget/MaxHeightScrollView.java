/*
 * A NestedScrollView whose height can be capped, with the cap read in pixels from the
 * mhsv_max_height attribute or set in code; a cap of 0 or less leaves measuring unchanged.
 */
package com.almefen.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.almefen.base.R;

public class MaxHeightScrollView extends NestedScrollView {

    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        // A missing attribute yields 0, so an uncapped view is the default.
        this.maxHeight = typedArray.getDimensionPixelSize(R.styleable.MaxHeightScrollView_mhsv_max_height, 0);
        typedArray.recycle();
    }

    public MaxHeightScrollView setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // The new cap only takes effect on the next measure pass, hence the layout request;
        // returns this for chaining.
        requestLayout();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The cap is combined with the parent's limit: the smaller one holds, unless the parent
        // sets none. Content within it wraps, and anything taller scrolls.
        if (maxHeight > 0) {
            // Example: cap 500, parent AT_MOST 800 gives AT_MOST 500; parent EXACTLY 300 gives
            // AT_MOST 300, so an exact parent size is turned into an upper bound; parent
            // UNSPECIFIED gives AT_MOST 500.
            int limit = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec));
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
