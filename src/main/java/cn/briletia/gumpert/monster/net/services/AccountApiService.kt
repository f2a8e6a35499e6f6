/*
 * Retrofit interface for account calls. Each suspend function makes one HTTP request and returns
 * the decoded APIResponse. FormUrlEncoded POSTs send their Field parameters as a form body, and
 * the GETs send no body.
 */
package cn.briletia.gumpert.monster.net.services

import cn.briletia.gumpert.common.net.APIResponse
import cn.briletia.gumpert.monster.model.beans.LoginResponse
import cn.briletia.gumpert.monster.model.beans.MessageGroup
import cn.briletia.gumpert.monster.model.beans.UserInfoResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Account calls: sign-in (SMS code, carrier one-key, WeChat), the signed-in user and messages.
 */
interface AccountApiService {

    @GET("user_info")
    suspend fun getUserInfo(): APIResponse<UserInfoResponse>

    @POST("delete_user")
    suspend fun deleteUser(): APIResponse<Any>

    /**
     * Signs in with a phone number split into a numeric prefix and the number, plus the captcha
     * field.
     */
    @FormUrlEncoded
    @POST("login")
    suspend fun login(
        @Field("mobile_prefix") mobilePrefix: Int,
        @Field("mobile") mobile: String,
        @Field("captcha") captcha: String
    ): APIResponse<LoginResponse>

    /**
     * Signs in with a single token instead of a phone number and captcha; the answer has the same
     * LoginResponse shape.
     */
    @FormUrlEncoded
    @POST("mobile_validate_login")
    suspend fun mobileValidateLogin(@Field("token") token: String): APIResponse<LoginResponse>

    /**
     * Besides wx_code, this also sends a phone number and captcha in the same fields login uses.
     */
    @FormUrlEncoded
    @POST("wechat_login")
    suspend fun wechatLogin(
        @Field("mobile_prefix") mobilePrefix: Int,
        @Field("wx_code") wxCode: String,
        @Field("mobile") mobile: String,
        @Field("captcha") captcha: String
    ): APIResponse<LoginResponse>

    @FormUrlEncoded
    @POST("send_sms")
    suspend fun sendSms(
        @Field("mobile") mobile: String,
        @Field("type") type: Int,
        @Field("captcha_id") captcha_id: String,
        @Field("captcha_code") captcha_code: String
    ): APIResponse<Any>

    /** page counts from 1. */
    @GET("messages")
    suspend fun getMessages(@Query("page") page: Int): APIResponse<MessageGroup>
}
