/*
 * Visibility extension functions for View, which Java sees as the class ViewExtKt2.
 */
@file:JvmName("ViewExtKt2")

package app.android.utils

import android.view.View

/*
 * The app's view visibility helpers. The same names in other packages hand on to these.
 * show/visible/visibleOrGone/makeVisible make the view VISIBLE; hide/gone make it GONE.
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.visible() = show()

fun View.gone() = hide()

fun View.visibleOrGone() = show()

fun View.makeVisible() = show()
