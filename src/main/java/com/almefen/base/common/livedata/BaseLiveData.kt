/*
 * Builds signed form and multipart upload requests through ZHttpHelper for LiveData subclasses.
 * Each request method first merges BaseConfig.commonParams() into the caller's map, then signs it
 * with digest, so the signature covers the common parameters too. It then sets logging and the
 * parse type, binds to a lifecycle when a provider is given, attaches a callback and starts the
 * request. The caller's map is changed in place.
 */
package com.almefen.base.common.livedata

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.TypeReference
import com.almefen.base.BaseConfig
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.UserBean
import com.almefen.zstj.jax.encrypt.ZDigestUtil
import com.dalmevik.fast.net.ResultBack
import com.dalmevik.fast.net.ZHttpHelper
import com.trello.rxlifecycle2.LifecycleProvider
import java.io.File
import java.lang.reflect.Type
import java.util.HashMap
import java.util.concurrent.Executor

public open abstract class BaseLiveData<T>: MutableLiveData<T>() {
	/**
	 * 是否打印日志
	 */
	var isLoggable = false

	/**
	 * Chainable builder that collects request parameters into a HashMap. Every add returns the
	 * same instance.
	 */
	class ParamMap<E> {
		val params = HashMap<String, E>()

		/**
		 * A repeated key overwrites the earlier value; a null value is skipped.
		 */
		fun add(key: String, value: E?): ParamMap<E> {
			value?.let { params[key] = it }
			return this
		}

		/**
		 * Entries from the other map overwrite keys that are already present.
		 */
		fun add(paramMap: ParamMap<E>): ParamMap<E> {
			params.putAll(paramMap.params)
			return this
		}

		/**
		 * A null map adds nothing.
		 */
		fun addAll(map: Map<String, E>?): ParamMap<E> {
			map?.let { params.putAll(it) }
			return this
		}
	}

	/**
	 * 请求参数签名
	 */
	protected fun digest(params: MutableMap<String, String>?): MutableMap<String, String>? {
		// The signature is computed over the map as it is before "sign" is set, so a "sign" key
		// already in the map is part of the input. A null map gives null back.
		return params?.also {
			it["sign"] = ZDigestUtil.encrypt(it)
		}
	}

	/**
	 * 发送网络请求
	 * 返回结果解析为 BaseResponse<UserBean>
	 */
	protected fun request(
		context: Context?,
		params: MutableMap<String, String>? = null,
		provider: LifecycleProvider<*>? = null,
		resultBack: ResultBack<BaseResponse<UserBean>>? = null
	) {
		// A null context throws NullPointerException here, before any parameters are touched.
		ZHttpHelper.with(context!!)
			.form(BASE_URL)
			.also { it ->
				params?.run { putAll(BaseConfig.commonParams()) }
				it.addParams(digest(params))
					.setLog(isLoggable)
					.setParseType(object : TypeReference<BaseResponse<UserBean>>() {}.type)
				// The request is bound to the lifecycle only when a provider is given.
				provider?.run { it.bindToLifecycle(bindToLifecycle<Any>()) }
				it.callbackOnMain(resultBack)
					.start()
			}
	}

	/**
	 * 发送网络请求
	 * 可控制是否打印相应的json
	 */
	@JvmOverloads
	fun <T> request(
		context: Context?,
		params: MutableMap<String, String>? = null,
		provider: LifecycleProvider<*>? = null,
		type: Type? = null,
		resultBack: ResultBack<T>? = null,
		enableLog: Boolean = isLoggable
	) {
		// enableLog defaults to the value of isLoggable at call time.
		ZHttpHelper.with(context!!)
			.form(BASE_URL)
			.also { it ->
				params?.run { putAll(BaseConfig.commonParams()) }
				it.addParams(digest(params))
					.setLog(enableLog)
					.setParseType(type)
				provider?.run { it.bindToLifecycle(bindToLifecycle<Any>()) }
				it.callbackOnMain(resultBack)
					.start()
			}
	}

	protected fun requestExecutor(
		context: Context?,
		executor: Executor,
		params: MutableMap<String, String>? = null,
		provider: LifecycleProvider<*>? = null,
		type: Type? = null,
		resultBack: ResultBack<*>? = null
	) {
		ZHttpHelper.with(context!!)
			.form(BASE_URL)
			.also {
				params?.run { putAll(BaseConfig.commonParams()) }
				it.addParams(digest(params))
					.setLog(isLoggable)
					.setParseType(type)
				provider?.run { it.bindToLifecycle(bindToLifecycle<Any>()) }
				// Unlike the other methods, the callback runs through the supplied executor rather
				// than on the main thread.
				it.setExecutor(executor)
					.callback(resultBack)
					.start()
			}
	}

	/**
	 * This overload never binds to a lifecycle.
	 */
	protected fun request(
		context: Context?,
		params: MutableMap<String, String>? = null,
		type: Type? = null,
		resultBack: ResultBack<*>? = null
	) {
		val builder = ZHttpHelper.with(context!!).form(BASE_URL)
		params?.run { putAll(BaseConfig.commonParams()) }
		builder
			.addParams(digest(params))
			.setLog(isLoggable)
			.setParseType(type)
			.callbackOnMain(resultBack)
			.start()
	}

	protected fun upload(
		context: Context?,
		params: MutableMap<String, String>? = null,
		key: String? = null,
		files: Array<out File>? = null,
		type: Type? = null,
		resultBack: ResultBack<*>? = null
	) {
		ZHttpHelper.with(context!!)
			.upload(BASE_URL)
			.also { it ->
				params?.run { putAll(BaseConfig.commonParams()) }
				// The files are attached under key alongside the signed form parameters.
				it.addParams(digest(params))
					.images(key, files)
					.setLog(isLoggable)
					.setParseType(type)
					.callbackOnMain(resultBack)
					.start()
			}
	}

	companion object {
		private const val BASE_URL = "https://api.example/app/v2.3/index.php"

		@JvmStatic
		fun builder() = ParamMap<String>()
	}
}
