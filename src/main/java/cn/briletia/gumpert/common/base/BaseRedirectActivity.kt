/*
 * Plain Activity base whose onRedirect hook does nothing unless overridden.
 */
package cn.briletia.gumpert.common.base

import android.app.Activity

abstract class BaseRedirectActivity : Activity() {

    open fun onRedirect() {

    }

}
