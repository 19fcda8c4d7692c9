package com.almefen.base.common

import com.almefen.base.common.db.DBManager
import com.almefen.base.common.db.room.entity.MessageBean
import com.almefen.base.kotlin.extensions.user

/**
 * 当前用户本地消息的查询
 */
object MessageHelper {

    /**
     * 最新一条消息，拉取离线消息时以它的 id 为起点
     */
    fun getLast(): MessageBean? = DBManager.appDatabase().messageDao().findLast(user()?.uid ?: 0)

    /**
     * 系统和回复的未读消息
     */
    fun getUnreadCount(): List<MessageBean> = DBManager.appDatabase().messageDao().findUnreadCount(user()?.uid ?: 0)
}
