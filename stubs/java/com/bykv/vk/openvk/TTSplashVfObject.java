// Stand-in for the CSJ (Pangle, "vk" build) ad SDK: one splash ad, a full-size labelled view with a
// skip button and a countdown that ends it.
package com.bykv.vk.openvk;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashVfObject {

    public interface SplashInteractionListener {
        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onSkip();

        void onTimeOver();
    }

    private final FrameLayout view;
    private SplashInteractionListener listener;
    private CountDownTimer timer;
    private boolean over;

    /**
     * This stub builds the splash view itself, as a coloured panel that shows only the code id and
     * a skip button. The real SDK shows the ad material it has loaded instead.
     */
    TTSplashVfObject(Context context, String codeId) {
        view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(30, 60, 110));
        TextView label = new TextView(context);
        label.setText("穿山甲开屏广告 " + codeId);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        view.addView(label, new FrameLayout.LayoutParams(-1, -1));
        TextView skip = new TextView(context);
        skip.setText("跳过");
        skip.setTextColor(Color.WHITE);
        skip.setPadding(32, 32, 32, 32);
        view.addView(skip, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        // A tap here only reports the click to the listener. This stub opens no landing page or
        // app for the ad.
        label.setOnClickListener(v -> {
            if (listener != null) listener.onClicked(v, 0);
        });
        skip.setOnClickListener(v -> finish(true));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onShow(v, 0);
                timer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        skip.setText((millisUntilFinished + 999) / 1000 + " 跳过");
                    }

                    @Override
                    public void onFinish() {
                        finish(false);
                    }
                }.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (timer != null) timer.cancel();
            }
        });
    }

    private void finish(boolean skipped) {
        if (over) return;
        over = true;
        if (timer != null) timer.cancel();
        if (listener == null) return;
        if (skipped) listener.onSkip();
        else listener.onTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(SplashInteractionListener listener) {
        this.listener = listener;
    }
}
