/*
 * Reacts to banner ad events for MineFragment by toggling the fragment's banner container:
 * onAdLoaded shows it, and onAdClose empties and hides it. Every callback first forwards to
 * BannerListener's default implementation, and the other callbacks do nothing more. Both methods
 * that touch views look the container up again from the fragment's current view on each call.
 */
package app.ad.mine;

import android.view.View;
import android.widget.FrameLayout;

import cn.briletia.core.listener.BannerListener;
import cn.briletia.gumpert.monster.R;
import cn.briletia.gumpert.monster.ui.mine.MineFragment;

import app.android.utils.ViewExtKt2;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MineBannerListener implements BannerListener {

	/**
	 * Fragment whose view holds the banner container; it is read each time an event arrives, not
	 * once at construction.
	 */
	public final MineFragment fragment;

	public MineBannerListener(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAdClicked(@NotNull String providerType) {
		BannerListener.DefaultImpls.onAdClicked(this, providerType);
	}

	@Override
	public void onAdClose(@NotNull String providerType) {
		Intrinsics.checkNotNullParameter(providerType, "providerType");
		BannerListener.DefaultImpls.onAdClose(this, providerType);
		// The rendered banner's child views are removed before the container is hidden, so the
		// container is left empty as well as invisible.
		View view = fragment.getView();
		((FrameLayout) (view == null ? null : view.findViewById(R.id.fl_banner))).removeAllViews();
		View view2 = fragment.getView();
		View fl_banner = view2 == null ? null : view2.findViewById(R.id.fl_banner);
		// The lookup must find the container; the Kotlin check throws otherwise, and hide is never
		// reached.
		Intrinsics.checkNotNullExpressionValue(fl_banner, "fl_banner");
		ViewExtKt2.hide(fl_banner);
	}

	@Override
	public void onAdExpose(@NotNull String providerType) {
		BannerListener.DefaultImpls.onAdExpose(this, providerType);
	}

	@Override
	public void onAdFailed(@NotNull String providerType, @Nullable String failedMsg) {
		BannerListener.DefaultImpls.onAdFailed(this, providerType, failedMsg);
	}

	@Override
	public void onAdFailedAll(@Nullable String failedMsg) {
		BannerListener.DefaultImpls.onAdFailedAll(this, failedMsg);
	}

	@Override
	public void onAdLoaded(@NotNull String providerType) {
		Intrinsics.checkNotNullParameter(providerType, "providerType");
		BannerListener.DefaultImpls.onAdLoaded(this, providerType);
		View view = fragment.getView();
		View fl_banner = view == null ? null : view.findViewById(R.id.fl_banner);
		Intrinsics.checkNotNullExpressionValue(fl_banner, "fl_banner");
		// Visibility follows the ad's life: shown here on load, hidden again in onAdClose.
		ViewExtKt2.show(fl_banner);
	}

	@Override
	public void onAdStartRequest(@NotNull String providerType) {
		BannerListener.DefaultImpls.onAdStartRequest(this, providerType);
	}

	@Override
	public void onFinishDownload(@NotNull String providerType) {
		BannerListener.DefaultImpls.onFinishDownload(this, providerType);
	}

	@Override
	public void onFinishInstall(@NotNull String providerType) {
		BannerListener.DefaultImpls.onFinishInstall(this, providerType);
	}

	@Override
	public void onLeftApp(@NotNull String providerType) {
		BannerListener.DefaultImpls.onLeftApp(this, providerType);
	}

	@Override
	public void onStartDownload(@NotNull String providerType) {
		BannerListener.DefaultImpls.onStartDownload(this, providerType);
	}

	@Override
	public void onStartInstall(@NotNull String providerType) {
		BannerListener.DefaultImpls.onStartInstall(this, providerType);
	}
}
