/*
 * Sends the user module's credit requests: broadcast notices, profit records and withdrawal
 * records. Each call builds params naming controller "Credit", a method and the current user's
 * uid. It then passes them to the inherited request with a fastjson TypeReference, so the generic
 * BaseResponse list type survives parsing. The two record calls also take a cid and a lifecycle
 * provider, and the notice call does not. One shared instance is reached through getInstance.
 */
package com.almefen.mod.user

import android.content.Context
import com.alibaba.fastjson.TypeReference
import com.almefen.base.BaseResponse
import com.almefen.base.common.livedata.BaseLiveData
import com.almefen.base.kotlin.extensions.user
import com.almefen.mod.user.bean.OperateRecord
import com.almefen.mod.user.bean.UserNotice
import com.dalmevik.fast.net.ResultBack
import com.trello.rxlifecycle2.LifecycleProvider

class UserRepository private constructor() : BaseLiveData<Any>() {

    companion object {
        private val instance: UserRepository = Holder.instance

        fun getInstance(): UserRepository {
            return instance
        }
    }

    /**
     * The holder object is set up on first access, so the instance is created lazily and once, by
     * JVM class initialisation.
     */
    private object Holder {
        val instance = UserRepository()
    }


    /************************************************************************
     * 获取含有评论的消息通知
     *
     *
     ***********************************************************************/
    fun getMyListNotice(context: Context, resultBack: ResultBack<BaseResponse<List<UserNotice>>>) {
        // The anonymous TypeReference subclass keeps the full generic type, which a plain class
        // literal would lose.
        request(
            context, builder().addAll(
                mutableMapOf(
                    "c" to "Credit",
                    "m" to "thingsBroadcastRecord",
                    "uid" to user()?.uid.toString()
                )
            ).params, object : TypeReference<BaseResponse<List<UserNotice>>>() {}.type, resultBack
        )
    }

    /************************************************************************
     * 获取收益记录
     *
     *
     ***********************************************************************/
    fun getEarningsRecord(
        context: Context,
        cid: String,
        lifecycleProvider: LifecycleProvider<*>,
        resultBack: ResultBack<BaseResponse<List<OperateRecord>>>
    ) {
        // The params match the withdrawal call except for the method name, and cid is sent exactly
        // as given.
        request(
            context, builder().addAll(
                mutableMapOf(
                    "c" to "Credit",
                    "m" to "profitRecord",
                    "uid" to user()?.uid.toString(),
                    "cid" to cid
                )
            ).params, lifecycleProvider,
            object : TypeReference<BaseResponse<List<OperateRecord>>>() {}.type, resultBack
        )
    }


    /************************************************************************
     * 获取提现记录
     *
     *
     ***********************************************************************/
    fun getWithdrawRecord(
        context: Context,
        cid: String,
        lifecycleProvider: LifecycleProvider<*>,
        resultBack: ResultBack<BaseResponse<List<OperateRecord>>>
    ) {
        request(
            context, builder().addAll(
                mutableMapOf(
                    "c" to "Credit",
                    "m" to "withdrawalRecord",
                    "uid" to user()?.uid.toString(),
                    "cid" to cid
                )
            ).params, lifecycleProvider,
            object : TypeReference<BaseResponse<List<OperateRecord>>>() {}.type, resultBack
        )
    }

}
