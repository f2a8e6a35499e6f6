package app.core.base.android.utils.view

import android.view.View
import app.android.utils.show as show0

// This package's spelling of the view helpers in app.android.utils.
fun View.show() = show0()
