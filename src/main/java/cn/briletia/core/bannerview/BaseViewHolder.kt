/*
 * Plain view holder that carries the item type so adapters can be typed by item.
 */
package cn.briletia.core.bannerview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)
