/*
 * Robolectric tests of the shared base classes: BaseViewModel's refresh state after launched jobs,
 * BaseDialog's close button, the height cap of the gray-title dialog, how BottomView maps tabs to
 * ViewPager pages, and a permission result that arrives empty. UI work goes through onMain, which
 * runs a block synchronously on the main thread and then idles the main looper. That way, posted
 * values and callbacks have settled before the test thread asserts.
 */
package cn.briletia.gumpert.common

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import androidx.viewpager.widget.ViewPager
import app.permission.PermissionCallbacks
import app.permission.RequestCodeGenerator
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.base.BaseViewModel
import cn.briletia.gumpert.common.base.BaseViewModel.RefreshState
import cn.briletia.gumpert.common.utils.dialog.BaseDialog
import cn.briletia.gumpert.common.utils.dialog.BaseDialogWithGrayTitle
import cn.briletia.gumpert.common.utils.ext.permission.KtxPermissionFragment
import cn.briletia.gumpert.common.widgets.BottomView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import testsupport.NoWindowsLeft

/** Shared base pieces: view-model jobs and the refresh state, dialogs, the bottom tab bar, permission results. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class CommonBaseTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * runOnMainSync takes a Runnable, so the block's result is carried out in a nullable var. The
     * idle after it runs work the block posted, such as LiveData.postValue, before the caller
     * reads anything.
     */
    private fun <T> onMain(block: () -> T): T {
        var result: T? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync { result = block() }
        shadowOf(Looper.getMainLooper()).idle()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    /**
     * A bare subclass with no overrides, so only BaseViewModel's own launch and refresh-state
     * handling is exercised.
     */
    class Vm : BaseViewModel()

    @Test
    fun refreshEndsAfterJobsThatFinishWithoutSuspending() {
        val vm = Vm()
        /**
         * A first job is launched and finishes while no refresh is running; the next job then runs
         * while REFRESHING is set.
         */
        onMain { vm.launch("config") {} }
        onMain {
            // Set on the main thread through the mutable _refreshState, as LiveData.setValue
            // requires.
            vm._refreshState.value = RefreshState.REFRESHING
            vm.launch("goods") {}
        }
        assertEquals(RefreshState.REFRESH_SUCCESS, onMain { vm.refreshState.value })
    }

    @Test
    fun refreshEndsAfterAJobThatFails() {
        val vm = Vm()
        onMain {
            vm._refreshState.value = RefreshState.REFRESHING
            // The job throws, yet the expected state is REFRESH_SUCCESS: a failing job must not
            // leave the refresh stuck at REFRESHING.
            vm.launch("goods") { throw IllegalStateException("no goods") }
        }
        assertEquals(RefreshState.REFRESH_SUCCESS, onMain { vm.refreshState.value })
    }

    @Test
    fun refreshFailurePostedByTheLastJobIsKept() {
        val vm = Vm()
        onMain {
            vm._refreshState.value = RefreshState.REFRESHING
            // The job itself posts REFRESH_FAILED, and the assertion expects that value to survive
            // the end of the last job rather than be replaced by REFRESH_SUCCESS.
            vm.launch("goods") { vm._refreshState.postValue(RefreshState.REFRESH_FAILED) }
        }
        assertEquals(RefreshState.REFRESH_FAILED, onMain { vm.refreshState.value })
    }

    @Test
    fun closeButtonHiddenBeforeShowStaysHidden() {
        val close = onMain {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val dialog = object : BaseDialog(activity) {
                override fun getLayout() = R.layout.dialog_loading
            }
            // Hidden before show(), so the check after show() proves that showing does not make
            // the button visible again.
            dialog.hideCloseBtn()
            dialog.show()
            dialog.findViewById<View>(R.id.close)
        }
        assertEquals(View.GONE, close.visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text wraps only with real text measuring
    fun grayTitleDialogWithLongTextIsCappedAtTheMaxHeight() {
        // The test application here is a plain Application (see @Config), so the static context is
        // filled in by hand before the dialog is built.
        BaseApplication.CONTEXT = app
        val height = onMain {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val dialog = object : BaseDialogWithGrayTitle(activity) {
                override fun getLayout() = R.layout.dialog_loading
                // Adds a TextView whose repeated text wraps to far more lines than fit within the
                // cap, so the window height must be clamped.
                override fun initElements() {
                    (mContainer as ViewGroup).addView(TextView(context).apply { text = "很长的说明文字。".repeat(300) })
                }
            }
            dialog.show()
            // Read after show(), once the dialog has set its window height.
            dialog.window!!.attributes.height
        }
        assertEquals(BaseDialogWithGrayTitle.dialogMaxHeight(), height)
    }

    @Test
    fun tabsAfterCustomButtonsGetTheirOwnPages() {
        val pages = List(3) { Fragment() }
        val (bottom, pager) = onMain {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val pager = ViewPager(activity).apply { id = View.generateViewId() }
            activity.setContentView(pager)
            // Two custom buttons come first and carry no fragment, so only the three radio tabs
            // that follow add pages: fragments equals the three pages in order.
            val bottom = BottomView(activity).addCustomButton(View(activity)) {}.addCustomButton(View(activity)) {}
            pages.forEachIndexed { i, page -> bottom.addRadioButton("tab$i", android.R.drawable.star_on, fragment = page) }
            bottom.setupWithViewPager(pager, activity.supportFragmentManager)
            bottom to pager
        }
        assertEquals(pages, bottom.fragments)
        // Tab index 2 is the third radio tab, and the pager moves to page 2; the custom buttons do
        // not shift the index.
        onMain { bottom.currentItem = 2 }
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun interruptedPermissionRequestIsNotAGrant() {
        var granted = false
        // The callbacks are registered under a fresh request code, and a result with empty
        // permission and grant arrays is then delivered for that code. This is the shape of an
        // interrupted request, and onGranted must not fire.
        val code = RequestCodeGenerator.next(PermissionCallbacks().apply { onGranted { granted = true } })
        onMain { KtxPermissionFragment().onRequestPermissionsResult(code, emptyArray(), IntArray(0)) }
        assertFalse(granted)
    }
}
