/*
 * Starts the app's third-party SDKs, split by process and by whether the privacy prompt has
 * already been shown. In a sub-process, routing and the Umeng pre-init always run; the full SDK
 * set in initSdks runs at once only if the prompt was shown, otherwise onPrivacyAccepted runs it
 * later. onAppCreated loads city data, starts SdkManager when the prompt was shown, and warms the
 * WebView pool once the main thread goes idle. The ad SDKs reach app navigation and location
 * through callbacks into RouterManager and LocationHelper.
 */
package app.init

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.os.Process
import android.webkit.WebView
import ad.sdk.AdSdkLauncher
import ad.sdk.SdkConfig
import app.analytics.umeng.UmengManager
import app.city.CityRepository
import app.ecommerce.ECommerceSdk
import app.init.config.HostConfig
import app.location.LocationHelper
import app.monster.satellink.AppConfig
import vendor.auth.support.OneKeyLoginManager
import app.router.RouterManager
import app.base.core.sdk.SdkManager
import app.share.ChannelHelper
import app.time.AppLogger
import app.web.WebViewPool
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.gumpert.advertisment.SatelLinkManager
import cn.briletia.gumpert.common.base.BaseAppInitializer
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.router.RouterFlags
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.ui.RedirectActivity
import cn.briletia.gumpert.monster.utils.MonsterRouter
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.tencent.bugly.Bugly
import com.tencent.smtt.sdk.QbSdk
import com.umeng.message.PushAgent
import privacy.state.PrivacyState

object MonsterInitializer : BaseAppInitializer() {
    override fun onMainProcessInit(application: BaseApplication) {
    }

    override fun onSubProcessInit(application: BaseApplication) {
        // Registered first because the ad SDK click callback built in initAdSdks routes URLs
        // through RouterManager.
        RouterManager.register(MonsterRouter)

        UmengManager.preInit(
            application,
            application.getString(R.string.ummeng_app_key),
            ChannelHelper.getChannel()
        )

        // When the prompt has not been shown yet, nothing beyond the pre-init runs here;
        // onPrivacyAccepted calls initSdks later.
        if (isPrivateRemindShowed(application)) {
            initSdks(application)
        }
    }

    override fun onAppCreated(application: BaseApplication) {
        // Logging is on only when the resource is exactly "true"; any other value turns it off.
        AppLogger.setLogEnabled(application.getString(R.string.log_enable) == "true")

        //初始化城市数据
        CityRepository.loadCities(application)

        // Taobao, one-key login and location start only after the privacy prompt has been shown;
        // on the first run SplashActivity starts them through SdkManager once it is accepted.
        if (isPrivateRemindShowed(application)) {
            SdkManager.init()
        }
        //主线程空闲时执行一次
        Looper.myQueue().addIdleHandler {
            preInitWebViewPool(application)
        }
    }

    override fun onPrivacyAccepted() {
        // Requires the global CONTEXT to be a BaseApplication, or the cast throws.
        initSdks(BaseApplication.CONTEXT as BaseApplication)
    }

    /**
     * The main-process SDKs that wait for the privacy prompt (run once, through SdkManager).
     */
    fun initMainProcessSdks(application: BaseApplication) {
        initTbSdk(application)
        initOneKeyLogin(application)
        LocationHelper.startLocation()
    }

    private fun initTbSdk(application: Application) {
        ECommerceSdk.instance.init(
            application,
            application.getString(com.umeng.R.string.app_name),
            R.mipmap.ic_launcher,
            application.getString(R.string.tb_appkey)
        )
    }

