/*
 * Robolectric tests for the network sources: JamApi's base host check, config loading that fails,
 * YTManager calls routed through DownloaderImpl, audio streams whose size cannot be read, archive
 * search failure, the InfoCache behind ExtractorHelper, and Retrofit's converter order. Callback
 * tests count each call as on or off the main thread with called. awaitCalls pumps the main looper
 * until the expected number arrives, then requires every call to have come on the main thread.
 * NewPipe.init installs a different Downloader in each test, either a fake that answers locally or
 * a wrapper that records the real one's failures.
 */
package com.android.download.okhttp3.yt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.schabi.newpipe.extractor.InfoItem.InfoType.STREAM;

import android.os.Looper;

import com.android.download.bean.jm.JamTrack;
import com.android.download.okhttp3.HttpArchiveMusic;
import com.android.download.okhttp3.JamApi;
import com.android.download.okhttp3.JamMusicApi;
import com.android.download.okhttp3.StringConverterFactory;
import com.android.download.untils.SetBean;
import com.sun.net.httpserver.HttpServer;

import app.application.AppContext;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import model.Song;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.schabi.newpipe.extractor.Info;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

@RunWith(RobolectricTestRunner.class)
public class SourcesTest {
    /**
     * Counts of listener calls made on the main thread and on any other thread.
     */
    private final AtomicInteger onMain = new AtomicInteger();
    private final AtomicInteger offMain = new AtomicInteger();

    private void called() {
        (Looper.myLooper() == Looper.getMainLooper() ? onMain : offMain).incrementAndGet();
    }

    private void awaitCalls(int n) throws InterruptedException {
        // Runs up to 1000 rounds of about 10 ms, roughly 10 seconds. Idling delivers callbacks
        // posted to the main thread, and sleeping gives background work time to finish. It then
        // demands exactly n calls on main and none off it.
        for (int i = 0; i < 1000 && onMain.get() + offMain.get() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, onMain.get());
        assertEquals(0, offMain.get());
    }

    interface TextApi {
        /**
         * A plain text endpoint used to check that a String return type receives the raw body.
         */
        @GET("text")
        Call<String> text();
    }

    @Test
    public void jamApiStopsAtTheHiddenBaseHost() {
        // JamApi's constructor is expected to reject its base host with IllegalArgumentException
        // rather than build a client.
        assertThrows(IllegalArgumentException.class, JamApi::new);
    }

