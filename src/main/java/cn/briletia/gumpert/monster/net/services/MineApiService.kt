/*
 * Both calls are GETs scoped by city_id and return beans wrapped in APIResponse.
 */
package cn.briletia.gumpert.monster.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.gumpert.monster.model.beans.MinePageConfig
import cn.briletia.gumpert.monster.model.beans.MineRecommends
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The mine tab: its page config and the recommended goods.
 */
interface MineApiService {

    /** lastMessageReadTime in seconds; messages after it count as unread. */
    @GET("mine_page_config")
    suspend fun getMinePageConfig(
        @Query("city_id") cityId: Int,
        @Query("last_message_read_time") lastMessageReadTime: Long
    ): APIResponse<MinePageConfig>

    /**
     * Pages through the recommended goods for a city; page is a plain integer sent as a query
     * parameter.
     */
    @GET("recommends")
    suspend fun getRecommends(
        @Query("city_id") cityId: Int,
        @Query("page") page: Int
    ): APIResponse<MineRecommends>
}
