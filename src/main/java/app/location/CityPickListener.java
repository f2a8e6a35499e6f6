/*
 * Applies a city chosen in the picker: the picked name is matched against CityRepository, and only
 * a match is saved to preferences, made LocationHelper's current city and announced with a
 * SelectedCityChangedEvent. The cancel and locate callbacks do nothing.
 */
package app.location;

import cn.briletia.gumpert.common.base.BaseApplication;
import cn.briletia.core.utils.WeicheCity;
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;

import app.client.base.common.utils.android.preference.PreferenceHelper;
import app.city.CityRepository;

import org.jetbrains.annotations.NotNull;

/**
 * Used by both overloads of LocationHelper.showCityPicker.
 */
public final class CityPickListener
  implements OnPickListener
{
  @Override
  public void onCancel()
  {
  }

  @Override
  public void onLocate()
  {
  }

  @Override
  public void onPick(int position, @NotNull City city)
  {
    WeicheCity weicheCity = CityRepository.INSTANCE.findCityByName(city.getName());
    // A name missing from the repository is dropped silently, and the current city and stored
    // preference keep their old values.
    if (weicheCity != null)
    {
      // Persisting under PREF_CURRENT_CITY lets LocationHelper.restoreCurrentCity bring this
      // choice back on the next start.
      PreferenceHelper.put(BaseApplication.Companion.getCONTEXT(), LocationHelper.PREF_CURRENT_CITY, weicheCity.getCity());
      LocationHelper.setCurrentCity(weicheCity);
      LiveEventBus.get(SelectedCityChangedEvent.class).post(new SelectedCityChangedEvent(weicheCity));
    }
  }
}
