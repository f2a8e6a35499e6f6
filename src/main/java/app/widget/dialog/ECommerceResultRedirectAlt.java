package app.widget.dialog;

import androidx.fragment.app.FragmentActivity;

import app.router.RouterManager;

import cn.briletia.gumpert.ecommerce.BaseECommerceHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the url through the router only when the e-commerce call fails.
 */
public final class ECommerceResultRedirectAlt implements BaseECommerceHelper.ECommerceResultCallBack {
    public final FragmentActivity activity;

    public ECommerceResultRedirectAlt(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, @NotNull String url) {
        // A successful result does nothing here.
        if (!success) {
            RouterManager.INSTANCE.route(activity, url);
        }
    }
}
