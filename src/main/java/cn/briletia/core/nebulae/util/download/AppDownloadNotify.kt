/*
 * Delegates channel creation to NotificationHelper.createDefaultChannel with the given context.
 */
package cn.briletia.core.nebulae.util.download

import android.content.Context

import ads.notify.NotificationHelper

/**
 * 下载通知栏的渠道：与下载器(DownloadApkUtil)发通知所用的渠道相同
 */
object AppDownloadNotify {
    fun setNotificationChannel(context: Context) {
        NotificationHelper.createDefaultChannel(context)
    }
}
