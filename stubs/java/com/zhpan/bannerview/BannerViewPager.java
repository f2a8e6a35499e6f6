// Stand-in for BannerViewPager (com.zhpan.bannerview, not served): a small ViewPager2-based banner.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

/**
 * Holds a ViewPager2. Set the options and the adapter, call create(), then refreshData(list).
 * With auto play it moves to the next page every interval.
 */
public class BannerViewPager<T> extends FrameLayout {
    private final ViewPager2 mViewPager;
    private BaseBannerAdapter<T> mAdapter;
    private boolean canLoop = true;
    private boolean autoPlay = true;
    private int interval = 3000;
    private int indicatorStyle;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getItemCount() > 1) {
                int next = (mViewPager.getCurrentItem() + 1) % mAdapter.getItemCount();
                mViewPager.setCurrentItem(next, next != 0);
            }
            schedule();
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    /** Kept for the caller; this banner draws no indicator. */
    public BannerViewPager<T> setIndicatorStyle(int style) {
        this.indicatorStyle = style;
        return this;
    }

    public void setAdapter(BaseBannerAdapter<T> adapter) {
        this.mAdapter = adapter;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return mAdapter;
    }

    public ViewPager2 getViewPager() {
        return mViewPager;
    }

    public int getCurrentItem() {
        return mAdapter == null ? 0 : mAdapter.getRealPosition(mViewPager.getCurrentItem());
    }

    public void create() {
        if (mAdapter == null) {
            throw new IllegalStateException("setAdapter() must be called before create()");
        }
        mAdapter.setCanLoop(canLoop);
        mViewPager.setAdapter(mAdapter);
    }

    public void refreshData(List<? extends T> list) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setData(list);
        if (mAdapter.isLooping()) {
            // Starts in the middle of the copies so it can move both ways.
            int middle = BaseBannerAdapter.LOOP_COPIES / 2 * mAdapter.getListSize();
            mViewPager.setCurrentItem(middle, false);
        }
        schedule();
    }

    /**
     * Auto play keeps running while the user drags a page, whereas the BannerViewPager library
     * stops its loop on touch down and restarts it on release.
     */
    private void schedule() {
        removeCallbacks(nextPage);
        if (autoPlay && mAdapter != null && mAdapter.getListSize() > 1 && isAttachedToWindow()) {
            postDelayed(nextPage, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
