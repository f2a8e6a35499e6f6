/*
 * Binds a product row in the showcase list from the RecommendGood inside the wrapper. It loads the
 * picture with Glide, sets the title and new price, and shows or hides the coupon, kick-back and
 * old-price labels depending on whether their source strings are empty. Each optional label is
 * handled in both branches, so a recycled row never keeps the previous item's label.
 */
package cn.briletia.gumpert.monster.ui.mine.holder

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper
import cn.briletia.gumpert.common.utils.StringUtils
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.RecommendGood
import cn.briletia.gumpert.monster.widget.RichText
import cn.briletia.gumpert.monster.widget.SquareImageView
import app.android.utils.gone
import app.android.utils.visibleOrGone
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

class ShowcaseGoodHolder (itemView: View) : BaseShowCaseViewHolder(itemView) {
    override fun bind(item: SatelLinkDataWrapper<RecommendGood>, position: Int) {
        // A wrapper without data returns before any view is touched, so a recycled row keeps
        // whatever it showed before.
        val data = item.data ?: return

        val options = DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()
        // CenterCrop runs before RoundedCorners(10), so the corners are rounded on the already
        // cropped square; override(500) asks Glide for a 500 by 500 result, and the request is
        // tied to the image view's lifecycle.
        Glide.with(itemView.findViewById<SquareImageView>(R.id.iv_image)).asDrawable().load(data.pic_url).transition(DrawableTransitionOptions.with(options))
                .transform(CenterCrop(), RoundedCorners(10))
                .override(500)
                .into(itemView.findViewById<SquareImageView>(R.id.iv_image))
        itemView.findViewById<TextView>(R.id.tv_title).text = data.title

        // Hiding the label when the text is empty stops a reused row from showing another
        // product's coupon.
        if (data.ticket_text.isNotEmpty()) {
            itemView.findViewById<TextView>(R.id.tv_coupon).text = data.ticket_text
            itemView.findViewById<TextView>(R.id.tv_coupon).visibleOrGone()
        } else {
            itemView.findViewById<TextView>(R.id.tv_coupon).gone()
        }

        if (data.rc_text.isNotEmpty()) {
            // The currency sign is added before formatPrice runs, and the coupon character is then
            // put in front of the formatted result.
            val cashText = "\uffe5${data.rc_text}"
            val text = "券${StringUtils.formatPrice(cashText)}"
            itemView.findViewById<TextView>(R.id.tv_kick_back).text = text
            itemView.findViewById<TextView>(R.id.tv_kick_back).visibleOrGone()
        } else {
            itemView.findViewById<TextView>(R.id.tv_kick_back).gone()
        }
        itemView.findViewById<TextView>(R.id.tv_new_price).text = StringUtils.formatPrice(data.price_str)
        if (data.del_price_str.isNotEmpty()) {
            // Draws the old price struck through.
            itemView.findViewById<RichText>(R.id.tv_old_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
            // The old price and its description are joined after a leading space and passed with
            // the supplier logo to buildHtml.
            itemView.findViewById<RichText>(R.id.tv_old_price).setRichText(
                    RichText.buildHtml("", mutableListOf(data.supplier_logo), " ${data.del_price_str}${data.del_price_desc}")
            )
            itemView.findViewById<RichText>(R.id.tv_old_price).visibleOrGone()
        } else {
            itemView.findViewById<RichText>(R.id.tv_old_price).gone()
        }

        if (data.price_desc.isNotEmpty()) {
        }
    }
}
