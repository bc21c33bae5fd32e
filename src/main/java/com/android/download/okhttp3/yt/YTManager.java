/*
 * A process-wide entry point that routes search, playlist and audio requests to the YouTube or
 * SoundCloud service of the NewPipe extractor. init must run first. It initializes NewPipe with
 * DownloaderImpl and the context's localization and content country, and it fills configMap using
 * the public chart and mood constants as keys. Each request method creates a fresh YTSearch,
 * YTPlaylist or YTGetAudios, so calls share no subscription state and results arrive only through
 * the listener passed in. Playlist IDs, the prefix and the search filter come from fixed strings
 * held in fields.
 */
package com.android.download.okhttp3.yt;

import android.content.Context;

import com.android.download.StringFog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class YTManager {
    /**
     * Callback set shared by search and playlist loads. onError carries no cause, so callers
     * cannot tell failures apart.
     */
    public interface onSearchListener {
        void onResults(List<StreamInfoItem> items);
        void onError();
        void onComplete();
    }
    /**
     * Receives the converted audio list or a cause-less error from YTGetAudios.
     */
    public interface onAudiosListener {
        void onAudios(List<YTAudioBean> items);
        void onError();
    }
    private static YTManager instance;
    private YTManager() {
    }
    /**
     * These keys are mutable statics. configMap captures their values when init runs, so
     * reassigning one later does not rekey the existing entries.
     */
    public static String TOP_100_GLOBAL = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static String TOP_100_US = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static String TOP_ROCK_50 = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static String NEW_20 = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static String NEW_WEEK = StringFog.decrypt(new byte[]{}, new byte[]{});

    public static String NEW_50 = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static String MOOD_EASY = StringFog.decrypt(new byte[]{}, new byte[]{});

    public static String MOOD_EVENING = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static String MOOD_MELODY = StringFog.decrypt(new byte[]{}, new byte[]{});


    private String trendingId = StringFog.decrypt(new byte[]{}, new byte[]{});
    private String playlistId = StringFog.decrypt(new byte[]{}, new byte[]{});

    private String musicPlaylistId = StringFog.decrypt(new byte[]{}, new byte[]{});
    private String searchPrefix = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * A plain HashMap that is filled only in init. Reads before init find no entries.
     */
    public Map<String, String> configMap = new HashMap<>();

    private String channelId = StringFog.decrypt(new byte[]{}, new byte[]{});
    private String feedId = StringFog.decrypt(new byte[]{}, new byte[]{});

    public void fetchAudios(String url,onAudiosListener listener) {
        // A new YTGetAudios per call means a later fetch does not dispose an earlier one. Both
        // listeners may fire.
        new YTGetAudios().loadAudios(ServiceList.YouTube.getServiceId(), url,listener);
    }

    /**
     * Creates the single instance lazily on first use. The class lock is taken only while instance
     * is still null.
     */
    public static YTManager getInstance() {
        if (instance == null) {
            synchronized (YTManager.class) {
                if (instance == null) {
                    instance = new YTManager();
                }
            }
        }
        return instance;
    }
    public void loadPlaylists(onSearchListener listener) {
        new YTPlaylist().loadPlaylist(ServiceList.YouTube.getServiceId(), musicPlaylistId,listener);
    }

    /**
     * Calling this again reinitializes NewPipe and overwrites the same configMap keys rather than
     * adding new ones.
     */
    public void init(Context context) {

        NewPipe.init(
                DownloaderImpl.init(null),
                Constants.getLocalization(context),
                Constants.getContentCountry(context)
        );

        configMap.put(TOP_100_GLOBAL, StringFog.decrypt(new byte[]{}, new byte[]{}));
        configMap.put(TOP_100_US, StringFog.decrypt(new byte[]{}, new byte[]{}));
        configMap.put(TOP_ROCK_50, StringFog.decrypt(new byte[]{}, new byte[]{}));
        configMap.put(NEW_20, StringFog.decrypt(new byte[]{}, new byte[]{}));
        configMap.put(NEW_WEEK, StringFog.decrypt(new byte[]{}, new byte[]{}));
        configMap.put(NEW_50, StringFog.decrypt(new byte[]{}, new byte[]{}));
        configMap.put(MOOD_EASY, StringFog.decrypt(new byte[]{}, new byte[]{}));
        configMap.put(MOOD_EVENING, StringFog.decrypt(new byte[]{}, new byte[]{}));
        configMap.put(MOOD_MELODY, StringFog.decrypt(new byte[]{}, new byte[]{}));

    }
    /**
     * Same loader as loadPlaylists, but it uses the playlistId field instead of musicPlaylistId.
     */
    public void loadPlaylist(onSearchListener listener) {
        new YTPlaylist().loadPlaylist(ServiceList.YouTube.getServiceId(), playlistId,listener);
    }
    public void searchVideos(String keyword, onSearchListener listener) {
        // The third argument is the search filter passed to YTSearch. searchVideos, searchAll and
        // searchMusic differ only in this string.
        new YTSearch().search(ServiceList.YouTube.getServiceId(), keyword, StringFog.decrypt(new byte[]{}, new byte[]{}),listener);
    }
    public void searchChannels(String keyword, onSearchListener listener) {
        // Despite the name, this searches the SoundCloud service, not YouTube.
        new YTSearch().search(ServiceList.SoundCloud.getServiceId(), keyword, StringFog.decrypt(new byte[]{}, new byte[]{}),listener);
    }
    public void fetchAudiosAlternate(String url,onAudiosListener listener) {
        // Same flow as fetchAudios, but it resolves the URL through the SoundCloud service ID.
        new YTGetAudios().loadAudios(ServiceList.SoundCloud.getServiceId(), url,listener);
    }
    public void searchAll(String keyword, onSearchListener listener) {
        new YTSearch().search(ServiceList.YouTube.getServiceId(), keyword, StringFog.decrypt(new byte[]{}, new byte[]{}), listener);
    }
    public void searchMusic(String keyword, onSearchListener listener) {
        new YTSearch().search(ServiceList.YouTube.getServiceId(), keyword, StringFog.decrypt(new byte[]{}, new byte[]{}), listener);
    }
    public void loadPrefixedPlaylist(String url, onSearchListener listener) {
        // searchPrefix is prepended directly to url with no separator, so url must already be the
        // bare suffix the prefix expects.
        new YTPlaylist().loadPlaylist(ServiceList.YouTube.getServiceId(), searchPrefix + url, listener);
    }
}
