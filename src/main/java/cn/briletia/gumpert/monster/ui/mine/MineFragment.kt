/*
 * Builds the MINE tab from two view-model streams: the page config fills the header, cards,
 * banners, service grid and tab row, and each page of recommended goods is wrapped by
 * GoodsDataAdapter and appended to the two-column showcase. Every reload goes through the
 * SmartRefreshLayout. A pull, or autoRefresh after a login, logout or user-info event, runs
 * onRefresh, which clears the showcase, asks the view model for the page data and starts one
 * feed-ad load. Load-more asks for the adapter's next page, and the view model's refresh state
 * ends whichever spinner is running. mRefreshedWhileAway links autoRefresh and onResume, so
 * returning to the tab does not start a load on top of one already running.
 */
package cn.briletia.gumpert.monster.ui.mine

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.account.AccountRepository
import app.account.PopupDialogManager
import app.ad.mine.MineBannerListener
import app.ad.mine.MineNativeAdListener
import app.ad.mine.MineRecommendClickListener
import app.image.loadUrl
import app.router.RouterManager

import cn.briletia.core.helper.AdBannerHelper
import cn.briletia.core.helper.AdNativeExpressHelper
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.events.UserInfoChangedEvent
import cn.briletia.gumpert.monster.events.UserLoginEvent
import cn.briletia.gumpert.monster.events.UserLogoutEvent
import cn.briletia.gumpert.monster.model.beans.AppPopupWindowPage
import cn.briletia.gumpert.monster.model.beans.CommonService
import cn.briletia.gumpert.monster.model.beans.MinePageConfig
import cn.briletia.gumpert.monster.model.beans.RecommendGood
import cn.briletia.gumpert.monster.ui.BaseAppFragment
import cn.briletia.gumpert.monster.ui.account.message.MessageActivity
import cn.briletia.gumpert.monster.ui.account.setting.SettingsActivity
import cn.briletia.gumpert.monster.ui.mine.adapter.MineServicesAdapter
import cn.briletia.gumpert.monster.ui.mine.adapter.MineTabsAdapter
import cn.briletia.gumpert.monster.ui.mine.adapter.ShowcaseAdapter

import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.launch

/**
 * The MINE tab: the user (or a login prompt), unread messages, the service grid and tab row, the
 * banner ad and a showcase of recommended goods, paged, with one feed ad among them.
 */
