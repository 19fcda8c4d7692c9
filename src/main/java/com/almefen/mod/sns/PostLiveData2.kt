package com.almefen.mod.sns

import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.livedata.BaseLiveData

/**
 * Private constructor, so instance is the only PostLiveData2; it holds the post draft that the
 * address picker fills in.
 */
class PostLiveData2 private constructor() : BaseLiveData<PostBean>() {

    private object Holder {
        val holder = PostLiveData2()
    }

    companion object {
        @get:JvmName("instance")
        val instance = Holder.holder

        fun getInstance() = instance
    }

}
