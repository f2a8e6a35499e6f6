/*
 * Serializable city record whose identity is its id alone: equality and hash use only id, and
 * toString returns the city name. Every constructor chains to the three-argument one, which sets
 * id, city and province; the full and copy constructors also fill in pinyin and coordinates.
 */
package cn.briletia.core.utils

import java.io.Serializable

class WeicheCity : Serializable {
    var id: Int = 0
        private set
    var city: String
        private set
    var cityPinyin: String? = null
    var province: String? = null
    var proPinyin: String? = null
    var latitude: Double = 0.toDouble()
    var longitude: Double = 0.toDouble()
    /**
     * Throws a NullPointerException when city is null, including when the argument is left out.
     */
    constructor(id: Int, city: String? = null) : this(id, city!!, null)
    constructor(id: Int, city: String, province: String?) {
        this.city = city
        this.id = id
        this.province = province
    }
    constructor(
        id: Int,
        city: String,
        cityPinyin: String?,
        province: String?,
        proPinyin: String?,
        latitude: Double,
        longitude: Double
    ) : this(id, city, province) {
        this.cityPinyin = cityPinyin
        this.proPinyin = proPinyin
        this.latitude = latitude
        this.longitude = longitude
    }

    constructor(other: WeicheCity) : this(
        other.id,
        other.city,
        other.cityPinyin,
        other.province,
        other.proPinyin,
        other.latitude,
        other.longitude
    )

    /**
     * Two cities with the same id are equal even if their names or coordinates differ.
     */
    override fun equals(obj: Any?): Boolean {
        return obj != null && obj is WeicheCity && obj.id == this.id
    }

    override fun hashCode(): Int {
        // Built from the id alone, as equals compares only the id.
        return id
    }

    override fun toString(): String {
        return city
    }

    companion object {
        const val serialVersionUID = 1L
    }


}
