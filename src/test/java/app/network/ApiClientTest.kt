/*
 * Runs the app's repositories over real HTTP through ApiClient against a BackendServer that is
 * started on port 18080 before each test and stopped after it. The ok and status helpers turn each
 * APIResult into either its data or its error status, and a failed ok assertion prints the whole
 * result. Logins read the SMS and captcha codes straight from the server, so every flow runs end
 * to end without a phone.
 */
package app.network

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.account.login.AccountRepository as RemoteAccount
import app.account.AccountRepository
import app.account.login.AppRepository
import app.account.login.MineRepository
import app.account.login.WalletRepository
import app.init.config.UrlProvider
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.model.beans.ShanYanToken
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubs.server.BackendServer
import java.util.Base64

/** The app's repositories through ApiClient against the backend stand-in on 127.0.0.1:18080. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class ApiClientTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        BaseApplication.CONTEXT = ApplicationProvider.getApplicationContext()
        server = BackendServer.start(18080)
        // Each test starts logged out, so no token from an earlier test is sent.
        AccountRepository.logout()
    }

    @After
    fun tearDown() = server.stop()

    private fun <T> ok(result: APIResult<T>): T {
        assertTrue("expected success, got $result", result is APIResult.Success)
        return (result as APIResult.Success).data
    }

    /**
     * Casts to Error, so a success here fails the test with a ClassCastException.
     */
    private fun status(result: APIResult<*>) = (result as APIResult.Error).exception.status

    /**
     * Sends an SMS code, then logs in with the code the server issued for that phone, and returns
     * the login data.
     */
    private fun loginByPhone(phone: String) = runBlocking {
        ok(RemoteAccount.sendSmsCode(phone, 12, "", ""))
        ok(RemoteAccount.loginWithPhone(1, phone, server.smsCode(phone)))
    }

    @Test
    fun commonCalls() = runBlocking<Unit> {
        // App config, event dialog, token lookup and keyword search must succeed, while a search
        // that matches nothing ends in status 1923.
        assertEquals(3, ok(AppRepository.fetchAppConfig(1)).tabs.size)
        assertTrue(ok(AppRepository.fetchEventDialog("people")).target.endsWith("/h5/mall"))
        assertEquals("影城通兑券", ok(AppRepository.fetchToken(1, "￥BRT8866￥")).popup_info!!.mid_info!!.txt)
        assertEquals(3, ok(AppRepository.searchKeyWords(2, "好价 保温杯")).supplier_id)
        assertEquals(1923, status(AppRepository.searchKeyWords(1, "nothing here")))
    }

    @Test
    fun phoneLoginSendsTokenAndWalletWorks() = runBlocking<Unit> {
        assertEquals(401, status(RemoteAccount.getUserInfo()))           // HTTP 401 with an error body
        val login = loginByPhone("13800000011")
        assertTrue(AccountRepository.isLoggedIn())
        assertEquals(login.token, AccountRepository.getToken())
        assertEquals(login.user_info!!.id, ok(RemoteAccount.getUserInfo()).user_info!!.id)  // token header sent
        // After the login, the wallet, receipts, withdrawal account, mine page and messages all
        // answer for this user; receipts come as 5 on page 1 and 1 on page 2.
        assertEquals(12.5f, ok(WalletRepository.fetchCanInfo()).balance)
        assertEquals(5, ok(WalletRepository.loadReceiptPage(1)).rclist.size)
        assertEquals(1, ok(WalletRepository.loadReceiptPage(2)).rclist.size)
        assertEquals("622", ok(WalletRepository.editWithdrawalAccount("张三", "622")).rc_account!!.account_number)
        assertEquals("李四", ok(WalletRepository.updateWithdrawalAccount("李四", "623")).rc_account!!.real_name)
        assertEquals(login.user_info!!.id, ok(MineRepository.fetchMinePageConfig()).user_info!!.id)
        assertEquals(5, ok(MineRepository.fetchMineRecommends(1)).goods.size)
        assertEquals(2, ok(RemoteAccount.getMessageGroups(2)).messages.size)
        // After the account is deleted, its token no longer works, so the next user-info call
        // fails with 401 again.
        ok(RemoteAccount.deleteUser())
        assertEquals(401, status(RemoteAccount.getUserInfo()))
    }

    @Test
    fun smsCodeRulesAndImageCaptcha() = runBlocking<Unit> {
        val phone = "13800000012"
        // The too-short number "123" is refused with 1912.
        assertEquals(1912, status(RemoteAccount.sendSmsCode("123", 12, "", "")))
        ok(RemoteAccount.sendSmsCode(phone, 12, "", ""))
        assertEquals(1915, status(RemoteAccount.loginWithPhone(1, phone, "wrong")))
        // A second send right after the first is refused with 1913; the sends below carry an image
        // captcha instead.
        assertEquals(1913, status(RemoteAccount.sendSmsCode(phone, 12, "", "")))
        // The captcha image for token t1 must come back as a PNG, and a wrong answer to it is
        // refused with 1914.
        val image = OkHttpClient().newCall(Request.Builder().url(UrlProvider.imageCaptchaUrl + "t1").build()).execute()
        assertEquals("image/png", image.header("Content-Type"))
        assertEquals(1914, status(RemoteAccount.sendSmsCode(phone, 12, "t1", "x")))
        // A second captcha, t2, is fetched and answered with the code the server holds, which lets
        // the resend and the login succeed.
        OkHttpClient().newCall(Request.Builder().url(UrlProvider.imageCaptchaUrl + "t2").build()).execute().close()
        ok(RemoteAccount.sendSmsCode(phone, 12, "t2", server.captchaCode("t2")))
        ok(RemoteAccount.loginWithPhone(1, phone, server.smsCode(phone)))
        assertTrue(AccountRepository.isLoggedIn())
    }

    @Test
    fun oneKeyAndWechatLogin() = runBlocking<Unit> {
        // Empty and unrecognized carrier tokens are both refused with 1744.
        assertEquals(1744, status(RemoteAccount.loginWithShanYan(ShanYanToken(""))))
        assertEquals(1744, status(RemoteAccount.loginWithShanYan(ShanYanToken("carrier-token-demo"))))
        // The accepted token is "SY" plus the unpadded URL-safe Base64 of the phone number, and
        // the new user's nickname carries the phone's last four digits, 0005.
        val sim = "SY" + Base64.getUrlEncoder().withoutPadding().encodeToString("13900000005".toByteArray())
        assertEquals("用户0005", ok(RemoteAccount.loginWithShanYan(ShanYanToken(sim))).user_info!!.nickname)
        assertTrue(AccountRepository.isLoggedIn())
        // An unknown WeChat id with no phone is refused with 1917; giving a phone and its SMS code
        // binds the two.
        assertEquals(1917, status(RemoteAccount.loginWithWechat(1, "wx-new", "", "")))
        ok(RemoteAccount.sendSmsCode("13800000013", 12, "", ""))
        ok(RemoteAccount.loginWithWechat(1, "wx-new", "13800000013", server.smsCode("13800000013")))
        ok(RemoteAccount.loginWithWechat(1, "wx-new", "", ""))            // now bound to the phone
    }

    @Test
    fun refusedConnectionEndsInError() = runBlocking<Unit> {
        // With the server stopped, the connection is refused and the error status is -1; the
        // server is restarted so tearDown has one to stop.
        server.stop()
        assertEquals(-1, status(AppRepository.fetchAppConfig(1)))
        server = BackendServer.start(18080)
    }
}
