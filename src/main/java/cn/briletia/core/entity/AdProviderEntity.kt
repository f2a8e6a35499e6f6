package cn.briletia.core.entity

/**
 * 一个已注册的广告源：类型、该源的 appId 和实现类的类名
 */
data class AdProviderEntity(val providerType: String, val appId: String, val classPath: String)
