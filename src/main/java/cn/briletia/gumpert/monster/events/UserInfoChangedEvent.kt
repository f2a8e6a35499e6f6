/*
 * LiveEventBus event carrying the changed UserInfo object to its subscribers.
 */
package cn.briletia.gumpert.monster.events

import cn.briletia.gumpert.monster.model.beans.UserInfo
import com.jeremyliao.liveeventbus.core.LiveEvent

class UserInfoChangedEvent(
    val user: UserInfo
) : LiveEvent
