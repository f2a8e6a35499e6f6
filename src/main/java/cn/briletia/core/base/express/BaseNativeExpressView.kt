/*
 * Contract for putting one provider's native template ad into a container; NativeExpressTemplate
 * picks the implementation per provider.
 */
package cn.briletia.core.base.express

import android.view.ViewGroup

import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd

/**
 * 把某个广告源的原生模板广告放进容器
 */
abstract class BaseNativeExpressView {
    abstract fun showNativeExpress(adProviderType: String, adObject: NebulaeNativeAd, container: ViewGroup)
}
