/*
 * LiveEventBus event carrying the UserInfo of the user who has just logged in.
 */
package cn.briletia.gumpert.monster.events

import cn.briletia.gumpert.monster.model.beans.UserInfo
import com.jeremyliao.liveeventbus.core.LiveEvent

class UserLoginEvent(
    val user: UserInfo
) : LiveEvent
