// Stand-in for the CSJ (Pangle, "vk" build) ad SDK: the ad loader. Every slot with a code id is
// filled with stand-in ads (TTNtExpressObject, TTFullVideoObject, TTSplashVfObject, TTRdVideoObject), answered on
// the main thread; a slot without a code id gets an error.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTVfNative {

    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoVsLoad(TTFullVideoObject ad);

        void onFullVideoCached();

        void onFullVideoCached(TTFullVideoObject ad);
    }

    public interface SplashScreenVfListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashVsLoad(TTSplashVfObject ad);
    }

    public interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();

        void onRdVideoCached(TTRdVideoObject ad);
    }

    static final int ERROR_NO_CODE_ID = 40006;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTVfNative(Context context) {
        this.context = context;
    }

    private boolean missingCode(VfSlot slot, ErrorSink sink) {
        if (slot == null || slot.getCodeId().isEmpty()) {
            main.post(() -> sink.onError(ERROR_NO_CODE_ID, "代码位id为空"));
            return true;
        }
        return false;
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    private List<TTNtExpressObject> expressAds(VfSlot slot) {
        List<TTNtExpressObject> ads = new ArrayList<>();
        // Exactly getAdCount ads come back every time; the real SDK may return fewer ads or none.
        for (int i = 0; i < slot.getAdCount(); i++) ads.add(new TTNtExpressObject(context, slot, i));
        return ads;
    }

    public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
        if (missingCode(slot, listener::onError)) return;
        main.post(() -> listener.onNtExpressVnLoad(expressAds(slot)));
    }

    public void loadNtExpressVn(VfSlot slot, NtExpressVfListener listener) {
        if (missingCode(slot, listener::onError)) return;
        main.post(() -> listener.onNtExpressVnLoad(expressAds(slot)));
    }

    public void loadFullVideoVs(VfSlot slot, FullScreenVideoAdListener listener) {
        if (missingCode(slot, listener::onError)) return;
        main.post(() -> {
            TTFullVideoObject ad = new TTFullVideoObject(slot.getCodeId());
            listener.onFullVideoVsLoad(ad);
            listener.onFullVideoCached();
            listener.onFullVideoCached(ad);
        });
    }

    /**
     * The timeout is ignored and onTimeout is never called here; the real SDK calls onTimeout when
     * no splash ad arrives in time.
     */
    public void loadSplashVs(VfSlot slot, SplashScreenVfListener listener, int timeout) {
        if (missingCode(slot, listener::onError)) return;
        main.post(() -> listener.onSplashVsLoad(new TTSplashVfObject(context, slot.getCodeId())));
    }

    public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
        if (missingCode(slot, listener::onError)) return;
        main.post(() -> {
            TTRdVideoObject ad = new TTRdVideoObject(slot.getCodeId());
            listener.onRdVideoVrLoad(ad);
            listener.onRdVideoCached();
            listener.onRdVideoCached(ad);
        });
    }
}
