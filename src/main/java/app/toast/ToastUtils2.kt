/*
 * Shows at most one toast at a time. While a toast counts as visible, further calls only change
 * its text, and a coroutine on AppScope2 clears the reference after an estimated display time.
 */
package app.toast

import android.content.Context
import android.widget.Toast
import androidx.annotation.MainThread
import app.scope.AppScope2
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ToastUtils2 {
    private var currentToast: Toast? = null
    private const val SHORT_DURATION_MS = 2000L
    private const val LONG_DURATION_MS = 3500L

    @MainThread
    fun showAndHideSelfWithDuration(
        context: Context,
        content: String,
        duration: Int
    ) {
        if (currentToast == null) {
            currentToast = Toast.makeText(context, content, duration)
            currentToast?.show()
            AppScope2.launch {
                // Durations other than LENGTH_SHORT or LENGTH_LONG skip the delay, so the
                // reference clears at once.
                if (duration == Toast.LENGTH_SHORT) {
                    delay(SHORT_DURATION_MS)
                } else if (duration == Toast.LENGTH_LONG) {
                    delay(LONG_DURATION_MS)
                }
                currentToast = null
            }
        } else {
            // The clearing timer is not restarted, so text swapped in at 1.5 s of a short toast
            // still clears at 2 s.
            currentToast?.setText(content)
        }
    }

    @MainThread
    fun show(context: Context, content: String) {
        showAndHideSelfWithDuration(context, content, Toast.LENGTH_SHORT)
    }
}
