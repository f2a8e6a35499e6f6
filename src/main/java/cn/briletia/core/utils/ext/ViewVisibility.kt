package cn.briletia.core.utils.ext

import android.view.View
import app.android.utils.gone as gone0
import app.android.utils.visible as visible0

// This package's spelling of the view helpers in app.android.utils.
fun View.gone() = gone0()

fun View.visible() = visible0()
