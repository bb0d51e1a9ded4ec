/*
 * Lazily created shared logger that forwards to Android's Log only when the configured level
 * allows each call, returning Log's result, or 0 when a call is suppressed.
 */
package app.logging;

import android.util.Log;

public final class AppLogger {

    public static AppLogger instance;
    /**
     * With the default INFO, debug is suppressed while info and error print; setting WARN stops
     * info too. Lower values are more verbose.
     */
    public int level = Log.INFO;

    public static synchronized AppLogger getInstance() {
        if (instance == null) instance = new AppLogger();
        return instance;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int debug(String tag, String msg) {
        // Debug output prints only below INFO, that is at VERBOSE or DEBUG.
        if (level < Log.INFO) return Log.d(tag, msg);
        return 0;
    }

    public int error(String tag, String msg) {
        // Errors print at every level below ASSERT.
        if (level < Log.ASSERT) return Log.e(tag, msg);
        return 0;
    }

    public int info(String tag, String msg) {
        if (level < Log.WARN) return Log.i(tag, msg);
        return 0;
    }

}
