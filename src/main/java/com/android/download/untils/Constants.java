/*
 * Persists app state in a private SharedPreferences file named "constants". Download tasks and
 * rating state are stored as Gson JSON strings, and a launch counter as an int. Also holds
 * in-memory static flags shared across screens, derives days since install from package info, and
 * counts tasks with a given status in the stored list.
 */
package com.android.download.untils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import app.application.AppContext;
import ayy.RatingState;
import model.Song;

public class Constants {
    private static final String KEY_TASKS = "download_tasks";
    private static final String KEY_RATING = "rating_state";
    private static final String KEY_USE_COUNT = "use_count";
    private static final Gson gson = new Gson();
    private static int useCount;

    public static int interstitialShowCount;
    public static boolean hasNewDownload;
    public static boolean libraryNeedsReload = true;

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getSharedPreferences("constants", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing has been saved, because Gson gives null for a null JSON string;
     * the anonymous TypeToken keeps the List<Song> element type for deserialization.
     */
    public static List<Song> getDownloadTasks() {
        return gson.fromJson(prefs().getString(KEY_TASKS, null), new TypeToken<List<Song>>() {
        }.getType());
    }

    public static void saveDownloadTasks(List<Song> tasks) {
        // apply() writes to disk asynchronously, but the in-memory preferences change at once, so
        // a following read sees the new list.
        prefs().edit().putString(KEY_TASKS, gson.toJson(tasks)).apply();
    }

    public static RatingState getRatingState() {
        return gson.fromJson(prefs().getString(KEY_RATING, null), RatingState.class);
    }

    public static void saveRatingState(RatingState state) {
        prefs().edit().putString(KEY_RATING, gson.toJson(state)).apply();
    }

    // counted once per process start
    public static synchronized int getUseCount() {
        // The static field starts at 0, so only the first call in a process reads and increments
        // the stored value; e.g. stored 4 gives 5, which is saved and returned for the rest of the
        // process.
        if (useCount == 0) {
            useCount = prefs().getInt(KEY_USE_COUNT, 0) + 1;
            prefs().edit().putInt(KEY_USE_COUNT, useCount).apply();
        }
        return useCount;
    }

    public static long getInstallDays() {
        try {
            Context context = AppContext.getInstance();
            long first = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            // Whole days, truncated: an install 36 hours ago gives 1.
            return (System.currentTimeMillis() - first) / (24L * 60 * 60 * 1000);
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to 0 if the package cannot be found.
            return 0;
        }
    }

    public static long getDownloadCount() {
        List<Song> tasks = getDownloadTasks();
        long count = 0;
        if (tasks != null) {
            for (Song song : tasks) {
                // Only tasks whose downloadStats equals 2 are counted; a null stored list gives 0.
                if (song.downloadStats == 2) count++;
            }
        }
        return count;
    }
}
