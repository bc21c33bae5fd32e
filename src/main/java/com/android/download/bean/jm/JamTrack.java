/*
 * Track record built from JSON, with artist_id mapped to artistId; the audio field serves as the
 * stream URL and the image field as the cover.
 */
package com.android.download.bean.jm;

import com.google.gson.annotations.SerializedName;

public class JamTrack {
    public long id;
    public String name;
    /** seconds */
    public long duration;
    @SerializedName("artist_id")
    public long artistId;
    public String image;
    public String audio;

    public boolean isUnavailable() {
        // A track is unavailable when its audio URL is missing or empty.
        return audio == null || audio.isEmpty();
    }

    public String getCover() {
        return image;
    }

    public String getStreamUrl() {
        return audio;
    }
}
