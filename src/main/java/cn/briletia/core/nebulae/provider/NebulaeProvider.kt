/*
 * Sits at the end of the banner, interstitial, native-express and splash provider chain, and holds
 * settings for splash fetch delay and banner slide interval.
 */
package cn.briletia.core.nebulae.provider

import cn.briletia.core.config.NebulaeAdConfig

/**
 * 星云广告整合层
 */
open class NebulaeProvider : NebulaeProviderSplash() {
    object Splash {
        /** 开屏广告：设置开屏拉取时间**/
        var maxFetchDelay = 3000

    }

    object Banner {
        /**
         * 自定义banner广告的轮询时间广告
         */
        var slideIntervalTime = NebulaeAdConfig.Banner.slideIntervalTime
    }

}
