/*
 * Sets up a single ad SDK entry point. init stores the application context and credentials in
 * NebulaeApiService, reads two marks from the native library, takes one snapshot of the last known
 * location and geocodes it into a city id. It then registers the Nebula provider and starts the
 * CSJ, GDT and KS settings from cached app ids before refreshing those ids from the server. The
 * getters at the end only return state that init leaves behind, so they are meant to be called
 * after init.
 */
package cn.briletia.core.manager

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.util.Pair
import android.webkit.WebSettings

import androidx.core.content.ContextCompat

import com.github.gzuliyujiang.oaid.DeviceIdentifier

import cn.briletia.core.config.AdProviderLoader
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.entity.AdProviderEntity
import cn.briletia.core.nebulae.model.bean.NebulaeAppIdBean
import cn.briletia.core.nebulae.model.repository.NebulaeRepository
import cn.briletia.core.nebulae.net.NebulaeApiService
import cn.briletia.core.nebulae.provider.NebulaeProvider
import cn.briletia.core.nebulae.track.NebulaeAdMonitorManager
import cn.briletia.core.nebulae.util.download.AppDownloadNotify
import cn.briletia.core.nebulae.view.WebActivity
import cn.briletia.core.utils.CityFactory
import cn.briletia.core.utils.StringUtils
import cn.briletia.core.utils.ext.getSpValue
import cn.briletia.core.utils.ext.loge
import cn.briletia.core.utils.ext.putSpValue

import java.util.Locale

import kotlin.properties.Delegates

object NebulaeManager {
    init {
        // This runs when the object is first accessed, so the native library is loaded before
        // stringFromJNI1 or stringFromJNI2 can be called.
        System.loadLibrary("native-lib")
    }

    /**
     * Reading this before init assigns it throws IllegalStateException, because of the notNull
     * delegate.
     */
    var mContext: Application by Delegates.notNull()

    /**
     * Only init writes this, and only ever sets it to true when mediaID is non-empty; a later init
     * with an empty id leaves it unchanged.
     */
    var mIsInitialized: Boolean = false

    private var mTestMode = false
    private var boot_mark = ""
    private var update_mark = ""

    private external fun stringFromJNI1(): String
    private external fun stringFromJNI2(): String

    // WebView打开链接逻辑
    private var mWebViewJumpLogic: (context: Context, url: String) -> Unit = { _: Context, _: String -> }

    // 获取位置逻辑
    private var mGetLocationLogic: () -> Pair<Double, Double> = { Pair(0.0, 0.0) }

