package app.android.utils.preference

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

/** Keys cross files: every spelling of PreferenceHelper reads and writes the one store. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
class PreferenceHelperTest {
    private val ctx: Application = ApplicationProvider.getApplicationContext()

    @Test
    fun messageViewTimeSavedByOneSpellingIsReadByAnother() {
        // MessageViewModel saves it; MineRepository reads it.
        app.core.lib.common.android.utils.preference.PreferenceHelper.save(ctx, "PREF_LAST_MESSAGE_VIEW_TIME", 1700000000L)
        assertEquals(1700000000L, ctx.getPreference("PREF_LAST_MESSAGE_VIEW_TIME", 0L))
    }

    @Test
    fun cityWrittenFromJavaSpellingIsReadByKotlinSpelling() {
        app.client.base.common.utils.android.preference.PreferenceHelper.put(ctx, "prefs_current_city", "上海")
        assertEquals("上海", base.utils.storage.pref.PreferenceHelper.get(ctx, "prefs_current_city", "北京"))
        assertEquals("北京", PreferenceHelper.get(ctx, "missing_key", "北京"))
    }
}
