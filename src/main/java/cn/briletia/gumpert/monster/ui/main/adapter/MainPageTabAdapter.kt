package cn.briletia.gumpert.monster.ui.main.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import cn.briletia.gumpert.monster.model.beans.MainPageTabType
import cn.briletia.gumpert.monster.model.beans.TabInfo
import cn.briletia.gumpert.monster.ui.BaseAppFragment
import cn.briletia.gumpert.monster.ui.mine.MineFragment
import cn.briletia.gumpert.monster.ui.web.WebTabFragment

/**
 * Holds one fragment per shown tab, rebuilt whenever the tab list changes; item positions follow
 * mFragments, not tabInfos.
 */
class MainPageTabAdapter(val activity: FragmentActivity) : FragmentStateAdapter(activity) {

    private val mFragments: ArrayList<BaseAppFragment> = ArrayList()

    // Only the tabs that get a page, so indexes here are pager positions.
    val tabInfos = ArrayList<TabInfo>()

    /**
     * Returns the position of the first tab whose type matches, or -1 when none does.
     */
    fun indexOfType(tabType: MainPageTabType): Int {
        tabInfos.forEachIndexed { index, tabInfo ->
            if (tabInfo.type == tabType.value) return index
        }
        return -1
    }

    fun updateTabs(tabInfoList: List<TabInfo>) {
        // An empty list keeps the current tabs instead of clearing the pager.
        if (tabInfoList.isEmpty())
            return

        tabInfos.clear()
        tabInfos.addAll(tabInfoList.filter { MainPageTabType.fromValue(it.type) != MainPageTabType.PRIVILEGE })

        // The old pages are dropped by the pager itself once their ids are gone (containsItem).
        mFragments.clear()

        tabInfos.forEach { tabInfo ->
            val type = MainPageTabType.fromValue(tabInfo.type)
            when (type) {
                MainPageTabType.HOME, MainPageTabType.WEB -> {
                    val fragment = WebTabFragment()
                    fragment.setUrl(tabInfo.target)
                    mFragments.add(fragment)
                }
                MainPageTabType.MINE -> mFragments.add(MineFragment())
                else -> {}
            }
        }
        notifyDataSetChanged()
    }

    // Each page is known by its fragment, so a new tab list replaces the old pages.
    override fun getItemId(position: Int): Long = System.identityHashCode(mFragments[position]).toLong()

    override fun containsItem(itemId: Long): Boolean =
        mFragments.any { System.identityHashCode(it).toLong() == itemId }

    override fun getItemCount() = mFragments.size

    /**
     * Returns the prebuilt instance, so each position maps to the fragment made in updateTabs.
     */
    override fun createFragment(position: Int): Fragment = mFragments[position]
}
