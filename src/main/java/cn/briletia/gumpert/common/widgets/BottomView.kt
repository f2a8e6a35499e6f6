/*
 * Builds a horizontal tab bar from radio buttons and links each one to a Fragment shown in a
 * ViewPager, with optional plain buttons in the same row. addRadioButton creates a styled button
 * and records its fragment in a map. setupWithViewPager then collects those fragments, in child
 * order, into a TabAdapter. After that, checking a button moves the pager to that fragment, and
 * setting currentItem checks the matching button. Buttons and the tint color must be set before
 * setupWithViewPager, which must run before selectPage, fragments or currentItem are used.
 */
package cn.briletia.gumpert.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * 首页底部的Tab，默认左右占满（均分）
 */
class BottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs), RadioGroup.OnCheckedChangeListener {

    /**
     * Maps each radio button to its fragment; custom buttons never get an entry, which is how
     * later lookups skip them.
     */
    private val mRadioButton by lazy {
        HashMap<View, Fragment>()
    }

    /**
     * Assigned only in setupWithViewPager; reading it or mAdapter earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mViewPager: ViewPager
    private lateinit var mAdapter: TabAdapter
    /**
     * When set, this listener decides on each ACTION_UP whether the touched child may still
     * receive the release; see onInterceptTouchEvent.
     */
    private var mInterceptListener: ((View) -> Boolean)? = null
    /**
     * Read only when addRadioButton runs, so buttons added before setTintColor keep the previous
     * color.
     */
    private var tintColor = Color.BLACK

    private fun init() {
        clipChildren = false
        gravity = Gravity.CENTER_VERTICAL
        orientation = HORIZONTAL
        // Routes every check change, including the one made by the currentItem setter, into
        // onCheckedChanged.
        setOnCheckedChangeListener(this)
    }

    private fun loadStateDrawable(context: Context, drawableRes: Int, drawableResUnCheck: Int): Drawable {
        // A value of -1 leaves that state without a drawable.
        val drawable = if (drawableRes == -1) null else ContextCompat.getDrawable(context, drawableRes)
        val drawableUnCheck = if (drawableResUnCheck == -1) null else ContextCompat.getDrawable(context, drawableResUnCheck)
        return createStateDrawable(context, drawable, drawableUnCheck)
    }

    /**
     * Pages are hidden instead of destroyed, and only the current page is resumed.
     */
    inner class TabAdapter @JvmOverloads constructor(val fragmentManager: FragmentManager, list: List<Fragment>? = null) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val fragmentList by lazy {
            mutableListOf<Fragment>()
        }

        @JvmName("obtainFragmentList") // the lazy property above already takes getFragmentList on the JVM
        private fun getFragmentList() = fragmentList

        fun addFragment(fragment: Fragment) {
            getFragmentList().add(fragment)
            notifyDataSetChanged()
        }

        fun replaceFragments(fragmentList: List<Fragment>) {
            getFragmentList().clear()
            getFragmentList() += fragmentList
            notifyDataSetChanged()
        }

        /**
         * Skips the super call, so the fragment stays attached and only hidden; instantiateItem
         * shows it again when the pager needs that position.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // 只隐藏Fragment，不销毁
            fragmentManager.beginTransaction().hide(getItem(position)).commitAllowingStateLoss()
        }

        override fun getCount() = getFragmentList().size
        override fun getItem(position: Int) = getFragmentList()[position]

        val fragments
            get() = getFragmentList()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
            return fragment
        }
    }

    /**
     * Child bounds are in this group's coordinates, the same space as the event's x and y. The
     * first child hit wins, and coordinates are truncated, so x = 10.9 is tested as 10.
     */
    fun findViewByXY(x: Float, y: Float): View? {//判断触点是否位于该View之内
        val childCount = childCount
        (0 until childCount).forEach { i ->
            val tmpView = getChildAt(i)
            with(Rect(tmpView.left, tmpView.top, tmpView.right, tmpView.bottom)) {
                if (contains(x.toInt(), y.toInt()))
                    return tmpView
            }
        }
        return null
    }

