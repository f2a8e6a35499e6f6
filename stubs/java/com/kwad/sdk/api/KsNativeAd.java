// Stand-in for the Kuaishou (KS) ad SDK: one native (self-rendered) ad. Texts only, no images; the
// registered views report the exposure when attached and the click when tapped.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class KsNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);

        boolean handleDownloadDialog(DialogInterface.OnClickListener clickListener);

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    private final long posId;
    private final int index;
    private boolean shown;

    KsNativeAd(long posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public String getAdDescription() {
        return "快手广告 " + posId + " #" + (index + 1);
    }

    public String getActionDescription() {
        return "查看详情";
    }

    /**
     * This stub always returns an empty list, so a caller that shows the ad's image has none to
     * show. The real SDK returns the images of the loaded ad.
     */
    public List<KsImage> getImageList() {
        return Collections.emptyList();
    }

    /** No source logo in the stand-in. */
    public String getAdSourceLogoUrl(int type) {
        return null;
    }

    /**
     * This stub only wires the exposure and the clicks. It never calls handleDownloadDialog or the
     * download-tips callbacks, which the real SDK uses for ads that download an app.
     */
    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews,
                                           AdInteractionListener listener) {
        Runnable show = () -> {
            if (!shown && listener != null) {
                shown = true;
                listener.onAdShow(this);
            }
        };
        if (container != null && container.isAttachedToWindow()) {
            show.run();
        } else if (container != null) {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    show.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        if (clickViews == null) return;
        for (View view : clickViews) {
            if (view == null) continue;
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(v, this);
            });
        }
    }
}
