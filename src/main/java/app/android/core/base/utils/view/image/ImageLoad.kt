package app.android.core.base.utils.view.image

import android.widget.ImageView
import app.image.loadUrl as load

// This package's spelling of app.image.loadUrl.
fun ImageView.loadUrl(url: String, placeHolder: Int = 0, loadFailed: Int = 0, rounded: Boolean = false) =
    load(url, placeHolder, loadFailed, rounded)
