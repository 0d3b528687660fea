/*
 * Checks MainActivity's four pages under the bottom navigation: each tab shows exactly its own
 * tagged fragment with the others hidden, the chosen tab survives activity recreation, and
 * destroying the activity while the pages' ads still load causes no crash. TAGS[i] is the fragment
 * tag for navigation item ITEMS[i], so both arrays must keep the same order.
 */
package com.velmero.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velmero.walker.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Job 3: the bottom navigation switches the four pages, and the page shown survives recreation. */
@Config(qualifiers = "w400dp-h800dp")
public class NavigationTest extends AppTestBase {

    private static final String[] TAGS = {"HOME_FRAGMENT", "EARN_FRAGMENT", "LUCKY_FRAGMENT", "MY_FRAGMENT"};
    private static final int[] ITEMS = {R.id.navigation_home, R.id.navigation_earn, R.id.navigation_luck_draw, R.id.navigation_me};

    @Before
    public void setUp() throws Exception {
        // Every test starts as a returning user.
        TestSupport.returningUser();
    }

    /** Only the page under this tag is added and not hidden; each tag holds one page. */
    private static void assertOnlyShown(MainActivity activity, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Counting exactly four tagged fragments catches a page added twice, as after recreation;
        // the loop then needs each page shown only under the expected tag, e.g. for EARN_FRAGMENT
        // just that page is added and not hidden.
        assertEquals("one page per tab", 4, fm.getFragments().stream().filter(f -> Arrays.asList(TAGS).contains(f.getTag())).count());
        for (String t : TAGS) {
            Fragment f = fm.findFragmentByTag(t);
            assertEquals(t, t.equals(tag), f != null && f.isAdded() && !f.isHidden());
        }
    }

    @Test
    public void tabsSwitchPages() throws Exception {
        MainActivity activity = TestSupport.launch().get();
        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigationView);
        assertOnlyShown(activity, TAGS[0]);
        // Visits the other three tabs in order and comes back to home, so returning to the first
        // page is checked too.
        for (int i : new int[]{1, 2, 3, 0}) {
            nav.findViewById(ITEMS[i]).performClick();
            // Fragment transactions complete asynchronously, so a short pause comes before the
            // checks.
            TestSupport.settle(300);
            assertEquals(ITEMS[i], nav.getSelectedItemId());
            assertOnlyShown(activity, TAGS[i]);
        }
    }

    @Test
    public void selectedTabSurvivesRecreation() throws Exception {
        ActivityController<MainActivity> controller = TestSupport.launch();
        BottomNavigationView nav = controller.get().findViewById(R.id.bottomNavigationView);
        nav.findViewById(R.id.navigation_me).performClick();
        TestSupport.settle(300);
        // Recreation rebuilds the activity from saved state; the pause lets the restored pages
        // settle before the new instance is read.
        controller.recreate();
        TestSupport.settle(1500);
        MainActivity activity = controller.get();
        assertEquals(R.id.navigation_me, ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).getSelectedItemId());
        assertOnlyShown(activity, "MY_FRAGMENT");
        // isVisible also requires the page to be attached with its view shown, not just unhidden.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MY_FRAGMENT").isVisible());
    }

    /** The user backs out while the pages' bottom ads still load: the answers find no page and are dropped, no crash. */
    @Test
    public void leavingWhileThePagesAdsLoad() throws Exception {
        TestSupport.ads(true);
        // Built step by step up to resume, so it can be torn down the same way right after the
        // clicks.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        // Visiting every tab makes each page start loading its bottom ad.
        for (int item : ITEMS) controller.get().findViewById(item).performClick();
        controller.pause().stop().destroy();
        // Lets the ad replies arrive after destroy; the test passes if none of them throws.
        TestSupport.settle(1000);
    }
}
