/*
 * Keeps one app-wide interstitial tied to downloads. loadAd(Activity) creates and loads the ad,
 * tryShowAd decides whether to show it, and the listener callbacks keep a fresh ad loaded.
 * Dismissing an ad or failing to display it reloads the same ad object at once. Failed loads are
 * retried on the main thread with delays that double up to 64 seconds, with no retry limit.
 * tryShowAd filters by the interstitial cap shared through Constants, by the shownRecently flag
 * with a one-in-three chance, and by the dl_pop download interval, then shows only when isAdReady
 * agrees.
 */
package com.android.download.googleads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.download.StringFog;
import com.android.download.log.FlurryUtils;
import com.android.download.untils.Constants;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.application.AppContext;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MaxDownloadInterstitial implements MaxAdListener, MaxAdRevenueListener {
    private static MaxDownloadInterstitial instance = new MaxDownloadInterstitial();

    //广告相关
    private MaxInterstitialAd interstitialAd;

    //状态维护
    private boolean shownRecently = false;
    private int showChance = 3;
    private int retryCount;
    /**
     * Bound to the main looper, so delayed reloads run on the main thread whichever thread
     * delivers the failure.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public static MaxDownloadInterstitial getInstance() {
        return instance;
    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        try {
            if (interstitialAd != null) {
                // Loads the next ad as soon as the current one is dismissed, so a later download
                // can show it without waiting.
                interstitialAd.loadAd();
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
        try {
            if (interstitialAd != null) {
                interstitialAd.loadAd();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {

    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Unlike the back-press interstitial, there is no retry limit here; the counter only
        // shapes the delay. Failures 1 to 5 wait 2, 4, 8, 16 and 32 seconds, and every failure
        // from the sixth on waits 64 seconds until onAdLoaded resets the counter.
        retryCount++;
        // Exponential backoff: 2, 4, 8 ... seconds, capped at 64
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (interstitialAd != null) {
                        interstitialAd.loadAd();
                    }
                } catch (Exception e) {
                }
            }
        }, delayMillis);
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        // Reset retry attempt
        retryCount = 0;
    }

    @Override
    public void onAdRevenuePaid(final MaxAd ad) {

    }

    public void destroy() {
        // With ads turned off in config, the ad is left undestroyed.
        if (!AppContext.config.ad) {
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    public void resetShown() {
        shownRecently = false;
    }

    public void tryShowAd() {
        // Same cap as MaxBackInterstitial: both read and bump Constants.interstitialShowCount, so
        // shows from either count toward the limit of 3.
        if (Constants.interstitialShowCount >= 3 && Constants.getInstallDays() <= 2){
            FlurryUtils.logAdLimitReached();
            return;
        }
        Random random = new Random();
        int number = random.nextInt(showChance);
        // nextInt(3) yields 0, 1 or 2. Once shownRecently is set only 0 continues, so about one
        // call in three can show again until resetShown clears the flag.
        if (shownRecently && number != 0) return;
        if (AppContext.config.dl_pop > 0) {
            long downloadCount = Constants.getDownloadCount();
            // With dl_pop of 3, download counts 1, 4, 7 and so on pass, since count minus 1 is
            // then a multiple of 3. A dl_pop of 0 or less skips this filter.
            if ((downloadCount - 1) % AppContext.config.dl_pop != 0) return;
        }
        // isAdReady also covers the ads-disabled switch, which tryShowAd checks nowhere else.
        if (isAdReady()) {
            interstitialAd.showAd();
            Constants.interstitialShowCount++;
            shownRecently = true;
        }
    }

    public void loadAd(Activity activity) {
        try {
            if (AppContext.appLovinSdk == null) {
                return;
            }
            if (activity == null) {
                return;
            }
            if (!AppContext.config.ad) {
                return;
            }
            // Create an interstitial ad and load the ad
            interstitialAd = new MaxInterstitialAd(StringFog.decrypt(new byte[]{}, new byte[]{}), AppContext.appLovinSdk, activity);
            interstitialAd.setListener(this);
            interstitialAd.setRevenueListener(this);
            interstitialAd.loadAd();
        } catch (Exception e) {
        }

    }

    public boolean isAdReady() {
        // Returns false when no ad has been created or ads are disabled; otherwise the SDK's
        // readiness decides.
        if (interstitialAd == null) {
            return false;
        }
        if (!AppContext.config.ad) {
            return false;
        }
        return interstitialAd.isReady();
    }
}
