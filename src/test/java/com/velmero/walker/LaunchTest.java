/*
 * Covers app start and the launch screen. That includes the state restored by
 * WalkApplication.onCreate, the remote ad config cached to a file, activities closing after five
 * minutes in the background, the splash ad, the policy dialog with its agree and disagree paths,
 * and the newcomer red packet. setUp makes a new user's token the login token, and that user has
 * not yet agreed to the policy. The tests step MainActivity through its lifecycle with
 * ActivityController and the main looper's clock. They find dialogs with shown and press views by
 * their id name with click.
 */
package com.velmero.walker;

import static com.velmero.walker.TestSupport.adViews;
import static com.velmero.walker.TestSupport.assertStarted;
import static com.velmero.walker.TestSupport.click;
import static com.velmero.walker.TestSupport.shown;
import static com.velmero.walker.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinotec.cnadunion.HBAdConfigManager;
import com.prinotec.cnadunion.adtype.HBAdLoadListener;
import com.prinotec.cnadunion.adtype.splash.HBSplashAd;
import com.prinotec.cnadunion.adtype.splash.HBSplashAdManager;
import com.prinotec.cnadunion.advendor.qq.HBQQAdHelper;
import com.prinotec.cnadunion.advendor.tt.HBTTAdHelper;
import com.prinotec.cnframework.mmkv.HBMMKV;
import com.velmero.walker.activity.GeneralWebViewActivity;
import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.activity.MatchActivity;
import com.velmero.walker.common.alert.ConfirmDisagreePolictAlert;
import com.velmero.walker.common.alert.PolicyAlert;
import com.velmero.walker.common.alert.RedPacketAlert;
import com.velmero.walker.common.alert.RedPacketGotAlert;
import com.velmero.walker.data.GlobalData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

/** Jobs 1 (app start) and 2 (launch screen: splash, policy, newer red packet). */
@Config(qualifiers = "w400dp-h800dp")
public class LaunchTest extends AppTestBase {

    /**
     * The splash placement whose view count adViews reports.
     */
    private static final String SPLASH = "splash_oppo";

    @Before
    public void setUp() throws Exception {
        // Each test runs as a freshly created user whose token is set as the current login token.
        GlobalData.Companion.setLoginToken(TestSupport.newUser(false));
    }

    private static boolean agreed() {
        // The agreement flag as stored in MMKV. An absent key reads as false.
        return HBMMKV.INSTANCE.getBoolean(Constants.MMKV_HAS_AGREE_POLICY, false);
    }

    @Test
    public void appStartRestoresStateAndCachesRemoteAdConfig() throws Exception {
        WalkApplication app = (WalkApplication) RuntimeEnvironment.getApplication();
        assertTrue("a fresh install is a first start", GlobalData.Companion.isFirstStart());
        assertTrue("bundled ad config applied", HBAdConfigManager.INSTANCE.getAdEnable());

        // The next start: the stored token comes back, no first start, the remote ad config is fetched and cached.
        HBMMKV.INSTANCE.putString(Constants.MMKV_LOGIN_TOKEN, "stored-token");
        // Clearing the token in memory proves that onCreate reads it back from MMKV.
        GlobalData.Companion.setLoginToken("");
        // Without this, a request still marked as in flight could stop the second onCreate from
        // fetching the config.
        TestSupport.clearAdConfigRequestInFlight();
        app.onCreate();
        assertEquals("stored-token", GlobalData.Companion.getLoginToken());
        assertFalse(GlobalData.Companion.isFirstStart());
        // Polled because the fetch is asynchronous. A non-empty file means the config was written
        // to disk.
        assertTrue(until(() -> new File(app.getFilesDir(), "goldenads/ad_config.json").length() > 0, 5000));
    }

    @Test
    public void activitiesFinishFiveMinutesAfterTheAppWentToTheBackground() {
        ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class).setup();
        // Stopped for 4 minutes, then brought back and stopped again. After another 4 minutes (8
        // in all) the activity is still open because coming back cancelled the first countdown.
        // One more minute and a second, 5:01 since the second stop, closes it.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        controller.restart().resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertFalse("coming back cancels the pending close", controller.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1).plusSeconds(1));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void splashThenPolicyAgreeGivesTheNewerRedPacket() throws Exception {
        String token = GlobalData.Companion.getLoginToken();
        long splashViews = adViews(SPLASH);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup container = activity.findViewById(R.id.splashAdContainer);
        // The policy dialog follows the splash. The splash's view count rises by one, and the
        // container keeps its one ad view but is hidden.
        assertTrue(until(() -> shown(PolicyAlert.class) != null, 8000));
        assertTrue("splash ad shown, then dismissed", until(() -> adViews(SPLASH) == splashViews + 1, 5000));
        assertEquals(1, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());

        click(activity, "termsOfServiceTextView");
        // The terms link opens the web page on the bundled service page.
        Intent page = assertStarted(activity, GeneralWebViewActivity.class);
        assertEquals("file:///android_asset/service.html", page.getStringExtra(GeneralWebViewActivity.EXTRA_KEY_URL));

