/*
 * Wraps the AMap location and search SDKs in one process-wide, chainable helper that reports every
 * result through a single OnLocationCallback. A caller gets the shared instance from with(), sets
 * the callback, keyword and paging through the setters, then calls startLocation or one of the
 * search methods. A successful fix in startLocation feeds its coordinates into a reverse geocode
 * and a nearby POI search, so one location request can produce three separate callbacks. The
 * callback, keyword, paging values and latest POI query are fields of the single instance, so they
 * are shared by every caller and persist between calls.
 */
package com.almefen.base.utils.map

import android.content.Context
import android.text.TextUtils
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.almefen.base.common.bean.PoiAddressBean
import com.orhanobut.logger.Logger
import java.lang.ref.WeakReference

class ZMapUtils {
    /**
     * Held weakly; with() passes the application context. Every public action first checks this
     * reference and returns without any callback when it is null or cleared.
     */
    private var mContext: WeakReference<Context>? = null
    /**
     * These defaults feed only the POI search that startLocation starts; doSearchQuery takes its
     * own paging arguments, which shadow these fields.
     */
    private var pageSize = 30
    //设置查询页码
    private var pageNum = 1
    /**
     * Holds the most recent POI query. doSearchQuery replaces it on each call, and the result
     * listener compares against it to drop results of an older, superseded query.
     */
    private var query: PoiSearch.Query? = null
    /**
     * Keyword for the POI search triggered by a location fix; it stays null until setKeyword is
     * called.
     */
    private var keyword: String? = null
    /**
     * Single receiver for all result types. Replacing it redirects results of searches already in
     * flight, and while it is null every result is discarded.
     */
    private var mOnLocationCallback: OnLocationCallback? = null
    /**
     * Kept so the next startLocation can destroy the previous client.
     */
    private var mLocationClient: AMapLocationClient? = null

    private constructor(context: Context) {
        mContext = WeakReference(context)
    }

