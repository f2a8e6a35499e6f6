/*
 * Handles a Umeng notification click. It parses the "body" extra as a UMessage and takes
 * push_target_url from its extras. It passes that target to UmengManager.onOfflineMessage and then
 * finishes.
 */
package cn.briletia.gumpert.umeng

import android.content.Intent
import android.util.Log
import app.analytics.umeng.UmengManager
import app.time.GsonUtil
import com.umeng.message.UmengNotifyClickActivity
import com.umeng.message.entity.UMessage

class OfflinePushActivity : UmengNotifyClickActivity() {

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        val body = intent.getStringExtra("body") ?:"无内容"
        try {
            Log.d("OfflinePushActivityLog", "start")
            val uMessage  = GsonUtil.fromJson(body, UMessage::class.java)
            // A missing key gives an empty target.
            val target = uMessage.extra["push_target_url"]?:""

            Log.d("OfflinePushActivityLog", target)
            UmengManager.onOfflineMessage(target)
        } catch (e: Exception) {
            e.printStackTrace()
            UmengManager.onOfflineMessage("")
        }
        finish()
    }
}
