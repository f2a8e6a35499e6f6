/*
 * LiveEventBus event carrying a page UUID, that page's WebShareContent and a shareNow flag.
 */
package cn.briletia.gumpert.monster.events

import cn.briletia.gumpert.monster.model.beans.WebShareContent
import com.jeremyliao.liveeventbus.core.LiveEvent
import java.util.UUID

class WebShareContentUpdateEvent(
    val pageTag: UUID,
    val webShareContent: WebShareContent,
    val shareNow: Boolean
) : LiveEvent
