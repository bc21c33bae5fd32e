/*
 * Declares Retrofit calls to a tracks endpoint and an artists endpoint, each returning a JSON list
 * mapped to bean types. The three track calls page by offset and take an order parameter.
 */
package com.android.download.okhttp3;

import com.android.download.bean.jm.JamArtist;
import com.android.download.bean.jm.JamTrack;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface JamMusicApi {
    @GET("tracks")
    Call<List<JamTrack>> searchSongs(@Query("search") String query, @Query("order") String order,
                                     @Query("offset") int offset, @Query("include") String include);

    @GET("tracks")
    Call<List<JamTrack>> getTracks(@Query("order") String order, @Query("offset") int offset, @Query("limit") int limit);

    @GET("tracks")
    Call<List<JamTrack>> getTracksByArtist(@Query("order") String order, @Query("artist_id") long artistId,
                                           @Query("offset") int offset, @Query("limit") int limit);

    /**
     * Retrofit sends a List query value as one repeated id parameter per element, so several
     * artists come back from one request.
     */
    @GET("artists")
    Call<List<JamArtist>> getArtists(@Query("id") List<Long> ids);
}
