/*
 * Holds the item list for a pager built on RecyclerView; subclasses give a layout id per view type
 * and fill each page. setData swaps in a copy of the list and redraws every page, and
 * onBindViewHolder hands bindData the item, its index and the list size.
 */
package cn.briletia.core.bannerview

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

/**
 * 轮播的页面适配器：子类给出每种页面的布局并绑定数据
 */
abstract class BaseBannerAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {
    /**
     * Public and mutable for Java callers; if it is changed directly rather than through setData,
     * the pager only sees the change after the caller notifies the adapter.
     */
    @JvmField
    var mList: MutableList<T> = mutableListOf()

    abstract fun getLayoutId(viewType: Int): Int

    abstract fun bindData(holder: BaseViewHolder<T>, data: T, position: Int, pageSize: Int)

    /**
     * Every item gets view type 0 unless a subclass overrides this, and the value is what
     * getLayoutId later receives.
     */
    open fun getViewType(position: Int): Int = 0

    fun setData(list: List<T>) {
        // Copies the input, so later edits to the caller's list do not reach the pager until
        // setData runs again.
        mList = list.toMutableList()
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = getViewType(position)

    override fun getItemCount(): Int = mList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false)
        // ViewPager2 pages must fill the pager.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        // pageSize is the current list size, so bindData can, for example, label index 2 of 5 as
        // the third of five pages.
        bindData(holder, mList[position], position, mList.size)
    }
}
