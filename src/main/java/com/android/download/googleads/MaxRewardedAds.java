/*
 * Wraps one AppLovin MAX rewarded ad as a shared singleton and passes its lifecycle events to a
 * single MaxRewardLoadedInterface listener. initAd gets and loads the ad, and this object, as the
 * SDK listener, retries failed loads after growing delays. showRewardedAd displays the ad only
 * when it is ready and ads are enabled. reloadAd requests another load when needed, and
 * showRewardDialog hands this manager to an AdRewardDialog.
 */
package com.android.download.googleads;

import android.app.Activity;
import android.os.Handler;

import com.android.download.StringFog;
import com.android.download.untils.AdRewardDialog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import app.application.AppContext;

import model.Song;

import java.util.concurrent.TimeUnit;

public class MaxRewardedAds implements MaxRewardedAdListener, MaxAdRevenueListener {

    private static MaxRewardedAds instance = new MaxRewardedAds();
    private MaxRewardedAd rewardedAd;
    /**
     * Only one listener is kept; each call to setRewardListener replaces the previous one.
     */
    private MaxRewardLoadedInterface listener;
    private int retryCount;

    public static MaxRewardedAds getInstance() {
        return instance;
    }

    /**
     * Checks the same three things as the interstitial: an activity, an SDK instance and ads
     * enabled. Exceptions from getting or loading the ad are swallowed.
     */
    public void initAd(Activity activity) {

        if (activity == null) {
            return;
        }

        if (AppContext.appLovinSdk == null) {
            return;
        }

        if (!AppContext.config.ad) {
            return;
        }

        try {
            // The SDK's getInstance factory supplies the ad object, and the listeners set next are
            // attached to the object it returns.
            rewardedAd = MaxRewardedAd.getInstance(StringFog.decrypt(new byte[]{},new byte[]{} ), AppContext.appLovinSdk, activity);
            rewardedAd.setListener(this);
            rewardedAd.setRevenueListener(this);
            rewardedAd.loadAd();
        } catch (Exception ignored) {
        }

    }

    public void setRewardListener(MaxRewardLoadedInterface listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no ad is ready. Callers should check isRewardedAdReady or wait for
     * onRewardAdLoaded.
     */
    public void showRewardedAd() {
        if (isRewardedAdReady()) {
            rewardedAd.showAd();
        }
    }

    public void reloadAd() {
        if (rewardedAd == null) {
            return;
        }
        if (!AppContext.config.ad) {
            return;
        }
        // Unlike the other load calls here, this one is not wrapped in a try block, so exceptions
        // reach the caller.
        rewardedAd.loadAd();
    }

    public void showRewardDialog(Activity activity, Song song, AdRewardDialog.OnRewardCallback callback) {
        new AdRewardDialog(this, callback).show(activity, song);
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
        retryCount = 0;
        if (listener != null) listener.onRewardAdLoaded();
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Rewarded ad failed to load. Retry with exponential backoff.
        retryCount++;
        // 2^min(6, retryCount) seconds: 2 s after the first failure, 16 s after the fourth, and at
        // most 64 s. onAdLoaded resets the count.
        long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
        // A new Handler is made for each failure, bound to the Looper of the thread that delivers
        // this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    rewardedAd.loadAd();
                } catch (Exception ignored) {
                }
            }
        }, delay);
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError error) {
        // Rewarded ad failed to display. Load the next ad
        try {
            rewardedAd.loadAd();
        } catch (Exception ignored) {
        }

        // The reload starts before the listener is told, so the listener can wait for
        // onRewardAdLoaded again.
        if (listener != null) listener.onRewardDisplayFailed();
    }

    public void onAdDisplayed(MaxAd maxAd) {
        // Rewarded ad displayed
    }

    public void onAdClicked(MaxAd maxAd) {
        // Rewarded ad clicked
    }

    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        // The reward is reported in its own callback, separate from onRewardAdHidden.
        if (listener != null) listener.onRewardEarned();
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Rewarded ad is hidden
        if (listener != null) listener.onRewardAdHidden();
    }

    /**
     * True only when the ad exists, ads are enabled in config and the SDK reports it loaded.
     */
    public boolean isRewardedAdReady() {
        if (rewardedAd == null) {
            return false;
        }
        if (!AppContext.config.ad) {
            return false;
        }
        return rewardedAd.isReady();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {

    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {

    }

    public interface MaxRewardLoadedInterface {

        void onRewardAdLoaded();

        void onRewardEarned();

        void onRewardDisplayFailed();

        void onRewardAdHidden();

    }
}
