/*
 * Settings screen that shows the current city and version and links to the service, privacy and
 * license pages. It also offers customer-service contact, logout and account deletion, and the
 * last two are shown only to a logged-in user. Logout and deletion each go through a confirm
 * dialog to the view model. The view model's UI state drives the loading dialog, and its city
 * LiveData fills the city row. A UserLogoutEvent from the event bus shows a toast and closes the
 * screen. Five quick taps on the title open a dialog that routes to a URL typed in by the user.
 */
package cn.briletia.gumpert.monster.ui.account.setting

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.viewModels

import app.account.AccountRepository
import app.init.config.UrlProvider
import app.toast.ToastUtils2
import app.android.utils.gone
import app.android.utils.visible
import app.router.RouterManager
import app.location.LocationHelper

import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.dialog.CommonDialog
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.events.UserLogoutEvent
import cn.briletia.gumpert.monster.ui.BaseAppActivity

import com.jeremyliao.liveeventbus.LiveEventBus
import com.permissionx.guolindev.PermissionX

class SettingsActivity : BaseAppActivity() {

    private val viewModel by viewModels<SettingsViewModel>()
    /**
     * Uptime of the last five title taps, with the oldest at index 0; a slot with no tap yet holds
     * 0.
     */
    var clickTimes = LongArray(5)

    override fun bindData() {
        // These two rows are made visible only here, when an account is logged in.
        if (AccountRepository.isLoggedIn()) {
            findViewById<TextView>(R.id.tv_logout).visible()
            findViewById<LinearLayout>(R.id.user_unregister_container).visible()
        }
        viewModel.bindLifecycle(this)
        viewModel.cityNameLiveData.observe(this, this::showCity)
        viewModel.uiState.observe(this, this::handleUiState)

        // Bound to this activity's lifecycle, so the event is delivered only while the screen is
        // active.
        LiveEventBus.get(UserLogoutEvent::class.java)
            .observe(this, this::onUserLogout)
    }

    override fun getPageName(): String = "设置页"


    override fun setupExtras() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "设置"
        findViewById<TextView>(R.id.tv_current_version).text = "v1.0.1"
        findViewById<TextView>(R.id.tv_title).setOnClickListener(this::onTitleClick)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)
        findViewById<TextView>(R.id.tv_logout).setOnClickListener(this::onLogoutClick)
        findViewById<LinearLayout>(R.id.city_container).setOnClickListener(this::onCityClick)
        findViewById<LinearLayout>(R.id.service_container).setOnClickListener(this::onServiceClick)
        findViewById<LinearLayout>(R.id.private_container).setOnClickListener(this::onPrivacyClick)
        findViewById<LinearLayout>(R.id.license_container).setOnClickListener(this::onLicenseClick)
        findViewById<LinearLayout>(R.id.user_unregister_container).setOnClickListener(this::onUnregisterClick)
        findViewById<LinearLayout>(R.id.call_kefu).setOnClickListener(this::onCallKefuClick)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onTitleClick(view: View) {
        handleDebugTap()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onBackClick(view: View) {
        onBackPressed()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onUnregisterClick(view: View) {
        AlertDialog.Builder(this)
            .setTitle("确定注销账户？")
            .setMessage("注销后您的账户信息将被彻底删除！")
            .setPositiveButton("确认", this::onUnregisterConfirm)
            .setNegativeButton("取消", this::onCancelUnregister)
            .show()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCallKefuClick(view: View) {
        // The customer-service route runs only after the storage permission result comes back.
        PermissionX.init(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request(this::onCallPermissionResult)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLogoutClick(view: View) {
        AlertDialog.Builder(this)
            .setMessage("是否退出登录?")
            .setPositiveButton("确认", this::onLogoutConfirm)
            .setNegativeButton("取消", this::onCancelLogout)
            .show()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCityClick(view: View) {
        LocationHelper.openCitySelector(this)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onServiceClick(view: View) {
        RouterManager.route(this, UrlProvider.disclaimerUrl)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPrivacyClick(view: View) {
        RouterManager.route(this, UrlProvider.userPermissionAgreementUrl)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLicenseClick(view: View) {
        RouterManager.route(this, UrlProvider.licenseCenterUrl)
    }

    // Five taps on the title within three seconds open the web test dialog.
    private fun handleDebugTap() {
        // Shifts the taps left by one, dropping the oldest, so the newest tap goes in the last
        // slot.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
        clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
        // The oldest of the five taps is no more than 3000 ms old only if all five fell in that
        // window. For example, taps at 1000, 1500, 2000, 2500 and 3200 give 1000 >= 200, so the
        // dialog opens.
        if (clickTimes[0] >= SystemClock.uptimeMillis() - 3000) {
            // Clearing the array means a sixth tap cannot reopen the dialog at once; five new taps
            // are needed.
            clickTimes = LongArray(5)
            Toast.makeText(this, "打开网页测试模式", Toast.LENGTH_LONG).show()
            // The dialog's callback gets the URL that was typed, and the router opens it from this
            // activity.
            CommonDialog(this, R.style.DialogNoTranslucent) { _, url ->
                RouterManager.route(this@SettingsActivity, url)
            }.show()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onUnregisterConfirm(dialog: DialogInterface, which: Int) {
        // Any progress shows through uiState, which handleUiState turns into the loading dialog.
        viewModel.deleteAccount()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onCancelUnregister(dialog: DialogInterface, which: Int) {
        // do nothing.
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onLogoutConfirm(dialog: DialogInterface, which: Int) {
        // The screen closes right after logout is called, without waiting for its result.
        viewModel.logout()
        finish()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCancelLogout(dialog: DialogInterface, which: Int) {
        // do nothing.
    }

    fun onCallPermissionResult(
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        if (allGranted) {
            // Routes to the string resource call_kefu after the permission is granted.
            RouterManager.route(
                this,
                getString(R.string.call_kefu)
            )
        } else {
            ToastUtils2.show(
                this,
                "无法获取存储权限，可能无法为您提供精准服务\n请前往应用权限设置中手动开启"
            )
        }
    }


    fun showCity(cityName: String?) {
        findViewById<TextView>(R.id.tv_current_city).text = cityName
    }

    /**
     * Any state other than IS_LOADING, null included, hides the loading dialog.
     */
    private fun handleUiState(uiState: BaseViewModel.UiState?) {
        if (uiState == BaseViewModel.UiState.IS_LOADING) {
            showLoadingDialog()
        } else {
            hideLoadingDialog()
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_settings

    /**
     * Hides the logout entry, then closes the screen after the success toast.
     */
    fun onUserLogout(event: UserLogoutEvent) {
        ToastUtils2.show(
            this,
            "退出登录成功"
        )
        findViewById<TextView>(R.id.tv_logout).gone()
        finish()
    }
}
