/*
 * Manages one app-wide medium rectangle ad, a 250 dp tall MaxAdView in the MREC format, placed in
 * a container the caller passes to load. onAdLoaded calls show, which makes both container and
 * view visible and starts auto-refresh. A click calls hide, which hides both and stops refresh.
 * The private constructor leaves getInstance as the only source of an instance. show and hide do
 * nothing until load has set both the view and the container.
 */
package com.android.download.googleads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.download.StringFog;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

import app.application.AppContext;

public class MaxMrec implements MaxAdViewAdListener, MaxAdRevenueListener {

    private static MaxMrec instance = new MaxMrec();
    private MaxAdView adView;
    private ViewGroup container;


    private MaxMrec() {
    }

    public static MaxMrec getInstance() {
        return instance;
    }

    @Override
    public void onAdExpanded(final MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(final MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {

    }

    @Override
    public void onAdHidden(final MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {

    }

    @Override
    public void onAdClicked(final MaxAd ad) {
        // Hide the ad and stop refreshing once clicked
        hide();
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        show();
    }

    @Override
    public void onAdRevenuePaid(final MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {

    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
    }

    public void hide() {
        if (adView == null) {
            return;
        }
        if (container == null) {
            return;
        }
        // Unlike the banner, the container is hidden too, so its space in the layout collapses
        // along with the ad.
        container.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        adView.stopAutoRefresh();
    }

    public void load(Activity activity, ViewGroup container) {
        if (activity == null) return;
        if (container == null) return;
        if (AppContext.appLovinSdk == null) {
            return;
        }
        if (!AppContext.config.ad) {
            return;
        }
        // Built with the MREC format given explicitly, and with this object as listener so that
        // each load drives show.
        adView = new MaxAdView(StringFog.decrypt(new byte[]{}, new byte[]{}), MaxAdFormat.MREC, AppContext.appLovinSdk, activity);
        adView.setListener(this);
        // 250 dp, the MREC height, is converted to pixels for this activity, while the width fills
        // the parent.
        int heightPx = AppLovinSdkUtils.dpToPx(activity, 250);
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));
        this.container = container;
        // removeAllViews empties the container first so it holds only this ad view; this also
        // removes a view from an earlier load into the same container.
        this.container.removeAllViews();
        container.addView(adView);
        // Only the revenue listener and the load request sit inside the try, and failures there
        // are dropped.
        try {
            adView.setRevenueListener(this);
            adView.loadAd();
        } catch (Exception e) {

        }

    }

    public void show() {
        if (adView == null) {
            return;
        }
        if (container == null) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);
        // Auto-refresh resumes on every show, including the one triggered by each successful load.
        adView.startAutoRefresh();
    }
}
