// Stand-in for the Umeng share SDK (share panel handing on to the system share sheet).
package com.umeng.socialize.utils;

import android.util.Log;

public class SLog {
    public static void I(String msg) {
        Log.i("umengsocial", msg);
    }
}
