/*
 * Events of an express ad; unlike the banner, it has no close event.
 */
package com.prinotec.cnadunion.adtype.express;

public interface HBExpressAdListener {
    void onAdViewed();

    void onAdClicked();

    void onAdFailed(String message);
}
