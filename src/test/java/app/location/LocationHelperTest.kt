/*
 * Tests the city list, location updates and city picks through CityRepository and LocationHelper,
 * with BaseApplication.CONTEXT set to the test application. Results arrive through LiveEventBus
 * observers registered on the main thread. The tests poll with MineTestSupport.waitFor until the
 * awaited value shows up.
 */
package app.location

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import app.android.utils.preference.PreferenceHelper
import app.city.CityRepository
import cn.briletia.gumpert.locaiton.event.LocationChangedEvent
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import cn.briletia.gumpert.monster.ui.mine.MineTestSupport
import cn.briletia.gumpert.monster.ui.mine.MineTestSupport.waitFor
import com.jeremyliao.liveeventbus.LiveEventBus
import com.zaaach.citypicker.model.City
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import androidx.test.platform.app.InstrumentationRegistry
import cn.briletia.gumpert.common.base.BaseApplication

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class LocationHelperTest {

    @Before
    fun setUp() {
        // The repository and helpers reach the app through BaseApplication.CONTEXT, so it is set
        // before anything else.
        BaseApplication.CONTEXT = MineTestSupport.app()
        // The list fills on a worker thread: load it once and read it only when it is full.
        if (CityRepository.getCityList()!!.isEmpty()) CityRepository.loadCities(MineTestSupport.app())
        // The load is skipped when an earlier test already filled the list, but the wait still
        // holds until 22 entries exist.
        waitFor("cities") { CityRepository.getCityList()!!.size >= 22 }
    }

    @Test
    fun citiesLoadWithTheirFields() {
        // Id 1 must map to Beijing with its pinyin and coordinates, compared within 0.001.
        val beijing = CityRepository.findCityById(1)!!
        assertEquals("北京", beijing.city)
        assertEquals("beijing", beijing.cityPinyin)
        assertEquals(116.40, beijing.longitude, 0.001)
        assertEquals(39.90, beijing.latitude, 0.001)
        // A lookup by the full name "深圳市" must return a city whose province is 广东.
        assertEquals("广东", CityRepository.findCityByName("深圳市")!!.province)
    }

    @Test
    fun aLocationUpdatePostsItsEvent() {
        // The permission is granted and the fix is injected before the helper starts, so its
        // request has this fix to report.
        shadowOf(MineTestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47; accuracy = 10f; time = System.currentTimeMillis() }
        val manager = MineTestSupport.app().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).simulateLocation(fix)
        var received: Location? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // The observer is added on the main thread because LiveData requires it.
            LiveEventBus.get(LocationChangedEvent::class.java).observeForever { received = it.aMapLocation }
        }
        LocationHelper.startLocation()
        waitFor("location event") { received != null }
        // Both the event's location and the helper's stored location must carry the injected
        // coordinates.
        assertEquals(121.47, received!!.longitude, 0.001)
        assertEquals(31.23, LocationHelper.getLocation()!!.latitude, 0.001)
    }

    @Test
    fun aPickChangesTheSelectedCityAndTheConfigCityId() {
        var picked: String? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            LiveEventBus.get(SelectedCityChangedEvent::class.java).observeForever { picked = it.city.city }
        }
        // The City's last argument, the code "7", must become the numeric id 7 of the helper's
        // city.
        CityPickListener().onPick(3, City("杭州", "浙江", "hangzhou", "7"))
        waitFor("city event") { picked == "杭州" }
        // AppConfigStore.fetchConfig sends LocationHelper.getCity()?.id as the city id.
        assertEquals(7, LocationHelper.getCity()!!.id)
        // The pick is also saved by name under PREF_CURRENT_CITY.
        assertEquals("杭州", PreferenceHelper.get(MineTestSupport.app(), LocationHelper.PREF_CURRENT_CITY, ""))
        // Read back after a restart of the process state.
        LocationHelper.setCurrentCity(null)
        // Restoring after the clear must rebuild id 7 from the stored name.
        LocationHelper.INSTANCE.restoreCurrentCity()
        assertEquals(7, LocationHelper.currentCity()!!.id)
    }
}
