/*
 * Shows the user's messages in a paged list with pull-to-refresh and load-more, and opens each
 * message's target when a row is tapped. The initial auto-refresh calls onRefresh, which asks the
 * view model for page 1. Load-more asks for the next page through the shared page counter. The
 * view model publishes the whole list so far, which the adapter copies and redraws. Refresh states
 * from the view model close the layout's refresh or load-more animation, and a failed load-more
 * rolls the counter back.
 */
package cn.briletia.gumpert.monster.ui.account.message

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.router.RouterManager

import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.Message
import cn.briletia.gumpert.monster.ui.BaseAppActivity

import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

class MessageActivity : BaseAppActivity() {

    private val viewModel = MessageViewModel()
    private val adapter: MessageAdapter = MessageAdapter()
    /**
     * Last page requested, starting at 1; it is shared by onRefresh, onLoadMore and the failure
     * rollback in handleRefreshState.
     */
    private var page: Int = 1

    override fun setupExtras() {

    }

    override fun bindData() {
        viewModel.getMessageLiveData().observe(this, this::showMessages)
        viewModel.refreshState.observe(this, this::handleRefreshState)
        // autoRefresh plays the refresh animation and calls the refresh listener set in initView,
        // so the first page is loaded through onRefresh.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
    }

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = getPageName()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this::onBackClick)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(this::onRefresh)
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnLoadMoreListener(this::onLoadMore)

        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }

    fun onBackClick(view: View) {
        onBackPressed()
    }

    fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the view model replace the list, and the next load-more asks for
        // page 2.
        page = 1
        viewModel.loadMessages(page)
    }

    /**
     * Bumps the page before the request; a failed load-more steps the counter back, so the next
     * load-more asks for the same page again.
     */
    fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        viewModel.loadMessages(page)
    }

    /**
     * The view model replaces the list on page 1 and appends on later pages, so each value is the
     * full list and the adapter replaces its contents.
     */
    fun showMessages(messages: ArrayList<Message>) {
        adapter.updateMessages(messages)
    }

    fun handleRefreshState(state: BaseViewModel.RefreshState?) {
        when (state) {
            BaseViewModel.RefreshState.REFRESH_SUCCESS -> {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(true)
            }
            BaseViewModel.RefreshState.REFRESH_FAILED -> {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(false)
            }
            BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(true)
            }
            BaseViewModel.RefreshState.LOAD_MORE_FAILED -> {
                page--
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore(false)
            }
            // Fires after a success state when a page came back empty, so the footer stops
            // offering more pages.
            BaseViewModel.RefreshState.NO_MORE_DATA -> {
                findViewById<SmartRefreshLayout>(R.id.refresh_layout).setNoMoreData(true)
            }
            else -> {
            }
        }
    }

    override fun getPageName(): String = "我的消息"

    override fun getLayoutRes(): Int = R.layout.activity_message

    inner class MessageAdapter : RecyclerView.Adapter<MessageViewHolder>() {

        private val mMessageList = ArrayList<Message>()

        /**
         * Copies into the adapter's own list and redraws every row; an empty list clears the
         * screen.
         */
        fun updateMessages(messages: ArrayList<Message>) {
            mMessageList.clear()
            mMessageList.addAll(messages)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return mMessageList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_view_message, parent, false)
            return MessageViewHolder(view)
        }

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            holder.bind(mMessageList[position])
        }
    }

    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.tv_title)
        private val contentView: TextView = itemView.findViewById(R.id.tv_content)
        private val timeView: TextView = itemView.findViewById(R.id.tv_time)

        fun bind(message: Message) {
            titleView.text = message.title
            contentView.text = message.content
            timeView.text = message.created_at
            // Set on every bind so that a recycled row routes to the message it now shows, not the
            // one it showed before.
            itemView.setOnClickListener { onItemClick(this@MessageActivity, message, it) }
        }

        /**
         * Only the message's target is used; the activity is the context for the route.
         */
        fun onItemClick(activity: MessageActivity, message: Message, itemView: View) {
            RouterManager.route(activity, message.target)
        }
    }
}
