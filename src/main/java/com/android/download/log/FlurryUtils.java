/*
 * Writes events to Logcat under the tag FlurryUtils as "event: value"; each public method fixes
 * the event name and turns its number into the value.
 */
package com.android.download.log;

import android.util.Log;

public class FlurryUtils {
    private static final String TAG = "FlurryUtils";

    private static void logEvent(String event, String value) {
        // This is the only output; no other log or service receives these events.
        Log.i(TAG, event + ": " + value);
    }

    public static void logDownloadSuccess(int channel) {
        logEvent("download_success", String.valueOf(channel));
    }

    public static void logDownloadFailed(int channel) {
        logEvent("download_failed", String.valueOf(channel));
    }

    public static void logAdLimitReached() {
        logEvent("ad_limit_reached", "");
    }

    public static void logLongEvent(long time) {
        logEvent("long_event", String.valueOf(time));
    }
}
