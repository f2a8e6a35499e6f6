/*
 * Declares the startup steps an app supplies and records in preferences whether the privacy
 * reminder was shown.
 */
package cn.briletia.gumpert.common.base

import android.content.Context

import app.android.utils.preference.PreferenceHelper

abstract class BaseAppInitializer {

    abstract fun onAppCreated(app: BaseApplication)

    abstract fun onMainProcessInit(app: BaseApplication)

    abstract fun onSubProcessInit(app: BaseApplication)

    abstract fun onPrivacyAccepted()

    fun isPrivateRemindShowed(context: Context): Boolean {
        return PreferenceHelper.getBoolean(context, PRIVACY_REMIND_KEY, false)
    }

    fun markPrivateRemindShown(context: Context) {
        // The flag is saved before onPrivacyAccepted runs; until then isPrivateRemindShowed reads
        // the false default.
        PreferenceHelper.putBoolean(context, PRIVACY_REMIND_KEY, true)
        onPrivacyAccepted()
    }

    companion object {
        const val PRIVACY_REMIND_KEY = "PREF_PRIVATE_REMIND_SHOWED"
    }
}
