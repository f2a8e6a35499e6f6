/*
 * The default bind delegates to bindData, whose default does nothing. A holder that overrides bind
 * replaces that path entirely unless it calls super.
 */
package cn.briletia.gumpert.monster.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row bound from one item. Holders override either bind or bindData (the two names the app's
 * holders use); the adapters call bind, which hands on to bindData unless overridden.
 */
abstract class BaseRecyclerViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bind(item: T, position: Int) = bindData(item, position)

    open fun bindData(data: T, position: Int) {}
}
