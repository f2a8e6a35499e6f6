/*
 * Shows a pull-to-refresh, paged list of wallet records, with Receipt as the concrete variant. The
 * host must call setViewModel before bindData runs, since mViewModel is lateinit. A refresh clears
 * the adapter and requests the adapter's current page from the view model. The view model's
 * refreshState then closes the spinner, while Receipt appends each page that arrives on
 * receiptInfo.
 */
package cn.briletia.gumpert.monster.ui.account.can

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.android.utils.show
import app.main.module.feature.ui.account.listener.CanRecordFragmentClickListener
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.WalletRecordType
import cn.briletia.gumpert.monster.ui.BaseAppFragment
import cn.briletia.gumpert.monster.ui.account.can.adapter.CanRecordAdapter
import kotlinx.android.synthetic.main.fragment_wallet_record.*

sealed class CanRecordFragment : BaseAppFragment() {

    lateinit var mViewModel: CanViewModel
    lateinit var mAdapter: CanRecordAdapter

    fun setViewModel(viewModel: CanViewModel) {
        this.mViewModel = viewModel
    }

    // Only these four states end an animation, and the false argument marks it as failed. Any
    // other state, such as the REFRESHING or LOADING_MORE values the view model posts, matches no
    // branch and is ignored.
    override fun bindData() {
        mViewModel.refreshState.observe(this, {
            when (it) {
                BaseViewModel.RefreshState.REFRESH_SUCCESS -> {
                    refresh_layout.finishRefresh()
                }

                BaseViewModel.RefreshState.REFRESH_FAILED -> {
                    refresh_layout.finishRefresh(false)
                }

                BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> {
                    refresh_layout.finishLoadMore()
                }

                BaseViewModel.RefreshState.LOAD_MORE_FAILED -> {
                    refresh_layout.finishLoadMore(false)
                }
            }
        })

        // Begins the first load only once the fragment is resumed, by refreshing the layout rather
        // than by calling loadRecordData directly.
        lifecycleScope.launchWhenResumed {
            refresh_layout.autoRefresh()
        }
    }

    override fun initView() {
        recycler_view.layoutManager = LinearLayoutManager(context)
        refresh_layout.setEnableAutoLoadMore(false)
        // Clearing the adapter first makes a refresh replace the list instead of appending to it.
        // These listeners read mAdapter only when they fire, after a subclass has assigned it.
        refresh_layout.setOnRefreshListener {
            mAdapter.clearData()
            loadRecordData()
        }
        refresh_layout.setOnLoadMoreListener {
            loadRecordData()
        }
    }


    abstract fun loadRecordData()

    override fun getPageName(): String = "返现记录列表"
    override fun getLayoutId(): Int = R.layout.fragment_wallet_record

    class Receipt : CanRecordFragment() {
        override fun initView() {
            super.initView()

            tv_type.text = "已返现（元）"
            // This must be assigned here, after super.initView, because the listeners and
            // loadRecordData read it.
            mAdapter = CanRecordAdapter(WalletRecordType.RECEIPT)
            recycler_view.adapter = mAdapter
            mAdapter.setOnItemClickListener(CanRecordFragmentClickListener(this))
        }

        override fun loadRecordData() {
            mViewModel.loadReceiptRecords(mAdapter.mPage)
        }

        override fun bindData() {
            super.bindData()
            mViewModel.receiptInfo.observe(this, {
                // An empty page leaves both the list and the total unchanged.
                if (!it.rclist.isEmpty()) {
                    // the total amount is only shown together with the first page
                    if (mAdapter.mPage == 1) {
                        constraint_amount.show()
                        tv_amount.text = it.total_amount.toString()
                    }
                    mAdapter.appendData(it.rclist)
                }
            })
        }
    }
}
