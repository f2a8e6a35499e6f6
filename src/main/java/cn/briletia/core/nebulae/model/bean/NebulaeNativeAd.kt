/*
 * Pairs an untyped ad object with its provider type string and an optional tracker, which defaults
 * to null.
 */
package cn.briletia.core.nebulae.model.bean

import java.io.Serializable

data class NebulaeNativeAd(
    /**
     * 广告对象
     */
    var advertising: Any,

    /**
     * 广告类型
     */
    var adProviderType: String,

    /**
     * 广告跟踪
     */
    var tracker: Tracker? = null

) : Serializable
