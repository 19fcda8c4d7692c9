/*
 * Holds one app-wide MessageLiveData: the private constructor and the nested Holder object mean
 * every caller of instance gets the same object.
 */
package com.almefen.base

import androidx.lifecycle.MutableLiveData
import com.almefen.base.common.db.room.entity.MessageBean

/**
 * 收到的新消息，全局唯一
 */
class MessageLiveData private constructor() : MutableLiveData<List<MessageBean>>() {

    companion object {

        private object Holder {
            val holder = MessageLiveData()
        }

        val instance: MessageLiveData = Holder.holder
    }
}