    @Test
    public void configKeepsDefaultsWhenLoadFails() {
        // The trampoline scheduler runs io work on the calling thread, so the config load finishes
        // inside onCreate. Resetting in finally gives later tests the normal schedulers back.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            SetBean defaults = AppContext.config;
            AppContext.getInstance().onCreate();
            // The same default object must still be in place after the failed load, and the
            // AppLovin SDK must still be set up.
            assertSame(defaults, AppContext.config);
            assertNotNull(AppContext.appLovinSdk);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void everyYTManagerCallReachesDownloaderImplAndAnswersOnMain() throws Exception {
        List<Exception> failures = new Vector<>();
        NewPipe.init(new Downloader() {
            @Override
            public Response execute(Request request) throws IOException, ReCaptchaException {
                // Each exception from DownloaderImpl is recorded and then rethrown, so YTManager
                // still sees the failure.
                try {
                    return DownloaderImpl.getInstance().execute(request);
                } catch (IOException | RuntimeException | ReCaptchaException e) {
                    failures.add(e);
                    throw e;
                }
            }
        }, null, null);
        // Any result or completion fails the test; only onError counts as a call.
        YTManager.onSearchListener search = new YTManager.onSearchListener() {
            public void onResults(List<StreamInfoItem> items) { fail(); }
            public void onError() { called(); }
            public void onComplete() { fail(); }
        };
        YTManager.onAudiosListener audios = new YTManager.onAudiosListener() {
            public void onAudios(List<YTAudioBean> items) { fail(); }
            public void onError() { called(); }
        };
        YTManager yt = YTManager.getInstance();
        yt.searchMusic("rock", search);
        yt.searchAll("rock", search);
        yt.searchVideos("rock", search);
        yt.searchChannels("rock", search);
        yt.loadPlaylist(search);
        yt.loadPlaylists(search);
        yt.loadPrefixedPlaylist("", search);
        yt.fetchAudios("http://127.0.0.1/s", audios);
        yt.fetchAudiosAlternate("http://127.0.0.1/s", audios);
        // Nine calls, nine errors on main and nine recorded failures, each an
        // IllegalArgumentException raised inside DownloaderImpl.
        awaitCalls(9);
        assertEquals(9, failures.size());
        for (Exception e : failures) assertTrue(e instanceof IllegalArgumentException);
    }

    @Test
    public void audiosWhoseSizeCannotBeReadEndInError() throws Exception {
        NewPipe.init(new Downloader() {
            @Override
            public Response execute(Request request) {
                // One audio stream is returned whose URL points at local port 1, whose size the
                // test expects cannot be read.
                return new Response(200, "OK", Collections.emptyMap(),
                        "{\"audioStreams\":[{\"url\":\"http://127.0.0.1:1/a.m4a\",\"averageBitrate\":128}]}", request.url());
            }
        }, null, null);
        List<String> got = new Vector<>();
        YTManager.getInstance().fetchAudios("http://127.0.0.1/s", new YTManager.onAudiosListener() {
            public void onAudios(List<YTAudioBean> items) { got.add("audios"); called(); }
            public void onError() { got.add("error"); called(); }
        });
        awaitCalls(1);
        // The unreadable size must turn the whole result into a single error, with no audio list
        // delivered.
        assertEquals(Collections.singletonList("error"), got);
    }

    @Test
    public void archiveSearchReportsFailureOnMain() throws Exception {
        // Only onFailure may be called, once and on the main thread.
        HttpArchiveMusic.search("rock", new HttpArchiveMusic.SearchListener() {
            public void onSongsLoaded(List<Song> songs) { fail(); }
            public void onFailure(boolean isNextPage) { called(); }
        });
        awaitCalls(1);
    }

    @Test
    public void cacheHitsUnlessForcedAndForcedLoadDropsTheCachedOne() {
        AtomicInteger requests = new AtomicInteger();
        // A one-element flag that the fake downloader reads on every request; setting it true
        // makes each later request throw.
        boolean[] down = {false};
        NewPipe.init(new Downloader() {
            @Override
            public Response execute(Request request) throws IOException {
                requests.incrementAndGet();
                if (down[0]) throw new IOException("down");
                return new Response(200, "OK", Collections.emptyMap(), "{}", request.url());
            }
        }, null, null);
        String url = "http://127.0.0.1/cache";
        StreamInfo first = ExtractorHelper.getStreamInfo(0, url, false).blockingGet();
        // An unforced second load returns the cached object itself, so the downloader has still
        // been asked only once.
        assertSame(first, ExtractorHelper.getStreamInfo(0, url, false).blockingGet());
        assertEquals(1, requests.get());
        // A forced load fetches again (2 requests) and replaces the cached entry with the new
        // object.
        StreamInfo reloaded = ExtractorHelper.getStreamInfo(0, url, true).blockingGet();
        assertNotSame(first, reloaded);
        assertSame(reloaded, InfoCache.getInstance().get(0, url, STREAM));
        assertEquals(2, requests.get());
        down[0] = true;
        // A forced load that fails also removes the entry, so nothing stale stays cached for the
        // URL.
        assertThrows(RuntimeException.class, () -> ExtractorHelper.getStreamInfo(0, url, true).blockingGet());
        assertNull(InfoCache.getInstance().get(0, url, STREAM));
    }

    @Test
    public void cacheDropsTheLeastRecentlyUsedBeyondItsBound() {
        InfoCache cache = InfoCache.getInstance();
        Info info = new StreamInfo();
        // Fills the cache exactly to MAX_ITEMS with keys u0 upward; reading u0 then makes it the
        // most recently used.
        for (int i = 0; i < InfoCache.MAX_ITEMS; i++) cache.put(0, "u" + i, info, STREAM);
        cache.get(0, "u0", STREAM);
        // One entry over the bound evicts the least recently used, which is u1 because u0 was just
        // read.
        cache.put(0, "new", info, STREAM);
        assertNotNull(cache.get(0, "u0", STREAM));
        assertNull(cache.get(0, "u1", STREAM));
        // u2 is still stored, but only under service id 0, so looking it up under id 1 finds
        // nothing.
        assertNull(cache.get(1, "u2", STREAM));
        assertNotNull(cache.get(0, "new", STREAM));
    }

    @Test
    public void stringBodiesStayTextOtherTypesGoToGson() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Paths ending in "tracks" return a one-track JSON array; any other path returns a
            // small JSON object.
            byte[] body = (ex.getRequestURI().getPath().endsWith("tracks")
                    ? "[{\"id\":7,\"artist_id\":3,\"duration\":65,\"audio\":\"http://127.0.0.1/a.mp3\"}]"
                    : "{\"a\":1}").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // Retrofit uses the first factory that offers a converter for a type, so
            // StringConverterFactory takes String bodies and Gson gets the rest.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .addConverterFactory(StringConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            // The object comes back as its exact text and is never parsed by Gson.
            assertEquals("{\"a\":1}", retrofit.create(TextApi.class).text().execute().body());
            JamTrack track = retrofit.create(JamMusicApi.class).getTracks("", 0, 20).execute().body().get(0);
            // The snake_case JSON fields land in artistId and duration, and getStreamUrl returns
            // the audio field as given.
            assertEquals(3, track.artistId);
            assertEquals(65, track.duration);
            assertEquals("http://127.0.0.1/a.mp3", track.getStreamUrl());
        } finally {
            server.stop(0);
        }
    }
}
