/*
 * Shows a full-screen, three-page intro pager with the system bars hidden. GuideAdapter supplies
 * the pages, and GuideViewHolder picks each page's image by position. Only the last page shows a
 * tappable span. Tapping it stores the current app version code under PREF_KEY_GUIDE_VERSION, then
 * opens MainActivity and finishes this activity.
 */
package cn.briletia.gumpert.monster.ui.guide

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.android.utils.preference.PreferenceHelper
import app.time.AppInfo
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.ui.BaseAppActivity
import cn.briletia.gumpert.monster.ui.main.MainActivity
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar

class GuideActivity : BaseAppActivity() {

    override fun initImmersionBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_BAR).init()
    }

    override fun initView() {
        findViewById<ViewPager2>(R.id.view_pager).adapter = GuideAdapter()

    }

    override fun bindData() {
    }

    override fun setupExtras() {
    }

    override fun getLayoutRes(): Int = R.layout.activity_guide


    inner class GuideAdapter : RecyclerView.Adapter<GuideViewHolder>() {
        override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
            holder.bindPage(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_view_guide_page, parent, false)
            return GuideViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Must stay equal to the number of positions handled by the when in bindPage.
            return 3
        }
    }

    inner class GuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder on first use, and kept while the holder is reused for other
         * positions.
         */
        private val imageView by lazy { itemView.findViewById<ImageView>(R.id.iv_page_image) }
        private val clickSpan by lazy { itemView.findViewById<View>(R.id.view_click_span) }

        fun bindPage(position: Int) {
            when(position) {
                0 -> imageView.setImageResource(R.drawable.bkg_guide_1)
                1 -> imageView.setImageResource(R.drawable.bkg_guide_2)
                2 -> imageView.setImageResource(R.drawable.bkg_guide_3)
            }
            // The span that leaves the guide is set up only for the final page, position 2.
            if (position == 2) {
                clickSpan.visibility = View.VISIBLE
                clickSpan.setOnClickListener {
                    // Remember that the guide was shown for this app version
                    PreferenceHelper.put(this@GuideActivity, PREF_KEY_GUIDE_VERSION, AppInfo.versionCode(this@GuideActivity))
                    navigateToMain()
                }
            }
        }
    }


    private fun navigateToMain() {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, clears the
        // activities above it and delivers the intent to its onNewIntent instead of creating a
        // second instance.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        // Called right after startActivity so the switch uses these fades instead of the default
        // transition.
        overridePendingTransition(R.anim.alpha_to_opaque, R.anim.alpha_to_transparent)
        finish()
    }

    companion object {

        /**
         * Preference key whose value is the app version code saved when the user left the guide.
         */
        const val PREF_KEY_GUIDE_VERSION = "PREF_LAST_SHOW_GUIDE_VERSION"
    }

    override fun getPageName(): String = "新功能介绍页"


}
