/*
 * Worker thread that takes download requests from a shared blocking queue one at a time. It
 * fetches each one over HttpURLConnection and writes the body to the request's destination file.
 * Progress, completion and failure go out through the callback delivery. execute runs the attempts
 * and retries I/O errors under the request's retry policy, and transfer streams the bytes. After
 * either path the request leaves its queue through finish. A quit flag and each request's cancel
 * flag are checked between steps, so the thread can stop or drop a request.
 */
package filedownloader.forr.android;

import android.os.Process;

import filedownloader.forr.android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class DownloadDispatcher extends Thread {
    private static final int BUFFER_SIZE = 4096;

    private final BlockingQueue<DownloadRequest> queue;
    private final DownloadRequestQueue.CallBackDelivery delivery;
    /**
     * volatile because quit() is called from another thread while this loop reads the flag between
     * steps.
     */
    private volatile boolean quit;

    public DownloadDispatcher(BlockingQueue<DownloadRequest> queue, DownloadRequestQueue.CallBackDelivery delivery) {
        this.queue = queue;
        this.delivery = delivery;
    }

    public void quit() {
        // The flag is set before the interrupt, so when take() wakes with InterruptedException the
        // loop sees quit and exits instead of waiting again.
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        // Background priority keeps downloads from competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            DownloadRequest request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                // An interrupt without quit set is ignored, and the thread goes back to waiting.
                continue;
            }
            try {
                execute(request);
            } catch (RuntimeException e) {
                // A runtime error is reported as a network failure, so the listener still gets an
                // end callback and the thread goes on to the next request.
                delivery.deliverFailed(request, ThinDownloadManager.ERROR_NETWORK, String.valueOf(e));
            }
            // finish runs for every request taken, whether it completed, failed, was cancelled or
            // threw a RuntimeException.
            request.finish();
        }
    }

    private boolean stopped(DownloadRequest request) {
        return quit || request.isCancelled();
    }

    /**
     * Loops once per attempt until stopped. Each attempt returns on success or on a final failure.
     * It loops again only after an IOException that the policy allows to retry.
     */
    private void execute(DownloadRequest request) {
        RetryPolicy policy = request.getRetryPolicy();
        while (!stopped(request)) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                // Both timeouts come from the policy, so a retried attempt uses the longer value.
                conn.setConnectTimeout(policy.getCurrentTimeout());
                conn.setReadTimeout(policy.getCurrentTimeout());
                for (Map.Entry<String, String> header : request.getCustomHeaders().entrySet()) {
                    conn.addRequestProperty(header.getKey(), header.getValue());
                }
                // getResponseCode sends the request; stopping is checked right after, so a request
                // stopped meanwhile gets no callback.
                int code = conn.getResponseCode();
                if (stopped(request)) {
                    return;
                }
                // Any status other than 200 is reported once, with the HTTP code as the error
                // code, and is not retried.
                if (code != HttpURLConnection.HTTP_OK) {
                    delivery.deliverFailed(request, code, conn.getResponseMessage());
                    return;
                }
                transfer(request, conn);
                return;
            } catch (IOException e) {
                Log.debug("attempt failed: " + e);
                // If the request was stopped, the error is dropped and the while condition ends
                // the loop. Otherwise retry() either lengthens the timeout for another attempt or,
                // once attempts run out, lets the failure be delivered.
                if (!stopped(request) && !policy.retry()) {
                    delivery.deliverFailed(request, ThinDownloadManager.ERROR_NETWORK, String.valueOf(e));
                    return;
                }
            } finally {
                // The connection is closed after every attempt, including the success path once
                // transfer returns.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    private void transfer(DownloadRequest request, HttpURLConnection conn) throws IOException {
        // -1 when the server sends no length; progress then stays 0.
        long total = conn.getContentLengthLong();
        File file = new File(request.getDestinationURI().getPath());
        OutputStream out;
        try {
            // A destination that cannot be opened is reported as a file error and returned from,
            // so it is not retried as a network fault.
            out = new FileOutputStream(file);
        } catch (IOException e) {
            delivery.deliverFailed(request, ThinDownloadManager.ERROR_FILE, String.valueOf(e));
            return;
        }
        long downloaded = 0;
        // Starting at -1 makes the first chunk always produce a progress callback.
        int lastProgress = -1;
        // Closing o also closes the stream opened above.
        try (InputStream in = conn.getInputStream(); OutputStream o = out) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Cancelling between reads deletes the partial file and returns without any
                // callback.
                if (stopped(request)) {
                    file.delete();
                    return;
                }
                o.write(buffer, 0, len);
                downloaded += len;
                // Example: 512000 of 2048000 bytes gives 25.
                int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                // Progress is delivered only when the whole percentage changes, not for every 4 KB
                // buffer; with an unknown length it is sent once, at 0.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    delivery.deliverProgress(request, downloaded, total, progress);
                }
            }
        }
        // Reached only after both streams close normally. An IOException mid-stream goes back to
        // execute's retry handling, and a retry rewrites the file from the start, because
        // FileOutputStream truncates it.
        delivery.deliverComplete(request);
    }
}
