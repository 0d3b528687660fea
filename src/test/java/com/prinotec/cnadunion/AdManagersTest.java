/*
 * Drives each ad manager type against the stub server from inside a started activity. setUp
 * answers the app config, clears the ad cache, starts an activity whose content view is
 * `container`, caches the server's ad config and notes how many ad reports already exist. Each
 * test loads through a `Load` listener, which collects ads and the failure message, and shows
 * through a `recorder` proxy, which writes the callback names into `events`. Tests then poll
 * `report` over only the reports sent after setUp. Tests that swap in the bundled test config with
 * `useConfig` call `serverConfigCached` again at their end.
 */
package com.prinotec.cnadunion;

import static com.prinotec.cnadunion.AdConfigTest.callback;
import static com.prinotec.cnadunion.AdConfigTest.cache;
import static com.prinotec.cnadunion.AdConfigTest.serverConfigCached;
import static com.prinotec.cnadunion.AdConfigTest.useConfig;
import static com.velmero.walker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinotec.cnadunion.adtype.HBAdLoadListener;
import com.prinotec.cnadunion.adtype.HBAdParams;
import com.prinotec.cnadunion.adtype.banner.HBBannerAd;
import com.prinotec.cnadunion.adtype.banner.HBBannerAdListener;
import com.prinotec.cnadunion.adtype.banner.HBBannerAdManager;
import com.prinotec.cnadunion.adtype.express.HBExpressAd;
import com.prinotec.cnadunion.adtype.express.HBExpressAdListener;
import com.prinotec.cnadunion.adtype.express.HBExpressAdManager;
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAd;
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdListener;
import com.prinotec.cnadunion.adtype.interstitial.HBInterstitialAdManager;
import com.prinotec.cnadunion.adtype.splash.HBSplashAd;
import com.prinotec.cnadunion.adtype.splash.HBSplashAdListener;
import com.prinotec.cnadunion.adtype.splash.HBSplashAdManager;
import com.prinotec.cnadunion.advendor.qq.HBQQAdHelper;
import com.prinotec.cnadunion.advendor.tt.HBTTAdHelper;
import com.velmero.walker.AppTestBase;
import com.velmero.walker.Constants;
import com.velmero.walker.TestSupport;
import com.velmero.walker.common.ad.AdHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Job 15: the ad types through their managers: pool, vendor chain, failover, intervals, show and reports. */
public class AdManagersTest extends AppTestBase {

    /**
     * Vendor type ids that are compared with `getAdInfo().getAdVendorType()` to tell which vendor
     * filled a load.
     */
    private static final int TT = AdVenderType.TT.getTypeId(), QQ = AdVenderType.QQ.getTypeId();

    private Activity activity;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();
    /**
     * Count of server ad reports taken in setUp; `report` scans only later entries, so a report
     * left by an earlier test cannot satisfy a wait.
     */
    private int from;

    @Before
    public void setUp() throws Exception {
        AdConfigTest.appConfigAnswered();
        // the started activity makes the ad library fetch its config again; let that answer land
        cache().delete();
        // `setup()` takes the activity through create, start and resume, so shows have a live
        // activity and a parent view whose children can be counted and clicked.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Cached again after the activity start, so the managers read the server config and not
        // what the start fetched.
        serverConfigCached();
        from = TestSupport.server().adReports().size();
    }

    @Test
    public void preloadedInterstitialIsServedFromThePoolShownAndReported() throws Exception {
        assertTrue(HBInterstitialAdManager.INSTANCE.isAdPlacementEnable("interstitial"));
        HBInterstitialAdManager.INSTANCE.preloadAd(activity, "interstitial", null);
        // `preloadAd` fills the pool in the background; polling `existValidAd` until it is true
        // makes the following `loadAd` answer from the pool at once, which is why the size is
        // asserted without a wait.
        waitFor(() -> HBInterstitialAdManager.INSTANCE.existValidAd("interstitial"));
        Load<HBInterstitialAd> load = new Load<>();
        HBInterstitialAdManager.INSTANCE.loadAd(activity, "interstitial", load, null);
        assertEquals(1, load.ads.size());
        load.ads.get(0).show(recorder(HBInterstitialAdListener.class), activity);
        // The interstitial is shown as a dialog; idling the main looper lets the show run before
        // the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        // Reports reach the server asynchronously, so the wait needs both the close callback and
        // the click report before the order and the view report are checked.
        waitFor(() -> events.contains("onAdClosed") && report("/api/ads/reportClick", "tt_interstitial") != null);
        // The interstitial reports its view first, then the click, then its closing.
        assertEquals(List.of("onAdViewed", "onAdClicked", "onAdClosed"), events);
        Map<String, String> view = report("/api/ads/reportView", "tt_interstitial");
        assertNotNull(view);
        // Fields of the view report are strings taken from the placement's config entry.
        assertEquals("19", view.get("ad_placement_id"));
        assertEquals("3", view.get("ad_placement_type"));
        assertEquals("1", view.get("ad_vendor_type"));
    }

