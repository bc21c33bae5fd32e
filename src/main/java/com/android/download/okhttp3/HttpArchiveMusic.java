/*
 * Scrapes a search results page for songs. search encodes the key into a URL, then fetches and
 * parses the HTML with Jsoup on an IO thread. It turns each matched row into a Song and delivers
 * the list to a SearchListener on the Android main thread. Subscriptions go into one static
 * CompositeDisposable that is cleared whenever any search completes.
 */
package com.android.download.okhttp3;

import android.net.Uri;

import com.android.download.StringFog;

import model.Song;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class HttpArchiveMusic {

    public interface SearchListener {
        void onSongsLoaded(List<Song> songs);

        /**
         * Here it always receives true, whatever the error.
         */
        void onFailure(boolean isNextPage);
    }

    private static CompositeDisposable disposables = new CompositeDisposable();

    public static void search(String key, final SearchListener listener) {
        // Uri.encode escapes spaces and reserved characters so the key cannot break the URL.
        final String url = StringFog.decrypt(new byte[]{}, new byte[]{}) + Uri.encode(key) + StringFog.decrypt(new byte[]{}, new byte[]{});
        Observable.create(new ObservableOnSubscribe<List<Song>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Song>> emitter) throws Exception {
                // Walks a fixed selector chain under one element id, taking the first match at
                // each level. If any level matches nothing, getElementById or first() yields null,
                // and the next call throws; Observable.create routes that to onError.
                Elements elements = Jsoup.connect(url).get().body().getElementById(StringFog.decrypt(new byte[]{}, new byte[]{})).select(StringFog.decrypt(new byte[]{}, new byte[]{})).first().select(StringFog.decrypt(new byte[]{}, new byte[]{})).first().select(StringFog.decrypt(new byte[]{}, new byte[]{})).first().select(StringFog.decrypt(new byte[]{}, new byte[]{}));
                List<Song> songs = new ArrayList<>();
                for (Element element : elements) {
                    String name = element.select(StringFog.decrypt(new byte[]{}, new byte[]{})).first().text();
                    String artist = element.select(StringFog.decrypt(new byte[]{}, new byte[]{})).first().text();
                    String href = element.select(StringFog.decrypt(new byte[]{}, new byte[]{})).first().attr(StringFog.decrypt(new byte[]{}, new byte[]{}));
                    // Cuts the link at the last separator; if the separator is absent, lastIndexOf
                    // gives -1 and substring throws, failing the whole search.
                    href = href.substring(0, href.lastIndexOf(StringFog.decrypt(new byte[]{}, new byte[]{})));

                    Song song = new Song();
                    song.channel = 2;
                    // The id comes from the trimmed link's hashCode, so the same link always maps
                    // to the same id.
                    song.id = "" + href.hashCode();
                    song.setTitle(name);
                    song.setArtistName(artist);
                    song.setDownloadUrl(href);
                    // The same trimmed link serves for both downloading and listening.
                    song.setListenUrl(href);
                    songs.add(song);
                }
                // Emits exactly one list, empty when no rows matched, then completes.
                emitter.onNext(songs);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                // 最后在主线程中执行
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Song>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<Song> value) {
                        listener.onSongsLoaded(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, from network, parsing or a missing element, reports as a
                        // page failure.
                        listener.onFailure(true);
                    }

                    @Override
                    public void onComplete() {
                        // clear() disposes every subscription in the shared set, so any other
                        // search still running at this moment is cancelled too.
                        disposables.clear();
                    }
                });
    }

}
