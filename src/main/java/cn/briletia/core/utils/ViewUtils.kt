/*
 * Reports whether a view is at least partly on screen and stores its window y coordinate in the
 * view's tag.
 */
package cn.briletia.core.utils

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import cn.briletia.core.utils.ext.dpToPx

object ViewUtils {

    fun getLocalVisibleRect(context: Context, view: View, offsetY: Int): Boolean {
        val point = Point()
        (context as Activity).windowManager.defaultDisplay.getSize(point)
        val x = point.x
        val y = point.y
        val rect = Rect(0, 0, x, y)
        val location = IntArray(2)
        location[1] += dpToPx(context, offsetY)
        view.getLocationInWindow(location)
        view.tag = location[1]
        return view.getLocalVisibleRect(rect)
    }
}
