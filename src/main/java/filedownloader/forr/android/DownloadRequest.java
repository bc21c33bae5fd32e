/*
 * Describes one download: source and destination Uris, headers, priority, retry policy and
 * listeners, all set through chainable setters before the request is queued. The queue gives it a
 * sequence number, which serves as both request and download id. The queue also gives it a
 * back-reference that finish uses to remove it once the dispatcher is done. Cancellation is a
 * volatile flag that the dispatcher checks between steps. Ordering puts higher priority first and,
 * within one priority, lower sequence numbers first.
 */
package filedownloader.forr.android;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DownloadRequest implements Comparable<DownloadRequest> {

    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    private final Uri uri;
    private Uri destinationURI;
    /**
     * Each request gets its own policy instance, since DefaultRetryPolicy keeps attempt state.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private Priority priority = Priority.NORMAL;
    private Context context;
    private final HashMap<String, String> customHeaders = new HashMap<>();
    private DownloadStatusListener downloadStatusListener;
    private DownloadStatusListenerV1 downloadStatusListenerV1;
    private DownloadRequestQueue requestQueue;
    private int sequenceNumber;
    /**
     * volatile because cancel is called from a different thread from the dispatcher that reads it.
     */
    private volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationURI) {
        this.destinationURI = destinationURI;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public DownloadRequest setDownloadContext(Context context) {
        this.context = context;
        return this;
    }

    public DownloadRequest addCustomHeader(String key, String value) {
        customHeaders.put(key, value);
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.downloadStatusListener = listener;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 listener) {
        this.downloadStatusListenerV1 = listener;
        return this;
    }

    public int getRequestId() {
        return sequenceNumber;
    }

    /**
     * Same value as getRequestId; it stays 0 until the queue sets a sequence number.
     */
    public int getDownloadId() {
        return sequenceNumber;
    }

    public void cancel() {
        // Only sets the flag. The dispatcher notices it after the response or between reads, and
        // in the read case it deletes the partial file; no callback is delivered.
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestinationURI() {
        return destinationURI;
    }

    RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /**
     * Returns the live map, not a copy; the dispatcher adds each entry as a request property.
     */
    Map<String, String> getCustomHeaders() {
        return customHeaders;
    }

    DownloadStatusListener getDownloadStatusListener() {
        return downloadStatusListener;
    }

    DownloadStatusListenerV1 getDownloadStatusListenerV1() {
        return downloadStatusListenerV1;
    }

    void setRequestQueue(DownloadRequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    void finish() {
        // Needs setRequestQueue to have been called first, since requestQueue is used here without
        // a null check.
        requestQueue.removeRequest(this);
    }

    @Override
    public int compareTo(DownloadRequest other) {
        // Example: HIGH (ordinal 2) against NORMAL (1) gives 1 - 2 = -1, so HIGH sorts first. With
        // equal priorities, sequence 3 against 7 gives -4, which keeps first-in, first-out order.
        return priority == other.priority ? sequenceNumber - other.sequenceNumber
                : other.priority.ordinal() - priority.ordinal();
    }
}
