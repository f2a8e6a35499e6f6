/*
 * A retained fragment issues runtime permission requests. It routes each result to the callback
 * registered under the same request code in PermissionCallbackRegistry. Results are sorted into
 * granted, denied and never-ask-again lists before the matching callback methods are called.
 */
package cn.briletia.gumpert.common.utils.ext.permission

import android.content.pm.PackageManager.PERMISSION_DENIED
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.lib.core.common.utils.ext.permission.PermissionCallbackRegistry

class KtxPermissionFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the instance across configuration changes, so results reach this same fragment.
        retainInstance = true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val neverAskPermission = mutableListOf<String>()
        val deniedPermissions = mutableListOf<String>()
        val grantPermission = mutableListOf<String>()

        for ((position, permission) in permissions.withIndex()) {
            if (grantResults[position] == PERMISSION_DENIED) {
                // A denied permission that still offers a rationale is a plain denial. One that no
                // longer offers a rationale goes to the never-ask-again list.
                if (shouldShowRequestPermissionRationale(permission)) {
                    deniedPermissions.add(permission)
                } else {
                    neverAskPermission.add(permission)
                }
            } else {
                grantPermission.add(permission)
            }
        }

        val callback = PermissionCallbackRegistry.getCallback(requestCode)
        // onDenied and onNeverAskAgain can both fire for one request. With an empty result, for
        // example an interrupted request, nothing fires, as for a cancellation. Nothing fires if
        // no callback is registered for requestCode.
        if (deniedPermissions.isNotEmpty()) {
            callback?.onDenied(deniedPermissions)
        }
        if (neverAskPermission.isNotEmpty()) {
            callback?.onNeverAskAgain(neverAskPermission)
        }
        // CAMERA granted with LOCATION denied gives onDenied alone. onGranted needs every returned
        // permission granted.
        if (deniedPermissions.isEmpty() && neverAskPermission.isEmpty() && grantPermission.isNotEmpty()) {
            callback?.onGranted()
        }
    }

    fun requestPermissionsByFragment(
        permissions: Array<out String>,
        requestCode: Int
    ) {
        // Results return to onRequestPermissionsResult with this requestCode.
        requestPermissions(
            permissions,
            requestCode
        )
    }

}
