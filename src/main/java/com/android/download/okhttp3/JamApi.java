/*
 * Wraps a remote track service behind two background requests, a keyword search and a paged track
 * listing, and turns each response into Song objects for the UI. Each public call first cancels
 * the previous subscription held in disposable, runs the blocking Retrofit calls on the io
 * scheduler, and reports on the main thread through JamCallback. The callback gets onSuccess with
 * the songs, onEmpty(true) when nothing usable came back, and onEmpty(false) on a failed response
 * or any thrown exception. Artist names come from a second request for artist ids and are kept in
 * a static map shared by all instances.
 */
package com.android.download.okhttp3;

import com.android.download.StringFog;
import com.android.download.bean.jm.JamArtist;
import com.android.download.bean.jm.JamTrack;
import com.android.download.untils.Timeutils;

import model.Song;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class JamApi {

    /**
     * Result carried from the worker to the main thread: failed marks an unsuccessful or bodiless
     * response, empty marks a response with no usable tracks, and tracks is set only when neither
     * flag is.
     */
    private static class CallBean {
        private List<Song> tracks;
        private boolean failed;
        private boolean empty;
    }

    /**
     * onEmpty carries true when the service answered with nothing usable and false when the
     * request failed; onSuccess is reached only with a non-empty list.
     */
    public interface JamCallback {
        void onSuccess(List<Song> items);
        void onEmpty(boolean empty);
    }

    private JamMusicApi musicApi = ApiServiceManager.getInstance().getJamMusicApi();
    /**
     * Shared by all instances and both request paths; a key mapped to null marks an artist whose
     * name was requested but is not known, and because get returns null for that and for a missing
     * key alike, such artists are requested again with the next response.
     */
    private static Map<Long, String> artistNameCache = Collections.synchronizedMap(new HashMap<>());
    private Disposable disposable;

    /**
     * Disposing stops the pending callbacks of the previous request; the field is not cleared, and
     * disposing an already disposed subscription does nothing, so repeated calls have no further
     * effect.
     */
    public void cancel() {
        if (disposable != null) disposable.dispose();
    }

    public void search(String query, int offset, JamCallback callback) {
        cancel();
        // fromCallable runs searchTracks only on subscription and on an io thread, so its two
        // blocking execute calls stay off the main thread; songs are delivered in server order,
        // without the shuffle that requestTracks applies.
        disposable = Observable.fromCallable(() -> searchTracks(query, offset))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                            if (bean.failed) {
                                if (callback != null) callback.onEmpty(false);
                            } else if (bean.empty) {
                                if (callback != null) callback.onEmpty(true);
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(bean.tracks);
                                }
                            }
                        }, e -> {
                            e.printStackTrace();
                            if (callback != null) callback.onEmpty(false);
                        });
    }

    private CallBean searchTracks(String query, int offset) throws Exception {
        CallBean callBean = new CallBean();
        // Both StringFog.decrypt values are fixed request arguments; offset is passed through for
        // paging.
        Response<List<JamTrack>> response = musicApi.searchSongs(query, StringFog.decrypt(new byte[]{},new byte[]{}), offset,
                StringFog.decrypt(new byte[]{},new byte[]{})).execute();
        if (!response.isSuccessful() || response.body() == null) {
            callBean.failed = true;
            return callBean;
        }
        List<JamTrack> jamTrackList = response.body();
        if (jamTrackList.isEmpty()) {
            callBean.failed = false;
            callBean.empty = true;
            return callBean;
        }

        List<Song> items = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (JamTrack jamTrack : jamTrackList) {
            // Unavailable tracks are dropped before their artist is recorded, so they add nothing
            // to the artist lookup.
            if(jamTrack.isUnavailable())continue;
            // artists not seen before are collected so their names can be fetched in one request
            if (artistNameCache.get(jamTrack.artistId) == null) {
                artistNameCache.put(jamTrack.artistId, null);
                ids.add(jamTrack.artistId);
            }
            Song song = new Song();
            song.id = Long.toString(jamTrack.id);
            song.artistId = jamTrack.artistId;
            song.image = jamTrack.getCover();
            song.listenUrl = jamTrack.getStreamUrl();//解析直链
            song.duration = Timeutils.formatDuration(jamTrack.duration);
            song.downloadUrl = jamTrack.getStreamUrl();//下载链接
            song.title = jamTrack.name;

            song.channel = 1;
            items.add(song);
        }
        // When every track was unavailable, the result is reported like an empty response, as
        // onEmpty(true).
        if(items.isEmpty()){
            callBean.failed = false;
            callBean.empty = true;
            return callBean;
        }
        callBean.tracks = items;

        // With no new artists, names come straight from the cache, which still yields null for an
        // artist whose earlier lookup gave no name.
        if (ids.isEmpty()) {
            for (Song item : items) {
                item.artistName = artistNameCache.get(item.artistId);
            }
            return callBean;
        }

        // One request covers all new ids; if it fails, has no body or returns an empty list,
        // artistName stays unset while the tracks are still returned, and an exception from
        // execute goes to the error consumer instead. For example, with tracks by artists 7 and 9
        // where only 7 is cached, ids is [9], and after a successful reply both songs read their
        // names from the cache.
        Response<List<JamArtist>> artistResponse = musicApi.getArtists(ids).execute();
        List<JamArtist> jamArtistList = artistResponse.body();
        if (artistResponse.isSuccessful() && jamArtistList != null && !jamArtistList.isEmpty()) {
            for (JamArtist artist : jamArtistList) {
                artistNameCache.put(artist.id, artist.name);
            }
            for (Song item : items) {
                item.artistName = artistNameCache.get(item.artistId);
            }
        }
        return callBean;
    }

    /**
     * Passing -1 makes fetchTracks use the listing without an artist filter, since only ids above
     * zero select the artist branch.
     */
    public void loadTracks(int offset, int limit, JamCallback callback) {
        requestTracks(-1, offset, limit, callback);
    }

    /**
     * Same cancel, threading and callback mapping as search, except that the songs are shuffled on
     * the main thread before onSuccess, so each page arrives in random order.
     */
    private void requestTracks(long artistId, int offset, int limit, JamCallback callback) {
        cancel();
        disposable = Observable.fromCallable(() -> fetchTracks(artistId, offset, limit))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    if (bean.failed) {
                        if (callback != null) callback.onEmpty(false);
                    } else if (bean.empty) {
                        if (callback != null) callback.onEmpty(true);
                    } else {
                        if (callback != null) {
                            if (bean.tracks != null) {
                                Collections.shuffle(bean.tracks);
                            }
                            callback.onSuccess(bean.tracks);
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                    if (callback != null) callback.onEmpty(false);
                });
    }

    /**
     * Mirrors searchTracks step for step and differs only in the first request: an artistId above
     * zero lists that artist's tracks, and anything else, such as zero or -1, the general listing,
     * both paged by offset and limit.
     */
    private CallBean fetchTracks(long artistId, int offset, int limit) throws Exception {
        CallBean callBean = new CallBean();
        Response<List<JamTrack>> response;
        if (artistId > 0) {
            response = musicApi.getTracksByArtist(StringFog.decrypt(new byte[]{},new byte[]{}), artistId, offset, limit)
                    .execute();
        } else {
            response = musicApi.getTracks(StringFog.decrypt(new byte[]{},new byte[]{}), offset, limit).execute();
        }
        if (!response.isSuccessful() || response.body() == null) {
            callBean.failed = true;
            return callBean;
        }
        List<JamTrack> jamTrackList = response.body();
        if (jamTrackList.isEmpty()) {
            callBean.failed = false;
            callBean.empty = true;
            return callBean;
        }

        List<Song> items = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (JamTrack jamTrack : jamTrackList) {
            if(jamTrack.isUnavailable())continue;
            if (artistNameCache.get(jamTrack.artistId) == null) {
                artistNameCache.put(jamTrack.artistId, null);
                ids.add(jamTrack.artistId);
            }
            Song item = new Song();
            item.id = Long.toString(jamTrack.id);
            item.artistId = jamTrack.artistId;
            item.image = jamTrack.getCover();
            item.listenUrl =jamTrack.getStreamUrl();
            item.duration = Timeutils.formatDuration(jamTrack.duration);
            item.downloadUrl = jamTrack.getStreamUrl();
            item.title = jamTrack.name;

            item.channel = 1;
            items.add(item);
        }

        if(items.isEmpty()){
            callBean.failed = false;
            callBean.empty = true;
            return callBean;
        }
        callBean.tracks = items;

        if (ids.isEmpty()) {
            for (Song item : items) {
                item.artistName = artistNameCache.get(item.artistId);
            }
            return callBean;
        }

        // As in searchTracks, a failed artist lookup leaves names unset but keeps the tracks.
        Response<List<JamArtist>> artistResponse = musicApi.getArtists(ids).execute();
        List<JamArtist> jamArtistList = artistResponse.body();
        if (artistResponse.isSuccessful() && jamArtistList != null && !jamArtistList.isEmpty()) {
            for (JamArtist artist : jamArtistList) {
                artistNameCache.put(artist.id, artist.name);
            }
            for (Song item : items) {
                item.artistName = artistNameCache.get(item.artistId);
            }
        }
        return callBean;
    }

}
