/*
 * Binds each MenuItemBean to an item_menu_vertical row, with its resId in the image and its text
 * in the label. The context must be non-null or the constructor's !! throws.
 */
package com.almefen.base.ui.dialog

import android.content.Context
import com.almefen.base.R
import com.almefen.base.common.bean.MenuItemBean
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder

class DefaultShareAdapter(context: Context?, data: MutableList<MenuItemBean>) : ZBaseAdapter<MenuItemBean>(context!!, R.layout.item_menu_vertical, data) {
    override fun onBind(holder: ZBaseViewHolder, viewType: Int, position: Int, item: MenuItemBean) {
        holder.setImageResource(R.id.item_menu_iv, item.resId)
        holder.setText(R.id.item_menu_tv, item.text)
    }
}
