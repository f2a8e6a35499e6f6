// Stand-in for the CSJ (Pangle "vk") ad SDK: a loaded reward video. No video is played; showing it
// reports show, completion, the verified reward and close to the listener, on the main thread.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRdVideoObject {

    public interface RdVrInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onRdVerify(boolean verified, int amount, String name, int code, String message);

        void onSkippedVideo();
    }

    private final String codeId;
    private RdVrInteractionListener listener;

    public TTRdVideoObject(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setRdVrInteractionListener(RdVrInteractionListener listener) {
        this.listener = listener;
    }

    public void showRdVideoVr(Activity activity) {
        final RdVrInteractionListener interactionListener = listener;
        if (interactionListener == null) {
            return;
        }
        // All four events arrive in one main-thread pass with no time between show and close; the
        // real SDK spreads them over the playback.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (activity == null || activity.isFinishing()) {
                interactionListener.onVideoError();
                return;
            }
            interactionListener.onShow();
            interactionListener.onVideoComplete();
            interactionListener.onRdVerify(true, 1, "reward", 0, "");
            interactionListener.onClose();
        });
    }
}
