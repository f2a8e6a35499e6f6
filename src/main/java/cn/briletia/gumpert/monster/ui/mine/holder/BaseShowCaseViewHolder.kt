/*
 * Declares the abstract base for showcase list holders, fixing the item each holder binds to a
 * SatelLinkDataWrapper of RecommendGood.
 */
package cn.briletia.gumpert.monster.ui.mine.holder

import android.view.View
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper
import cn.briletia.gumpert.monster.model.beans.RecommendGood
import cn.briletia.gumpert.monster.ui.BaseRecyclerViewHolder

abstract class BaseShowCaseViewHolder (itemView: View) : BaseRecyclerViewHolder<SatelLinkDataWrapper<RecommendGood>>(itemView) {
}
