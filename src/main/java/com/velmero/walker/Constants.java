/*
 * Holds app-wide string keys and IDs: static names for flavors, MMKV storage keys and fixed ad
 * placements, plus instance getters reached through the shared INSTANCE. The four
 * channel-dependent getters read the current channel from the application instance on every call
 * and map it to a placement name with a per-channel suffix, so they follow whatever channel the
 * application reports at that moment. The other getters return fixed literals.
 */
package com.velmero.walker;

public class Constants {
    /**
     * Shared instance through which callers reach the non-static getters; nothing stops other
     * instances from being created.
     */
    public static final Constants INSTANCE = new Constants();

    public final static String FLAVOR_QUBU = "qubu";
    public final static String FLAVOR_DUODUO = "duoduo";
    public final static String FLAVOR_AI = "ai";
    public final static String FLAVOR_BUBAOBAO = "bubaobao";
    public final static String FLAVOR_WANGZHUAN = "wangzhuan";

    /**
     * Keys for values kept in MMKV; the stored text of MMKV_HAS_AGREE_POLICY differs from its
     * constant name, so keep the string itself when renaming.
     */
    public final static String MMKV_IS_FIRST_START = "is_first_start";
    public final static String MMKV_LOGIN_TOKEN = "login_token";
    public final static String MMKV_HAS_AGREE_POLICY = "MMKV_HAS_AGREED_POLICY";

    /**
     * Placement names that stay the same on every channel, unlike the getters below.
     */
    public final static String AD_PLACEMENT_GAME_INTERSTITIAL="game_interstitial";
    public final static String AD_PLACEMENT_FREQUENCY_REWARD_VIDEO = "frequency_reward_video";
    public final static String AD_PLACEMENT_INTERSTITIAL="interstitial";
    public final static String AD_PLACEMENT_RED_PACKAGE_INTERSTITIAL = "red_package_interstitial";
    public final static String AD_PLACEMENT_EXPRESS_ALERT = "alert_express";
    public final static String AD_PLACEMENT_REWARD_VIDEO_CAN_SKIP="reward_video_can_skip";
    public final static String AD_PLACEMENT_FLY_RED_PACKAGE_REWARD_VIDEO = "fly_red_package_reward_video";
    public final static String AD_PLACEMENT_FILL_SCREEN_VIDEO="fill_screen_video";
    public final static String AD_PLACEMENT_FILL_SCREEN_INTERSTITIAL="fill_screen_interstitial";
    public final static String AD_PLACEMENT_EXPRESS_MATCH_BOTTOM = "match_bottom_express";
    public final static String AD_PLACEMENT_EXPRESS_LUCK_DRAW_BOTTOM = "luck_draw_bottom_express";
    public final static String AD_PLACEMENT_EXPRESS_ME_BOTTOM = "walk_me_bottom_express";
    public final static String AD_PLACEMENT_EXPRESS_EARN_BOTTOM = "earn_bottom_express";
    public final static String AD_PLACEMENT_EXPRESS_MUSIC_BOTTOM = "music_bottom_express";



    public final String getWxAppId() {
        return "WX_APP_ID_PLACEHOLDER";
    }




    public final String getAdId() {
        return "22";
    }

    public final String getYoumengId() {
        return "UMENG_APP_KEY_PLACEHOLDER";
    }

    public final String getAppId() {
        return "7";
    }

    /**
     * Channels "006", "004", "001" and "002" each pick their own splash suffix, and any other
     * channel falls back to the "002" name, so channel "003" gets the same result as "002". equals
     * is called on the channel itself, so a null channel throws NullPointerException.
     */
    public final String getAdPlacementSplash() {
        String channelId = WalkApplication.Companion.getInstance().getChannel();
        if (channelId.equals("006")) {
            return "splash_toutiao";
        } else if (channelId.equals("004")) {
            return "splash_huawei";
        } else if (channelId.equals("001")) {
            return "splash_oppo";
        } else if (channelId.equals("002")) {
            return "splash_vivo";
        } else {
            return "splash_vivo";
        }
    }

    /**
     * Uses the same channel mapping as the splash getter, for reward-video names; a new channel
     * needs a branch here and in the other three getters to stay consistent.
     */
    public final String getAdPlacementRewardVideo() {
        String channelId = WalkApplication.Companion.getInstance().getChannel();
        if (channelId.equals("006")) {
            return "reward_video_toutiao";
        } else if (channelId.equals("004")) {
            return "reward_video_huawei";
        } else if (channelId.equals("001")) {
            return "reward_video_oppo";
        } else if (channelId.equals("002")) {
            return "reward_video_vivo";
        } else {
            return "reward_video_vivo";
        }
    }

    /**
     * Home-bottom express placement, with unknown channels again getting the "002" name.
     */
    public final String getAdPlacementExpressHomeBottom() {
        String channelId = WalkApplication.Companion.getInstance().getChannel();
        if (channelId.equals("006")) {
            return "home_bottom_express_toutiao";
        } else if (channelId.equals("004")) {
            return "home_bottom_express_huawei";
        } else if (channelId.equals("001")) {
            return "home_bottom_express_oppo";
        } else if (channelId.equals("002")) {
            return "home_bottom_express_vivo";
        } else {
            return "home_bottom_express_vivo";
        }
    }

    /**
     * Interstitial name for the step withdraw path; the channel is read again on each call rather
     * than cached.
     */
    public final String getAdPlacementInterstitialStepWithdraw() {
        String channelId = WalkApplication.Companion.getInstance().getChannel();
        if (channelId.equals("006")) {
            return "step_withdraw_interstitial_toutiao";
        } else if (channelId.equals("004")) {
            return "step_withdraw_interstitial_huawei";
        } else if (channelId.equals("001")) {
            return "step_withdraw_interstitial_oppo";
        } else if (channelId.equals("002")) {
            return "step_withdraw_interstitial_vivo";
        } else {
            return "step_withdraw_interstitial_vivo";
        }
    }

}
