/*
 * A frame layout that remembers where the latest touch went down and where it lifted. The points
 * are whole pixels relative to this view and are exposed through CoordinateView. Until a touch
 * arrives, both points read (-999, -999).
 */
package cn.briletia.gumpert.advertisment.widget

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import cn.briletia.gumpert.advertisment.widget.cordinate.CoordinateView

class CoordinateFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), CoordinateView {

    private var downX = -999
    private var downY = -999
    private var upX = -999
    private var upY = -999

    override fun getDownPoint(): Point = Point(downX, downY)

    override fun getUpPoint(): Point = Point(upX, upY)

    /**
     * Coordinates are stored before super runs, so a click fired while handling the up event
     * already sees the new up point. A value such as 12.7 truncates to 12.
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
