// Stand-in for the Umeng push OPPO vendor channel: no vendor push service here; registering only
// notes whether this phone is of that vendor (the real channel works only there).
package org.android.agoo.oppo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class OppoRegister {
    public static boolean register(Context context, String appKey, String appSecret) {
        boolean applies = Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("oppo");
        Log.i("OppoRegister", applies ? "OPPO push channel registered" : "not a OPPO phone, channel not used");
        return applies;
    }
}
