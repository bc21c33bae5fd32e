/*
 * Fetches a playlist on an io thread and reports it to a search listener on the main thread. An
 * empty related-items list is reported as onComplete, otherwise the items go to onResults. Any
 * error becomes onError without its cause.
 */
package com.android.download.okhttp3.yt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.schabi.newpipe.extractor.playlist.PlaylistInfo;

public class YTPlaylist {

    private void handleResult(PlaylistInfo result, YTManager.onSearchListener listener) {
        // Because an empty page is reported as completion, the listener never receives an empty
        // result list.
        if (result.getRelatedItems().isEmpty()) {
            listener.onComplete();
        } else {
            listener.onResults(result.getRelatedItems());
        }
    }

    public void loadPlaylist(int serviceId, String url, YTManager.onSearchListener listener) {
        ExtractorHelper.getPlaylistInfo(serviceId, url, false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleResult(result, listener), error -> listener.onError());
    }
}
