/*
 * Initialises GDTADManager with the app id and logs the type and id when initWith returns false;
 * the result is not kept.
 */
package cn.briletia.core.manager

import android.content.Context

import cn.briletia.core.utils.ext.loge

import com.qq.e.comm.managers.GDTADManager

/**
 * 广点通只做 SDK 初始化；本层没有广点通的广告源实现，故不注册广告源
 */
object GdtSetting {
    fun init(context: Context, adProviderType: String, gdtAdAppId: String) {
        if (!GDTADManager.getInstance().initWith(context, gdtAdAppId)) {
            "$adProviderType 初始化失败 $gdtAdAppId".loge()
        }
    }
}
