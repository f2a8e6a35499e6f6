/*
 * Binding also sets the row's click listener, so each rebind replaces the previous one.
 */
package cn.briletia.gumpert.monster.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * List adapter over mDataList: each row is bound through its holder, and a tap on a row goes to
 * the item click listener.
 */
abstract class BaseRecyclerViewAdapter<T, VH : BaseRecyclerViewHolder<T>> : RecyclerView.Adapter<VH>() {

    interface OnItemClickListener<T> {
        fun onItemClick(item: T, position: Int)
    }

    protected val mDataList: MutableList<T> = ArrayList()

    private var onItemClickListener: OnItemClickListener<T>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int = mDataList.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = mDataList[position]
        holder.bind(item, position)
        holder.itemView.setOnClickListener {
            // The item is the one captured at bind time, but the position is read when the row is
            // tapped. After moves it reports the current slot, and -1 (NO_POSITION) if the row has
            // been removed.
            onItemClickListener?.onItemClick(item, holder.bindingAdapterPosition)
        }
    }
}
