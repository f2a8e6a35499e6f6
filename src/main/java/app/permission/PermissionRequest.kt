package app.permission

import cn.briletia.gumpert.common.utils.ext.permission.KtxPermissionFragment

/**
 * 权限请求的实体类
 *
 * @property permissionFragment 权限请求的fragment
 * @property permissions 需要请求的权限
 * @property requestCode 请求码
 */
data class PermissionRequest(
    val permissionFragment: KtxPermissionFragment,
    val permissions: List<String>,
    val requestCode: Int,
) {

    /** 请求权限 */
    fun sendRequest() {
        // Sends the permissions with the stored request code, so the results reach the same
        // callbacks as the direct request.
        permissionFragment.requestPermissionsByFragment(
            permissions.toTypedArray(),
            requestCode
        )
    }
}
