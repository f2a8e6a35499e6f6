/*
 * Exercises three widgets: RichText's image spans before and after a bitmap arrives,
 * RoundCoordinateImageView drawing under both shape types, and AppAlertDialog's texts surviving an
 * activity recreation. View work runs inside runOnMainSync, with values copied into locals that
 * are checked on the test thread afterwards.
 */
package cn.briletia.gumpert.monster.widget

import android.app.Application
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.monster.R
import cn.briletia.gumpert.monster.widget.dialog.AppAlertDialog
import com.bumptech.glide.request.target.CustomTarget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import testsupport.NoWindowsLeft

/** Widgets: rich text images, the rounded image view, the alert dialog across a recreation. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class WidgetsTest {
    @get:Rule val noWindowsLeft = NoWindowsLeft()

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        BaseApplication.CONTEXT = app
    }

    /**
     * An EXACTLY spec, so the measured size is px whatever the view asks for.
     */
    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    @Test
    fun richTextImageTakesItsBoxThenTheLoadedBitmapsSize() {
        // Written inside the main-thread block and asserted after it returns.
        var box = 0
        var textSize = 0
        var loadedHeight = 0
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            val text = RichText(app)
            text.layoutParams = ViewGroup.LayoutParams(500, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The image's network load is never waited on; the test hands the span's target a
            // bitmap itself.
            text.setRichText("a<img src='http://127.0.0.1:9/a.png'/>b")
            // Before any bitmap arrives the single image span's drawable takes a box whose height
            // equals the text size.
            box = (text.text as Spanned).getSpans(0, text.text.length, ImageSpan::class.java).single().drawable.bounds.height()
            textSize = text.textSize.toInt()
            text.measure(exactly(500), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            @Suppress("UNCHECKED_CAST")
            (text.targets!!.single() as CustomTarget<Bitmap>).onResourceReady(Bitmap.createBitmap(40, 300, Bitmap.Config.ARGB_8888), null)
            text.measure(exactly(500), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            loadedHeight = text.measuredHeight
        }
        assertEquals(textSize, box)
        assertTrue("height $loadedHeight", loadedHeight >= 300)
    }

    @Test
    fun roundImageDrawsAColorAndATypeSwitchedAtTheSameSize() {
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            // setType returns the view, so it can be chained after the constructor.
            val image = RoundCoordinateImageView(app).setType(RoundCoordinateImageView.TYPE_CIRCLE)
            image.setImageDrawable(ColorDrawable(Color.RED))
            val canvas = Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888))
            // Both types are drawn at the same 100 by 100 bounds; the test passes as long as no
            // measure, layout or draw throws.
            for (type in listOf(RoundCoordinateImageView.TYPE_CIRCLE, RoundCoordinateImageView.TYPE_ROUND)) {
                image.setType(type)
                image.measure(exactly(100), exactly(100))
                image.layout(0, 0, 100, 100)
                image.draw(canvas)
            }
        }
    }

    @Test
    fun alertDialogKeepsItsTextsWhenRecreated() {
        // Registered so ActivityScenario can resolve the bare host activity.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, AppCompatActivity::class.java))
        val scenario = ActivityScenario.launch(AppCompatActivity::class.java)
        scenario.onActivity { AppAlertDialog.Builder().setTitle("提示").setContent("内容").show(it.supportFragmentManager, "alert") }
        // Waits for the show transaction to commit, so the dialog exists before the activity is
        // recreated.
        InstrumentationRegistry.getInstrumentation().waitForIdleSync()
        // Recreation rebuilds the activity and restores the dialog fragment under its tag; its
        // rebuilt view must still show the same title and content.
        scenario.recreate()
        scenario.onActivity {
            val view = (it.supportFragmentManager.findFragmentByTag("alert") as AppAlertDialog).requireView()
            assertEquals("提示", view.findViewById<TextView>(R.id.tv_title).text.toString())
            assertEquals("内容", view.findViewById<TextView>(R.id.tv_content).text.toString())
        }
    }
}
