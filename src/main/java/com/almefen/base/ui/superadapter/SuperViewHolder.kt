/*
 * Open ZBaseViewHolder subclass with no added members; ZBaseAdapter creates one for each row.
 */
package com.almefen.base.ui.superadapter

import android.view.View
import com.almefen.base.ui.adapter.ZBaseViewHolder

open class SuperViewHolder(view: View) : ZBaseViewHolder(view)
