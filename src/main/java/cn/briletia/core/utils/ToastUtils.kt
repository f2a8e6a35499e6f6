/*
 * Shows one toast at a time: while a shown toast is still tracked, a new call only replaces its
 * text, and a coroutine forgets the toast once its display length has passed.
 */
package cn.briletia.core.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.MainThread
import cn.briletia.core.utils.ext.AppScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ToastUtils {

    const val SHORT_DELAY = 2_000L

    const val LONG_DELAY = 3_500L

    private var mLastToast: Toast? = null

    @MainThread
    fun showToast(context: Context, content: String) {
        showToast(context, content, Toast.LENGTH_SHORT)
    }

    @MainThread
    fun showToast(context: Context, content: String, length: Int) {
        if (mLastToast == null) {
            mLastToast = Toast.makeText(context, content, length)
            mLastToast!!.show()
            // For a length other than short or long, no delay runs and the toast is forgotten as
            // soon as the coroutine resumes.
            AppScope.launch {
                when (length) {
                    Toast.LENGTH_SHORT -> delay(SHORT_DELAY)
                    Toast.LENGTH_LONG -> delay(LONG_DELAY)
                }
                mLastToast = null
            }
        } else {
            mLastToast!!.setText(content)
        }
    }
}
