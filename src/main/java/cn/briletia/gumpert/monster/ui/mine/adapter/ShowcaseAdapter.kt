/*
 * Shows recommended goods in a grid with ad items placed between them. Both kinds are wrapped as
 * SatelLinkDataWrapper and told apart by their type value. Each appended page moves nextAdPosition
 * forward by five or six items, and insertAd and insertAds place an ad at that slot. removeAd
 * takes an ad out by its native ad, and clearData resets the slot and the ad count for a fresh
 * list.
 */
package cn.briletia.gumpert.monster.ui.mine.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd
import cn.briletia.gumpert.advertisment.model.bean.DataType
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.RecommendGood
import cn.briletia.gumpert.monster.ui.BasePageableRecyclerViewAdapter
import cn.briletia.gumpert.monster.ui.mine.holder.BaseShowCaseViewHolder
import cn.briletia.gumpert.monster.ui.mine.holder.ShowcaseAdHolder
import cn.briletia.gumpert.monster.ui.mine.holder.ShowcaseGoodHolder

class ShowcaseAdapter :
    BasePageableRecyclerViewAdapter<SatelLinkDataWrapper<RecommendGood>, BaseShowCaseViewHolder>() {

    /**
     * Index where the next ad goes; it starts at 0 and grows with each appended page.
     */
    var nextAdPosition: Int = 0
    var adCount: Int = 0

    override fun appendData(source: List<SatelLinkDataWrapper<RecommendGood>>) {
        updateNextAdPosition()
        super.appendData(source)
    }

    private fun updateNextAdPosition() {
        // Runs before the page is appended, so it uses the old count. For example, a fresh adapter
        // with 0 items and 0 ads has an even sum, so the slot moves from 0 to 6. With the slot at
        // 21, 21 items and 1 ad, the sum is 22, so the slot moves to 27.
        nextAdPosition += if ((itemCount + adCount) % 2 == 0) 6 else 5
    }

    override fun getItemViewType(position: Int): Int {
        return mDataList[position].type.value
    }

    override fun clearData() {
        super.clearData()
        nextAdPosition = 0
        adCount = 0
    }

    fun getSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Ads take two spans and goods take one.
                return if (getItemViewType(position) == DataType.SATELLINK.value) 2 else 1
            }
        }
    }

    override fun onBindViewHolder(holder: BaseShowCaseViewHolder, position: Int) {
        if (getItemViewType(position) == DataType.SATELLINK.value) {
            // Ad items are bound here directly, while goods go through the base adapter's binding.
            holder.bind(mDataList[position], position)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseShowCaseViewHolder = if (viewType == DataType.SATELLINK.value) {
        ShowcaseAdHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_mine_showcase_ad,
                parent,
                false
            )
        )
    } else {
        ShowcaseGoodHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_mine_showcase,
                parent,
                false
            )
        )
    }

    fun insertAd(wrappedAd: SatelLinkDataWrapper<RecommendGood>) {
        // The slot must lie within 0..itemCount. A slot equal to itemCount appends at the end; any
        // other value skips the ad.
        if (nextAdPosition < 0 || nextAdPosition > itemCount) return
        adCount++
        mDataList.add(nextAdPosition, wrappedAd)
        notifyItemInserted(nextAdPosition)
        // Points the slot at the current end, so the next appendData counts its 5 or 6 from there.
        nextAdPosition = itemCount
    }

    fun removeAd(adObject: NebulaeNativeAd) {
        val wrapper = mDataList.firstOrNull {
            it.nativeAd == adObject
        }
        val index = mDataList.indexOf(wrapper)
        // An ad no longer in the list (e.g. after a refresh) has nothing to remove.
        if (index < 0) return
        mDataList.removeAt(index)
        adCount--
        notifyItemRemoved(index)
    }

    fun insertAds(wrappedAds: ArrayList<SatelLinkDataWrapper<RecommendGood>>) {
        if (nextAdPosition < 0 || nextAdPosition > itemCount) return
        adCount++
        mDataList.add(nextAdPosition, wrappedAds[0])
        notifyItemInserted(nextAdPosition)
    }
}
