/*
 * Manages one shared AppLovin MAX interstitial ad. initAd creates and loads it, and failed loads
 * retry after growing delays. showWithLoading opens a short loading dialog, and closing that
 * dialog calls showAd, which applies a session cap, a use-count floor and a random throttle before
 * showing. The instance is registered as the ad's listener, so SDK callbacks update the same
 * fields. Closing an ad destroys it.
 */
package com.android.download.googleads;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;

import com.android.download.StringFog;
import com.android.download.untils.Constants;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import app.application.AppContext;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MaxOpenInterstitial implements MaxAdListener, MaxAdRevenueListener {

    /**
     * Eagerly built singleton, so every caller shares one ad object, retry counter and shown flag.
     */
    private static MaxOpenInterstitial instance = new MaxOpenInterstitial();
    private MaxInterstitialAd interstitialAd;
    private AdLoadingDialog loadingDialog;
    private int retryCount;
    /**
     * Created when the singleton is built, so retries and the dialog timeout run on the Looper of
     * the thread that first loads this class.
     */
    private Handler handler = new Handler();
    // 记录是否已展示过广告
    private boolean adShown = false;
    // 已展示过后，再次展示的概率为 1/maxRandom
    private int maxRandom = 3;
    // 广告加载监听器接口
    public interface AdLoadedListener {
        void onAdReady();
    }

    // 广告加载监听器
    private AdLoadedListener adLoadedListener;

    public static MaxOpenInterstitial getInstance() {
        return instance;
    }

    /**
     * Does nothing unless there is an activity, an AppLovin SDK instance and ads enabled in
     * config. Exceptions during creation or loading are swallowed, so results arrive only through
     * onAdLoaded or onAdLoadFailed.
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
            interstitialAd = new MaxInterstitialAd(StringFog.decrypt(new byte[]{},new byte[]{} ), AppContext.appLovinSdk, activity);
            interstitialAd.setListener(this);
            interstitialAd.setRevenueListener(this);
            interstitialAd.loadAd();
        } catch (Exception ignored) {
        }

    }

    private void loadInterstitial() {
        try {
            interstitialAd.loadAd();
        } catch (Exception ignored) {
        }

    }

    /**
     * Runs whenever the loading dialog closes, whether by the 1500 ms timer or by the user, so the
     * ad attempt always follows the dialog.
     */
    private void onLoadingDismissed(DialogInterface dialog) {
        showAd();
    }

    private void dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable ignored) {
        }

    }

    public void setAdLoadedListener(AdLoadedListener listener) {
        this.adLoadedListener = listener;
    }

    /**
     * The dialog opens only when an ad is already loaded. showAd checks its own limits later, so
     * the ad may still be skipped after the dialog closes.
     */
    public void showWithLoading(Activity activity) {

        if (!AppContext.config.ad) {
            return;
        }

        if (!isAdReady()) {
            return;
        }

        loadingDialog = new AdLoadingDialog(activity);
        loadingDialog.setOnDismissListener(this::onLoadingDismissed);
        loadingDialog.show();
        handler.postDelayed(this::dismissLoadingDialog, 1500);
    }

    /**
     * Shows nothing once three interstitials have been counted or while the use count is 2 or
     * less. For example, a use count of 3 with no earlier show reaches the readiness check.
     */
    public void showAd() {

        if (Constants.interstitialShowCount >= 3) {
            return;
        }
        int currentCount = Constants.getUseCount();
        if (currentCount <= 2) {
            return;
        }
        // 首次必定展示，之后按概率展示
        int randomNum = new Random().nextInt(maxRandom);
        if (adShown) {
            if (randomNum != 0) {
                return;
            }
        }
        if (!AppContext.config.ad) {
            return;
        }
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
            // The show is counted when showAd is requested, not when the SDK reports a display, so
            // a failed display still uses one of the three shows.
            Constants.interstitialShowCount++;
            if (!adShown) {
                adShown = true;
            }
        }
    }

    /**
     * Clearing the flag makes the next eligible call show the ad without the random draw.
     */
    public void resetShownFlag() {
        adShown = false;
    }

    public boolean isAdReady() {
        if (interstitialAd == null) {
            return false;
        }
        if (!AppContext.config.ad) {
            return false;
        }
        return interstitialAd.isReady();
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        retryCount = 0;
        // Only the single registered listener is told, so it must be set before the load finishes
        // to hear about it.
        if(adLoadedListener != null)adLoadedListener.onAdReady();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {
        retryCount++;
        // The delay doubles with each consecutive failure and stops growing at 2^6. For example,
        // retry 1 waits 2 s, retry 3 waits 8 s, and retry 6 or later waits 64 s. A successful load
        // resets the count.
        long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryCount)));
        handler.postDelayed(this::loadInterstitial, delay);
    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // Starts a new load so a later showAd can find a ready ad. The show count already raised
        // in showAd is not taken back.
        try {
            interstitialAd.loadAd();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Closing the ad destroys it through release, and no new load is started here.
        release();
    }

    public void release() {
        // 销毁广告
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * Unlike release, this does nothing when ads are disabled in config.
     */
    public void destroyAd() {

        if (!AppContext.config.ad) {
            return;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {

    }
}
