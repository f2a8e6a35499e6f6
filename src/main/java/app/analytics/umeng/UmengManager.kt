/*
 * Wraps the Umeng SDK for analytics, push and WeChat sharing behind one singleton. preInit is a
 * separate first step. init then starts the SDK, switches page collection to automatic, registers
 * Umeng push and the vendor push channels, configures WeChat and stores the offline-message
 * callback. onPageStart and onPageEnd are meant to be called in pairs with the same page name.
 * onOfflineMessage forwards to whichever callback init last stored, so calls made before init
 * reach only the no-op default.
 */
package app.analytics.umeng

import android.app.Application
import android.content.Context
import app.time.AppLogger
import app.android.utils.preference.PreferenceHelper
import cn.briletia.gumpert.umeng.R
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.PushAgent
import com.umeng.socialize.PlatformConfig
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.mezu.MeizuRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

object UmengManager {
    const val TAG = "UmengManager"

    const val DEVICE_TOKEN_KEY = "umeng_device_token"
    @JvmField
    var offlineMessageCallback: (remindUrl: String) -> Unit = {}

    /**
     * appKey: Umeng app key
     * channel: 渠道描述
     */
    fun preInit(application: Context, appKey: String, channel: String) {
        UMConfigure.preInit(application, appKey, channel)
    }

    fun init(application: Application, appKey: String,
             channel: String, pushSecret: String, wxKey: String,
             wxSecret: String, fileProviderAuth: String,
             offlineMessageCallback: (String) -> Unit) {
        UMConfigure.init(application, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, pushSecret)
        UMConfigure.setLogEnabled(true)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        registerPush(application)
        // Meizu is registered as well. Xiaomi, Meizu and Oppo take their ids and keys from string
        // resources, while Huawei and Vivo take only the application.
        registerOemPush(application) //注册小米 华为 vivo oppo推送
        PlatformConfig.setWeixin(wxKey, wxSecret) //设置微信key 微信secret
        PlatformConfig.setWXFileProvider(fileProviderAuth)
        // The parameter shadows the field of the same name, so this. is needed to store it on the
        // object.
        this.offlineMessageCallback = offlineMessageCallback
    }

    private fun registerPush(context: Context) {
        PushAgent.getInstance(context).register(UmengRegisterCallback(context))
    }

    fun onAppStart(context: Context) {
        PushAgent.getInstance(context).onAppStart()
    }

    /**
     * Records the page name, then resumes the session for this context. onPageEnd undoes both in
     * the same order and must get the same name.
     */
    fun onPageStart(context: Context, pageName:String){
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(context)
    }

    fun onPageEnd(context: Context, pageName: String){
        MobclickAgent.onPageEnd(pageName)
        MobclickAgent.onPause(context)
    }

    private fun registerOemPush(application: Application) {
        MiPushRegistar.register(application, application.getString(R.string.umeng_push_xiaomi_app_id), application.getString(R.string.umeng_push_xiaomi_app_key))
        HuaWeiRegister.register(application)
        MeizuRegister.register(application, application.getString(R.string.umeng_push_meizu_app_id), application.getString(R.string.umeng_push_meizu_app_key))
        OppoRegister.register(application,application.getString(R.string.umeng_push_oppo_app_key),application.getString(R.string.umeng_push_oppo_app_secret))
        VivoRegister.register(application)
    }

    fun getDeviceToken(context: Context): String {
        // Returns an empty string when nothing is stored under DEVICE_TOKEN_KEY.
        return PreferenceHelper.get(context, DEVICE_TOKEN_KEY, "")
    }

    fun onOfflineMessage(url: String) {
        AppLogger.log("OfflinePushActivityLog", "onOfflineMessage")
        offlineMessageCallback(url)
    }
}
