/*
 * Abstract base for routers that handle a url with a Context, optionally with RouterFlags, each
 * tagged by a random UUID.
 */
package cn.briletia.gumpert.common.router

import android.content.Context
import java.util.UUID

abstract class BaseRouter {

    val uuid: UUID = UUID.randomUUID()

    abstract fun route(context: Context, url: String): Boolean

    abstract fun route(context: Context, url: String, flags: RouterFlags): Boolean

}
