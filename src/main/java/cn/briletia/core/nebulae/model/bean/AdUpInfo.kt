package cn.briletia.core.nebulae.model.bean

import java.io.Serializable

// 数据发送信息
data class AdUpInfo(var statistics: Statistics) : Serializable
