// Stand-in for the app's server: the ad server's part (ad config and the view/click reports it receives).
package com.velmero.stub;

import static com.velmero.stub.Json.obj;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad config in the shape HBAdConfigManager reads (enable, isShowRewardVideo, isConfirmAdsAlert,
 * isGuide, ltvDay, ad_placement_map, ad_vendor) and the reports sent to /api/ads/*.
 */
final class AdState {

    /** ad_placement_type values (AdPlacementType.typeId). */
    static final int SPLASH = 1, BANNER = 2, INTERSTITIAL = 3, REWARD_VIDEO = 4, EXPRESS = 5, VIDEO = 6;
    /** ad_vendor_type values (AdVenderType.typeId). */
    static final int TT = 1, QQ = 2;

    /** The placements the app names (Constants.java and its callers); channel ones for every channel. */
    private static final String[] CHANNELS = {"toutiao", "huawei", "oppo", "vivo"};
    private static final String[] PLACEMENTS = {
            "game_interstitial", "frequency_reward_video", "interstitial", "red_package_interstitial",
            "alert_express", "reward_video_can_skip", "fly_red_package_reward_video", "fill_screen_video",
            "fill_screen_interstitial", "match_bottom_express", "luck_draw_bottom_express",
            "walk_me_bottom_express", "earn_bottom_express", "music_bottom_express"};
    private static final String[] CHANNEL_PLACEMENTS = {
            "splash_", "reward_video_", "home_bottom_express_", "step_withdraw_interstitial_"};

    private boolean enabled = true;
    private final List<Map<String, String>> reports = new ArrayList<>();

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    boolean enabled() {
        return enabled;
    }

    List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** Placement ids, ad ids, weights and order as in the bundled ad_config.json; fill_screen_video has TT only. */
    Map<String, Object> config() {
        List<String> names = new ArrayList<>();
        for (String prefix : CHANNEL_PLACEMENTS) {
            for (String channel : CHANNELS) {
                names.add(prefix + channel);
            }
        }
        names.addAll(List.of(PLACEMENTS));
        Map<String, Object> placements = new LinkedHashMap<>();
        int placementId = 1;
        for (String name : names) {
            int type = typeOf(name);
            List<Object> adList = new ArrayList<>();
            adList.add(ad("tt_" + name, TT, 100));
            if (type != VIDEO) adList.add(ad("gdt_" + name, QQ, 50));
            placements.put(name, obj("ad_placement_id", placementId, "ad_placement_type", type,
                    "ad_parallel_enable", 0, "ad_list", adList));
            placementId++;
        }
        return obj("enable", enabled ? 1 : 0,
                "isShowRewardVideo", 1,
                "isConfirmAdsAlert", 0,
                "isGuide", 0,
                "ltvDay", 0,
                "ad_placement_map", placements,
                "ad_vendor", obj("toutiao", obj("app_id", "5100001"), "tengxun", obj("app_id", "1100000001")));
    }

    private static Map<String, Object> ad(String adId, int vendor, int weight) {
        return obj("ad_id", adId,
                "ad_weight", weight,
                "ad_vendor_type", vendor,
                "ad_expire_time", 1800,
                "ad_request_interval", 0,
                "status", 0);
    }

    private static int typeOf(String name) {
        if (name.startsWith("splash_")) return SPLASH;
        if (name.endsWith("_express")) return EXPRESS;
        if (name.startsWith("home_bottom_express_")) return EXPRESS;
        if (name.contains("interstitial")) return INTERSTITIAL;
        if (name.equals("fill_screen_video")) return VIDEO;
        if (name.contains("reward_video")) return REWARD_VIDEO;
        return BANNER;
    }

    /** Records a report (its form fields plus "path") and answers ok. */
    Json.Reply report(String path, Map<String, String> params) {
        Map<String, String> report = new LinkedHashMap<>(params);
        report.put("path", path);
        reports.add(report);
        return Json.Reply.ok(obj("received", reports.size()));
    }
}
