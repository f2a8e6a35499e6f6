/*
 * A screen with no UI of its own: onCreate redirects and then finishes at once. The push extra
 * takes priority over the intent data, and an empty string stands in when both are absent.
 */
package cn.briletia.gumpert.monster.ui

import android.content.Intent
import android.os.Bundle
import app.router.RouterManager
import cn.briletia.gumpert.common.base.BaseRedirectActivity
import cn.briletia.gumpert.monster.ui.splash.SplashActivity

/**
 * Entry for links from outside the app: a push click (its target url in `push_target_url`) or a
 * deep link of the app's scheme (the intent's data). With `need_show_splash` the url goes through
 * the splash, which routes it once the app has started; otherwise it is routed at once.
 */
class RedirectActivity : BaseRedirectActivity() {

    companion object {
        const val EXTRA_PUSH_TARGET_URL = "push_target_url"
        const val EXTRA_NEED_SHOW_SPLASH = "need_show_splash"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onRedirect()
        // Finishing right after the redirect keeps this activity out of the back stack.
        finish()
    }

    override fun onRedirect() {
        val url = intent.getStringExtra(EXTRA_PUSH_TARGET_URL) ?: intent.dataString ?: ""
        // The splash path runs even with an empty url, while the direct path routes nothing when
        // the url is empty.
        if (intent.getBooleanExtra(EXTRA_NEED_SHOW_SPLASH, false)) {
            val splash = Intent(this, SplashActivity::class.java)
            splash.putExtra(SplashActivity.EXTRA_REDIRECT_URL, url)
            startActivity(splash)
        } else if (url.isNotEmpty()) {
            RouterManager.route(this, url)
        }
    }
}
