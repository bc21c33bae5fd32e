// Stand-in for AppLovin MAX's MaxError (not served): why an ad failed.
package com.applovin.mediation;

public interface MaxError {
}
