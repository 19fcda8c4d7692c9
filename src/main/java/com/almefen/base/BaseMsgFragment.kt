/*
 * Subscribes each fragment in onCreate to the shared MessageLiveData, with itself as lifecycle
 * owner, so subclasses overriding onDataChanged get message lists only while active.
 */
package com.almefen.base

import android.os.Bundle
import androidx.lifecycle.Observer
import com.almefen.base.common.db.room.entity.MessageBean
import com.almefen.base.ui.BaseFragment

/**
 * 收到新消息时回调 onDataChanged 的 Fragment
 */
abstract class BaseMsgFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MessageLiveData.instance.observe(this, Observer {
            onDataChanged(it)
        })
    }

    open fun onDataChanged(messageBeans: List<MessageBean>) {}
}
