/*
 * LiveEventBus event with no payload, so its arrival alone is the signal.
 */
package cn.briletia.gumpert.monster.events

import com.jeremyliao.liveeventbus.core.LiveEvent

class AppConfigReadyEvent : LiveEvent
