/*
 * View extensions that link an ad's impression to its later click by keeping the ad in the view
 * tag R.id.tag_satel_link_ad.
 */
package app.core.base.ad.track

import android.view.View
import ad.satel.report.AdShowTracker
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd
import cn.briletia.gumpert.advertisment.track.SatelLinkAdClickHelper
import cn.briletia.gumpert.monster.R

/**
 * Reports the ad shown in this view and keeps it on the view for a later trackClick.
 */
fun View.trackImpression(ad: SatelLinkAd) {
    // The tag is set before the report. Calling this again on the same view replaces the ad that a
    // later click will use.
    setTag(R.id.tag_satel_link_ad, ad)
    AdShowTracker.reportShow(ad)
}

/**
 * Reports a click on the ad kept by trackImpression and opens it; nothing happens without one.
 */
fun View.trackClick() {
    // With as?, a missing tag or a tag of another type returns early instead of throwing.
    val ad = getTag(R.id.tag_satel_link_ad) as? SatelLinkAd ?: return
    AdShowTracker.reportClick(ad)
    SatelLinkAdClickHelper.handleClickWithCallback(context, ad)
}
