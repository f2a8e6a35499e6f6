// Stand-in for the Kuaishou (KS) ad SDK: the ad loader; fills every position id with stand-in
// native ads, answered on the main thread.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class KsLoadManager {

    public interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> adList);
    }

    private final Handler main = new Handler(Looper.getMainLooper());

    KsLoadManager(Context context) {
    }

    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        if (scene == null || scene.getPosId() <= 0) {
            main.post(() -> listener.onError(40003, "posId is invalid"));
            return;
        }
        main.post(() -> {
            List<KsNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < scene.getAdNum(); i++) ads.add(new KsNativeAd(scene.getPosId(), i));
            listener.onNativeAdLoad(ads);
        });
    }
}
