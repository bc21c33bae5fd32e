/*
 * Opens an app's store page through a market: URI. If no activity handles that scheme, it opens
 * the web page in a chooser instead.
 */
package com.android.download.untils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class ShareUtils {

    public static void openUriInApp(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openLinkChooser(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openLinkChooser(Activity activity, String url) {
        // A null chooser title leaves the title to the system.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), null));
    }
}
