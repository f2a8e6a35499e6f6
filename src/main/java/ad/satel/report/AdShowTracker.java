/*
 * Sends tracking pings for a link ad's lifecycle: impressions, clicks, deeplink outcomes, video
 * progress, and APK download and install steps. Each report takes a URL list from the ad object
 * and replaces macros such as __TS__ and __DOWN_POS_X__ in each URL. It then fires an asynchronous
 * GET through one shared OkHttp client whose callbacks only log. Flags stored on the ad object
 * guard the once-only events, so a second report for the same object does nothing. Download clicks
 * pass a Wi-Fi check, and off Wi-Fi a confirmation dialog, before the download starts; its
 * listener reports the later steps back here.
 */
package ad.satel.report;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;

import app.time.AppLogger;

import cn.briletia.gumpert.advertisment.SatelLinkManager;
import cn.briletia.gumpert.advertisment.model.bean.SatelLinkAd;
import cn.briletia.gumpert.advertisment.net.SatelLinkApiService;
import cn.briletia.gumpert.advertisment.util.download.DownloadApkUtil;
import cn.briletia.gumpert.common.utils.NetUtil;
import cn.briletia.gumpert.common.utils.StringUtils;

import kotlin.text.StringsKt;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AdShowTracker {


    @NotNull
    public final static String TAG = "SatelLinkADHelper";
    /**
     * These are the statuses reportVideoProgress accepts. Each one selects a URL list and its own
     * sent flag, and any other value is ignored.
     */
    public static final int VIDEO_START = 0;
    public static final int VIDEO_QUARTER = 1;
    public static final int VIDEO_HALF = 2;
    public static final int VIDEO_THREE_QUARTERS = 3;
    public static final int VIDEO_END = 4;
    public static final int VIDEO_MUTE = 5;
    public static final int VIDEO_UNMUTE = 6;
    public static final int VIDEO_SKIP = 7;
    public static final int VIDEO_PAUSE = 8;
    public static final int VIDEO_RESUME = 9;
    public static final int VIDEO_REPLAY = 10;


    /**
     * INSTANCE must be created before escapedServerUrl, because static fields initialize in order
     * and escapeUnicode runs on INSTANCE during class loading.
     */
    @NotNull
    public static final AdShowTracker INSTANCE = new AdShowTracker();
    /**
     * The value is computed once at class load, so it holds the server URL from that moment and
     * not any later change.
     */
    @NotNull
    public static final String escapedServerUrl = INSTANCE.escapeUnicode();
    /**
     * One client is shared by every report, so all calls reuse its connection pool and dispatcher,
     * and the interceptor applies to each of them.
     */
    @NotNull
    public static final OkHttpClient httpClient = new OkHttpClient.Builder().addInterceptor(new ReportInterceptor()).build();


    /**
     * These static forwarders give AppDownloadListener access to the private download and install
     * reporters.
     */
    public static final void onDownloadFinish(AdShowTracker tracker, SatelLinkAd ad) {
        tracker.reportFinishDownload(ad);
    }

    /**
     * Impression, download and install pings use this simpler path. Only __TS__ and __IP__ are
     * filled, with no position or deeplink macros, and replies go to DspReportCallbackA. Null or
     * empty lists and blank entries are skipped.
     */
    private void reportUrls(final List<String> urls) {
        if (urls != null && !urls.isEmpty()) {
            for (String url : urls) {
                if (StringUtils.INSTANCE.isNotBlank(url)) {
                    url = fillCommonParams(url);
                    // A blank URL would make the request builder throw, so it is skipped.
                    if (StringUtils.INSTANCE.isBlank(url)) {
                        continue;
                    }

                    Request request = new Request.Builder().get().url(url).build();
                    // enqueue returns at once. The request runs on the client's dispatcher
                    // threads, and its result only reaches the log.
                    httpClient.newCall(request).enqueue(new DspReportCallbackA(url));
                }
            }
        }
    }

    public static final void onDownloadStart(AdShowTracker tracker, SatelLinkAd ad) {
        tracker.reportStartDownload(ad);
    }

    /**
     * Download and install steps have no sent flag, so each callback from the downloader reports
     * again.
     */
    private void reportStartDownload(SatelLinkAd ad) {
        if (ad == null || ad.getStart_download_urls().isEmpty()) {
            return;
        }
        reportUrls(ad.getStart_download_urls());
    }

    private void reportFinishInstall(SatelLinkAd ad) {
        if (ad == null || ad.getFinish_install_urls().isEmpty()) {
            return;
        }
        reportUrls(ad.getFinish_install_urls());
    }

    private void reportStartInstall(SatelLinkAd ad) {
        if (ad == null || ad.getStart_install_urls().isEmpty()) {
            return;
        }
        reportUrls(ad.getStart_install_urls());
    }

    public static final void onInstallStart(AdShowTracker tracker, SatelLinkAd ad) {
        tracker.reportStartInstall(ad);
    }


    /**
     * The empty-list check comes before the flag, so an ad with no show URLs is never marked as
     * shown. The flag is set before sending, so a repeated call with the same object is dropped
     * even while the first requests are still in flight.
     */
    public static final void reportShow(@Nullable SatelLinkAd show) {
        if (show == null || show.getShow_urls().isEmpty()) {
            return;
        }
        if (!show.isShowed()) {
            show.setShowed(true);
            INSTANCE.reportUrls(show.getShow_urls());
            AppLogger.INSTANCE.log(TAG, "reportAdShow : " + show.getUrl());
        } else {
            return;
        }

    }


    /**
     * 上报下载完成
     */
    private void reportFinishDownload(SatelLinkAd data) {
        if (data == null || data.getFinish_download_urls().isEmpty()) {
            return;
        }
        reportUrls(data.getFinish_download_urls());


    }


    /**
     * 上报 deeplink 跳转成功
     */
    public final void reportDeeplink(@Nullable SatelLinkAd data) {
        // Deeplink success fills __DP_RESULT__ with 0 and leaves __DP_REASON__ untouched.
        // isDpReported limits this to one report per ad object and is kept apart from the failure
        // flag.
        if (data == null || data.getDeeplink_report().isEmpty()) {
            return;
        }
        if (data.isDpReported()) {
            return;
        }
        data.setDpReported(true);
        sendTrackingUrls(data.getDeeplink_report(), data.getDownPoint(), data.getUpPoint(), true, true, -1);
        AppLogger.INSTANCE.log(TAG, "reportDeeplink : " + data.getUrl());

    }

    /**
     * 上报广告点击
     */
    public static final void reportClick(@Nullable SatelLinkAd click) {
        // Clicks fill position macros but not deeplink ones, because reportUrlsWithPoints turns
        // deeplink filling off. The clicked flag limits this to one report per ad object.
        if (click == null || click.getClick_urls().isEmpty()) {
            return;
        }
        if (click.isClicked()) {
            return;
        }
        click.setClicked(true);
        INSTANCE.reportUrlsWithPoints(click.getClick_urls(), click.getDownPoint(), click.getUpPoint());


        AppLogger.INSTANCE.log(TAG, "reportAdClick : " + click.getUrl());
    }

    /**
     * 上报视频播放状态
     */
    public final void reportVideoProgress(@Nullable SatelLinkAd check, int status) {
        // Each case repeats one pattern: skip on a null ad or an empty list, skip if that event's
        // flag is set, otherwise set the flag and send. The flags are per event, so only the first
        // pause and the first resume of an ad object are reported.
        switch (status) {
            case VIDEO_START:
                if (check == null || check.getVideo_start_urls().isEmpty()) {
                    return;
                }
                if (check.is_start_urls()) {
                    return;
                }
                check.set_start_urls(true);
                // Video events pass enableDeeplink true with success false and reason -1, so any
                // __DP_RESULT__ macro in these URLs becomes 1 and any __DP_REASON__ becomes -1.
                sendTrackingUrls(check.getVideo_start_urls(), check.getDownPoint(), check.getUpPoint(), true, false, -1);
                return;
            case VIDEO_QUARTER:
                if (check == null || check.getVideo_quarter_urls().isEmpty()) {
                    return;
                }
                if (check.is_quarter_urls()) {
                    return;
                }
                check.set_quarter_urls(true);
                sendTrackingUrls(check.getVideo_quarter_urls(), check.getDownPoint(), check.getUpPoint(), true, false, -1);
                return;
            case VIDEO_HALF:
                if (check == null || check.getVideo_half_urls().isEmpty()) {
                    return;
                }
                if (check.is_half_urls()) {
                    return;
                }
                check.set_half_urls(true);
                sendTrackingUrls(check.getVideo_half_urls(), check.getDownPoint(), check.getUpPoint(), true, false, -1);
                return;
            case VIDEO_THREE_QUARTERS:
                if (check == null || check.getVideo_three_quarters_urls().isEmpty()) {
                    return;
                }
                if (check.is_three_quarters_urls()) {
                    return;
                }
                check.set_three_quarters_urls(true);
                sendTrackingUrls(check.getVideo_three_quarters_urls(), check.getDownPoint(), check.getUpPoint(), true, false, -1);
                return;
            case VIDEO_END:
                if (check == null || check.getVideo_end_urls().isEmpty()) {
                    return;
                }
                if (check.is_end_urls()) {
                    return;
                }
                check.set_end_urls(true);
                sendTrackingUrls(check.getVideo_end_urls(), check.getDownPoint(), check.getUpPoint(), true, false, -1);
                return;
            case VIDEO_MUTE:
                if (check == null || check.getVideo_mute_urls().isEmpty()) {
                    return;
                }
                if (check.is_mute_urls()) {
                    return;
                }
                check.set_mute_urls(true);
                sendTrackingUrls(check.getVideo_mute_urls(), check.getDownPoint(), check.getUpPoint(), true, false, -1);
                return;
            case VIDEO_UNMUTE:
                if (check == null || check.getVideo_unmute_urls().isEmpty()) {
                    return;
                }
                if (check.is_unmute_urls()) {
                    return;
                }
                check.set_unmute_urls(true);
                sendTrackingUrls(check.getVideo_unmute_urls(), check.getDownPoint(), check.getUpPoint(), true, false, -1);
                return;
            case VIDEO_SKIP:
                if (check == null || check.getVideo_skip_urls().isEmpty()) {
                    return;
                }
                if (check.is_skip_urls()) {
                    return;
                }
                check.set_skip_urls(true);
                sendTrackingUrls(check.getVideo_skip_urls(), check.getDownPoint(), check.getUpPoint(), true, false, -1);
                return;
            case VIDEO_PAUSE:
                if (check == null || check.getVideo_pause_urls().isEmpty()) {
                    return;
                }
                if (check.is_pause_urls()) {
                    return;
                }
                check.set_pause_urls(true);
                sendTrackingUrls(check.getVideo_pause_urls(), check.getDownPoint(), check.getUpPoint(), true, false, -1);
                return;
            case VIDEO_RESUME:
                if (check == null || check.getVideo_resume_urls().isEmpty()) {
                    return;
                }
                if (check.is_resume_urls()) {
                    return;
                }
                check.set_resume_urls(true);
                sendTrackingUrls(check.getVideo_resume_urls(), check.getDownPoint(), check.getUpPoint(), true, false, -1);
                return;
            case VIDEO_REPLAY:
                if (check == null || check.getVideo_replay_urls().isEmpty()) {
                    return;
                }
                if (check.is_replay_urls()) {
                    return;
                }
                check.set_replay_urls(true);
                sendTrackingUrls(check.getVideo_replay_urls(), check.getDownPoint(), check.getUpPoint(), true, false, -1);
                return;
            default:
                return;
        }
    }

    public static final void onInstallFinish(AdShowTracker tracker, SatelLinkAd ad) {
        tracker.reportFinishInstall(ad);
    }

    /**
     * failedReason is written into __DP_REASON__ as decimal text, and __DP_RESULT__ becomes 1.
     * This report has its own flag, so one success report and one failure report can both be sent
     * for the same ad.
     */
    public final void reportDeeplinkFailed(@Nullable SatelLinkAd data, int failedReason) {
        if (data == null || data.getDeeplink_fail_urls().isEmpty()) {
            return;
        }
        if (data.isDpFailedReported()) {
            return;
        }
        data.setDpFailedReported(true);
        sendTrackingUrls(data.getDeeplink_fail_urls(), data.getDownPoint(), data.getUpPoint(), true, false, failedReason);
        AppLogger.INSTANCE.log(TAG, "reportDeeplinkFailed : " + data.getUrl());

    }

    public static final String escapedServerUrl() {
        return escapedServerUrl;
    }

    private final void reportUrlsWithPoints(List<String> clickUrls, Point downPoint, Point upPoint) {
        sendTrackingUrls(clickUrls, downPoint, upPoint, false, true, -1);

    }


    /**
     * 上报各种点击和失败原因
     *
     * @param urls          需处理的 url 列表
     * @param downPoint     按压坐标
     * @param upPoint       抬起坐标
     * @param enableDeeplink 是否处理 deeplink 结果， deeplinkSuccess 参数有效
     * @param deeplinkSuccess deeplink 跳转是否成功，仅当 enableDeeplink 为 true 时生效，
     * @param failedReason  跳转失败原因，仅当 enableDeeplink 为 true 时生效，
     */
    private final void sendTrackingUrls(List<String> urls, Point downPoint, Point upPoint, boolean enableDeeplink, boolean deeplinkSuccess, int failedReason) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // Each non-blank URL is filled in a fixed order: common macros first, then the deeplink
        // result when enabled, then press positions.
        for (String url : urls) {
            if (StringUtils.INSTANCE.isNotBlank(url)) {
                 url = fillCommonParams(url); // url 中的宏

                if (enableDeeplink) {  // 处理 deeplink
                    url = fillDeeplinkResult(url, deeplinkSuccess, failedReason);
                }

                // Position macros are filled on every call through here, including video and
                // deeplink reports, using the ad's down and up points.
                url = fillPositionParams(url, downPoint, upPoint); // 处理 按压抬起坐标

                if (StringUtils.INSTANCE.isBlank(url)) {
                    continue;
                }

                Request request = new Request.Builder().get().url(url).build();
                // Replies go to DspReportCallbackB, which only logs the filled URL.
                httpClient.newCall(request).enqueue(new DspReportCallbackB(url));
            }
        }
    }

    /**
     * Replaces __TS__ with the current epoch milliseconds and __IP__ with the value of
     * NetUtil.getLocalIpAddress, matching case exactly. url is reassigned only after both
     * replacements succeed, so any exception returns the URL unchanged. For example,
     * x?t=__TS__&ip=__IP__ becomes x?t= followed by the millisecond digits, then &ip= followed by
     * the address.
     */
    private final String fillCommonParams(String url) {
        try {
            String filled = StringsKt.replace(url, "__TS__", System.currentTimeMillis() + "", false);
            url = StringsKt.replace(filled, "__IP__", NetUtil.INSTANCE.getLocalIpAddress(), false);
        } catch (Exception e) {
            AppLogger.INSTANCE.log("replace url error,", e.toString());
        }
        return url;
    }

    /**
     * For a failure with reason 3, r=__DP_RESULT__&c=__DP_REASON__ becomes r=1&c=3. For a success
     * it becomes r=0&c=__DP_REASON__, because the reason is replaced only on failure. An exception
     * returns the URL as passed in.
     */
    private final String fillDeeplinkResult(String url, boolean deeplinkSuccess, int failedReason) {
        try {
            String withResult = StringsKt.replace(url, "__DP_RESULT__", deeplinkSuccess ? "0" : "1", false);
            if (!deeplinkSuccess) {
                url = StringsKt.replace(withResult, "__DP_REASON__", failedReason + "", false);
            } else {
                url = withResult;
            }
        } catch (Exception e) {
            AppLogger.INSTANCE.log(TAG, StringsKt.trimIndent("replace url error" + e.getMessage()));
        }
        return url;
    }

    /**
     * All four coordinate macros are filled from the points' integer fields. For down (120, 340)
     * and up (122, 338), __DOWN_POS_X__,__DOWN_POS_Y__ becomes 120,340. result takes the filled
     * text only after the last step, so a failure at any step returns the original URL.
     */
    @NotNull
    public final String fillPositionParams(@NotNull String url, @NotNull Point downPoint, @NotNull Point upPoint) {
        String result = url;
        try {
            String filled = StringsKt.replace(url, "__DOWN_POS_X__", downPoint.x + "", false);
            filled = StringsKt.replace(filled, "__DOWN_POS_Y__", downPoint.y + "", false);
            filled = StringsKt.replace(filled, "__UP_POS_X__", upPoint.x + "", false);
            result = StringsKt.replace(filled, "__UP_POS_Y__", upPoint.y + "", false);
        } catch (Exception e) {
            AppLogger.INSTANCE.log("replace url error,", e.toString());
        }
        return result;
    }

    /**
     * Returns without doing anything when the context is null, the URL is blank, the ad is null or
     * the network is unavailable. The network check uses SatelLinkManager's context, not the one
     * passed in. On Wi-Fi the download starts at once; otherwise the user must confirm first.
     */
    public final void handleDownloadClick(@Nullable Context context, @NotNull String downLoadUrl, @Nullable SatelLinkAd ad) {
        if (context == null || StringUtils.INSTANCE.isBlank(downLoadUrl)) {
            return;
        }
        if (ad == null) {
            return;
        }
        if (!NetUtil.INSTANCE.isNetworkAvailable(SatelLinkManager.INSTANCE.getContext())) {
            return;
        }
        if (!NetUtil.INSTANCE.isWifiConnected(context)) {
            showWifiWarningDialog(context, downLoadUrl, ad);
        } else {
            downloadApk(downLoadUrl, ad);
        }
    }

    /**
     * AppDownloadListener passes the download and install callbacks back to this tracker's
     * reporters for the same ad.
     */
    private void downloadApk(@NotNull String url, final SatelLinkAd ad) {
        DownloadApkUtil.INSTANCE.download(url, new AppDownloadListener(ad));
    }

    /**
     * The negative button has no listener, so cancelling only dismisses the dialog, and nothing is
     * downloaded or reported.
     */
    private void showWifiWarningDialog(Context context, final String url, final SatelLinkAd ad) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确认下载")
                .setMessage("在非Wi-Fi环境下载，会耗费您的移动网流量，确认下载？")
                .setPositiveButton("确定", (di, i) -> {
                    confirmDownload(url, ad, di, i);
                })
                .setNegativeButton("取消", null);
        builder.create().show();

    }

    /**
     * Runs on the shared INSTANCE, whichever caller built the dialog.
     */
    public static final void confirmDownload(String url, SatelLinkAd adInfo, DialogInterface di, int i) {
        INSTANCE.downloadApk(url, adInfo);
    }

    /**
     * 将 url 中可打印 ASCII 以外的字符转为 unicode 转义形式
     */
    private final String escapeUnicode() {
        // Characters 32 to 126 are copied. Any other character becomes a backslash, a u and four
        // lowercase hex digits, so a tab (code 9) becomes u0009 and é (code 233) becomes u00e9,
        // each after a backslash.
        String url = SatelLinkApiService.Companion.getServerUrl();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ++i) {
            char c = url.charAt(i);
            if (c > 31 && c < 127) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

}
