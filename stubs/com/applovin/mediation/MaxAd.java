// Stand-in for AppLovin MAX's MaxAd (not served): the ad a listener is told about.
package com.applovin.mediation;

public interface MaxAd {
}
