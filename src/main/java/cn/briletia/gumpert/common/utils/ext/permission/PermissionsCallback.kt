package cn.briletia.gumpert.common.utils.ext.permission

import app.permission.PermissionRequest

/**
 * KtxPermissionFragment calls onGranted only when no permission in the result was denied.
 */
interface PermissionsCallback {
    /**
     * user authorized
     */
    fun onGranted()

    /**
     * some or all permission is denied
     */
    fun onDenied(permissions: List<String>)

    /**
     * permissions denied with "never ask again"
     */
    fun onNeverAskAgain(permissions: List<String>)

    fun onRequest(request: PermissionRequest)
}
