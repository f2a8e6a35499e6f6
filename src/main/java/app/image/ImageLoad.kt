@file:JvmName("ImageLoadExtKt")

package app.image

import android.widget.ImageView

/** Kotlin form of ImageLoadKt.loadUrl, with its defaults; the other loadUrl spellings hand on here. */
fun ImageView.loadUrl(url: String, placeHolder: Int = 0, loadFailed: Int = 0, rounded: Boolean = false) =
    ImageLoadKt.loadUrl(this, url, placeHolder, loadFailed, rounded)
