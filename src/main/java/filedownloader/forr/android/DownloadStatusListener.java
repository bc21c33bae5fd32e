/*
 * Callbacks for a download identified by its id. In the progress callback, the total byte count
 * comes before the downloaded count.
 */
package filedownloader.forr.android;

public interface DownloadStatusListener {
    void onDownloadComplete(int id);
    void onDownloadFailed(int id, int errorCode, String errorMessage);
    void onDownloadProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
