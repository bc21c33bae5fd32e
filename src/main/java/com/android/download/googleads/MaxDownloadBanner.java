/*
 * Manages one app-wide adaptive banner. load(Activity, ViewGroup) builds a MaxAdView, adds it to
 * the given container and starts loading; when the SDK reports onAdLoaded, the banner is made
 * visible and auto-refresh begins. The container last used by load is kept so that show can act on
 * it, and each load tears down the previous view first. hide only hides the ad view and stops
 * refresh, leaving the container's visibility unchanged. load, show and hide each return early
 * when ads are disabled in AppContext.config.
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

public class MaxDownloadBanner implements MaxAdViewAdListener, MaxAdRevenueListener {

    private static MaxDownloadBanner instance = new MaxDownloadBanner();
    private MaxAdView adView;
    /**
     * Holds the container the current adView was added to. It is set only after addView succeeds,
     * so the next load removes the old view from the right parent.
     */
    private ViewGroup container;

    public static MaxDownloadBanner getInstance() {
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

    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        // Showing is driven by this callback: each successful load makes the banner visible and
        // restarts refresh.
        show();
    }

    @Override
    public void onAdRevenuePaid(final MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {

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
        try {
            // A second load destroys the earlier view and detaches it from the container it was
            // added to, which may differ from the new one.
            if (adView != null) {
                adView.destroy();
                if (this.container != null) this.container.removeView(adView);
            }
            adView = new MaxAdView(StringFog.decrypt(new byte[]{}, new byte[]{}), AppContext.appLovinSdk, activity);
            adView.setListener(this);
            // Stretch to the width of the screen
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The height follows the SDK's adaptive banner size for this activity, given in dp and
            // converted to pixels, while the width fills the parent.
            int heightPx = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
            adView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
            adView.setExtraParameter(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
            // The view is attached before loading starts and becomes visible through show once
            // onAdLoaded fires.
            container.addView(adView);
            this.container = container;
            adView.setRevenueListener(this);
            // Any exception during setup or loading is dropped, leaving whatever state was reached
            // before it.
            adView.loadAd();
        } catch (Exception e) {

        }
    }

    public void show() {
        // Needs an earlier successful load call, which sets both container and adView.
        if (container == null)
            return;
        if (adView == null) {
            return;
        }
        if (!AppContext.config.ad) {
            return;
        }
        container.setVisibility(View.VISIBLE);
        adView.setVisibility(View.VISIBLE);
        // Auto-refresh is started here and stopped in hide, so show and hide act as a pair.
        adView.startAutoRefresh();
    }

    public void hide() {
        if (adView == null) {
            return;
        }
        if (!AppContext.config.ad) {
            return;
        }
        // Only the ad view is hidden. The container stays as it is, and show turns both back on.
        adView.setVisibility(View.GONE);
        adView.stopAutoRefresh();
    }


}
