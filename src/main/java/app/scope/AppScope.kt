package app.scope

/** Another spelling of the process-wide coroutine scope. */
typealias AppScope = cn.briletia.core.utils.ext.AppScope
