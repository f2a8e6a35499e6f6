/*
 * Draws the image shaped as a rounded rectangle, a circle or an oval by filling that shape with a
 * BitmapShader rather than clipping the canvas. Attributes set the shape type and radii at
 * construction. onMeasure squares the view for the circle type and onSizeChanged records the
 * bounds. Every onDraw turns the current drawable into a bitmap, rebuilds the shader with a
 * center-crop matrix and paints the shape with it. The fluent setters take dp values and return
 * the view for chaining.
 */
package cn.briletia.gumpert.monster.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import cn.briletia.gumpert.advertisment.widget.CoordinateImageView
import cn.briletia.gumpert.monster.R

class RoundCoordinateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : CoordinateImageView(context, attrs, defStyleAttr) {
    private var paint: Paint? = null
    private var radius = 0f
    private var matrix: Matrix? = null
    private var shader: BitmapShader? = null
    private var size = 0
    private var bounds: RectF? = null
    private var path: Path? = null

    /**
     * One of TYPE_CIRCLE, TYPE_ROUND or TYPE_OVAL; defaults to round.
     */
    private var type = 1
    /**
     * Uniform radius in pixels, used only while all four per-corner radii are zero.
     */
    private var cornerRadius = 0f
    private var leftTopCornerRadius = 0f
    private var leftBottomCornerRadius = 0f
    private var rightTopCornerRadius = 0f
    private var rightBottomCornerRadius = 0f

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RoundCoordinateImageView, defStyleAttr, 0).apply {
            type = getInt(R.styleable.RoundCoordinateImageView_rcivType, TYPE_ROUND)
            // Default radius is 10dp converted to pixels.
            cornerRadius = getDimension(R.styleable.RoundCoordinateImageView_rcivCornerRadius, dpToPx(10).toFloat())
            leftTopCornerRadius = getDimension(R.styleable.RoundCoordinateImageView_rcivLeftTop, 0f)
            leftBottomCornerRadius = getDimension(R.styleable.RoundCoordinateImageView_rcivLeftBottom, 0f)
            rightTopCornerRadius = getDimension(R.styleable.RoundCoordinateImageView_rcivRightTop, 0f)
            rightBottomCornerRadius = getDimension(R.styleable.RoundCoordinateImageView_rcivRightBottom, 0f)
            recycle()
        }

        initPaint()
    }

    private fun dpToPx(dp: Int): Int {
        // Converts dp to pixels with the display density and truncates; e.g. 10dp at density 2.75
        // gives 27.5, returned as 27.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
    }

    /**
     * A BitmapDrawable's own bitmap is reused; other drawables are rendered at intrinsic size, or
     * at the view's size when they have none (e.g. a plain color).
     */
    private fun toBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }
        // Falls back to the view size, at least 1, so createBitmap never gets a zero edge.
        val w = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else Math.max(width, 1)
        val h = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else Math.max(height, 1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    private fun initPaint() {
        path = Path()
        matrix = Matrix()
        paint = Paint()
        paint!!.isAntiAlias = true
    }

    private fun buildPath() {
        path!!.reset()
        // Any nonzero corner switches to per-corner mode, where the corners left at zero stay
        // square.
        if (leftTopCornerRadius == 0f && leftBottomCornerRadius == 0f && rightTopCornerRadius == 0f && rightBottomCornerRadius == 0f) {
            path!!.addRoundRect(bounds!!, floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius), Path.Direction.CW)
        } else {
            // Radii go in (x, y) pairs in the order top-left, top-right, bottom-right,
            // bottom-left, as addRoundRect expects.
            path!!.addRoundRect(bounds!!, floatArrayOf(leftTopCornerRadius, leftTopCornerRadius, rightTopCornerRadius, rightTopCornerRadius, rightBottomCornerRadius, rightBottomCornerRadius, leftBottomCornerRadius, leftBottomCornerRadius), Path.Direction.CW)
        }
    }

    private fun updateShader() {
        val currentDrawable = drawable ?: return
        val bitmap = toBitmap(currentDrawable)
        shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // setTranslate replaces the matrix and preScale puts the scale before it, so the bitmap is
        // scaled first and then shifted to crop its center.
        var scale = 1.0f
        if (type == TYPE_CIRCLE) {
            // Circle scales the shorter bitmap edge to the diameter; e.g. size 100 with a 200x100
            // bitmap gives scale 1, dx 50 and dy 0, so the middle 100x100 square shows.
            val bSize = Math.min(bitmap.width, bitmap.height)
            scale = size * 1.0f / bSize
            val dx = (bitmap.width * scale - size) / 2.0f
            val dy = (bitmap.height * scale - size) / 2.0f
            matrix!!.setTranslate(-dx, -dy)
        } else if ((type == TYPE_ROUND || type == TYPE_OVAL) && (bitmap.width != width || bitmap.height != height)) {
            // Round and oval center-crop to the view; e.g. a 300x200 view and a 100x100 bitmap
            // give scale max(3, 2) = 3, dx 0 and dy 50, cutting 50px from the top and the bottom.
            scale = Math.max(width * 1.0f / bitmap.width, height * 1.0f / bitmap.height)
            val dx = (bitmap.width * scale - width) / 2.0f
            val dy = (bitmap.height * scale - height) / 2.0f
            matrix!!.setTranslate(-dx, -dy)
        }
        matrix!!.preScale(scale, scale)
        shader!!.setLocalMatrix(matrix)
        paint!!.shader = shader
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing is drawn, not even the parent's content, when no drawable is set.
        drawable ?: return
        // The shader is rebuilt on every draw, so a new drawable or size shows on the next frame.
        updateShader()
        if (type == TYPE_ROUND) {
            buildPath()
            canvas.drawPath(path!!, paint!!)
        } else if (type == TYPE_CIRCLE) {
            // Centered at (radius, radius), the middle of the square measured in onMeasure.
            canvas.drawCircle(radius, radius, radius, paint!!)
        } else {
            canvas.drawOval(bounds!!, paint!!)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (type == TYPE_CIRCLE) {
            // Takes the smaller spec size, e.g. 400x300 gives a 300x300 view with radius 150; size
            // and radius are set only here, for the circle type.
            size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
            radius = size / 2.0f
            setMeasuredDimension(size, size)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // bounds is set for every type, as setType may switch to round or oval at the same size;
        // circle draws from radius alone.
        bounds = RectF(0f, 0f, w.toFloat(), h.toFloat())
    }

    fun setType(imageType: Int) : RoundCoordinateImageView {
        if (type != imageType) {
            type = imageType
            // Unknown values become oval; requestLayout is needed because switching to or from
            // circle changes the measured size.
            if (type != TYPE_ROUND && type != TYPE_CIRCLE && type != TYPE_OVAL) {
                type = TYPE_OVAL
            }
            requestLayout()
        }
        return this
    }

    fun setCornerRadius(cornerRadius: Int) : RoundCoordinateImageView {
        // Input is in dp; the view is redrawn only when the pixel value changes, and the
        // per-corner setters below do the same.
        dpToPx(cornerRadius).toFloat().let {
            if (this.cornerRadius != it) {
                this.cornerRadius = it
                invalidate()
            }
        }
        return this
    }

    fun setLeftTopCornerRadius(cornerRadius: Int) : RoundCoordinateImageView {
        dpToPx(cornerRadius).toFloat().let {
            if (this.leftTopCornerRadius != it) {
                this.leftTopCornerRadius = it
                invalidate()
            }
        }
        return this
    }

    fun setLeftBottomCornerRadius(cornerRadius: Int) : RoundCoordinateImageView {
        dpToPx(cornerRadius).toFloat().let {
            if (this.leftBottomCornerRadius != it) {
                this.leftBottomCornerRadius = it
                invalidate()
            }
        }
        return this
    }

    fun setRightTopCornerRadius(cornerRadius: Int) : RoundCoordinateImageView {
        dpToPx(cornerRadius).toFloat().let {
            if (this.rightTopCornerRadius != it) {
                this.rightTopCornerRadius = it
                invalidate()
            }
        }
        return this
    }

    fun setRightBottomCornerRadius(cornerRadius: Int) : RoundCoordinateImageView {
        dpToPx(cornerRadius).toFloat().let {
            if (this.rightBottomCornerRadius != it) {
                this.rightBottomCornerRadius = it
                invalidate()
            }
        }
        return this
    }

    companion object {
        const val TYPE_CIRCLE = 0
        const val TYPE_ROUND = 1
        const val TYPE_OVAL = 2
    }
}
