/*
 * LiveEventBus event that wraps a single Android Location object for its subscribers.
 */
package cn.briletia.gumpert.locaiton.event

import android.location.Location
import com.jeremyliao.liveeventbus.core.LiveEvent

class LocationChangedEvent(
    val aMapLocation: Location
) : LiveEvent
