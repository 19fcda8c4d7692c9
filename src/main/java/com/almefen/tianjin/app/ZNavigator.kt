/*
 * Parses a link URL, requires a non-empty "type" query parameter, collects every non-empty query
 * parameter (type included) in query order, and opens the recommendation list container with them
 * when the type matches.
 */
package com.almefen.tianjin.app

import android.net.Uri
import android.util.Log
import com.almefen.base.common.ToolbarConfig
import com.almefen.base.kotlin.extensions.onCallSNSContainer

object ZNavigator {
    fun jump(url: String) {
        val uri = Uri.parse(url)

        val type = uri.getQueryParameter("type")
        if (type == null || type.isEmpty()) {
            Log.w(this::class.java.simpleName, "to: Type is null.")
            return
        }

        // Insertion order follows the query, and pairs with an empty name or value are dropped, so
        // "?type=3&a=" yields {type=3}.
        val params: LinkedHashMap<String, String> = LinkedHashMap()
        uri.queryParameterNames.forEach {
            if (it.isNotEmpty()) {
                val value = uri.getQueryParameter(it)
                if (value != null && value.isNotEmpty())
                    params[it] = value
            }
        }

        // A non-numeric type throws NumberFormatException here; UriHandlerActivity catches it.
        when (type.toInt()) {
            TYPE_MOB_LINK -> onCallSNSContainer(
                "sns_recommend",
                "SNSListFragment",
                ToolbarConfig.builder().setTitle("推荐").build(),
                params
            )
            else -> Log.e(this::class.java.simpleName, "to: Type is unsupported.")
        }
    }
}

/**
 * Any other numeric type only logs an error.
 */
const val TYPE_MOB_LINK: Int = 3
