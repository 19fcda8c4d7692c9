/*
 * Binds a strip of level names drawn as steps joined by lines. Each item is sized to half the
 * screen width less 52 dp. The first item hides its leading line and the last hides its trailing
 * line, and only the first item's dot is enabled.
 */
package com.almefen.mod.user.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.almefen.base.ui.adapter.ZBaseAdapter;
import com.almefen.base.ui.adapter.ZBaseViewHolder;
import com.almefen.base.utils.HyScreenUtils;
import com.almefen.mod.user.R;

import java.util.List;

public class MineLevelTabAdapter extends ZBaseAdapter<String> {

    private MineLevelTabAdapter(Context context, List<String> data, int layoutRes) {
        super(context, layoutRes, data);
    }

    public MineLevelTabAdapter(Context context, List<String> data) {
        this(context, data, R.layout.user_fragment_level_item_tab);
    }

    private int mItemWidth = -1;

    @Override
    protected void onItemViewHolderCreated(ZBaseViewHolder viewHolder, int viewType) {
        super.onItemViewHolderCreated(viewHolder, viewType);
        // For example, a 1080 px screen at 3x density gives (1080 - 156) / 2 = 462 px per item.
        // Every holder is set this way when it is created.
        mItemWidth = (HyScreenUtils.getScreenWidth() - HyScreenUtils.dp2px(52)) / 2;
        viewHolder.itemView.getLayoutParams().width = mItemWidth;
    }

    @Override
    public void onBind(ZBaseViewHolder holder, int itemViewType, int position, String item) {
        if (item == null) return;

        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/D-DIN.otf");
        TextView levelTextView = holder.findViewById(R.id.level_tab_tv_level);
        levelTextView.setTypeface(typeface);
        holder.setText(R.id.level_tab_tv_level, item);

        // With a single item, position 0 is also the last, so both lines are hidden.
        holder.findViewById(R.id.level_tab_line).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        holder.findViewById(R.id.level_tab_line1).setVisibility(position == getData().size() - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.setEnabled(R.id.level_tab_spot, position == 0);
    }
}
