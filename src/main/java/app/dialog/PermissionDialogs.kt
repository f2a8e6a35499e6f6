/*
 * Shows a non-cancelable dialog asking the user to grant permissions the app does not hold yet.
 * Each requested permission that is still denied gets a row, with an icon and a short name, in a
 * list inside a custom view. The text above the list is the given title, the rationale for the
 * single missing permission, or a general request. The grant button calls the caller's click
 * listener, and the refuse button passes the dialog to the caller's cancel listener.
 */
package app.dialog

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialog.CustomDialog.CustomDialogBuilder
import cn.briletia.gumpert.common.R
import cn.briletia.gumpert.common.base.BaseApplication
import cn.briletia.gumpert.common.utils.StringUtils

/**
 * desc   : 权限弹窗管理
 */
object PermissionDialogs {
    fun showPermissionDialog(
        activity: Activity,
        listener: DialogInterface.OnClickListener?,
        vararg permissions: String
    ){
        // With no title and no cancel listener, refusing only closes the dialog.
        showPermissionDialogWithTitle(activity, null, listener, null, *permissions)
    }

    fun showPermissionDialogWithCancel(
        activity: Activity, listener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnCancelListener?, vararg permissions: String
    ) {
        showPermissionDialogWithTitle(
            activity, null, listener, cancelListener, *permissions
        )
    }

    fun showPermissionDialogWithTitle(
        activity: Activity, title: String?, listener: DialogInterface.OnClickListener?,
        cancelListener: DialogInterface.OnCancelListener?, vararg permissions: String
    ) {
        val linearLayout =
            LayoutInflater.from(activity).inflate(R.layout.view_permission_item_container, null, false) as LinearLayout
        val tvMessage = linearLayout.findViewById<TextView>(R.id.tv_message)
        val container = linearLayout.findViewById<LinearLayout>(R.id.ll_item_container)

        val missingPermissions = ArrayList<String>()
        for (permission in permissions) {
            // Only permissions not yet granted are listed. A permission with no matching row still
            // counts toward the message choice below.
            if (!isPermissionGranted(permission)) {
                missingPermissions.add(permission)
                val popupItem = createPermissionItem(container, permission)
                if (popupItem != null) {
                    container.addView(popupItem)
                }
            }
        }

        var message = title
        // If CAMERA and RECORD_AUDIO are both missing and no title is given, the general text is
        // shown above two rows. With only CAMERA missing, its own rationale is used. With none
        // missing, the general text is shown above an empty list and the dialog still appears.
        if (StringUtils.isEmpty(message)) {
            if (missingPermissions.size == 1) {
                message = getPermissionRationale(missingPermissions[0])
            } else {
                message = "为给您提供更加优质的服务，需要您开启以下基础权限"
            }
        }
        tvMessage.text = message


        // The builder's negative setter lands on the dialog's positive button, so 去授权 becomes the
        // positive button and 拒绝 the negative one. Each dismisses the dialog after its listener
        // runs.
        val dialog = CustomDialogBuilder(activity)
            .setTitle("权限申请")
            .setCustomView(linearLayout)
            .setNegativeButton("去授权", listener)
            .setPositiveButton("拒绝") { di: DialogInterface, which: Int ->
                if (cancelListener != null) {
                    cancelListener.onCancel(di)
                }
            }
            .create()
        // Touching outside and pressing the back key do not close the dialog, so it closes only
        // through its own controls.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        // The refuse button calls cancelListener itself, because dismiss does not trigger an
        // OnCancelListener.
        dialog.setOnCancelListener(cancelListener)
        dialog.show()
    }

    private fun isPermissionGranted(permission: String): Boolean {
        // The check uses the application context, since a permission grant applies to the whole
        // app.
        return ContextCompat.checkSelfPermission(
            BaseApplication.CONTEXT,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun getPermissionRationale(permission: String): String? {
        when (permission) {
            Manifest.permission.READ_PHONE_STATE -> return "请您允许我们获取您的设备信息，以便于我们识别您的设备"
            Manifest.permission.ACCESS_FINE_LOCATION -> return "该功能需要使用您设备的定位服务，请允许我们的权限请求"
            Manifest.permission.WRITE_CALENDAR -> return "该功能需要使用您设备的日历服务，请允许我们的权限请求"
            Manifest.permission.RECORD_AUDIO -> return "该功能需要使用您设备的录音功能，请您允许我们的权限请求"
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> return "我们需要使用存储空间权限，以便于存储您的应用数据"
            Manifest.permission.CAMERA -> return "该功能需要使用您设备的相机功能，请您允许我们的权限请求"
        }
        return "为给您提供更加优质的服务，需要您开启以下基础权限"
    }

    private fun createPermissionItem(
        parent: LinearLayout,
        permission: String
    ): View? {
        // A permission without a row returns null, which the caller skips.
        when (permission) {
            Manifest.permission.READ_PHONE_STATE -> return inflatePermissionItem(
                parent,
                R.drawable.ic_permission_phone,
                "设备信息"
            )
            Manifest.permission.ACCESS_FINE_LOCATION -> return inflatePermissionItem(
                parent,
                R.drawable.ic_permission_location,
                "地理定位"
            )
            Manifest.permission.WRITE_CALENDAR -> return inflatePermissionItem(
                parent,
                R.drawable.ic_permission_calendar,
                "日历"
            )
            Manifest.permission.RECORD_AUDIO -> return inflatePermissionItem(
                parent, R.drawable.ic_permission_mic,
                "录音"
            )
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> return inflatePermissionItem(
                parent,
                R.drawable.ic_permission_stroage,
                "存储空间"
            )
            Manifest.permission.CAMERA -> return inflatePermissionItem(
                parent,
                R.drawable.ic_permission_camera,
                "相机"
            )
        }
        return null
    }

    private fun inflatePermissionItem(container: LinearLayout, iconRes: Int, title: String): View {
        val context = BaseApplication.CONTEXT
        // The container is passed only so the row gets LinearLayout parameters. The row is not
        // attached here; the caller adds it.
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.view_permission_item, container, false)
        val icon = layout.findViewById<ImageView>(R.id.iv_permission_icon)
        val tvPermissionTitle = layout.findViewById<TextView>(R.id.tv_permission_name)
        icon.setImageResource(iconRes)
        tvPermissionTitle.text = title
        return layout
    }
}
