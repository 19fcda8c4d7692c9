/*
 * Holds one shared PostBean draft as live data. The single instance is created inside the nested
 * Holder object. The companion exposes it both as the instance property, whose getter Java sees as
 * instance(), and through getInstance.
 */
package com.almefen.mod.sns

import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.livedata.BaseLiveData

/**
 * Private constructor, so instance is the only PostDraftLiveData; it holds the post draft that the
 * address picker fills in.
 */
class PostDraftLiveData private constructor() : BaseLiveData<PostBean>() {

    private object Holder {
        val holder = PostDraftLiveData()
    }

    companion object {
        @get:JvmName("instance")
        val instance = Holder.holder

        fun getInstance() = instance
    }

}
