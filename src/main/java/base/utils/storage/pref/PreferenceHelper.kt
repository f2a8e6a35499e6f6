package base.utils.storage.pref

/** Another spelling of the app's one preference store. */
typealias PreferenceHelper = app.android.utils.preference.PreferenceHelper
