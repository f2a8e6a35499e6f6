/*
 * Turns on adjustViewBounds when built, so the view's bounds follow the drawable's aspect ratio.
 */
package cn.briletia.core.nebulae.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 按图片宽高比调整自身高度的 ImageView(用于广告源 logo)
 */
class AdjustableImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    init {
        adjustViewBounds = true
    }
}
