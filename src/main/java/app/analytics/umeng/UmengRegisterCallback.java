/*
 * Receives the outcome of push registration. On success it stores the device token in preferences
 * under UmengManager.DEVICE_TOKEN_KEY and logs it. On failure it logs both error strings with the
 * package name. The context is kept only to reach preferences and the package name.
 */
package app.analytics.umeng;

import android.content.Context;

import app.android.utils.preference.PreferenceHelper;
import app.time.AppLogger;

import com.umeng.message.IUmengRegisterCallback;

import org.jetbrains.annotations.NotNull;

public final class UmengRegisterCallback implements IUmengRegisterCallback {
    public final Context context;

    public UmengRegisterCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(@NotNull String deviceToken) {
        PreferenceHelper.put(context, UmengManager.DEVICE_TOKEN_KEY, deviceToken);
        AppLogger.INSTANCE.info("UmengManager", "注册成功：deviceToken：-------->  " + deviceToken);
    }


    @Override
    public void onFailure(@NotNull String s, @NotNull String s1) {
        AppLogger.INSTANCE.error("UmengManager", "注册失败：-------->  s:" + s + ",s1:" + s1 + "\n" +
                " packageName = " + context.getPackageName());
    }
}
