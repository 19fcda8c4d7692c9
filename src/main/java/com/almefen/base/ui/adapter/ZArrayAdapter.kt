/*
 * Shows a list of strings in a text view from a single row layout, parsing each string as HTML.
 * Without a layout the rows use array_text_item. A textResId of zero means the default text view
 * id, and gravity defaults to centred.
 */
package com.almefen.base.ui.adapter

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.annotation.GravityInt
import androidx.annotation.IdRes
import androidx.core.text.HtmlCompat
import com.almefen.base.R

/**
 * 数组adapter
 */
class ZArrayAdapter : ZBaseAdapter<String>{
    private var textResId = 0
    private var gravity = 0
    constructor(
        context: Context,
        items: List<String>? = null,
        layoutResId: Int? = null,
        @IdRes textResId: Int? = 0,
        @GravityInt gravity: Int? = Gravity.CENTER
    ) : super(context,layoutResId?:R.layout.array_text_item, items) {
        this.textResId = textResId?:0
        this.gravity = gravity?:Gravity.CENTER

    }

    override fun onBind(holder: ZBaseViewHolder, viewType: Int, position: Int, item: String) {
        // The item is set as HTML text on the custom text view, or on R.id.array_text_id without one.
        val textView = if (textResId != 0){
            holder.getViewOrNull<TextView>(textResId)?.apply {
                val itemText = HtmlCompat.fromHtml(item,HtmlCompat.FROM_HTML_MODE_LEGACY)
                text = itemText
            }
        }else{
            holder.getViewOrNull<TextView>(R.id.array_text_id)?.apply { text = HtmlCompat.fromHtml(item,HtmlCompat.FROM_HTML_MODE_LEGACY) }
        }
       // Gravity is applied after the text, and only when the row has the chosen text view; if
       // that view is missing, the row is left untouched.
       textView?.gravity =  gravity
    }

}
