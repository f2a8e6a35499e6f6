/*
 * LiveEventBus event carrying the newly selected WeicheCity to its subscribers.
 */
package cn.briletia.gumpert.locaiton.event

import cn.briletia.core.utils.WeicheCity
import com.jeremyliao.liveeventbus.core.LiveEvent

class SelectedCityChangedEvent(
    val city: WeicheCity
) : LiveEvent
