package app.time.utils.permission

import androidx.fragment.app.FragmentActivity
import app.permission.PermissionCallbacks
import app.permission.requestWithCallbacks as request

// Another spelling of app.permission.requestWithCallbacks.
fun FragmentActivity.requestWithCallbacks(permissions: Array<String>, callbacks: PermissionCallbacks.() -> Unit) =
    request(permissions, callbacks)
