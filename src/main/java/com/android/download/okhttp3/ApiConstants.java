/*
 * Static shared state: the base host read by the Retrofit client and header interceptor, plus
 * public flags and counters any caller may change.
 */
package com.android.download.okhttp3;

import com.android.download.StringFog;

/** api常量*/
public class ApiConstants {
    static String baseHost = StringFog.decrypt(new byte[]{}, new byte[]{});

    public static boolean enabled = false;

    public static int mode = 0;
    public static int downloadCount;
    public static boolean isDownloading;
}
