/*
 * Starts each ad SDK whose app id the config supplies, through the shared singleton managers. No
 * init callback is passed, so the caller is not told whether either start succeeded.
 */
package ad.sdk;

import android.content.Context;

import ad.sdk.gdt.GdtSdkManager;
import ad.sdk.toutiao.TtSdkManager;

import org.jetbrains.annotations.NotNull;

public final class AdSdkLauncher {
    @NotNull
    public static final AdSdkLauncher instance = new AdSdkLauncher();

    public final void initSdks(@NotNull Context context, @NotNull String appName, @NotNull SdkConfig config) {
        String ttAppId = config.getTtAppId();
        // A null id skips that SDK; the two checks are independent, so either, both or neither may
        // start.
        if (ttAppId != null) {
            TtSdkManager.instance.init(context, ttAppId, appName, null);
        }

        String gdtAppId = config.getGdtAppId();
        if (gdtAppId != null) {
            GdtSdkManager.instance.init(context, gdtAppId, appName, null);
        }

    }
}
