/*
 * Retry policy that allows a fixed number of extra attempts and makes the timeout longer after
 * each one. The default is 5000 ms, one retry and a multiplier of 1.
 */
package filedownloader.forr.android;

public class DefaultRetryPolicy implements RetryPolicy {
    private int currentTimeoutMs;
    private int currentRetryCount;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(5000, 1, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public boolean retry() {
        // The counter is never reset, so one instance covers all attempts of a single request.
        if (currentRetryCount >= maxNumRetries) {
            return false;
        }
        currentRetryCount++;
        // The timeout grows by timeout × multiplier: with the defaults, 5000 becomes 10000 on the
        // first retry, and the next call returns false.
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        return true;
    }
}
