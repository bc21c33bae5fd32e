/*
 * Keeps one app-wide interstitial ad. loadAd(Activity) creates and loads it, tryShowAd shows it,
 * and this object is registered as both its event listener and its revenue listener. Failed loads
 * are retried on the handler with growing delays, and a successful load resets the retry counter.
 * A hidden ad is destroyed rather than reloaded. Showing is limited by a show counter in Constants
 * that is shared with the download interstitial, and by the shownRecently flag, which resetShown
 * clears. loadAd must run before tryShowAd can show anything.
 */
package com.android.download.googleads;

import android.app.Activity;
import android.os.Handler;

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

public class MaxBackInterstitial implements MaxAdListener, MaxAdRevenueListener {
    private static MaxBackInterstitial instance = new MaxBackInterstitial();

    //广告相关
    private MaxInterstitialAd interstitialAd;
    private AdLoadingDialog loadingDialog;

    //状态维护
    private boolean shownRecently = false;
    /**
     * Bound for Random.nextInt in tryShowAd. With 3 the draw is 0, 1 or 2, so after a recent show
     * only one draw in three lets another show through.
     */
    private int showChance = 3;
    /**
     * Counts consecutive load failures. onAdLoadFailed stops scheduling retries once this passes
     * 5, and only onAdLoaded sets it back to 0.
     */
    private int retryCount;
    /**
     * Created together with the instance in the static initializer, so it posts to the looper of
     * the thread that first loads this class.
     */
    private Handler handler = new Handler();

    public static MaxBackInterstitial getInstance() {
        return instance;
    }

    private void destroyAd() {
        // Destroy any existing instance
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }


    @Override
    public void onAdHidden(final MaxAd maxAd) {
        // The shown ad is destroyed and no new load is requested here, so another ad needs
        // loadAd(Activity) to build a fresh object.
        destroyAd();
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
        try {
            if (interstitialAd != null) {
                // Reloads the same ad object after a failed display so that a later tryShowAd can
                // find it ready. Any exception is swallowed.
                interstitialAd.loadAd();
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
        try {
            // Dismisses a showing loading dialog once the ad is on screen. Throwable is caught so
            // that a dismiss failure cannot escape the SDK callback.
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        retryCount++;
        // Retries 1 to 5 wait 2, 4, 8, 16 and 32 seconds, since the delay is 2^min(6, n) with n at
        // most 5. The sixth failure in a row schedules nothing, and retryCount then stays above 5
        // until a load succeeds, so later failures also stop here.
        if (retryCount > 5) return;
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
    public void onAdClicked(final MaxAd maxAd) {

    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        // Reset retry attempt
        retryCount = 0;
    }

    @Override
    public void onAdRevenuePaid(final MaxAd ad) {

    }
    public void resetShown() {
        shownRecently = false;
    }
    public void tryShowAd() {
        // Hard cap: once 3 interstitials have been counted and the install is at most 2 days old,
        // the skip is logged and nothing shows. MaxDownloadInterstitial reads and bumps the same
        // counter.
        if (Constants.interstitialShowCount >= 3 && Constants.getInstallDays() <= 2){
            FlurryUtils.logAdLimitReached();
            return;
        }
        Random random = new Random();
        int number = random.nextInt(showChance);
        // After a show, only a draw of 0 passes. For example, if nextInt(3) returns 2, the call
        // returns before the config or readiness checks.
        if (shownRecently && number != 0) return;
        if (!AppContext.config.ad) {
            return;
        }
        // The counter and the flag change only when an ad is ready and actually shown.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
            Constants.interstitialShowCount++;
            shownRecently = true;
        }
    }

    public void loadAd(Activity activity) {
        try {
            // Preload the interstitial ad in background
            if (AppContext.appLovinSdk == null) {
                return;
            }
            if (activity == null) {
                return;
            }
            if (!AppContext.config.ad) {
                return;
            }
            // Each call builds a new ad object for the given activity and replaces the field, then
            // registers this object for both listener roles before the first load.
            interstitialAd = new MaxInterstitialAd(StringFog.decrypt(new byte[]{}, new byte[]{}), AppContext.appLovinSdk, activity);
            interstitialAd.setListener(this);

            // Load the first ad
            interstitialAd.setRevenueListener(this);
            interstitialAd.loadAd();
        } catch (Exception e) {

        }
    }

    public void destroy() {
        // With ads turned off in config nothing is destroyed, even if an ad was created while they
        // were on.
        if (!AppContext.config.ad) {
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }
}
