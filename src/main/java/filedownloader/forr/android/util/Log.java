/*
 * Wraps android.util.Log so debug and verbose messages are written only after setEnabled(true).
 * While logging is disabled, every method returns 0 without logging. The overloads without a tag
 * use the fixed default tag.
 */
package filedownloader.forr.android.util;

public final class Log {
    private static boolean enabled;
    private static String tag = "ThinDownloadManager";

    public Log() {
    }

    public static int debug(String tag, String message) {
        return enabled ? android.util.Log.d(tag, message) : 0;
    }

    public static int verbose(String tag, String message) {
        return enabled ? android.util.Log.v(tag, message) : 0;
    }

    public static int debug(String message) {
        return enabled ? android.util.Log.d(tag, message) : 0;
    }

    public static void setEnabled(boolean enabled) {
        Log.enabled = enabled;
    }

    public static int verbose(String message) {
        return enabled ? android.util.Log.v(tag, message) : 0;
    }
}
