/*
 * Builds and posts Android notifications for the app. Every notify* and send* overload funnels
 * into the seven-argument sendNotificationWithViewsOnChannel, which fixes the icon, priority,
 * subtitle and ticker and then calls postNotification. The notify* overloads first increment the
 * shared unreadCount and use it as the notification id, while the send* overloads use id 0.
 * postNotification and cancelNotification first run checkNotificationChannel, which may open a
 * system settings screen instead of letting the call proceed. On Android O and later, posting
 * relies on a channel with the given id existing; createDefaultChannel sets one up for
 * DEFAULT_CHANNEL_ID.
 */
package ads.notify

import android.annotation.TargetApi
import android.app.AppOpsManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import cn.briletia.gumpert.advertisment.R
import java.lang.reflect.Method

/**
 * 通知栏辅助类
 */
object NotificationHelper {
    /**
     * Names used through reflection in isNotificationEnabled on releases below API 24: the
     * AppOpsManager method to call, and the static field that holds the op code.
     */
    const val OP_POST_NOTIFICATION_NAME = "OP_POST_NOTIFICATION"
    const val OP_CHECK_METHOD = "checkOpNoThrow"

    /**
     * Fallback ticker that postNotification uses whenever the ticker is null or empty, which is
     * every time through sendNotificationWithViewsOnChannel since it passes "".
     */
    const val DEFAULT_TICKER: String = "您有一条新的消息"
    /**
     * Used by createDefaultChannel, by every overload that takes no channelId, and by the check in
     * cancelNotification.
     */
    const val DEFAULT_CHANNEL_ID: String = "chat"

    /**
     * Shared, unsynchronized counter that the notify* overloads increment and pass as the
     * notification id, so their notifications get ids 1, 2, 3 and so on and stack instead of
     * replacing one another.
     */
    var unreadCount = 0

