/*
 * Weighted random choice over an ordered map of provider to weight; weights of zero or less are
 * left out of both the total and the walk.
 */
package cn.briletia.core.utils

import kotlin.random.Random

/**
 * 按权重抽取广告源
 */
object DispatchAdUtil {
    /**
     * @param ratioMap 广告源 -> 权重；权重不大于 0 的广告源不会被抽中
     * @return 抽中的广告源；没有可抽的广告源时为 null
     */
    fun getAdProvider(alias: String, ratioMap: LinkedHashMap<String, Int>): String? {
        val total = ratioMap.values.sumOf { if (it > 0) it else 0 }
        if (total <= 0) {
            Dog.i("$alias: 没有可分配的广告源 $ratioMap")
            return null
        }
        // Weights A=3, B=0, C=2 give a total of 5; a pick of 0 to 2 returns A, and 3 to 4 returns
        // C once 3 has been subtracted.
        var pick = Random.nextInt(total)
        for ((provider, ratio) in ratioMap) {
            if (ratio <= 0) continue
            if (pick < ratio) {
                Dog.i("$alias: 本次分配 $provider $ratioMap")
                return provider
            }
            pick -= ratio
        }
        // Not reached while the weights match those summed above, because a pick below the total
        // always falls inside one weight.
        return null
    }
}
