/*
 * Loads the mine page's configuration and paged recommendations through ApiClient.mineService,
 * each wrapped in the inherited safeApiCall and executeResponse so callers get an APIResult. Both
 * requests send the current city id, or 1 when LocationHelper returns no city.
 */
package app.account.login

import app.android.utils.preference.getPreference
import app.location.LocationHelper
import app.network.ApiClient
import app.net.ApiResultExecutor
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.model.beans.MinePageConfig
import cn.briletia.gumpert.monster.model.beans.MineRecommends

object MineRepository : ApiResultExecutor() {

    suspend fun fetchMinePageConfig(): APIResult<MinePageConfig> {
        // Read outside safeApiCall; 0L is sent when the preference was never stored.
        val lastMessageReadTime = BaseApplication.CONTEXT.getPreference("PREF_LAST_MESSAGE_VIEW_TIME", 0L)
        return safeApiCall {
            val cityId = LocationHelper.getCity()?.id ?: 1
            executeResponse(ApiClient.mineService.getMinePageConfig(cityId, lastMessageReadTime))
        }
    }

    suspend fun fetchMineRecommends(page: Int): APIResult<MineRecommends> {
        return safeApiCall {
            val cityId = LocationHelper.getCity()?.id ?: 1
            executeResponse(ApiClient.mineService.getRecommends(cityId, page))
        }
    }
}
