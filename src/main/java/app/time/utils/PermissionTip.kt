package app.time.utils

import android.content.Context
import app.toast.ToastUtils2

/** Tells the user a permission was refused and how to grant it. */
fun showPermissionTip(context: Context, message: String) = ToastUtils2.show(context, message)
