/*
 * Calls the core ToastUtils by its full name, because this object has the same simple name.
 */
package app.core.lib.common.utils.ui

import android.content.Context

/** Another spelling of cn.briletia.core.utils.ToastUtils. */
object ToastUtils {
    fun show(context: Context, content: String) = cn.briletia.core.utils.ToastUtils.showToast(context, content)
}