        // Agreeing stores the flag and brings up the red packet. Tapping its background opens the
        // got alert, and the server balance is then 3000 coins.
        click(activity, "agreeButton");
        assertTrue(agreed());
        assertTrue(until(() -> shown(RedPacketAlert.class) != null, 5000));
        click(activity, "alertBg");
        assertTrue(until(() -> shown(RedPacketGotAlert.class) != null, 5000));
        assertEquals("\uFFE50.3", ((TextView) TestSupport.find(activity, "getMoney")).getText().toString());
        assertEquals(3000, TestSupport.server().coins(token));
    }

    @Test
    public void disagreeOffersAgreeAgainOrClosesTheApp() throws Exception {
        // Not a first start, so the launch goes straight on to the policy dialog.
        GlobalData.Companion.setFirstStart(false);
        MainActivity activity = TestSupport.launch().get();
        // Disagreeing swaps the policy dialog for a confirm dialog, and agreeing there brings the
        // policy back. Disagreeing twice in a row finishes the activity, and the flag stays false.
        click(activity, "disagreeButton");
        assertNull(shown(PolicyAlert.class));
        click(activity, "agreeButton");
        assertNull(shown(ConfirmDisagreePolictAlert.class));
        assertNotNull("agree again reopens the policy", shown(PolicyAlert.class));
        click(activity, "disagreeButton");
        assertNotNull(shown(ConfirmDisagreePolictAlert.class));
        click(activity, "disagreeButton");
        assertTrue(activity.isFinishing());
        assertFalse(agreed());
    }

    @Test
    public void agreedPolicyAndFetchedRedPacketShowNoAlert() throws Exception {
        TestSupport.returningUser();
        MainActivity activity = TestSupport.launch().get();
        // A returning user has already agreed and fetched the red packet. After settling, the
        // splash container is gone and no dialog is shown.
        TestSupport.settle(1500);
        assertEquals(View.GONE, activity.findViewById(R.id.splashAdContainer).getVisibility());
        assertNull(shown(PolicyAlert.class));
        assertNull(shown(RedPacketAlert.class));
    }

    @Test
    public void splashTimeoutActsOnlyBeforeAnAdArrives() throws Exception {
        // Handed straight to handleMessage as the splash timeout, instead of waiting for the
        // activity to post it.
        Message timeout = Message.obtain();
        timeout.what = 1000;
        // First start: the splash is asked for after 2 s; a timeout before then shows the page and drops the request.
        long splashViews = adViews(SPLASH);
        // Built without visible(). On a first start the splash request is not made yet, so the
        // container is still shown when the timeout arrives.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        ViewGroup firstContainer = first.get().findViewById(R.id.splashAdContainer);
        assertEquals(View.VISIBLE, firstContainer.getVisibility());
        first.get().handleMessage(timeout);
        assertEquals(View.GONE, firstContainer.getVisibility());
        assertNotNull(shown(PolicyAlert.class));
        // After the page becomes visible and 1.5 s pass, the dropped request has added no ad view
        // and counted no splash view.
        first.visible();
        TestSupport.settle(1500);
        assertEquals(0, firstContainer.getChildCount());
        assertEquals(splashViews, adViews(SPLASH));

        // Later start: the ad is there at once, and the timeout leaves it on screen until it is dismissed.
        shown(PolicyAlert.class).dismiss();
        GlobalData.Companion.setFirstStart(false);
        ActivityController<MainActivity> later = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        // Idling lets the splash ad attach at once on a later start.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = later.get().findViewById(R.id.splashAdContainer);
        assertEquals(1, container.getChildCount());
        // A copy of the same timeout. With an ad already on screen, it must leave the container
        // visible and hold back the policy dialog.
        later.get().handleMessage(Message.obtain(timeout));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertNull(shown(PolicyAlert.class));
        later.visible();
        // Once the ad is dismissed, the container hides and the policy dialog follows.
        assertTrue(until(() -> container.getVisibility() == View.GONE, 5000));
        assertNotNull(shown(PolicyAlert.class));
    }

    @Test
    public void splashLoadFailureShowsThePageAtOnce() throws Exception {
        String splash = Constants.INSTANCE.getAdPlacementSplash();
        HBAdLoadListener<HBSplashAd> ignore = new HBAdLoadListener<HBSplashAd>() {
            @Override
            public void onSucceed(HBSplashAd ad) {
            }

            @Override
            public void onFailed(String message) {
            }
        };
        // No preloaded splash ad, and neither vendor SDK is ready: every vendor in the chain fails.
        while (HBSplashAdManager.INSTANCE.existValidAd(splash)) {
            // Each pass asks the manager for the placement again, until no valid preloaded splash
            // ad is left.
            HBSplashAdManager.INSTANCE.loadAd(RuntimeEnvironment.getApplication(), splash, ignore, null);
        }
        // Marking both vendor helpers uninitialised makes every load fail. The finally block puts
        // them back so later tests in the same process find them ready.
        HBTTAdHelper.INSTANCE.setInited(false);
        HBQQAdHelper.INSTANCE.setInited(false);
        try {
            GlobalData.Companion.setFirstStart(false);
            // Only create() is called: the failure must already have hidden the container and
            // shown the policy dialog at this point.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
            assertEquals(View.GONE, activity.findViewById(R.id.splashAdContainer).getVisibility());
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.splashAdContainer)).getChildCount());
            assertNotNull(shown(PolicyAlert.class));
        } finally {
            HBTTAdHelper.INSTANCE.setInited(true);
            HBQQAdHelper.INSTANCE.setInited(true);
        }
    }
}
