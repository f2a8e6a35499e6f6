/*
 * Binds a ViewPager2 to a TabLayout so each page gets a custom tab view whose icon and title are
 * filled in asynchronously. bindTabs attaches a mediator that calls createTabView for each
 * position. createTabView returns the inflated view at once and starts an IO coroutine. That
 * coroutine fetches the normal and selected icon bitmaps with Glide, then applies them on the main
 * thread as a state list, or falls back to a bundled icon chosen by tab type.
 */
package app.ui.tabs

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import cn.briletia.core.utils.ext.AppScope
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.model.beans.MainPageTabType
import cn.briletia.gumpert.monster.model.beans.TabInfo
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TabPageBinder {
    const val stateSelectedAttr = android.R.attr.state_selected
    fun bindTabs(
        tabInfoList: List<TabInfo>,
        viewPager: ViewPager2,
        tabLayout: TabLayout
    ) {
        // The true/false arguments enable auto-refresh on adapter changes and disable smooth
        // scrolling. Position indexes tabInfoList directly, so the list needs an entry for every
        // adapter item.
        val mediator = TabLayoutMediator(tabLayout, viewPager, true, false) { tab, position ->
            val customView = createTabView(tabLayout, tabInfoList[position])
            tab.customView = customView
        }
        // The adapter must already be set on viewPager, since attach throws when it is null.
        mediator.attach()
    }

    private fun createTabView(tabLayout: TabLayout, tabInfo: TabInfo): View {
        val tabView = LayoutInflater.from(tabLayout.context)
            .inflate(R.layout.item_view_tab, null, false)
        val tabType = MainPageTabType.fromValue(tabInfo.type)
        // The view is returned before this coroutine finishes, so the tab starts with no icon or
        // title.
        AppScope.launch(Dispatchers.IO) {
            try {
                // get() blocks until Glide finishes, which is why this runs on IO. Both bitmaps
                // must load; if either fails, the catch uses the bundled icon instead.
                val normalBitmap: Bitmap = Glide.with(BaseApplication.CONTEXT).asBitmap()
                    .load(tabInfo.icon_url).centerCrop().submit(90, 90).get()
                val selectedBitmap: Bitmap = Glide.with(BaseApplication.CONTEXT).asBitmap()
                    .load(tabInfo.onfocus_icon_url).centerCrop().submit(90, 90).get()
                withContext(Dispatchers.Main) {
                    applyTabIcons(tabView.findViewById(R.id.iv_icon), normalBitmap, selectedBitmap)
                }
            } catch (e: Exception) {
                // Remote icons could not be loaded: fall back to the bundled icon for this tab type
                withContext(Dispatchers.Main) { tabView.findViewById<ImageView>(R.id.iv_icon).setImageResource(getTabIconRes(tabType)) }
            }
            // The title is set after either branch, so it appears only once icon loading has
            // finished or failed.
            withContext(Dispatchers.Main) { tabView.findViewById<TextView>(R.id.tv_title).text = tabInfo.title }
        }

        return tabView
    }

    private fun applyTabIcons(
        iconView: ImageView,
        normalBitmap: Bitmap,
        selectedBitmap: Bitmap
    ) {
        val stateListDrawable = StateListDrawable().apply {
            addState(
                intArrayOf(this@TabPageBinder.stateSelectedAttr),
                BitmapDrawable(iconView.resources, selectedBitmap)
            )
            // The empty state set matches every state, and StateListDrawable uses the first match.
            // This entry must therefore come after the selected one.
            addState(IntArray(0), BitmapDrawable(iconView.resources, normalBitmap))
        }
        iconView.setImageDrawable(stateListDrawable)
    }

    /**
     * The when has no else branch, so every MainPageTabType value needs a case here.
     */
    private fun getTabIconRes(tabType: MainPageTabType) = when (tabType) {
        MainPageTabType.HOME -> R.drawable.btn_tab_main
        MainPageTabType.MINE -> R.drawable.btn_tab_mine
        MainPageTabType.PRIVILEGE -> R.drawable.btn_tab_privilege
        MainPageTabType.WEB -> R.drawable.btn_tab_mall
    }
}
