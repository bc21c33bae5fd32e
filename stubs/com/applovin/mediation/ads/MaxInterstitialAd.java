// Stand-in for AppLovin MAX's MaxInterstitialAd (not served): see FullscreenAd.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxInterstitialAd extends FullscreenAd {

    public MaxInterstitialAd(String adUnitId, AppLovinSdk sdk, Activity activity) {
        super(activity);
    }

    public void setListener(MaxAdListener listener) {
        setAdListener(listener);
    }
}
