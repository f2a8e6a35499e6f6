/*
 * Only getters are declared, so how and when the four points change is up to each implementation.
 */
package cn.briletia.core.nebulae.widget.cordinate

import android.graphics.Point

/**
 * 记录最近一次按下/抬起的坐标：屏幕坐标与相对广告视图的坐标
 */
interface CoordinateView {
    val downPoint: Point
    val upPoint: Point
    val downAdPoint: Point
    val upAdPoint: Point
}
