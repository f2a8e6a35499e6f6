/*
 * Lets a caller configure a KtxQueryTextLister through a lambda, then installs it as the
 * SearchView's query text listener in place of any earlier one.
 */
package app.listener;

import androidx.appcompat.widget.SearchView;

import cn.briletia.gumpert.common.utils.ext.listener.KtxQueryTextLister;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class SearchViewKt {
    public static final void setQueryListener(@NotNull SearchView searchView, @NotNull Function1<? super KtxQueryTextLister, Unit> listener) {
        Intrinsics.checkNotNullParameter(searchView, "<this>");
        Intrinsics.checkNotNullParameter(listener, "listener");
        KtxQueryTextLister ktxQueryTextLister = new KtxQueryTextLister();
        // The lambda runs before registration, so the listener is fully configured before the view
        // can call it.
        listener.invoke(ktxQueryTextLister);
        searchView.setOnQueryTextListener(ktxQueryTextLister);
    }
}
