/*
 * Wraps the account endpoints of ApiClient.accountService in suspend functions that return
 * APIResult values, each running inside safeApiCall from the inherited ApiResultExecutor. Each
 * response passes through executeResponse, or through executeResponseIgnoreData where only success
 * matters. The three login paths add one step: only a Success result is handed to saveLogin, so a
 * failed login stores nothing. The object keeps no state of its own.
 */
package app.account.login

import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.model.beans.LoginResponse
import cn.briletia.gumpert.monster.model.beans.MessageGroup
import cn.briletia.gumpert.monster.model.beans.ShanYanToken
import cn.briletia.gumpert.monster.model.beans.UserInfoResponse
import app.network.ApiClient
import app.net.ApiResultExecutor
import app.account.AccountRepository as UserManager

object AccountRepository : ApiResultExecutor() {

    suspend fun getUserInfo(): APIResult<UserInfoResponse> {
        return safeApiCall {
            val response = ApiClient.accountService.getUserInfo()
            return@safeApiCall executeResponse(response)
        }
    }


    /**
     * The body data is dropped by executeResponseIgnoreData, so callers only learn success or
     * failure, hence APIResult<Any>.
     */
    suspend fun deleteUser(): APIResult<Any> {
        return safeApiCall {
            val response = ApiClient.accountService.deleteUser()
            return@safeApiCall executeResponseIgnoreData(response)
        }
    }

    suspend fun loginWithPhone(
        city_id: Int,
        phoneNum: String,
        verifyCode: String,
    ): APIResult<LoginResponse> {
        return safeApiCall {
            // The city_id argument is sent as mobilePrefix alongside the phone number and captcha.
            val response = ApiClient.accountService.login(
                mobilePrefix = city_id,
                mobile = phoneNum,
                captcha = verifyCode,
            )
            // also returns the result unchanged as the lambda's value, so saveLogin finishes
            // before the caller sees a Success.
            executeResponse(response).also { result ->
                if (result is APIResult.Success) {
                    UserManager.saveLogin(result.data)
                }
            }
        }
    }

    suspend fun loginWithShanYan(shanYanToken: ShanYanToken): APIResult<LoginResponse> {
        return safeApiCall {
            // Only the token field of ShanYanToken is sent.
            val response = ApiClient.accountService.mobileValidateLogin(
                token = shanYanToken.token
            )
            executeResponse(response).also { result ->
                if (result is APIResult.Success) {
                    UserManager.saveLogin(result.data)
                }
            }
        }
    }

    suspend fun loginWithWechat(
        city_id: Int,
        wxCode: String,
        phoneNum: String,
        verifyCode: String,
    ): APIResult<LoginResponse> {
        return safeApiCall {
            // This call sends the wxCode together with the phone number and captcha.
            val response = ApiClient.accountService.wechatLogin(
                mobilePrefix = city_id,
                wxCode = wxCode,
                mobile = phoneNum,
                captcha = verifyCode
            )
            executeResponse(response).also { result ->
                if (result is APIResult.Success) {
                    UserManager.saveLogin(result.data)
                }
            }
        }
    }

    suspend fun sendSmsCode(
        mobile: String,
        type: Int,
        captcha_id: String,
        captcha_code: String
    ): APIResult<Any> {
        return safeApiCall {
            // The captcha_id and captcha_code pair is forwarded along with the mobile number and
            // type.
            val response =
                ApiClient.accountService.sendSms(
                    mobile = mobile,
                    type = type,
                    captcha_id = captcha_id,
                    captcha_code = captcha_code
                )
            executeResponseIgnoreData(response)
        }
    }

    /**
     * The page argument is sent as the page query parameter.
     */
    suspend fun getMessageGroups(
        page: Int,
    ): APIResult<MessageGroup> {
        return safeApiCall {
            val response = ApiClient.accountService.getMessages(
                page = page
            )
            executeResponse(response)
        }
    }
}
