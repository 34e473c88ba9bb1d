/*
 * Reads the versionName of one fixed package name through the PackageManager, returning an empty
 * string when that package is not found.
 */
package app.helper;

import android.app.Activity;
import android.content.pm.PackageManager;

public class AppVersion {
    public static String getVersionName(Activity context)
    {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo("com.valtelix.ifox.easyparking", 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e) {

        }
        return verName;
    }
}
