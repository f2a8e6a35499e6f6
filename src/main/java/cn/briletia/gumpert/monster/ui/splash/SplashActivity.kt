/*
 * Runs the launch screen. bindData reads an optional redirect URL. initView shows a privacy dialog
 * on first launch; otherwise, or once that dialog is dismissed, it starts the SDKs, fetches config
 * and shows a splash ad with a SplashAdListener. startCountdown counts 3 to 0 on the skip label
 * and calls proceedToNext at zero, as does tapping skip. proceedToNext opens the guide when its
 * stored version is older than the app's version code, else the redirect target or MainActivity.
 */
package cn.briletia.gumpert.monster.ui.splash

import android.animation.ValueAnimator
import android.content.Intent
import android.widget.FrameLayout
import android.widget.TextView
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.helper.AdSplashHelper
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.ui.BaseAppActivity
import cn.briletia.gumpert.monster.ui.guide.GuideActivity
import cn.briletia.gumpert.monster.ui.main.MainActivity
import com.gyf.immersionbar.ImmersionBar
import app.android.utils.visibleOrGone
import app.android.utils.preference.PreferenceHelper
import app.time.AppInfo
import app.base.core.sdk.SdkManager
import app.account.AppConfigStore
import app.base.core.main.ui.splash.dialog.PrivacyDialog
import app.ad.splash.SplashAdListener
import app.init.MonsterInitializer
import app.router.RouterManager
import app.share.UrlBuilder

class SplashActivity : BaseAppActivity() {
    
    private var redirectUrl: String = ""
    private var hasRedirectUrl = false
    /**
     * Kept so proceedToNext can cancel it, which stops a later update from reaching zero and
     * navigating a second time after a skip tap.
     */
    private var countdownAnimator: ValueAnimator? = null
    
    companion object {
        const val EXTRA_REDIRECT_URL = "EXTRA_REDIRECT_URL"
        const val EXTRA_PERMISSION_REQUESTED = "EXTRA_PERMISSION_REQUESTED"
    }
    
    override fun setupExtras() {}
    
    override fun getLayoutRes(): Int = R.layout.activity_splash
    
    override fun getPageName(): String = "开机屏"
    
    override fun getHomeActivityClass(): Class<*>? = null
    
    override fun bindData() {
        redirectUrl = intent.getStringExtra(EXTRA_REDIRECT_URL) ?: ""
        hasRedirectUrl = !StringUtils.isEmpty(redirectUrl)
    }
    
    override fun initImmersionBar() {
        UrlBuilder.init(this)
        ImmersionBar.with(this).statusBarDarkFont(true).init()
    }
    
    override fun initView() {
        // The reminder flag is set only in the dialog's dismiss listener, so the dialog shows on
        // every launch until it has been dismissed once.
        if (MonsterInitializer.isPrivateRemindShowed(this)) {
            initSdks()
        } else {
            showPrivacyDialog()
        }
    }
    
    private fun showPrivacyDialog() {
        val dlg = PrivacyDialog(this)
        // The listener runs on any dismissal, so SDK setup always waits for the dialog to close.
        dlg.setOnDismissListener {
            MonsterInitializer.markPrivateRemindShown(this)
            initSdks()
        }
        dlg.show()
    }
    
    private fun initSdks() {
        SdkManager.init()
        AppConfigStore.fetchConfig()
        setupAdView()
    }
    
    private fun setupAdView() {
        findViewById<TextView>(R.id.jump_out).setOnClickListener { proceedToNext() }
        NebulaeAdConfig.Splash.setLogLayout(findViewById(R.id.logo_container))
        val flAd = findViewById<FrameLayout>(R.id.fl_ad)
        flAd.visibleOrGone()
        AdSplashHelper.show(this, flAd, SplashAdListener(this))
    }
    
    fun startCountdown() {
        // Values run from 3 down to 0 over 3000 ms, so the label reads "3 跳过", then 2 and 1, and
        // finally plain "跳过" when proceedToNext is called.
        countdownAnimator = ValueAnimator.ofInt(3, 0).apply {
            duration = 3000
            addUpdateListener {
                // animatedValue is untyped, so the comparison with 0 uses equality on the boxed
                // value.
                val second = it.animatedValue
                findViewById<TextView>(R.id.jump_out).text = if (second == 0) "跳过" else "$second 跳过"
                if (second == 0) {
                    proceedToNext()
                }
            }
        }.also {
            it.start()
        }
    }
    
    fun proceedToNext() {
        countdownAnimator?.cancel()
        val lastShownGuideVersion = PreferenceHelper.get(this, GuideActivity.PREF_KEY_GUIDE_VERSION, 0)
        // The stored version defaults to 0, so with version code 12 and nothing stored, 0 < 12
        // opens the guide.
        if (lastShownGuideVersion < AppInfo.getVersionCode(this)) {
            openGuide()
        } else {
            openRedirectOrMain()
        }
    }
    
    private fun openGuide() {
        startActivity(Intent(this, GuideActivity::class.java))
        finish()
    }
    
    private fun openMain() {
        // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity in the task instead of
        // stacking a new one on it.
        startActivity(Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
        })
        finish()
    }
    
    private fun openRedirectOrMain() {
        // An empty redirect URL falls back to the main screen; any other value goes to
        // RouterManager, and the splash is finished in both cases.
        if (StringUtils.isEmpty(redirectUrl)) openMain()
        else RouterManager.route(this, redirectUrl)
        finish()
    }
}
