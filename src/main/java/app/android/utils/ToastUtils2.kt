/*
 * Static methods callable from Java that forward every call to app.toast.ToastUtils2 through an
 * import alias.
 */
package app.android.utils

import android.content.Context
import app.toast.ToastUtils2 as Toasts

/** Another spelling of app.toast.ToastUtils2. */
object ToastUtils2 {
    @JvmStatic
    fun show(context: Context, content: String) = Toasts.show(context, content)

    /**
     * Only this three-argument form passes a duration, through showAndHideSelfWithDuration. The
     * other forms all use plain show.
     */
    @JvmStatic
    fun show(context: Context, content: String, duration: Int) =
        Toasts.showAndHideSelfWithDuration(context, content, duration)

    @JvmStatic
    fun showToast(context: Context, content: String) = Toasts.show(context, content)

    /** The second context is not needed: the toast is shown with the first. */
    @JvmStatic
    fun showMessage(context: Context, host: Context, content: String) = Toasts.show(context, content)
}
