/*
 * Shows tabs as icon-only items, each loaded from a service's icon URL, and passes the tapped
 * service to the listener. setTabs replaces the list and redraws everything.
 */
package cn.briletia.gumpert.monster.ui.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.image.loadUrl
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.CommonService

class MineTabsAdapter(val listener: OnMineTabClickListener) :
    RecyclerView.Adapter<MineTabsAdapter.TabItemViewHolder>() {

    interface OnMineTabClickListener {
        fun onTabClicked(service: CommonService)
    }

    private var tabs: List<CommonService> = emptyList()

    fun setTabs(tabs: List<CommonService>) {
        this.tabs = tabs
        // Every replacement redraws the whole list, even when only one tab changed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabItemViewHolder {
        return TabItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_mine_tabs,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TabItemViewHolder, position: Int) {
        val tab = tabs[position]
        // Only the icon is bound; the title and other service fields are not shown in this item.
        holder.icon.loadUrl(url = tab.icon)
        holder.itemView.setOnClickListener {
            listener.onTabClicked(tab)
        }
    }

    override fun getItemCount() = tabs.size

    inner class TabItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The icon view is looked up once per holder and reused on every bind.
         */
        val icon: ImageView = view.findViewById(R.id.iv_service)
    }
}
