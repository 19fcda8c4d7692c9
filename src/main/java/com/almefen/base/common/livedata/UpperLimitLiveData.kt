/*
 * Holds a LimitBean as one shared BaseLiveData, reached from Kotlin through instance and from Java
 * through instance() or getInstance().
 */
package com.almefen.base.common.livedata

import com.almefen.base.common.bean.LimitBean

class UpperLimitLiveData : BaseLiveData<LimitBean>() {

    companion object {

        /**
         * Holder is initialized when the companion first reads holder, so only one object is
         * created through this path.
         */
        private object Holder {
            val holder = UpperLimitLiveData()
        }

        @get:JvmName("instance")
        val instance: UpperLimitLiveData = Holder.holder

        fun getInstance() = instance

    }

}
