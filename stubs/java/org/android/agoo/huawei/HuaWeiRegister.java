// Stand-in for the Umeng push Huawei vendor channel: no vendor push service here; registering only
// notes whether this phone is of that vendor (the real channel works only there).
// Not served: Maven Central has no Umeng vendor channel artifact (com.umeng.umsdk:<vendor>-umengaccs, -push).
package org.android.agoo.huawei;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class HuaWeiRegister {
    public static boolean register(Context context) {
        boolean applies = Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("huawei");
        Log.i("HuaWeiRegister", applies ? "Huawei push channel registered" : "not a Huawei phone, channel not used");
        return applies;
    }
}
