/*
 * Holds one shared UpgradeLiveData<Any>, created when Holder is first accessed and returned by
 * both instance and getInstance.
 */
package com.almefen.base.third.pgy

import com.almefen.base.common.livedata.BaseLiveData

/**
 * Description：指定更新的LiveData
 */
class UpgradeLiveData<T> : BaseLiveData<T>() {
    private object Holder {
        val holder = UpgradeLiveData<Any>()
    }

    companion object {
        @get:JvmName("instance")
        val instance: UpgradeLiveData<Any>
            get() = Holder.holder

        fun getInstance() = instance
    }
}
