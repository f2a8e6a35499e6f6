/*
 * Serializable wrapper around a mutable list of recommended goods, empty by default.
 */
package cn.briletia.gumpert.monster.model.beans

import java.io.Serializable

data class MineRecommends(var goods: ArrayList<RecommendGood> = ArrayList()) : Serializable
