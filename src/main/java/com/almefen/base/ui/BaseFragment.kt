/*
 * Base fragment on top of RxFragment that adds lazy-visibility callbacks, a bag of RxJava
 * disposables and video-player cleanup. Subclasses build the view in createView, which
 * onCreateView stores in mRootView. onViewCreated then fires any pending visibility callbacks and
 * calls initView. setUserVisibleHint and onHiddenChanged turn visibility changes into
 * onFragmentFirstVisible and onFragmentVisibleChange calls. initVariable resets the shared flags
 * in onCreate and again in onDestroy, so a reused instance starts its first-visible cycle afresh.
 */
package com.almefen.base.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.jzvd.Jzvd
import com.trello.rxlifecycle2.components.support.RxFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Fragment 基类
 */
abstract class BaseFragment : RxFragment() {

    // 是否是第一次可见
    private var isFirstVisible = false

    // 可见
    private var isFragmentVisible = false

    /**
     * initVariable sets this to true. When it is true, onViewCreated hands mRootView rather than
     * the passed view to the superclass. Subclasses change it through reuseView.
     */
    private var isReuseView = false

    protected var onChangePageListener: OnChangePageListener? = null
    protected var onResultDelegate: OnResultDelegate? = null

    // 单页面中 RootView
    protected var mRootView: View? = null
    protected var mCompositeDisposable: CompositeDisposable? = null

    protected abstract fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?

    protected abstract fun getCustomArguments()

    protected abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initVariable runs first, so getCustomArguments reads arguments into freshly reset state.
        // getCustomArguments is skipped when the fragment has no arguments.
        initVariable()
        if (arguments != null) {
            getCustomArguments()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.isClickable = true//防止点击穿透
        if (mRootView == null) {
            mRootView = view
        }
        //懒加载
        if (userVisibleHint) {
            // This catches a setUserVisibleHint(true) that returned early because no view existed
            // yet. Example: a page made current before inflation arrives here with both flags
            // true, so onFragmentFirstVisible runs once and then onFragmentVisibleChange(true).
            // Both run before initView.
            if (isFirstVisible) {
                onFragmentFirstVisible()
                isFirstVisible = false
            }
            onFragmentVisibleChange(true)
            isFragmentVisible = true
        }
        if (isReuseView) {
            super.onViewCreated(mRootView as View, savedInstanceState)
        } else {
            super.onViewCreated(view, savedInstanceState)
        }
        initView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mRootView = createView(inflater, container, savedInstanceState)
        return mRootView
    }

    override fun onPause() {
        super.onPause()
        val videoView = Jzvd.CURRENT_JZVD
        // When no video is current, the state is null, which is not STATE_PAUSE, so
        // goOnPlayOnPause() still runs.
        if (videoView?.state != Jzvd.STATE_PAUSE) {
            Jzvd.goOnPlayOnPause()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the current subscriptions but keeps the container usable, so a
        // recreated view can add new ones.
        clearDisposable()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reset also swaps in a new, empty CompositeDisposable and drops mRootView.
        initVariable()
        Jzvd.releaseAllVideos()
    }

    open fun onClick(v: View?) {
    }


    open fun initVariable() {
        isFirstVisible = true
        isFragmentVisible = false
        mRootView = null
        isReuseView = true
        mCompositeDisposable = CompositeDisposable()
    }

    /**
     * The bag is created on demand, so this works before onCreate. A null disposable throws at the
     * !! dereference.
     */
    open fun addDisposable(mDisposable: Disposable?) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        mCompositeDisposable!!.add(mDisposable!!)
    }

    open fun removeDisposable(mDisposable: Disposable?) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = CompositeDisposable()
        }
        // delete takes the disposable out of the bag without disposing it.
        mCompositeDisposable!!.delete(mDisposable!!)
    }

    open fun clearDisposable() {
        mCompositeDisposable?.clear()
    }


    protected open fun removeFragment(fragment: Fragment?) {
        requireActivity().supportFragmentManager.beginTransaction().remove(fragment!!).commit()
    }

    protected open fun clearFragments() {
        // The list is read once, and each fragment is removed in its own asynchronous commit.
        val fragments = requireActivity().supportFragmentManager.fragments
        val size = fragments.size
        for (i in 0 until size) {
            requireActivity().supportFragmentManager.beginTransaction().remove(fragments[i]).commit()
        }
    }

    /**
     * 当fragment被hide或者show时会回调此函数
     *
     * @param hidden true被hide
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // This only notifies; isFragmentVisible is left unchanged on this path.
        onFragmentVisibleChange(!hidden)
    }

    /**
     * @param isVisibleToUser true 可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (mRootView == null) {
            return
        }
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible()
            isFirstVisible = false
        }
        if (isVisibleToUser) {
            onFragmentVisibleChange(true)
            isFragmentVisible = true
            return
        }
        // Invisibility is reported only after a visible state, so repeated false hints give a
        // single onFragmentVisibleChange(false).
        if (isFragmentVisible) {
            isFragmentVisible = false
            onFragmentVisibleChange(false)
        }
    }

    /**
     * @param isReuse 是否复用RootView
     */
    protected open fun reuseView(isReuse: Boolean) {
        isReuseView = isReuse
    }

    /**
     * 界面第一次可见时执行
     */
    protected open fun onFragmentFirstVisible() {

    }

    /**
     * @param isVisible 界面一直切换可见状态都会执行
     */
    protected open fun onFragmentVisibleChange(isVisible: Boolean) {

    }

    /**
     * @return 此Fragment是否已经可见
     */
    protected fun isFragmentVisible(): Boolean {
        return isFragmentVisible
    }

    protected fun isFirstVisible(): Boolean {
        return isFirstVisible
    }

    /**
     * 回到顶部
     */
    open fun backTop(needRefresh: Boolean = true) {

    }

    interface OnChangePageListener {
        /**
         * 返回
         */
        fun onBack()

        /**
         * 跳转到指定 Fragment
         */
        fun onForward(targetFragment: BaseFragment?)
    }

    interface OnResultDelegate {
        fun onResult(vararg objects: Any?)
    }
}
