// Stand-in for the CSJ (Pangle "vk") ad SDK: the ad loader made by TTVfManager.createVfNative.
// Answers on the main thread; a slot without code id fails as the SDK does.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTVfNative {

    public interface RdVideoVfListener {
        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached();

        void onRdVideoCached(TTRdVideoObject ad);
    }

    private final Context context;

    public TTVfNative(Context context) {
        this.context = context;
    }

    public void loadRdVideoVr(VfSlot slot, RdVideoVfListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slot == null || TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(40006, "code id is empty");
                return;
            }
            TTRdVideoObject ad = new TTRdVideoObject(slot.getCodeId());
            listener.onRdVideoVrLoad(ad);
            listener.onRdVideoCached();
            listener.onRdVideoCached(ad);
        });
    }
}
