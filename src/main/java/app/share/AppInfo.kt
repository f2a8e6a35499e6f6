/*
 * Supplies the application context, so the JS bridge calls getAppInfo with no arguments.
 */
package app.share

import cn.briletia.gumpert.common.base.BaseApplication

/** The JS bridge's spelling of app.time.AppInfo. */
object AppInfo {
    fun getAppInfo(): String = app.time.AppInfo.getAppInfo(BaseApplication.CONTEXT)
}
