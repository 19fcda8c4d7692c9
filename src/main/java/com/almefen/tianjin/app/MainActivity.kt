/*
 * Hosts two pages in a ViewPager driven by a bottom navigation bar, requests a batch of runtime
 * permissions at startup and, once both location permissions are granted, locates the device and
 * caches its coordinates and a reverse-geocoded address. It also checks for an app upgrade and
 * posts the result to UpgradeLiveData, whose observer, together with the user's profit-remind flag
 * and a global share-earning flag, decides whether a badge shows on the second navigation item. A
 * broadcast receiver registered in onCreate and unregistered in onDestroy only logs SDK key and
 * network status actions.
 */
package com.almefen.tianjin.app

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.baidu.location.BDLocation
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.almefen.base.BaseResponse
import com.almefen.base.common.bean.ReGeoAddressBean
import com.almefen.base.common.bean.UserBean
import com.almefen.base.common.db.CacheManager
import com.almefen.base.kotlin.extensions.Global
import com.almefen.base.kotlin.extensions.accountVM
import com.almefen.base.kotlin.extensions.getFragment
import com.almefen.base.third.pgy.PgyUpgradeBean
import com.almefen.base.third.pgy.PgyUtil
import com.almefen.base.third.pgy.UpgradeLiveData
import com.almefen.base.ui.BaseActivity
import com.almefen.base.ui.BaseFragment
import com.almefen.base.ui.HMBaseFragmentPagerAdapter
import com.almefen.base.utils.BNVNotifacationBadgeUtil
import com.almefen.base.utils.HStatusBarUtil
import com.almefen.base.utils.PermissionUtil
import com.almefen.base.utils.analysis.AnalysisConfig
import com.almefen.base.utils.analysis.HyHyDataAnalysis
import com.almefen.base.utils.log.ZLog
import com.almefen.base.utils.map.OnBDLocationCallback
import com.almefen.base.utils.map.ZBDMapUtils
import com.dalmevik.fast.net.ResultBack
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity() {
    override fun beforeCreate() {
        super.beforeCreate()
        enableExitDialog = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // AndroidX requires registerForActivityResult to be called before the activity reaches
        // STARTED, so the permission request has to be set up here in onCreate.
        requestPermissions()
        initData()
        checkUpgrade()
        // These three action strings must match the ones compared in SDKReceiver.onReceive, or the
        // matching log branch never runs.
        val iFilter = IntentFilter()
        iFilter.addAction("permission check ok")
        iFilter.addAction("permission check error")
        iFilter.addAction("network error")
        // The instance is kept in mReceiver so that onDestroy unregisters the same object that was
        // registered here.
        mReceiver = SDKReceiver()
        registerReceiver(mReceiver, iFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mReceiver)
    }

    /**
     * 检测更新
     */
    private fun checkUpgrade() {
        // Only a response with code 0 and non-null data reaches UpgradeLiveData; every other case
        // is routed into onFailure, which only logs, so a code 0 reply without data is logged as
        // code=-111.
        PgyUtil.checkUpgrade(this, object : ResultBack<BaseResponse<PgyUpgradeBean>>() {
            override fun onSuccess(t: BaseResponse<PgyUpgradeBean>) {
                if (t.code == 0) {
                    if (t.data == null) {
                        this.onFailure(-111, "data is null")
                    } else {
                        UpgradeLiveData.getInstance().value = t.data!!
                    }
                } else {
                    this.onFailure(t.code, t.message)
                }
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                ZLog.e("code=$code,error=$errorMsg")
            }
        }, this)
    }

    // The result map pairs each requested permission with whether it was granted. Location starts
    // only when both fine and coarse location are granted. Both branches end in getInviteFriend,
    // either right away or after the tips dialog is dismissed.
    private fun requestPermissions() {
        /**
         * 支持多个权限的请求
         */
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
            //获取每个权限的请求结果
            val granted = map.filter {
                it.value
            }
            // If the user grants only coarse location, locate is not called and nothing is cached.
            if (granted.keys.contains(Manifest.permission.ACCESS_FINE_LOCATION) && granted.keys.contains(
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            ) {
                locate()
            }
            // Keeps the denied permissions for which the system would show no rationale, which are
            // the ones the tips dialog is for.
            val shouldRequestPermissions =
                (map - granted.keys).map { it.key }.filter { !ActivityCompat.shouldShowRequestPermissionRationale(this, it) }
            if (shouldRequestPermissions.isNotEmpty() && (shouldRequestPermissions.contains(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) && shouldRequestPermissions.contains(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ))
            ) {
                PermissionUtil.get().showTipsDialog(
                    this, shouldRequestPermissions, null,
                    DialogInterface.OnDismissListener {
                        getInviteFriend()
                    })
            } else {
                getInviteFriend()
            }
        }.launch(
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE
            )
        )
    }

    // Only a successful fix with a non-null location is used: it caches [latitude, longitude] and
    // then chains reverse geocoding for the same location. If ZBDMapUtils.with() returns null, the
    // safe calls skip the whole chain.
    fun locate() {
        ZBDMapUtils.with()
            ?.setOnLocationCallback(object : OnBDLocationCallback() {
                override fun onLocationResult(success: Boolean, location: BDLocation?) {
                    super.onLocationResult(success, location)
                    if (success) {
                        location?.let {
                            CacheManager.saveUserLocation(
                                doubleArrayOf(it.latitude, it.longitude)
                            )
                            doReverseGeoCodeResult(it)
                        }
                    }
                }
            })?.startLocation()
    }

    private fun doReverseGeoCodeResult(location: BDLocation) {
        // A new callback is set that overrides only onGeocodeSearchResult; a null reverse result
        // saves nothing and records no analysis event.
        ZBDMapUtils.with()
            ?.setOnLocationCallback(object : OnBDLocationCallback() {
                override fun onGeocodeSearchResult(
                    success: Boolean,
                    reverseGeoCodeResult: ReverseGeoCodeResult?,
                    geocodeResult: GeoCodeResult?
                ) {
                    super.onGeocodeSearchResult(success, reverseGeoCodeResult, geocodeResult)
                    if (reverseGeoCodeResult == null) return
                    // Most fields come from the BDLocation; only businessArea and poiName come
                    // from the reverse geocode result, and the block returns this so that bean is
                    // the filled object.
                    val bean = ReGeoAddressBean().run {
                        adcode = location.adCode
                        // Takes the first comma-separated business circle, so "A,B" gives "A", and
                        // a null or empty value gives "".
                        businessArea =
                            (if (reverseGeoCodeResult.businessCircle.isNullOrEmpty()) "" else reverseGeoCodeResult.businessCircle.split(
                                ","
                            )[0])
                        building = location.buildingName
                        city = location.city
                        cityCode = location.cityCode
                        country = location.country
                        countryCode = location.countryCode
                        district = location.district
                        formatAddress = location.addrStr
                        neighborhood = location.street
                        province = location.province
                        township = location.town
                        poiName = reverseGeoCodeResult.address
                        this
                    }
                    // The analysis event with location LOADING_ADV is recorded only after the
                    // address has been cached.
                    CacheManager.saveUserGeo(bean)
                    HyHyDataAnalysis.instance.analysis(
                        AnalysisConfig.Builder()
                            .setLocation(AnalysisConfig.Location.LOADING_ADV)
                            .build()
                    )
                }
            })?.doReverseGeoCodeResult(
                LatLng(location.latitude, location.longitude),
                5 * 1000
            )
    }

    override fun onResume() {
        super.onResume()

        // User info is synced on every resume, and onUserChanged later refreshes the profit-remind
        // badge flag from the result.
        accountVM().model.syncUserInfo(this)
        if (isFirst == false) {
            getInviteFriend()
        }
    }

    override fun setStatusBar() {
        HStatusBarUtil.translucent(this, R.color.transparent, null, false)
        HStatusBarUtil.setStatusBarLightMode(this)
    }

    private fun initData() {
        val snsFragment: BaseFragment? = getFragment(
            "component_sns",
            "sns_main",
            "SNSFragment"
        )
        val mineFragment: BaseFragment? = getFragment(
            "component_user",
            "user_mine",
            "MineFragment"
        )
        // The order of adding sets the page indices, with sns at 0 and mine at 1, matching the
        // home and mine navigation items; a null fragment is skipped, which shifts the indices.
        snsFragment?.let { fragments.add(it) }
        mineFragment?.let { fragments.add(it) }

        mainViewPager.adapter = HMBaseFragmentPagerAdapter(supportFragmentManager, fragments)

        mainViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                mainViewPager.currentItem = position
            }
        })
        mainViewPager.currentItem = 0

        // A null tint list makes the navigation bar draw the icons in their own colours instead of
        // tinting them.
        mainNavigationView.itemIconTintList = null
        mainNavigationView.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.home -> {
                        mainViewPager.currentItem = 0
                    }
                    R.id.mine -> {
                        mainViewPager.currentItem = 1
                    }
                }
                // Returning true lets the bar mark the tapped item as selected.
                return true
            }
        })

        mainNavigationView.setOnNavigationItemReselectedListener(object :
            BottomNavigationView.OnNavigationItemReselectedListener {
            // Reselecting the current tab calls backTop on the fragment at the current page; the
            // cast works because only BaseFragment instances are added to the list.
            override fun onNavigationItemReselected(item: MenuItem) {
                (fragments[mainViewPager.currentItem] as BaseFragment).backTop()
            }
        })

        // Listeners that return true consume the long press, so the navigation items show no
        // long-press tooltip.
        mainNavigationView.findViewById<View>(R.id.home).setOnLongClickListener { true }
        mainNavigationView.findViewById<View>(R.id.mine).setOnLongClickListener { true }

        UpgradeLiveData.getInstance().observe(this, object : Observer<Any?> {
            override fun onChanged(t: Any?) {
                // The observer reacts only to a bean that reports a new version, so the flag can
                // turn on here but is never turned off by this observer.
                if (t is PgyUpgradeBean && t.isBuildHaveNewVersion) {
                    isBuildHaveNewVersion = t.isBuildHaveNewVersion
                    setBNVNotificationBadge()
                }
            }
        })
    }

    // Holds the badge view on navigation item 1; it is null whenever no badge is attached.
    private var badge: View? = null

    // The badge shows if any of three flags is true and is created only once. When all three are
    // false, it is hidden, removed from item 1 and the reference cleared, so a later true value
    // adds a fresh badge. For example, a new version with no profit remind still shows it.
    private fun setBNVNotificationBadge() {
        if (isBuildHaveNewVersion or isProfitRemindStatus or Global.isShareEarningRedDotVisible) {
            if (badge == null) {
                badge = BNVNotifacationBadgeUtil.addNotificationBadge(mainNavigationView, 1)
            }
            badge?.visibility = View.VISIBLE
        } else {
            if (badge != null) {
                badge?.visibility = View.GONE
                BNVNotifacationBadgeUtil.removeNotificationBadge(mainNavigationView, 1)
                badge = null
            }
        }
    }

    private var isProfitRemindStatus: Boolean = false

    override fun onUserChanged(userBean: UserBean?) {
        super.onUserChanged(userBean)
        // A null user or a null flag both count as false.
        isProfitRemindStatus = userBean?.isProfitRemindStatus == true
        setBNVNotificationBadge()
    }

    private var isBuildHaveNewVersion = false//有新版本
    // One page list is shared by the pager adapter, the reselect handler and onActivityResult, and
    // all of them index it by mainViewPager.currentItem.
    private var fragments = ArrayList<Fragment>()
    private var mReceiver: SDKReceiver? = null

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    class SDKReceiver : BroadcastReceiver() {

        /**
         * Logs the raw action first, then a message for each of the three known actions; the key
         * error branch adds the "error_code" extra, which defaults to 0.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Log.i("SDKReceiver", action!!)
            if (TextUtils.isEmpty(action)) return
            if (action
                == "permission check error"
            ) {
                Log.i(
                    "SDKReceiver", "key 验证出错! 错误码 :" + intent
                        .getIntExtra(
                            "error_code",
                            0
                        )
                            + " ; 请在 AndroidManifest.xml 文件中检查 key 设置"
                )
            } else if (action
                == "permission check ok"
            ) {
                Log.i(
                    "SDKReceiver",
                    "key 验证成功! 功能可以正常使用"
                )
            } else if (action
                == "network error"
            ) {
                Log.i(
                    "SDKReceiver",
                    "网络出错"
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded only to the fragment of the page currently shown, not to the other
        // page.
        fragments[mainViewPager.currentItem].onActivityResult(requestCode, resultCode, data)
    }

    private var isFirst: Boolean? = true

    protected fun getInviteFriend() {
    }
}
