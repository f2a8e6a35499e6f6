/*
 * Adapts the three-method page-change listener so callers pass only a lambda that receives the
 * newly selected page index.
 */
package app.listener

import androidx.viewpager.widget.ViewPager

fun ViewPager.addPageSelectedListener(action: (Int) -> Unit) {
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        // Scroll callbacks are ignored, so only selection reaches the action.
        override fun onPageSelected(position: Int) {
            action.invoke(position)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    })
}