    /**
     * 开始定位
     * @param locationOption 为空时使用单次高精度定位
     * @return ZMapUtils
     */
    fun startLocation(locationOption: AMapLocationClientOption?): ZMapUtils {
        if (mContext != null && mContext!!.get() != null) {
            // The client of an earlier call is stopped and destroyed, so clients do not pile up.
            mLocationClient?.onDestroy()
            val client = AMapLocationClient(mContext!!.get())
            mLocationClient = client
            //设置定位回调监听
            client.setLocationListener(object : AMapLocationListener {
                override fun onLocationChanged(location: AMapLocation?) {
                    if (location != null) {
                        if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                            val latLonPoint = LatLonPoint(location.latitude, location.longitude)
                            // Reverse geocode within 1000 metres of the fix; its result arrives
                            // later through onGeocodeSearchResult.
                            doGeocodeSearch(latLonPoint, 1000f)
                            // Nearby POI search around the fix using the stored keyword and
                            // paging; with the defaults this asks for page 1 with up to 30
                            // results.
                            doSearchQuery(latLonPoint, SEARCH_BOUND, keyword, pageSize, pageNum)
                            if (mOnLocationCallback != null) {
                                // Issued after both searches are started; their results arrive
                                // independently through the other callback methods.
                                mOnLocationCallback!!.onLocationResult(true, location)
                            }
                        } else {
                            if (mOnLocationCallback != null) {
                                // On an SDK error the location object is still passed, so the
                                // caller can read errorCode and errorInfo; no searches are started
                                // in this case.
                                mOnLocationCallback!!.onLocationResult(false, location)
                            } //定位失败
                            val s = String.format("errorCode:%1s, errorInfo=%2s, locationDetail=%3s",
                                    location.errorCode, location.errorInfo, location.locationDetail)
                            Logger.e(s)
                        }
                    } else {
                        if (mOnLocationCallback != null) {
                            mOnLocationCallback!!.onLocationResult(false, null)
                        }
                    }
                }
            })
            // A supplied option is used unchanged; only when none is given is a default built for
            // one high-accuracy fix that includes an address.
            val option = locationOption ?: AMapLocationClientOption()
            if (locationOption == null) {
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy) //高精度模式
                option.setOnceLocation(true)
                option.setNeedAddress(true) //返回地址信息（反地理编码）
                option.setInterval(1000L) //定位间隔,单位毫秒
            }
            client.setLocationOption(option)
            client.startLocation() //开启定位
        }
        return this
    }

    /**
     * 逆地理编码 latitude, longitude
     * @param latLonPoint
     * @param radius
     * @return ZMapUtils
     */
    fun doGeocodeSearch(latLonPoint: LatLonPoint?, radius: Float): ZMapUtils {
        if (mContext != null && mContext!!.get() != null) {
            // A new GeocodeSearch is built per call, so overlapping calls each report separately
            // to the same shared callback.
            val geocodeSearch = GeocodeSearch(mContext!!.get())
            // GeocodeSearch.AMAP marks the point as being in AMap coordinates; the radius is in
            // metres.
            val query = RegeocodeQuery(latLonPoint, radius, GeocodeSearch.AMAP)
            geocodeSearch.getFromLocationAsyn(query)
            geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult,
                                                 rCode: Int) {
                    if (mOnLocationCallback != null) {
                        // Success here means only that an address object is present; rCode is
                        // passed through to the caller without being checked.
                        if (regeocodeResult.regeocodeAddress != null) {
                            mOnLocationCallback!!.onGeocodeSearchResult(true,
                                    regeocodeResult, null, rCode)
                        } else {
                            mOnLocationCallback!!.onGeocodeSearchResult(false,
                                    regeocodeResult, null, rCode)
                        }
                    }
                }

                override fun onGeocodeSearched(geocodeResult: GeocodeResult,
                                               rCode: Int) {
                    if (mOnLocationCallback != null) {
                        if (geocodeResult.geocodeAddressList != null) {
                            mOnLocationCallback!!.onGeocodeSearchResult(true,
                                    null, geocodeResult, rCode)
                        } else {
                            mOnLocationCallback!!.onGeocodeSearchResult(false,
                                    null, geocodeResult, rCode)
                        }
                    }
                }
            })
        }
        return this
    }

    /**
     * 地理编码 keyword, CITY_CODE
     * @param keyword
     * @return ZMapUtils
     */
    fun doGeocodeSearch(keyword: String?): ZMapUtils {
        if (mContext != null && mContext!!.get() != null) {
            val geocodeSearch = GeocodeSearch(mContext!!.get())
            // Forward geocode of the keyword text, limited to the city given by CITY_CODE.
            val query = GeocodeQuery(keyword, CITY_CODE)
            geocodeSearch.getFromLocationNameAsyn(query)
            geocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onRegeocodeSearched(regeocodeResult: RegeocodeResult,
                                                 rCode: Int) {
                    if (mOnLocationCallback != null) {
                        if (regeocodeResult.regeocodeAddress != null) {
                            mOnLocationCallback!!.onGeocodeSearchResult(true,
                                    regeocodeResult, null, rCode)
                        } else {
                            mOnLocationCallback!!.onGeocodeSearchResult(false,
                                    regeocodeResult, null, rCode)
                        }
                    }
                }

                override fun onGeocodeSearched(geocodeResult: GeocodeResult, rCode: Int) {
                    if (mOnLocationCallback != null) {
                        // Success means the address list is non-null; that list may still be
                        // empty.
                        if (geocodeResult.geocodeAddressList != null) {
                            mOnLocationCallback!!.onGeocodeSearchResult(true,
                                    null, geocodeResult, rCode)
                        } else {
                            mOnLocationCallback!!.onGeocodeSearchResult(false,
                                    null, geocodeResult, rCode)
                        }
                    }
                }
            })
        }
        return this
    }

    /**
     * 开始search
     * @param latLonPoint
     * @param radius
     * @param keyWord
     * @param pageSize
     * @param pageNum
     * @return ZMapUtils
     */
    fun doSearchQuery(latLonPoint: LatLonPoint?, radius: Int, keyWord: String?,
                      pageSize: Int, pageNum: Int): ZMapUtils {
        if (mContext != null && mContext!!.get() != null) {
            // The empty category string leaves the search filtered only by keyword, city and the
            // bound set below.
            query = PoiSearch.Query(keyWord, "", CITY_CODE)
            query!!.pageSize = pageSize
            query!!.pageNum = pageNum
            val poiSearch = PoiSearch(mContext!!.get(), query)
            //设置搜索范围: 中心点和半径
            poiSearch.bound = PoiSearch.SearchBound(latLonPoint, radius)
            poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(poiResult: PoiResult, code: Int) {
                    // When the code is not a success code, no onPoiSearchResult call is made for
                    // this search at all.
                    if (code == AMapException.CODE_AMAP_SUCCESS) {
                        if (poiResult.query != null) {
                            // Compares against the latest query field: if doSearchQuery ran again
                            // before this result arrived, this stale result is ignored and no
                            // callback fires.
                            if (poiResult.query == query) {
                                val list = ArrayList<PoiAddressBean>()
                                val pois = poiResult.pois
                                // A missing or empty POI list reports failure with an empty list
                                // rather than null.
                                if (pois != null && pois.size > 0) {
                                    for (item in pois) {
                                        val itemPoint = item.latLonPoint
                                        //经度
                                        val longitude = itemPoint.longitude
                                        //纬度
                                        val latitude = itemPoint.latitude
                                        val title = item.title //视野名称
                                        val snippet = item.snippet //地址
                                        val provinceName = item.provinceName
                                        val cityName = item.cityName
                                        val adName = item.adName
                                        // Coordinates are passed as their Double text form, for
                                        // example 117.2 becomes "117.2".
                                        val poiAddressBean = PoiAddressBean(longitude.toString(),
                                                latitude.toString(),
                                                title,
                                                snippet,
                                                provinceName,
                                                cityName,
                                                adName, null)
                                        // The business area is copied only when it differs from
                                        // the title, so a POI named after its own area does not
                                        // repeat the name. TextUtils.equals treats two nulls as
                                        // equal, so a null area with a null title is also skipped.
                                        if (TextUtils.equals(item.businessArea, item.title)) {
                                        } else {
                                            poiAddressBean.setBusinessArea(item.businessArea)
                                        }
                                        list.add(poiAddressBean)
                                    }
                                    if (mOnLocationCallback != null) {
                                        mOnLocationCallback!!.onPoiSearchResult(true, list)
                                    }
                                } else if (mOnLocationCallback != null) {
                                    mOnLocationCallback!!.onPoiSearchResult(false, list)
                                }
                            }
                        } else if (mOnLocationCallback != null) {
                            // A success code whose result has no query reports failure with a null
                            // list.
                            mOnLocationCallback!!.onPoiSearchResult(false, null)
                        }
                    }
                }

                // Single-POI lookups are not requested by this class, so this override stays
                // empty.
                override fun onPoiItemSearched(poiItem: PoiItem, rCode: Int) {}
            })
            // Runs asynchronously; the outcome comes back through the listener attached above.
            poiSearch.searchPOIAsyn()
        }
        return this
    }

    /**
     * Only POI searches started by later location fixes use this keyword.
     */
    fun setKeyword(keyword: String?): ZMapUtils {
        this.keyword = keyword
        return this
    }

    /**
     * Only the POI search that a location fix triggers reads this value.
     */
    fun setPageSize(pageSize: Int): ZMapUtils {
        this.pageSize = pageSize
        return this
    }

    fun setPageNum(pageNum: Int): ZMapUtils {
        this.pageNum = pageNum
        return this
    }

    /**
     * Replaces the receiver for every pending and future result of the shared instance.
     */
    fun setOnLocationCallback(onLocationCallback: OnLocationCallback?): ZMapUtils {
        mOnLocationCallback = onLocationCallback
        return this
    }

    companion object {
        /**
         * Volatile, together with the double-checked lock in with(), lets other threads see a
         * fully built instance.
         */
        @Volatile
        private var instance: ZMapUtils? = null
        const val CITY_CODE = "022" //天津
        /**
         * Used by startLocation as the POI search radius around the fix.
         */
        const val SEARCH_BOUND = 5000 //单位 米
        const val POI_CODE = "01|02|03|04|05|06|07|08|09|10|11|12|13|14|15|16|17|18" +
                "|190106|190107|190108|190109" +
                "|1902|1903|1904|1905|1906|1907" +
                "|20|22" +
                "|97|99" //poi分类

        /**
         * getInstance
         * @param context
         * @return ZMapUtils
         */
        fun with(context: Context): ZMapUtils {
            // Only the first call builds the instance from its application context. Later calls
            // return that same instance whatever context they pass, so an activity context is
            // never held.
            if (instance == null) {
                synchronized(ZMapUtils::class.java) {
                    // Checked again inside the lock so that two threads racing past the first
                    // check still create only one instance.
                    if (instance == null) {
                        instance = ZMapUtils(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }
}
