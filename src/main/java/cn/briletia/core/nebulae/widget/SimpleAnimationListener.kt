/*
 * Implements all three Animation.AnimationListener callbacks as empty methods, so subclasses
 * override only the ones they need.
 */
package cn.briletia.core.nebulae.widget

import android.view.animation.Animation

open class SimpleAnimationListener : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
