/*
 * Events of a reward video ad, including completion, reward verification and a failure message.
 */
package com.prinotec.cnadunion.adtype.rewardvideo;

public interface HBRewardVideoAdListener {
    void onAdViewed();

    void onAdClicked();

    void onAdClose();

    void onVideoComplete();

    void onRewardVerify();

    void onAdFailed(String message);
}
