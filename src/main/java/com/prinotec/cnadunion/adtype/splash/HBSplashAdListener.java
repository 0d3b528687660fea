/*
 * Callbacks for splash ad views, clicks and dismissals with a reason.
 */
package com.prinotec.cnadunion.adtype.splash;

public interface HBSplashAdListener {
    void onAdViewed();

    void onAdClicked();

    enum DismissedType {SKIP, TIME_OVER, ERROR, OTHER}

    void onAdDismissed(DismissedType type, String msg);
}
