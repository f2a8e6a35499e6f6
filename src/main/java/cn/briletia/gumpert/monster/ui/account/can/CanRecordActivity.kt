/*
 * Lists receipt records (WalletRecordType.RECEIPT) page by page in a RecyclerView inside a refresh
 * layout that supports pull-down refresh and pull-up load-more. initView must run before bindData,
 * because bindData uses the lateinit adapter that initView creates. The page to request always
 * comes from the adapter. A refresh clears the adapter first, and each ReceiptInfo result is
 * appended to it, together with a total-amount header on the first page. The view model's
 * refreshState ends either the refresh or the load-more animation.
 */
package cn.briletia.gumpert.monster.ui.account.can

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.android.utils.show
import app.core.base.init.listener.account.can.CanRecordActivityClickListener
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.ReceiptInfo
import cn.briletia.gumpert.monster.model.beans.WalletRecordType
import cn.briletia.gumpert.monster.ui.BaseAppActivity
import cn.briletia.gumpert.monster.ui.account.can.adapter.CanRecordAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

open class CanRecordActivity : BaseAppActivity() {

    /**
     * Assigned in initView. Any access before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: CanRecordAdapter

    private val viewModel by viewModels<CanViewModel>()

    override fun setupExtras() {

    }

    override fun bindData() {
        viewModel.apply {
            refreshState.observe(this@CanRecordActivity, { onRefreshStateChanged(it) })
        }

        // launchWhenResumed delays the first autoRefresh until the activity is resumed. The
        // coroutine finishes after that single call, so it does not refresh again on later
        // resumes.
        lifecycleScope.launchWhenResumed {
            findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        }

        mAdapter.setOnItemClickListener(CanRecordActivityClickListener(this))

        viewModel.apply {
            receiptInfo.observe(this@CanRecordActivity, { onReceiptLoaded(it) })
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getPageName()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)

        // With auto load-more off, the next page is requested only when the user pulls up, not as
        // soon as the list end scrolls into view.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setEnableAutoLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { onRefresh(it) }
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener { onLoadMore(it) }

        mAdapter = CanRecordAdapter(WalletRecordType.RECEIPT)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
    }

    override fun getLayoutRes(): Int = R.layout.activity_wallet_record

    override fun getPageName(): String = "罐头账单"

    private fun loadPage() {
        viewModel.loadReceiptRecords(mAdapter.getPage())
    }

    private fun onBackClicked(view: View) = onBackPressed()

    private fun onLoadMore(refreshLayout: RefreshLayout) = loadPage()

    /**
     * The adapter is cleared before loading, so the page number is computed from an empty list and
     * new rows are not appended after the old ones.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        mAdapter.clearData()
        loadPage()
    }

    /**
     * One observer handles both gestures. REFRESH_* states end the pull-down, and LOAD_MORE_*
     * states end the pull-up, with false marking a failure.
     */
    private fun onRefreshStateChanged(state: BaseViewModel.RefreshState?) {
        when (state) {
            BaseViewModel.RefreshState.REFRESH_SUCCESS -> findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh()
            BaseViewModel.RefreshState.REFRESH_FAILED ->
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
            BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            BaseViewModel.RefreshState.LOAD_MORE_FAILED ->
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(false)
            else -> {}
        }
    }

    /**
     * An empty rclist appends nothing and leaves the header as it was. The page check runs before
     * appendData, so it sees the adapter's page from before this batch is added.
     */
    private fun onReceiptLoaded(info: ReceiptInfo) {
        if (info.rclist.isNotEmpty()) {
            // The total amount header is only shown with the first page
            if (mAdapter.getPage() == 1) {
                findViewById<Group>(R.id.constraint_amount).show()
                findViewById<TextView>(R.id.tv_amount).text = info.total_amount.toString()
            }
            mAdapter.appendData(info.rclist)
        }
    }

    companion object {
        const val SHOW_WITHDRAWAL_PAGE_EXTRA = "EXTRA_SHOW_WITHDRAWAL_PAGE"
    }
}
