/*
 * LiveEventBus event carrying only the URL string of the page to open.
 */
package cn.briletia.gumpert.monster.events

import com.jeremyliao.liveeventbus.core.LiveEvent

class WebPageOpenEvent(val url: String) : LiveEvent
