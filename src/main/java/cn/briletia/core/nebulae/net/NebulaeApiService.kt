/*
 * Declares the Retrofit endpoints, each posting to a full URL passed at call time, plus
 * process-wide mutable settings that the request interceptor reads on every call, so they must be
 * set before the first request.
 */
package cn.briletia.core.nebulae.net

import cn.briletia.core.nebulae.model.bean.ConfigsGroup
import cn.briletia.core.nebulae.model.bean.NebulaeApiResponse
import cn.briletia.core.nebulae.model.bean.NebulaeAppIdBean
import retrofit2.http.POST
import retrofit2.http.Url

interface NebulaeApiService {
    @POST
    suspend fun getNebulaeAdConfig(@Url positionId: String): APIResponse<ConfigsGroup>

    @POST
    suspend fun getNebulaeAdAppId(@Url mediaId: String): NebulaeAppIdBean

    @POST
    suspend fun getNebulaeAd(@Url positionId: String): NebulaeApiResponse

    @POST
    suspend fun upInfo(@Url positionId: String): Any

    /**
     * All start empty and are shared by every request; REQ_ID and statistics go into the form
     * body, APP_KEY and APP_SECRET into the signature.
     */
    companion object {
        var REQ_ID = ""
        var statistics = ""
        var MEDIA_ID = ""
        var APP_KEY = ""
        var APP_SECRET = ""
        var WEB_VIEW_UA = ""
        var CITY_ID = ""
    }
}