    /**
     * Does nothing below Android O, where channels don't exist; on O+ call it before posting to
     * the default channel.
     */
    fun createDefaultChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(
                context,
                DEFAULT_CHANNEL_ID,
                "新消息通知",
                NotificationManager.IMPORTANCE_HIGH
            )
        }
    }

    fun notifyMessage(
        context: Context,
        contentTitle: String,
        contentText: String,
        intent: PendingIntent?
    ) {
        // Incremented before posting, even when checkNotificationChannel later drops the post, so
        // ids can skip numbers.
        unreadCount++
        val view: RemoteViews? = null

        sendNotificationWithViewsOnChannel(
            context,
            contentTitle,
            contentText,
            view,
            unreadCount,
            DEFAULT_CHANNEL_ID,
            intent
        )
    }

    /**
     * Same as notifyMessage, but posts to the given channel, which on O+ must already exist.
     */
    fun notifyMessageOnChannel(
        context: Context,
        contentTitle: String,
        contentText: String,
        channelId: String,
        intent: PendingIntent?
    ) {
        unreadCount++
        val view: RemoteViews? = null

        sendNotificationWithViewsOnChannel(
            context,
            contentTitle,
            contentText,
            view,
            unreadCount,
            channelId,
            intent
        )
    }

    /**
     * Same as notifyMessage, but with a custom RemoteViews layout for the notification body.
     */
    fun notifyMessageWithViews(
        context: Context,
        contentTitle: String,
        contentText: String,
        view: RemoteViews?,
        intent: PendingIntent?
    ) {
        unreadCount++

        sendNotificationWithViewsOnChannel(
            context,
            contentTitle,
            contentText,
            view,
            unreadCount,
            DEFAULT_CHANNEL_ID,
            intent
        )
    }

    /**
     * Combines a custom layout with a chosen channel; it is the notify* overload that the others
     * mirror.
     */
    fun notifyMessageWithViewsOnChannel(
        context: Context,
        contentTitle: String,
        contentText: String,
        channelId: String,
        view: RemoteViews?,
        intent: PendingIntent?
    ) {
        unreadCount++

        sendNotificationWithViewsOnChannel(
            context,
            contentTitle,
            contentText,
            view,
            unreadCount,
            channelId,
            intent
        )
    }

    /**
     * The send* overloads leave unreadCount alone and always use id 0, so each one replaces the
     * previous id-0 notification, and that is the one cancelNotification removes.
     */
    fun sendNotification(
        context: Context,
        contentTitle: String,
        contentText: String,
        intent: PendingIntent?
    ) {
        val view: RemoteViews? = null

        sendNotificationWithViewsOnChannel(
            context,
            contentTitle,
            contentText,
            view,
            0,
            DEFAULT_CHANNEL_ID,
            intent
        )
    }

    fun sendNotificationOnChannel(
        context: Context,
        contentTitle: String,
        contentText: String,
        channelId: String,
        intent: PendingIntent?
    ) {
        val view: RemoteViews? = null

        sendNotificationWithViewsOnChannel(
            context,
            contentTitle,
            contentText,
            view,
            0,
            channelId,
            intent
        )
    }

    fun sendNotificationWithViews(
        context: Context,
        contentTitle: String,
        contentText: String,
        view: RemoteViews?,
        intent: PendingIntent?
    ) {
        sendNotificationWithViewsOnChannel(
            context,
            contentTitle,
            contentText,
            view,
            0,
            DEFAULT_CHANNEL_ID,
            intent
        )
    }

    /**
     * The seven-argument overload with id fixed to 0; Kotlin picks this one when no Int id is
     * passed.
     */
    fun sendNotificationWithViewsOnChannel(
        context: Context,
        contentTitle: String,
        contentText: String,
        view: RemoteViews?,
        channelId: String,
        intent: PendingIntent?
    ) {
        sendNotificationWithViewsOnChannel(
            context,
            contentTitle, contentText, view, 0, channelId, intent
        )
    }

    /**
     * Final step of every overload: uses one drawable as both the large and the small icon, and
     * passes an empty subText (left out), priority 0 (PRIORITY_DEFAULT) and an empty ticker
     * (replaced by DEFAULT_TICKER).
     */
    fun sendNotificationWithViewsOnChannel(
        context: Context,
        contentTitle: String,
        contentText: String,
        view: RemoteViews?,
        id: Int,
        channelId: String,
        intent: PendingIntent?
    ) {
        val resId = R.drawable.drawable_notification_icon
        val smallIconResId = resId
        val subText: String = ""
        val priority = 0
        val ticker: String? = ""

        postNotification(
            context,
            resId,
            smallIconResId,
            contentTitle,
            subText,
            contentText,
            priority,
            ticker,
            view,
            id,
            channelId,
            intent
        )
    }

    /**
     * 取消通知栏通知
     */
    fun cancelNotification(context: Context) {
        // Cancels only id 0, so it removes the notification from a send* overload, never those
        // from notify*; if notifications are disabled, the check opens settings and nothing is
        // cancelled.
        val manager: NotificationManager? =
            ContextCompat.getSystemService(context, NotificationManager::class.java)

        if (!checkNotificationChannel(context, manager, DEFAULT_CHANNEL_ID)) {
            return
        }
        if (manager == null) {
            return
        }
        manager.cancel(0)
    }

    /**
     * 推送消息栏通知
     *
     * @param context           context
     * @param drawableResIdLarge 图标
     * @param drawableResIdSmall 图标
     * @param title             通知标题
     * @param subText           通知二级标题
     * @param content           通知内容
     * @param flags             通知优先级
     * @param tickerText        ticker
     * @param remoteViews       自定义remoteViews
     */
    fun postNotification(
        context: Context,
        drawableResIdLarge: Int,
        drawableResIdSmall: Int,
        title: String,
        subText: String,
        content: String,
        flags: Int,
        tickerText: String?,
        remoteViews: RemoteViews?,
        id: Int,
        channelId: String?,
        intent: PendingIntent?
    ) {
        // The flags parameter is passed on as the builder's priority, not as Notification flags.
        val manager: NotificationManager? =
            ContextCompat.getSystemService(context, NotificationManager::class.java)

        // 检测通知状态
        if (!checkNotificationChannel(context, manager, channelId)) {
            return
        }

        val builder: NotificationCompat.Builder
        // On O+ channelId must be non-null or the !! throws; the constructor without a channel is
        // used only on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = NotificationCompat.Builder(context, channelId!!)
        } else {
            builder = NotificationCompat.Builder(context)
        }
        // Empty title, text and subtext become null so those fields are left out rather than shown
        // blank; a null remoteViews keeps the standard layout. The sound and vibrate defaults take
        // effect before O; on O+ the channel's own settings decide.
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, drawableResIdLarge))
            .setSmallIcon(drawableResIdSmall)
            .setContentText(if (TextUtils.isEmpty(content)) null else content)
            .setContentTitle(if (TextUtils.isEmpty(title)) null else title)
            .setSubText(
                if (TextUtils.isEmpty(
                        subText
                    )
                ) null else subText
            )
            .setPriority(flags)
            .setTicker(if (TextUtils.isEmpty(tickerText)) DEFAULT_TICKER else tickerText)
            .setContent(remoteViews)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE or NotificationCompat.DEFAULT_SOUND)
            .setContentIntent(intent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setFullScreenIntent(intent, true)
        // A missing NotificationManager stops the post only here, after the builder is filled;
        // with a null manager, checkNotificationChannel also skipped its channel check.
        if (manager == null) {
            return
        }
        manager.notify(id, builder.build())
    }

    /**
     * Creates a channel with no badge, blue lights, no vibration, no sound, public lock-screen
     * visibility and a request to bypass Do Not Disturb. Re-creating an existing id does not
     * change these behaviours on Android, so edits here reach only fresh installs or new ids.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun createChannel(context: Context, id: String, name: String, importance: Int) {
        val channel = NotificationChannel(id, name, importance)
        channel.setShowBadge(false)
        channel.enableLights(true)
        channel.enableVibration(false)
        channel.setSound(null, null)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        channel.lightColor = Color.BLUE
        channel.setBypassDnd(true)
        val manager = ContextCompat.getSystemService(
            context,
            NotificationManager::class.java
        )
        manager?.createNotificationChannel(channel)
    }

    /**
     * 检查通知权限
     */
    @RequiresApi(19)
    fun isNotificationEnabled(context: Context): Boolean {
        // API 24 and later have a direct query; older releases read the app-op through reflection
        // below.
        if (Build.VERSION.SDK_INT >= 24) {
            val manager: NotificationManagerCompat = NotificationManagerCompat.from(context)
            return manager.areNotificationsEnabled()
        } else {
            // compatible with Build.VERSION_CODES.KITKAT
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            try {
                val clz: Class<*> = Class.forName(AppOpsManager::class.java.name)
                val method: Method = clz.getMethod(
                    OP_CHECK_METHOD,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                )
                // Reads the static int field holding the op code; the argument to get is ignored
                // for static fields.
                val opsName = clz.getDeclaredField(OP_POST_NOTIFICATION_NAME)
                    .get(Int::class.javaPrimitiveType) as Int
                val uid = context.applicationInfo.uid
                // checkOpNoThrow returns a mode for this uid and package, and only MODE_ALLOWED
                // counts as enabled.
                val rst = method.invoke(appOps, opsName, uid, context.packageName) as Int
                return rst == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                e.printStackTrace()
                // Any reflection failure counts as enabled, so posting is attempted rather than
                // blocked.
                return true
            }

        }
    }

    /**
     * 检查通道
     */
    @RequiresApi(19)
    fun checkNotificationChannel(
        context: Context,
        manager: NotificationManager?,
        channelId: String?
    ): Boolean {
        // Notifications are off for the whole app: open the app-level settings page (null channel
        // id) and block the call.
        if (!isNotificationEnabled(context)) {
            openNotificationSettings(context, null)
            return false
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel: NotificationChannel? =
                manager?.getNotificationChannel(channelId)
            // A channel that doesn't exist yet (null) passes; only a channel the user set to
            // IMPORTANCE_NONE blocks the call and opens that channel's own settings page.
            if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) {
                openNotificationSettings(context, channel.id)
                return false
            }
        }
        return true
    }

    /**
     * 跳转到通知设置
     */
    private fun openNotificationSettings(context: Context, channelId: String?) {
        val intent = Intent()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A null or empty id opens the app-wide page; otherwise it opens the page for that one
            // channel.
            if (TextUtils.isEmpty(channelId)) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            } else {
                intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            // Before O the Settings.EXTRA_* keys are not available, so the package and uid travel
            // under the raw keys "app_package" and "app_uid".
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
        } else {
            intent.action = Settings.ACTION_SETTINGS
        }
        // Required because context may be an application or service context, and starting an
        // activity from outside an Activity needs FLAG_ACTIVITY_NEW_TASK.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Registers a group only; nothing in this object assigns channels to it.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannelGroup(context: Context, groupId: String?, groupName: String?) {
        val channelGroup =
            NotificationChannelGroup(groupId, groupName)
        val manager = ContextCompat.getSystemService(
            context,
            NotificationManager::class.java
        )
        manager?.createNotificationChannelGroup(channelGroup)
    }
}
