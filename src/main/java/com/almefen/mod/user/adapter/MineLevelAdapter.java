/*
 * Binds the rows of the level list, where position 0 is always treated as the current level and
 * every later row as one still to reach. Row 0 shows a "current level" label, a posts/max count
 * and an animated circular progress bar, while other rows show a "to upgrade" label and hide both.
 * A value passed to setNextThingsLevelNums can replace row 0's next-level figure.
 */
package com.almefen.mod.user.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.almefen.base.common.bean.UserRightsBean;
import com.almefen.base.ui.adapter.ZBaseAdapter;
import com.almefen.base.ui.adapter.ZBaseViewHolder;
import com.almefen.mod.user.R;
import com.qmuiteam.qmui.widget.QMUIProgressBar;

import java.util.List;

public class MineLevelAdapter extends ZBaseAdapter<UserRightsBean.NavBean> {

    /**
     * Row 0 uses this in place of the item's next-level value, but only while it is non-empty.
     */
    private String nextThingsLevelNums = "";

    private MineLevelAdapter(Context context, List<UserRightsBean.NavBean> data, int layoutRes) {
        super(context, layoutRes, data);
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public MineLevelAdapter setNextThingsLevelNums(String nextThingsLevelNums) {
        this.nextThingsLevelNums = nextThingsLevelNums;
        return this;
    }

    public MineLevelAdapter(Context context, List<UserRightsBean.NavBean> data) {
        this(context, data, R.layout.user_fragment_level_item);
    }

    @Override
    public void onBind(ZBaseViewHolder holder, int itemViewType, int position, final UserRightsBean.NavBean item) {
        if (holder == null || item == null) {
            return;
        }

        // The font is read from assets again on every bind.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/D-DIN.otf");
        TextView levelTextView = holder.findViewById(R.id.level_tv_level);
        levelTextView.setTypeface(typeface);
        holder.setText(R.id.level_tv_level, item.getLevel());
        TextView post = holder.findViewById(R.id.level_post_count);
        if (position == 0) {
            holder.setText(R.id.level_tv_is_this_level, "当前等级");
            post.setVisibility(View.VISIBLE);
            // For example, 3 posts against a level maximum of 10 shows "3/10".
            post.setText(item.getPostTingsNums() + "/" + item.getCurtingsLevelMaxNums());
        } else {
            holder.setText(R.id.level_tv_is_this_level, "待升级");
            post.setVisibility(View.GONE);
        }
        // Only row 0's label is enabled, marking the current level.
        holder.setEnabled(R.id.level_tv_is_this_level, position == 0);

        // With an override of "5", row 0 shows 5; other rows, or an empty override, show the
        // item's own value. The leading "" makes it text for the format.
        holder.setText(R.id.level_tv_level_num, String.format(getContext().getResources().getString(R.string.user_level_center_next_lv), "" + (position == 0 && !android.text.TextUtils.isEmpty(nextThingsLevelNums) ? nextThingsLevelNums : item.getNextThingsLevelNums())));
        holder.setText(R.id.level_explain_count, String.format(getContext().getResources().getString(R.string.user_level_center_explain_count), "" + item.getProfitNums()));

        QMUIProgressBar qmuiProgressBar = holder.findViewById(R.id.level_upgrade_pgb);

        if (position == 0) {
            qmuiProgressBar.setVisibility(View.VISIBLE);
            qmuiProgressBar.setType(QMUIProgressBar.TYPE_CIRCLE);
            // Matches the text above: the maximum is the level's max count and the progress is the
            // post count, animated.
            qmuiProgressBar.setMaxValue(item.getCurtingsLevelMaxNums());
            qmuiProgressBar.setProgress(item.getPostTingsNums(), true);
        } else {
            // INVISIBLE keeps the bar's space, so rows without it keep the same layout as row 0.
            qmuiProgressBar.setVisibility(View.INVISIBLE);
        }

    }

    private OnItemClickDelegate onItemClickDelegate;

    /**
     * Keeps the delegate and hands it, with the interval, to the base adapter that delivers the
     * row clicks.
     */
    @Override
    public void setOnItemClickDelegate(OnItemClickDelegate delegate, long itemClickInterval) {
        // The delegate is also kept in this adapter's own field.
        this.onItemClickDelegate = delegate;
        super.setOnItemClickDelegate(delegate, itemClickInterval);
    }

}
