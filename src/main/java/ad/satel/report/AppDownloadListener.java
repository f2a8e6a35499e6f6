/*
 * Receives download and install progress for one link ad from the APK downloader. It logs each
 * step and forwards it to the matching AdShowTracker reporter on the shared instance.
 */
package ad.satel.report;

import app.time.AppLogger;

import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd;
import cn.briletia.gumpert.advertisment.util.download.DownloadApkUtil;

import org.jetbrains.annotations.Nullable;

public final class AppDownloadListener implements DownloadApkUtil.DownloadCallBack {
    /**
     * The ad may be null; the tracker's reporters then return without sending anything.
     */
    @Nullable
    public final SatelLinkAd ad;

    public AppDownloadListener(@Nullable SatelLinkAd ad) {
        this.ad = ad;
    }

    @Override
    public void onDownLoadFinish() {
        AppLogger.INSTANCE.log("appdownload", "onDownLoadFinish");
        // These steps have no sent flag, so every callback here sends a fresh round of requests
        // for the ad's URL list.
        AdShowTracker.onDownloadFinish(AdShowTracker.INSTANCE, ad);
    }

    @Override
    public void onDownLoadStart() {
        AppLogger.INSTANCE.log("appdownload", "onDownLoadStart");
        AdShowTracker.onDownloadStart(AdShowTracker.INSTANCE, ad);

    }

    @Override
    public void onInstallFinish() {
        AppLogger.INSTANCE.log("appdownload", "onInstallFinish");
        AdShowTracker.onInstallFinish(AdShowTracker.INSTANCE, ad);
    }

    @Override
    public void onInstallStart() {
        AppLogger.INSTANCE.log("appdownload", "onInstallStart");
        AdShowTracker.onInstallStart(AdShowTracker.INSTANCE, ad);
    }
}
