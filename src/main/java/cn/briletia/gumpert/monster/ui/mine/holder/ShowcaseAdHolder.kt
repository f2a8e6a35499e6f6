/*
 * Binds an ad row in the showcase list: when the wrapped item carries a native ad,
 * AdNativeExpressHelper renders it into the row's ad_container card.
 */
package cn.briletia.gumpert.monster.ui.mine.holder

import android.view.View
import androidx.cardview.widget.CardView
import cn.briletia.core.helper.AdNativeExpressHelper
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.RecommendGood

class ShowcaseAdHolder (itemView: View) : BaseShowCaseViewHolder(itemView) {

    override fun bind(item: SatelLinkDataWrapper<RecommendGood>, position: Int) {
        // A wrapper without a native ad leaves the row as it is.
        item.nativeAd?.let {
            AdNativeExpressHelper.show(it, itemView.findViewById<CardView>(R.id.ad_container))
        }
    }
}
