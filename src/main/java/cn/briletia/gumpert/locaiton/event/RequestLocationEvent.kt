/*
 * LiveEventBus event carrying only the UUID of the page that makes the request.
 */
package cn.briletia.gumpert.locaiton.event

import com.jeremyliao.liveeventbus.core.LiveEvent
import java.util.UUID

class RequestLocationEvent(
    val pageTag: UUID
) : LiveEvent
