package cn.briletia.core.nebulae.model.bean

import java.io.Serializable

/**
 * 一个广告位的配置：各广告源的权重、代码位和跟踪
 */
class ConfigsGroup : ArrayList<AdConfig>(), Serializable
