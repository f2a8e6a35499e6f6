/*
 * Forwards each invokeJs request to the owning WebViewHelper's callJs, passing the method name and
 * arguments through.
 */
package app.web;

import cn.briletia.gumpert.common.web.JsInvokeCallBack;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public final class ThirdPartyAdCallback implements JsInvokeCallBack {
    public final WebViewHelper delegate;

    public ThirdPartyAdCallback(WebViewHelper webViewHelper) {
        this.delegate = webViewHelper;
    }

    @Override
    public void invokeJs(@NotNull String method, @NotNull Object... params) {
        Intrinsics.checkNotNullParameter(method, "method");
        Intrinsics.checkNotNullParameter(params, "params");
        // Arrays.copyOf hands callJs a fresh array with the same arguments instead of the caller's
        // varargs array.
        this.delegate.callJs(method, Arrays.copyOf(params, params.length));
    }
}
