// Stand-in for the CSJ (Pangle, "vk" build) ad SDK: one native express (template) ad. The template is
// a plain labelled view with a close mark; render() reports success on the main thread, the first
// attach to a window is the exposure, a tap is the click and the close mark is the "dislike".
package com.bykv.vk.openvk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTNtExpressObject {

    public interface ExpressNtInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** The banner form also hears when the ad is dismissed. */
    public interface NtInteractionListener extends ExpressNtInteractionListener {
        void onDismiss();
    }

    public interface ExpressVideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoStartPlay();

        void onVideoPaused();

        void onVideoContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoComplete();

        void onClickRetry();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final FrameLayout view;
    private final float width;
    private final float height;
    private ExpressNtInteractionListener interactionListener;
    private TTVfDislike.DislikeInteractionCallback dislikeCallback;
    private ExpressVideoListener videoListener;
    private TTAppDownloadListener downloadListener;
    private boolean shown;
    private boolean destroyed;

    TTNtExpressObject(Context context, VfSlot slot, int index) {
        width = slot.getExpressViewAcceptedWidth();
        height = slot.getExpressViewAcceptedHeight();
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(255, 236, 214));
        TextView title = new TextView(context);
        title.setText("穿山甲广告 " + slot.getCodeId() + " #" + (index + 1));
        title.setTextColor(Color.rgb(60, 40, 20));
        title.setPadding(24, 32, 24, 32);
        view.addView(title, new FrameLayout.LayoutParams(-1, -2));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.DKGRAY);
        close.setPadding(24, 8, 24, 8);
        view.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        view.setOnClickListener(v -> {
            if (!destroyed && interactionListener != null) interactionListener.onClicked(v, 0);
        });
        close.setOnClickListener(v -> {
            if (destroyed) return;
            // The close mark reports the choice at once, without the dislike dialog and its onShow
            // that the real SDK shows first.
            if (dislikeCallback != null) dislikeCallback.onSelected(0, "不感兴趣", false);
            if (interactionListener instanceof NtInteractionListener) {
                ((NtInteractionListener) interactionListener).onDismiss();
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && !destroyed && interactionListener != null) {
                    shown = true;
                    interactionListener.onShow(v, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setExpressInteractionListener(ExpressNtInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * The activity is ignored here; the real SDK uses it to host the dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTVfDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /**
     * Stored but never called here; the real SDK reports video playback through it for video ads.
     */
    public void setVideoListener(ExpressVideoListener listener) {
        videoListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** Lays the template out; the result comes on the main thread. */
    public void render() {
        main.post(() -> {
            if (destroyed || interactionListener == null) return;
            // Rendering always succeeds here and onRenderFail is never called, unlike the real
            // SDK, where a template can fail to render.
            interactionListener.onRenderSuccess(view, width, height);
        });
    }

    public View getExpressNtView() {
        return view;
    }

    public void destroy() {
        destroyed = true;
        interactionListener = null;
        dislikeCallback = null;
        videoListener = null;
        downloadListener = null;
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
    }
}
