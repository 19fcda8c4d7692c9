/*
 * Open view model that binds a PostBean list to BaseViewModel through PostLiveData.
 */
package com.almefen.base.common.viewmodel

import android.app.Application

import com.almefen.base.common.bean.PostBean
import com.almefen.base.common.livedata.PostLiveData

open class PostViewModel(application: Application) : BaseViewModel<List<PostBean>, PostLiveData>(application) {

    override fun getModel(): PostLiveData = PostLiveData.getInstance()

}
