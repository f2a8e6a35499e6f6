/*
 * Shared helpers for the mine, settings, wallet and location tests. startServer brings up
 * BackendServer on port 18080 and clears the session. login signs a phone number in through the
 * SMS endpoints, ok unwraps a successful APIResult, and waitFor polls a condition while advancing
 * the main looper. startServer must run before login, which reads the SMS code from that server.
 */
package cn.briletia.gumpert.monster.ui.mine

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.account.AccountRepository
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.common.base.BaseApplication
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import stubs.server.BackendServer
import java.time.Duration
import app.account.login.AccountRepository as RemoteAccount

/** Shared steps of the mine/settings/wallet/location tests: the backend stand-in, login, waiting. */
object MineTestSupport {

    fun app(): Application = ApplicationProvider.getApplicationContext()

    /** Starts the backend stand-in on 127.0.0.1:18080 with a logged-out session. */
    fun startServer(): BackendServer {
        BaseApplication.CONTEXT = app()
        // Another test run on this machine may hold the port for a moment: wait for it.
        var server: BackendServer? = null
        val end = System.currentTimeMillis() + 60000
        // Retries every 200 ms while start throws IllegalStateException and rethrows it once 60
        // seconds have passed; any other exception propagates at once.
        while (server == null) {
            try {
                server = BackendServer.start(18080)
            } catch (e: IllegalStateException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
        AccountRepository.logout()
        return server
    }

    /** Logs in through the app's SMS login against the stand-in. */
    fun login(server: BackendServer, phone: String) = runBlocking {
        // The SMS code used to log in is read back from the server's own record for this phone.
        val sent = RemoteAccount.sendSmsCode(phone, 12, "", "")
        assertTrue("sms: $sent", sent is APIResult.Success)
        // The !! throws if the server holds no code for the phone, which fails the test.
        val login = RemoteAccount.loginWithPhone(1, phone, server.smsCode(phone)!!)
        assertTrue("login: $login", login is APIResult.Success)
        assertTrue(AccountRepository.isLoggedIn())
    }

    fun <T> ok(result: APIResult<T>): T {
        assertTrue("expected success, got $result", result is APIResult.Success)
        return (result as APIResult.Success).data
    }

    /** Lets the main looper's clock run until [check] (run on the main thread) holds. */
    fun waitFor(what: String, timeoutMs: Long = 15000, check: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            // The looper is idled before the first check, so work queued by the caller gets 200 ms
            // of looper time first.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            var done = false
            InstrumentationRegistry.getInstrumentation().runOnMainSync { done = check() }
            if (done) return
            Thread.sleep(50)
        }
        // fail throws, so a condition that never holds ends the test after timeoutMs.
        fail("timed out waiting for $what")
    }
}
