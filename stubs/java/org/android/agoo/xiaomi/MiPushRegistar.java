// Stand-in for the Umeng push Xiaomi vendor channel: no vendor push service here; registering only
// notes whether this phone is of that vendor (the real channel works only there).
// Not served: Maven Central has no Umeng vendor channel artifact (com.umeng.umsdk:<vendor>-umengaccs, -push).
package org.android.agoo.xiaomi;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MiPushRegistar {
    public static boolean register(Context context, String appId, String appKey) {
        boolean applies = Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("xiaomi");
        Log.i("MiPushRegistar", applies ? "Xiaomi push channel registered" : "not a Xiaomi phone, channel not used");
        return applies;
    }
}
