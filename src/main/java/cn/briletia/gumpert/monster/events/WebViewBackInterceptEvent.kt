/*
 * LiveEventBus event carrying a page UUID together with the needIntercept and goBackNow flags.
 */
package cn.briletia.gumpert.monster.events

import com.jeremyliao.liveeventbus.core.LiveEvent
import java.util.UUID

class WebViewBackInterceptEvent(
    val pageTag: UUID,
    val needIntercept: Boolean,
    val goBackNow: Boolean
) : LiveEvent
