package utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppUtils {
    public static final AppUtils INSTANCE = new AppUtils();

    /** Whether a package (e.g. a device's RD service) is installed. */
    public boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags of 0 ask for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
