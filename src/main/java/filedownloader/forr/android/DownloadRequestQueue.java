/*
 * Queues download requests in a priority queue and reports each request's outcome on the main
 * thread. Each dispatcher thread gets the shared priority queue and the shared CallBackDelivery,
 * with one dispatcher per available processor. addRequest stamps a request with an increasing
 * sequence number, records it in the set of current requests and then enqueues it. cancelRequest
 * and removeRequest look up or drop entries in that set under its lock. start must be called
 * before queued requests are handed to running dispatchers, and calling it again quits the old
 * dispatchers before creating new ones.
 */
package filedownloader.forr.android;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadRequestQueue {
    /**
     * Requests added and not yet removed; every access synchronizes on the set itself.
     */
    private Set<DownloadRequest> currentRequests = new HashSet<>();
    /**
     * No comparator is given, so the queue orders requests by DownloadRequest's natural ordering.
     */
    private PriorityBlockingQueue<DownloadRequest> requestQueue = new PriorityBlockingQueue<>();
    private DownloadDispatcher[] dispatchers;
    private CallBackDelivery callbackDelivery;
    /**
     * Starts at zero, so the first request gets sequence number 1.
     */
    private AtomicInteger sequenceCounter = new AtomicInteger();

    /**
     * Null slots are skipped because the array holds only nulls until start has filled it.
     */
    private void stopDispatchers() {
        for (int i = 0; i < dispatchers.length; i++) {
            DownloadDispatcher dispatcher = dispatchers[i];
            if (dispatcher != null)
                dispatcher.quit();
        }
    }

    private void initialize(Handler handler) {
        // One dispatcher slot per processor, so a 4-core device runs four dispatchers.
        dispatchers = new DownloadDispatcher[Runtime.getRuntime().availableProcessors()];
        callbackDelivery = new CallBackDelivery(handler);
    }

    public DownloadRequestQueue() {
        // Callbacks are posted to the main looper, so listeners run on the UI thread.
        initialize(new Handler(Looper.getMainLooper()));
    }

    private int nextSequence() {
        return sequenceCounter.incrementAndGet();
    }

    /**
     * Returns 1 if a current request has this id and is told to cancel, otherwise 0. Only the
     * first match is cancelled, and it stays in the set.
     */
    int cancelRequest(int requestId) {
        synchronized (currentRequests) {
            Iterator<DownloadRequest> requestIterator = currentRequests.iterator();

            while (requestIterator.hasNext()) {
                DownloadRequest request = requestIterator.next();
                if (request.getRequestId() == requestId) {
                    request.cancel();
                    return 1;
                }
            }
        }

        return 0;
    }

    public void start() {
        // Quitting the old dispatchers first keeps a repeated start from leaving extra threads on
        // the same queue.
        stopDispatchers();

        for (int i = 0; i < dispatchers.length; i++) {
            DownloadDispatcher networkDispatcher = new DownloadDispatcher(this.requestQueue, callbackDelivery);
            dispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    int addRequest(DownloadRequest request) {
        // The caller gets this number back, so the third request added returns 3.
        int sequenceNumber = nextSequence();
        request.setRequestQueue(this);
        synchronized (currentRequests) {
            currentRequests.add(request);
        }
        request.setSequenceNumber(sequenceNumber);
        // Enqueued last, after it is registered and numbered, so a dispatcher never takes a
        // request that cancelRequest could not find.
        requestQueue.add(request);

        return sequenceNumber;
    }

    void removeRequest(DownloadRequest request) {
        if (currentRequests != null) {
            synchronized (currentRequests) {
                currentRequests.remove(request);
            }
        }
    }

    /**
     * Wraps the handler in an Executor and calls both listener kinds, each only when it is set.
     */
    class CallBackDelivery {
        private final Executor executor;

        public CallBackDelivery(final Handler handler) {
            this.executor = new Executor() {
                public void execute(Runnable command) {
                    handler.post(command);
                }
            };
        }

        public void deliverFailed(final DownloadRequest request, final int errorCode, final String errorMessage) {
            executor.execute(new Runnable() {
                public void run() {
                    if (request.getDownloadStatusListener() != null) {
                        request.getDownloadStatusListener().onDownloadFailed(request.getRequestId(), errorCode, errorMessage);
                    }
                    if (request.getDownloadStatusListenerV1() != null) {
                        request.getDownloadStatusListenerV1().onDownloadFailed(request, errorCode, errorMessage);
                    }

                }
            });
        }

        public void deliverComplete(final DownloadRequest request) {
            executor.execute(new Runnable() {
                public void run() {
                    if (request.getDownloadStatusListener() != null) {
                        request.getDownloadStatusListener().onDownloadComplete(request.getRequestId());
                    }
                    if (request.getDownloadStatusListenerV1() != null) {
                        request.getDownloadStatusListenerV1().onDownloadComplete(request);
                    }
                }
            });
        }

        public void deliverProgress(final DownloadRequest request, final long downloadedBytes, final long totalBytes, final int progress) {
            executor.execute(new Runnable() {
                public void run() {
                    if (request.getDownloadStatusListener() != null) {
                        // The listener receives total before downloaded, the reverse of this
                        // method's parameter order.
                        request.getDownloadStatusListener().onDownloadProgress(request.getRequestId(), totalBytes, downloadedBytes, progress);
                    }
                    if (request.getDownloadStatusListenerV1() != null) {
                        request.getDownloadStatusListenerV1().onDownloadProgress(request, totalBytes, downloadedBytes, progress);
                    }

                }
            });
        }
    }
}
