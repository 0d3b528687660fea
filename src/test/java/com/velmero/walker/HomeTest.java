/*
 * Exercises the home fragment of MainActivity on a 400x800 dp screen for a returning user. It
 * covers the step figures, claiming step coins, coin bubbles, flying red packets, the breakthrough
 * level list, the bottom express ad and the Match screen. Each test reads the user's coin balance
 * from the server before an action and compares it afterwards. It counts views per ad placement
 * with adViews to prove an ad was shown on the way. Asynchronous results are awaited with until
 * and a timeout in milliseconds. setUp adds a step counter sensor, registers the coin sound with
 * the media player shadow and records each player created.
 */
package com.velmero.walker;

import static com.velmero.walker.TestSupport.adViews;
import static com.velmero.walker.TestSupport.assertStarted;
import static com.velmero.walker.TestSupport.shown;
import static com.velmero.walker.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.Sensor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.activity.MatchActivity;
import com.velmero.walker.adapter.BreakthroughAdapter;
import com.velmero.walker.beans.Breakthrough;
import com.velmero.walker.common.alert.GetCoinsSuccessAlert;
import com.velmero.walker.common.stepcounter.WalkManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 4 (Home: steps, step coins, coin bubbles, flying red packets, breakthrough, express ad) and job 13 (Match). */
@Config(qualifiers = "w400dp-h800dp")
public class HomeTest extends AppTestBase {

    /**
     * The returning user's login token, used to read the coin balance from the server.
     */
    private String token;
    private Sensor stepCounter;
    /**
     * Filled by the create listener in creation order, so index 0 is the first media player the
     * app made.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        token = TestSupport.returningUser();
        stepCounter = TestSupport.addStepCounter();
        // The coin sound: the host's media player needs to know the raw resource.
        Uri coin = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.coin);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), coin), new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    private static View home(MainActivity activity) {
        // Finds the home fragment by its tag. requireView throws if the fragment has no view yet.
        return activity.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT").requireView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View alert() {
        // shown returns the visible alert of that class, or null. Callers wait for the alert
        // first, or this throws.
        return shown(GetCoinsSuccessAlert.class).getWindow().getDecorView();
    }

    private int coins() {
        return TestSupport.server().coins(token);
    }

    /** Launches, walks the counter totals and comes back to the page, as the user sees the new steps. */
    private View launchAndWalk(float... counters) throws Exception {
        ActivityController<MainActivity> controller = TestSupport.launch();
        TestSupport.walk(stepCounter, counters);
        // Pausing and resuming after the walk makes the page read the new step total, the way
        // returning to the app would.
        controller.pause().resume();
        return home(controller.get());
    }

    @Test
    public void stepsShownAndStepCoinsClaimedAfterInterstitial() throws Exception {
        // Counter totals of 5000 then 6250 give 1250 steps today. For that the page shows 0.75 km,
        // 0 h 12 min, 50.00 kcal and a 125-coin button, that is 0.6 m and 0.04 kcal a step and one
        // coin per ten steps.
        View home = launchAndWalk(5000, 6250);
        assertEquals("1250", text(home, R.id.todayStepCount));
        assertEquals("0.75", text(home, R.id.kilometreTextView));
        assertEquals("0", text(home, R.id.hourTextView));
        assertEquals("12", text(home, R.id.minTextView));
        assertEquals("50.00", text(home, R.id.calorieTextView));
        assertEquals("领取125金币", text(home, R.id.mainButton));

        int coins = coins();
        // Read before the click, so a rise of exactly one proves a single interstitial was shown
        // on the claim path.
        long interstitials = adViews("step_withdraw_interstitial_oppo");
        home.findViewById(R.id.mainButton).performClick();
        assertTrue(until(() -> shown(GetCoinsSuccessAlert.class) != null, 8000));
        assertTrue(until(() -> adViews("step_withdraw_interstitial_oppo") == interstitials + 1, 3000));
        assertEquals("125", text(alert(), R.id.coinsTextView));
        assertEquals(coins + 125, coins());
        // The claimed steps are used up: today's step increment drops back to 0, so the same steps
        // cannot be claimed twice.
        assertEquals(0, WalkManager.INSTANCE.getTodayStepInc());
    }

