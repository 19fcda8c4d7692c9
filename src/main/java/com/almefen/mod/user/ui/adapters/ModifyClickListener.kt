/*
 * Click handler that calls onCallSNS with "sns_publish", passing the post it was built with under
 * the "param_modify" key.
 */
package com.almefen.mod.user.ui.adapters

import android.view.View
import com.almefen.base.common.bean.PostBean
import com.almefen.base.kotlin.extensions.onCallSNS

internal class ModifyClickListener(private val item: PostBean) : View.OnClickListener {

    override fun onClick(v: View) {
        onCallSNS("sns_publish", mutableMapOf("param_modify" to item))
    }
}
