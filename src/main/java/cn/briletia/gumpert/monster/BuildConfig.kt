/*
 * Exposes the flavor as a compile-time constant, so MonsterConfig.flavor must itself be a
 * compile-time constant.
 */
package cn.briletia.gumpert.monster

import app.init.MonsterConfig

/** The build's constants; app.init.MonsterConfig holds the values. */
object BuildConfig {
    const val FLAVOR = MonsterConfig.flavor
}
