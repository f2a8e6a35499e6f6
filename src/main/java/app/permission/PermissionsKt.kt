/*
 * Runtime permission helpers for activities. requestWithCallbacks builds a PermissionCallbacks
 * from the caller's block, gets a request code for it from RequestCodeGenerator, and drops
 * permissions that are already granted. Those needing a rationale go to the caller as a
 * PermissionRequest to send later; the rest are requested at once through a headless
 * KtxPermissionFragment kept under a fixed tag. Below Android M, hasPermission treats every
 * permission as granted.
 */
@file:JvmName("PermissionsKt")

package app.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import cn.briletia.gumpert.common.utils.ext.permission.KtxPermissionFragment

/** 请求权限的标签 */
private const val FRAGMENT_TAG = "ktx"

/** 请求权限
 * permissions: 需要请求的权限
 */
fun FragmentActivity.requestPermissions(vararg permissions: String) {
    // Results reach the activity's own onRequestPermissionsResult with code 0xFF, and no
    // PermissionCallbacks are involved.
    ActivityCompat.requestPermissions(this, permissions, 0xFF)
}

/** 请求权限并设置回调
 * permissions: 需要请求的权限
 * callbacks: 回调
 */
fun FragmentActivity.requestWithCallbacks(
    permissions: Array<String>,
    callbacks: PermissionCallbacks.() -> Unit
) {
    val permissionCallbacks = PermissionCallbacks().apply(callbacks)
    // A code is taken even when everything is already granted and nothing is requested.
    val requestCode = RequestCodeGenerator.next(permissionCallbacks)

    val unGrantedPermissions = mutableListOf<String>().apply {
        permissions.forEach {
            if (!hasPermission(it)) {
                add(it)
            }
        }
    }
    // An empty permissions array also lands here and fires onGranted synchronously without
    // creating the fragment.
    if (unGrantedPermissions.isEmpty()) {
        permissionCallbacks.onGranted()
    } else {
        val rationalePermissions = mutableListOf<String>()
        val permissions = mutableListOf<String>()
        unGrantedPermissions.forEach {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, it)) {
                rationalePermissions.add(it)
            } else {
                permissions.add(it)
            }
        }
        // Both branches can run in one call under the same code. With one rationale permission and
        // one plain one, the plain one is requested now and the other only if the rationale
        // handler calls sendRequest.
        if (rationalePermissions.isNotEmpty()) {
            permissionCallbacks.onRequest(
                PermissionRequest(
                    getOrCreateFragment(
                        this
                    ), rationalePermissions, requestCode
                )
            )
        }
        if (permissions.isNotEmpty()) {
            getOrCreateFragment(this).requestPermissionsByFragment(permissions.toTypedArray(), requestCode)
        }
    }
}

/** 获取或者创建权限请求的Fragment */
private fun getOrCreateFragment(activity: FragmentActivity): KtxPermissionFragment {
    // commitNow attaches the fragment synchronously, so the request made right after can use it;
    // later calls reuse it by tag.
    return (activity.supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
        ?: KtxPermissionFragment().also {
            activity.supportFragmentManager.beginTransaction().add(
                it,
                FRAGMENT_TAG
            ).commitNow()
        }) as KtxPermissionFragment
}

/** 对 ContextCompat.checkSelfPermission 方法的简单封装，判断是否拥有权限 */
fun Activity.hasPermission(permission: String) =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED

/** 对 ContextCompat.checkSelfPermission 方法的简单封装，判断是否拥有权限 */
fun Context.hasPermission(permission: String) =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || ContextCompat.checkSelfPermission(
        this,
        permission
    ) == PackageManager.PERMISSION_GRANTED
