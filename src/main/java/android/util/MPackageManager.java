/*
 * Tells whether a package is installed: a lookup that throws NameNotFoundException means it is
 * not.
 */
package android.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package queries of the launcher.
 */
public class MPackageManager {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flags 0: only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
