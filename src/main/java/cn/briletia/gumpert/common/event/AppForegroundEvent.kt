package cn.briletia.gumpert.common.event

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 * Posted when the app comes back to the foreground, with the time it spent in the background (ms).
 */
class AppForegroundEvent(val backgroundMillis: Long) : LiveEvent
