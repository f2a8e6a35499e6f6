/*
 * Retrofit GET calls for app-wide data. Every parameter goes into the query string, and three of
 * the four calls are scoped by a numeric city_id.
 */
package cn.briletia.gumpert.monster.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.gumpert.monster.model.beans.AppConfig
import cn.briletia.gumpert.monster.model.beans.EventDialogInfo
import cn.briletia.gumpert.monster.model.beans.KeyWordSearchResult
import cn.briletia.gumpert.monster.model.beans.TokenResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * App-wide calls: start config with the tabs, popups, clipboard tokens and keyword search.
 */
interface CommonService {

    @GET("init_config")
    suspend fun getInitConfig(@Query("city_id") cityId: Int): APIResponse<AppConfig>

    /**
     * Unlike the numeric pages elsewhere, page here is sent as a string.
     */
    @GET("popup_windows")
    suspend fun getPopupWindows(@Query("page") page: String): APIResponse<EventDialogInfo>

    /**
     * Sends a token together with the city and returns what the server resolves it to as a
     * TokenResponse.
     */
    @GET("clipboard_token")
    suspend fun getClipboardToken(
        @Query("city_id") cityId: Int,
        @Query("token") token: String
    ): APIResponse<TokenResponse>

    /** type 1: text holding a link, type 2: a shop token. */
    @GET("search_keywords")
    suspend fun searchKeyWords(
        @Query("type") type: Int,
        @Query("keyword") keyWord: String
    ): APIResponse<KeyWordSearchResult>
}
