// Stand-in for AppLovin MAX's MaxAdView (not served): no ad service behind it; loadAd shows a plain grey
// placeholder and reports loaded on the main thread; auto refresh loads again after 30 seconds.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final MaxAd ad = new MaxAd() {
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = this::loadAd;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, AppLovinSdk sdk, Context context) {
        super(context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Context context) {
        super(context);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    // No revenue is paid without an ad service.
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    // There is no ad network to pass it to.
    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        handler.post(() -> {
            setBackgroundColor(Color.LTGRAY);
            listener.onAdLoaded(ad);
        });
    }

    public void startAutoRefresh() {
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, 30000);
    }

    public void stopAutoRefresh() {
        handler.removeCallbacks(refresh);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
