/*
 * Holds one mutable, serializable calendar event with its text fields, URL and Long start and end
 * times.
 */
package cn.briletia.gumpert.monster.utils.calender

import java.io.Serializable

data class CalenderEvent(
    var id: Long = 0,
    var title: String = "",
    var description: String = "",
    var url: String = "",
    var startTime: Long = 0L,
    var endTime: Long = 0L
) : Serializable
