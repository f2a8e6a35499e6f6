/*
 * LiveEventBus event with no payload, so receivers react to its arrival alone.
 */
package cn.briletia.gumpert.monster.events

import com.jeremyliao.liveeventbus.core.LiveEvent

class WalletWithdrawalSuccessEvent : LiveEvent
