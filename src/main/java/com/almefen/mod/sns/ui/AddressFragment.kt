/*
 * After location permission is granted, initMap stores the first fix in mLocation and starts
 * doSearchBound, a reverse-geocode and nearby search around that point. Typing runs
 * doSuggestionSearch, and clearing the text brings back the nearby list. Tapping a row stores it
 * in requestPoiAddressBean. From then on, nearby results no longer touch the list, and the geocode
 * callback fills in business area, province and district before goBackRequest saves the draft.
 * Each search passes a new callback object to ZBDMapUtils.with() before starting it.
 */
package com.almefen.mod.sns.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.almefen.base.common.bean.PoiAddressBean
import com.almefen.base.common.bean.PostBean
import com.almefen.base.kotlin.extensions.toast
import com.almefen.base.ui.BaseFragment
import com.almefen.base.ui.adapter.SpacesItemDecoration
import com.almefen.base.ui.adapter.ZBaseAdapter
import com.almefen.base.ui.adapter.ZBaseViewHolder
import com.almefen.base.utils.PermissionUtil
import com.almefen.base.utils.VideoUtil
import com.almefen.base.utils.map.OnBDLocationCallback
import com.almefen.base.utils.map.ZBDMapUtils
import com.almefen.base.widget.ClearEditText
import com.almefen.base.widget.MyLinearLayoutManager
import com.almefen.mod.sns.PostDraftLiveData
import com.almefen.mod.sns.R

/**
 * Lets the user pick a post location: nearby places around the current fix, or suggestions for a
 * typed keyword. The chosen place is written into the shared PostDraftLiveData draft.
 */
class AddressFragment : BaseFragment() {

    private lateinit var mAdapter: ZBaseAdapter<PoiAddressBean>
    /**
     * Reset to 0 on every keystroke and passed to setPageNum; nothing in this class raises it.
     */
    private var currentPage = 0

    /**
     * Last fix received; while null, doSearchBound does nothing.
     */
    private var mLocation: BDLocation? = null
    /**
     * Row the user tapped; once non-null, POI callbacks stop updating the list and the geocode
     * callback finishes the selection.
     */
    private var requestPoiAddressBean: PoiAddressBean? = null
    companion object {
        @JvmStatic
        fun newInstance() = AddressFragment().apply {
            arguments = Bundle().apply {

            }
        }
    }

    /**
     * Reads no arguments, matching the empty Bundle from newInstance.
     */
    override fun getCustomArguments() {
        arguments?.let {

        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.sns_fragment_address, container, false)
    }

