/*
 * Callback contract that passes the DownloadRequest itself on completion, on failure with a code
 * and message, and on progress.
 */
package filedownloader.forr.android;

public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest downloadRequest);
    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);
    void onDownloadProgress(DownloadRequest downloadRequest, long total, long downloaded, int progress);
}
