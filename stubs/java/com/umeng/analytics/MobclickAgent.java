// Stand-in for the Umeng analytics MobclickAgent (the served classes fail the JVM's verifier): page
// and session events are counted and logged, and only once UMConfigure.init has run (after the
// privacy prompt); nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayDeque;
import java.util.Deque;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static volatile PageMode pageMode = PageMode.AUTO;
    private static final Deque<String> openPages = new ArrayDeque<>();
    private static int sessions;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static synchronized void onPageStart(String pageName) {
        if (!UMConfigure.isInit()) return;
        openPages.push(pageName);
        UMConfigure.log("page start " + pageName + " (" + pageMode + ")");
    }

    public static synchronized void onPageEnd(String pageName) {
        if (!UMConfigure.isInit()) return;
        openPages.remove(pageName);
        UMConfigure.log("page end " + pageName);
    }

    public static synchronized void onResume(Context context) {
        if (!UMConfigure.isInit()) return;
        sessions++;
        UMConfigure.log("resume " + context.getClass().getSimpleName() + ", session " + sessions);
    }

    public static synchronized void onPause(Context context) {
        if (!UMConfigure.isInit()) return;
        UMConfigure.log("pause " + context.getClass().getSimpleName());
    }
}
