/*
 * Lets native code run a page's JavaScript function by name, passing any number of arguments.
 */
package cn.briletia.gumpert.common.web;

import org.jetbrains.annotations.NotNull;

/**
 * Calls a JavaScript function of the page with the given arguments (strings are quoted).
 */
public interface JsInvokeCallBack {
    void invokeJs(@NotNull String method, @NotNull Object... params);
}
