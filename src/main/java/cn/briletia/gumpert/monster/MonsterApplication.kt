/*
 * Application subclass that sends BaseApplication's process callbacks to MonsterInitializer and
 * keeps the main thread running after crashes. onCreate first posts keepLooperRunning to the main
 * looper. It then installs a default uncaught-exception handler that only logs, and finally calls
 * MonsterInitializer.onSubProcessInit.
 */
package cn.briletia.gumpert.monster

import android.os.Handler
import android.os.Looper
import android.util.Log
import cn.briletia.gumpert.common.base.BaseApplication
import app.init.MonsterInitializer

class MonsterApplication : BaseApplication() {

    companion object {
        @JvmStatic
        fun logUncaughtException(thread: Thread?, e: Throwable) {
            Log.d("TAG", "UncaughtExceptionHandler: ${e.message}")
        }

        // Keeps the main looper alive by restarting it after any crash on the main thread
        @JvmStatic
        fun keepLooperRunning() {
            // The posted runnable never returns, so each nested Looper.loop() takes over message
            // dispatch. A throw from any message unwinds only as far as runCatching, which logs
            // it, and the loop then starts again.
            while (true) {
                kotlin.runCatching {
                    Looper.loop()
                }.onFailure {
                    Log.d("TAG", "Looper.loop(): ${it.message}")
                }
            }
        }
    }

    override fun onMainProcessCreate() {
        MonsterInitializer.onAppCreated(this)
    }

    override fun onSubProcessCreate() {
        MonsterInitializer.onMainProcessInit(this)
    }

    override fun onCreate() {
        super.onCreate()
        Handler(mainLooper).post { keepLooperRunning() }
        Thread.setDefaultUncaughtExceptionHandler { t, e -> logUncaughtException(t, e) }
        MonsterInitializer.onSubProcessInit(this)
    }

}
