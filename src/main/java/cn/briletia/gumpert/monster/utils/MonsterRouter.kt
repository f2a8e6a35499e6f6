/*
 * Routes URLs to screens inside the app. Plain web links open in WebViewActivity, and links
 * starting with the deep-link scheme string are dispatched by host name. route sorts the URL kind
 * and fills device placeholders for web links. For deep links it calls resolveIntent, which maps
 * the host to a CustomUrl entry and either builds an Intent to start or does the work itself
 * (sharing, launching a mini program) and returns null. Launch flags for non-Activity contexts and
 * back-stack reuse are added in one place after the intent is built. route returns true only when
 * it started an activity.
 */
package cn.briletia.gumpert.monster.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import app.time.AppLogger
import app.core.lib.common.utils.ui.ScreenUtils
import app.core.lib.common.utils.ui.ToastUtils
import app.account.AccountRepository
import app.share.wechat.MiniProgramLauncher
import app.share.ShareDialogHelper
import app.share.ShareHelper
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.router.BaseRouter
import cn.briletia.gumpert.common.router.RouterFlags
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.monster.BuildConfig
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.consts.Flavors
import cn.briletia.gumpert.monster.model.beans.MainPageTabType
import cn.briletia.gumpert.monster.model.beans.WebShareContent
import cn.briletia.gumpert.monster.ui.account.can.CanActivity
import cn.briletia.gumpert.monster.ui.account.login.LoginActivity
import cn.briletia.gumpert.monster.ui.account.message.MessageActivity
import cn.briletia.gumpert.monster.ui.main.MainActivity
import cn.briletia.gumpert.monster.ui.web.WebViewActivity

object MonsterRouter : BaseRouter() {

    private const val SCREEN_WIDTH_KEY = "_screen_width"
    private const val PLATFORM_KEY = "_platform"
    private const val CHARSET_UTF8 = "UTF-8"
    /**
     * Read once when the object is first initialised, so BaseApplication.CONTEXT must already be
     * set before MonsterRouter is first touched.
     */
    private val DEEP_LINK_SCHEME =
        BaseApplication.CONTEXT.getString(R.string.deep_link_scheme)

    enum class CustomUrl {
        MainPage, Login, Web, Mine, Message, Share, Wallet, MoneySaved, LaunchMiniProgram
        ;

        companion object {
            fun findByName(name: String): CustomUrl? {
                // Case and underscores are ignored, so host "main_page" or "MAINPAGE" gives
                // MainPage; an unmatched host gives null.
                val nameFormat = name.lowercase().replace("_", "")
                CustomUrl.values().forEach {
                    if (it.name.lowercase() == nameFormat) {
                        return it
                    }
                }
                return null
            }
        }
    }

