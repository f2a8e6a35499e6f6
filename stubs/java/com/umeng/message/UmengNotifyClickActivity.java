// Stand-in for the Umeng push SDK's notification-click activity of the vendor (offline) channels:
// a click opens it with the message JSON in the "body" extra, and it hands the intent to onMessage.
// Tried: com.umeng.umsdk:push 6.0.1 (the one served); under Robolectric its register() binds ACCS's ChannelService, whose onServiceConnected throws a NullPointerException that kills the main looper.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        onMessage(intent);
    }

    public void onMessage(Intent intent) {
    }
}
