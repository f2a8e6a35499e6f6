/*
 * Shows HTML text in a TextView whose img tags load through Glide into image boxes. setRichText
 * parses the HTML with GlideImageGetter, which returns a holder drawable at once and starts a
 * bitmap load for each image. When a bitmap arrives, the holder takes it and the text is
 * reassigned so the layout picks up the new size. The box size comes from the richImageWidth and
 * richImageHeight attributes, and each load's target is kept in targets until the next
 * setRichText.
 */
package cn.briletia.gumpert.monster.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import cn.briletia.gumpert.monster.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

class RichText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    var placeHolder: Drawable? = null
        set(placeHolder) {
            field = placeHolder
            field!!.setBounds(0, 0, width.toInt(), height.toInt())
        }

    var errorImage: Drawable? = null
        set(errorImage) {
            field = errorImage
            field!!.setBounds(0, 0, width.toInt(), height.toInt())
        }

    var targets: HashSet<Target<*>>? = null

    /**
     * Text size in pixels at construction, used as the default edge of the image box.
     */
    private val defaultSize: Float

    private var width: Float = 0f

    private var height: Float = 0f

    init {
        this.defaultSize = textSize
        this.width = defaultSize
        this.height = defaultSize

        // Either falls back to the text size when unset.
        context.obtainStyledAttributes(attrs, R.styleable.RichText, 0, 0).apply {
            width = getDimension(R.styleable.RichText_richImageWidth, defaultSize)
            height = getDimension(R.styleable.RichText_richImageHeight, defaultSize)
            recycle()
        }

        initDrawables(context)
    }

    private fun initDrawables(context: Context) {
        targets = HashSet()
        // Placeholder and error image come from the same drawable resource, falling back to a gray
        // ColorDrawable when it can't be loaded.
        placeHolder = context.getDrawable(R.drawable.ic_agreement_uncheck) ?: ColorDrawable(Color.GRAY)
        placeHolder!!.setBounds(0, 0, width.toInt(), height.toInt())

        errorImage = context.getDrawable(R.drawable.ic_agreement_uncheck) ?: ColorDrawable(Color.GRAY)
        errorImage!!.setBounds(0, 0, width.toInt(), height.toInt())
    }

    fun setRichText(text: String?) {
        // Drops the targets of the previous text before the parser starts new loads for this one.
        targets!!.clear()
        // Html.fromHtml calls getDrawable once for each img tag in the text; no custom tag handler
        // is passed.
        super.setText(Html.fromHtml(text, GlideImageGetter(), null))
    }

    inner class GlideImageGetter : Html.ImageGetter {
        /**
         * Returns a holder of the image box's size at once, showing the placeholder; the bitmap is
         * filled in and the text laid out again when Glide delivers it.
         */
        override fun getDrawable(source: String): Drawable {
            val holder = BitmapHolderDrawable()
            holder.setBounds(0, 0, width.toInt(), height.toInt())
            Glide.with(context)
                    .asBitmap()
                    .load(source)
                    .centerCrop()
                    .into(object : CustomTarget<Bitmap>() {
                        init {
                            // Kept in targets so the view holds a reference to each pending load.
                            trackTarget(this)
                        }

                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            holder.cachedBitmap = resource
                            // Bounds switch from the box size to the bitmap's own pixel size, e.g.
                            // a 300x200 bitmap makes a 300x200 span.
                            holder.setBounds(0, 0, resource.width, resource.height)
                            // Setting the text again makes a new layout around the new size.
                            this@RichText.text = this@RichText.text
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }

                    })
            return holder
        }

        /**
         * Drawn through an ImageSpan; cachedBitmap stays null until Glide delivers, so drawing
         * falls back to the shared placeholder.
         */
        inner class BitmapHolderDrawable : BitmapDrawable() {
            var cachedBitmap: Bitmap? = null
            override fun draw(canvas: Canvas) {
                super.draw(canvas)
                // Draws the placeholder until the bitmap has arrived.
                if (cachedBitmap == null) {
                    placeHolder?.draw(canvas)
                    return
                }
                // Drawn unscaled at the origin, which matches the bounds set from the bitmap's own
                // size.
                canvas.drawBitmap(cachedBitmap!!, 0f, 0f, paint)
            }
        }
    }

    private fun trackTarget(target: Target<*>) {
        targets!!.add(target)
    }

    companion object {
        /**
         * Wraps the texts around one img tag per URL; e.g. ("a", ["u1", "u2"], "b") gives
         * "<html>a<img src='u1'/><img src='u2'/>b<html>", and an empty list gives just the two
         * texts between the tags. URLs are inserted as given, between single quotes.
         */
        fun buildHtml(leftText: String, imageUrls: List<String>, rightText: String): String {
            val builder = StringBuilder()
            builder.append("<html>")
            builder.append(leftText)
            for (url in imageUrls) {
                builder.append("<img src='" + url + "'/>")
            }
            builder.append(rightText).append("<html>")
            return builder.toString()
        }

        /** Another name of buildHtml. */
        fun build(leftText: String, imageUrls: List<String>, rightText: String): String = buildHtml(leftText, imageUrls, rightText)
    }
}
