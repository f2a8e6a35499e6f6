/*
 * Handles user login through three routes: a one-tap token, WeChat authorization and an SMS code,
 * with each result posted to LiveData for the screen to observe. The WeChat route needs a fixed
 * order of calls. startWxLogin registers this object on the event bus and sends an authorization
 * request. onChanged then passes the reply through handleWxResult, which publishes wxLoginResult.
 * Only after that can loginByWx read the auth code and call the repository. onCleared removes the
 * bus observer.
 */
package cn.briletia.gumpert.monster.ui.account.login

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.account.login.AccountRepository
import app.location.LocationHelper
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.LoginResponse
import cn.briletia.gumpert.monster.model.beans.ShanYanToken
import cn.briletia.gumpert.umeng.WeiXinLoginEvent
import cn.briletia.gumpert.umeng.WxLoginResult
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class LoginViewModel : BaseViewModel(), Observer<WeiXinLoginEvent> {

    /**
     * Stays empty until startWxLogin runs, and handleWxResult rejects every reply while it is
     * empty.
     */
    private var wxState = ""
    private val wxLoginResultData = MutableLiveData<WxLoginResult>()
    val wxLoginResult: LiveData<WxLoginResult> = wxLoginResultData

    private val loginResultData = MutableLiveData<APIResult<LoginResponse>>()
    val loginResult: LiveData<APIResult<LoginResponse>> = loginResultData

    private val commonResultData = MutableLiveData<APIResult<Any>>()
    val commonResult: LiveData<APIResult<Any>> = commonResultData


    override fun onCleared() {
        super.onCleared()
        LiveEventBus.get(WeiXinLoginEvent::class.java).removeObserver(this)
    }

    fun loginByShanYan(shanYanToken: ShanYanToken) {
        _uiState.value = UiState.IS_LOADING
        launch("loginByShanYan") {
            val result = AccountRepository.loginWithShanYan(shanYanToken)
            // The result is posted while _uiState is set directly, so observers may see IGNORE
            // before the login result arrives.
            loginResultData.postValue(result)
            _uiState.value = UiState.IGNORE
        }
    }

    fun loginByWx(phoneNum: String = "", verifyCode: String = "") {
        // Returns without doing anything unless an accepted WeChat reply is stored, because
        // rejected replies carry an empty auth code.
        val code = wxLoginResult.value?.authCode?.takeIf { it.isNotEmpty() } ?: return
        _uiState.value = UiState.IS_LOADING
        launch("loginByWx") {
            // Falls back to city id 1 when no current city is known.
            val cityId =
                LocationHelper.currentCity()?.id ?: 1
            val result =
                AccountRepository.loginWithWechat(cityId, code, phoneNum, verifyCode)
            loginResultData.postValue(result)
            _uiState.postValue(UiState.IGNORE)
        }
    }

    fun startWxLogin(context: Context): Boolean {
        // The observer stays registered until onCleared removes it.
        LiveEventBus.get(WeiXinLoginEvent::class.java).observeForever(this)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // Joins this object's string form with the current time, so a reply meant for an older
        // request or another instance fails the check in handleWxResult.
        wxState = "${this}.${System.currentTimeMillis()}"
        req.state = wxState
        val wxapi = WXAPIFactory.createWXAPI(context, context.getString(R.string.weixin_key))
        return wxapi.sendReq(req)
    }

    fun loginByVerifyCode(phone: String, smsCaptcha: String) {
        launch("loginByVerifyCode") {
            // Unlike the other login methods, the loading state is posted from inside the
            // coroutine rather than set before it starts.
            _uiState.postValue(UiState.IS_LOADING)
            val cityId =
                LocationHelper.currentCity()?.id ?: 1
            val result =
                AccountRepository.loginWithPhone(cityId, phone, smsCaptcha)
            loginResultData.postValue(result)
            _uiState.postValue(UiState.IGNORE)
        }
    }

    fun getSmsCaptcha(
        mobile: String,
        type: Int = 12,
        captchaId: String = "",
        captchaCode: String = ""
    ) {
        launch("getSmsCaptcha") {
            val result =
                AccountRepository.sendSmsCode(mobile, type, captchaId, captchaCode)
            commonResultData.postValue(result)
        }
    }

    private fun handleWxResult(state: String, code: String, errcode: Int) {
        // A reply counts only if it succeeded and echoes the exact state created by the latest
        // startWxLogin.
        val accepted = errcode == BaseResp.ErrCode.ERR_OK && wxState.isNotEmpty() && wxState == state
        val msg = when (errcode) {
            BaseResp.ErrCode.ERR_OK -> if (accepted) "微信登录成功" else "微信登录失败"
            BaseResp.ErrCode.ERR_USER_CANCEL -> "微信登录已取消"
            else -> "微信登录失败"
        }
        // Uses setValue, so this must run on the main thread. A rejected reply still publishes its
        // message, but with an empty code.
        wxLoginResultData.value = WxLoginResult(if (accepted) code else "", msg)
    }

    override fun onChanged(t: WeiXinLoginEvent) {
        t?.let {
            handleWxResult(it.state, it.code, it.errcode)
        }
    }
}
