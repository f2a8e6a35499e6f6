// Stand-in for the Umeng push vivo vendor channel: no vendor push service here; registering only
// notes whether this phone is of that vendor (the real channel works only there).
// Not served: Maven Central has no Umeng vendor channel artifact (com.umeng.umsdk:<vendor>-umengaccs, -push).
package org.android.agoo.vivo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class VivoRegister {
    public static boolean register(Context context) {
        boolean applies = Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("vivo");
        Log.i("VivoRegister", applies ? "vivo push channel registered" : "not a vivo phone, channel not used");
        return applies;
    }
}
