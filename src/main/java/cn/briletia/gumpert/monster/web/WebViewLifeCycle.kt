/*
 * Lets an owner pass pause and resume lifecycle events to a web view.
 */
package cn.briletia.gumpert.monster.web

interface WebViewLifeCycle  {
    fun onPause()

    fun onResume()
}
