/*
 * Registry keyed by provider type. Entities are registered with a class name, and loadAdProvider
 * creates one instance per type by reflection on first use, then reuses it. The methods shown lock
 * the object, while mProviders itself is also reachable directly.
 */
package cn.briletia.core.config

import cn.briletia.core.base.provider.BaseAdProvider
import cn.briletia.core.entity.AdProviderEntity
import cn.briletia.core.utils.Dog

/**
 * 广告源注册表：按类型登记广告源，按类名反射创建其实现并缓存
 */
object AdProviderLoader {
    val mProviders: MutableMap<String, AdProviderEntity> = LinkedHashMap()
    private val mInstances: MutableMap<String, BaseAdProvider> = LinkedHashMap()

    @Synchronized
    fun addProvider(entity: AdProviderEntity) {
        // A re-registration (e.g. a new app id) replaces the entry; a different class drops the old instance.
        if (mProviders[entity.providerType]?.classPath != entity.classPath) {
            mInstances.remove(entity.providerType)
        }
        mProviders[entity.providerType] = entity
    }

    @Synchronized
    fun getProvider(type: String): AdProviderEntity? = mProviders[type]

    @Synchronized
    fun loadAdProvider(type: String): BaseAdProvider? {
        // A cached instance wins, so the class is looked up only on the first successful call for
        // each type.
        mInstances[type]?.let { return it }
        val entity = mProviders[type] ?: return null
        return try {
            (Class.forName(entity.classPath).getDeclaredConstructor().newInstance() as BaseAdProvider).also {
                mInstances[type] = it
            }
        } catch (e: Exception) {
            Dog.e("广告源 $type 加载失败: ${entity.classPath} $e")
            null
        }
    }
}
