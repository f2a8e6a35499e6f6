package app.scope;

import k.a.Ma;
import k.a.V;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.ExperimentalCoroutinesApi;

import org.jetbrains.annotations.NotNull;

/**
 * 应用级的协程作用域，所有协程共用同一个上下文
 */
public final class AppScope2 implements CoroutineScope {
  @NotNull
  public static final AppScope2 INSTANCE = new AppScope2();

  @NotNull
  public static final CoroutineContext CONTEXT;

  static {
    // The context is built once when the class loads; every coroutine started from this scope
    // shares it, including its job.
    CONTEXT = V.e().v().plus(Ma.a(null, 1, null));
  }

  @ExperimentalCoroutinesApi
  @Override
  @NotNull
  public CoroutineContext getCoroutineContext() {
    // Always returns the same shared context, so cancelling it affects every coroutine launched
    // through this scope.
    return CONTEXT;
  }
}
