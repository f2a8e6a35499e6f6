/*
 * Registers with TelvolixUtil at startup and forwards URLs to it, logging each step at error
 * level.
 */
package app.ecommerce.pdd;

import android.app.Application;

import cn.briletia.gumpert.ecommerce.BaseECommerceHelper;

import com.xunmeng.duoduojinbao.TelvolixUtil;

import app.time.AppLogger;

import org.jetbrains.annotations.NotNull;

public final class PddHelper extends BaseECommerceHelper {

    @NotNull
    public static final PddHelper instance = new PddHelper();

    public static final void onInitResult(boolean result) {
        // Logs at error level with tag 311 whether the result is true or false.
        AppLogger.INSTANCE.error("311", "init result = " + result);
    }

    @Override
    public void init(@NotNull Application application) {
        TelvolixUtil.a(application, PddHelper::onInitResult);
    }

    public static void openPdd(@NotNull String url) {
        AppLogger.INSTANCE.error("PDDHelper", "openPDD url = " + url);
        TelvolixUtil.a(url);
    }
}
