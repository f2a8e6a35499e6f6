/*
 * Pools WebViewHelper instances across three synchronized lists: idle ones made in advance, active
 * ones handed out, and recycled ones returned and reset. acquire takes from recycled first, then
 * from idle, replacing each helper taken from idle with a new one. It creates a helper only when
 * both lists are empty. release drops the helper from the active list and either destroys it, once
 * the three lists together already hold poolSize helpers, or resets it and keeps it for the next
 * acquire.
 */
package app.web;

import android.content.Context;

import app.time.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class WebViewPool {
    public static final WebViewPool INSTANCE = new WebViewPool();

    public static List<WebViewHelper> idleDelegates = Collections.synchronizedList(new ArrayList());
    public static List<WebViewHelper> activeDelegates = Collections.synchronizedList(new ArrayList());
    public static List<WebViewHelper> recycledDelegates = Collections.synchronizedList(new ArrayList());
    /**
     * Cap on active, idle and recycled helpers together, checked only in release; a negative value
     * turns destroying off.
     */
    public static int poolSize = 4;

    /** Callers' names for preInit, acquire and release. */
    public static void init(@NotNull Context context) {
        INSTANCE.preInit(context);
    }

    @NotNull
    public static WebViewHelper obtain(@NotNull Context context) {
        return INSTANCE.acquire(context);
    }

    public static void recycle(@NotNull WebViewHelper webViewHelper) {
        INSTANCE.release(webViewHelper);
    }

    private final int getTotalSize() {
        return activeDelegates.size() + idleDelegates.size() + recycledDelegates.size();
    }

    private final WebViewHelper createDelegate(Context context) {
        return new WebViewHelper(context);
    }

    /**
     * When both lists are empty, two helpers are made: one is returned and one goes to idle, so
     * the next call finds an idle helper ready.
     */
    private final WebViewHelper obtainDelegate(Context context) {
        WebViewHelper delegate;
        if (recycledDelegates.isEmpty()) {
            if (idleDelegates.isEmpty()) {
                delegate = createDelegate(context);
                idleDelegates.add(createDelegate(context));
            } else {
                delegate = idleDelegates.get(0);
                idleDelegates.remove(0);
                idleDelegates.add(createDelegate(context));
            }
        } else {
            delegate = recycledDelegates.get(0);
            recycledDelegates.remove(0);
        }
        AppLogger.INSTANCE.log("AppWebViewPool", "getAvailable " + delegate);
        return delegate;
    }

    /**
     * Creates a helper only when idle is empty, so repeated calls add nothing while one is
     * waiting.
     */
    public final void preInit(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (idleDelegates.isEmpty()) {
            WebViewHelper delegate = createDelegate(context);
            idleDelegates.add(delegate);
            AppLogger.INSTANCE.log("AppWebViewPool", "preinit finish : " + delegate);
        }
    }

    @NotNull
    public final WebViewHelper acquire(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        WebViewHelper delegate = obtainDelegate(context);
        activeDelegates.add(delegate);
        return delegate;
    }

    public final void release(@NotNull WebViewHelper webViewHelper) {
        Intrinsics.checkNotNullParameter(webViewHelper, "webViewDelegate");
        // A helper that was not in the active list is still counted below and then destroyed or
        // recycled.
        activeDelegates.remove(webViewHelper);
        int totalSize = getTotalSize();
        int maxSize = poolSize;
        // Destroy when the pool already holds enough delegates, otherwise keep it for reuse
        boolean shouldDestroy = false;
        // Example with poolSize 4: after removal, 2 active, 1 idle and 1 recycled give a total of
        // 4, so the helper is destroyed. With no recycled helper the total is 3, and it is kept.
        if (0 <= maxSize && maxSize <= totalSize) {
            shouldDestroy = true;
        }
        if (shouldDestroy) {
            AppLogger.INSTANCE.log("AppWebViewPool", "destroy " + webViewHelper);
            webViewHelper.destroy();
            return;
        }
        AppLogger.INSTANCE.log("AppWebViewPool", "recycle " + webViewHelper);
        // The helper is reset before it joins the recycled list, so the next acquire gets it
        // already reset.
        webViewHelper.reset();
        recycledDelegates.add(webViewHelper);
    }
}