    fun resolveIntent(context: Context, uri: Uri): Intent? {
        // A missing or unknown host shows the upgrade toast, and the return inside let exits
        // resolveIntent with null.
        val item: CustomUrl = CustomUrl.findByName(uri.host ?: "")
            ?: ToastUtils.show(context, "您当前版本不支持，请升级至最新版本")
            .let { return null }
        var newIntent: Intent? = null
        // Set for MainPage and Mine so an existing MainActivity is brought forward instead of
        // stacked again.
        var needBackstack = false
        when (item) {
            CustomUrl.MainPage -> {
                needBackstack = true
                newIntent = buildMainPageIntent(context, uri)
            }
            CustomUrl.Mine -> {
                newIntent = buildMineIntent(context)
                needBackstack = true
            }
            CustomUrl.Message -> newIntent = buildMessageIntent(context)
            CustomUrl.Login -> newIntent = buildLoginIntent(context)
            CustomUrl.Wallet -> newIntent = buildWalletIntent(context, uri)
            CustomUrl.Web -> newIntent = buildWebIntent(context, uri)
            // Share and LaunchMiniProgram act at once and leave newIntent null, so route reports
            // false for them even though work was done.
            CustomUrl.Share -> shareWeb(context, uri)
            CustomUrl.LaunchMiniProgram -> launchMiniProgram(context, uri)
            else -> ToastUtils.show(context, "您当前版本不支持，请升级至最新版本").let { return null }
        }
        newIntent?.also { intent ->
            if (context !is Activity) {
                // Starting an activity from a non-Activity context needs a new task flag.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (needBackstack) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
        }
        return newIntent
    }

    /**
     * Every literal "_screen_width" and "_platform" anywhere in the URL is replaced, so
     * "w=_screen_width&p=_platform" becomes "w=1080&p=android" when ScreenUtils reports 1080.
     */
    private fun addDeviceParams(context: Context, url: String): String {
        return url.replace(SCREEN_WIDTH_KEY, "${ScreenUtils.getWidth(context)}")
            .replace(PLATFORM_KEY, "android")
    }

    override fun route(context: Context, url: String): Boolean {
        // The default flag opens web links inside the app.
        return route(context, url, RouterFlags.FLAG_SHOW_IN_APP)
    }

    override fun route(context: Context, url: String, flag: RouterFlags): Boolean {
        if (url.isEmpty()) {
            return false
        }
        // Network URLs with any other flag fall through and return false without opening anything.
        if (URLUtil.isNetworkUrl(url)) {
            val realUrl = addDeviceParams(context, url)
            if (flag == RouterFlags.FLAG_SHOW_IN_APP ||
                flag == RouterFlags.FLAG_THIRD_PARTY_PAGE
            ) {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra(WebViewActivity.EXTRA_URL_KEY, realUrl)
                // The unmodified URL travels alongside the filled-in one.
                intent.putExtra(WebViewActivity.EXTRA_ORIGIN_URI_KEY, url)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                if (flag == RouterFlags.FLAG_THIRD_PARTY_PAGE) {
                    intent.putExtra(WebViewActivity.EXTRA_NEED_ORIGIN_UA_KEY, true)
                }
                context.startActivity(intent)
                return true
            }
        } else if (isDeepLink(url)) {
            // Exceptions from parsing, building the intent or startActivity are logged and end as
            // false.
            try {
                val uri = Uri.parse(url)
                val resolvedIntent = resolveIntent(context, uri)
                if (resolvedIntent != null) {
                    context.startActivity(resolvedIntent)
                    return true
                }
            } catch (e: Exception) {
                AppLogger.log("RedirectUtil", e.message.toString())
            }
        }
        return false
    }

    private fun isDeepLink(url: String?): Boolean {
        // A plain prefix test against the scheme resource, so that string's exact form decides
        // what counts as a deep link.
        return url?.startsWith(DEEP_LINK_SCHEME) == true
    }

    /**
     * Always returns an intent. When need_login is 1 and no one is logged in, it is a
     * LoginActivity intent that still carries the web extras and names WebViewActivity as the
     * target to open after login. A non-numeric need_login is ignored. An empty url adds no
     * extras.
     */
    private fun buildWebIntent(context: Context, uri: Uri): Intent {
        var intent = Intent(context, WebViewActivity::class.java)
        return try {
            val urlStr = uri.getQueryParameter("url")
            val title = uri.getQueryParameter("title")
            val needLogin = uri.getQueryParameter("need_login")
            try {
                if (needLogin != null && needLogin.toInt() == 1 && !AccountRepository.isLoggedIn()) {
                    intent = Intent(context, LoginActivity::class.java)
                    intent.putExtra(LoginActivity.EXTRA_TARGET_CLASS, WebViewActivity::class.java)
                    intent.putExtra(
                        LoginActivity.EXTRA_SHOULD_DO_JUMP_AFTER_LOGIN,
                        true
                    )
                }
            } catch (e: NumberFormatException) {
            }
            if (!StringUtils.isEmpty(urlStr)) {
                intent.putExtra(WebViewActivity.EXTRA_URL_KEY, urlStr)
                intent.putExtra(WebViewActivity.EXTRA_TITLE_KEY, title)
                intent.putExtra(WebViewActivity.EXTRA_ORIGIN_URI_KEY, uri.toString())
            }
            intent
        } catch (e: Exception) {
            intent
        }
    }

    private fun buildLoginIntent(context: Context): Intent {
        return Intent(context, LoginActivity::class.java)
    }

    private fun buildWalletIntent(context: Context, uri: Uri): Intent {
        // A logged-out user gets a plain LoginActivity intent with no target extra.
        return Intent(
            context,
            if (AccountRepository.isLoggedIn()) CanActivity::class.java else LoginActivity::class.java
        )
    }

    private fun buildMessageIntent(context: Context): Intent {
        return Intent(context, MessageActivity::class.java)
    }

    private fun buildMainPageIntent(context: Context, uri: Uri): Intent {
        val intent = Intent(context, MainActivity::class.java)
        // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and drops activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(MainActivity.KEY_JUMP_TO_TAB, MainPageTabType.HOME)
        val pageUrl = uri.getQueryParameter("page_url")
        // Missing "reload" gives false, as do "false" and "0"; any other present value gives true.
        val needReload = uri.getBooleanQueryParameter("reload", false)
        intent.putExtra(MainActivity.KEY_RELOAD_URL, pageUrl)
        intent.putExtra(MainActivity.KEY_NEED_RELOAD, needReload)
        return intent
    }

    private fun buildMineIntent(context: Context): Intent {
        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(MainActivity.KEY_JUMP_TO_TAB, MainPageTabType.MINE)
        return intent
    }

    private fun shareWeb(context: Context, uri: Uri) {
        val type = uri.getQueryParameter("type") ?: ""
        val title = uri.getQueryParameter("title") ?: ""
        val summary = uri.getQueryParameter("summary") ?: ""
        val shareUrl = uri.getQueryParameter("imgurl") ?: ""
        val link = uri.getQueryParameter("link") ?: ""
        val webShareContent = WebShareContent()
        // Type "2" shares only the image from imgurl; any other or missing type shares title,
        // summary, link and imgurl.
        if ("2" == type) {
            webShareContent.picurl = shareUrl
        } else {
            webShareContent.title = title
            webShareContent.summary = summary
            webShareContent.link = link
            webShareContent.imgurl = shareUrl
        }

        // Only a FragmentActivity can host the dialog; other contexts share nothing.
        if (context is FragmentActivity) {
            val shareAction = ShareHelper.createShareAction(context, webShareContent)
            // 这两个渠道不弹出分享面板
            if (Flavors.JIOJIO.value == BuildConfig.FLAVOR || Flavors.YOUWA.value == BuildConfig.FLAVOR) {
                return
            }
            val fragmentManager = context.supportFragmentManager
            ShareDialogHelper.show(shareAction, fragmentManager)
        }
    }

    private fun launchMiniProgram(context: Context, uri: Uri) {
        val oriId = uri.getQueryParameter("req_userName") ?: ""
        val path = uri.getQueryParameter("path") ?: ""
        // A missing miniProgramType gives 0. A non-numeric one throws NumberFormatException, which
        // leaves resolveIntent and is caught and logged in route.
        val type: Int = uri.getQueryParameter("miniProgramType")?.toInt() ?: 0
        MiniProgramLauncher.INSTANCE.launchMiniProgram(context, oriId, path, type)
    }
}
