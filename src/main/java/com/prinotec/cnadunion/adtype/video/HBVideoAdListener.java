/*
 * Events of a video ad, including close and completion, and a failure message.
 */
package com.prinotec.cnadunion.adtype.video;

public interface HBVideoAdListener {
    void onAdViewed();

    void onAdClicked();

    void onAdClose();

    void onVideoComplete();

    void onAdFailed(String message);
}
