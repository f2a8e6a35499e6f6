package app.core.shared.common.util.android.prefs

/** Another spelling of the app's one preference store. */
typealias PreferenceHelper = app.android.utils.preference.PreferenceHelper
