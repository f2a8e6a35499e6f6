/*
 * Builds the splash ad view for one ad and runs its countdown. getAdView picks a style from the
 * ad's fields, inflates the matching layout into the container and fills it as a full image, a
 * half image with a logo bar, or a video. The singleton keeps the listener and provider type from
 * the latest call, and every click, skip, exposure and countdown callback reads them from there.
 * Image styles start a shared countdown that is paused and resumed through stopCountDown, both on
 * ad clicks and on window focus changes.
 */
package cn.briletia.core.nebulae.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.briletia.core.R
import cn.briletia.core.config.NebulaeAdConfig
import cn.briletia.core.listener.SplashListener
import cn.briletia.core.manager.NebulaeManager
import cn.briletia.core.nebulae.model.bean.NebulaeAd
import cn.briletia.core.nebulae.model.bean.NebulaeAdType
import cn.briletia.core.nebulae.provider.NebulaeProvider
import cn.briletia.core.nebulae.track.NebulaeAdMonitorManager
import cn.briletia.core.nebulae.util.CountDownTimerUtil
import cn.briletia.core.nebulae.widget.cordinate.CoordinateView
import cn.briletia.core.utils.DisplayUtils
import cn.briletia.core.utils.VideoUtils
import cn.briletia.core.utils.ext.gone
import cn.briletia.core.utils.ext.visible
import cn.briletia.core.view.video.StandardVideoController
import cn.briletia.core.view.video.component.PrepareView
import cn.briletia.core.view.video.player.VideoView

import kotlin.math.roundToInt

object SplashAdViewFactory {
    /**
     * 缓存当前要显示的广告供应商类型
     */
    private lateinit var adProviderType: String

    /**
     * 当前请求的监听对象
     */
    private lateinit var mListener: SplashListener

    enum class SplashAdViewType {
        VERTICAL_FULL,
        VERTICAL_HALF,
        VIDEO,
    }

    /**
     * 通过传入的参数，找到对应的布局文件id
     */
    private fun getLayoutByType(type: SplashAdViewType): Int {
        return when (type) {
            SplashAdViewType.VERTICAL_FULL -> {
                R.layout.item_view_nebulae_splash_full
            }

            SplashAdViewType.VERTICAL_HALF -> {
                R.layout.item_view_nebulae_splash_half
            }

            SplashAdViewType.VIDEO -> {
                R.layout.item_view_nebulae_splash_video
            }
        }
    }

    /**
     * 通过传入的参数和layoutInflater，返回对应的View
     */
    private fun getViewByType(layoutInflater: LayoutInflater, type: SplashAdViewType, parent: ViewGroup): View {
        return layoutInflater.inflate(getLayoutByType(type), parent, false)
    }

    /**
     * 通过ad参数，返回对应的广告样式
     */
    private fun getViewType(ad: NebulaeAd): SplashAdViewType {
        // Any nonzero is_video_ad gives VIDEO whatever the style, so "VERTICAL_HALF" with
        // is_video_ad 1 is a video. An unknown style with is_video_ad 0 falls back to
        // VERTICAL_FULL.
        return when (ad.ad_style) {
            "VERTICAL_FULL" -> {
                if (ad.is_video_ad == 0) SplashAdViewType.VERTICAL_FULL else SplashAdViewType.VIDEO
            }

            "VERTICAL_HALF" -> {
                if (ad.is_video_ad == 0) SplashAdViewType.VERTICAL_HALF else SplashAdViewType.VIDEO
            }

            else -> {
                if (ad.is_video_ad == 0) SplashAdViewType.VERTICAL_FULL else SplashAdViewType.VIDEO
            }
        }
    }

