package util;

import android.os.Build;

import java.io.File;

public final class RootDetector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    /** True on a test-keys build or where an su binary is installed. */
    public static boolean isRooted() {
        // TAGS can be null, so it is checked before calling contains.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            // The first existing path is enough; the remaining paths are not checked.
            if (new File(path).exists()) return true;
        }
        return false;
    }
}