    override fun initView() {
        if (activity == null)
            return

        // Requested before the listeners and adapter below are set up; on denial no location
        // starts, so the list fills only from typed keywords.
        requestPermission()
        requireView().findViewById<ClearEditText>(R.id.ads_search_et).addTextChangedListener(object : TextWatcher {
            // Runs on every change, so an empty result from deleting text falls back to the nearby
            // list in doSuggestionSearch.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                currentPage = 0
                doSuggestionSearch(s.toString())
            }
            override fun afterTextChanged(editable: Editable) {

            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
        })
        requireView().findViewById<RecyclerView>(R.id.ads_recycler).layoutManager = MyLinearLayoutManager(context)
        mAdapter = object : ZBaseAdapter<PoiAddressBean>(requireContext(), R.layout.sns_address_item) {

            override fun onBind(holder: ZBaseViewHolder, viewType: Int, position: Int, item: PoiAddressBean) {
                holder.setText(R.id.ads_item_detail, item.detailAddress)
                    holder.setText(R.id.ads_item_title, item.text)

            }

        }

        mAdapter.setOnItemClickDelegate(object : ZBaseAdapter.OnItemClickDelegate {
            override fun onItemClick(itemView: View, viewType: Int, position: Int) {
                // Null when the adapter has no data, which then leads the empty-keyword branch to
                // save a draft with null fields.
                requestPoiAddressBean = mAdapter.data?.get(position)
                val editable: Editable? = requireView().findViewById<ClearEditText>(R.id.ads_search_et)?.text
                // Without a search keyword the item is used directly; otherwise reverse-geocode it first
                if (editable.isNullOrEmpty()) {
                    goBackRequest(requestPoiAddressBean)
                } else {
                    doSearchBound(LatLng(requestPoiAddressBean?.latitude!!.toDouble(), requestPoiAddressBean?.longitude!!.toDouble()))
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.ads_recycler).adapter = mAdapter

        requireView().findViewById<RecyclerView>(R.id.ads_recycler).addItemDecoration(SpacesItemDecoration(1))
    }

    private fun goBackRequest(poiAddressBean: PoiAddressBean?) {
        // Updates the existing draft when there is one, so fields not set here keep their values.
        val postBean = PostDraftLiveData.instance.value ?: PostBean()
        postBean.threadBdLng = poiAddressBean?.longitude
        postBean.threadBdLat = poiAddressBean?.latitude
        postBean.address = poiAddressBean?.address
        postBean.district = poiAddressBean?.district

        // Business area is copied only when it differs from district; with both "X", or both null,
        // any earlier businessAreas stays.
        if (poiAddressBean?.businessArea != poiAddressBean?.district) {
            postBean.businessAreas = poiAddressBean?.businessArea
        }
        postBean.detailAddress = poiAddressBean?.text
        // Assigning value publishes the updated draft to observers before both screens are closed.
        PostDraftLiveData.instance.value = postBean
        VideoUtil.finishVideoActivity()
        activity?.finish()
    }

    private fun requestPermission() {
        PermissionUtil.get().requestLocation(requireActivity(), object : PermissionUtil.IPermission {
            override fun onGranted() {
                initMap()
            }

            override fun onDenied(deniedPermissions: MutableList<String>) {
                PermissionUtil.get().showTipsDialog(requireActivity(), deniedPermissions, null)
            }
        })
    }


    private fun initMap() {
        ZBDMapUtils.with()?.setOnLocationCallback(object : OnBDLocationCallback() {
            override fun onLocationResult(success: Boolean, location: BDLocation?) {
                super.onLocationResult(success, location)
                Log.d("Location","onLocationResult$success::latitude=${location?.latitude}, longitude=${location?.longitude}")
                // Hidden on every location result, whether it succeeded or not.
                requireView().findViewById<LinearLayout>(R.id.ads_loading)?.visibility = View.GONE
                if (!success) {
                    this.toast("定位失败：无法获取有效定位信息")
                }

                // A location delivered with success false is still stored and searched around.
                if (location != null) {
                    mLocation = location

                    doSearchBound(LatLng(mLocation!!.latitude, mLocation!!.longitude))
                }
            }
        })?.startLocation()
    }

    private fun doSearchBound(latLng: LatLng) {
        // Also means a tapped suggestion is never resolved, and the screen stays open, if no fix
        // has arrived yet.
        if (mLocation == null) {
            return
        }

        ZBDMapUtils.with()?.setOnLocationCallback(object : OnBDLocationCallback() {
            override fun onPoiSearchResult(success: Boolean, dataList: List<PoiAddressBean>?) {
                super.onPoiSearchResult(success, dataList)

                // Once a row is tapped, the list is left unchanged, so the tapped position keeps
                // pointing at the same item.
                if (requestPoiAddressBean != null)
                    return

                // Scrolls to top only when replacing an already filled list, not on the first
                // fill.
                val isAutoScrollTop = mAdapter.data?.isNotEmpty() ?: false

                mAdapter.replaceAll(dataList)

                if (isAutoScrollTop) {
                    requireView().findViewById<RecyclerView>(R.id.ads_recycler)?.scrollToPosition(0)
                }
            }

            override fun onGeocodeSearchResult(success: Boolean, reverseGeoCodeResult: ReverseGeoCodeResult?, geocodeResult: GeoCodeResult?) {
                super.onGeocodeSearchResult(success, reverseGeoCodeResult, geocodeResult)
                // Ignores results that arrive before a row is tapped, such as the one from the
                // initial nearby search.
                if (requestPoiAddressBean != null && reverseGeoCodeResult != null) {
                    // Keeps the first comma-separated business circle, e.g. "A,B" gives "A"; an
                    // empty or null value gives "".
                    requestPoiAddressBean?.businessArea = if (reverseGeoCodeResult.businessCircle.isNullOrEmpty()) "" else reverseGeoCodeResult.businessCircle.split(",")[0]
                    requestPoiAddressBean?.province = reverseGeoCodeResult.addressDetail?.province
                    // District from the reverse geocode is used only when the tapped row has none.
                    if (requestPoiAddressBean?.district.isNullOrEmpty()) {
                        requestPoiAddressBean?.district = reverseGeoCodeResult.addressDetail.district
                    }
                    goBackRequest(requestPoiAddressBean)
                }
            }
        })?.doReverseGeoCodeResult(latLng, 5000)?.setPageNum(currentPage)
    }


    private fun doSuggestionSearch(keyword: String?) {
        // An empty keyword restarts location when there is no fix yet, otherwise repeats the
        // nearby search around the stored fix.
        if (keyword.isNullOrEmpty()) {
            if (mLocation == null) {
                initMap()
            } else {
                doSearchBound(LatLng(mLocation!!.latitude, mLocation!!.longitude))
            }
            return
        }
        ZBDMapUtils.with()?.setOnLocationCallback(object : OnBDLocationCallback() {
            override fun onPoiSearchResult(success: Boolean, dataList: List<PoiAddressBean>?) {
                super.onPoiSearchResult(success, dataList)
                // A null or empty suggestion result leaves the previous list on screen.
                if (dataList.isNullOrEmpty())
                    return

                mAdapter.replaceAll(dataList)
                requireView().findViewById<RecyclerView>(R.id.ads_recycler)?.scrollToPosition(0)
            }
        })?.doSuggestionSearch(keyword)
    }
}
