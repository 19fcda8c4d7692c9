/*
 * Opens web addresses in the agreement page from MobSDK through one shared instance, which Holder
 * creates on its first access.
 */
package com.almefen.base.utils

import android.content.Intent
import android.text.TextUtils
import android.webkit.URLUtil
import com.mob.MobSDK
import com.mob.secverify.ui.AgreementPage

class WebPageHelper private constructor() {

    object Holder {
        val instance = WebPageHelper()
    }

    companion object {
        fun get(): WebPageHelper {
            return Holder.instance
        }
    }

    public fun open(url: String?, title: String?) {
        // A null or non-network URL is ignored silently.
        if (URLUtil.isNetworkUrl(url)) {
            val page = AgreementPage()
            val intent = Intent()
            intent.putExtra("extra_agreement_url", url)
            // The title extra is added only when it is non-empty.
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("privacy", title)
            }
            page.show(MobSDK.getContext(), intent)
        }
    }

}
