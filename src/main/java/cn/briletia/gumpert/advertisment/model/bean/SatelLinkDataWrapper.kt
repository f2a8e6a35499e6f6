package cn.briletia.gumpert.advertisment.model.bean

import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd

import java.io.Serializable

/**
 * 包装类，将真正的数据，广告，原生广告包装起来
 * @param type  数据类型
 * @param data  数据对象
 * @param satelLinkAd   广告对象
 * @param nativeAd   原生广告对象
 */
data class SatelLinkDataWrapper<T>(
    var type: DataType = DataType.DATA,
    var data: T? = null,
    var satelLinkAd: SatelLinkAd? = null,
    var nativeAd: NebulaeNativeAd? = null
) : Serializable
