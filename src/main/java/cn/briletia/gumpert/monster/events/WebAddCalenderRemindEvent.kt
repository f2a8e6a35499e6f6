/*
 * LiveEventBus event pairing a page UUID with the CalenderEvent to add as a reminder.
 */
package cn.briletia.gumpert.monster.events

import cn.briletia.gumpert.monster.utils.calender.CalenderEvent
import com.jeremyliao.liveeventbus.core.LiveEvent
import java.util.UUID

class WebAddCalenderRemindEvent(
    val pageTag: UUID,
    val calenderEvent: CalenderEvent
) : LiveEvent
