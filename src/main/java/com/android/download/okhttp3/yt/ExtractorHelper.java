/*
 * Fetches search results, playlists and stream details through the NewPipe extractor as lazy
 * RxJava sources, and sends playlist and stream lookups through InfoCache. Each public method
 * rejects service id -1 at once, before anything is subscribed. Network work runs only on
 * subscription, on whatever scheduler the caller chooses. withCache is the shared path: a cache
 * hit skips the network, a network result is stored under service id, url and info type, and
 * forceLoad drops the entry and always fetches.
 */
package com.android.download.okhttp3.yt;

import com.android.download.StringFog;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;

import java.util.List;

import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.playlist.PlaylistInfo;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.StreamInfo;

public final class ExtractorHelper {
    private static final InfoCache cache = InfoCache.getInstance();

    private static void checkServiceId(int serviceId) {
        // Only -1 is refused here; any other id goes on to NewPipe.getService at subscription
        // time.
        if (serviceId == -1) {
            throw new IllegalArgumentException(StringFog.decrypt(new byte[]{},new byte[]{}));
        }
    }

    private static StreamInfo fetchStreamInfo(int serviceId, String url) throws Exception {
        return StreamInfo.getInfo(NewPipe.getService(serviceId), url);
    }

    /**
     * Search results bypass the cache, so each subscription queries the service again.
     */
    public static Single<SearchInfo> searchFor(
            int serviceId,
            final String searchString,
            final List<String> contentFilter,
            final String sortFilter) {
        checkServiceId(serviceId);
        return Single.fromCallable(() ->
                fetchSearchInfo(serviceId, searchString, contentFilter, sortFilter));
    }


    /**
     * Returns a raw MaybeSource so it can be used inside Maybe.defer; an empty Maybe lets the
     * caller fall through to the network.
     */
    private static MaybeSource loadFromCache(
            int serviceId, String url, InfoItem.InfoType infoType) throws Exception {
        // return the cached Info object matching the current url & serviceId, if there is one
        final Info cachedInfo = cache.get(serviceId, url, infoType);

        if (cachedInfo != null) {
            return Maybe.just(cachedInfo);
        } else {
            return Maybe.empty();
        }
    }
    /**
     * Called from doOnSuccess, so only results fetched from the network are stored; cache hits are
     * not written back.
     */
    private static void saveToCache(int serviceId, String url, InfoItem.InfoType infoType,
                                    Info info) throws Exception {
        cache.put(serviceId, url, info, infoType);
    }

    public static Single<PlaylistInfo> getPlaylistInfo(int serviceId,
                                                       String url,
                                                       boolean forceLoad) {
        checkServiceId(serviceId);
        final Single<PlaylistInfo> loadFromNetwork =
                Single.fromCallable(() ->
                        fetchPlaylistInfo(serviceId, url)
                );

        return withCache(forceLoad, serviceId, url, InfoItem.InfoType.PLAYLIST,
                loadFromNetwork);
    }

    private static PlaylistInfo fetchPlaylistInfo(int serviceId,
                                                  String url)
            throws Exception {
        return PlaylistInfo.getInfo(NewPipe.getService(serviceId), url);
    }

    public static <I extends Info> Maybe<I> getCachedInfo(
            int serviceId, String url, InfoItem.InfoType infoType) {
        checkServiceId(serviceId);
        return Maybe.defer(() ->
                loadFromCache(serviceId, url, infoType));
    }

    private static <I extends Info> Single<I> withCache(boolean forceLoad,
                                                        int serviceId,
                                                        String url,
                                                        InfoItem.InfoType infoType,
                                                        Single<I> networkSource) {
        checkServiceId(serviceId);

        Single<I> fromNetwork = networkSource
                .doOnSuccess(streamInfo ->
                        saveToCache(serviceId, url, infoType, streamInfo));

        // The entry is removed while the Single is being assembled, not at subscription, so the
        // cached value is gone even if the result is never subscribed.
        if (forceLoad) {
            cache.remove(serviceId, url, infoType);
        } else {
            // try the cache first, then the network
            fromNetwork = Maybe.concat(getCachedInfo(serviceId, url, infoType), fromNetwork.toMaybe())
                    .firstElement()
                    .toSingle();
        }

        return fromNetwork;
    }

    /**
     * Same caching rules as getPlaylistInfo, keyed with InfoType.STREAM, so stream and playlist
     * entries for one url are kept apart.
     */
    public static Single<StreamInfo> getStreamInfo(int serviceId, String url, boolean forceLoad) {
        checkServiceId(serviceId);

        final Single<StreamInfo> loadFromNetwork =
                Single.fromCallable(() ->
                        fetchStreamInfo(serviceId, url)
                );

        return withCache(forceLoad, serviceId, url, InfoItem.InfoType.STREAM,
                loadFromNetwork);
    }


    private static SearchInfo fetchSearchInfo(int serviceId, final String searchString,
                                              final List<String> contentFilter,
                                              final String sortFilter)
            throws Exception {
        // The service's search query handler factory turns the text and its content and sort
        // filters into a query handler, which SearchInfo.getInfo then runs against the same
        // service.
        return SearchInfo.getInfo(NewPipe.getService(serviceId),
                NewPipe.getService(serviceId).getSearchQHFactory().fromQuery(searchString, contentFilter, sortFilter));
    }
}
