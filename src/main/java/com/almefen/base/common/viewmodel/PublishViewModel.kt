/*
 * Binds a mutable PostBean list to BaseViewModel via PublishLiveData and checks the publish cache.
 */
package com.almefen.base.common.viewmodel

import android.app.Application

import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.db.CacheManager
import com.almefen.base.common.livedata.PublishLiveData

class PublishViewModel(application: Application) : BaseViewModel<MutableList<PostBean>, PublishLiveData>(application) {

    override fun getModel(): PublishLiveData = PublishLiveData.instance

    fun isPublishEnable(): Boolean {
        val publishBean = CacheManager.getPublishCache()
        // True when nothing is cached or thingsAroundStatus is non-zero; a cached status of 0
        // blocks publishing.
        return publishBean == null || publishBean.thingsAroundStatus != 0
    }
}
