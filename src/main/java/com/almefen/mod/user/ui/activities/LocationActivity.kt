/*
 * Lets the user pick a residence district, either from a fixed list or from a current-location
 * row, then saves it to the user and uploads it. Edits go into a copied user bean held in
 * mLiveData. Each tap writes resideDist into that copy and re-emits it, so onUserChanged can
 * re-enable the confirm button and update the location row. lastIndex tracks which list row is
 * checked, and the confirm handler reads it to decide which value to save.
 */
package com.almefen.mod.user.ui.activities

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RadioButton
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.UserBean
import com.almefen.base.common.db.CacheManager
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.kotlin.extensions.getLineDivider
import com.almefen.base.kotlin.extensions.user
import com.almefen.base.ui.BaseActivity
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.mod.user.R
import com.dalmevik.fast.net.ResultBack
import kotlinx.android.synthetic.main.user_activity_location.*

class LocationActivity : BaseActivity() {

    // Index into districtArray of the checked row; -1 means no row is checked, which is also the
    // state while the location row is chosen.
    var lastIndex = -1
    private val districtArray = mutableListOf(
        "和平区", "河西区", "河东区", "南开区", "河北区", "红桥区", "西青区",
        "津南区", "东丽区", "北辰区", "武清区", "宝坻区", "蓟州区", "宁河区",
        "静海区", "滨海新区"
    )
    private var mAdapter: ZBaseAdapter<String>? = null
    private var mLiveData = MutableLiveData<UserBean>()

    override fun beforeCreate() {
        super.beforeCreate()
        // Edits go to the bean from UserBean.copy(user()); user itself is only written in the
        // confirm handler.
        mLiveData.value = UserBean.copy(user())
        mLiveData.observe(this, object : Observer<UserBean> {
            override fun onChanged(bean: UserBean?) = onUserChanged(bean)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_location)
        requestLocation {
            // The current-location row shows the district of the address MainActivity cached.
            location_tv.text = CacheManager.getUserGeo()?.district
            refresh()
        }
        initView()
    }


    private fun setSelection(index: Int) {
        lastIndex = index
        mAdapter?.notifyDataSetChanged()
    }

    override fun onUserChanged(userBean: UserBean?) {
        super.onUserChanged(userBean)
        // Confirm is enabled only once the copied bean has a non-empty district.
        rightTv()?.isEnabled = !userBean?.resideDist.isNullOrEmpty()
        location_tv?.isEnabled = !location_tv?.text.isNullOrEmpty()
        // The location row shows as selected only when it has text and no list row is checked.
        location_tv?.isSelected = location_tv.isEnabled && lastIndex == -1
    }


    //重新分发当前用户数据
    private fun refresh() {
        // setValue dispatches to active observers even when given the same object, so this re-runs
        // onUserChanged after in-place edits to the bean.
        mLiveData.value = mLiveData.value
    }


    private fun initView() {
        setToolbar(
            string(R.string.user_select_district),
            string(R.string.zj_confirming),
            R.drawable.selector_btn_main_color
        )
        rightTv()?.isEnabled = !mLiveData.value?.resideDist.isNullOrEmpty()
        rightTv()?.clickWithTrigger {
            // A checked list row wins. Without one, non-empty location text is used. Only
            // otherwise does the copy's own resideDist stay.
            var resideDist: String? = mLiveData.value?.resideDist
            if (lastIndex > -1) {
                resideDist = mAdapter!!.data[lastIndex]
            } else if (!location_tv.text.isNullOrEmpty()) {
                resideDist = location_tv.text.toString()
            }

            // TextUtils.equals treats two nulls as equal, so an unchanged district just closes the
            // screen without an upload.
            if (!TextUtils.equals(resideDist, user()?.resideDist)) {
                val oldDist = user()?.resideDist
                user()?.resideDist = resideDist
                // The local user is updated before the upload. A failed upload shows an error and
                // rolls this value back, so confirming again uploads it again.
                updateLocalUser(user())
                uploadUserInfo(mutableMapOf("resideDist" to resideDist),
                    null, object : ResultBack<BaseResponse<UserBean>>() {
                        override fun onSuccess(t: BaseResponse<UserBean>) {
                            if (t.isSuccess) {
                                t.data?.let {
                                    // The server's returned bean replaces the account model's
                                    // data; a successful response without data still shows the
                                    // toast and finishes.
                                    accountVM().model.update(it)
                                }
                                showToast("修改成功")
                                finish()
                            } else {
                                // A non-success response takes the same rollback path as a
                                // transport failure.
                                onFailure(t.code, t.message)
                            }
                        }

                        override fun onFailure(code: Int, errorMsg: String) {
                            user()?.resideDist = oldDist
                            updateLocalUser(user())
                            showError(code, errorMsg)
                        }
                    })
            } else finish()
        }

        // Pre-checks the stored district only when confirm is enabled, which requires a non-empty
        // resideDist. For example, "南开区" sets lastIndex to 3. A district not in the list leaves it
        // at -1.
        if (rightTv()?.isEnabled!!)
            districtArray.forEachIndexed { index, district ->
                if (TextUtils.equals(district, mLiveData.value?.resideDist)) {
                    this.lastIndex = index
                }
            }
        location_tv.clickWithTrigger {
            if (!it.text.isNullOrEmpty()) {
                it.isSelected = true
                // Writes to the copy, not to user(); user() is changed only on confirm.
                mLiveData.value?.resideDist = location_tv.text.toString()
                // Clears every radio button by rebinding all rows against lastIndex = -1.
                setSelection(-1)
                refresh()
            }
        }

        location_recycler.layoutManager = MyLinearLayoutManager(this)
        mAdapter = object : ZBaseAdapter<String>(this@LocationActivity, R.layout.list_item_checkable, districtArray) {
            override fun onBind(
                holder: ZBaseViewHolder,
                viewType: Int,
                position: Int,
                item: String
            ) {
                holder.setText(R.id.item_left_title, item)
                // The checked state comes only from lastIndex, so recycled rows never keep a stale
                // check.
                holder.findViewById<RadioButton>(R.id.item_check_rb).isChecked = lastIndex == position
            }
        }.apply {
            setOnItemClickDelegate(object : ZBaseAdapter.OnItemClickDelegate {
                override fun onItemClick(itemView: View, viewType: Int, position: Int) {
                    // Skips clicks that arrive without a valid adapter position.
                    if (position < 0) return
                    mLiveData.value?.resideDist = mAdapter?.data?.get(position)
                    refresh()
                    // Clears the location highlight directly, since refresh() ran before lastIndex
                    // changed and its onUserChanged call still saw the old value.
                    location_tv.isSelected = false;
                    setSelection(position)
                }
            })
        }
        location_recycler.adapter = mAdapter
        location_recycler.addItemDecoration(getLineDivider(this))
    }
}
