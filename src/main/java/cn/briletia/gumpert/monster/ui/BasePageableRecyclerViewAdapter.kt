/*
 * Tracks paging alongside the rows. For example, clearData sets mPage to 1, appending the first
 * loaded page makes it 2, and a second append makes it 3.
 */
package cn.briletia.gumpert.monster.ui

/**
 * A list loaded page by page: mPage is the next page to load (1 after clearData), and each
 * appended page moves it on by one.
 */
abstract class BasePageableRecyclerViewAdapter<T, VH : BaseRecyclerViewHolder<T>> : BaseRecyclerViewAdapter<T, VH>() {

    var mPage: Int = 1

    fun getPage(): Int = mPage

    open fun appendData(source: List<T>) {
        mDataList.addAll(source)
        // Increments even when the appended list is empty.
        mPage++
        notifyDataSetChanged()
    }

    open fun clearData() {
        mDataList.clear()
        mPage = 1
        notifyDataSetChanged()
    }
}
