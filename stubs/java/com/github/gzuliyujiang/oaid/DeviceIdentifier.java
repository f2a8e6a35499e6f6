// Stand-in for the OAID library (com.github.gzuliyujiang:oaid): there is no OAID provider here, so the
// OAID is empty; the Android id comes from Settings.Secure and the pseudo id is made from Build fields.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceIdentifier {
    private static volatile String sOaid = "";

    /** Would start the vendor OAID lookup; no vendor provider exists here, so the OAID stays empty. */
    public static void register(Application application) {
        sOaid = "";
    }

    public static String getOAID(Context context) {
        return sOaid;
    }

    public static String getAndroidID(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** A stable id from build properties, the same on every call on one device. */
    public static String getPseudoID() {
        String seed = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    private DeviceIdentifier() {
    }
}
