/*
 * Shows a destination on a map and draws a driving route to it from the device's current position.
 * newInstance stores two coordinate arrays and an address in the arguments, and getCustomArguments
 * copies them back into fields. initView asks for runtime permissions, and the map is built in
 * initMap only from the onGranted callback; initMap also creates the route search and starts
 * location. Each location callback calls search, whose answer arrives later in
 * onGetDrivingRouteResult and is drawn as an overlay on baiduMap. The lifecycle overrides pass
 * resume, pause, destroy and state saving on to mapView once it exists.
 */
package com.almefen.mod.sns.ui

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.baidu.location.BDLocation
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.RouteLine
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRoutePlanOption
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.almefen.base.kotlin.extensions.clickWithTrigger
import com.almefen.base.ui.BaseFragment
import com.almefen.base.utils.PermissionUtil
import com.almefen.base.utils.ZDialogHelper
import com.almefen.base.utils.map.DrivingRouteOverlay
import com.almefen.base.utils.map.OnBDLocationCallback
import com.almefen.base.utils.map.ZBDMapUtils
import com.almefen.mod.sns.R

class MapFragment : BaseFragment(), OnGetRoutePlanResultListener {

    /**
     * All of these are requested in one call in initView. The map and route search are only
     * created from the onGranted callback, so a denial leaves the screen without a map.
     */
    private val needPermissions =
        arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )

    /**
     * Read as index 0 and index 1 to build a LatLng, so a non-null array must hold at least two
     * values. It is only used for the navigation sheet.
     */
    private var gdLatLon: DoubleArray? = null
    /**
     * Uses the same two-value layout as gdLatLon. It is also the end point of every driving
     * search, so when it is null no route is ever requested.
     */
    private var bdLatLon: DoubleArray? = null

    /**
     * Shown as the destination label. In the navigate click it is also cut at its last '·' to give
     * the name passed to the sheet.
     */
    private var targetAddress: String? = null

    /**
     * Created lazily in initMap and kept, so a later call reuses the same view. It stays null
     * until permission is granted, which is why every lifecycle call on it uses a safe call.
     */
    private var mapView: MapView? = null
    private var baiduMap: BaiduMap? = null

    /**
     * Holds the last successful result. The overlay draws its first route line.
     */
    private var mDrivingRouteResult: DrivingRouteResult? = null
    private var mSearch: RoutePlanSearch? = null

    /**
     * Cleared at the start of each search and set to the first route line of a successful result.
     */
    private var mRouteLine: RouteLine<*>? = null
    private var mDrivingRoutePlanOption: DrivingRoutePlanOption? = null

    /**
     * A missing key leaves its field null. A null array disables the navigate sheet, and a null
     * bdLatLon also stops route searches.
     */
    override fun getCustomArguments() {
        arguments?.let {
            gdLatLon = it.getDoubleArray(ARG_PARAM1)
            bdLatLon = it.getDoubleArray(ARG_PARAM2)
            targetAddress = it.getString(ARG_PARAM3)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    override fun onDestroy() {
        // The map view is destroyed before the base class teardown runs.
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The map view writes its own state into the same bundle after the base class has written
        // its state.
        mapView?.onSaveInstanceState(outState)
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.sns_fragment_map, container, false)
    }

    /**
     * The permission request answers asynchronously, so the label and the navigate button below
     * are set up at once, while the map appears only after onGranted. On denial only a tips dialog
     * is shown, and no map or search is created.
     */
    override fun initView() {
        PermissionUtil.get().requestRunTimePermission(
            activity,
            needPermissions,
            object : PermissionUtil.IPermission {
                override fun onGranted() {
                    initMap()
                }

                override fun onDenied(deniedPermissions: MutableList<String>) {
                    PermissionUtil.get().showTipsDialog(activity, deniedPermissions, null)
                }
            })

        if (!TextUtils.isEmpty(targetAddress)) {
            // view!! throws if the fragment's view does not exist yet, so this method must run
            // after createView has returned the layout.
            view!!.findViewById<TextView>(R.id.map_target_location_tv).text = targetAddress
        } else {
            view!!.findViewById<TextView>(R.id.map_target_location_tv).text = "目的地"
        }

        view!!.findViewById<Button>(R.id.map_navigate_btn).clickWithTrigger {

            // Both coordinate pairs are needed to open the navigation sheet
            if (null != gdLatLon && null != bdLatLon) {
                // Example: 'A·B·C' gives 'C'. An address without '·' is passed whole, and a null
                // address gives null.
                val finalName = targetAddress?.split("·")?.last()

                // Each pair becomes a LatLng built from index 0 and index 1: first the gdLatLon
                // pair, then the bdLatLon pair.
                ZDialogHelper.with().showMapSheet(
                    context as? AppCompatActivity,
                    finalName,
                    LatLng(
                        gdLatLon!!.get(0),
                        gdLatLon!!.get(1)
                    ),
                    LatLng(
                        bdLatLon!!.get(0),
                        bdLatLon!!.get(1)
                    )
                )
            }
        }
    }

    /**
     * Creates the map view once, then puts it into the map container. A new RoutePlanSearch is
     * created on every call, with this fragment as its result listener. Location is started last,
     * so searches can only begin after the map and the search object exist.
     */
    private fun initMap() {

        if (null == mapView) {
            //地图状态参数
            val bdMapOption = BaiduMapOptions().zoomControlsEnabled(false).compassEnabled(true)

            mapView = MapView(requireContext(), bdMapOption)
        }

        // Clearing the container first also detaches mapView from it when it was added by an
        // earlier call. Without this, addView would throw because the view would still have a
        // parent.
        view!!.findViewById<FrameLayout>(R.id.map_layout).removeAllViews()
        view!!.findViewById<FrameLayout>(R.id.map_layout).addView(mapView)

        // baiduMap is what onGetDrivingRouteResult draws on. It stays null until this line runs,
        // and the result handler skips drawing while it is null.
        baiduMap = mapView?.map


        mSearch = RoutePlanSearch.newInstance()
        mSearch?.setOnGetRoutePlanResultListener(this)

        // Each location result starts a driving search from the reported position to bdLatLon.
        // Without bdLatLon there is no destination, so no search is started.
        ZBDMapUtils.with()
            ?.setOnLocationCallback(object : OnBDLocationCallback() {
                override fun onLocationResult(isSuccess: Boolean, location: BDLocation?) {
                    super.onLocationResult(isSuccess, location)

                    if (null == bdLatLon) return
                    search(
                        LatLng(location!!.latitude, location.longitude),
                        LatLng(bdLatLon!!.get(0), bdLatLon!!.get(1))
                    )
                }
            })
            ?.startLocation()
    }

    /**
     * Builds a fresh option for each call, with the ECAR_DIS_FIRST policy and
     * ROUTE_PATH_AND_TRAFFIC traffic output, then submits it. The answer arrives later in
     * onGetDrivingRouteResult. If initMap has not run, mSearch is null and nothing is sent.
     */
    fun search(start: LatLng, end: LatLng) {
        mRouteLine = null
        val startNode = PlanNode.withLocation(start)
        val endNode = PlanNode.withLocation(end)
        mDrivingRoutePlanOption = DrivingRoutePlanOption()
        mDrivingRoutePlanOption?.policy(DrivingRoutePlanOption.DrivingPolicy.ECAR_DIS_FIRST)
        mDrivingRoutePlanOption?.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC)
        mSearch?.drivingSearch(
            mDrivingRoutePlanOption?.from(startNode)
                ?.to(endNode)
        )
    }

    /**
     * Only drivingSearch is ever called here, so the other result callbacks of the listener are
     * left empty.
     */
    override fun onGetWalkingRouteResult(walkingRouteResult: WalkingRouteResult?) {}


    override fun onGetTransitRouteResult(transitRouteResult: TransitRouteResult?) {}

    override fun onGetMassTransitRouteResult(massTransitRouteResult: MassTransitRouteResult?) {}

    /**
     * The checks run in order. An ambiguous address is caught first, and the safe call lets a null
     * result pass through to the next check. Null and not-found results come next. Only NO_ERROR
     * draws a route; any other error is ignored. A result that arrives after the user has left
     * the screen is dropped.
     */
    override fun onGetDrivingRouteResult(result: DrivingRouteResult?) {
        if (!isAdded) return
        if (result?.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            Toast.makeText(
                requireContext(),
                "起终点或途经点地址有岐义,通过 result.getSuggestAddrInfo()接口获取建议查询信息",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(requireContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show()
            return
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // A successful result with no route lines only logs and draws nothing.
            if (result.routeLines.size >= 1) {
                mDrivingRouteResult = result
                mRouteLine = result.routeLines[0]

                baiduMap?.let {
                    // The overlay also becomes the map's marker click listener, which replaces any
                    // earlier listener. zoomToSpan moves the camera to fit the drawn route.
                    val overlay = MyDrivingRouteOverlay(it)
                    it.setOnMarkerClickListener(overlay)
                    overlay.setData(mDrivingRouteResult?.routeLines?.get(0))
                    overlay.addToMap()
                    overlay.zoomToSpan()
                }

            } else {
                Log.d("route result", "结果数<0")
                return
            }
        }
    }

    /**
     * Changes only the start and end marker icons to the module's own drawables. All other drawing
     * comes from DrivingRouteOverlay.
     */
    private class MyDrivingRouteOverlay(baiduMap: BaiduMap) :
        DrivingRouteOverlay(baiduMap) {
        override fun getStartMarker(): BitmapDescriptor? {
            return BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_mark_start)
        }

        override fun getTerminalMarker(): BitmapDescriptor? {
            return BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_mark_end)
        }
    }

    override fun onGetIndoorRouteResult(indoorRouteResult: IndoorRouteResult?) {}

    override fun onGetBikingRouteResult(bikingRouteResult: BikingRouteResult?) {}

    companion object {

        /**
         * Keys shared by newInstance and getCustomArguments: param1 holds gdLatLon, param2 holds
         * bdLatLon and param3 holds the address.
         */
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val ARG_PARAM3 = "param3"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment MapFragment.
         */
        @JvmStatic
        fun newInstance(targetAddress: String?, gdLatLon: DoubleArray?, bdLatLon: DoubleArray?) =
            MapFragment().apply {
                // The address comes first in the parameter list but is stored under the last key.
                // Null arrays and a null address are stored as null.
                arguments = Bundle().apply {
                    putDoubleArray(ARG_PARAM1, gdLatLon)
                    putDoubleArray(ARG_PARAM2, bdLatLon)
                    putString(ARG_PARAM3, targetAddress)
                }
            }
    }
}
