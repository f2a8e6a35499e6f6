/*
 * Maps an integer platform code to that platform's third-party SDK manager singleton by way of the
 * SdkPlatform enum.
 */
package ad.sdk

import ad.sdk.gdt.GdtSdkManager
import ad.sdk.toutiao.TtSdkManager
import cn.briletia.gumpert.advertisment.thirdparty.BaseThirdPartyManager
import cn.briletia.gumpert.advertisment.thirdparty.SdkPlatform

object ThirdPartyManagers {

    fun getManager(platform: Int): BaseThirdPartyManager? {
        // Unknown codes return null here; the when in selectManager has no else because it covers
        // every SdkPlatform value.
        val selected = SdkPlatform.fromValue(platform) ?: return null
        return selectManager(selected)
    }

    private fun selectManager(platform: SdkPlatform): BaseThirdPartyManager = when (platform) {
        SdkPlatform.TT -> TtSdkManager.instance
        SdkPlatform.GDT -> GdtSdkManager.instance
    }
}
