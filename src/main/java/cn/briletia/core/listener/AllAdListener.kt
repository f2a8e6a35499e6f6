/*
 * Callbacks for banner and splash ads, keyed by provider type and alias; each has an empty default
 * body, so overriding is optional.
 */
package cn.briletia.core.listener

interface AllAdListener {
    /**
     * Banner、开屏广告请求开始;
     */
    fun onAdStartRequest(providerType: String, alias: String) {}

    /**
     * Banner、开屏广告加载成功
     */
    fun onAdLoaded(providerType: String, alias: String) {}

    /**
     * Banner、开屏广告结束
     */
    fun onAdLoaded(providerType: String) {}

    fun onAdFailed(providerType: String, alias: String, failedMsg: String?) {}

}
