/*
 * Holds the city list parsed from a bundled raw text resource and looks cities up by id or by
 * name. loadCities reads and parses the resource on the IO dispatcher in AppScope and appends each
 * city to a CopyOnWriteArrayList. It then asks LocationHelper to restore the saved current city. A
 * lookup made before that coroutine finishes sees only the cities added so far.
 */
package app.city

import android.content.Context
import app.location.LocationHelper
import cn.briletia.core.utils.ext.AppScope
import app.time.FileUtils
import cn.briletia.gumpert.common.R
import cn.briletia.core.utils.WeicheCity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

object CityRepository {

    private var cities = CopyOnWriteArrayList<WeicheCity>()

    /**
     * The live list is returned and is never null. Callers may iterate it while loading is still
     * adding cities, which the copy-on-write list allows because each iteration walks a snapshot.
     */
    @Synchronized
    fun getCityList(): List<WeicheCity>?{
        return cities
    }

    /**
     * The lock covers only the launch. The parsing coroutine runs after this method returns and
     * does not hold the lock.
     */
    @Synchronized
    fun loadCities(context: Context) {
        AppScope.launch(Dispatchers.IO) {
            val inputStream = context.resources.openRawResource(R.raw.citylist)
            val readString = FileUtils.readString(inputStream)
            try {
                inputStream.close()
            } catch (e: Exception) {
            }
            var cityArray =readString.split("\n")
            // 每行格式: id,城市名,城市拼音,省份,省份拼音,经度,纬度
            for (cityInfo in cityArray){
                // A blank line (such as the file's last) or a \r\n ending is no city.
                if (cityInfo.isBlank()) continue
                var info = cityInfo.trim().split(",")
                // A line such as 1,北京,beijing,北京,beijing,116.4,39.9 gives id 1, longitude 116.4
                // and latitude 39.9. A missing field or a non-numeric value throws and ends the
                // loop, so the later cities and the restore call below are skipped.
                var id:Int = info[0].toInt()
                var longitude:Double = info[5].toDouble()
                var latitude:Double = info[6].toDouble()
                var city = WeicheCity(id, info[1], null)
                city.cityPinyin = info[2]
                city.province = info[3]
                city.proPinyin = info[4]
                city.longitude = longitude
                city.latitude = latitude
                cities.add(city)
            }
            // The city saved by the last pick can be found only once the list is loaded.
            LocationHelper.INSTANCE.restoreCurrentCity()

        }

    }

    fun findCityById(id: Int): WeicheCity? {
        for (city in getCityList()!!) {
            if (city.id == id) {
                return city
            }
        }
        return null
    }

    fun findCityByName(cityName: String?): WeicheCity? {
        if (cityName == null) {
            return null
        }
        // A city matches when the given name contains that city's name, so "杭州市" finds a city
        // named 杭州. The first such city in file order wins.
        getCityList()!!.forEach { if(cityName.contains(it.city)){
            return it
        } }
        return null
    }

}
