/*
 * Reads the stored localization and content country from the default shared preferences and turns
 * them into NewPipe extractor types.
 */
package com.android.download.okhttp3.yt;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.download.StringFog;

import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;

public class Constants {

    public static Localization getLocalization(Context context) {
        // Key and fallback both come from StringFog.decrypt; the fallback is returned when the
        // preference was never written.
        String preferredLocalization = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(StringFog.decrypt(new byte[]{},new byte[]{}), StringFog.decrypt(new byte[]{},new byte[]{}));
        return Localization.fromLocalizationCode(preferredLocalization);
    }

    public static ContentCountry getContentCountry(Context context) {
        // Same lookup as getLocalization, with its own key and fallback, and the value is wrapped
        // directly in a ContentCountry.
        String preferredCountry = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(StringFog.decrypt(new byte[]{},new byte[]{}), StringFog.decrypt(new byte[]{},new byte[]{}));
        return new ContentCountry(preferredCountry);
    }
}
