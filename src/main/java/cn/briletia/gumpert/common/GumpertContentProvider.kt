/*
 * Uses a content provider as a startup hook. When the system creates it, it stores the Application
 * in the companion and, depending on two companion flags, registers a ForegroundTracker for
 * activity callbacks and adds a KtxAppLifeObserver to the process lifecycle. The data methods
 * serve nothing and return null or zero.
 */
package cn.briletia.gumpert.common

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import androidx.lifecycle.ProcessLifecycleOwner

import app.activity.ForegroundTracker
import cn.briletia.gumpert.common.utils.lifecycle.KtxAppLifeObserver

class GumpertContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // The provider's context is cast to Application because the registrations below need one.
        val application = context!!.applicationContext as Application
        initApplication(application)
        return true
    }

    private fun initApplication(application: Application) {
        app = application
        // The flags are read only here, so they must be set before the provider is created;
        // changing them later neither registers nor removes anything.
        if (activityCallbacksEnabled) {
            application.registerActivityLifecycleCallbacks(ForegroundTracker())
        }
        if (lifecycleObserverEnabled) {
            ProcessLifecycleOwner.get().lifecycle.addObserver(KtxAppLifeObserver())
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    companion object {
        lateinit var app: Application
        var lifecycleObserverEnabled = false
        var activityCallbacksEnabled = true
    }
}
