/*
 * Loads the raw city list into memory on the first init call and looks cities up by exact name.
 * Both methods lock the object, so a lookup never sees a half-filled list.
 */
package cn.briletia.core.utils

import android.content.Context
import cn.briletia.core.R

/**
 * All cities of the raw citylist (lines `id,city,cityPinyin,province,proPinyin,longitude,latitude`),
 * so a geocoded locality can be turned into a city id.
 */
object CityFactory {

    private val allCities = arrayListOf<WeicheCity>()

    @Synchronized
    fun initAllCities(context: Context) {
        // Later calls return at once, so the file is read only once per process.
        if (allCities.isNotEmpty()) return
        context.resources.openRawResource(R.raw.citylist).bufferedReader().useLines { lines ->
            lines.filter { it.isNotBlank() }.forEach { line ->
                val info = line.trim().split(",")
                // Each non-blank line needs at least seven comma fields, with a numeric id and
                // coordinates; otherwise indexing or parsing throws, loading stops, and the cities
                // added so far stay.
                allCities.add(
                    WeicheCity(info[0].toInt(), info[1], info[2], info[3], info[4], info[6].toDouble(), info[5].toDouble())
                )
            }
        }
    }

    /** The city whose name is [name] (without the 市/省 suffix), or null. */
    @Synchronized
    fun getCityByName(name: String?): WeicheCity? = allCities.firstOrNull { it.city == name }
}
