/*
 * A single shared entry point for banner ads that passes every call to one static HBAdHelper
 * created for the BANNER placement type. Placement checks, validity checks, preloading and loading
 * therefore all act on the same helper state.
 */
package com.prinotec.cnadunion.adtype.banner;

import android.content.Context;

import com.prinotec.cnadunion.AdPlacementType;
import com.prinotec.cnadunion.adtype.HBAdHelper;
import com.prinotec.cnadunion.adtype.HBAdLoadListener;
import com.prinotec.cnadunion.adtype.HBAdParams;

public final class HBBannerAdManager {

    /**
     * The only instance, because the constructor is private; callers reach banner ads through this
     * field.
     */
    public static final HBBannerAdManager INSTANCE = new HBBannerAdManager();

    /**
     * Static, so every use of INSTANCE shares this one helper for banner placements.
     */
    private static final HBAdHelper<HBBannerAd> adHelper = new HBAdHelper<>(AdPlacementType.BANNER);

    private HBBannerAdManager() {
    }

    public boolean isAdPlacementEnable(String adPlacement) {
        return adHelper.isAdPlacementEnable(adPlacement);
    }

    public boolean existValidAd(String adPlacement) {
        return adHelper.existValidAd(adPlacement);
    }

    public void preloadAd(Context context, String adPlacement, HBAdParams adParams) {
        adHelper.preloadAd(context, adPlacement, adParams);
    }

    /**
     * The listener is typed to HBBannerAd, so loaded results reach the caller as banner ads.
     */
    public void loadAd(Context context, String adPlacement, HBAdLoadListener<HBBannerAd> adLoadListener, HBAdParams adParams) {
        adHelper.loadAd(context, adPlacement, adLoadListener, adParams);
    }
}
