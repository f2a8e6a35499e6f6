/*
 * Stores the application context, app name, app code and Taobao app key in static fields, then
 * initialises the three platform helpers. init must run before TaobaoHelper.showAuthDialog, which
 * reads the app code, name and key through these getters. Before init they return 0 and empty
 * strings, and getContext returns null.
 */
package app.ecommerce;

import android.app.Application;
import android.content.Context;

import cn.briletia.gumpert.ecommerce.BaseECommerceHelper;

import com.alibaba.baichuan.trade.common.utils.AlibcCommonUtils;

import app.ecommerce.jd.JdECommerceHelper;
import app.ecommerce.pdd.PddHelper;
import app.ecommerce.taobao.TaobaoHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECommerceSdk {

    @NotNull
    public static final ECommerceSdk instance = new ECommerceSdk();

    @Nullable
    public static Context context;

    public static boolean initialized;
    public static int appCode;

    @NotNull
    public static String appName = "";

    @NotNull
    public static String tbAppKey = "";

    public final void init(@NotNull Application application, @NotNull String appName, int appCode, @NotNull String tbAppKey) {
        context = application;
        ECommerceSdk.appName = appName;
        ECommerceSdk.appCode = appCode;
        ECommerceSdk.tbAppKey = tbAppKey;
        initModules(application);
        // Set only after every helper's init has returned, so an exception from any helper leaves
        // it false.
        initialized = true;
    }

    @Nullable
    public final Context getContext() {
        return context;
    }

    @NotNull
    public final String getAppName() {
        return appName;
    }

    public final int getAppCode() {
        return appCode;
    }

    @NotNull
    public final String getTbAppKey() {
        return tbAppKey;
    }

    private final void initModules(Application application) {
        // Helpers start in this order: JD, then Taobao, then Pdd, and each init receives only the
        // application.
        BaseECommerceHelper[] helpers = {JdECommerceHelper.INSTANCE, TaobaoHelper.instance, PddHelper.instance};
        int index = 0;
        while (index < helpers.length) {
            BaseECommerceHelper helper = helpers[index];
            index++;
            helper.init(application);
        }
    }

    public final void setAnalysisToolEnabled(boolean enabled) {
        AlibcCommonUtils.setOpenAnalysisTool(enabled);
    }
}
