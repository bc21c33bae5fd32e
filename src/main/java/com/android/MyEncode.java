/*
 * Holds one shared string, produced once at class load by StringFog.decrypt.
 */
package com.android;

import com.android.download.StringFog;

public class MyEncode {
    public static String fogTextFive = StringFog.decrypt(new byte[]{}, new byte[]{});
}
