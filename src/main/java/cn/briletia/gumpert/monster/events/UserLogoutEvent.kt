/*
 * LiveEventBus event with no payload, so posting it is the whole signal.
 */
package cn.briletia.gumpert.monster.events

import com.jeremyliao.liveeventbus.core.LiveEvent

class UserLogoutEvent : LiveEvent
