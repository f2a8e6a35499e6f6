package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

/**
 * Serializable start and end coordinate pairs plus a destination name; all default to zero or
 * empty.
 */
data class NavObject(var fromLng: Double = 0.0,
                     var fromLat: Double = 0.0,
                     var toLng: Double = 0.0,
                     var toLat: Double = 0.0,
                     var toName: String = ""): Serializable
