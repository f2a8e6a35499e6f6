/*
 * Feeds native express ads into MineFragment's showcase list and takes them out again when closed.
 * onNativeAdLoaded runs the delivered ads through the fragment's goods-data adapter and inserts
 * the first converted item into the showcase adapter, and onAdClosed removes the closed ad from
 * that same adapter. Every other callback only forwards to NativeExpressListener's default
 * implementation. The listener uses the fragment's two adapters, so both must be set before these
 * callbacks arrive.
 */
package app.ad.mine;

import cn.briletia.core.listener.NativeExpressListener;
import cn.briletia.core.nebulae.model.bean.NebulaeNativeAd;
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkDataWrapper;
import cn.briletia.gumpert.monster.ui.mine.MineFragment;
import cn.briletia.gumpert.monster.ui.mine.adapter.ShowcaseAdapter;

import com.blankj.utilcode.util.LogUtils;
import com.qq.e.comm.util.AdError;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MineNativeAdListener implements NativeExpressListener {

	/**
	 * Owner of mShowcaseAdapter and mGoodsDataAdapter; the fields are read when each callback
	 * runs, not captured at construction, so an adapter swapped on the fragment is used for later
	 * events.
	 */
	public final MineFragment fragment;

	public MineNativeAdListener(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAdClicked(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onAdClicked(this, providerType, nebulaeNativeAd);
	}

	@Override
	public void onAdClosed(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		Intrinsics.checkNotNullParameter(providerType, "providerType");
		NativeExpressListener.DefaultImpls.onAdClosed(this, providerType, nebulaeNativeAd);
		ShowcaseAdapter showcaseAdapter = fragment.mShowcaseAdapter;
		// Closing needs the specific ad to remove; Kotlin's checkNotNull throws if the provider
		// reports a close without one, and the adapter is then left untouched.
		Intrinsics.checkNotNull(nebulaeNativeAd);
		// Removal is keyed by the NebulaeNativeAd object, while insertion in onNativeAdLoaded
		// passes the converted wrapper.
		showcaseAdapter.removeAd(nebulaeNativeAd);
	}

	@Override
	public void onAdFailed(@NotNull String providerType, @Nullable String failedMsg) {
		NativeExpressListener.DefaultImpls.onAdFailed(this, providerType, failedMsg);
	}

	@Override
	public void onAdFailedAll(@Nullable String failedMsg) {
		NativeExpressListener.DefaultImpls.onAdFailedAll(this, failedMsg);
	}

	@Override
	public void onAdRenderFail(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onAdRenderFail(this, providerType, nebulaeNativeAd);
	}

	@Override
	public void onAdRenderSuccess(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onAdRenderSuccess(this, providerType, nebulaeNativeAd);
	}

	@Override
	public void onAdShow(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onAdShow(this, providerType, nebulaeNativeAd);
	}

	@Override
	public void onAdStartRequest(@NotNull String providerType) {
		NativeExpressListener.DefaultImpls.onAdStartRequest(this, providerType);
	}

	@Override
	public void onFinishDownload(@NotNull String providerType) {
		NativeExpressListener.DefaultImpls.onFinishDownload(this, providerType);
	}

	@Override
	public void onFinishInstall(@NotNull String providerType) {
		NativeExpressListener.DefaultImpls.onFinishInstall(this, providerType);
	}

	@Override
	public void onLeftApp(@NotNull String providerType) {
		NativeExpressListener.DefaultImpls.onLeftApp(this, providerType);
	}

	@Override
	public void onNativeAdLoaded(@NotNull String providerType, @Nullable List<NebulaeNativeAd> list) {
		Intrinsics.checkNotNullParameter(providerType, "providerType");
		NativeExpressListener.DefaultImpls.onNativeAdLoaded(this, providerType, list);
		// Logs the list as delivered, even when it is null or empty, before the guard below.
		LogUtils.d(list);
		// A null or empty delivery inserts nothing; if three ads arrive, the whole list of three
		// goes to generateNaAdDataList, but only element 0 of its result is inserted.
		if (list != null && !list.isEmpty()) {
			ShowcaseAdapter showcaseAdapter = fragment.mShowcaseAdapter;
			// get(0) relies on the conversion yielding at least one item for non-empty input; the
			// element comes back as Object and is cast to SatelLinkDataWrapper below.
			Object item = fragment.mGoodsDataAdapter.generateNaAdDataList(list).get(0);
			Intrinsics.checkNotNullExpressionValue(item, "mGoodsDataAdapter.generateNaAdDataList(adList)[0]");
			// The cast throws ClassCastException if the converted element is not a
			// SatelLinkDataWrapper.
			showcaseAdapter.insertAd((SatelLinkDataWrapper) item);
		}
	}

	@Override
	public void onStartDownload(@NotNull String providerType) {
		NativeExpressListener.DefaultImpls.onStartDownload(this, providerType);
	}

	@Override
	public void onStartInstall(@NotNull String providerType) {
		NativeExpressListener.DefaultImpls.onStartInstall(this, providerType);
	}

	@Override
	public void onVideoCached(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoCached(this, providerType, nebulaeNativeAd);
	}

	@Override
	public void onVideoComplete(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoComplete(this, providerType, nebulaeNativeAd);
	}

	/**
	 * Unlike the ad, adError is non-null here; this callback, like every video event, is forwarded
	 * without touching the showcase.
	 */
	@Override
	public void onVideoError(@NotNull String providerType, @NotNull AdError adError, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoError(this, providerType, adError, nebulaeNativeAd);
	}

	@Override
	public void onVideoInit(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoInit(this, providerType, nebulaeNativeAd);
	}

	@Override
	public void onVideoLoading(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoLoading(this, providerType, nebulaeNativeAd);
	}

	@Override
	public void onVideoPause(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoPause(this, providerType, nebulaeNativeAd);
	}

	@Override
	public void onVideoReady(@NotNull String providerType, long videoDuration, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoReady(this, providerType, videoDuration, nebulaeNativeAd);
	}

	@Override
	public void onVideoStart(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoStart(this, providerType, nebulaeNativeAd);
	}
}
