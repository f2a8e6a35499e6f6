/*
 * Holds the city name shown on the settings screen and passes logout and account deletion on to
 * AccountRepository, posting a loading state before each. The city starts as LocationHelper's
 * current city and follows SelectedCityChangedEvent only after bindLifecycle has been called with
 * a lifecycle owner.
 */
package cn.briletia.gumpert.monster.ui.account.setting

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.location.LocationHelper
import app.account.AccountRepository
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.locaiton.event.SelectedCityChangedEvent
import com.jeremyliao.liveeventbus.LiveEventBus

class SettingsViewModel : BaseViewModel() {

    /**
     * Starts as null when LocationHelper has no current city.
     */
    private val cityName = MutableLiveData<String?>(LocationHelper.getCurrentCity()?.city)

    val cityNameLiveData: LiveData<String?> = cityName

    override fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        super.bindLifecycle(lifecycleOwner)
        LiveEventBus.get(SelectedCityChangedEvent::class.java).observe(lifecycleOwner) {
            // postValue accepts the event from any thread and hands the value to observers on the
            // main thread.
            cityName.postValue(it.city.city)
        }
    }

    fun logout() {
        _uiState.postValue(UiState.IS_LOADING)
        AccountRepository.logout()
    }

    /**
     * Unregisters: deleteAccount asks the server to delete the account and logs out once it has.
     */
    fun deleteAccount() {
        _uiState.postValue(UiState.IS_LOADING)
        AccountRepository.deleteAccount()
    }

}