class MineFragment : BaseAppFragment(), MineServicesAdapter.OnServiceItemClickListener,
    MineTabsAdapter.OnMineTabClickListener {

    /**
     * Created on first use, which must come after the fragment is attached.
     * ViewModelProvider(this) scopes it to the fragment, so it outlives view re-creation and its
     * LiveData still holds the last config when the view comes back.
     */
    private val mViewModel by lazy { ViewModelProvider(this)[MineViewModel::class.java] }

    @JvmField
    val mShowcaseAdapter: ShowcaseAdapter = ShowcaseAdapter()

    @JvmField
    val mGoodsDataAdapter: GoodsDataAdapter = GoodsDataAdapter()

    private val mServicesAdapter = MineServicesAdapter(this)
    private val mTabsAdapter = MineTabsAdapter(this)
    /**
     * Holds the feed-ad request of the latest refresh; null before the first refresh and after the
     * view is destroyed.
     */
    private var mNativeAdHelper: AdNativeExpressHelper? = null
    /**
     * Set when autoRefresh runs while the fragment is not resumed; the next onResume clears it
     * instead of reloading the config.
     */
    private var mRefreshedWhileAway = false

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun getPageName(): String = "我的"

    override fun needImmersionBar(): Boolean = true

    override fun initView() {
        val view = requireView()
        view.findViewById<RecyclerView>(R.id.rv_services).apply {
            // Four service icons per row.
            layoutManager = GridLayoutManager(context, 4)
            adapter = mServicesAdapter
        }
        view.findViewById<RecyclerView>(R.id.rv_tabs).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = mTabsAdapter
        }
        view.findViewById<RecyclerView>(R.id.rv_showcase).apply {
            // The span lookup lets the showcase adapter choose, per position, how many of the two
            // columns a row takes.
            layoutManager = GridLayoutManager(context, 2).also { it.spanSizeLookup = mShowcaseAdapter.getSpanSizeLookup() }
            adapter = mShowcaseAdapter
        }
        mShowcaseAdapter.setOnItemClickListener(MineRecommendClickListener(this))

        view.findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {
            setOnRefreshListener { onRefresh() }
            // Load-more asks for whatever page the showcase adapter reports next; the
            // recommendGoods observer in bindData appends the result.
            setOnLoadMoreListener { mViewModel.loadRecommendGoods(mShowcaseAdapter.getPage()) }
        }
        // Acts only when logged out; see onUserClick.
        view.findViewById<View>(R.id.user_container).setOnClickListener { onUserClick() }
        view.findViewById<ImageView>(R.id.iv_settings).setOnClickListener {
            startActivity(Intent(requireContext(), SettingsActivity::class.java))
        }
        view.findViewById<View>(R.id.message_container).setOnClickListener {
            startActivity(Intent(requireContext(), MessageActivity::class.java))
        }
        view.findViewById<View>(R.id.wallet_container).setOnClickListener {
            // The wallet is opened by route: the app's deep-link scheme string with "wallet"
            // appended.
            RouterManager.route(requireContext(), getString(R.string.deep_link_scheme) + "wallet")
        }
    }

    override fun bindData() {
        // Observers are tied to the view's lifecycle, so they stop with the view and a re-created
        // view does not stack duplicates.
        mViewModel.minePageConfig.observe(viewLifecycleOwner) { showPageConfig(it) }
        mViewModel.recommendGoods.observe(viewLifecycleOwner) {
            // Each emission is one page and is appended, never replacing the list, so only
            // onRefresh's clearData empties the showcase.
            mShowcaseAdapter.appendData(mGoodsDataAdapter.generateGoodsDataList(it))
        }
        mViewModel.refreshState.observe(viewLifecycleOwner) { onRefreshStateChanged(it) }

        // Any account change reruns the full refresh, which reloads the user header and refills
        // the cleared showcase.
        LiveEventBus.get(UserLoginEvent::class.java).observe(viewLifecycleOwner) { autoRefresh() }
        LiveEventBus.get(UserLogoutEvent::class.java).observe(viewLifecycleOwner) { autoRefresh() }
        LiveEventBus.get(UserInfoChangedEvent::class.java).observe(viewLifecycleOwner) { autoRefresh() }

        // The banner is shown once per view, not once per refresh.
        AdBannerHelper.show(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_banner), MineBannerListener(this))
        // Starts the first load through the refresh layout. If the fragment is not yet resumed
        // here, this also sets mRefreshedWhileAway, so the first onResume does not load a second
        // time.
        autoRefresh()
        // The mine page's event popup comes when the tab is first shown, not while it waits offscreen.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.withResumed { PopupDialogManager.showInFragment(this@MineFragment, AppPopupWindowPage.PEOPLE) }
        }
    }

    /**
     * Reloads only the page config, never the showcase. A null config means the first load has not
     * delivered yet, so nothing is started.
     */
    override fun onResume() {
        super.onResume()
        // Coming back (e.g. from the messages) updates the unread count and the user, unless a refresh
        // (e.g. a login's) already reloads them: a second load would cancel that one.
        if (mRefreshedWhileAway) mRefreshedWhileAway = false
        else if (mViewModel.minePageConfig.value != null) mViewModel.loadMinePageConfig()
    }

    override fun onDestroyView() {
        // Frees the express ads along with the view and nulls the helper so it stops holding the
        // activity; the next onRefresh then starts with no helper.
        mNativeAdHelper?.destroyAllExpressAd()
        mNativeAdHelper = null
        super.onDestroyView()
    }

    /**
     * Goes through the layout instead of calling onRefresh directly, so the spinner shows and the
     * refresh listener runs onRefresh. With no view, the call only records the flag.
     */
    private fun autoRefresh() {
        if (!isResumed) mRefreshedWhileAway = true
        view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.autoRefresh()
    }

    private fun onRefresh() {
        // The showcase is emptied and redrawn before the request, so the new first page is not
        // appended to old rows; getPage is read after the clear.
        mShowcaseAdapter.clearData()
        mShowcaseAdapter.notifyDataSetChanged()
        mViewModel.refreshMinePageData(mShowcaseAdapter.getPage())
        // One feed ad is put among the goods of each refresh; it leaves again when it is closed.
        mNativeAdHelper?.destroyAllExpressAd()
        // The old helper's ads were destroyed just above, so at most one helper lives at a time;
        // the new list of ads is handed to MineNativeAdListener.
        mNativeAdHelper = AdNativeExpressHelper(requireActivity()).also {
            it.getExpressList(MineNativeAdListener(this))
        }
    }

    /**
     * Ends whichever spinner the state names, and passing false marks that refresh or load-more as
     * failed. Any other state, null included, changes nothing, and with no view the state is
     * dropped.
     */
    private fun onRefreshStateChanged(state: BaseViewModel.RefreshState?) {
        val refreshLayout = view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout) ?: return
        when (state) {
            BaseViewModel.RefreshState.REFRESH_SUCCESS -> refreshLayout.finishRefresh()
            BaseViewModel.RefreshState.REFRESH_FAILED -> refreshLayout.finishRefresh(false)
            BaseViewModel.RefreshState.LOAD_MORE_SUCCESS -> refreshLayout.finishLoadMore()
            BaseViewModel.RefreshState.LOAD_MORE_FAILED -> refreshLayout.finishLoadMore(false)
            else -> {}
        }
    }

    /**
     * Repaints the whole header from one config. It runs on every config emission, including the
     * reloads from onResume.
     */
    private fun showPageConfig(config: MinePageConfig) {
        val view = view ?: return
        val user = config.user_info
        // The user is shown only when the config carries one and the account is logged in. If
        // either is missing, the header falls back to the login prompt and the default head image.
        if (user != null && AccountRepository.isLoggedIn()) {
            view.findViewById<TextView>(R.id.tv_nickname).text = user.nickname
            view.findViewById<TextView>(R.id.tv_user_desc).text = user.card_no
            view.findViewById<ImageView>(R.id.iv_head_image).loadUrl(url = user.head_img)
        } else {
            view.findViewById<TextView>(R.id.tv_nickname).setText(R.string.mine_login_prompt)
            view.findViewById<TextView>(R.id.tv_user_desc).setText(R.string.mine_login_desc)
            view.findViewById<ImageView>(R.id.iv_head_image).setImageResource(R.drawable.ic_mine_head_default)
        }
        // The badge hides at zero or below: unread_msg 3 shows "3", while 0 hides it.
        view.findViewById<TextView>(R.id.tv_unread_count).apply {
            text = config.unread_msg.toString()
            visibility = if (config.unread_msg > 0) View.VISIBLE else View.GONE
        }
        view.findViewById<TextView>(R.id.tv_card_title).text = config.card_title
        // Card and save-money taps go through route, so an empty target makes them do nothing.
        view.findViewById<View>(R.id.card_container).setOnClickListener { route(config.card_target) }
        view.findViewById<TextView>(R.id.tv_save_money_desc).text = config.save_money_desc
        view.findViewById<View>(R.id.save_money_container).setOnClickListener { route(config.save_money_target) }
        showOperateBanner(view.findViewById(R.id.iv_operate_banner), config.operate_banner)
        showOperateBanner(view.findViewById(R.id.iv_operate_banner2), config.operate_banner2)
        // Null lists become empty ones, which empty the grid and the tab row.
        mServicesAdapter.setServices(config.operate_icons ?: emptyList())
        mTabsAdapter.setTabs(config.hot_tabs ?: emptyList())
    }

    /**
     * Hides the image when there is no banner or its icon url is empty; otherwise it loads the
     * icon and routes to the banner's target on tap.
     */
    private fun showOperateBanner(imageView: ImageView, banner: CommonService?) {
        if (banner == null || banner.icon.isEmpty()) {
            imageView.visibility = View.GONE
            return
        }
        imageView.visibility = View.VISIBLE
        imageView.loadUrl(url = banner.icon)
        imageView.setOnClickListener { route(banner.target) }
    }

    /**
     * A tap while logged in does nothing.
     */
    private fun onUserClick() {
        if (!AccountRepository.isLoggedIn()) {
            AccountRepository.startLogin(requireContext())
        }
    }

    /**
     * Every in-page link goes through here, and an empty target is ignored.
     */
    private fun route(target: String) {
        if (target.isNotEmpty()) RouterManager.route(requireContext(), target)
    }

    override fun onServiceClicked(service: CommonService) = route(service.target)

    override fun onTabClicked(service: CommonService) = route(service.target)

    /**
     * Routes with the given activity as context instead of the fragment's own; an empty target is
     * ignored.
     */
    fun onRecommendGoodClick(data: RecommendGood, activity: FragmentActivity, position: Int) {
        if (data.target.isNotEmpty()) RouterManager.route(activity, data.target)
    }

    /**
     * Wraps goods and loaded feed ads into the showcase's rows.
     */
    class GoodsDataAdapter {
        /**
         * Keeps the order: three goods give three DATA rows.
         */
        fun generateGoodsDataList(goods: List<RecommendGood>): List<SatelLinkDataWrapper<RecommendGood>> =
            goods.map { SatelLinkDataWrapper(DataType.DATA, it) }

        /**
         * Each ad becomes a SATELLINK row that carries the ad in nativeAd instead of a good.
         */
        fun generateNaAdDataList(adList: List<NebulaeNativeAd>): List<SatelLinkDataWrapper<RecommendGood>> =
            adList.map { SatelLinkDataWrapper<RecommendGood>(DataType.SATELLINK, nativeAd = it) }
    }
}
