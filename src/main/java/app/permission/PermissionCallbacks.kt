/*
 * Holds one caller lambda for each permission outcome and forwards the PermissionsCallback events
 * to them. Each handler starts as a no-op, so an event with no registered lambda is dropped
 * silently. The setters replace the stored lambda, so registering twice keeps only the last one.
 */
package app.permission

import cn.briletia.gumpert.common.utils.ext.permission.PermissionsCallback

/**
 * 请求权限的回调
 *
 */
class PermissionCallbacks : PermissionsCallback {

    /** 权限全部被授予的回调 */
    private var grantedCallback: () -> Unit = {}

    /** 请求的权限被拒绝的回调 */
    private var deniedCallback: (List<String>) -> Unit = {}

    /** 需要展示说明的权限请求的回调，需要在这里调用 `sendRequest()` 方法,否则不会请求这些权限 */
    private var requestCallback: (PermissionRequest) -> Unit = {}

    /** 请求的权限被拒绝并勾选了不再询问 */
    private var neverAskAgainCallback: (List<String>) -> Unit = {}

    /** 设置权限全部被授予的回调 */
    fun onGranted(func: () -> Unit) {
        grantedCallback = func
    }

    /** 设置不再询问的回调 */
    fun onNeverAskAgain(func: (List<String>) -> Unit) {
        neverAskAgainCallback = func
    }

    /** 设置需要展示说明的权限请求的回调 */
    fun onShowRationale(func: (PermissionRequest) -> Unit) {
        requestCallback = func
    }

    /**
     * This is the event entry point; the overload of the same name that takes a lambda only stores
     * the handler.
     */
    override fun onDenied(permissions: List<String>) {
        deniedCallback.invoke(permissions)
    }

    override fun onGranted() {
        grantedCallback.invoke()
    }

    override fun onNeverAskAgain(permissions: List<String>) {
        neverAskAgainCallback.invoke(permissions)
    }

    /** 设置权限被拒绝的回调 */
    fun onDenied(func: (List<String>) -> Unit) {
        deniedCallback = func
    }

    /**
     * The request carries the fragment, permissions and code needed to resume the request later.
     */
    override fun onRequest(request: PermissionRequest) {
        requestCallback.invoke(request)
    }
}
