/*
 * Carries the WeChat auth state, code and error code over LiveEventBus.
 */
package cn.briletia.gumpert.umeng

import com.jeremyliao.liveeventbus.core.LiveEvent

class WeiXinLoginEvent(val state: String, val code: String, val errcode: Int) : LiveEvent {

}
