/*
 * Shows a list of services, each as a row with a title, an optional caption, an icon loaded from a
 * URL and an optional tag, and reports taps to the listener passed in. setServices swaps the whole
 * list and redraws every row. Rows are built from item_view_mine_service and filled in by the
 * holder's bind.
 */
package cn.briletia.gumpert.monster.ui.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.android.utils.hide
import app.android.utils.show
import app.image.loadUrl
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.CommonService

class MineServicesAdapter(val listener: OnServiceItemClickListener) :
    RecyclerView.Adapter<MineServicesAdapter.ServiceItemViewHolder>() {

    interface OnServiceItemClickListener {
        fun onServiceClicked(service: CommonService)
    }

    private var services: List<CommonService> = emptyList()

    /**
     * Keeps the caller's list reference as it is and redraws all rows instead of working out which
     * ones changed.
     */
    fun setServices(services: List<CommonService>) {
        this.services = services
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceItemViewHolder {
        return ServiceItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_view_mine_service,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ServiceItemViewHolder, position: Int) {
        val item = services[position]
        holder.bind(item)
        // The click listener captures the item bound at this position, so rebinding a recycled
        // holder replaces it with the current one.
        holder.itemView.setOnClickListener {
            listener.onServiceClicked(item)
        }
    }

    override fun getItemCount() = services.size

    inner class ServiceItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(service: CommonService) {
            itemView.findViewById<TextView>(R.id.tv_service_name).text = service.title
            // An empty subtitle hides the caption view, so a stale caption from a recycled row
            // does not remain.
            if (service.subtitle.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_service_caption).show()
                itemView.findViewById<TextView>(R.id.tv_service_caption).text = service.subtitle
            } else {
                itemView.findViewById<TextView>(R.id.tv_service_caption).hide()
            }
            itemView.findViewById<ImageView>(R.id.iv_service_icon).loadUrl(service.icon)
            // The tag is switched through visibility directly, and GONE takes it out of the
            // layout, so an empty flag leaves no gap.
            if (service.flag.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.tv_tag).text = service.flag
                itemView.findViewById<TextView>(R.id.tv_tag).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.tv_tag).visibility = View.GONE
            }
        }
    }
}
