/*
 * Keeps the signed-in user's profile and token in memory, loaded from preferences when the object
 * is first used, and writes every change back to those same preference keys. Login, profile
 * updates and logout each post a LiveEventBus event so observers can react. Network calls for
 * deleting the account or refreshing the profile run on the IO dispatcher in AppScope2, then
 * switch to Main before changing state. An expired token logs the user out and opens the login
 * screen.
 */
package app.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.android.utils.preference.PreferenceHelper
import app.scope.AppScope2
import app.time.AppLogger
import app.time.GsonUtil
import app.account.login.AccountRepository as LoginRepository
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.monster.events.UserInfoChangedEvent
import cn.briletia.gumpert.monster.events.UserLoginEvent
import cn.briletia.gumpert.monster.events.UserLogoutEvent
import cn.briletia.gumpert.monster.model.beans.LoginResponse
import cn.briletia.gumpert.monster.model.beans.UserInfo
import cn.briletia.gumpert.monster.ui.account.login.LoginActivity
import com.google.gson.JsonSyntaxException
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AccountRepository {
    const val PREF_KEY_USER = "PREF_LOGGED_IN_USER"
    const val PREF_KEY_TOKEN = "PREF_LOGGED_IN_USER_TOKEN"

    @Volatile
    private var userToken: String = ""

    @Volatile
    private var userInfo: UserInfo? = null

    const val TAG = "AccountRepository"

    init {
        // Runs once, on first access to the object, so BaseApplication.CONTEXT must already be set
        // by then.
        val userString = PreferenceHelper.get(BaseApplication.CONTEXT, PREF_KEY_USER, "")
        userToken = PreferenceHelper.get(BaseApplication.CONTEXT, PREF_KEY_TOKEN, "")
        try {
            userInfo = GsonUtil.fromJson(userString, UserInfo::class.java)
        } catch (exception: JsonSyntaxException) {
            // A stored user that cannot be parsed drops the whole session
            userInfo = null
            userToken = ""
        }
    }

    @Synchronized
    fun saveLogin(loginResponse: LoginResponse) {
        // Preferences are written before the in-memory fields; a response whose user_info is null
        // still stores the token, but isLoggedIn then reports false and no login event is posted.
        PreferenceHelper.put(BaseApplication.CONTEXT, PREF_KEY_USER, GsonUtil.toJson(loginResponse.user_info))
        PreferenceHelper.put(BaseApplication.CONTEXT, PREF_KEY_TOKEN, loginResponse.token)
        userInfo = loginResponse.user_info
        userToken = loginResponse.token
        loginResponse.user_info?.let {
            LiveEventBus.get(UserLoginEvent::class.java).post(UserLoginEvent(it))
        }
    }

    fun getToken(): String {
        AppLogger.log(TAG, "getUserToken")
        return userToken
    }

    /**
     * Logged-in state depends only on the profile being present, not on the token.
     */
    fun isLoggedIn(): Boolean {
        return userInfo != null
    }

    fun isVip(): Boolean {
        userInfo?.let {
            // Only a vip_status of exactly 1 counts; any other value, or no user, gives false.
            return (it.vip_status == 1)
        }
        return false
    }

    @Synchronized
    fun onTokenExpired() {
        // The guard means repeated expiry reports cause only one logout and one login screen until
        // the next login.
        if (isLoggedIn()) {
            logout()
            AppLogger.log("onTokenExpired", "onTokenExpired")
            // The application context is not an Activity, so startLogin takes the NEW_TASK branch.
            startLogin(BaseApplication.CONTEXT)
        }
    }

    @Synchronized
    fun logout() {
        PreferenceHelper.put(BaseApplication.CONTEXT, PREF_KEY_USER, "")
        PreferenceHelper.put(BaseApplication.CONTEXT, PREF_KEY_TOKEN, "")
        userInfo = null
        userToken = ""
        LiveEventBus.get(UserLogoutEvent::class.java).post(UserLogoutEvent())
    }

    @Synchronized
    fun deleteAccount() {
        // The lock covers only launching the coroutine, not the network call. The session is
        // cleared only on Success, and failures are ignored.
        AppScope2.launch(Dispatchers.IO) {
            val result = LoginRepository.deleteUser()
            if (result is APIResult.Success) {
                withContext(Dispatchers.Main) {
                    logout()
                }
            }
        }
    }


    fun fetchUserInfo() {
        AppScope2.launch(Dispatchers.IO) {
            val result = LoginRepository.getUserInfo()
            if (result is APIResult.Success) {
                withContext(Dispatchers.Main) {
                    result.data.user_info?.let { updateUserInfo(it) }
                }
            }
        }
    }

    @Synchronized
    fun updateUserInfo(userInfo: UserInfo) {
        // An equal profile (by equals) causes no preference write and no change event.
        if (this.userInfo == userInfo) return
        PreferenceHelper.put(BaseApplication.CONTEXT, PREF_KEY_USER, GsonUtil.toJson(userInfo))
        this.userInfo = userInfo
        LiveEventBus.get(UserInfoChangedEvent::class.java).post(UserInfoChangedEvent(userInfo))
    }

    fun getUserInfo(): UserInfo? {
        AppLogger.log("AccountRepository", "getUserToken: $userInfo Thread : ${Thread.currentThread()}")
        return userInfo
    }

    fun startLogin(context: Context) {
        if (context is Activity) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        } else {
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK is needed to start an activity from a non-Activity context. CLEAR_TOP
            // removes any activities above an existing LoginActivity in that task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)
        }
    }
}
