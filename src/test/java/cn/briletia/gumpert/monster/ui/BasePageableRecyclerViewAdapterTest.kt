/*
 * Tests BasePageableRecyclerViewAdapter through minimal Holder and Adapter subclasses whose items
 * are strings shown in TextViews. It checks the page counter across appends and clears, and that
 * binding and taps go through the base adapter's bind and click plumbing.
 */
package cn.briletia.gumpert.monster.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Paged lists: each appended page moves the next page on; clearing starts again at page 1. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class BasePageableRecyclerViewAdapterTest {

    class Holder(view: View) : BaseRecyclerViewHolder<String>(view) {
        /**
         * Writes the item into the TextView that onCreateViewHolder made as the item view.
         */
        override fun bindData(data: String, position: Int) {
            (itemView as TextView).text = data
        }
    }

    class Adapter : BasePageableRecyclerViewAdapter<String, Holder>() {
        /**
         * Every view type gets a plain TextView holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))
    }

    @Test
    fun pagesAdvanceOnAppendAndResetOnClear() {
        val adapter = Adapter()
        assertEquals(1, adapter.getPage())
        adapter.appendData(listOf("a", "b"))
        adapter.appendData(listOf("c"))
        // The page starts at 1 and goes up by one per appendData call, whatever the list size: the
        // appends of 2 and 1 items give page 3 and also 3 items.
        assertEquals(3, adapter.getPage())
        assertEquals(3, adapter.itemCount)
        adapter.clearData()
        // Reads the mPage field directly, the same counter getPage returns.
        assertEquals(1, adapter.mPage)
        assertEquals(0, adapter.itemCount)
    }

    @Test
    fun bindGoesToBindDataAndTapsReachTheListener() {
        val adapter = Adapter()
        adapter.appendData(listOf("a", "b"))
        var clicked: String? = null
        adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<String> {
            override fun onItemClick(item: String, position: Int) {
                clicked = item
            }
        })
        val parent = android.widget.FrameLayout(ApplicationProvider.getApplicationContext())
        val holder = adapter.onCreateViewHolder(parent, 0)
        // Binding position 1 shows "b", and a click on that item view must hand the listener the
        // same item.
        adapter.onBindViewHolder(holder, 1)
        assertEquals("b", (holder.itemView as TextView).text.toString())
        holder.itemView.performClick()
        assertEquals("b", clicked)
    }
}
