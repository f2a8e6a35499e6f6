package app.shared.kit.common.utils.android

import android.view.View
import app.android.utils.makeVisible as makeVisible0

// This package's spelling of the view helpers in app.android.utils.
fun View.makeVisible() = makeVisible0()
