/*
 * Wraps the Baidu location and search SDKs behind chainable calls. startLocation,
 * doReverseGeoCodeResult, doGeocodeSearch and doSuggestionSearch each start an asynchronous
 * request and return the singleton at once. Their SDK listeners later turn the raw results into
 * OnBDLocationCallback calls. setOnLocationCallback, setPageSize and setPageNum only store state:
 * paging is read when a request is built, and the callback when a result arrives. The search
 * objects are created on first use and kept, while the location client is rebuilt on every start.
 */
package com.almefen.base.utils.map

import android.util.Log
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeOption
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener
import com.baidu.mapapi.search.sug.SuggestionResult
import com.baidu.mapapi.search.sug.SuggestionSearch
import com.baidu.mapapi.search.sug.SuggestionSearchOption
import com.almefen.base.BaseApplication
import com.almefen.base.common.bean.PoiAddressBean

/**
 * A process-wide singleton holding one LocationClient, a GeoCoder each for reverse lookups and
 * address searches, and one SuggestionSearch. One callback slot is shared by location, geocode and
 * suggestion results, so setting a new callback also redirects the results of requests already in
 * flight.
 */
class ZBDMapUtils {
    /**
     * Replaced on every startLocation; the previous client is stopped before it is dropped.
     */
    private var mLocClient: LocationClient? = null
    private var mOnLocationCallback: OnBDLocationCallback? = null

    private var keyword: String? = null
    /**
     * Paging is read only by doReverseGeoCodeResult when it builds its option; the defaults ask
     * for page 0 with up to 30 POIs.
     */
    private var pageSize: Int = 30    //一页显示最大搜索数量
    private var pageNum: Int = 0      //搜索页

    //地址检索
    private var mSearch: GeoCoder? = null
    private var mGeoSearch: GeoCoder? = null

    //POI搜索建议
    private var mSuggestionSearch: SuggestionSearch? = null

    companion object {
        /**
         * City passed to every suggestion request, with citylimit on.
         */
        const val CITY = "天津"
        const val SEARCH_BOUND = 5000

        @Volatile
        private var instance: ZBDMapUtils? = null

        fun with(): ZBDMapUtils {
            if (instance == null) {
                synchronized(ZBDMapUtils::class.java) {
                    if (instance == null) {
                        instance = ZBDMapUtils()
                    }
                }
            }
            return instance!!
        }
    }

    fun startLocation(): ZBDMapUtils {
        // Stopping and clearing an earlier client first means at most one client from this class
        // is running, and each start gets a fresh listener.
        if (mLocClient != null) {
            mLocClient?.stop()
            mLocClient = null
        }
        if (mLocClient == null) {
            mLocClient = initLocationOption()
            mLocClient?.registerLocationListener(object : MyLocationListener() {
                override fun onLocationResult(success: Boolean, location: BDLocation) {
                    // Stopping on the first result makes each startLocation deliver a single fix.
                    // The callback is read at that moment, not when start was called.
                    mLocClient?.stop()
                    mOnLocationCallback?.onLocationResult(success, location)
                }
            })
        }
        Log.d("Location", "startLocation")
        mLocClient?.start()

        return this
    }

    /**
     * Configures a one-shot, high-accuracy fix in bd09ll coordinates, with address, description
     * and POI list requested. The returned client is not started yet.
     */
    private fun initLocationOption(): LocationClient {
        //初始化LocationClient类
        val locationClient = LocationClient(BaseApplication.getContext())

        //配置定位SDK
        val option = LocationClientOption()
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)  //可选，设置定位模式为高精度

        option.setCoorType("bd09ll")  //可选，设置返回经纬度坐标类型
        option.setOnceLocation(true) //可选，设置是否单次定位
        option.setScanSpan(0)          //可选，设置发起定位请求的间隔，int类型，单位ms
        option.setIsNeedAddress(true) //可选，设置是否需要地址信息
        option.setIsNeedLocationDescribe(true) //定位成功后获取位置描述信息

        option.setNeedDeviceDirect(false) //可选，设置是否需要设备方向结果
        option.setLocationNotify(true)  //可选，设置是否当GPS有效时输出GPS结果
        option.setIgnoreKillProcess(true) //可选，设置是否忽略kill定位进程
        option.setIsNeedLocationDescribe(true)  //可选，设置是否需要位置描述信息
        option.setIsNeedLocationPoiList(true)   //可选，设置是否需要位置POI列表
        option.SetIgnoreCacheException(false)    //可选，设置是否忽略缓存异常
        option.setOpenGps(true)                   //可选，设置是否开启Gps定位
        option.setIsNeedAltitude(false)           //可选，设置定位结果是否包含高度信息

        option.setOpenAutoNotifyMode()
        option.setOpenAutoNotifyMode(3000, 1, 1)
        locationClient.setLocOption(option) //应用定位配置

