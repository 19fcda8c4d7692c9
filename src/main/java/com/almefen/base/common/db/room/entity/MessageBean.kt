/*
 * Holds one message record for fastjson, where each JSONField annotation binds a JSON key to a
 * property of a different name. The event and bemessage keys come as paired text and attachment
 * fields. Unannotated fields bind by their own names.
 */
package com.almefen.base.common.db.room.entity

import com.alibaba.fastjson.annotation.JSONField
import com.almefen.base.common.bean.Attachment
import java.io.Serializable

class MessageBean : Serializable {
    var fid: String? = null
    var tid: String? = null
    var pid: String? = null
    @JSONField(name = "isread")
    var isRead: Boolean = false
    @JSONField(name = "event_uid")
    var userId: Int = 0
    @JSONField(name = "event_uname")
    var username: String? = null
    @JSONField(name = "realavatar")
    var userAvatar: String? = null
    /**
     * The JSON key "class" is a Kotlin keyword, so it lands in messageType.
     */
    @JSONField(name = "class")
    var messageType: Int = 0
    @JSONField(name = "messageid")
    var id: Int = 0
    @JSONField(name = "touid")
    var toUid: String? = null
    @JSONField(name = "senderuid")
    var senderUid: Int = 0
    @JSONField(name = "event_title")
    var title: String? = null
    /**
     * The key must match "event_subject4.4" exactly, dot included.
     */
    @JSONField(name = "event_subject4.4")
    var message: String? = null
    /**
     * Unannotated, so this is read from the key "dateline".
     */
    var dateline: Long = 0
    @JSONField(name = "thread_first")
    var isFirst: Boolean = false
    @JSONField(name = "event_recommend_add")
    var recommends: Int = 0
    @JSONField(name = "event_views")
    var views: Int = 0
    @JSONField(name = "event_replies")
    var replies: Int = 0
    @JSONField(name = "event_attachments")
    var eventAttachments: List<Attachment>? = null
    @JSONField(name = "event_beattachments")
    var eventBeAttachments: List<Attachment>? = null
    @JSONField(name = "event_message")
    var eventMessage: String? = null
    @JSONField(name = "event_bemessage")
    var eventBeMessage: String? = null
}
