/*
 * Adds a MainPageDialogDelegate as a lifecycle observer of this activity, after setting the
 * no-action-bar theme, which has to happen before super.onCreate.
 */
package cn.briletia.gumpert.monster.ui.main

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cn.briletia.gumpert.monster.R

/** Hosts the main page dialog delegate the way MainActivity does, without the tabs. */
class DialogHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme_NoActionBar)
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(MainPageDialogDelegate(this))
    }
}
