/*
 * Binds UserBean account state to BaseViewModel through AccountLiveData and offers a user DAO.
 */
package com.almefen.base.common.viewmodel

import android.app.Application

import com.almefen.base.common.bean.UserBean
import com.almefen.base.common.db.DBManager
import com.almefen.base.common.db.room.dao.UserDao
import com.almefen.base.common.livedata.AccountLiveData

class AccountViewModel(application: Application) : BaseViewModel<UserBean, AccountLiveData>(application) {

    override fun getModel(): AccountLiveData = AccountLiveData.getInstance()

    /**
     * Looked up on each access; null whenever appDatabase() returns null.
     */
    val dao: UserDao?
        get() = DBManager.appDatabase()?.userDao()
}
