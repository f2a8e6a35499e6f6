// Stand-in for the Tencent GDT ad SDK: an express reward video. No video is played: loading
// answers loaded and cached (or an error before GDTADManager.initWith), showing answers show,
// expose, completion, reward and close, all on the main thread.
package com.qq.e.ads.rewardvideo2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class ExpressRewardVideoAD {
    private final String posId;
    private final ExpressRewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public ExpressRewardVideoAD(Context context, String posId, ExpressRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(() -> {
            if (!GDTADManager.getInstance().isInitialized()) {
                listener.onError(new AdError(2003, "SDK is not initialized"));
            } else if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(4001, "position id is empty"));
            } else {
                loaded = true;
                listener.onAdLoaded();
                listener.onVideoCached();
            }
        });
    }

    public void showAD(Activity activity) {
        handler.post(() -> {
            if (!loaded) {
                listener.onError(new AdError(4014, "ad is not loaded"));
                return;
            }
            listener.onShow();
            listener.onExpose();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId + "-" + System.currentTimeMillis());
            listener.onReward(reward);
            listener.onClose();
        });
    }
}
