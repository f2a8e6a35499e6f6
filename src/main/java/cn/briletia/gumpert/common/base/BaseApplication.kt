/*
 * Splits application startup by process. onCreate stores the instance in CONTEXT, forces light
 * mode, then calls onMainProcessCreate or onSubProcessCreate. The choice comes from isMainProcess,
 * which finds the current process name by pid among the running processes and compares it with the
 * package name.
 */
package cn.briletia.gumpert.common.base

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

import cn.briletia.gumpert.common.utils.StringUtils

import kotlin.properties.Delegates

abstract class BaseApplication : MultiDexApplication() {

    companion object {
        var CONTEXT: Application by Delegates.notNull()
    }

    abstract fun onMainProcessCreate()
    abstract fun onSubProcessCreate()

    open fun isMainProcess(): Boolean {
        try {
            val currentProcessName = getProcessName(this, Process.myPid())
            // An unknown name, or any exception below, counts as the main process, so main-process
            // setup runs whenever the check cannot decide.
            if (StringUtils.isEmpty(currentProcessName)) {
                return true
            }
            val mainProcessName = packageName
            // Case is ignored. Any other name, such as one with a suffix after the package name,
            // returns false.
            return if (mainProcessName.equals(currentProcessName, ignoreCase = true)) {
                return true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return true
    }

    //多进程区分
    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        if (isMainProcess()) {
            //初始化应用
            onMainProcessCreate()
        } else {
            onSubProcessCreate()
        }
    }

    open fun getProcessName(context: Context, pID: Int): String {
        // Stays empty when no running process has this pid.
        var processName = ""
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processes = am.runningAppProcesses
        val i = processes.iterator()
        while (i.hasNext()) {
            val info = i.next()
            if (info.pid == pID) {
                processName = info.processName
                return processName
            }
        }
        return processName
    }
}
