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

/**
 * Native ad listener for the mine screen: it puts the first loaded ad into the showcase and takes
 * it out again when the ad is closed.
 */
public final class MineNativeAdListener implements NativeExpressListener {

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
		// The default handling runs first, and the removal from the showcase comes after it.
		Intrinsics.checkNotNullParameter(providerType, "providerType");
		NativeExpressListener.DefaultImpls.onAdClosed(this, providerType, nebulaeNativeAd);
		ShowcaseAdapter showcaseAdapter = fragment.mShowcaseAdapter;
		// A null ad throws here before the adapter is touched, so a close event without an ad
		// never reaches the showcase.
		Intrinsics.checkNotNull(nebulaeNativeAd);
		showcaseAdapter.removeAd(nebulaeNativeAd);
	}

	@Override
	public void onAdFailed(@NotNull String providerType, @Nullable String s) {
		NativeExpressListener.DefaultImpls.onAdFailed(this, providerType, s);
	}

	@Override
	public void onAdFailedAll(@Nullable String s) {
		NativeExpressListener.DefaultImpls.onAdFailedAll(this, s);
	}

	@Override
	public void onAdRenderFail(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onAdRenderFail(this, providerType, nebulaeNativeAd);
	}

	@Override
	public void onAdRenderSuccess(@NotNull String s, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onAdRenderSuccess(this, s, nebulaeNativeAd);
	}

	@Override
	public void onAdShow(@NotNull String providerType, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onAdShow(this, providerType, nebulaeNativeAd);
	}

	@Override
	public void onAdStartRequest(@NotNull String s) {
		NativeExpressListener.DefaultImpls.onAdStartRequest(this, s);
	}

	@Override
	public void onFinishDownload(@NotNull String s) {
		NativeExpressListener.DefaultImpls.onFinishDownload(this, s);
	}

	@Override
	public void onFinishInstall(@NotNull String s) {
		NativeExpressListener.DefaultImpls.onFinishInstall(this, s);
	}

	@Override
	public void onLeftApp(@NotNull String s) {
		NativeExpressListener.DefaultImpls.onLeftApp(this, s);
	}

	/**
	 * A null or empty list is only logged and leaves the showcase unchanged.
	 */
	@Override
	public void onNativeAdLoaded(@NotNull String providerType, @Nullable List<NebulaeNativeAd> list) {
		Intrinsics.checkNotNullParameter(providerType, "providerType");
		NativeExpressListener.DefaultImpls.onNativeAdLoaded(this, providerType, list);
		LogUtils.d(list);
		if (list != null && !list.isEmpty()) {
			ShowcaseAdapter showcaseAdapter = fragment.mShowcaseAdapter;
			// Only the first wrapper that the goods adapter builds from the list is inserted. For
			// three loaded ads, a single entry is added to the showcase.
			Object item = fragment.mGoodsDataAdapter.generateNaAdDataList(list).get(0);
			// This throws if that first element is null. The cast below assumes that the goods
			// adapter produces wrapper objects.
			Intrinsics.checkNotNullExpressionValue(item, "mGoodsDataAdapter.generateNaAdDataList(adList)[0]");
			showcaseAdapter.insertAd((SatelLinkDataWrapper) item);
		}
	}

	@Override
	public void onStartDownload(@NotNull String s) {
		NativeExpressListener.DefaultImpls.onStartDownload(this, s);
	}

	@Override
	public void onStartInstall(@NotNull String s) {
		NativeExpressListener.DefaultImpls.onStartInstall(this, s);
	}

	@Override
	public void onVideoCached(@NotNull String s, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoCached(this, s, nebulaeNativeAd);
	}

	@Override
	public void onVideoComplete(@NotNull String s, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoComplete(this, s, nebulaeNativeAd);
	}

	@Override
	public void onVideoError(@NotNull String s, @NotNull AdError adError, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoError(this, s, adError, nebulaeNativeAd);
	}

	@Override
	public void onVideoInit(@NotNull String s, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoInit(this, s, nebulaeNativeAd);
	}

	@Override
	public void onVideoLoading(@NotNull String s, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoLoading(this, s, nebulaeNativeAd);
	}

	@Override
	public void onVideoPause(@NotNull String s, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoPause(this, s, nebulaeNativeAd);
	}

	@Override
	public void onVideoReady(@NotNull String s, long l, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoReady(this, s, l, nebulaeNativeAd);
	}

	@Override
	public void onVideoStart(@NotNull String s, @Nullable NebulaeNativeAd nebulaeNativeAd) {
		NativeExpressListener.DefaultImpls.onVideoStart(this, s, nebulaeNativeAd);
	}
}
