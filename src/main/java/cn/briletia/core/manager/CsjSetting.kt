/*
 * Starts the CSJ SDK with the given app id and name, keeps its manager for later loads, and
 * registers CsjProvider under the given type in AdProviderLoader. init has to run before any CSJ
 * provider load reads mTTAdManager.
 */
package cn.briletia.core.manager

import android.content.Context

import cn.briletia.core.cjs.provider.CsjProvider
import cn.briletia.core.config.AdProviderLoader
import cn.briletia.core.entity.AdProviderEntity
import cn.briletia.core.utils.ext.loge

import com.bykv.vk.openvk.TTVfConfig
import com.bykv.vk.openvk.TTVfManager
import com.bykv.vk.openvk.TTVfSdk

object CsjSetting {

    /**
     * Read only inside init when the SDK config is built, so changing it has an effect only if
     * done before init.
     */
    var debug = true

    lateinit var mTTAdManager: TTVfManager

    /**
     * 注册穿山甲广告源并初始化其 SDK；mTTAdManager 在 init 之后才可用
     */
    fun init(context: Context, adProviderType: String, csjAdAppId: String, appName: String) {
        TTVfSdk.init(
            context,
            TTVfConfig.Builder()
                .appId(csjAdAppId)
                .appName(appName)
                .allowShowNotify(true)
                .debug(debug)
                .supportMultiProcess(false)
                .build(),
            object : TTVfSdk.InitCallback {
                // Success is ignored and failure only logged; the manager is fetched and the
                // provider registered right away, without waiting for this callback and whether or
                // not init succeeds.
                override fun success() {}

                override fun fail(code: Int, message: String?) {
                    "穿山甲初始化失败 $code $message".loge()
                }
            }
        )
        mTTAdManager = TTVfSdk.getVfManager()
        // Registering again with another app id replaces the entity but keeps any cached instance,
        // because the class name stays the same.
        AdProviderLoader.addProvider(AdProviderEntity(adProviderType, csjAdAppId, CsjProvider::class.java.name))
    }
}
