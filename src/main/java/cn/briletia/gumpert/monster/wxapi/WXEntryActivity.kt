/*
 * Receives WeChat SDK responses through the shared base activity. For mini-program launch
 * responses it also reads the extMsg returned by the mini program.
 */
package cn.briletia.gumpert.monster.wxapi

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram

class WXEntryActivity : cn.briletia.gumpert.umeng.WXEntryActivity() {

    override fun onResp(resp: BaseResp?) {
        super.onResp(resp)
        if (resp!!.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            val launchMiniProResp = resp as WXLaunchMiniProgram.Resp
            val extraData = launchMiniProResp.extMsg
        }
    }
}
