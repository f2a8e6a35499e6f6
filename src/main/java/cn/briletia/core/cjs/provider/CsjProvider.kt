/*
 * Holds per-format CSJ settings as global mutable objects that the request code reads when it
 * builds ad slots. Sizes come from NebulaeAdConfig with fallbacks. They are taken when each object
 * is first accessed, since a Kotlin object initialises lazily.
 */
package cn.briletia.core.cjs.provider

import cn.briletia.core.base.splashSkip.BaseSplashSkipView
import cn.briletia.core.config.NebulaeAdConfig

import com.bykv.vk.openvk.TTVfConstant

open class CsjProvider : CsjProviderSplash() {

    object Splash {
        var isExpress = true
        var maxFetchDelay = NebulaeAdConfig.maxFetchDelay
        var customSkipView: BaseSplashSkipView? = null
        /**
         * A missing configured size falls back to a fixed value, e.g. a null Splash.width gives
         * 1080. The setters are internal to the module.
         */
        internal var imageAcceptedSizeWidth = NebulaeAdConfig.Splash.width ?: 1080
        internal var imageAcceptedSizeHeight = NebulaeAdConfig.Splash.height ?: 1920
    }

    object Inter {
        var isExpress = true
        var supportDeepLink = true
        var ritScenes: TTVfConstant.RitScenes? = null
        var orientation = 1
        internal var expressViewAcceptedSizeWidth = NebulaeAdConfig.Inter.width ?: 500
        internal var expressViewAcceptedSizeHeight = NebulaeAdConfig.Inter.height ?: 500
    }

    object Banner {
        var supportDeepLink = true
        /**
         * Banner and native express fall back to 0, which CsjProviderBanner passes on as 0f in the
         * slot's express view size.
         */
        internal var expressViewAcceptedSizeWidth = NebulaeAdConfig.Banner.width ?: 0
        internal var expressViewAcceptedSizeHeight = NebulaeAdConfig.Banner.height ?: 0
        var slideIntervalTime = NebulaeAdConfig.Banner.slideIntervalTime
    }

    object NativeExpress {
        var supportDeepLink = true
        internal var expressViewAcceptedSizeWidth = NebulaeAdConfig.NativeExpress.width ?: 0
        internal var expressViewAcceptedSizeHeight = NebulaeAdConfig.NativeExpress.height ?: 0
    }
}
