/*
 * Drives SplashActivity from splash ad events. A dismissed ad moves the activity on through
 * proceedToNext, and onAdFailedAll swaps the ad container for the fallback view and starts the
 * activity's countdown. Load, exposure and single-provider failures are only logged, and the
 * remaining callbacks just forward to SplashListener's default implementation.
 */
package app.ad.splash;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.android.utils.ViewExtKt2;

import cn.briletia.core.listener.SplashListener;
import cn.briletia.gumpert.monster.R;
import cn.briletia.gumpert.monster.ui.splash.SplashActivity;

import com.blankj.utilcode.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SplashAdListener implements SplashListener {

	/**
	 * Activity whose fl_ad and advert views and whose proceedToNext and startCountdown methods
	 * these callbacks drive.
	 */
	public final SplashActivity activity;

	public SplashAdListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClicked(@NotNull String providerType) {
		SplashListener.DefaultImpls.onAdClicked(this, providerType);
	}

	@Override
	public void onAdDismissed(@NotNull String providerType) {
		Intrinsics.checkNotNullParameter(providerType, "providerType");
		SplashListener.DefaultImpls.onAdDismissed(this, providerType);
		// Leaving the splash is tied to dismissal, not to load or exposure, so a shown ad keeps
		// the activity on screen until the provider reports it dismissed.
		activity.proceedToNext();
	}

	@Override
	public void onAdExposure(@NotNull String providerType) {
		Intrinsics.checkNotNullParameter(providerType, "providerType");
		SplashListener.DefaultImpls.onAdExposure(this, providerType);
		LogUtils.d(providerType);
		LogUtils.d(Intrinsics.stringPlus("------", providerType));
	}

	@Override
	public void onAdFailed(@NotNull String providerType, @Nullable String failedMsg) {
		Intrinsics.checkNotNullParameter(providerType, "providerType");
		SplashListener.DefaultImpls.onAdFailed(this, providerType, failedMsg);
		LogUtils.d(providerType);
		// A single provider's failure is only logged: for provider type p and message m the line
		// reads ------p====m, and a null message prints as null; the fallback waits for
		// onAdFailedAll.
		LogUtils.d("------" + providerType + "====" + failedMsg);
	}

	@Override
	public void onAdFailedAll(@Nullable String failedMsg) {
		SplashListener.DefaultImpls.onAdFailedAll(this, failedMsg);
		// No provider delivered an ad: hide the ad container and show the fallback view
		FrameLayout fl_ad = activity.findViewById(R.id.fl_ad);
		Intrinsics.checkNotNullExpressionValue(fl_ad, "fl_ad");
		ViewExtKt2.hide(fl_ad);
		RelativeLayout advert = activity.findViewById(R.id.advert);
		Intrinsics.checkNotNullExpressionValue(advert, "advert");
		ViewExtKt2.show(advert);

		LogUtils.d(Intrinsics.stringPlus("------", failedMsg));
		// The countdown starts only on this path; the dismissal path goes straight to
		// proceedToNext instead.
		activity.startCountdown();
	}

	@Override
	public void onAdLoaded(@NotNull String providerType) {
		Intrinsics.checkNotNullParameter(providerType, "providerType");
		SplashListener.DefaultImpls.onAdLoaded(this, providerType);
		LogUtils.d(providerType);
		LogUtils.d(Intrinsics.stringPlus("------", providerType));
	}

	@Override
	public void onAdStartRequest(@NotNull String providerType) {
		SplashListener.DefaultImpls.onAdStartRequest(this, providerType);
	}

	@Override
	public void onFinishDownload(@NotNull String providerType) {
		SplashListener.DefaultImpls.onFinishDownload(this, providerType);
	}

	@Override
	public void onFinishInstall(@NotNull String providerType) {
		SplashListener.DefaultImpls.onFinishInstall(this, providerType);
	}

	@Override
	public void onLeftApp(@NotNull String providerType) {
		SplashListener.DefaultImpls.onLeftApp(this, providerType);
	}

	@Override
	public void onStartDownload(@NotNull String providerType) {
		SplashListener.DefaultImpls.onStartDownload(this, providerType);
	}

	@Override
	public void onStartInstall(@NotNull String providerType) {
		SplashListener.DefaultImpls.onStartInstall(this, providerType);
	}
}
