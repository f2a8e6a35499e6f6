/*
 * Draws a navigation text item whose look follows a four-value state. The state setter sets the
 * background color and the selection flag. onSizeChanged rebuilds four corner wedge paths from the
 * current size, and onDraw paints some of them, plus an accent bar, over the normal text.
 */
package cn.briletia.gumpert.monster.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import cn.briletia.core.utils.DisplayUtils
import cn.briletia.gumpert.monster.R

/**
 *  导航栏
 */

class PrivilegeNavTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Gray and white match the two background colors the state setter uses, so a wedge painted in
     * the other color cuts a rounded corner.
     */
    private var grayPaint: Paint = Paint()
    private var whitePaint: Paint = Paint()
    private var accentPaint: Paint = Paint()

    init {
        grayPaint.color = Color.parseColor("#f5f5f5")
        grayPaint.style = Paint.Style.FILL
        whitePaint.color = Color.parseColor("#ffffff")
        whitePaint.style = Paint.Style.FILL
        accentPaint.color = context.getResources().getColor(R.color.colorAccent)
        accentPaint.style = Paint.Style.FILL

    }

    enum class STATE {
        UP, BOTH, DOWN, NEITHER
    }

    /**
     * Only BOTH gets the gray background and isSelected true, while UP, DOWN and NEITHER all get
     * white. invalidate makes onDraw repaint the corners for the new state.
     */
    var state: STATE = STATE.BOTH
        set(value) {
            field = value
            when (value) {
                STATE.UP -> setBackgroundColor(Color.parseColor("#ffffff"))
                STATE.BOTH -> setBackgroundColor(Color.parseColor("#f5f5f5"))
                STATE.DOWN -> setBackgroundColor(Color.parseColor("#ffffff"))
                STATE.NEITHER -> setBackgroundColor(Color.parseColor("#ffffff"))
            }
            isSelected = (value == STATE.BOTH)
            invalidate()
        }
    /**
     * Corner radius in pixels, from DisplayUtils.dpToPx for 10; arcs use a 2r square and the
     * indicator scales from it.
     */
    private var radius: Float = DisplayUtils.dpToPx(context, 10f)

    private var topLeftPath: Path = Path()
    private var topRightPath: Path = Path()
    private var bottomRightPath: Path = Path()
    private var bottomLeftPath: Path = Path()

    private var topLeftRect: RectF = RectF()
    private var topRightRect: RectF = RectF()
    private var bottomLeftRect: RectF = RectF()
    private var bottomRightRect: RectF = RectF()

    /**
     * Each filled part is the wedge between a quarter arc and a view corner: addArc starts a new
     * contour, lineTo runs from the arc's end to the corner, and close returns to the arc's start.
     * For topLeft with r = 30 px, the wedge lies between (0,0), (0,30) and (30,0). The other
     * corners are shifted 1 px past the edges.
     */
    private fun buildPaths() {
        topLeftPath = Path()
        topLeftRect = RectF(0f, 0f, radius * 2, radius * 2)
        topLeftPath.moveTo(0f, 0f)
        topLeftPath.rLineTo(0f, radius)
        topLeftPath.addArc(topLeftRect, 180f, 90f)
        topLeftPath.lineTo(0f, 0f)
        topLeftPath.close()
        topLeftPath.fillType = Path.FillType.WINDING

        topRightPath = Path()
        topRightRect = RectF(width - radius * 2 + 1, -1f, width + 1f, radius * 2 - 1)
        topRightPath.moveTo(width + 1f, -1f)
        topRightPath.rLineTo(0f, radius)
        topRightPath.addArc(topRightRect, 270f, 90f)
        topRightPath.lineTo(width + 1f, -1f)
        topRightPath.close()
        topRightPath.fillType = Path.FillType.WINDING

        bottomRightPath = Path()
        bottomRightRect = RectF(width - radius * 2 + 1, height - radius * 2 + 1, width + 1f, height + 1f)
        bottomRightPath.moveTo(width + 1f, height + 1f)
        bottomRightPath.rLineTo(0f, radius)
        bottomRightPath.addArc(bottomRightRect, 0f, 90f)
        bottomRightPath.lineTo(width + 1f, height + 1f)
        bottomRightPath.close()
        bottomRightPath.fillType = Path.FillType.WINDING

        bottomLeftPath = Path()
        bottomLeftRect = RectF(0f, height - radius * 2 + 1, radius * 2 + 1, height + 1f)
        bottomLeftPath.moveTo(0f, height + 1f)
        bottomLeftPath.rLineTo(radius, 0f)
        bottomLeftPath.addArc(bottomLeftRect, 90f, 90f)
        bottomLeftPath.lineTo(0f, height + 1f)
        bottomLeftPath.close()
        bottomLeftPath.fillType = Path.FillType.WINDING
    }

    /**
     * UP paints a gray bottom-right wedge and DOWN a gray top-right wedge on white. BOTH paints
     * white left wedges on gray and adds the indicator.
     */
    private fun drawCorners(canvas: Canvas) {
        when (state) {
            STATE.UP ->
                canvas.drawPath(bottomRightPath, grayPaint)
            STATE.BOTH -> {
                canvas.drawPath(topLeftPath, whitePaint)
                canvas.drawPath(bottomLeftPath, whitePaint)
                drawIndicator(canvas)
            }
            STATE.DOWN ->
                canvas.drawPath(topRightPath, grayPaint)
            STATE.NEITHER -> {}
        }
    }


    /**
     * super.onDraw paints the background and text first, so the corners and indicator land on top.
     */
    override fun onDraw(canvas: Canvas) {
        //在这里处理画板
        super.onDraw(canvas)

        drawCorners(canvas)
    }

    /**
     * The paths depend on width and height, so they stay empty until this first runs.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        buildPaths()
    }

    /**
     * x spans -r/3 to r/3, so only a strip r/3 wide shows; with r = 30 px it is 10 px wide, from y
     * = 45 to height - 45.
     */
    private fun drawIndicator(canvas: Canvas) {
        canvas.drawRoundRect(
            -radius / 3,
            radius * 1.5f,
            radius / 3,
            height - radius * 1.5f,
            radius / 3,
            radius / 3,
            accentPaint
        )
    }
}
