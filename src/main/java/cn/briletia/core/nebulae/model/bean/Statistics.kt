package cn.briletia.core.nebulae.model.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * 广告请求数据流程追踪记录
 */
data class Statistics(
        /** 请求Id */
        var req_id: String,
        /** 广告是否填充 */
        var is_fill: Int,
        /** 获胜厂商 */
        var winner: String?,
        /** 获胜厂商的广告位bid_id */
        var winner_bid_ids: MutableList<String>,
        /** 各个广告平台的请求记录 */
        var request: ArrayList<AdRequest>?) : Serializable
