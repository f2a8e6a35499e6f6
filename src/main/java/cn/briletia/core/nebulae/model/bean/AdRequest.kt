package cn.briletia.core.nebulae.model.bean

import java.io.Serializable

// 数据记录
data class AdRequest(
    var dsp: String,
    var status: Int,
    var bid_id: String,
    var dsp_position_id: Int
) : Serializable
