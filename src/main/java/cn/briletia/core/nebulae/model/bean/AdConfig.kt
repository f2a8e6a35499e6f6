/*
 * Serializable ad slot settings, where trackers defaults to a new empty list when not given.
 */
package cn.briletia.core.nebulae.model.bean

import java.io.Serializable
import java.util.ArrayList

data class AdConfig(
    var sdk: String,
    var code: String,
    var position: String,
    var weight: Int,
    var dsp_position_id: Int,
    var number: Int,
    var trackers: ArrayList<Tracker> = arrayListOf()
):Serializable
