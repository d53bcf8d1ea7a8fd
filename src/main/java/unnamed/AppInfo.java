/*
 * init caches the package info in a static field that the version getters read, so calling them
 * before init throws NullPointerException. getAppName needs no init and asks the package manager
 * each time.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's name and version, read from the package manager. init(Context) must run
 * first (MyApplication).
 */
public class AppInfo {

    private static PackageInfo packageInfo;

    public static void init(Context context) {
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package must exist, so this case becomes an unchecked failure.
            throw new IllegalStateException("own package not installed", e);
        }
    }

    public static int getVersionCode() {
        return packageInfo.versionCode;
    }

    public static String getVersionName() {
        return packageInfo.versionName;
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info).toString();
    }
}
