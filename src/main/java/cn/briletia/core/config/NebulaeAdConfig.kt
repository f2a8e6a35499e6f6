/*
 * Mutable global settings read by the ad code. Nothing here checks the values, and every width and
 * height starts as null until the app sets it.
 */
package cn.briletia.core.config

import android.view.View

import cn.briletia.core.base.imageloader.AdImageLoader
import cn.briletia.core.base.imageloader.DefaultImageLoader

/**
 * 星云广告的全局配置：广告位 id、图片加载器、日志开关、拉取时长和各类广告的尺寸
 */
object NebulaeAdConfig {
    /** 广告位 id，键为 "ad_splash"、"ad_banner"、"ad_inter"、"ad_native_express" */
    var mAdIdMap: Map<String, String> = mapOf()

    /** 广告图片加载器，默认用 DefaultImageLoader */
    var mImageLoader: AdImageLoader? = DefaultImageLoader()

    /**
     * Starts false.
     */
    var printLogEnable: Boolean = false

    /** 拉取广告的最长时间(ms)，超时计时为 maxFetchDelay - 1000 */
    var maxFetchDelay: Long = 5000

    object Splash {
        var width: Int? = null
        var height: Int? = null

        /** 半屏开屏广告底部的 logo 栏 */
        var logLayout: View? = null
            /**
             * The setter is private, so setLogLayout is the only way to change the logo bar; the
             * object keeps the view until it is replaced, and passing null releases it.
             */
            private set

        fun setLogLayout(view: View?) {
            logLayout = view
        }
    }

    object Inter {
        var width: Int? = null
        var height: Int? = null
    }

    object Banner {
        var width: Int? = null
        var height: Int? = null

        /** 轮播间隔(ms) */
        var slideIntervalTime: Int = 3000
    }

    object NativeExpress {
        var width: Int? = null
        var height: Int? = null
    }
}
