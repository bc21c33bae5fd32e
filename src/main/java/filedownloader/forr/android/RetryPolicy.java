package filedownloader.forr.android;

public interface RetryPolicy {
    int getCurrentTimeout();

    /**
     * Prepares the next attempt; returns false when no attempt is left.
     */
    boolean retry();
}
