/*
 * Tracks ad views in a weak map from view to its ad and listener, so entries go away once a view
 * is collected. regAdView reports a show at once if the view is on screen, or else on its first
 * attach. onAdClick walks up from the clicked view to the registered ancestor, reports the click
 * and opens the ad's destination. init supplies the fallback context.
 */
package cn.briletia.core.nebulae.track

import android.content.Context
import android.view.View

import cn.briletia.core.listener.BaseListener
import cn.briletia.core.nebulae.model.bean.NebulaeAd

import java.util.WeakHashMap

/**
 * 星云广告的曝光与点击监测：登记过的广告视图进入窗口即上报曝光；点击时上报点击并按广告类型跳转
 */
object NebulaeAdMonitorManager {
    private var mContext: Context? = null
    /**
     * Weak keys: the map does not keep views alive, but while a view lives its ad and listener are
     * held strongly.
     */
    private val mAdViews = WeakHashMap<View, Pair<NebulaeAd, BaseListener>>()

    fun init(context: Context) {
        mContext = context.applicationContext
    }

    fun regAdView(view: View, ad: NebulaeAd, listener: BaseListener) {
        mAdViews[view] = Pair(ad, listener)
        // An attached view reports its show at once; otherwise the listener below reports it on
        // the first attach only, because it removes itself.
        if (view.isAttachedToWindow) {
            NebulaeAdHelper.reportAdShow(ad, listener)
            return
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                NebulaeAdHelper.reportAdShow(ad, listener)
            }

            override fun onViewDetachedFromWindow(v: View) {}
        })
    }

    /**
     * view 是登记过的广告视图或其子视图
     */
    fun onAdClick(view: View) {
        var current: View? = view
        var entry: Pair<NebulaeAd, BaseListener>? = null
        // A click on a label inside a registered card checks the label, then each parent in turn,
        // until it meets a registered view or the root; a tree with no registered view ends with
        // nothing reported.
        while (current != null && entry == null) {
            entry = mAdViews[current]
            current = current.parent as? View
        }
        val ad = entry?.first ?: return
        NebulaeAdHelper.reportAdClick(ad)
        // The clicked view's context is used first and the application context from init only as a
        // fallback; if neither is there, the click is reported but nothing opens.
        NebulaeAdClickHelper.onAdClick(view.context ?: mContext ?: return, ad)
    }
}
