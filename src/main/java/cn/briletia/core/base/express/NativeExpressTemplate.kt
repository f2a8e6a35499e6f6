/*
 * Maps a provider type string to the view that shows its native template ads.
 */
package cn.briletia.core.base.express

import cn.briletia.core.cjs.express.NativeExpressViewCsj
import cn.briletia.core.config.AdProviderType
import cn.briletia.core.nebulae.express.NativeExpressViewNebulae

/**
 * 按广告源选择原生模板广告的展示方式
 */
class NativeExpressTemplate {
    /**
     * Only the CSJ value gets NativeExpressViewCsj; any other string, unknown ones included, gets
     * NativeExpressViewNebulae, and each call builds a new instance.
     */
    fun getNativeExpressView(adProviderType: String): BaseNativeExpressView = when (adProviderType) {
        AdProviderType.CSJ.value -> NativeExpressViewCsj()
        else -> NativeExpressViewNebulae()
    }
}
