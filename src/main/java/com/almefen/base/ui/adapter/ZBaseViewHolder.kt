/*
 * Row holder whose setters look up views with getViewOrNull, so a call naming an id that is absent
 * from this row's layout does nothing. Every overridden setter returns the holder, so calls can be
 * chained as with the BaseViewHolder methods they replace.
 */
package com.almefen.base.ui.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class ZBaseViewHolder(view: View):BaseViewHolder(view) {

    /**
     * Looks the view up with getView rather than getViewOrNull, and returns it as whatever T the
     * call site asks for.
     */
    fun <T:View> findViewById(@IdRes viewId:Int):T{
        return getView(viewId)
    }

    /**
     * Takes a raw View visibility constant, such as View.GONE.
     */
    fun setVisibility(@IdRes viewId: Int,visibility: Int){
        this.getViewOrNull<View>(viewId)?.visibility = visibility
    }

    override fun setText(@IdRes viewId: Int, value: CharSequence?): BaseViewHolder {
        // A null value leaves the text view empty.
        getViewOrNull<TextView>(viewId)?.text = value
        return this
    }

    override fun setText(@IdRes viewId: Int, strId: Int): BaseViewHolder {
        getViewOrNull<TextView>(viewId)?.setText(strId)
        return this
    }

    override fun setTextColor(@IdRes viewId: Int, @ColorInt color: Int): BaseViewHolder {
        getViewOrNull<TextView>(viewId)?.setTextColor(color)
        return this
    }

    override fun setTextColorRes(@IdRes viewId: Int, @ColorRes colorRes: Int): BaseViewHolder {
        // colorRes is resolved through the item view's resources before it is set.
        getViewOrNull<TextView>(viewId)?.setTextColor(itemView.resources.getColor(colorRes))
        return this
    }

    override fun setImageResource(@IdRes viewId: Int, imageResId: Int): BaseViewHolder {
        getViewOrNull<ImageView>(viewId)?.setImageResource(imageResId)
        return this
    }

    override fun setImageDrawable(@IdRes viewId: Int, drawable: Drawable?): BaseViewHolder {
        getViewOrNull<ImageView>(viewId)?.setImageDrawable(drawable)
        return this
    }

    override fun setImageBitmap(@IdRes viewId: Int, bitmap: Bitmap?): BaseViewHolder {
        getViewOrNull<ImageView>(viewId)?.setImageBitmap(bitmap)
        return this
    }

    override fun setBackgroundColor(@IdRes viewId: Int, @ColorInt color: Int): BaseViewHolder {
        getViewOrNull<View>(viewId)?.setBackgroundColor(color)
        return this
    }


    override fun setBackgroundResource(@IdRes viewId: Int, backgroundRes: Int): BaseViewHolder {
        getViewOrNull<View>(viewId)?.setBackgroundResource(backgroundRes)
        return this
    }


    override fun setVisible(@IdRes viewId: Int, isVisible: Boolean): BaseViewHolder {
        // Passing false gives INVISIBLE, so the view keeps its space in the layout; setGone below
        // frees that space.
        getViewOrNull<View>(viewId)?.visibility = if(isVisible) View.VISIBLE else View.INVISIBLE
        return this
    }

    override fun setGone(@IdRes viewId: Int, isGone: Boolean): BaseViewHolder {
        // Passing true gives GONE; passing false always restores VISIBLE, even for a view that was
        // INVISIBLE before.
        getViewOrNull<View>(viewId)?.visibility = if(isGone) View.GONE else View.VISIBLE
        return this
    }

    override fun setEnabled(@IdRes viewId: Int, isEnabled: Boolean): BaseViewHolder {
        getViewOrNull<View>(viewId)?.isEnabled = isEnabled
        return this
    }

}
