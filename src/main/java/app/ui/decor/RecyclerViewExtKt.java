/*
 * Adds a PaddingItemDecoration to a RecyclerView with per-side or uniform padding, plus an entry
 * point for calls that leave out the trailing arguments.
 */
package app.ui.decor;

import androidx.recyclerview.widget.RecyclerView;

import cn.briletia.gumpert.common.utils.ext.view.PaddingItemDecoration;

import org.jetbrains.annotations.NotNull;

public final class RecyclerViewExtKt {

    public static final void addPaddingDecoration(@NotNull RecyclerView recyclerView, int left, int top, int right, int bottom) {
        recyclerView.addItemDecoration(new PaddingItemDecoration(left, top, right, bottom));
    }

    /**
     * Uses one value for all four sides.
     */
    public static final void addUniformPadding(@NotNull RecyclerView recyclerView, int size) {
        recyclerView.addItemDecoration(new PaddingItemDecoration(size, size, size, size));
    }

    // Mask bits 4 and 8 mark right and bottom as not given; they default to 0.
    public static void addPaddingDecoration$default(RecyclerView recyclerView, int left, int top, int right, int bottom, int mask, Object handler) {
        // With mask 12, right 5 and bottom 7, both are set to 0 and the call becomes
        // addPaddingDecoration(recyclerView, left, top, 0, 0); bits 1 and 2 are not checked, so
        // left and top pass through.
        if ((mask & 4) != 0) {
            right = 0;
        }
        if ((mask & 8) != 0) {
            bottom = 0;
        }
        addPaddingDecoration(recyclerView, left, top, right, bottom);
    }
}
