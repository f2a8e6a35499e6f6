/*
 * Shows or hides a view, and converts dp to whole pixels rounded to nearest: 10 dp at density 2.75
 * gives 27.5 + 0.5, truncated to 28.
 */
package cn.briletia.core.utils.ext

import android.content.Context
import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
