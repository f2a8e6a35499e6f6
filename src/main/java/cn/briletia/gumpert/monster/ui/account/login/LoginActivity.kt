/*
 * Drives a login screen with three routes: a one-key authorization page from OneKeyLoginManager, a
 * phone number with an SMS code, and Wx login. Every outcome comes back through LiveData on
 * LoginViewModel. bindData attaches the observers and initView attaches the click handlers. When
 * no account is logged in, onCreate opens the one-key page before the base class builds the
 * layout. Three mutable fields carry state between handlers, and on success the activity finishes
 * and may launch a target activity named in its intent.
 */
package cn.briletia.gumpert.monster.ui.account.login

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.core.base.net.APIResult
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.ShanYanToken
import cn.briletia.gumpert.monster.ui.BaseAppActivity
import cn.briletia.gumpert.monster.widget.TimeCountTextView
import cn.briletia.gumpert.umeng.WxLoginResult
import app.android.utils.ToastUtils2
import app.android.utils.makeVisible
import app.image.loadUrl
import app.init.config.UrlProvider
import app.account.AccountRepository
import app.time.GsonUtil
import vendor.auth.support.OneKeyLoginManager
import vendor.auth.support.PrivacyConfig
import privacy.state.PrivacyState
import login.span.LoginAgreementSpan
import login.span.LoginPolicySpan
import java.util.UUID

/**
 * 登录页面
 */
class LoginActivity : BaseAppActivity() {

    /**
     * Intent extra keys read by jumpToTargetAfterLogin. The boolean must be true and the other
     * extra must hold a Class for any follow-up activity to start.
     */
    companion object {
        const val EXTRA_TARGET_CLASS = "extra_target_class"
        const val EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN = "EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN"
    }

    /**
     * Only showImageCaptcha sets this, and nothing here clears it. Once the image captcha has been
     * shown, every later SMS send requires the captcha field to be filled.
     */
    private var captchaShown: Boolean = false
    /**
     * Set by switchToPhoneBind after login status 1917. From then on, the SMS login button calls
     * loginByWx with the phone and code instead of loginByVerifyCode.
     */
    private var phoneBindMode: Boolean = false
    /**
     * Produced by refreshCaptcha. The same value is appended to the captcha image URL and later
     * sent as captchaId, so it must stay unchanged between loading the image and sending the SMS
     * request.
     */
    private var captchaToken: String = ""

    private val viewModel: LoginViewModel by viewModels()

    override fun getPageName(): String = "登录页"
    override fun getLayoutRes(): Int = R.layout.login_activity

    /**
     * The observers are bound to this activity's lifecycle, and each result stream has its own
     * handler.
     */
    override fun bindData() {
        viewModel.loginResult.observe(this, ::onLoginResult)
        viewModel.commonResult.observe(this, ::onSendSmsResult)
        viewModel.wxLoginResult.observe(this, ::onWxLoginResult)
        viewModel.uiState.observe(this, ::onUiStateChanged)
    }

    override fun initView() {
        // The one-key entry is made visible and clickable only when PrivacyState reports ready. In
        // that case showOneKeyLogin would also do nothing.
        if (PrivacyState.isAgreedAndReady()) {
            findViewById<TextView>(R.id.tv_one_key_login).makeVisible()
            findViewById<TextView>(R.id.tv_one_key_login).setOnClickListener(::onOneKeyLoginClick)
        }

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(::onBackClick)
        findViewById<TimeCountTextView>(R.id.btn_sms_captcha).setOnClickListener(::onSendSmsClick)
        findViewById<ImageView>(R.id.img_pic_verification_code).setOnClickListener(::onRefreshCaptchaClick)
        findViewById<TextView>(R.id.sms_login).setOnClickListener(::onSmsLoginClick)
        findViewById<ImageView>(R.id.btn_login_weixin).setOnClickListener(::onWeixinLoginClick)
        setupAgreementText()
    }

