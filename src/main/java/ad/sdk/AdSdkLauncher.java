package ad.sdk;

import android.content.Context;

import ad.sdk.gdt.GdtSdkManager;
import ad.sdk.toutiao.TtSdkManager;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no state of its own; all SDK state lives in the static fields of the two manager
 * singletons.
 */
public final class AdSdkLauncher {
    @NotNull
    public static final AdSdkLauncher instance = new AdSdkLauncher();

    /**
     * Each SDK starts only when its app id is non-null, and no init callback is passed, so init
     * failures go unreported here.
     */
    public final void initSdks(@NotNull Context context, @NotNull String appName, @NotNull SdkConfig config) {
        String it = config.getTtAppId();
        if (it != null) {
            TtSdkManager.instance.init(context, it, appName, null);
        }

        String it2 = config.getGdtAppId();
        if (it2 != null) {
            GdtSdkManager.instance.init(context, it2, appName, null);
        }

    }
}
