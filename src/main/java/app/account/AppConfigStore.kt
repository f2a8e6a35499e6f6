/*
 * Caches the app's remote configuration and serves tabs, search white domains and a search-text
 * flag from it, with empty or false defaults while no config is held. On first access the object
 * restores the last saved config from preferences. fetchConfig runs the request on an IO coroutine
 * and hands a successful result to updateConfig on the main thread. updateConfig saves a config
 * only if it has tabs, stores it as JSON, sets configReady and posts AppConfigReadyEvent. The
 * requesting flag stops a second fetch from starting while one is in flight.
 */
package app.account

import app.account.login.AppRepository
import app.android.utils.preference.PreferenceHelper
import app.location.LocationHelper
import app.scope.AppScope2
import app.time.GsonUtil
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.events.AppConfigReadyEvent
import cn.briletia.gumpert.monster.model.beans.AppConfig
import cn.briletia.gumpert.monster.model.beans.TabInfo
import com.google.gson.JsonSyntaxException
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AppConfigStore {
    /** 配置请求中 */
    var requesting = false

    /** 是否配置已经加载好 */
    var configReady = false
        /**
         * Only updateConfig sets this, so a config restored in init still leaves it false until a
         * fetch succeeds.
         */
        private set

    /** 上次配置信息 */
    const val LAST_CONFIG_PREF_KEY = "PREF_LAST_APP_CONFIG"

    private var config: AppConfig? = null

    init {
        val lastConfig =
            PreferenceHelper.get(BaseApplication.CONTEXT, LAST_CONFIG_PREF_KEY, "")
        try {
            // Malformed stored JSON is swallowed here, and config stays null, so the getters fall
            // back to their defaults.
            config = GsonUtil.fromJson(lastConfig, AppConfig::class.java)
        } catch (ignored: JsonSyntaxException) {
        }
    }

    /** 获取配置的Tabs */
    fun getTabs(): List<TabInfo> {
        return config?.tabs ?: emptyList()
    }

    /** 获取搜索白名单域名 */
    fun getSearchWhiteDomains(): List<String> {
        return config?.search_white_domains ?: emptyList()
    }

    /** 是否关闭搜索框文字 */
    fun shouldCloseSearchText() = config?.close_search_text == 1

    /** 请求最新配置 */
    fun fetchConfig() {
        if (requesting) return
        // When no city is known, the request is sent with id 1.
        val cityId = LocationHelper.getCity()?.id ?: 1
        requesting = true
        AppScope2.launch(Dispatchers.IO) {
            val result = AppRepository.fetchAppConfig(cityId)
            if(result is APIResult.Success) {
                withContext(Dispatchers.Main) {
                    updateConfig(result.data)
                }
            }
            // The flag is cleared after the main-thread update has finished, whether or not the
            // result was Success, so a failed request can be retried.
            requesting = false
        }
    }

    private fun updateConfig(newConfig: AppConfig) {
        // A config with no tabs is dropped: the previous config, stored JSON and configReady stay
        // unchanged, and no event is posted.
        if (newConfig.tabs.isNotEmpty()) {
            config = newConfig
            PreferenceHelper.put(BaseApplication.CONTEXT, LAST_CONFIG_PREF_KEY,
                GsonUtil.toJson(config))
            configReady = true
            LiveEventBus.get(AppConfigReadyEvent::class.java).post(AppConfigReadyEvent())
        }
    }
}
