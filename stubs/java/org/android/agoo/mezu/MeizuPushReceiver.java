// Stand-in for the Umeng push Meizu channel's receiver: a Meizu message click comes with the
// message JSON in "body" and is handed to the app's notification-click activity (its
// UmengNotifyClickActivity), as the other vendor channels do.
// Not served: Maven Central has no Umeng vendor channel artifact (com.umeng.umsdk:<vendor>-umengaccs, -push).
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.umeng.message.UmengNotifyClickActivity;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String body = intent.getStringExtra("body");
        if (body == null) {
            return;
        }
        String clickActivity = findClickActivity(context);
        if (clickActivity == null) {
            return;
        }
        Intent click = new Intent();
        click.setClassName(context, clickActivity);
        click.putExtra("body", body);
        click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(click);
    }

    private static String findClickActivity(Context context) {
        try {
            ActivityInfo[] activities = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (activities == null) {
                return null;
            }
            for (ActivityInfo info : activities) {
                try {
                    if (UmengNotifyClickActivity.class.isAssignableFrom(Class.forName(info.name))) {
                        return info.name;
                    }
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }
}
