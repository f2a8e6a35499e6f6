/*
 * Pairs each permission callback with a numeric code in a map. next stores the callback and
 * getCallback removes it, so each one is returned at most once.
 */
package app.permission

import cn.briletia.gumpert.common.utils.ext.permission.PermissionsCallback
import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands out a request code per permission request and keeps its callbacks until the result comes
 * back to KtxPermissionFragment (which looks them up as PermissionCallbackRegistry).
 */
object RequestCodeGenerator {
    private val counter = AtomicInteger(0)
    private val callbacks = HashMap<Int, PermissionsCallback>()

    /** Codes stay within the 16 bits a fragment's permission request may use. */
    fun next(callback: PermissionsCallback): Int {
        // The mask wraps after 65535 codes: counter 65536 gives code 0 and 65537 gives 1. A code
        // that is still waiting can then be reused.
        val code = counter.incrementAndGet() and 0xFFFF
        callbacks[code] = callback
        return code
    }

    /**
     * An unknown code, or one already looked up, returns null.
     */
    fun getCallback(requestCode: Int): PermissionsCallback? = callbacks.remove(requestCode)
}
