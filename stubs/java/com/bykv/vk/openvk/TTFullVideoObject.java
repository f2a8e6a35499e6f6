// Stand-in for the CSJ (Pangle, "vk" build) ad SDK: one full-screen video ad. Shown as a full-screen
// dialog with a label and a close button (there is no video to play, so it counts as complete at
// once); a tap on the label is the ad click.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTFullVideoObject {

    public interface FullVideoVsInteractionListener {
        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final String codeId;
    private FullVideoVsInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private Dialog dialog;

    TTFullVideoObject(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullVideoVsInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Kept but never called here; the real SDK reports an advertised app's download progress
     * through it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void showFullVideoVs(Activity activity) {
        showFullVideoVs(activity, null, null);
    }

    public void showFullVideoVs(Activity activity, TTVfConstant.RitScenes scenes, String customScene) {
        if (dialog != null) return;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        TextView label = new TextView(activity);
        label.setText("穿山甲全屏视频广告 " + codeId);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        root.addView(label, new FrameLayout.LayoutParams(-1, -1));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(32, 32, 32, 32);
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        label.setOnClickListener(v -> {
            if (listener != null) listener.onVideoBarClick();
        });
        close.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onClose();
        });
        dialog.show();
        if (listener != null) {
            listener.onShow();
            // Completion is reported at once and onSkippedVideo is never called; the real SDK
            // reports either one only when the video ends or is skipped.
            listener.onVideoComplete();
        }
    }
}
