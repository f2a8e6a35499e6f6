/*
 * A LinearLayoutCompat that keeps the latest touch-down and touch-up positions, truncated to whole
 * pixels in its own coordinates. It returns them through CoordinateView, reading (-999, -999)
 * before any touch.
 */
package cn.briletia.gumpert.advertisment.widget

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.LinearLayoutCompat
import cn.briletia.gumpert.advertisment.widget.cordinate.CoordinateView

class CoordinateLinearLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr), CoordinateView {

    private var downX = -999
    private var downY = -999
    private var upX = -999
    private var upY = -999

    override fun getDownPoint(): Point = Point(downX, downY)

    override fun getUpPoint(): Point = Point(upX, upY)

    /**
     * The result from super is returned unchanged, so click handling works as usual. The new up
     * point is already stored when the click fires.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x.toInt()
                downY = event.y.toInt()
            }

            MotionEvent.ACTION_UP -> {
                upX = event.x.toInt()
                upY = event.y.toInt()
            }
        }
        return super.onTouchEvent(event)
    }
}
