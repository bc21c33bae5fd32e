/*
 * Controls one shared AppLovin MAX banner view. When the SDK reports a loaded banner, the
 * container and view are made visible and auto refresh starts; hideBanner and destroyBanner undo
 * this. Each public action first checks that ads are enabled and that the view references it needs
 * exist, and returns quietly otherwise.
 */
package com.android.download.googleads;

import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

import app.application.AppContext;

public class MaxSearchBanner implements MaxAdViewAdListener, MaxAdRevenueListener {

    private static MaxSearchBanner instance = new MaxSearchBanner();
    private MaxAdView adView;
    /**
     * Parent layout whose visibility showBanner turns on along with the banner.
     */
    private ViewGroup container;

    public static MaxSearchBanner getInstance() {
        return instance;
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {
        // Every successful load, including auto-refresh loads, calls showBanner again.
        showBanner();
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {

    }

    @Override
    public void onAdExpanded(MaxAd maxAd) {

    }

    @Override
    public void onAdCollapsed(MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError maxError) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {

    }

    public void destroyBanner() {
        // 销毁广告
        if(adView == null){
            return;
        }
        if (!AppContext.config.ad) {
            return;
        }
        // Skipped when ads are disabled in config, even if a view exists.
        adView.destroy();
    }

    public void showBanner(){
        if (!AppContext.config.ad) {
            return;
        }
        if (container == null) {
            return;
        }
        if (adView == null) {
            return;
        }
        // The container is shown before the view, because a hidden parent would keep the banner
        // invisible.
        container.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);
        adView.startAutoRefresh();
    }

    public void hideBanner(){
        if(adView == null){
            return;
        }
        if (!AppContext.config.ad) {
            return;
        }
        // Only the ad view is hidden and the container keeps its visibility. Auto refresh stays
        // off until showBanner runs again.
        adView.setVisibility(View.GONE);
        adView.stopAutoRefresh();
    }

}
