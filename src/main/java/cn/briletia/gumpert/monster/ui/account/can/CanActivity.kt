/*
 * Shows the account's can balance, unconfirmed amount and total received amount, all taken from a
 * CanInfo that CanViewModel loads. Each load goes through the pull-to-refresh layout:
 * autoRefresh() fires the listener set in initView, onRefresh asks the view model for wallet info,
 * and the canInfo and refreshState LiveData then fill the text views and end the refresh
 * animation. Login, logout, user-info and withdrawal events on LiveEventBus each start the same
 * autoRefresh, so the figures are reloaded whenever the account or wallet changes.
 */
package cn.briletia.gumpert.monster.ui.account.can

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.events.UserInfoChangedEvent
import cn.briletia.gumpert.monster.events.UserLoginEvent
import cn.briletia.gumpert.monster.events.UserLogoutEvent
import cn.briletia.gumpert.monster.events.WalletWithdrawalSuccessEvent
import cn.briletia.gumpert.monster.model.beans.CanInfo
import cn.briletia.gumpert.monster.ui.BaseAppActivity
import app.account.AccountRepository
import app.init.config.UrlProvider
import app.router.RouterManager
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

class CanActivity : BaseAppActivity() {

    /**
     * The viewModels delegate scopes this instance to this activity, so CanRecordActivity gets a
     * separate CanViewModel and shares no LiveData with this screen.
     */
    private val viewModel by viewModels<CanViewModel>()

    override fun setupExtras() {

    }

    override fun bindData() {
        observeEvents()

        viewModel.apply {
            canInfo.observe(this@CanActivity, { onWalletInfoLoaded(it) })
            refreshState.observe(this@CanActivity, { onRefreshStateChanged(it) })
        }

        // Data is loaded by triggering the refresh layout rather than by calling loadWalletInfo
        // directly, so the refresh header is shown and later ended by onRefreshStateChanged.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    override fun initView() {
        ImmersionBar.with(this).transparentBar().statusBarDarkFont(true).init()

        findViewById<TextView>(R.id.tv_title).text = getPageName()

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }
        bindClickListeners()
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { onRefresh(it) }
    }

    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.immediately_receipt_container).setOnClickListener {
            onImmediateReceiptClick(
                it
            )
        }
        findViewById<TextView>(R.id.btn_order_record).setOnClickListener { openRecordPage(it) }
        findViewById<TextView>(R.id.btn_wallet_record).setOnClickListener { openWalletRecord(it) }
    }

    override fun getLayoutRes(): Int = R.layout.activity_wallet

    override fun getPageName(): String = "小怪物罐头中心"

    private fun openRecordPage(view: View) {
        startActivity(Intent(this, CanRecordActivity::class.java))
    }

    private fun observeEvents() {
        LiveEventBus.get(UserLoginEvent::class.java).observe(this, { onUserLogin(it) })
        LiveEventBus.get(UserLogoutEvent::class.java).observe(this, { onUserLogout(it) })
        LiveEventBus.get(UserInfoChangedEvent::class.java)
            .observe(this, { onUserInfoChanged(it) })
        LiveEventBus.get(WalletWithdrawalSuccessEvent::class.java)
            .observe(this, { onWithdrawalSuccess(it) })
    }

    /**
     * Uses the last loaded canInfo, so a click before the first load finishes does nothing. A
     * logged-out user is sent to login first. Otherwise the app routes to unconfirmed_target only
     * when it is non-empty, and an empty target leaves the click with no effect.
     */
    private fun onImmediateReceiptClick(view: View) {
        viewModel.canInfo.value?.apply {
            when {
                !AccountRepository.isLoggedIn() -> AccountRepository.startLogin(this@CanActivity)
                unconfirmed_target.isNotEmpty() -> RouterManager.route(this@CanActivity, unconfirmed_target)
            }
        }
    }

    private fun onWalletInfoLoaded(info: CanInfo) {
        showWalletInfo(info)
    }

    /**
     * Ends the pull-down animation to match the load result, and finishRefresh(false) marks it as
     * failed. Null and any state not listed here are ignored.
     */
    private fun onRefreshStateChanged(state: BaseViewModel.RefreshState?) {
        when (state) {
            BaseViewModel.RefreshState.REFRESH_SUCCESS -> findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            BaseViewModel.RefreshState.REFRESH_FAILED ->
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
            BaseViewModel.RefreshState.IGNORE ->
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(false)
            else -> {}
        }
    }

    /**
     * The three amounts are written with plain toString(), so they appear exactly as the CanInfo
     * field values format themselves, with no rounding or currency text added.
     */
    private fun showWalletInfo(info: CanInfo) {
        findViewById<TextView>(R.id.tv_balance).text = info.balance.toString()
        findViewById<TextView>(R.id.tv_immediately_receipt).text = info.unconfirmed.toString()
        findViewById<TextView>(R.id.tv_already_receipt).text = info.total_rc_amount.toString()
    }

    /**
     * This handler and the three below it all reload through autoRefresh. The observers are bound
     * to this activity's lifecycle in observeEvents, so a reload happens only while this screen is
     * observing.
     */
    private fun onUserLogin(event: UserLoginEvent) {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    private fun onUserLogout(event: UserLogoutEvent) {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    private fun onUserInfoChanged(event: UserInfoChangedEvent) {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    private fun onWithdrawalSuccess(event: WalletWithdrawalSuccessEvent) {
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    /**
     * The RefreshLayout argument is not used. The result comes back asynchronously through the
     * canInfo and refreshState observers set up in bindData.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        viewModel.loadWalletInfo()
    }

    private fun onBackClicked(view: View) = onBackPressed()

    override fun needImmersionBar(): Boolean = false

    /**
     * This opens UrlProvider.myOrderUrl through the router, while the order-record button opens
     * CanRecordActivity directly.
     */
    private fun openWalletRecord(view: View) {
        RouterManager.route(this, UrlProvider.myOrderUrl)
    }
}
