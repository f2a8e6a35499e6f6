/*
 * Sets the same four offsets on every RecyclerView item, passing each value through
 * DisplayUtil.dpToPx with the item view on every query. Offsets of neighbouring items add up:
 * bottom 4 and top 4 leave 8 units between rows.
 */
package cn.briletia.gumpert.common.utils.ext.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.lib.core.common.utils.ext.DisplayUtil

class PaddingItemDecoration(val top: Int, val bottom: Int, val left: Int, val right: Int) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = DisplayUtil.dpToPx(view, bottom)
        outRect.top = DisplayUtil.dpToPx(view, top)
        outRect.left = DisplayUtil.dpToPx(view, left)
        outRect.right = DisplayUtil.dpToPx(view, right)
    }
}
