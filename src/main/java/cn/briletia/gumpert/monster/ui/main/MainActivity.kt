/*
 * Hosts the main tabbed screen, built from the tab list held by AppConfigStore. bindData shows the
 * tabs at once and again each time AppConfigReadyEvent arrives. An empty list shows the error
 * container instead, and its retry button asks AppConfigStore to fetch the config again.
 * TabPageBinder links the pager with the tab layout, swiping is disabled, and a
 * MainPageDialogDelegate observes the lifecycle. An intent delivered to a running instance can
 * switch tabs through KEY_JUMP_TO_TAB, and Back must be pressed twice within two seconds to
 * finish.
 */
package cn.briletia.gumpert.monster.ui.main

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import app.analytics.umeng.UmengManager
import app.scope.AppScope2
import app.account.AppConfigStore
import app.ui.tabs.TabPageBinder
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.events.AppConfigReadyEvent
import cn.briletia.gumpert.monster.model.beans.MainPageTabType
import cn.briletia.gumpert.monster.ui.BaseAppActivity
import cn.briletia.gumpert.monster.ui.main.adapter.MainPageTabAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : BaseAppActivity() {

    private var backPressedOnce = false

    private val tabAdapter = MainPageTabAdapter(this)

    override fun setupExtras() {
    }

    override fun needImmersionBar(): Boolean = true

    override fun getLayoutRes(): Int = R.layout.activity_main

    private fun showTabs() {
        // The ifEmpty block returns from showTabs, so an empty list leaves the adapter and binder
        // untouched and only makes the error view visible.
        val tabs = AppConfigStore.getTabs().ifEmpty {
            showError()
            return
        }
        tabAdapter.updateTabs(tabs)
        TabPageBinder.bindTabs(tabAdapter.tabInfos, findViewById(R.id.view_pager), findViewById(R.id.tab_layout))
        findViewById<View>(R.id.error_container).visibility = View.GONE
    }

    private fun showError() {
        findViewById<View>(R.id.error_container).visibility = View.VISIBLE
    }

    override fun bindData() {
        showTabs()
        lifecycle.addObserver(MainPageDialogDelegate(this))
        LiveEventBus.get(AppConfigReadyEvent::class.java).observe(this) {
            showTabs()
        }
    }

    override fun initView() {
        findViewById<ViewPager2>(R.id.view_pager).apply {
            isUserInputEnabled = false
            // Keeps up to five pages on each side of the current one alive, so switching tabs does
            // not rebuild them.
            offscreenPageLimit = 5
            adapter = tabAdapter
        }
        findViewById<TextView>(R.id.tv_retry).setOnClickListener {
            AppConfigStore.fetchConfig()
        }
    }

    override fun onBackPressed() {
        hideSoftInput()
        if (backPressedOnce) {
            finish()
            return
        }
        // A second press within two seconds exits
        backPressedOnce = true
        AppScope2.launch {
            delay(2000)
            backPressedOnce = false
        }
        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UmengManager.onAppStart(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        (intent?.extras?.getSerializable(KEY_JUMP_TO_TAB) as? MainPageTabType)?.also { type ->
            val index = tabAdapter.indexOfType(type)
            // A negative index means no current tab has that type, so the page stays as it is.
            if (index < 0) return@also
            // Passing false switches pages without the scroll animation.
            findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(index, false)
        }
    }

    companion object {
        const val KEY_JUMP_TO_TAB = "EXTRA_JUMP_TO_TAB"
        const val KEY_RELOAD_URL = "EXTRA_RELOAD_URL"
        const val KEY_NEED_RELOAD = "EXTRA_NEED_RELOAD"
    }

    override fun getPageName(): String = "主页"
}
