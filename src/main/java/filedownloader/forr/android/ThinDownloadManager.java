/*
 * Thin front for a request queue that the constructor creates and starts; add and cancel just pass
 * through to it. ERROR_FILE and ERROR_NETWORK are the codes the dispatcher reports for destination
 * and connection failures.
 */
package filedownloader.forr.android;

public class ThinDownloadManager {
    public static final int ERROR_FILE = 1001;
    public static final int ERROR_NETWORK = 1002;

    private final DownloadRequestQueue requestQueue;

    public ThinDownloadManager() {
        requestQueue = new DownloadRequestQueue();
        requestQueue.start();
    }

    public int add(DownloadRequest request) {
        return requestQueue.addRequest(request);
    }

    public int cancel(int downloadId) {
        return requestQueue.cancelRequest(downloadId);
    }
}
