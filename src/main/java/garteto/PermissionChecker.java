/*
 * Combines a platform permission check with an app-op check. A permission that the platform denies
 * stops at the first step. A permission with no matching op passes on the platform check alone.
 * Otherwise the op is checked directly for this app's own uid and package, and noted as a proxy op
 * for any other caller.
 */
package garteto;

import androidx.core.util.ObjectsCompat;
import android.content.Context;
import android.os.Binder;

/**
 * Returns 0 when granted, -1 when the permission is denied and -2 when the app op is denied.
 */
public final class PermissionChecker {

    public static int checkPermission(Context context, String permission) {
        return checkPermissionForPackage(context, permission, android.os.Process.myPid(), android.os.Process.myUid(), context.getPackageName());
    }

    public static int checkPermissionForPackage(Context context, String permission, int pid, int uid, String packageName) {
        // A platform denial returns -1 before any app-op work is done.
        if (context.checkPermission(permission, pid, uid) == -1) {
            return -1;
        }
        // A permission that maps to no app op is granted on the platform check alone.
        String op = AppOpsHelper.permissionToOp(permission);
        if (op == null) {
            return 0;
        }
        // With no package given, the first package listed for the uid is used; a uid that has no
        // packages is treated as denied and returns -1.
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        String ownPackageName = context.getPackageName();
        // checkOp is used only when uid is this process's uid and the package is this app's own;
        // every other pair goes through noteProxyOp, and any non-zero op result returns -2.
        if (((android.os.Process.myUid() == uid && ObjectsCompat.equals(ownPackageName, packageName)) ? AppOpsHelper.checkOp(context, uid, op, packageName) : AppOpsHelper.noteProxyOp(context, op, packageName)) != 0) {
            return -2;
        }
        return 0;
    }

    public static int checkCallingPermission(Context context, String permission) {
        // The app's own package is passed only when the calling pid is this process; for other
        // callers it is null, so the package is looked up from the calling uid.
        return checkPermissionForPackage(context, permission, Binder.getCallingPid(), Binder.getCallingUid(), Binder.getCallingPid() == android.os.Process.myPid() ? context.getPackageName() : null);
    }
}
