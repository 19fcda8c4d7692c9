/*
 * Converts attachment lists to JSON strings and back with JSONHelper, mapping null or empty input
 * to an empty list or "".
 */
package com.almefen.base.common.db.room

import com.almefen.base.common.bean.Attachment
import com.almefen.base.utils.json.JSONHelper

class AttachmentConverters {

    fun revert(json: String?): List<Attachment> {
        if (json == null || json.isEmpty()) {
            return ArrayList()
        }

        return JSONHelper.parseArray(json, Attachment::class.java)
    }

    fun converter(attachments: List<Attachment>?): String {
        if (attachments == null || attachments.isEmpty()) {
            // Null and empty lists both give "", which revert turns into an empty list, not null.
            return ""
        }
        return JSONHelper.toJSONString(attachments)
    }

}
