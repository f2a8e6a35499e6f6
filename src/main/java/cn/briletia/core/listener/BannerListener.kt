/*
 * Adds banner load, close, exposure and click events to BaseListener; each has an empty default
 * body, so implementers override only what they need.
 */
package cn.briletia.core.listener

interface BannerListener : BaseListener {
    /**
     * 广告加载成功，一般来说代表广告素材加载成功，客户端可以进行广告的展示
     */
    fun onAdLoaded(providerType: String) {}

    /**
     * Banner 广告被关闭
     */
    fun onAdClose(providerType: String) {}

    /**
     * 实际曝光一次
     */
    fun onAdExpose(providerType: String) {}
    /**
     * 实际点击一次
     */
    fun onAdClicked(providerType: String) {}

}
