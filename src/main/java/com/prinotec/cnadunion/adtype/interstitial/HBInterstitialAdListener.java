/*
 * Events of an interstitial ad, with a message when it fails.
 */
package com.prinotec.cnadunion.adtype.interstitial;

public interface HBInterstitialAdListener {
    void onAdViewed();

    void onAdClicked();

    void onAdClosed();

    void onAdFailed(String message);
}
