// Stand-in for BannerViewPager (com.zhpan.bannerview, not served): a small ViewPager2-based banner.
package com.zhpan.bannerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** Fills the page for data, the item at position of pageSize real pages. */
    public abstract void bindData(T data, int position, int pageSize);
}
