package cn.briletia.gumpert.monster.ui.account.login

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.account.AccountRepository
import app.init.MonsterInitializer
import app.init.config.UrlProvider
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.events.UserLoginEvent
import cn.briletia.gumpert.monster.events.UserLogoutEvent
import cn.briletia.gumpert.monster.ui.web.WebViewActivity
import cn.briletia.gumpert.monster.wxapi.WXEntryActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowToast
import privacy.state.PrivacyState
import stubs.server.BackendServer
import testsupport.NoWindowsLeft
import vendor.auth.support.OneKeyAuthActivity
import vendor.auth.support.OneKeyLoginManager
import java.net.URL
import java.time.Duration

/** The three login paths of LoginActivity against the backend stand-in, to a saved session. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class LoginFlowTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private lateinit var server: BackendServer
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Every UserLoginEvent is collected here by an observer that is registered in setUp and
     * removed in tearDown.
     */
    private val logins = mutableListOf<UserLoginEvent>()
    private val loginObserver = Observer<UserLoginEvent> { logins.add(it) }

    @Before
    fun setUp() {
        // The same port as the URLs in the intents and in the expected jump URL.
        server = BackendServer.start(18080)
        onMain {
            // Runs on the main thread because LiveData observer calls require it, and logging out
            // first means no session is left over from an earlier test.
            AccountRepository.logout()
            LiveEventBus.get(UserLoginEvent::class.java).observeForever(loginObserver)
        }
        // Every test starts with the privacy prompt neither agreed nor ready; the one-key test
        // then expects the SDK init to leave it agreed and ready.
        PrivacyState.setAgreed(false)
        PrivacyState.setReady(false)
        forgetToasts()
    }

    /**
     * The app's toast helpers keep their last toast for two seconds of the (test-stopped) clock and
     * only re-text it meanwhile; each test starts with none kept, so its toasts are new ones.
     */
    private fun forgetToasts() {
        // Each pair is a class and one of its static fields; set(null, null) clears the field, and
        // runCatching skips a pair whose class or field cannot be found.
        for ((holder, field) in listOf("app.toast.ToastUtils2" to "currentToast", "cn.briletia.core.utils.ToastUtils" to "mLastToast")) {
            runCatching { Class.forName(holder).getDeclaredField(field).apply { isAccessible = true }.set(null, null) }
        }
    }

    @After
    fun tearDown() {
        // Removed on the main thread, as LiveData requires, so later tests do not fill a stale
        // list.
        onMain { LiveEventBus.get(UserLoginEvent::class.java).removeObserver(loginObserver) }
        server.stop()
    }

    @Test
    fun smsLoginSavesSessionAndJumpsToTarget() {
        // With a target class and the jump flag set, a finished login must start WebViewActivity
        // and pass EXTRA_URL on to it, which is checked at the end.
        val intent = Intent(app, LoginActivity::class.java)
            .putExtra(LoginActivity.EXTRA_TARGET_CLASS, WebViewActivity::class.java)
            .putExtra(LoginActivity.EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN, true)
            .putExtra("EXTRA_URL", "http://127.0.0.1:18080/h5/mall")
        launch(intent).use { scenario ->
            sendSms(scenario, "13800000021")
            // smsCode stays null until the server has issued a code for that phone.
            waitUntil("the SMS code") { server.smsCode("13800000021") != null }
            login(scenario, server.smsCode("13800000021")!!)
            waitUntil("the saved session") { AccountRepository.isLoggedIn() }
            assertTrue(AccountRepository.getToken().isNotEmpty())
            waitUntil("UserLoginEvent") { logins.isNotEmpty() }
            // The expected nickname ends in the phone's last four digits: 13800000021 gives
            // 用户0021.
            assertEquals("用户0021", logins[0].user.nickname)
            // Drains the recorded started activities until the WebViewActivity intent shows up.
            val jump = waitForStarted(WebViewActivity::class.java.name)
            assertEquals("http://127.0.0.1:18080/h5/mall", jump.getStringExtra("EXTRA_URL"))
        }
    }

    @Test
    fun secondCodeNeedsImageCaptcha() {
        launch().use { scenario ->
            val phone = "13800000022"
            sendSms(scenario, phone)
            // The first send goes out freely.
            waitUntil("the first sent toast") { ShadowToast.getTextOfLatestToast() == "短信验证码发送成功" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))   // the countdown ends
            sendSms(scenario, phone)                               // over the free sends: 1913
            // After the server refuses the extra send, the page shows the captcha row.
            waitUntil("the captcha row") {
                onMain { scenario.view(R.id.container_img_cerification_code).visibility == View.VISIBLE }
            }
            // A wrong captcha is refused (1914) and a new captcha token is drawn.
            val firstToken = captchaToken(scenario)
            onMain { scenario.edit(R.id.edit_img_verification_code).setText("x") }
            sendSms(scenario, phone)
            waitUntil("a new captcha") { captchaToken(scenario) != firstToken }
            // The right one (as read from the image) lets the code go out.
            val token = captchaToken(scenario)
            val code = captchaCode(token)
            // A code already exists from the earlier send, so the wait below looks for a change
            // from this value rather than for non-null.
            val before = server.smsCode(phone)
            onMain { scenario.edit(R.id.edit_img_verification_code).setText(code) }
            sendSms(scenario, phone)
            waitUntil("the SMS code after the captcha") { server.smsCode(phone) != before }
            waitUntil("the sent toast") { ShadowToast.getTextOfLatestToast() == "短信验证码发送成功" }
        }
    }

    @Test
    fun wrongCodeIsRefusedWith1915AndEmptyInputNeverSent() {
        launch().use { scenario ->
            login(scenario, "")                                    // no phone
            // The empty phone is refused on the page with a toast, before any request; the click
            // ran synchronously, so no wait is needed.
            assertEquals("手机号码有误，请检查后重试", ShadowToast.getTextOfLatestToast())
            sendSms(scenario, "13800000023")
            waitUntil("the sent toast") { ShadowToast.getTextOfLatestToast() == "短信验证码发送成功" }
            login(scenario, "")                                    // phone, no code
            assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast())
            // Picks a code that cannot be the real one: if the server issued 0000 the test sends
            // 1111, otherwise 0000.
            val wrong = if (server.smsCode("13800000023") == "0000") "1111" else "0000"
            login(scenario, wrong)
            waitUntil("the 1915 toast") { ShadowToast.getTextOfLatestToast() == "短信验证码错误，请检查后重试" }
            // A refused code leaves no session behind.
            assertFalse(AccountRepository.isLoggedIn())
        }
    }

    @Test
    fun oneKeyLoginThroughTheCarrierPage() {
        // Grants phone-state permissions and gives the shadow TelephonyManager a line number; the
        // session that results is named after its last four digits, 0007.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setLine1Number("13900000007")
        // As the app's start does after the privacy prompt: the SDK starts, then fetches the phone info.
        onMain { OneKeyLoginManager.getInstance().init(app, "YOUR_SHANYAN_APP_ID", MonsterInitializer::onOneKeyLoginResult) }
        assertTrue(PrivacyState.isAgreedAndReady())
        launch().use { scenario ->
            assertEquals(View.VISIBLE, onMain { scenario.view(R.id.tv_one_key_login).visibility })
            // LoginActivity starts the carrier page itself; Robolectric only records the intent,
            // so the test builds the activity from that intent.
            val authIntent = waitForStarted(OneKeyAuthActivity::class.java.name)
            onMain {
                val auth = Robolectric.buildActivity(OneKeyAuthActivity::class.java, authIntent).setup().get()
                // The agreement box is ticked before the login tap.
                auth.findViewById<CheckBox>(OneKeyAuthActivity.ID_AGREEMENT).isChecked = true
                auth.findViewById<View>(OneKeyAuthActivity.ID_LOGIN).performClick()
                assertTrue(auth.isFinishing)                       // closed by finishAuthActivity
            }
            waitUntil("the saved session") { AccountRepository.isLoggedIn() }
            assertEquals("用户0007", AccountRepository.getUserInfo()?.nickname)
        }
    }

    @Test
    fun wechatLoginBindsAPhoneOn1917() {
        launch().use { scenario ->
            onMain {
                // The agreement must be ticked before the WeChat button sends its request.
                scenario.checkbox(R.id.tv_agreement).isChecked = true
                scenario.view(R.id.btn_login_weixin).performClick()
            }
            // WeChat answers at <package>.wxapi.WXEntryActivity with the state it was sent.
            val state = onMain { wxState(scenario) }
            onMain {
                // create() is enough to deliver a response through onResp.
                val entry = Robolectric.buildActivity(WXEntryActivity::class.java).create().get()
                // errCode 0 is a successful auth reply; the test then expects the phone-binding
                // step that the 1917 answer in its name leads to.
                entry.onResp(SendAuth.Resp().apply { errCode = 0; code = "wx-new-account"; this.state = state })
            }
            waitUntil("phone binding") { onMain { scenario.view(R.id.phone_bind_title).visibility == View.VISIBLE } }
            // No session exists until a phone has been bound.
            assertFalse(AccountRepository.isLoggedIn())
            val phone = "13800000024"
            sendSms(scenario, phone)
            waitUntil("the SMS code") { server.smsCode(phone) != null }
            // Logging in by SMS on the binding step completes the WeChat login.
            login(scenario, server.smsCode(phone)!!)
            waitUntil("the saved session") { AccountRepository.isLoggedIn() }
            assertEquals("用户0024", AccountRepository.getUserInfo()?.nickname)
        }
    }

    @Test
    fun logoutClearsTheSession() {
        val logouts = mutableListOf<UserLogoutEvent>()
        val observer = Observer<UserLogoutEvent> { logouts.add(it) }
        // First a session is made through a full SMS login; that scenario closes before the
        // logout.
        launch().use { scenario ->
            sendSms(scenario, "13800000025")
            waitUntil("the SMS code") { server.smsCode("13800000025") != null }
            login(scenario, server.smsCode("13800000025")!!)
            waitUntil("the saved session") { AccountRepository.isLoggedIn() }
        }
        onMain {
            // Registered just before the logout, so only this logout's event is caught.
            LiveEventBus.get(UserLogoutEvent::class.java).observeForever(observer)
            AccountRepository.logout()
        }
        waitUntil("UserLogoutEvent") { logouts.isNotEmpty() }
        onMain { LiveEventBus.get(UserLogoutEvent::class.java).removeObserver(observer) }
        assertFalse(AccountRepository.isLoggedIn())
        // After logout the token is an empty string.
        assertEquals("", AccountRepository.getToken())
        // A logged-out login page stays open; a logged-in one closes at once.
        launch().use { scenario ->
            assertFalse(onMain { pages.getValue(scenario).isFinishing })
        }
    }

    // ---- helpers ----

    private fun sendSms(scenario: ActivityScenario<LoginActivity>, phone: String) = onMain {
        // Types the phone and taps send in a single main-thread turn.
        scenario.edit(R.id.sms_phone).setText(phone)
        scenario.view(R.id.btn_sms_captcha).performClick()
    }

    private fun login(scenario: ActivityScenario<LoginActivity>, code: String) = onMain {
        // Enters the code, ticks the agreement, and taps login; an empty code or phone tests the
        // page's own checks.
        scenario.edit(R.id.edit_msg_verification_code).setText(code)
        scenario.checkbox(R.id.tv_agreement).isChecked = true
        scenario.view(R.id.sms_login).performClick()
    }

    /** The captcha code of a token, as the user reads it from the image (fetched here if the image view has not yet). */
    private fun captchaCode(token: String): String {
        // Gives the page up to 3 s to load the captcha image, so the server has recorded a code
        // for the token.
        val deadline = System.currentTimeMillis() + 3_000
        while (server.captchaCode(token) == null && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // Fetching the image directly has the same effect when the page has not loaded it yet.
        if (server.captchaCode(token) == null) URL(UrlProvider.imageCaptchaUrl + token).readBytes()
        return server.captchaCode(token)!!
    }

    private fun captchaToken(scenario: ActivityScenario<LoginActivity>): String = onMain {
        // The private captchaToken field of the scenario's activity, read through reflection on
        // the main thread.
        LoginActivity::class.java.getDeclaredField("captchaToken").apply { isAccessible = true }.get(pages[scenario]) as String
    }

    private fun wxState(scenario: ActivityScenario<LoginActivity>): String {
        // ViewModelProvider on the activity returns the instance kept in its ViewModelStore under
        // the default key for LoginViewModel.
        val vm = ViewModelProvider(pages.getValue(scenario))[LoginViewModel::class.java]
        val state = LoginViewModel::class.java.getDeclaredField("wxState").apply { isAccessible = true }.get(vm) as String
        // An empty state means the WeChat request was never prepared.
        assertTrue(state.isNotEmpty())
        return state
    }

    private fun waitForStarted(className: String): Intent {
        var found: Intent? = null
        waitUntil("$className started") {
            // Takes recorded intents until the wanted class appears, dropping the others; if the
            // queue is empty it breaks, and the next poll tries again.
            while (found == null) {
                val next = shadowOf(app).nextStartedActivity ?: break
                if (next.component?.className == className) found = next
            }
            found != null
        }
        return found!!
    }

    /** The activity of each scenario, looked up once from the test thread (onActivity waits for the main looper). */
    private val pages = mutableMapOf<ActivityScenario<LoginActivity>, LoginActivity>()

    private fun launch(intent: Intent = Intent(app, LoginActivity::class.java)): ActivityScenario<LoginActivity> {
        val scenario = ActivityScenario.launch<LoginActivity>(intent)
        // onActivity returns only after the callback has run, so the map holds the activity once
        // launch returns.
        scenario.onActivity { pages[scenario] = it }
        return scenario
    }

    /** A view of the login page; call on the main thread. */
    private fun ActivityScenario<LoginActivity>.view(id: Int): View = pages.getValue(this).findViewById(id)

    /**
     * Casts the looked-up view to EditText; a wrong id throws ClassCastException.
     */
    private fun ActivityScenario<LoginActivity>.edit(id: Int) = view(id) as EditText
    /**
     * Casts the looked-up view to CheckBox; a wrong id throws ClassCastException.
     */
    private fun ActivityScenario<LoginActivity>.checkbox(id: Int) = view(id) as CheckBox

    private fun <T> onMain(block: () -> T): T {
        var result: Result<T>? = null
        // The block's outcome, exception included, is captured on the main thread and rethrown on
        // the test thread, so assertions inside a block fail the test.
        InstrumentationRegistry.getInstrumentation().runOnMainSync { result = runCatching(block) }
        return result!!.getOrThrow()
    }

    private fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        // Checks once before any sleep, then every 50 ms; conditions that touch views wrap
        // themselves in onMain.
        while (!condition()) {
            // An AssertionError, so JUnit reports a test failure that names what was awaited.
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            Thread.sleep(50)
        }
    }
}