    @Test
    public void claimBelowHundredStepsIsRefused() throws Exception {
        // Walking from 5000 to 5100 is a rise of 100 steps. The button shows the keep-going text
        // and the claim is refused with a toast.
        View home = launchAndWalk(5000, 5100);
        assertEquals("继续努力", text(home, R.id.mainButton));
        int coins = coins();
        home.findViewById(R.id.mainButton).performClick();
        assertEquals("快去多多运动吧~", ShadowToast.getTextOfLatestToast());
        // Waiting first means that a late alert would have had time to appear, so the null check
        // is meaningful.
        TestSupport.settle(2000);
        assertNull(shown(GetCoinsSuccessAlert.class));
        assertEquals(coins, coins());
    }

    @Test
    public void adsOffClaimGoesStraightToCoins() throws Exception {
        // With ads switched off, the page shows no express ad and no flying packet. The claim
        // alert offers no doubling, and the ad view count read before the click is unchanged after
        // it.
        TestSupport.ads(false);
        View home = launchAndWalk(5000, 6250);
        assertEquals("no express ad", View.GONE, home.findViewById(R.id.container).getVisibility());
        assertNotEquals("no flying red packet", View.VISIBLE, home.findViewById(R.id.flyBubbleTextView1).getVisibility());
        long views = adViews("");
        int coins = coins();
        home.findViewById(R.id.mainButton).performClick();
        assertTrue(until(() -> shown(GetCoinsSuccessAlert.class) != null, 5000));
        assertEquals("125", text(alert(), R.id.coinsTextView));
        assertNotEquals("no double offer", View.VISIBLE, alert().findViewById(R.id.doubleCoinBubble).getVisibility());
        assertEquals(coins + 125, coins());
        assertEquals("no ad on the way", views, adViews(""));
    }

    @Test
    public void coinBubbleTapPlaysTheCoinSoundAndDoublesAfterRewardVideo() throws Exception {
        // Not walked: the coin bubbles are there straight after launch.
        TextView bubble = home(TestSupport.launch().get()).findViewById(R.id.coinLeftTop);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        int bubbleCoins = Integer.parseInt(bubble.getText().toString());
        int coins = coins();

        bubble.performClick();
        // A started first player means the coin sound played on the tap.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        // A second tap on the now-invisible bubble must create no second player and pay nothing
        // more.
        bubble.performClick();
        assertEquals("a hidden bubble pays once", 1, players.size());
        assertTrue(until(() -> shown(GetCoinsSuccessAlert.class) != null, 5000));
        // Kept so that the later wait can tell the doubled alert apart from this one.
        GetCoinsSuccessAlert first = shown(GetCoinsSuccessAlert.class);
        assertEquals(String.valueOf(bubbleCoins), text(alert(), R.id.coinsTextView));
        assertEquals("X2", text(alert(), R.id.doubleCoinBubble));
        assertEquals(View.VISIBLE, alert().findViewById(R.id.doubleCoinBubble).getVisibility());
        assertEquals(coins + bubbleCoins, coins());

        long videos = adViews("reward_video_oppo");
        // Confirming the double offer plays a reward video, then pays the bubble coins again. For
        // example, a 30-coin bubble gives 60 in all. The new alert offers no further doubling.
        alert().findViewById(R.id.confirmButton).performClick();
        assertTrue(until(() -> shown(GetCoinsSuccessAlert.class) != null && shown(GetCoinsSuccessAlert.class) != first, 8000));
        assertTrue(until(() -> adViews("reward_video_oppo") == videos + 1, 3000));
        assertEquals(coins + 2 * bubbleCoins, coins());
        assertNotEquals(View.VISIBLE, alert().findViewById(R.id.doubleCoinBubble).getVisibility());
    }

