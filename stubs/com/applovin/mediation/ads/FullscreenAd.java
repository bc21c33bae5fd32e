// Stand-in for the shared part of AppLovin MAX's fullscreen ads (not served): no ad service behind it;
// loadAd reports loaded, showAd reports displayed then hidden, on the main thread.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

abstract class FullscreenAd {
    final MaxAd ad = new MaxAd() {
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private MaxAdListener listener;
    private boolean ready;

    FullscreenAd(Activity activity) {
        this.activity = activity;
    }

    void setAdListener(MaxAdListener listener) {
        this.listener = listener;
    }

    // No revenue is paid without an ad service.
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void loadAd() {
        handler.post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready || activity.isFinishing() || activity.isDestroyed()) {
            handler.post(() -> listener.onAdDisplayFailed(ad, new MaxError() {
            }));
            return;
        }
        ready = false;
        handler.post(() -> {
            listener.onAdDisplayed(ad);
            onShown();
            listener.onAdHidden(ad);
        });
    }

    void onShown() {
    }

    public void destroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }
}
