/*
 * A FrameLayout that holds one ViewPager2 and turns its pages with a runnable posted on a
 * main-thread Handler. Callers chain the setters, call setAdapter then create to attach the
 * adapter, and then call refreshData to load pages and restart the timer. The timer runs only
 * while the view is attached and autoplay is on: attaching starts it and detaching cancels it. The
 * indicator setters just return the pager.
 */
package cn.briletia.core.bannerview

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

/**
 * 广告轮播：ViewPager2 加自动翻页；setter 都返回自身，依次设置后 create()，再 refreshData 给出页面数据
 */
class BannerViewPager<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val mViewPager = ViewPager2(context)
    private var mAdapter: BaseBannerAdapter<T>? = null
    private var mCanLoop = true
    private var mAutoPlay = true
    /**
     * The delay between page turns, in milliseconds. It is read at each post, so a new interval
     * applies from the next turn onward.
     */
    private var mInterval = 3000
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Each run posts itself again, so turning continues until removeCallbacks is called. With 0 or
     * 1 page it only reposts.
     */
    private val mTurnPage = object : Runnable {
        override fun run() {
            val count = mAdapter?.itemCount ?: 0
            if (count > 1) {
                val next = mViewPager.currentItem + 1
                when {
                    // With 3 pages on item 2, next is 3, which is not below count. With looping
                    // on, the pager jumps to 0 without animation; with looping off, it stays on
                    // the last page and keeps polling.
                    next < count -> mViewPager.currentItem = next
                    mCanLoop -> mViewPager.setCurrentItem(0, false)
                }
            }
            mHandler.postDelayed(this, mInterval.toLong())
        }
    }

    init {
        addView(mViewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setCanLoop(canLoop: Boolean): BannerViewPager<T> = apply { mCanLoop = canLoop }

    fun setAutoPlay(autoPlay: Boolean): BannerViewPager<T> = apply { mAutoPlay = autoPlay }

    fun setInterval(interval: Int): BannerViewPager<T> = apply { mInterval = interval }

    /** 轮播指示器的位置、样式与边距：本轮播不画指示器，这些设置不起作用 */
    fun setIndicatorGravity(gravity: Int): BannerViewPager<T> = this

    fun setIndicatorSliderRadius(radius: Int): BannerViewPager<T> = this

    fun setIndicatorStyle(style: Int): BannerViewPager<T> = this

    fun setIndicatorSlideMode(mode: Int): BannerViewPager<T> = this

    fun setIndicatorMargin(left: Int, top: Int, right: Int, bottom: Int): BannerViewPager<T> = this

    fun setAdapter(adapter: BaseBannerAdapter<T>): BannerViewPager<T> = apply { mAdapter = adapter }

    fun create(): BannerViewPager<T> = apply {
        // Throws IllegalArgumentException with this message when setAdapter was not called.
        mViewPager.adapter = requireNotNull(mAdapter) { "setAdapter must come before create" }
    }

    fun refreshData(list: List<T>) {
        mAdapter?.setData(list)
        // Goes back to the first page without animation, to match the new data.
        mViewPager.setCurrentItem(0, false)
        startLoop()
    }

    fun startLoop() {
        // Removing first leaves at most one pending turn, so repeated startLoop calls do not make
        // the pages turn faster.
        mHandler.removeCallbacks(mTurnPage)
        // Before the view is attached nothing is posted. onAttachedToWindow starts the loop later.
        if (mAutoPlay && isAttachedToWindow) mHandler.postDelayed(mTurnPage, mInterval.toLong())
    }

    fun stopLoop() {
        mHandler.removeCallbacks(mTurnPage)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startLoop()
    }

    override fun onDetachedFromWindow() {
        // Cancelling on detach stops the Handler from keeping the runnable, which refers to this
        // view, after the view has left the window.
        stopLoop()
        super.onDetachedFromWindow()
    }
}
