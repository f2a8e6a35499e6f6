/*
 * Passed to the router along with a url to choose between the two web page modes.
 */
package cn.briletia.gumpert.common.router

/**
 * How a router opens a web url: in the app's web page, or in it as a third-party page (which keeps
 * the web view's own user agent).
 */
enum class RouterFlags {
    FLAG_SHOW_IN_APP,
    FLAG_THIRD_PARTY_PAGE
}
