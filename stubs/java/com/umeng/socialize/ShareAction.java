// Stand-in for the Umeng share SDK (share panel handing on to the system share sheet).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * One share: its media, the target, and the share panel. The panel lists the targets; the chosen
 * one gets the share through the system share intent (the target's app when it is installed,
 * else the system chooser).
 */
public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private UMImage image;
    private SHARE_MEDIA platform = SHARE_MEDIA.MORE;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    /** Shows the share panel: a list of the targets; a tap shares to that target. */
    public void open() {
        final SHARE_MEDIA[] targets = SHARE_MEDIA.values();
        String[] labels = new String[targets.length];
        for (int i = 0; i < targets.length; i++) {
            labels[i] = targets[i].getLabel();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, (dialog, which) -> setPlatform(targets[which]).share())
                .setNegativeButton("取消", null)
                .show();
    }

    /** Hands the media to the system share intent of the chosen target. */
    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        if (web != null) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, web.getTitle() + "\n" + web.getDescription() + "\n" + web.toUrl());
        } else if (image != null && image.isLocal()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(image.toUrl()));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (image != null) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, image.toUrl());
        } else {
            return;
        }
        String pkg = platform.getPackageName();
        if (pkg != null) {
            send.setPackage(pkg);
            if (send.resolveActivity(activity.getPackageManager()) == null) {
                send.setPackage(null);
            }
        }
        try {
            activity.startActivity(send.getPackage() != null ? send : Intent.createChooser(send, platform.getLabel()));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