    /**
     * The WebView data directory suffix has to be set before any WebView is created in the
     * process. initAdSdks constructs one in getUserAgent, so setWebViewDataSuffix must stay ahead
     * of it.
     */
    private fun initSdks(application: BaseApplication) {
        initUmengPush(application)

        initTbsSettings()
        setWebViewDataSuffix()

        initAdSdks(application)
        initBugly(application)
    }
    private fun initAdSdks(application: BaseApplication) {
        // Test mode is the inverse of HostConfig.isOnline. The route callback picks the
        // third-party-page flag for external URLs and the in-app flag otherwise. The location
        // callback falls back to 0.0 for each coordinate when no location is known, so (0.0, 0.0)
        // is sent before the first fix.
        SatelLinkManager.initialize(
            application,
            AppConfig.INSTANCE.mediaId,
            AppConfig.INSTANCE.appKey,
            AppConfig.INSTANCE.appSecret,
            !HostConfig.isOnline(),
            getUserAgent(application),
            { url: String, isExternal: Boolean -> RouterManager.routeWithFlag(application,url, if (isExternal) RouterFlags.FLAG_THIRD_PARTY_PAGE else RouterFlags.FLAG_SHOW_IN_APP) },
            { (LocationHelper.getLocation()?.latitude ?: 0.0) to (LocationHelper.getLocation()?.longitude ?: 0.0) }
        )
        AdSdkLauncher.instance.initSdks(application, "小怪物",
            SdkConfig(application.getString(R.string.satellink_tt_app_id), application.getString(R.string.satellink_gdt_app_id)))

        NebulaeManager.init(
            application,
            AppConfig.INSTANCE.mediaId,
            AppConfig.INSTANCE.appKey,
            AppConfig.INSTANCE.appSecret,
            "小怪物",
            !HostConfig.isOnline()
        )

        NebulaeAdConfig.mAdIdMap = mapOf(
            "ad_banner" to "YOUR_BANNER_AD_ID",
            "ad_splash" to "YOUR_SPLASH_AD_ID",
            "ad_native_express" to "YOUR_NATIVE_EXPRESS_AD_ID",
            "ad_inter" to "YOUR_INTERSTITIAL_AD_ID"
        )
    }

    private fun getUserAgent(application: BaseApplication): String {
        // Builds a throwaway WebView only to read its default user agent string.
        return WebView(application).settings.userAgentString
    }

    private fun initUmengPush(application: Application) {
        //友盟：
        UmengManager.init(
            application,
            application.getString(R.string.ummeng_app_key),
            ChannelHelper.getChannel(),
            application.getString(R.string.ummeng_push_secert),
            application.getString(R.string.weixin_key),
            application.getString(R.string.weixin_secert),
            application.packageName + ".fileprovider"
        ) { url ->
            AppLogger.log("OfflinePushActivityLog", "OnReceiveOfflineMessage")
            // The intent is started from the application context rather than an Activity, so
            // FLAG_ACTIVITY_NEW_TASK is needed.
            val intent = Intent(BaseApplication.CONTEXT, RedirectActivity::class.java)
            intent.putExtra("push_target_url", url)
            intent.putExtra("need_show_splash", true)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            BaseApplication.CONTEXT.startActivity(intent)
        }
        // A fixed package literal is used here, not application.packageName.
        PushAgent.getInstance(application).resourcePackageName = "cn.briletia.gumpert.monster"
    }

    private fun initBugly(application: Application) {
        // The channel is set before Bugly.init so it is in place when Bugly starts.
        Bugly.setAppChannel(application, ChannelHelper.getChannel())
        // The third argument is Bugly's debug flag, passed as true.
        Bugly.init(application, application.getString(R.string.bugly_app_id), true)
    }

    private fun initOneKeyLogin(application: BaseApplication) {
        OneKeyLoginManager.getInstance()
            .init(application, "YOUR_SHANYAN_APP_ID", this::onOneKeyLoginResult);


    }

    fun onOneKeyLoginResult(code: Int, result: String) {
        AppLogger.log("OneKeyLoginManager", "$code    $result")

        // Only result code 1022 marks the privacy state as agreed and registers the phone-info
        // listener; every other code is only logged.
        if (code == 1022) {
            PrivacyState.setAgreed(true)
            OneKeyLoginManager.getInstance().setPhoneInfoListener(
                GetPhoneInfoListener(this::enableOneKeyLogin)
            )
        }
    }

    fun enableOneKeyLogin(code: Int, result: String) {
        // Any phone-info callback marks the state ready, whatever its code and result.
        PrivacyState.setReady(true)
    }

    private fun initTbsSettings() {
        //TBS intial
        val map: MutableMap<String, Any> = HashMap()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
    }

    //非主进程使用单独的 WebView 数据目录
    private fun setWebViewDataSuffix() {
        // WebView.setDataDirectorySuffix exists only from API 28; older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getCurrentProcessName(BaseApplication.CONTEXT)
            val packageName = BaseApplication.CONTEXT.packageName
            // The main process is named after the package, so only other processes get their own
            // data directory. A null name, meaning the pid was not found, also skips the suffix.
            if (packageName != processName && processName != null) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    private fun getCurrentProcessName(context: Context?): String? {
        if (context == null) {
            return null
        }
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans the running processes for this pid and returns null if it is not listed.
        for (info in activityManager.runningAppProcesses) {
            if (info.pid == Process.myPid()) {
                return info.processName
            }
        }
        return null
    }

    private fun preInitWebViewPool(application: BaseApplication): Boolean {
        WebViewPool.init(application)
        AppLogger.log("AppWebViewPool", "preInit")
        // Returning false removes the idle handler, so the pool is initialised only once.
        return false
    }
}
