package garteto;

import android.app.AppOpsManager;
import android.content.Context;

/**
 * App-op checks for PermissionChecker. Each check returns the op's mode; 0 (MODE_ALLOWED) means
 * allowed.
 */
public final class AppOpsHelper {

    /**
     * The app op guarding a permission, or null when the permission has none.
     */
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    /**
     * Checks the op for the package running as uid, without noting it.
     */
    public static int checkOp(Context context, int uid, String op, String packageName) {
        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        return appOpsManager.checkOpNoThrow(op, uid, packageName);
    }

    /**
     * Notes the op on behalf of another package.
     */
    public static int noteProxyOp(Context context, String op, String packageName) {
        AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
        return appOpsManager.noteProxyOpNoThrow(op, packageName);
    }
}
