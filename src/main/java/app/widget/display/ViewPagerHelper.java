/*
 * Turns off the over-scroll effect of a ViewPager2 by setting OVER_SCROLL_NEVER on its first
 * child, but only when that child is a RecyclerView.
 */
package app.widget.display;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.jetbrains.annotations.NotNull;

public final class ViewPagerHelper {
    @NotNull
    public static final ViewPagerHelper INSTANCE = new ViewPagerHelper();

    public final void disableOverScroll(@NotNull ViewPager2 viewPager2) {
        // If there are no children, or the first child is not a RecyclerView, nothing changes.
        if (viewPager2.getChildCount() > 0) {
            View child = viewPager2.getChildAt(0);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
        }
    }
}
