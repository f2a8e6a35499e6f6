/*
 * Contract for putting a remote image into an ImageView, optionally scaled to a target width and
 * height.
 */
package cn.briletia.core.base.imageloader

import android.content.Context
import android.widget.ImageView

interface AdImageLoader {
    fun loadImage(context: Context, imageView: ImageView, imgUrl: String)
    fun loadImage(context: Context, imageView: ImageView, imgUrl: String, dst_w: Int, dst_h: Int)
}