        return locationClient
    }

    /**
     * Turns each SDK fix into a success flag for onLocationResult. The location object is
     * forwarded even on failure, so receivers should check the flag before using its coordinates.
     */
    abstract class MyLocationListener : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation) {
            //此处的BDLocation为定位结果信息类，通过它的各种get方法可获取定位相关的全部结果
            //以下只列举部分获取经纬度相关（常用）的结果信息

            val latitude = location.latitude    //获取纬度信息
            val longitude = location.longitude    //获取经度信息
            val radius = location.radius    //获取定位精度

            val coorType = location.coorType
            //获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准

            val errorCode = location.locType
            //获取定位类型、定位错误返回码

            //61、66、161、65 视为定位成功
            val locationRequestSuccess = (errorCode == 61 ||
                    errorCode == 66 ||
                    errorCode == 161 ||
                    errorCode == 65)

            // Any locType other than the four listed is reported as failure.
            onLocationResult(locationRequestSuccess, location)
        }

        abstract fun onLocationResult(
            success: Boolean, location: BDLocation
        )
    }

    /**
     * 根据经纬度搜索地址信息
     *
     * @param latLonPoint
     * @param radius
     */
    fun doReverseGeoCodeResult(latLonPoint: LatLng?, radius: Int): ZBDMapUtils {
        // radius is passed through unchanged. Paging comes from setPageNum and setPageSize, which
        // must be called before this method to affect the request.
        val reverseGeoCodeOption = ReverseGeoCodeOption()
            .location(latLonPoint).newVersion(1).radius(radius)
            .pageNum(pageNum).pageSize(pageSize)

        // The GeoCoder and its listener are created on the first call; doGeocodeSearch has its own,
        // so reverse results always report their POIs.
        if (mSearch == null) {
            // 地址检索对象
            mSearch = GeoCoder.newInstance()
            mSearch?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
                override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult) {
                    // Handles forward results the same way doGeocodeSearch does, reporting them
                    // with the reverse argument null.
                    if (mOnLocationCallback != null) {
                        if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            //正向地址搜索成功
                            mOnLocationCallback?.onGeocodeSearchResult(
                                true, null, geoCodeResult
                            )
                        } else {
                            //正向地址搜索失败
                            mOnLocationCallback?.onGeocodeSearchResult(
                                false, null, geoCodeResult
                            )
                        }
                    }
                }

                override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult) {
                    if (mOnLocationCallback != null) {
                        // On success the receiver gets two calls in order: onPoiSearchResult
                        // first, then onGeocodeSearchResult with the full reverse result. On
                        // failure only onGeocodeSearchResult(false, ...) is called.
                        if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            //逆地址搜索成功
                            val poiList: List<PoiInfo>? = reverseGeoCodeResult.poiList
                            // A missing or empty POI list is reported as onPoiSearchResult(false,
                            // null), not as an empty list.
                            if (poiList != null && poiList.size > 0) {
                                var poiAddressList: MutableList<PoiAddressBean>? = null
                                poiAddressList = ArrayList()
                                if (!poiList.isNullOrEmpty()) {
                                    for (poi in poiList) {
                                        // Longitude goes before latitude in the constructor.
                                        // Province and district come from the result's
                                        // addressDetail and are the same for every POI, while city
                                        // comes from each POI. The business area is the first
                                        // comma-separated entry of businessCircle, so "A,B" gives
                                        // "A", and null or empty gives "".
                                        poiAddressList.add(
                                            PoiAddressBean(
                                                poi.location.longitude.toString(),
                                                poi.location.latitude.toString(),
                                                poi.name,
                                                poi.address,
                                                reverseGeoCodeResult.addressDetail.province,
                                                poi.city,
                                                reverseGeoCodeResult.addressDetail.district,
                                                if (reverseGeoCodeResult.businessCircle.isNullOrEmpty())
                                                    ""
                                                else
                                                    reverseGeoCodeResult.businessCircle.split(",")[0],
                                            )
                                        )
                                    }
                                }
                                if (mOnLocationCallback!=null){
                                    mOnLocationCallback?.onPoiSearchResult(true, poiAddressList)
                                }
                            } else {
                                if (mOnLocationCallback!=null) {
                                    mOnLocationCallback?.onPoiSearchResult(false, null)
                                }
                            }
                            //具体地址
                            mOnLocationCallback?.onGeocodeSearchResult(
                                true, reverseGeoCodeResult, null
                            )
                        } else {
                            //逆地址搜索失败
                            mOnLocationCallback?.onGeocodeSearchResult(
                                false, reverseGeoCodeResult, null
                            )
                        }
                    }
                }
            })
        }

        // Returns immediately; results arrive later in the listener above.
        mSearch?.reverseGeoCode(reverseGeoCodeOption)

        return this
    }

    /**
     * 地址搜索
     */
    fun doGeocodeSearch(city: String?, address: String?): ZBDMapUtils {
        // This GeoCoder is not the one doReverseGeoCodeResult uses, so its listener does not take
        // over the reverse results and their POI callbacks.
        if (mGeoSearch == null) {
            // 地址检索对象
            mGeoSearch = GeoCoder.newInstance()
            // Only geocode is called on mGeoSearch, so its results come through onGetGeoCodeResult
            // with the reverse argument null.
            mGeoSearch?.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
                override fun onGetGeoCodeResult(geoCodeResult: GeoCodeResult) {
                    if (mOnLocationCallback != null) {
                        if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            //正向地址搜索成功
                            mOnLocationCallback?.onGeocodeSearchResult(
                                true, null, geoCodeResult
                            )
                        } else {
                            //正向地址搜索失败
                            mOnLocationCallback?.onGeocodeSearchResult(
                                false, null, geoCodeResult
                            )
                        }
                    }
                }

                override fun onGetReverseGeoCodeResult(reverseGeoCodeResult: ReverseGeoCodeResult) {
                    if (mOnLocationCallback != null) {
                        if (reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                            //逆地址搜索成功
                            mOnLocationCallback?.onGeocodeSearchResult(
                                true, reverseGeoCodeResult, null
                            )
                        } else {
                            //逆地址搜索失败
                            mOnLocationCallback?.onGeocodeSearchResult(
                                false, reverseGeoCodeResult, null
                            )
                        }
                    }
                }
            })
        }

        // city and address are passed as given. The request is asynchronous and this returns the
        // singleton at once.
        mGeoSearch?.geocode(GeoCodeOption().city(city).address(address))

        return this
    }

    /**
     * POI搜索建议
     */
    fun doSuggestionSearch(keyword: String?): ZBDMapUtils {
        // Created once with its listener; later calls reuse it and only send a new request.
        if (mSuggestionSearch == null) {
            //创建POI检索实例
            mSuggestionSearch = SuggestionSearch.newInstance()
            mSuggestionSearch?.setOnGetSuggestionResultListener(object :
                OnGetSuggestionResultListener {

                // If result or its suggestion list is null, no callback is made, so a receiver
                // waiting on onPoiSearchResult hears nothing for that request.
                override fun onGetSuggestionResult(result: SuggestionResult?) {
                    //处理sug检索结果
                    if (result != null) {
                        //获取在线建议检索结果
                        val lstSuggestInfo: MutableList<PoiAddressBean> = ArrayList()
                        val allSuggestions = result.allSuggestions
                        if (allSuggestions != null) {
                            //取这样过滤一下
                            //  pt != null && city=="天津市" && key != district && tag !="城市"
                            for (suggestInfo in allSuggestions) {
                                // Keeps a suggestion only if it has a point, its city is exactly
                                // 天津市, its key differs from its district and its tag is not 城市.
                                // For example, of three suggestions where only one has a null pt,
                                // two are kept.
                                if (suggestInfo.pt != null &&
                                    "天津市" == suggestInfo.city &&
                                    suggestInfo.key != suggestInfo.district &&
                                    suggestInfo.tag != "城市"
                                ) {

                                    // Only position, key, address, city and district are copied;
                                    // other PoiAddressBean fields keep whatever its no-argument
                                    // constructor sets.
                                    val poiAddress = PoiAddressBean()
                                        .setLongitude(suggestInfo.pt.longitude.toString())
                                        .setLatitude(suggestInfo.pt.latitude.toString())
                                        .setText(suggestInfo.key)
                                        .setDetailAddress(suggestInfo.address)
                                        .setCity(suggestInfo.city)
                                        .setDistrict(suggestInfo.district)

                                    lstSuggestInfo.add(poiAddress)
                                }
                            }

                            // Success is true only when at least one suggestion survived the
                            // filter. The list is passed either way, so an empty list arrives with
                            // false.
                            if (mOnLocationCallback != null) {
                                mOnLocationCallback?.onPoiSearchResult(
                                    lstSuggestInfo.isNotEmpty(),
                                    lstSuggestInfo
                                )
                            }
                        }
                    }
                }
            })
        }

        // 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
        mSuggestionSearch?.requestSuggestion(
            SuggestionSearchOption()
                .keyword(keyword).city(CITY)
                .citylimit(true)
        )

        return this
    }

    /**
     * 设置搜索关键词（detail address）
     */
    fun setKeyword(keyword: String?): ZBDMapUtils {
        this.keyword = keyword
        return this
    }

    /**
     * 设置每页搜索最大容量
     */
    fun setPageSize(pageSize: Int): ZBDMapUtils {
        // Stored without checking; takes effect on the next doReverseGeoCodeResult call.
        this.pageSize = pageSize
        return this
    }

    /**
     * 设置搜索第几页
     */
    fun setPageNum(pageNum: Int): ZBDMapUtils {
        // Page index for the next doReverseGeoCodeResult call; 0 is used until this is called.
        this.pageNum = pageNum
        return this
    }

    /**
     * 设置定位结果回调
     */
    fun setOnLocationCallback(onLocationCallback: OnBDLocationCallback?): ZBDMapUtils {
        // Every listener reads this field when a result arrives and skips delivery while it is
        // null, so passing null silences all later results.
        this.mOnLocationCallback = onLocationCallback
        return this
    }

}
