/*
 * An image view that records the down and up positions of the latest touch, relative to itself. It
 * reports them as Points through CoordinateView. It is open so subclasses keep this recording, and
 * it offers the three standard view constructors for code and XML inflation.
 */
package cn.briletia.gumpert.advertisment.widget

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import cn.briletia.gumpert.advertisment.widget.cordinate.CoordinateView

open class CoordinateImageView : AppCompatImageView, CoordinateView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * -999 marks a point that no touch has set yet. A down without a later up leaves the previous
     * up point in place.
     */
    private var downX = -999
    private var downY = -999
    private var upX = -999
    private var upY = -999

    override fun getDownPoint(): Point {
        return Point(downX, downY)
    }

    override fun getUpPoint(): Point {
        return Point(upX, upY)
    }

    /**
     * Storing the coordinates ahead of super.onTouchEvent means any click listener triggered by
     * the up event reads the fresh point. Other actions, such as move or cancel, change nothing.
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
