package app.core.common.android.utils.view

import android.view.View
import app.android.utils.hide as hide0
import app.android.utils.show as show0

// This package's spelling of the view helpers in app.android.utils.
fun View.hide() = hide0()

fun View.show() = show0()
