/*
 * Supplies one shared scope whose coroutines run on the main thread, starting at once when
 * launched from it.
 */
package cn.briletia.core.utils.ext

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ExperimentalCoroutinesApi

object AppScope : CoroutineScope {
    /**
     * SupervisorJob keeps one failed child from cancelling this scope or its other children.
     */
    @ExperimentalCoroutinesApi
    override val coroutineContext: CoroutineContext =
        Dispatchers.Main.immediate + SupervisorJob()
}
