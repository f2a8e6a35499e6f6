/*
 * A top-level function that hands the context and text to ToastUtils2.show unchanged.
 */
package app.android.core.common.utils.ext

import android.content.Context
import app.toast.ToastUtils2

fun showToast(context: Context, content: String) = ToastUtils2.show(context, content)
