/*
 * Binds SettingItem rows into the setting_item layout for a list. For each row, onBind shows or
 * hides the two text views, a red dot, the left and right icons and a forward arrow according to
 * the item's fields. isNet decides whether icons load through ZImageLoader from URL strings or
 * from resource ids. Each view it touches gets an explicit visibility on every bind, so recycled
 * rows do not keep the visibility left by an earlier item.
 */
package com.almefen.base.ui.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almefen.base.R;
import com.almefen.base.ui.adapter.ZBaseAdapter;
import com.almefen.base.ui.adapter.ZBaseViewHolder;
import com.dalmevik.fast.imageloader.ZImageLoader;

import java.util.List;

public class SettingAdapter extends ZBaseAdapter<SettingItem> {

    /**
     * Public entry point, which always uses R.layout.setting_item.
     */
    public SettingAdapter(Context context, List<SettingItem> list) {
        this(context, list, R.layout.setting_item);
    }

    private SettingAdapter(Context context, List<SettingItem> list, int layout) {
        super(context, layout, list);
    }

    @Override
    public void onBind(ZBaseViewHolder holder, int viewType, int position, SettingItem item) {
        // A null holder or item leaves the row as it was bound before.
        if (holder == null || item == null) {
            return;
        }
        TextView settingLeftTv = holder.findViewById(R.id.settingLeftTv);
        TextView settingRightTv = holder.findViewById(R.id.settingRightTv);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the text view instead of
        // showing blank space.
        if (TextUtils.isEmpty(item.getLeftText())) {
            settingLeftTv.setVisibility(View.GONE);
        } else {
            settingLeftTv.setText(item.getLeftText());
            settingLeftTv.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(item.getRightText())) {
            settingRightTv.setVisibility(View.GONE);
        } else {
            settingRightTv.setText(item.getRightText());
            settingRightTv.setVisibility(View.VISIBLE);
        }
        holder.setVisibility(R.id.setting_red_dot, item.isRedDotShow() ? View.VISIBLE : View.GONE);

        ImageView settingLeftIv = holder.findViewById(R.id.settingLeftIv);
        ImageView settingRightIv = holder.findViewById(R.id.settingRightIv);
        // In URL mode, an empty string hides the icon, and the convenience SettingItem
        // constructors pass empty strings for unused images.
        if (item.isNet()) {
            if (!TextUtils.isEmpty(item.getLeftImage())) {
                ZImageLoader.with(getContext()).load(item.getLeftImage()).into(settingLeftIv);
                settingLeftIv.setVisibility(View.VISIBLE);
            } else {
                settingLeftIv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getRightImage())) {
                // Only the right URL image is cropped to a circle; the left one loads as it is.
                ZImageLoader.with(getContext()).load(item.getRightImage()).circle().into(settingRightIv);
                settingRightIv.setVisibility(View.VISIBLE);
            } else {
                settingRightIv.setVisibility(View.GONE);
            }

        } else {
            // In resource mode, ids of 0 or less count as no icon.
            if (item.getLeftResId() > 0) {
                ZImageLoader.with(getContext()).load(item.getLeftResId()).into(settingLeftIv);
                settingLeftIv.setVisibility(View.VISIBLE);
            } else {
                settingLeftIv.setVisibility(View.GONE);
            }
            if (item.getRightResId() > 0) {
                ZImageLoader.with(getContext()).load(item.getRightResId()).into(settingRightIv);
                settingRightIv.setVisibility(View.VISIBLE);
            } else {
                settingRightIv.setVisibility(View.GONE);
            }
        }
        // Sets the left icon visibility again: it shows only when the source that isNet picks, and
        // that was loaded above, is present.
        holder.setVisibility(R.id.settingLeftIv, (item.isNet() ? !TextUtils.isEmpty(item.getLeftImage()) : item.getLeftResId() > 0) ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.settingForwardIv, item.isForward() ? View.VISIBLE : View.GONE);
    }
}
