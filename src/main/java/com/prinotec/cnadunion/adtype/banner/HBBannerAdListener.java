/*
 * Events of a banner ad, with a message when it fails.
 */
package com.prinotec.cnadunion.adtype.banner;

public interface HBBannerAdListener {
    void onAdViewed();

    void onAdClicked();

    void onAdClosed();

    void onAdFailed(String message);
}
