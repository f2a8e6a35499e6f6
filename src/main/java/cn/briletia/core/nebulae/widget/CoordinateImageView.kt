package cn.briletia.core.nebulae.widget

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

import cn.briletia.core.nebulae.widget.cordinate.CoordinateView

/**
 * Records the last down and up positions of a touch on this image, in screen coordinates and
 * relative to the view, for reading through CoordinateView. The class is open, so subclasses
 * inherit the recording, and every event still reaches ImageView's own handling afterwards.
 */
open class CoordinateImageView : ImageView, CoordinateView {
    /**
     * Until a touch arrives, each point reads (-999, -999).
     */
    private var lastDownX = -999
    private var lastDownY = -999
    private var lastUpX = -999
    private var lastUpY = -999
    private var lastAdDownX = -999
    private var lastAdDownY = -999
    private var lastAdUpX = -999
    private var lastAdUpY = -999

    /**
     * Each getter returns a fresh Point from the current fields, so it is a snapshot.
     */
    override val downAdPoint: Point
        get() = Point(lastAdDownX, lastAdDownY)

    override val downPoint: Point
        get() = Point(lastDownX, lastDownY)

    override val upAdPoint: Point
        get() = Point(lastAdUpX, lastAdUpY)

    override val upPoint: Point
        get() = Point(lastUpX, lastUpY)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // The raw values include the view's screen offset, but x and y don't. A view at
                // screen x=40 touched at x=5 gives lastDownX 45 and lastAdDownX 5.
                lastDownX = event.rawX.toInt()
                lastAdDownX = event.x.toInt()
                lastDownY = event.rawY.toInt()
                lastAdDownY = event.y.toInt()
            }
            MotionEvent.ACTION_UP -> {
                lastUpX = event.rawX.toInt()
                lastUpY = event.rawY.toInt()
                lastAdUpX = event.x.toInt()
                lastAdUpY = event.y.toInt()
            }
            else -> {
            }
        }
        // A click listener makes ImageView consume the down, which lets the up event arrive and be
        // recorded.
        return super.onTouchEvent(event)
    }
}