    init {
        init()
    }

    /**
     * 添加自定义的BottomView，已有布局间会均分
     * @param [view] 添加的View
     * @param [click] 自定义的View点击事件
     */
    fun addCustomButton(view: View, click: () -> Unit): BottomView {
        // Width 0 with weight 1 shares the row equally; four children each get a quarter.
        val param = RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT)
        param.weight = 1f
        view.setOnClickListener { invokeClick(click, it) }
        view.layoutParams = param
        addView(view)
        return this
    }

    /**
     * 添加一个底部的TabButton
     * @param [btnText] 按钮的文字
     * @param [res] 按钮的Selected图标
     * @param [resUnCheck] 按钮的UNSelected图标，如果-1，则复用Selected图标
     * @param [fragment] 与TB按钮对应的Fragment
     */
    fun addRadioButton(btnText: String, @DrawableRes res: Int, @DrawableRes resUnCheck: Int = -1, fragment: Fragment): BottomView {
        val drawableStateList: Drawable
        // With no unchecked icon, the checked state uses a tinted copy of the icon and the
        // unchecked state uses the untinted original.
        if (resUnCheck == -1) {
            val drawableWithoutState = ContextCompat.getDrawable(context, res)!!
            drawableStateList = createStateDrawable(context, drawableWithoutState.tintDrawable(tintColor), drawableWithoutState)
            // setCompoundDrawables draws using the bounds already on the drawable, so they must be
            // set here.
            drawableStateList.setBounds(0, 0, drawableStateList.intrinsicWidth, drawableStateList.minimumHeight)
        } else {
            drawableStateList = loadStateDrawable(context, res, resUnCheck)
            drawableStateList.setBounds(0, 0, drawableStateList.intrinsicWidth, drawableStateList.minimumHeight)
        }
        val rb = RadioButton(context)
        val param = RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT)
        param.weight = 1f

        // 设置RadioButton文字不同状态颜色
        rb.setTextColor(createColorStateList(context, Color.GRAY, tintColor))

        rb.ellipsize = TextUtils.TruncateAt.MARQUEE
        rb.gravity = Gravity.CENTER
        rb.text = btnText
        // 设置RadioButton没有默认选框
        rb.setButtonDrawable(android.R.color.transparent)
        rb.setBackgroundResource(android.R.color.transparent)
        rb.setLines(1)
        rb.setPadding(0, 0, 0, 0)
        rb.setCompoundDrawables(null, drawableStateList, null, null)
        rb.layoutParams = param

        addView(rb)
        // This entry is what setupWithViewPager and selectPage later use to find the button's
        // fragment.
        mRadioButton.put(rb, fragment)
        return this
    }

    /**
     * The child whose id equals checkedId gives its child index to selectPage, which turns that
     * index into a pager position.
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        (0 until childCount).forEach { index ->
            if (getChildAt(index).id == checkedId) {
                selectPage(index)
                return
            }
        }
    }

    private fun invokeClick(click: () -> Unit, view: View) {
        click.invoke()
    }

    /**
     * 快速设置底部按钮的tint颜色
     * @param [tintColor] tint颜色
     * @return [BottomView]
     */
    fun setTintColor(@ColorInt tintColor: Int): BottomView {
        this.tintColor = tintColor
        return this
    }

    /**
     * Fragment order follows child order with custom buttons left out. For children [A, custom,
     * B], the pages are [fA, fB], so checking B (child 2) selects page 1.
     */
    fun setupWithViewPager(bindPager: ViewPager, fragmentManager: FragmentManager) {
        this.mViewPager = bindPager
        mAdapter = TabAdapter(fragmentManager)
        mViewPager.adapter = mAdapter
        val fragmentList = mutableListOf<Fragment>()
        // Loops over every child; custom buttons have no map entry, so only radio buttons
        // contribute, in child order.
        for (i in 0 until childCount) {
            if (mRadioButton[getChildAt(i)] != null)
                fragmentList.add(mRadioButton[getChildAt(i)]!!)
        }
        // Replacing the adapter's list means fragments added to the map after this call are not
        // paged until setup runs again.
        mAdapter.replaceFragments(fragmentList)

        // 默认选中第一个Tab
        currentItem = 0
    }

    val fragments: List<Fragment>
        get() = mAdapter.fragments

    private fun selectPage(index: Int) {
        // Translates a child index into a pager position by looking up the child's fragment in the
        // adapter list.
        mViewPager.currentItem = fragments.indexOf(mRadioButton[getChildAt(index)])
    }

    /**
     * The setter checks the button whose fragment sits at that pager position. That check triggers
     * onCheckedChanged, which then moves the pager. An out-of-range value matches no button and
     * changes nothing.
     */
    var currentItem: Int
        get() = mViewPager.currentItem
        set(value) {
            // The pager position is mapped back to the tab whose fragment sits there, since custom
            // buttons shift the child indexes.
            (mRadioButton.entries.firstOrNull { it.value == fragments.getOrNull(value) }?.key as? RadioButton)?.apply {
                this.isChecked = true
            }
        }

    fun setOnClickListenerForButton(listener: (View) -> Boolean) {
        mInterceptListener = listener
    }

    /**
     * Only a release over a child is inspected. If the listener returns false, returning true
     * takes the gesture from the child, so its click or check does not happen.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (mInterceptListener == null) {
            super.onInterceptTouchEvent(ev)
        } else {
            // 拦截某些button的点击
            val currentV = findViewByXY(ev.x, ev.y)
            if (currentV != null && ev.action == MotionEvent.ACTION_UP) {
                if (mInterceptListener == null || mInterceptListener!!.invoke(currentV))
                    super.onInterceptTouchEvent(ev)
                else
                    true
            } else
                super.onInterceptTouchEvent(ev)
        }
    }

    /**
     * 设置高宽，高度为AT_MOST时使用48dp
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call still measures the children, and then this view's own size is replaced.
        // The width is the spec size, and the height is 48dp under AT_MOST, otherwise the spec
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        View.MeasureSpec.getMode(widthMeasureSpec)
        setMeasuredDimension(width, if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST) dpToPx(48f) else height)
    }

    private fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 2.625, 48dp gives
        // 126.5, which becomes 126.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    private fun createStateDrawable(context: Context, checked: Drawable?, unchecked: Drawable?): Drawable {
        val stateListDrawable = StateListDrawable()
        // StateListDrawable uses the first state that matches, and the two states here are
        // mutually exclusive, so their order does not matter.
        stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), checked)
        stateListDrawable.addState(intArrayOf(-android.R.attr.state_checked), unchecked)
        if (Build.VERSION.SDK_INT > 10) {
            // Icons cross-fade over 160 ms when the checked state changes.
            stateListDrawable.setEnterFadeDuration(160)
            stateListDrawable.setExitFadeDuration(160)
        }
        return stateListDrawable
    }

    private fun createColorStateList(context: Context, @ColorInt normal: Int, @ColorInt checked: Int): ColorStateList {
        // Each entry in states pairs by index with colors, so the unchecked state maps to normal
        // and the checked state maps to checked.
        val states = arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked))
        val colors = intArrayOf(normal, checked)
        return ColorStateList(states, colors)
    }

    private fun Drawable.tintDrawable(@ColorInt color: Int): Drawable {
        val state = constantState
        // The drawable is rebuilt from its constant state when possible, then mutated, so the tint
        // applies only to this copy and not to other drawables loaded from the same resource.
        val drawable = DrawableCompat.wrap(if (state == null) this else state.newDrawable()).mutate()
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        DrawableCompat.setTint(drawable, color)
        return drawable
    }
}
