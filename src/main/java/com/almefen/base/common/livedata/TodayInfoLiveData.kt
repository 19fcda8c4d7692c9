/*
 * Holds the user's today info as one shared BaseLiveData. The private constructor makes get() the
 * only way to reach it.
 */
package com.almefen.base.common.livedata

import com.almefen.base.common.bean.UserTodayInfo

class TodayInfoLiveData private constructor() : BaseLiveData<UserTodayInfo>() {

    companion object {

        private object Holder {
            val instance = TodayInfoLiveData()
        }

        /**
         * The instance is created once, on the first get().
         */
        fun get() = Holder.instance
    }

}
