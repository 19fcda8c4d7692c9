/*
 * Android view model that fetches the application's WorkManager once during construction and holds
 * it privately.
 */
package com.almefen.base.common.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.work.WorkManager

class WorkerViewModel(application: Application) : AndroidViewModel(application) {

    // WorkManager
    private var mWorkerManager: WorkManager

    init {
        // 获取 WorkerManager 实例
        mWorkerManager = WorkManager.getInstance(application)
    }

}