    @Test
    public void splashShowsInItsContainerUntilItsTimeIsOver() throws Exception {
        String placement = Constants.INSTANCE.getAdPlacementSplash();
        Load<HBSplashAd> load = new Load<>();
        HBSplashAdManager.INSTANCE.loadAd(activity, placement, load, null);
        waitFor(() -> !load.ads.isEmpty());
        load.ads.get(0).show(container, recorder(HBSplashAdListener.class));
        // Only `onAdDismissed` is recorded with its argument, so this wait waits for a dismissal
        // by time and not for one of another kind.
        waitFor(() -> events.contains("onAdDismissed TIME_OVER"));
        // The splash view stays in the container after its dismissal.
        assertEquals(1, container.getChildCount());
        waitFor(() -> report("/api/ads/reportView", "tt_" + placement) != null);
    }

    @Test
    public void expressRendersIntoItsContainerAndReportsAClick() throws Exception {
        String placement = Constants.INSTANCE.getAdPlacementExpressHomeBottom();
        Load<HBExpressAd> load = new Load<>();
        // Express loads pass size params; the two-load test below passes the same params.
        HBExpressAdManager.INSTANCE.loadAd(activity, placement, load, new HBAdParams(360f, 100f));
        waitFor(() -> !load.ads.isEmpty());
        load.ads.get(0).show(container, recorder(HBExpressAdListener.class), activity);
        waitFor(() -> events.contains("onAdViewed"));
        container.getChildAt(0).performClick();
        waitFor(() -> report("/api/ads/reportView", "tt_" + placement) != null && report("/api/ads/reportClick", "tt_" + placement) != null);
    }

    @Test
    public void twoLoadsOfOnePlacementEachGetAnAd() throws Exception {
        String placement = Constants.INSTANCE.getAdPlacementExpressHomeBottom();
        Load<HBExpressAd> first = new Load<>(), second = new Load<>();
        HBExpressAdManager.INSTANCE.loadAd(activity, placement, first, new HBAdParams(360f, 100f));
        HBExpressAdManager.INSTANCE.loadAd(activity, placement, second, new HBAdParams(360f, 100f));
        waitFor(() -> !first.ads.isEmpty() && !second.ads.isEmpty());
        // Each load gets a separate ad object, so the second load is not handed the first load's
        // ad again.
        assertNotSame(first.ads.get(0), second.ads.get(0));
    }

    @Test
    public void aFailingParallelPreloadLeavesTheWaitingLoadToItsOwnChain() throws Exception {
        // String surgery on the test JSON turns parallel loading on for the entry that follows
        // "92, ad_placement_type 5"; if the text is not found, `replace` changes nothing and the
        // next assert fails.
        useConfig(testConfig().replace("92, \"ad_placement_type\": 5, \"ad_parallel_enable\": 0", "92, \"ad_placement_type\": 5, \"ad_parallel_enable\": 1"));
        assertTrue(HBAdConfigManager.INSTANCE.isAdPlacementParallelEnable("test_express"));
        Load<HBExpressAd> load = new Load<>();
        HBExpressAdManager.INSTANCE.loadAd(activity, "test_express", load, null);
        HBExpressAdManager.INSTANCE.preloadAd(activity, "test_express", null);  // its blank TT entry fails at once
        // Waits for either outcome, so a failure shows up in `assertNull` with its message rather
        // than as a timeout.
        waitFor(() -> load.failure != null || !load.ads.isEmpty());
        assertNull(load.failure);
        // The waiting load still ends with a QQ ad: the preload's quick failure did not end the
        // load's own vendor chain.
        assertEquals(QQ, load.ads.get(0).getAdInfo().getAdVendorType());
        serverConfigCached();
    }

    @Test
    public void rewardVideoAndVideoPlayToTheEndThroughAdHelper() throws Exception {
        int[] showed = {0};
        // Waits until the counter handed to `callback` reaches 1, then 2, one step for each video.
        AdHelper.instance.showRewardVideoAd(activity, "", callback(showed));
        waitFor(() -> showed[0] == 1);
        AdHelper.instance.showFillScreenVideo(activity, "", callback(showed));
        waitFor(() -> showed[0] == 2);
        // Both videos must have sent a view report under the TT prefix.
        waitFor(() -> report("/api/ads/reportView", "tt_" + Constants.INSTANCE.getAdPlacementRewardVideo()) != null
                && report("/api/ads/reportView", "tt_fill_screen_video") != null);
    }

