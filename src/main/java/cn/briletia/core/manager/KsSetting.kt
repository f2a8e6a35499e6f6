/*
 * Registers a KsProvider entry with AdProviderLoader, then initialises KsAdSDK from the two flags
 * below and stores its load manager.
 */
package cn.briletia.core.manager

import android.content.Context
import cn.briletia.core.config.AdProviderLoader
import cn.briletia.core.entity.AdProviderEntity
import cn.briletia.core.ks.provider.KsProvider
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.SdkConfig

object KsSetting {

    /**
     * Both flags are read only when init builds the config, so set them before calling init.
     */
    var debug = true

    var showNotification = false

    var mKsManager: KsLoadManager? = null

    fun init(context: Context, adProviderType: String, ksAdAppId: String, appName: String) {
        AdProviderLoader.addProvider(AdProviderEntity(adProviderType, ksAdAppId, KsProvider::class.java.name))
        val initParam = SdkConfig.Builder()
            .appId(ksAdAppId)
            .appName(appName)
            .showNotification(showNotification) // 是否展示下载通知栏
            .debug(debug)
            .build()

        KsAdSDK.init(context, initParam)
        // mKsManager stays null until init has run.
        mKsManager = KsAdSDK.getLoadManager()
    }

}
