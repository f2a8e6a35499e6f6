/*
 * Uses a flag to make sure MonsterInitializer.initMainProcessSdks is called at most once, however
 * often init is called.
 */
package app.base.core.sdk

import app.init.MonsterInitializer
import cn.briletia.gumpert.common.base.BaseApplication

/**
 * Starts, once per process, the main-process SDKs that wait for the privacy prompt (Taobao/JD/PDD
 * openers, one-key login, location). Called at start when the prompt was accepted before, and by
 * SplashActivity right after it is accepted.
 */
object SdkManager {
    private var initialized = false

    fun init() {
        if (initialized) return
        // The flag is set before the SDK call, so a later init never retries, even if that call
        // threw.
        initialized = true
        // CONTEXT must already hold the BaseApplication, or the cast fails.
        MonsterInitializer.initMainProcessSdks(BaseApplication.CONTEXT as BaseApplication)
    }
}