    override fun setupExtras() {
        // No extra config for LoginActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A logged-in user leaves at once. The activity still falls through to super.onCreate,
        // because Android requires the base onCreate to be called even for an activity that is
        // finishing.
        if (AccountRepository.isLoggedIn()) {
            finish()
        } else {
            // Runs before super.onCreate, so the one-key auth screen is requested before this
            // activity's own layout is built.
            showOneKeyLogin()
        }
        super.onCreate(savedInstanceState)
    }


    /**
     * Every state other than IS_LOADING, null included, hides the loading dialog.
     */
    fun onUiStateChanged(state: BaseViewModel.UiState?) {
        if (state == BaseViewModel.UiState.IS_LOADING) {
            showLoadingDialog()
        } else {
            hideLoadingDialog()
        }
    }

    /**
     * After the toast, loginByWx is called with no arguments. Its outcome arrives through
     * loginResult, where status 1917 switches the screen to phone binding.
     */
    fun onWxLoginResult(result: WxLoginResult) {
        ToastUtils2.show(this, result.message)
        viewModel.loginByWx()
    }

    /**
     * Only Error results are examined. Any other result is treated as a sent code. Every error
     * path resets the countdown started in onSendSmsClick, so the button can be used again.
     */
    fun onSendSmsResult(result: APIResult<*>) {
        if (result is APIResult.Error) {
            when (result.exception.status) {
                1913 -> {
                    showImageCaptcha()
                }

                1914 -> {
                    showImageCaptcha()
                    ToastUtils2.show(this, "图形验证码错误，请重新输入")
                }

                1912 -> {
                    ToastUtils2.show(this, "短信验证码发送失败")
                }

                else -> {
                    ToastUtils2.show(this, "短信验证码发送失败，请重试")
                }
            }
            findViewById<TimeCountTextView>(R.id.btn_sms_captcha).reset()
        } else {
            ToastUtils2.show(this, "短信验证码发送成功")
        }
    }

    /**
     * Results that are neither Success nor Error are ignored.
     */
    fun onLoginResult(result: APIResult<*>) {
        if (result is APIResult.Success) {
            ToastUtils2.show(this, "登录成功")
            // finish only marks the activity to close, so jumpToTargetAfterLogin still runs
            // afterwards and starts the target from this context.
            finish()
            //支持跳转到指定页面
            jumpToTargetAfterLogin()
        } else if (result is APIResult.Error) {
            when (result.exception.status) {
                1911 -> {
                    ToastUtils2.show(this, "短信验证码已过期，请重新获取")
                }

                1915 -> {
                    ToastUtils2.show(this, "短信验证码错误，请检查后重试")
                }

                1917 -> {
                    ToastUtils2.show(this, "请绑定手机号")
                    // From here on, the next tap on the SMS login button binds the phone instead
                    // of logging in.
                    switchToPhoneBind()
                }

                1918 -> {
                    ToastUtils2.show(this, "手机号已绑定其他微信账号")
                }

                1913 -> {
                    showImageCaptcha()
                }

                1744 -> {
                    ToastUtils2.show(this, result.exception.msg)
                }

                else -> {
                    ToastUtils2.show(this, "登录失败")
                }
            }
        }
    }


    /**
     * SMS login and Wx login both call this check. Sending an SMS code does not.
     */
    private fun isAgreementChecked(): Boolean {
        val agreement =
            findViewById<CheckBox>(R.id.tv_agreement).isChecked

        if (!agreement) {
            ToastUtils2.show(
                this,
                "您需要阅读《用户服务协议》和《隐私政策》后勾选同意"
            )
            return false
        }

        return true
    }


    /**
     * Unchecking the agreement box forces the user to tick it again before binding, because
     * onSmsLoginClick checks it first. Nothing in this activity reverses these view changes.
     */
    private fun switchToPhoneBind() {
        phoneBindMode = true
        findViewById<CheckBox>(R.id.tv_agreement).isChecked = false
        findViewById<LinearLayout>(R.id.wx_container).visibility = View.GONE
        findViewById<TextView>(R.id.iv_login_logo).visibility = View.GONE
        findViewById<TextView>(R.id.sms_login).text = "绑定"
        findViewById<LinearLayout>(R.id.phone_bind_title).visibility = View.VISIBLE
    }

    private fun onRefreshCaptchaClick(view: View?) {
        refreshCaptcha()
    }


