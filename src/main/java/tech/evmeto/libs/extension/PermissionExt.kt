// The project's own libs module (tech.evmeto.libs), written from its callers: runs an action once runtime permissions are granted.
package tech.evmeto.libs.extension

import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.permissionx.guolindev.request.PermissionBuilder

private fun PermissionBuilder.thenRun(
    context: android.content.Context?,
    action: () -> Unit
) {
    request { allGranted, _, _ ->
        if (allGranted) {
            action()
        } else if (context != null) {
            Toast.makeText(context, "缺少必要权限，无法继续", Toast.LENGTH_SHORT).show()
        }
    }
}

/** Requests [permissions] for [activity]; [action] runs only when all are granted. */
fun actionWithPermission(activity: FragmentActivity, permissions: List<String>, action: () -> Unit) {
    PermissionX.init(activity).permissions(permissions).thenRun(activity, action)
}

/** Requests [permissions] for [fragment]; [action] runs only when all are granted. */
fun actionWithPermission(fragment: Fragment, permissions: List<String>, action: () -> Unit) {
    PermissionX.init(fragment).permissions(permissions).thenRun(fragment.context, action)
}

/** Receiver form inside an activity: `actionWithPermission(list) { ... }`. */
@JvmName("actionWithPermissionOn")
fun FragmentActivity.actionWithPermission(permissions: List<String>, action: () -> Unit) =
    actionWithPermission(this, permissions, action)

/** Receiver form inside a fragment: `actionWithPermission(list) { ... }`. */
@JvmName("actionWithPermissionOn")
fun Fragment.actionWithPermission(permissions: List<String>, action: () -> Unit) =
    actionWithPermission(this, permissions, action)