    /**
     * Asks Geocoder for at most one result, then looks up that result's locality after stripping
     * the "市" and "省" suffixes. It writes the matching city id into NebulaeApiService.CITY_ID. A
     * null location or a geocoder exception returns null and leaves CITY_ID untouched.
     */
    private fun getAddress(location: Location?): MutableList<Address>? {
        var address: MutableList<Address>? = null
        try {
            if (location != null) {
                val geoCoder = Geocoder(mContext, Locale.getDefault())
                address = geoCoder.getFromLocation(location.latitude, location.longitude, 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            if (address != null && !address.isEmpty())
                NebulaeApiService.CITY_ID = CityFactory.getCityByName(address.get(0)?.locality
                        ?.replace("市", "")
                        ?.replace("省", ""))?.id.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return address
    }


    private fun getLastKnownLocation(): Location? {
        // Returns null unless at least one of the fine or coarse location permissions is granted.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        var bestLocation: Location? = null
        val locationManager: LocationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val allProviders: List<String> = locationManager.allProviders
        for (provider: String in allProviders) {
            val location: Location? = locationManager.getLastKnownLocation(provider)
            if (location == null) {
                continue
            }
            // A smaller accuracy value means a tighter radius, so between fixes of 20 m and 100 m
            // the 20 m fix is kept. Providers with no cached fix are skipped.
            if (bestLocation == null || location.accuracy < bestLocation.accuracy) {
                bestLocation = location
            }
        }
        return bestLocation
    }

    //init web view ua
    private fun getWebViewUa(context: Context): String {
        // If the marker substring is absent, split returns the whole string as its only element,
        // so splits[0] always exists.
        val defaultWebViewUa = WebSettings.getDefaultUserAgent(context)
        // 只保留"MQQBrowser"之前的部分
        val splits = defaultWebViewUa.split("MQQBrowser")
        return splits[0]
    }

    fun init(
        context: Application,
        mediaID: String,
        appKey: String,
        appSecret: String,
        appName: String,
        isTest: Boolean = false
    ) {
        // The default jump logic opens WebActivity with the link in the "url" extra.
        init(context, mediaID, appKey, appSecret, appName, isTest) { context, url ->
            val nebulaeDetail = Intent(context, WebActivity::class.java)
            nebulaeDetail.putExtra("url", url)
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // Application context, not from an Activity.
            nebulaeDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(nebulaeDetail)
        }
    }

    fun init(
        context: Application,
        mediaID: String,
        appKey: String,
        appSecret: String,
        appName: String,
        isTest: Boolean = false,
        webViewJumpLogic: ((context: Context, url: String) -> Unit)
    ) {
        // This must come first, because getWebViewUa, CityFactory and getLastKnownLocation below
        // all read mContext.
        mContext = context
        NebulaeApiService.MEDIA_ID = mediaID
        NebulaeApiService.APP_KEY = appKey
        NebulaeApiService.APP_SECRET = appSecret
        NebulaeApiService.WEB_VIEW_UA = getWebViewUa(mContext)
        DeviceIdentifier.register(context)
        //获取所有城市
        CityFactory.initAllCities(mContext)
        //设置下载通知栏的渠道
        AppDownloadNotify.setNotificationChannel(context)
        // These values come from the native library and are exposed only through getUpdateMark and
        // getBootMark.
        update_mark = stringFromJNI1()
        boot_mark = stringFromJNI2()
        val lastLocation: Location? = getLastKnownLocation()
        val lastLatitude: Double = lastLocation?.latitude ?: 0.0
        val lastLongitude: Double = lastLocation?.longitude ?: 0.0
        // The coordinates are captured once at init, so getLocation returns this snapshot, or
        // (0.0, 0.0) if no fix was available, and never a fresh reading.
        mGetLocationLogic = { Pair(lastLatitude, lastLongitude) }
        mTestMode = isTest
        getAddress(lastLocation)
        if (StringUtils.isNotEmpty(mediaID)) {
            mIsInitialized = true
        }
        mWebViewJumpLogic = webViewJumpLogic
        NebulaeAdMonitorManager.init(context)
        if (mediaID.isNotEmpty()) {
            // 注册Nebula广告源
            AdProviderLoader.addProvider(AdProviderEntity(AdProviderType.Nebula.value, mediaID, NebulaeProvider::class.java.name))

            // App ids cached in shared preferences by an earlier run let the CSJ, GDT and KS
            // settings start at once, without waiting for the network.
            val csjAppId: String = mContext.getSpValue(APPID_CSJ, "")
            val gdtAppId: String = mContext.getSpValue(APPID_GDT, "")
            val ksAppId: String = mContext.getSpValue(APPID_KS, "")

            if (csjAppId.isNotEmpty()) {
                CsjSetting.init(context, AdProviderType.CSJ.value, csjAppId, appName)
            }

            if (gdtAppId.isNotEmpty()) {
                GdtSetting.init(context, AdProviderType.GDT.value, gdtAppId)
            }

            if (ksAppId.isNotEmpty()) {
                KsSetting.init(context, AdProviderType.KS.value, ksAppId, appName)
            }

            // For each provider, the setting is re-initialized and the preference overwritten only
            // when the server returns a non-empty id that differs from the cached one. Any other
            // response object is logged.
            NebulaeRepository.getNebulaeAppId(NebulaeApiService.MEDIA_ID) {
                if (it is NebulaeAppIdBean) {
                    if (!it.appids.CSJ.isNullOrEmpty() && csjAppId != it.appids.CSJ) {
                        mContext.putSpValue(APPID_CSJ, it.appids.CSJ)
                        CsjSetting.init(context, AdProviderType.CSJ.value, it.appids.CSJ, appName)
                    }

                    if (!it.appids.GDT.isNullOrEmpty() && gdtAppId != it.appids.GDT) {
                        mContext.putSpValue(APPID_GDT, it.appids.GDT)
                        GdtSetting.init(context, AdProviderType.GDT.value, it.appids.GDT)
                    }

                    if (!it.appids.KS.isNullOrEmpty() && ksAppId != it.appids.KS) {
                        mContext.putSpValue(APPID_KS, it.appids.KS)
                        KsSetting.init(context, AdProviderType.KS.value, it.appids.KS, appName)
                    }
                } else
                    "$it".loge()
            }
        }
    }

    /**
     * These are the shared preference keys for the cached provider app ids.
     */
    const val APPID_CSJ = "APPID_CSJ"
    const val APPID_GDT = "APPID_GDT"
    const val APPID_KS = "APPID_KS"

    fun getContext(): Context = mContext
    fun getBootMark(): String = boot_mark
    fun getUpdateMark(): String = update_mark
    /**
     * Before init runs, the lambda returns (0.0, 0.0).
     */
    fun getLocation(): Pair<Double, Double> = mGetLocationLogic.invoke()
    fun isInTestEnv(): Boolean = mTestMode
    fun isInitialized(): Boolean = mIsInitialized
    fun getWebViewJumpLogic(): (context: Context, url: String) -> Unit = mWebViewJumpLogic
}
