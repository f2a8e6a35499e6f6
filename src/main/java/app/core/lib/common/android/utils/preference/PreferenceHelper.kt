package app.core.lib.common.android.utils.preference

/** Another spelling of the app's one preference store. */
typealias PreferenceHelper = app.android.utils.preference.PreferenceHelper
