package com.prinotec.cnadunion;

/**
 * The ad types a placement can have. typeId is the value of "ad_placement_type" in the ad config
 * and in the reports.
 */
public enum AdPlacementType {
    SPLASH(1, "splash"),
    BANNER(2, "banner"),
    INTERSTITIAL(3, "interstitial"),
    REWARD_VIDEO(4, "reward_video"),
    EXPRESS(5, "express"),
    VIDEO(6, "video");

    private final int typeId;
    private final String typeName;

    AdPlacementType(int typeId, String typeName) {
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