    /**
     * 清空容器，填充对应样式的广告后返回该容器
     */
    fun getAdView(
        container: ViewGroup,
        ad: NebulaeAd,
        adProviderType: String,
        listener: SplashListener
    ): View {
        // Clears the container first, so repeated calls on the same container leave only one ad
        // view.
        container.removeAllViews()
        val type = getViewType(ad)
        val inflater = LayoutInflater.from(container.context)
        val root = getViewByType(inflater, type, container)
        // The listener and provider type are stored before fillAdContent, because the fill methods
        // call the listener immediately.
        this.mListener = listener
        this.adProviderType = adProviderType
        container.addView(root)
        fillAdContent(root, type, ad)
        // Returns the container, not the inflated root.
        return container
    }

    /**
     * 通过ad参数和view对象，完成数据填充
     */
    private fun fillAdContent(view: View, type: SplashAdViewType, ad: NebulaeAd) {
        when (type) {
            SplashAdViewType.VERTICAL_FULL -> {
                fillFullAd(view, ad)
            }

            SplashAdViewType.VERTICAL_HALF -> {
                fillHalfAd(view, ad)
            }

            SplashAdViewType.VIDEO -> {
                fillVideo(view, ad)
            }
        }
    }

    /**
     * Value returned by CountDownTimerUtil.stop() when a countdown is paused, later passed back to
     * start as the new duration. 0 means there is nothing to resume.
     */
    private var stopCountDown: Long = 0

    private fun fillFullAd(view: View, ad: NebulaeAd) {
        view.findViewById<ImageView>(R.id.image).let {
            NebulaeAdConfig.mImageLoader
                ?.loadImage(
                    view.context,
                    it,
                    ad.imageUrl,
                    DisplayUtils.getScreenWidth(NebulaeManager.mContext),
                    DisplayUtils.getScreenHeight(NebulaeManager.mContext)
                )
        }

        // An is_show_icon of 1 shows the ad tip; any other value hides it.
        if (ad.is_show_icon == 1) {
            view.findViewById<View>(R.id.tv_ad_tip).visible()
        } else {
            view.findViewById<View>(R.id.tv_ad_tip).gone()
        }
        mListener?.let { NebulaeAdMonitorManager.regAdView(view, ad, it) }

        // The countdown starts before exposure is reported, and when it finishes it dismisses the
        // ad through the listener.
        start(view)
        mListener?.onAdExposure(adProviderType)
        view.findViewById<TextView>(R.id.tv_jump_to_ad_target).setOnClickListener {
            //记录点击时的坐标
            if (view is CoordinateView) {
                // Touch coordinates are stored on the ad only when the root is a CoordinateView;
                // otherwise the ad keeps whatever points it already had.
                view.let { ad.setPoint(it.downPoint, it.upPoint, it.downAdPoint, it.upAdPoint) }
            }
            mListener?.onAdClicked(
                adProviderType
            )
            NebulaeAdMonitorManager.onAdClick(view)
            // Download ads keep counting after a click. For other ads the countdown pauses, and
            // its value is kept until the window regains focus.
            if (ad.ad_type != NebulaeAdType.DOWNLOAD.value) stopCountDown = CountDownTimerUtil.stop()
        }

        view.findViewById<LinearLayout>(R.id.ll_skip).setOnClickListener {
            // Stops the timer before dismissing, so onFinish cannot report a second dismissal
            // afterwards.
            CountDownTimerUtil.stop()
            mListener?.onAdDismissed(
                adProviderType
            )
        }
    }