    @Test
    public void aBlankTtAdIdFailsOverToTheNextVendor() throws Exception {
        useConfig(testConfig());
        assertTrue(HBBannerAdManager.INSTANCE.isAdPlacementEnable("test_banner"));
        Load<HBBannerAd> banner = new Load<>();
        HBBannerAdManager.INSTANCE.loadAd(activity, "test_banner", banner, null);
        Load<HBExpressAd> express = new Load<>();
        HBExpressAdManager.INSTANCE.loadAd(activity, "test_express", express, null);
        waitFor(() -> !banner.ads.isEmpty() && !express.ads.isEmpty());
        // The TT entry of each test placement is blank, so both loads are filled by the QQ vendor.
        assertEquals(QQ, banner.ads.get(0).getAdInfo().getAdVendorType());
        assertEquals(QQ, express.ads.get(0).getAdInfo().getAdVendorType());
        banner.ads.get(0).show(container, recorder(HBBannerAdListener.class), activity);
        // A QQ-filled ad reports its `ad_id` with the "gdt_" prefix.
        waitFor(() -> report("/api/ads/reportView", "gdt_test_banner") != null);
        assertEquals("91", report("/api/ads/reportView", "gdt_test_banner").get("ad_placement_id"));
        // Cleared so that the wait below cannot be met by the banner's own onAdViewed.
        events.clear();
        express.ads.get(0).show(container, recorder(HBExpressAdListener.class), activity);
        waitFor(() -> events.contains("onAdViewed"));
        container.getChildAt(0).performClick();
        waitFor(() -> report("/api/ads/reportView", "gdt_test_express") != null && report("/api/ads/reportClick", "gdt_test_express") != null);
        serverConfigCached();
    }

    @Test
    public void whenEveryVendorFailsTheListenerIsTold() throws Exception {
        useConfig(testConfig());
        Load<HBExpressAd> load = new Load<>();
        HBExpressAdManager.INSTANCE.loadAd(activity, "test_express_no_fill", load, null);
        waitFor(() -> load.failure != null);
        // The failure text is passed as the assert message, so a mismatch prints what the listener
        // was told.
        assertTrue(load.failure, load.failure.contains("qq express ad failed"));
        assertTrue(load.ads.isEmpty());
        serverConfigCached();
    }

    @Test
    public void aVendorShownWithinItsRequestIntervalWaitsBehindTheOthers() throws Exception {
        useConfig(testConfig());
        // Marks TT as shown just now for this placement, putting it inside its request interval so
        // that it is deferred behind QQ.
        HBTTAdHelper.INSTANCE.setLastShowAdTime("test_interstitial", System.currentTimeMillis());
        Load<HBInterstitialAd> load = new Load<>();
        HBInterstitialAdManager.INSTANCE.loadAd(activity, "test_interstitial", load, null);
        waitFor(() -> load.ads.size() == 1);
        assertEquals(QQ, load.ads.get(0).getAdInfo().getAdVendorType());
        // every vendor within its interval: the deferred ones are still tried, in config order
        HBQQAdHelper.INSTANCE.setLastShowAdTime("test_interstitial", System.currentTimeMillis());
        // The second load reuses the same `Load`, so its ad lands at index 1.
        useConfig(testConfig());
        HBInterstitialAdManager.INSTANCE.loadAd(activity, "test_interstitial", load, null);
        waitFor(() -> load.ads.size() == 2);
        // With both vendors deferred, TT, first in config order, fills the load.
        assertEquals(TT, load.ads.get(1).getAdInfo().getAdVendorType());
        serverConfigCached();
    }

    private static String testConfig() throws Exception {
        // Reads the bundled test config as UTF-8 text for `useConfig` and for string edits.
        return new String(AdManagersTest.class.getResourceAsStream("/ad_config_test.json").readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Returns the first report after `from` with the given path and `ad_id`, or null while none
     * has arrived; the waits poll it.
     */
    private Map<String, String> report(String path, String adId) {
        List<Map<String, String>> reports = TestSupport.server().adReports();
        for (Map<String, String> report : reports.subList(from, reports.size())) {
            if (path.equals(report.get("path")) && adId.equals(report.get("ad_id"))) return report;
        }
        return null;
    }

    /** A show listener that writes down the callbacks it gets (a splash dismissal with its type). */
    private <L> L recorder(Class<L> type) {
        // Calls to `Object` methods go to the test instance, so the proxy answers equals, hashCode
        // and toString. Every other call is recorded by name and returns null, which fits void
        // callbacks.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            events.add(method.getName() + (method.getName().equals("onAdDismissed") ? " " + args[0] : ""));
            return null;
        }));
    }

    /**
     * Keeps every success in arrival order and the last failure message; tests poll these fields.
     */
    private static final class Load<T> implements HBAdLoadListener<T> {
        final List<T> ads = new ArrayList<>();
        String failure;

        @Override
        public void onSucceed(T result) {
            ads.add(result);
        }

        @Override
        public void onFailed(String message) {
            // A later failure overwrites an earlier message.
            failure = message;
        }
    }
}
