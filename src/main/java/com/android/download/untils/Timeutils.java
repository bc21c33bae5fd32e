/*
 * Formats durations as m:ss, or as h:mm:ss once a full hour is reached.
 */
package com.android.download.untils;

import java.util.Locale;

public class Timeutils {

    public static String formatDuration(long seconds) {
        // Example: 3725 seconds gives h=1, m=2, s=5, shown as "1:02:05"; 65 seconds gives "1:05".
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.US, "%d:%02d", m, s);
    }

    public static String formatMillis(long millis) {
        return formatDuration(millis / 1000);
    }
}