    private fun fillHalfAd(view: View, ad: NebulaeAd) {
        val flLogo = view.findViewById<FrameLayout>(R.id.fl_logo)

        view.findViewById<ImageView>(R.id.image).let {
            NebulaeAdConfig.mImageLoader
                ?.loadImage(
                    view.context,
                    it,
                    ad.imageUrl,
                    DisplayUtils.getScreenWidth(NebulaeManager.mContext),
                    DisplayUtils.getScreenHeight(NebulaeManager.mContext) - flLogo.height
                )
        }

        if (ad.is_show_icon == 1) {
            view.findViewById<View>(R.id.tv_ad_tip).visible()
        } else {
            view.findViewById<View>(R.id.tv_ad_tip).gone()
        }

        //外部设置logo栏
        if (NebulaeAdConfig.Splash.logLayout != null) {
            // The configured logo view is added into this ad's bar, so it becomes a child of the
            // new view.
            flLogo.addView(NebulaeAdConfig.Splash.logLayout)
        }

        mListener?.let { NebulaeAdMonitorManager.regAdView(view, ad, it) }

        start(view)
        mListener?.onAdExposure(adProviderType)
        view.findViewById<TextView>(R.id.tv_jump_to_ad_target).setOnClickListener {
            //记录点击时的坐标
            if (view is CoordinateView) {
                view.let { ad.setPoint(it.downPoint, it.upPoint, it.downAdPoint, it.upAdPoint) }
            }
            NebulaeAdMonitorManager.onAdClick(view)
            mListener?.onAdClicked(
                adProviderType
            )
            if (ad.ad_type != NebulaeAdType.DOWNLOAD.value) stopCountDown = CountDownTimerUtil.stop()
        }

        view.findViewById<LinearLayout>(R.id.ll_skip).setOnClickListener {
            CountDownTimerUtil.stop()
            mListener?.onAdDismissed(
                adProviderType
            )
        }
    }

    private fun fillVideo(view: View, ad: NebulaeAd) {
        // Video ads start no countdown of their own; clicks and skips come through
        // VideoUtils.play's listener instead.
        mListener?.let { NebulaeAdMonitorManager.regAdView(view, ad, it) }

        val player = view.findViewById<VideoView<*>>(R.id.player)
        val controller = StandardVideoController(view.context)
        val prepareView = PrepareView(view.context) //准备播放界面
        controller.addControlComponent(prepareView)
        player.setVideoController(controller)
        NebulaeAdConfig.mImageLoader
            ?.loadImage(view.context, prepareView.findViewById<ImageView>(R.id.thumb), ad.image_url) //设置视频预览图

        VideoUtils.play(view.context, player, controller, ad, object :
            VideoUtils.VideoProgressListener {
            override fun onAdClick() {
                mListener?.onAdClicked(adProviderType)
                //播放中的点击才能算有效点击
                if (player.isPlaying) {
                    NebulaeAdMonitorManager.onAdClick(view)
                }
            }

            override fun onSkipAd() {
                mListener?.onAdDismissed(adProviderType)
            }

        })
    }

    private fun start(view: View) {
        // Runs for maxFetchDelay milliseconds and shows whole seconds left: 4500 ms becomes 4.5
        // and rounds to "5", while 4400 ms shows "4".
        CountDownTimerUtil.start(
            NebulaeProvider.Splash.maxFetchDelay,
            object : CountDownTimerUtil.OnCountDownTimerListener {
                override fun onNext(millisLeft: Long) {
                    view.findViewById<TextView>(R.id.time)
                        .setText((millisLeft / 1000f).roundToInt().toString())
                }

                override fun onFinish() {
                    mListener?.onAdDismissed(
                        adProviderType
                    )
                }

            }
        )
        //监听当前窗口焦点变化，失去焦点时暂停倒计时，恢复焦点时继续
        view.viewTreeObserver.addOnWindowFocusChangeListener { hasFocus ->
            if (hasFocus) {
                if (stopCountDown != 0L) {
                    CountDownTimerUtil.start(
                        stopCountDown,
                        object : CountDownTimerUtil.OnCountDownTimerListener {
                            override fun onNext(millisLeft: Long) {
                                view.findViewById<TextView>(R.id.time)
                                    .setText((millisLeft / 1000f).roundToInt().toString())
                            }

                            override fun onFinish() {
                                mListener?.onAdDismissed(
                                    adProviderType
                                )
                            }
                        }
                    )
                    // Reset so a later focus gain does not restart an already running countdown.
                    stopCountDown = 0
                }
            } else {
                // A countdown the ad click already paused keeps its time while the landing page
                // is in front; only a running one records it here.
                CountDownTimerUtil.stop().let { if (it != 0L) stopCountDown = it }
            }
        }
    }
}
