/*
 * A Handler that observes its owner's lifecycle from construction. On ON_DESTROY it removes all
 * pending messages and callbacks and unregisters itself, so posted work does not run after
 * destruction.
 */
package cn.briletia.gumpert.common.utils.lifecycle

import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

/**
 *
 * @Desc: 带有生命周期观察的Handler
 *
 */
class KtxHandler(val lifecycleOwner: LifecycleOwner, callback: Handler.Callback) :
    Handler(callback), LifecycleObserver {


    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        removeCallbacksAndMessages(null)
        lifecycleOwner.lifecycle.removeObserver(this)
    }

}
