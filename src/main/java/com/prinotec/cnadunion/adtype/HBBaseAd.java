package com.prinotec.cnadunion.adtype;

import android.app.Activity;

import com.prinotec.cnadunion.AdInfo;

/**
 * A loaded ad of one placement. loadedTime is the System.currentTimeMillis() at which it loaded.
 */
public abstract class HBBaseAd {
    private final String adPlacement;
    private final AdInfo adInfo;
    private final long loadedTime;

    public HBBaseAd(String adPlacement, AdInfo adInfo, long loadedTime) {
        this.adPlacement = adPlacement;
        this.adInfo = adInfo;
        this.loadedTime = loadedTime;
    }

    public String getAdPlacement() {
        return adPlacement;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public long getLoadedTime() {
        return loadedTime;
    }

    /**
     * True when the ad can only be shown in the Activity it was loaded with.
     */
    public boolean needAttachedActivity() {
        return false;
    }

    public Activity getAttachedActivity() {
        return null;
    }
}
