/*
 * Splash ad callbacks keyed by provider type, each a no-op unless overridden.
 */
package cn.briletia.core.listener

interface SplashListener: BaseListener {

    fun onAdLoaded(providerType: String) {}

    fun onAdDismissed(providerType: String) {}

    fun onAdExposure(providerType: String) {}

    fun onAdClicked(providerType: String) {}
}
