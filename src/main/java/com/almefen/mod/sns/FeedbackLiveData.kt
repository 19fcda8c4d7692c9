/*
 * Keeps one shared FeedbackLiveData, reached as instance from Kotlin and as instance() or
 * getInstance() from Java.
 */
package com.almefen.mod.sns

import com.almefen.base.common.livedata.PublishLiveData

class FeedbackLiveData : PublishLiveData() {
    private object Holder {
        val holder = FeedbackLiveData()
    }

    companion object {
        @get:JvmName("instance")
        val instance = Holder.holder

        fun getInstance() = instance
    }
}
