/*
 * Text view whose line limit follows mState: SHRINK_LINES while shrunk and Integer.MAX_VALUE while
 * expanded. END ellipsizing marks where shrunk text is cut, and every state change reapplies the
 * limit.
 */
package com.almefen.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 可展开的文字：收起时最多显示 4 行，末尾省略
 */
public class ExpandableTextView extends AppCompatTextView {

    public static final int STATE_SHRINK = 0;
    public static final int STATE_EXPAND = 1;
    private static final int SHRINK_LINES = 4;

    private int mState = STATE_SHRINK;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 列表复用时设置文字和展开状态；按行数收起，不需要预知控件宽度
     */
    public void updateForRecyclerView(CharSequence text, int futureTextViewWidth, int expandState) {
        // Any value other than STATE_EXPAND is treated as shrunk when the limit is applied.
        mState = expandState;
        setText(text);
        applyState();
    }

    public void toggle() {
        // Flips between the two states and reapplies the line limit at once.
        mState = mState == STATE_EXPAND ? STATE_SHRINK : STATE_EXPAND;
        applyState();
    }

    private void applyState() {
        setMaxLines(mState == STATE_EXPAND ? Integer.MAX_VALUE : SHRINK_LINES);
    }
}