    /**
     * A new UUID string of 36 characters becomes 32 characters once its four dashes are removed.
     * Each refresh loads a new image and replaces the id sent with the next SMS request.
     */
    private fun refreshCaptcha() {
        captchaToken = UUID.randomUUID().toString()
        captchaToken = captchaToken.replace("-", "")
        findViewById<ImageView>(R.id.img_pic_verification_code).loadUrl(
            url = UrlProvider.imageCaptchaUrl + captchaToken,
            placeHolder = R.drawable.img_captcha_loading_failed,
            loadFailed = R.drawable.img_captcha_loading_failed
        )
    }

    /**
     * Clickable spans are attached to the two bracketed titles found in the string resource. Both
     * titles must appear exactly as written there, since each span range is computed from indexOf.
     * LinkMovementMethod is what lets taps reach the spans.
     */
    private fun setupAgreementText() {
        // 1. 定义需要高亮或交互的文本内容
        val spanStr = getText(R.string.user_agreement_remind).toString()

        val spanBuilder = SpannableString(spanStr)
        val color = resources.getColor(R.color.color_333333)
        val privacyPolicy = "《隐私政策》"
        val privacyPolicyIndex = spanStr.indexOf(privacyPolicy)
        spanBuilder.setSpan(
            LoginAgreementSpan(this, color),
            privacyPolicyIndex,
            privacyPolicyIndex + privacyPolicy.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val servicePolicy = "《用户服务协议》"
        val servicePolicyIndex = spanStr.indexOf(servicePolicy)
        spanBuilder.setSpan(
            LoginPolicySpan(this, color),
            servicePolicyIndex,
            servicePolicyIndex + servicePolicy.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<CheckBox>(R.id.tv_agreement).movementMethod =
            LinkMovementMethod.getInstance()
        findViewById<CheckBox>(R.id.tv_agreement).text = spanBuilder
    }

    /**
     * Sets captchaShown and loads a fresh image. When status 1913 or 1914 arrives again, the user
     * also gets a new captcha.
     */
    private fun showImageCaptcha() {
        ToastUtils2.show(this, "请输入图形验证码")
        findViewById<LinearLayout>(R.id.container_img_cerification_code).visibility = View.VISIBLE
        findViewById<View>(R.id.img_captcha_divider).visibility = View.VISIBLE
        captchaShown = true
        refreshCaptcha()
    }

    /**
     * The captcha field is checked only after showImageCaptcha has run. Before that, an empty
     * field passes.
     */
    private fun validateInputs(phone: String, captcha: String): Boolean {
        if (!StringUtils.isMobileNumber(phone)) {
            ToastUtils2.show(this, "手机号码有误，请检查后重试")
            return false
        }

        if (captchaShown && StringUtils.isEmpty(captcha)) {
            ToastUtils2.show(this, "请输入图形验证码")
            return false
        }

        return true
    }

    /**
     * The new intent receives every extra of this intent, including the two control keys. If
     * shouldJump is false, the extra is missing, or the value is not a Class, nothing starts.
     */
    private fun jumpToTargetAfterLogin() {
        val shouldJump = intent.getBooleanExtra(EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN, false)
        val targetClass = intent.getSerializableExtra(EXTRA_TARGET_CLASS)
        if (shouldJump && targetClass != null && targetClass is Class<*>) {
            val newIntent = Intent(this, targetClass)
            intent.extras?.let { newIntent.putExtras(it) }
            startActivity(newIntent)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showOneKeyLogin() {
        if (PrivacyState.isAgreedAndReady()) {

            // Builds the appearance of the one-key page: logo size and position, vertical offsets,
            // button style, background, and the two agreement links with the privacy box starting
            // unchecked.
            val uiConfig = PrivacyConfig.Builder().apply {
                setLogoImage(ContextCompat.getDrawable(this@LoginActivity, R.drawable.logo_login))
                setLogoWidth(140)
                setLogoHeight(50)
                setLogoOffsetY(170)
                setNumberOffsetY(230)
                setLoginButtonOffsetY(250)

                //按钮
                setStatusBarHidden(true)
                setButtonTextBold(true)
                setButtonTextSize(28)
                setLightStatusBar(true)
                setAuthBackground(getDrawable(R.drawable.bg_mine_guantou_scale))
                setLoginButtonBackground(getDrawable(R.drawable.btn_app_neutral_dark_background))


                //协议
                setFirstAgreement("用户服务协议", UrlProvider.disclaimerUrl)
                setSecondAgreement("隐私政策", UrlProvider.userPermissionAgreementUrl)
                setAgreementColors(Color.parseColor("#999999"), Color.parseColor("#ff6410"));
                setCheckBoxSize(15, 15)
                setPrivacyChecked(false)
                setCheckedImage(getDrawable(R.drawable.ic_agreement_checked))
                setUncheckedImage(getDrawable(R.drawable.ic_agreement_uncheck))
            }.build()
            // The config is applied before openLoginAuth so that the page opened next uses it.
            OneKeyLoginManager.getInstance().setAuthConfig(uiConfig)

            // onOneKeyLoginDismissed is passed as the second argument. The trailing lambda
            // forwards the result code and raw response string to onOneKeyLoginResult.
            OneKeyLoginManager.getInstance().openLoginAuth(false, ::onOneKeyLoginDismissed) { code, response ->
                onOneKeyLoginResult(code, response)
            }
        }
    }


    private fun onOneKeyLoginClick(view: View?) {
        showOneKeyLogin()
    }


    private fun onBackClick(view: View?) {
        onBackPressed()
    }

    /**
     * The countdown starts before the request is made, and onSendSmsResult resets it on any error.
     * The captcha id and code are sent only once the captcha row has been shown.
     */
    private fun onSendSmsClick(view: View?) {
        val phone = findViewById<EditText>(R.id.sms_phone).text.toString()
        val captcha = findViewById<EditText>(R.id.edit_img_verification_code).text.toString()

        if (validateInputs(phone, captcha)) {
            findViewById<TimeCountTextView>(R.id.btn_sms_captcha).startCount()
            if (captchaShown) {
                viewModel.getSmsCaptcha(
                    mobile = phone,
                    captchaId = captchaToken,
                    captchaCode = captcha
                )
            } else {
                viewModel.getSmsCaptcha(mobile = phone)
            }
        }
    }

    /**
     * The checks run in order: agreement, phone format, then a non-empty SMS code. The first check
     * that fails shows a toast and ends the click.
     */
    private fun onSmsLoginClick(view: View?) {

        if (!isAgreementChecked()) {
            return
        }

        val phone = findViewById<EditText>(R.id.sms_phone).text.toString()
        val verifyCode = findViewById<EditText>(R.id.edit_msg_verification_code).text.toString()
        if (!StringUtils.isMobileNumber(phone)) {
            ToastUtils2.show(this, "手机号码有误，请检查后重试")
            return
        }
        if (StringUtils.isNotEmpty(verifyCode)) {
            if (phoneBindMode) {
                viewModel.loginByWx(phoneNum = phone, verifyCode = verifyCode)
            } else {
                viewModel.loginByVerifyCode(phone = phone, smsCaptcha = verifyCode)
            }
        } else {
            ToastUtils2.show(this, "请输入短信验证码")
        }
    }

    private fun onWeixinLoginClick(view: View?) {
        if (isAgreementChecked()) {
            viewModel.startWxLogin(this)
        }
    }

    /**
     * The auth page is closed first, whatever the code. Only code 1000 has its response parsed
     * into ShanYanToken and passed to loginByShanYan, whose result comes back through loginResult.
     * Any other code shows a toast pointing to SMS login.
     */
    private fun onOneKeyLoginResult(code: Int, response: String) {
        OneKeyLoginManager.getInstance().finishAuthActivity()
        if (code == 1000) {
            val shanYanToken = GsonUtil.fromJson<ShanYanToken>(
                response,
                ShanYanToken::class.java
            )
            viewModel.loginByShanYan(shanYanToken)
        } else {
            ToastUtils2.show(this, "一键登录失败，您可以使用短信验证码登录")
        }
    }

    private fun onOneKeyLoginDismissed(code: Int, msg: String) {

    }
}
