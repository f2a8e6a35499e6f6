package app.scope

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 应用级的协程作用域，所有协程共用同一个上下文
 */
object AppScope2 : CoroutineScope {
  // The context is built once when the object loads; every coroutine started from this scope
  // shares it, including its job.
  @JvmField
  val CONTEXT: CoroutineContext = Dispatchers.Main.immediate + SupervisorJob()

  // Always returns the same shared context, so cancelling it affects every coroutine launched
  // through this scope.
  override val coroutineContext: CoroutineContext
    get() = CONTEXT
}
