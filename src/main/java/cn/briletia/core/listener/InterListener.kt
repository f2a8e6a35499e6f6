/*
 * Adds ad events to BaseListener: load, video cached, show, click, close and video complete. Each
 * is keyed by provider type and has an empty default body, so implementers override only what they
 * need.
 */
package cn.briletia.core.listener

interface InterListener : BaseListener {

    fun onAdLoaded(providerType: String) {
        //广告加载成功，一般来说代表广告素材加载成功，客户端可以进行广告的展示
    }

    /**
     * 广告视频加载完成
     */
    fun onAdVideoCached(providerType: String) {}


    /**
     * 广告展示，这个回调或曝光回调调用一次即可
     */
    fun onAdShow(providerType: String) {}

    /**
     * 当广告被点击的时候调用
     */
    fun onAdClicked(providerType: String) {
    }


    /**
     * 当广告被关闭的时候会调用 close所有的广告
     */
    fun onAdClose(providerType: String) {

    }

    /**
     * 广告视频播放完毕
     */
    fun onAdVideoComplete(providerType: String) {}


}
