/*
 * Binds each rights detail row: it loads the icon into the image view through ZImageLoader and
 * fills the extra, state and content text. The extra and state views are hidden whenever their
 * text is empty.
 */
package com.almefen.mod.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.almefen.base.common.bean.UserRightsBean;
import com.almefen.base.ui.adapter.ZBaseAdapter;
import com.almefen.base.ui.adapter.ZBaseViewHolder;
import com.almefen.mod.user.R;
import com.dalmevik.fast.imageloader.ZImageLoader;

import java.util.List;

public class MineLevelMenuAdapter extends ZBaseAdapter<UserRightsBean.NavBean.DetailBean> {
    public MineLevelMenuAdapter(Context context, List<UserRightsBean.NavBean.DetailBean> data) {
        this(context, data, R.layout.user_fragment_level_item_menu);
    }

    private MineLevelMenuAdapter(Context context, List<UserRightsBean.NavBean.DetailBean> data, int layoutRes) {
        super(context, layoutRes, data);
    }

    @Override
    public void onBind(ZBaseViewHolder holder, int itemViewType, int position, UserRightsBean.NavBean.DetailBean item) {
        // A null item returns early, so the recycled view keeps whatever was last bound to it.
        if (item == null) return;

        ZImageLoader.with(getContext())
                .load(item.getIcon())
                .into((ImageView) holder.findViewById(R.id.level_menu_iv_menu));
        holder.setText(R.id.level_menu_tv_extra, item.getExtra());
        holder.setText(R.id.level_menu_tv_state, item.getState());

        holder.setText(R.id.level_menu_tv_content, item.getContent());
        // GONE collapses an empty label so it takes no space in the row.
        holder.setVisibility(R.id.level_menu_tv_extra, TextUtils.isEmpty(item.getExtra()) ? View.GONE : View.VISIBLE);
        holder.setVisibility(R.id.level_menu_tv_state, TextUtils.isEmpty(item.getState()) ? View.GONE : View.VISIBLE);
    }
}
