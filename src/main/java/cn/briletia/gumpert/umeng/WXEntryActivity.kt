/*
 * Splits WeChat SDK responses. Login (SendAuth) responses are posted on LiveEventBus as a
 * WeiXinLoginEvent and close the activity. All other responses go to Umeng's WXCallbackActivity
 * handling. The class is open so an app module can extend it.
 */
package cn.briletia.gumpert.umeng

import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.umeng.socialize.utils.SLog
import com.umeng.socialize.weixin.view.WXCallbackActivity

open class WXEntryActivity : WXCallbackActivity() {


    private fun postLoginEvent(resp: SendAuth.Resp) {
        // The event is keyed by its class, so observers subscribe with
        // WeiXinLoginEvent::class.java.
        LiveEventBus.get<WeiXinLoginEvent>(WeiXinLoginEvent::class.java)
                .post(WeiXinLoginEvent(resp.state, resp.code, resp.errCode))

    }

    override fun onResp(resp: BaseResp?) {
        SLog.I("WXCallbackActivity 分发回调")
        if (resp != null && resp is SendAuth.Resp) {
            postLoginEvent(resp)
            // The activity is finished here because super.onResp is skipped for login responses.
            finish()
        } else {
            super.onResp(resp)
        }
    }


}
