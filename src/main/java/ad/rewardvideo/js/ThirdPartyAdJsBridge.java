/*
 * Exposes a reward video entry point to JavaScript in a WebView and reports each ad state back to
 * the page. showRewardedVideoAd looks up the SDK manager for the ad type, then starts a load on
 * the UI thread with a RewardVideoLoadListener. On load, that listener has the bridge show the ad
 * with a RewardAdEventListener. Both listeners push states through sendStateToJs as JSON to the
 * page's callbackShowRewardedVideoAd function.
 */
package ad.rewardvideo.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import ad.sdk.ThirdPartyManagers;

import app.time.GsonUtil;

import cn.briletia.gumpert.advertisment.thirdparty.BaseThirdPartyManager;
import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkRewardVideoAd;
import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkVideoAdStateErrorInfo;
import cn.briletia.gumpert.advertisment.thirdparty.ad.video.SdkVideoAdStateInfo;
import cn.briletia.gumpert.common.web.JsInvokeCallBack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThirdPartyAdJsBridge {
    @NotNull
    public final Activity activity;
    @NotNull public final JsInvokeCallBack jsInvoker;

    public ThirdPartyAdJsBridge(@NotNull final Activity activity,@NotNull final JsInvokeCallBack jsInvoker) {
        this.activity = activity;
        this.jsInvoker = jsInvoker;
    }

    @JavascriptInterface
    public final void showRewardedVideoAd(final int adType, @NotNull final String adID) {
        // An ad type with no manager returns here without any callback, so the page receives no
        // state at all.
        final BaseThirdPartyManager sdkManager = ThirdPartyManagers.INSTANCE.getManager(adType);

        if (sdkManager == null) {
            return;
        }
        // WebView calls interface methods on a background thread, so the load is posted to the
        // activity's UI thread.
        activity.runOnUiThread(() -> loadAndShowAd(sdkManager, this, adID, adType));
    }

    private final void bindRewardAd(final int adType, @NotNull  SdkRewardVideoAd ad) {
        ad.show(activity, new RewardAdEventListener(this, adType));
    }

    private final void sendStateToJs(final int adType, final int state, @Nullable SdkVideoAdStateErrorInfo error) {
        // The error stays null unless a failure state supplies one.
        SdkVideoAdStateInfo adState = new SdkVideoAdStateInfo(adType, state, null);
        if(error!=null){
            adState.setError(error);
        }
        jsInvoker.invokeJs("callbackShowRewardedVideoAd", GsonUtil.INSTANCE.toJson(adState));
    }
    @NotNull
    public final Activity getActivity() {
        return activity;
    }

    @NotNull
    public final JsInvokeCallBack getJsInvoker() {
        return jsInvoker;
    }

    /**
     * These static helpers let the listener classes reach the bridge's private methods.
     */
    public static final void loadAndShowAd(BaseThirdPartyManager sdkManager, ThirdPartyAdJsBridge jsBridge, String adID, int adType) {
        sdkManager.loadRewardVideoAd(jsBridge.getActivity(), adID, new RewardVideoLoadListener(jsBridge, adType));
    }
    public static final void notifyRewardState(ThirdPartyAdJsBridge jsBridge, int adType,int state,SdkVideoAdStateErrorInfo error){
        jsBridge.sendStateToJs(adType, state, error);
    }

    public static final void onRewardAdLoaded(ThirdPartyAdJsBridge jsBridge, int adType, SdkRewardVideoAd ad){
        jsBridge.bindRewardAd(adType, ad);
    }
}