    @Test
    public void flyingRedPacketPaysAfterRewardVideoAndExpressAdShows() throws Exception {
        // Counted before launch because the express ad loads while the page is being set up.
        long expressViews = adViews("home_bottom_express_oppo");
        View home = home(TestSupport.launch().get());
        assertEquals(View.VISIBLE, home.findViewById(R.id.container).getVisibility());
        assertTrue(((ViewGroup) home.findViewById(R.id.adContainer)).getChildCount() > 0);
        assertTrue(until(() -> adViews("home_bottom_express_oppo") == expressViews + 1, 3000));

        TextView fly = home.findViewById(R.id.flyBubbleTextView2);
        assertEquals(View.VISIBLE, fly.getVisibility());
        int flyCoins = Integer.parseInt(fly.getText().toString());
        int coins = coins();
        // The flying packet pays its shown value only after the alert appears, and it hides itself
        // once tapped.
        fly.performClick();
        assertTrue(until(() -> shown(GetCoinsSuccessAlert.class) != null, 8000));
        assertEquals(View.INVISIBLE, fly.getVisibility());
        assertEquals(String.valueOf(flyCoins), text(alert(), R.id.coinsTextView));
        assertEquals(coins + flyCoins, coins());
    }

    @Test
    public void breakthroughCurrentLevelPaysAfterItsAdAndLockedLevelsDoNothing() throws Exception {
        RecyclerView list = home(TestSupport.launch().get()).findViewById(R.id.breakthroughRecyclerView);
        // Eight levels. Row 0 is the current level, with a +100 bubble.
        assertEquals(8, list.getAdapter().getItemCount());
        View current = list.getLayoutManager().findViewByPosition(0);
        assertEquals("当前关卡", text(current, R.id.descTextView));
        assertEquals("+100", text(current, R.id.bubble));
        int coins = coins();

        // Row 2 is a locked level. After settling, no alert may have appeared and the balance is
        // left for the next check.
        list.getLayoutManager().findViewByPosition(2).performClick();
        TestSupport.settle(2000);
        assertNull("a locked level does nothing", shown(GetCoinsSuccessAlert.class));

        current.performClick();
        assertTrue(until(() -> shown(GetCoinsSuccessAlert.class) != null, 8000));
        assertEquals(coins + 100, coins());
        alert().findViewById(R.id.confirmButton).performClick();
        // Polled because the list refreshes after the confirm: row 1 must become the current
        // level.
        assertTrue("the list moves on to level 2", until(() -> {
            View second = list.getLayoutManager().findViewByPosition(1);
            return second != null && "当前关卡".equals(text(second, R.id.descTextView));
        }, 5000));
    }

    @Test
    public void matchPictureOpensMatchWhichClosesWithBack() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        home(activity).findViewById(R.id.matchImageView).performClick();
        // The intent that MainActivity started is used to build MatchActivity, as the system
        // would.
        Intent intent = assertStarted(activity, MatchActivity.class);
        MatchActivity match = Robolectric.buildActivity(MatchActivity.class, intent).setup().get();
        assertEquals("步数赛", text(match.getWindow().getDecorView(), R.id.toolbarTitle));
        match.onBackPressed();
        assertTrue(match.isFinishing());
    }

    @Test
    public void aBreakthroughRowRebindShowsTheCurrentLevelsBubble() {
        BreakthroughAdapter adapter = new BreakthroughAdapter();
        // Two plain rows, with 1 passed as the second argument. One holder is bound to row 1 and
        // then to row 0, and the bubble must end up visible, so the rebind undoes whatever row 1's
        // binding set.
        adapter.setDataList(Arrays.asList(new Breakthrough(), new Breakthrough()), 1, RuntimeEnvironment.getApplication());
        BreakthroughAdapter.BreakthroughViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.getBubble().getVisibility());
    }
}
