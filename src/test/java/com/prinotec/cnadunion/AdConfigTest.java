package com.prinotec.cnadunion;

import static com.velmero.walker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.prinotec.cnadunion.adtype.splash.HBSplashAdManager;
import com.prinotec.cnadunion.advendor.qq.HBQQAdHelper;
import com.prinotec.cnadunion.advendor.tt.HBTTAdHelper;
import com.velmero.walker.AppTestBase;
import com.velmero.walker.Constants;
import com.velmero.walker.TestSupport;
import com.velmero.walker.WalkApplication;
import com.velmero.walker.common.ad.AdCallback;
import com.velmero.walker.common.ad.AdHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 14: the ad config: bundled, remote, cached; the enable flag; AdStatusListener; vendor init. */
public class AdConfigTest extends AppTestBase {

    static final HBAdConfigManager CONFIG = HBAdConfigManager.INSTANCE;

    @Before
    public void appConfigFetched() throws Exception {
        appConfigAnswered();
    }

    @Test
    public void initAppliesTheBundledConfigThenCachesTheServersOne() throws Exception {
        cache().delete();
        CONFIG.setAdEnable(false);
        HBTTAdHelper.INSTANCE.setInited(false);
        HBQQAdHelper.INSTANCE.setInited(false);
        init();
        // before any answer: the bundled asset, with both vendors inited from its app ids
        assertTrue(CONFIG.getAdEnable());
        assertTrue(HBTTAdHelper.INSTANCE.getInited() && HBQQAdHelper.INSTANCE.getInited());
        List<AdInfo> infos = CONFIG.getAdPlacementAdInfos(AdPlacementType.SPLASH.getTypeId(), "splash_oppo");
        assertEquals(List.of("tt_splash_oppo", "gdt_splash_oppo"), adIds(infos));
        assertEquals(3, infos.get(0).getAdPlacementId());
        assertEquals(AdPlacementType.SPLASH.getTypeId(), infos.get(1).getAdPlacementType());
        serverConfigCached();
        assertTrue(CONFIG.getDownloadConfigString(app()).contains("\"5100001\""));
    }

    @Test
    public void adsOffFromTheServerSkipAdsAndStayOffAtTheNextStart() throws Exception {
        TestSupport.server().setAdsEnabled(false);
        fetch();
        assertFalse(CONFIG.getAdEnable());
        assertTrue(CONFIG.getAdPlacementAdInfos(AdPlacementType.SPLASH.getTypeId(), "splash_oppo").isEmpty());
        assertFalse(HBSplashAdManager.INSTANCE.isAdPlacementEnable(Constants.INSTANCE.getAdPlacementSplash()));
        // the app goes on as if the ad was shown
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] showed = {0};
        AdHelper.instance.showRewardVideoAd(activity, "", callback(showed));
        AdHelper.instance.showInterstitialAd(activity, "", callback(showed));
        assertEquals(2, showed[0]);
        // the next start reads the cached answer (ads off), not the bundled asset (ads on)
        init();
        assertFalse(CONFIG.getAdEnable());
        cache().delete();
        serverConfigCached();
    }

    @Test
    public void listenersHearOnlyASwitchFromDisabledToEnabled() throws Exception {
        int[] enabled = {0};
        AdStatusListener listener = () -> enabled[0]++;
        CONFIG.getAdStatusListeners().add(listener);
        try {
            TestSupport.server().setAdsEnabled(false);
            fetch();
            TestSupport.server().setAdsEnabled(true);
            fetch();
            assertEquals(1, enabled[0]);
            assertTrue(HBSplashAdManager.INSTANCE.isAdPlacementEnable(Constants.INSTANCE.getAdPlacementSplash()));
            fetch();
            assertEquals(1, enabled[0]);
        } finally {
            CONFIG.getAdStatusListeners().remove(listener);
        }
    }

    @Test
    public void aVendorWithoutAppIdIsNotInited() throws Exception {
        HBTTAdHelper.INSTANCE.setInited(false);
        HBQQAdHelper.INSTANCE.setInited(false);
        useConfig("{\"enable\":1,\"ad_placement_map\":{},\"ad_vendor\":{\"toutiao\":{\"app_id\":\"\"},\"tengxun\":{\"app_id\":\"1100000002\"}}}");
        assertFalse(HBTTAdHelper.INSTANCE.getInited());
        assertTrue(HBQQAdHelper.INSTANCE.getInited());
        serverConfigCached();
        assertTrue(HBTTAdHelper.INSTANCE.getInited());
    }

    // --- shared with AdManagersTest ---

    static WalkApplication app() {
        return (WalkApplication) RuntimeEnvironment.getApplication();
    }

    static File cache() {
        return new File(app().getFilesDir(), "goldenads/ad_config.json");
    }

    /** HBAdConfigManager.init as WalkApplication.initAdSDK calls it at the next start (no fetch of before still running). */
    static void init() throws Exception {
        TestSupport.adConfigSettled();
        CONFIG.init(app(), Constants.INSTANCE.getAdId(), app().getChannel(), "6.0.3", false);
    }

    /** Plays an earlier answer cached on the device, then starts the ad library on it. */
    static void useConfig(String json) throws Exception {
        TestSupport.adConfigSettled();
        cache().getParentFile().mkdirs();
        Files.writeString(cache().toPath(), json);
        init();
    }

    static void fetch() throws Exception {
        cache().delete();
        CONFIG.requestRemoteConfig(app());
        serverConfigCached();
    }

    /**
     * Waits for the answer to the fetch WalkApplication's init sent. If none came (its request was left
     * in flight), clears the in-flight flag and fetches.
     */
    static void appConfigAnswered() throws Exception {
        if (!TestSupport.until(AdConfigTest::serverConfigIsCached, 2000)) {
            TestSupport.clearAdConfigRequestInFlight();
            fetch();
        }
    }

    /** Waits until the stub server's answer (its TT app id) is in the cache file. */
    static void serverConfigCached() throws Exception {
        waitFor(AdConfigTest::serverConfigIsCached);
    }

    private static boolean serverConfigIsCached() {
        try {
            return cache().exists() && new String(Files.readAllBytes(cache().toPath()), StandardCharsets.UTF_8).contains("\"5100001\"");
        } catch (Exception e) {
            return false;
        }
    }

    static List<String> adIds(List<AdInfo> infos) {
        List<String> ids = new ArrayList<>();
        for (AdInfo info : infos) ids.add(info.getAdId());
        return ids;
    }

    static AdCallback callback(int[] showed) {
        return new AdCallback() {
            @Override
            public void showed() {
                showed[0]++;
            }

            @Override
            public void failed() {
                showed[0] = -100;
            }
        };
    }
}
