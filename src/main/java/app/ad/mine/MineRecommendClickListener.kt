/*
 * Forwards a click on a recommendation list item to the fragment's onRecommendGoodClick, passing
 * the unwrapped good, the host activity and the clicked position.
 */
package app.ad.mine

import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper
import cn.briletia.gumpert.monster.model.beans.RecommendGood
import cn.briletia.gumpert.monster.ui.BaseRecyclerViewAdapter
import cn.briletia.gumpert.monster.ui.mine.MineFragment

class MineRecommendClickListener(val fragment: MineFragment) : BaseRecyclerViewAdapter.OnItemClickListener<SatelLinkDataWrapper<RecommendGood>> {

    override fun onItemClick(item: SatelLinkDataWrapper<RecommendGood>, position: Int) {
        // Nothing happens while the fragment has no activity; items whose type is not DATA, or
        // whose data is null, are ignored.
        fragment.activity?.let {
            when (item.type) {
                DataType.DATA -> item.data?.let { data -> fragment.onRecommendGoodClick(data, it, position) }
                else -> {}
            }
        }
    }
}
