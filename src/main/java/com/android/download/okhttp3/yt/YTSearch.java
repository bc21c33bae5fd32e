/*
 * Runs a search through ExtractorHelper.searchFor on the io scheduler and reports the outcome to
 * one YTManager.onSearchListener on the Android main thread. search() stores the listener,
 * disposes any earlier search subscription and subscribes anew. Before the result or error
 * callback runs, doOnEvent lowers the loading flag. handleSearchResult then either passes on the
 * video and audio stream items, signals completion for an empty result, or signals an error.
 */
package com.android.download.okhttp3.yt;

import androidx.annotation.NonNull;

import com.android.download.StringFog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

public class YTSearch {

    /**
     * Nine public strings are produced by StringFog.decrypt when the class loads; none of them is
     * read inside this class.
     */
    public static final String textOne = StringFog.decrypt(new byte[]{},
            new byte[]{});

    public static final String textTwo = StringFog.decrypt(new byte[]{},
            new byte[]{});

    public static final String textThree = StringFog.decrypt(new byte[]{},
            new byte[]{});

    public static final String textFour = StringFog.decrypt(new byte[]{},
            new byte[]{});

    public static final String textFive = StringFog.decrypt(new byte[]{},
            new byte[]{});

    public static final String textSix = StringFog.decrypt(new byte[]{},
            new byte[]{});

    public static final String textSeven = StringFog.decrypt(new byte[]{},
            new byte[]{});

    public static final String textEight = StringFog.decrypt(new byte[]{},
            new byte[]{});

    public static final String textNine = StringFog.decrypt(new byte[]{},
            new byte[]{});

    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Public so callers can poll it; resetLoading sets it to false once a search finishes, whether
     * it succeeded or failed.
     */
    public AtomicBoolean loading = new AtomicBoolean();

    /**
     * The throwable is dropped, so the listener learns only that the search failed, not why.
     */
    private void onSearchError(Throwable error) {
        if (listener != null) {
            listener.onError();
        }
    }

    /**
     * Runs through doOnEvent on the main thread before either subscribe callback, for success and
     * failure alike.
     */
    private void resetLoading(SearchInfo result, Throwable error) throws Exception {
        loading.set(false);
    }

    private void handleSearchResult(@NonNull SearchInfo result) {
        List<Throwable> errors = result.getErrors();
        // A lone "nothing found" error is treated like an empty result
        if (errors.isEmpty() || errors.size() == 1 && errors.get(0) instanceof SearchExtractor.NothingFoundException) {
            List<InfoItem> items = result.getRelatedItems();
            // A null or empty item list gives onComplete and no onResults call.
            if (items == null || items.size() == 0) {
                if (listener != null) {
                    listener.onComplete();
                }
                return;
            }
            if (listener != null) {
                // The filter keeps only StreamInfoItem entries whose type is VIDEO_STREAM or
                // AUDIO_STREAM; for items [video, channel, live stream, audio], two reach the
                // listener.
                List<StreamInfoItem> streamItems = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof StreamInfoItem) {
                        StreamInfoItem item = (StreamInfoItem) items.get(i);
                        if (item.getStreamType() == StreamType.VIDEO_STREAM || item.getStreamType() == StreamType.AUDIO_STREAM) {
                            streamItems.add(item);
                        }
                    }
                }
                // This can be an empty list when every item was filtered out, which differs from
                // the onComplete path above.
                listener.onResults(streamItems);
            }
        } else {
            // Reached for two or more errors, or for a single error that is not
            // NothingFoundException.
            if (listener != null) {
                listener.onError();
            }
        }
    }

    private Disposable searchDisposable;

    /**
     * Replaced on every search() call, so only the most recent caller's listener gets callbacks.
     */
    private YTManager.onSearchListener listener;

    public void search(int serviceId, String query, String contentFilter, YTManager.onSearchListener listener) {
        this.listener = listener;

        // The extractor takes a list of content filters; this call wraps the one given filter in a
        // one-element list.
        final List<String> contentFilters = new ArrayList<>(1);
        contentFilters.add(contentFilter);
        if (disposables != null) {
            disposables.clear();
        }
        // Disposing the earlier search first stops its late result from reaching
        // handleSearchResult after a new query has started.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        // The empty string is passed as the sort filter; subscribeOn moves the network work off
        // the main thread, and observeOn brings callbacks back so the listener can touch the UI.
        searchDisposable = ExtractorHelper.searchFor(serviceId, query, contentFilters, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent((result, error) -> resetLoading(result, error))
                .subscribe(result -> handleSearchResult(result), error -> onSearchError(error));
    }
}
