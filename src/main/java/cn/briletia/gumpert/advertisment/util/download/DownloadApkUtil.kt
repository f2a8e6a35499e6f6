/*
 * Downloads an APK from a URL into the app's external downloads folder and shows progress in a
 * custom notification; a tap on that notification starts the system installer. download() stores
 * the callback, checks install permission on Android O and later, and hands off to downloadAPK.
 * downloadAPK streams the file on the IO dispatcher and switches to Main for every notification
 * change. The singleton fields apkPath, downloadJob, remoteViews and callBack are shared by both
 * receivers, so a new download replaces the path they act on.
 */
package cn.briletia.gumpert.advertisment.util.download

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import cn.briletia.gumpert.advertisment.R
import cn.briletia.gumpert.advertisment.SatelLinkManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ads.notify.NotificationHelper
import app.scope.AppScope2
import app.time.AppLogger
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object DownloadApkUtil {
    /**
     * Set by download() and read later by the receivers to report install progress, so it outlives
     * the call that supplied it.
     */
    private var callBack: DownloadCallBack? = null

    /**
     * Created by showProgressNotification; updateProgress and showFinishNotification force-unwrap
     * it, so they must run after it within the same download.
     */
    private var remoteViews: RemoteViews? = null
    private var downloadJob: Job? = null
    /**
     * Holds a fresh file path for each download and stays empty until the first one; the tap and
     * cancel handlers read whatever value is current.
     */
    private var apkPath: String = ""

    /**
     * downloadAPK calls onDownLoadStart right after launching the job and onDownLoadFinish on Main
     * once the file is written. The receivers call onInstallStart on a notification tap and
     * onInstallFinish when a package is added.
     */
    interface DownloadCallBack {
        fun onDownLoadStart()
        fun onDownLoadFinish()
        fun onInstallStart()
        fun onInstallFinish()
    }

    class DownloadApkBroadcastReceiver : BroadcastReceiver() {

        /**
         * Both actions first cancel the notification whose id came in the extra, then either start
         * the install or stop the download.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // -1 is the default when the extra is absent, and in that case no notification is
            // cancelled.
            val notificationId = intent.getIntExtra(EXTRA_DOWNLOAD_APK, -1)
            if (notificationId != -1) {
                (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)
            }
            if (NOTIFICATION_CLICKED == action) {
                // getInstallIntent returns null when the file is gone; the callback below still
                // hears onInstallStart.
                val installIntent = getInstallIntent(apkPath)
                if (installIntent != null) {
                    context.startActivity(installIntent)
                }
                // The install receiver is registered only when a callback exists, because its sole
                // job is to call that callback.
                callBack?.let {
                    it.onInstallStart()
                    registerInstallReceiver()
                }
            }
            if (NOTIFICATION_CANCELLED == action) {
                // Cancelling stops the coroutine at its next suspension point; the file is deleted
                // here regardless of how far it got.
                downloadJob?.cancel()
                val file = File(apkPath)
                if (file.exists()) {
                    file.delete()
                }
            }
        }

        companion object {
            /**
             * 点击通知
             */
            private const val NOTIFICATION_CLICKED = "notification_clicked"

            /**
             * 取消通知
             */
            private const val NOTIFICATION_CANCELLED = "notification_cancelled"

            /**
             * Int
             */
            const val EXTRA_DOWNLOAD_APK = "downloadApk"
        }
    }

    private val installReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // ACTION_PACKAGE_REPLACED also reaches this receiver but does not trigger
            // onInstallFinish.
            if (TextUtils.equals(Intent.ACTION_PACKAGE_ADDED, intent.action)) {
                callBack?.onInstallFinish()
            }
            // The receiver unregisters after the first matching broadcast, so every install
            // attempt needs a fresh registration.
            SatelLinkManager.context.unregisterReceiver(this)
        }
    }

    private fun dismissNotification() {
        NotificationHelper.cancelNotification(SatelLinkManager.context)
    }

    private fun showFinishNotification() {
        val intent = Intent(SatelLinkManager.context, DownloadApkBroadcastReceiver::class.java)
        intent.action = "notification_clicked"
        // The id the download notifications are posted under (sendNotificationWithViewsOnChannel uses 0).
        intent.putExtra(DownloadApkBroadcastReceiver.EXTRA_DOWNLOAD_APK, 0)
        // Request code 0 with FLAG_IMMUTABLE fixes the action and extra when the PendingIntent is
        // created.
        val pendingIntent = PendingIntent.getBroadcast(SatelLinkManager.context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
        remoteViews!!.apply {
            // Swaps the progress bar for the finished text on the same RemoteViews that carried
            // the progress.
            setTextViewText(R.id.tv_custom_notify_finish, "下载完成，请点击进行安装")
            setViewVisibility(R.id.pb_custom_notify, View.GONE)
            setViewVisibility(R.id.tv_custom_notify_finish, View.VISIBLE)
        }
        NotificationHelper.sendNotificationWithViewsOnChannel(SatelLinkManager.context, "", "", remoteViews, NotificationHelper.DEFAULT_CHANNEL_ID, pendingIntent)
    }

    private fun registerInstallReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED)
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED)
        intentFilter.addDataScheme("package")
        SatelLinkManager.context.registerReceiver(installReceiver, intentFilter)
    }

    private fun showProgressNotification() {
        // A new RemoteViews for each download, so no progress from an earlier download carries
        // over.
        remoteViews = RemoteViews(SatelLinkManager.context.packageName, R.layout.view_custom_notify)
        remoteViews!!.setViewVisibility(R.id.pb_custom_notify, View.VISIBLE)
        NotificationHelper.sendNotificationWithViewsOnChannel(SatelLinkManager.context, "", "", remoteViews, NotificationHelper.DEFAULT_CHANNEL_ID, null)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun openUnknownSourcesSettings() {
        val uri = Uri.parse("package:" + SatelLinkManager.context.packageName)
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        SatelLinkManager.context.startActivity(intent)
    }

    private fun updateProgress(progress: Int) {
        // When notifications are disabled, the progress update is skipped entirely.
        if (NotificationHelper.isNotificationEnabled(SatelLinkManager.context)) {
            remoteViews!!.setProgressBar(R.id.pb_custom_notify, 100, progress, false)
            NotificationHelper.sendNotificationWithViewsOnChannel(SatelLinkManager.context, "", "", remoteViews, NotificationHelper.DEFAULT_CHANNEL_ID, null)
        }
    }

    private fun downloadAPK(url: String, callBack: DownloadCallBack?) {

        // Only one download runs at a time: an active previous job is cancelled before apkPath is
        // replaced.
        downloadJob?.let {
            if (it.isActive) it.cancel()
        }
        // The file name is the current epoch millis, e.g. ".../Download/12345.apk", which keeps
        // back-to-back downloads apart.
        apkPath = SatelLinkManager.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + System.currentTimeMillis() + ".apk"
        AppLogger.log("download", apkPath)
        downloadJob = AppScope2.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                showProgressNotification()
            }
            // The file is created before the request so the outer catch always has a file to
            // delete.
            val destinationFile = File(apkPath).apply { createNewFile() }
            try {
                // execute() is the blocking call, which is acceptable because this runs on
                // Dispatchers.IO.
                val response = DownloadApiService.getInstance().downloadFile(url).execute()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    var inputStream: InputStream? = null
                    var outputStream: OutputStream? = null
                    try {
                        inputStream = body.byteStream()
                        outputStream = FileOutputStream(destinationFile)
                        val contentLength = body.contentLength()
                        var totalRead: Long = 0
                        // Reads in chunks of 8024 bytes.
                        val buffer = ByteArray(8024)
                        var bytesRead = inputStream.read(buffer)
                        var percent = 0
                        while (bytesRead != -1) {
                            outputStream.write(buffer, 0, bytesRead)
                            totalRead += bytesRead
                            // With contentLength 1,000,000 and 120,000 bytes read, progress is 12;
                            // that exceeds 0+10, so the notification shows 12 and the next update
                            // needs more than 22.
                            val progress = (100 * totalRead / contentLength).toInt()
                            // Only refresh the notification after more than 10% further progress
                            if (progress > percent + 10) {
                                percent = progress
                                withContext(Dispatchers.Main) {
                                    updateProgress(percent)
                                }
                            }
                            bytesRead = inputStream.read(buffer)
                        }
                        // The finish notification and callback run on Main only after the last
                        // read returns -1.
                        withContext(Dispatchers.Main) {
                            showFinishNotification()
                            callBack?.run { onDownLoadFinish() }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Rethrown so the outer catch removes the file and notification; the
                        // finally block closes both streams first.
                        throw e
                    } finally {
                        inputStream?.close()
                        outputStream?.close()
                    }
                } else {
                    // A non-successful response or an empty body takes the same cleanup path as an
                    // I/O error.
                    throw IOException("download failed: HTTP ${response.code()}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A failed download leaves no partial file behind.
                destinationFile.delete()
                withContext(Dispatchers.Main) {
                    dismissNotification()
                }
            }
        }

        // Runs on the caller's thread right after the launch, so it can fire before the coroutine
        // does any work.
        callBack?.run { onDownLoadStart() }
    }

    fun download(url: String, back: DownloadCallBack?) {
        // Kept for the receiver, which reports the install start and finish to it.
        callBack = back
        // Without install permission on O and later, only the settings screen opens; nothing
        // downloads until download() is called again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (SatelLinkManager.context.packageManager.canRequestPackageInstalls()) {
                downloadAPK(url, back)
            } else {
                openUnknownSourcesSettings()
            }
        } else {
            downloadAPK(url, back)
        }
    }

    fun getInstallIntent(filePath: String): Intent? {
        val file = File(filePath)
        // No intent is built for a missing file, which lets callers skip startActivity.
        if (!file.exists()) return null
        /* 调用系统安装程序 */
        val intent = Intent(Intent.ACTION_VIEW)
        val data = getFileUri(file)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {                   // 在Android 7.0中，共享文件是要给其一个url地址，而不是传递一个file://格式的路径
            // The grant flags let the installer open the content URI that FileProvider returns.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        return intent
    }

    /**
     * FileProvider resolves the file only when a provider with this authority is declared and its
     * paths cover the downloads directory.
     */
    private fun getFileUri(file: File): Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        FileProvider.getUriForFile(SatelLinkManager.context, SatelLinkManager.context.packageName + ".SatelLinkProvider", file)
    } else {
        Uri.fromFile(file)
    }
}
