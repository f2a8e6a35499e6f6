// Stand-in for the Umeng push SDK's PushAgent: no push connection is made; registration hands out
// this install's device token (made once, kept in the app's preferences) on the main thread.
// Tried: com.umeng.umsdk:push 6.0.1 (the one served); under Robolectric its register() binds ACCS's ChannelService, whose onServiceConnected throws a NullPointerException that kills the main looper.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private static final String PREFS = "umeng_push_stand_in";
    private static PushAgent instance;

    private final Context context;
    private String resourcePackageName;
    private String deviceToken;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        this.resourcePackageName = this.context.getPackageName();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + Long.toHexString(System.currentTimeMillis());
            prefs.edit().putString("device_token", token).apply();
        }
        deviceToken = token;
        final String registered = token;
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(registered));
    }

    public void onAppStart() {
        // Only logs here; the Umeng push SDK relies on this call for its daily-active statistics.
        Log.i(TAG, "app start, device token " + deviceToken);
    }

    public String getResourcePackageName() {
        return resourcePackageName;
    }

    public void setResourcePackageName(String resourcePackageName) {
        this.resourcePackageName = resourcePackageName;
    }
}
