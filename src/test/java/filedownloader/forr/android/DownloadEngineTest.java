/*
 * Tests ThinDownloadManager against a local HttpServer that serves 200,000 bytes of value 7 at
 * /song.mp3. It covers a normal download with progress, a 404, a cancel during the transfer,
 * retries against a closed port, and queue order. The handler sends the first 8192 bytes, and with
 * the query slow it holds the rest until the release latch opens, so a test can act while the
 * download is in flight. The listener records events and progress percentages, and await pumps the
 * main looper so callbacks posted to the main thread are delivered.
 */
package filedownloader.forr.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {
    private final byte[] body = new byte[200_000];
    /**
     * tearDown counts the latch down, so a handler still held by a slow request is freed before
     * the server stops.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final List<String> events = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    private HttpServer server;
    private File dest;

    @Before
    public void setUp() throws Exception {
        Arrays.fill(body, (byte) 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/song.mp3", ex -> {
            // The full length is declared up front; the progress callback asserts that the
            // client's total equals it.
            ex.sendResponseHeaders(200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body, 0, 8192);
            out.flush();
            if ("slow".equals(ex.getRequestURI().getQuery())) {
                try { release.await(); } catch (InterruptedException ignored) { }
            }
            out.write(body, 8192, body.length - 8192);
            ex.close();
        });
        // A cached thread pool keeps one held slow handler from blocking other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Every test writes to the same file in the app's cache directory.
        dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private int add(ThinDownloadManager manager, String url, RetryPolicy policy) {
        return manager.add(new DownloadRequest(Uri.parse(url)).setDestinationURI(Uri.fromFile(dest))
                .setRetryPolicy(policy).setDownloadListener(new DownloadStatusListener() {
                    public void onDownloadComplete(int id) { events.add("done" + id); }
                    // Failures are recorded as fail plus the error code, for example fail404.
                    public void onDownloadFailed(int id, int code, String message) { events.add("fail" + code); }
                    public void onDownloadProgress(int id, long total, long downloaded, int p) {
                        assertEquals(body.length, total);
                        progress.add(p);
                    }
                }));
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 500 rounds of 20 ms, about 10 seconds, before the final assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void downloadsFileWithRisingProgress() throws Exception {
        int id = add(new ThinDownloadManager(), url("/song.mp3"), new DefaultRetryPolicy());
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("done" + id), events);
        assertArrayEquals(body, Files.readAllBytes(dest.toPath()));
        // Progress must end at 100 and rise strictly, so no percentage is reported twice.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        for (int i = 1; i < progress.size(); i++) assertTrue(progress.get(i) > progress.get(i - 1));
    }

    @Test
    public void missingFileFailsWithItsCode() throws Exception {
        add(new ThinDownloadManager(), url("/none.mp3"), new DefaultRetryPolicy());
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("fail404"), events);
    }

    @Test
    public void cancelStopsWithoutCompletion() throws Exception {
        ThinDownloadManager manager = new ThinDownloadManager();
        int id = add(manager, url("/song.mp3?slow"), new DefaultRetryPolicy());
        // The first progress value means the first 8192 bytes have arrived and the server is
        // holding the rest.
        await(() -> !progress.isEmpty());
        // cancel returns 1 for the one request it stopped.
        assertEquals(1, manager.cancel(id));
        // Releasing the server lets its handler finish; the test then waits for the partial file
        // to be removed.
        release.countDown();
        await(() -> !dest.exists());
        // The extra wait and idle give any late completion or failure callback time to arrive, and
        // none may.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void unreachableHostIsRetriedThenFails() throws Exception {
        int port;
        // Opening and closing a socket yields a free local port that nothing listens on
        // afterwards.
        try (ServerSocket socket = new ServerSocket(0)) { port = socket.getLocalPort(); }
        int[] calls = {0};
        add(new ThinDownloadManager(), "http://127.0.0.1:" + port + "/song.mp3", new DefaultRetryPolicy(200, 2, 1f) {
            @Override
            public boolean retry() {
                calls[0]++;
                return super.retry();
            }
        });
        await(() -> !events.isEmpty());
        assertEquals(Arrays.asList("fail" + ThinDownloadManager.ERROR_NETWORK), events);
        // retry() must be asked three times before the network error is reported.
        assertEquals(3, calls[0]);
    }

    @Test
    public void higherPriorityFirstThenBySequence() {
        PriorityBlockingQueue<DownloadRequest> queue = new PriorityBlockingQueue<>();
        DownloadRequest[] order = {request(DownloadRequest.Priority.HIGH, 4), request(DownloadRequest.Priority.NORMAL, 2),
                request(DownloadRequest.Priority.NORMAL, 3), request(DownloadRequest.Priority.LOW, 1)};
        // Requests are added in reverse order, so the poll order comes from the comparison alone.
        for (int i = order.length - 1; i >= 0; i--) queue.add(order[i]);
        // HIGH comes first, then the NORMAL requests by ascending sequence (2 before 3), then LOW,
        // even though its sequence of 1 is the lowest; priority wins over sequence.
        for (DownloadRequest expected : order) assertSame(expected, queue.poll());
    }

    private DownloadRequest request(DownloadRequest.Priority priority, int sequence) {
        DownloadRequest request = new DownloadRequest(Uri.EMPTY).setPriority(priority);
        request.setSequenceNumber(sequence);
        return request;
    }
}
