/*
 * Finds the device's last known location, turns it into a city, and keeps the results in static
 * fields shared across the app. startLocation, or refreshLocation and updateLocation called
 * directly, runs findBestLocation, posts a LocationChangedEvent, then reverse-geocodes the fix to
 * set locatedCity and currentCity and persist the current city name. currentCity can also be set
 * by the picker through CityPickListener or restored from preferences with restoreCurrentCity. The
 * getters read these fields, and getCurrentCity hands out a new WeicheCity built from the stored
 * one.
 */
package app.location;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.briletia.gumpert.common.base.BaseApplication;
import cn.briletia.core.utils.WeicheCity;
import cn.briletia.gumpert.locaiton.event.LocationChangedEvent;

import com.jeremyliao.liveeventbus.LiveEventBus;

import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.model.LocatedCity;

import app.time.AppLogger;
import app.client.base.common.utils.android.preference.PreferenceHelper;
import app.city.CityRepository;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LocationHelper
{
  /**
   * Preference key holding the current city's name; written by reverseGeocode and
   * CityPickListener, read by restoreCurrentCity.
   */
  @NotNull
  public static final String PREF_CURRENT_CITY = "prefs_current_city";

  /**
   * City the app acts on: set by the picker, by a reverse geocode whose locality matches, or from
   * preferences; null when none matched.
   */
  @Nullable
  public static WeicheCity currentCity;

  /**
   * City matched from the last reverse-geocoded fix; set to null when that locality is not in
   * CityRepository.
   */
  @Nullable
  public static WeicheCity locatedCity;

  /**
   * Fix from the latest refresh; null when permission is missing, no provider has a fix, or a
   * named-provider lookup threw.
   */
  @Nullable
  public static Location lastLocation;

  @NotNull
  public static final LocationHelper INSTANCE = new LocationHelper();

  /**
   * Geocoder.getFromLocation blocks, so each location refresh runs here, off the main thread.
   */
  private static final ExecutorService LOCATION_EXECUTOR = Executors.newSingleThreadExecutor();

  public static final void setCurrentCity(@Nullable WeicheCity city)
  {
    currentCity = city;
  }

  /**
   * Returns a cached last-known fix without requesting a new one; it returns null without either
   * location permission, or when a named-provider lookup throws.
   */
  private final Location findBestLocation()
  {
    // Either fine or coarse permission is enough to continue.
    if ((ContextCompat.checkSelfPermission(BaseApplication.Companion.getCONTEXT(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        && (ContextCompat.checkSelfPermission(BaseApplication.Companion.getCONTEXT(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
      return null;
    }
    LocationManager localLocationManager = (LocationManager)BaseApplication.Companion.getCONTEXT().getSystemService(Context.LOCATION_SERVICE);
    List<String> localProviders = localLocationManager.getAllProviders();
    // most accurate last known location over all providers
    Location localBestLocation = null;
    for (String provider : localProviders)
    {
      Location localLocation = localLocationManager.getLastKnownLocation(provider);
      // getAccuracy is a radius in meters, so the smaller value wins: a fix with 20 replaces one
      // with 150.
      if ((localLocation != null) && ((localBestLocation == null) || (localLocation.getAccuracy() < localBestLocation.getAccuracy()))) {
        localBestLocation = localLocation;
      }
    }
    Location localPassive;
    Location localGps;
    Location localNetwork;
    try
    {
      localPassive = localLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
      localGps = localLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      localNetwork = localLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return null;
    }
    // Fixed priority is passive, then GPS, then network, and the first non-null one is returned,
    // so the loop's most accurate pick is used only when all three are null.
    if (localPassive != null)
      return localPassive;
    if (localGps != null)
      return localGps;
    if (localNetwork != null)
      return localNetwork;
    return localBestLocation;
  }

  /**
   * Looks up at most one address for the fix and updates the city fields from it. It returns null
   * for a null location or a geocoder exception, and otherwise the list, changing no field when
   * that list is empty.
   */
  private final List<Address> reverseGeocode(Location location)
  {
    List<Address> localList = null;
    if (location != null)
    {
      try
      {
        localList = new Geocoder(BaseApplication.Companion.getCONTEXT(), Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        AppLogger.INSTANCE.error(localException.toString());
        return localList;
      }
    }
    try
    {
      if ((localList != null) && (!localList.isEmpty()))
      {
        String locality;
        if (localList.isEmpty()) {
          locality = "北京";
        } else {
          locality = localList.get(0).getLocality();
        }
        // Overwrites any city the user picked with the one from the first address's locality,
        // when that locality is in the city list.
        WeicheCity localFound = CityRepository.INSTANCE.findCityByName(locality);
        // A locality not in the city list keeps the previous current city.
        if (localFound != null) {
          currentCity = localFound;
        }
        if (localList.isEmpty()) {
          locality = "北京";
        } else {
          locality = localList.get(0).getLocality();
        }
        // Unlike currentCity, locatedCity is overwritten even when the lookup returns null.
        locatedCity = CityRepository.INSTANCE.findCityByName(locality);
        Application localApplication = BaseApplication.Companion.getCONTEXT();
        WeicheCity localWeicheCity = currentCity;
        String localCityName;
        if (localWeicheCity == null) {
          localCityName = null;
        } else {
          localCityName = localWeicheCity.getCity();
        }
        // Stores the name of whatever currentCity now holds, which may be the earlier city or
        // null.
        PreferenceHelper.put(localApplication, PREF_CURRENT_CITY, localCityName);
      }
      return localList;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      AppLogger.INSTANCE.error(localException.toString());
      return localList;
    }
  }

  @Nullable
  public final Location getLastLocation()
  {
    return lastLocation;
  }

  @Nullable
  public static WeicheCity getCurrentCity()
  {
    WeicheCity localWeicheCity = currentCity;
    if (localWeicheCity == null) {
      return null;
    }
    // Callers get a new WeicheCity built from the stored one rather than the field itself.
    return new WeicheCity(localWeicheCity);
  }

  /**
   * Order matters: LocationChangedEvent is posted before reverseGeocode updates locatedCity and
   * currentCity, so a handler reading those fields may see the previous values.
   */
  public final void refreshLocation()
  {
    lastLocation = findBestLocation();
    postLocationChanged(lastLocation);
    reverseGeocode(lastLocation);
  }

  public final void restoreCurrentCity()
  {
    // The literal is the default used when nothing is stored; a stored or default name absent from
    // CityRepository sets currentCity to null.
    currentCity = CityRepository.INSTANCE.findCityByName(PreferenceHelper.get(BaseApplication.Companion.getCONTEXT(), PREF_CURRENT_CITY, "北京"));
  }

  public final void showCityPicker(@NotNull Fragment fragment)
  {
    CityPicker localCityPicker = CityPicker.from(fragment).enableAnimation(true).setOnPickListener(new CityPickListener());
    // The located entry is offered only once a fix exists. With a fix but no located city, name
    // and province are null and String.valueOf turns the null id into the string "null"; an id of
    // 110 would give "110".
    if (lastLocation != null)
    {
      WeicheCity localWeicheCity = locatedCity;
      String cityName;
      if (localWeicheCity == null) {
        cityName = null;
      } else {
        cityName = localWeicheCity.getCity();
      }
      localWeicheCity = locatedCity;
      String province;
      if (localWeicheCity == null) {
        province = null;
      } else {
        province = localWeicheCity.getProvince();
      }
      localWeicheCity = locatedCity;
      Integer cityId;
      if (localWeicheCity == null) {
        cityId = null;
      } else {
        cityId = Integer.valueOf(localWeicheCity.getId());
      }
      localCityPicker.setLocatedCity(new LocatedCity(cityName, province, String.valueOf(cityId)));
    }
    localCityPicker.show();
  }

  /**
   * Same as the fragment overload.
   */
  public final void showCityPicker(@NotNull FragmentActivity activity)
  {
    CityPicker localCityPicker = CityPicker.from(activity).enableAnimation(true).setOnPickListener(new CityPickListener());
    if (lastLocation != null)
    {
      WeicheCity localWeicheCity = locatedCity;
      String cityName;
      if (localWeicheCity == null) {
        cityName = null;
      } else {
        cityName = localWeicheCity.getCity();
      }
      localWeicheCity = locatedCity;
      String province;
      if (localWeicheCity == null) {
        province = null;
      } else {
        province = localWeicheCity.getProvince();
      }
      localWeicheCity = locatedCity;
      Integer cityId;
      if (localWeicheCity == null) {
        cityId = null;
      } else {
        cityId = Integer.valueOf(localWeicheCity.getId());
      }
      localCityPicker.setLocatedCity(new LocatedCity(cityName, province, String.valueOf(cityId)));
    }
    localCityPicker.show();
  }

  /**
   * Identical to refreshLocation; it runs on the caller's thread, so the Geocoder call blocks
   * whichever thread calls it.
   */
  public final void updateLocation()
  {
    lastLocation = findBestLocation();
    postLocationChanged(lastLocation);
    reverseGeocode(lastLocation);
  }

  /**
   * Tells waiting pages (the web page's location request) about a new fix; no fix, no event.
   */
  private static void postLocationChanged(@Nullable Location location)
  {
    if (location != null) {
      LiveEventBus.get(LocationChangedEvent.class).post(new LocationChangedEvent(location));
    }
  }

  /**
   * Refreshes the fix and the located city on a worker thread, since the Geocoder blocks.
   */
  public static void startLocation()
  {
    // A single worker runs queued refreshes one at a time in submission order, so two refreshes
    // never overlap.
    LOCATION_EXECUTOR.execute(INSTANCE::refreshLocation);
  }

  /**
   * getLocation, lastLocation() and getLastLocation all return the same field.
   */
  @Nullable
  public static Location getLocation()
  {
    return lastLocation;
  }

  @Nullable
  public static Location lastLocation()
  {
    return lastLocation;
  }

  /**
   * getCity and currentCity() both delegate to getCurrentCity, so they too return a new instance
   * or null.
   */
  @Nullable
  public static WeicheCity getCity()
  {
    return getCurrentCity();
  }

  @Nullable
  public static WeicheCity currentCity()
  {
    return getCurrentCity();
  }

  /**
   * The city found from the last fix, else the city the app acts on.
   */
  @Nullable
  public static WeicheCity lastCity()
  {
    return locatedCity != null ? locatedCity : getCurrentCity();
  }

  /**
   * Static entry point that opens the activity version of the picker through INSTANCE.
   */
  public static void openCitySelector(@NotNull FragmentActivity activity)
  {
    INSTANCE.showCityPicker(activity);
  }
}
