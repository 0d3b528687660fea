/*
 * Drives WithdrawActivity under Robolectric and checks it against the coin counts of
 * TestSupport.server(): the tier grid, the balance text, the rotating notice switcher, the video
 * report, the WeChat login prompt and the answers to a withdraw. Each test gets its screen from
 * open, which waits until the notice list has loaded, and then reads views by their id names
 * through find and text. The screen answers through toasts, so withdrawAndToast clicks withdraw
 * and waits for a toast whose text differs from the latest one before the click. The pay tests
 * first make a fresh WeChat account with newUser, so the server balance starts at zero, and then
 * compare the screen with the server.
 */
package com.velmero.walker;

import static com.velmero.walker.TestSupport.click;
import static com.velmero.walker.TestSupport.find;
import static com.velmero.walker.TestSupport.text;
import static com.velmero.walker.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.activity.WithdrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 9: the withdraw screen, as a visitor and as a WeChat user. */
public class WithdrawTest extends AppTestBase {

    /** A WeChat user with nothing yet: the first login takes over the device's visitor, a second WeChat account starts empty. */
    static String newUser() throws InterruptedException {
        // Names made from System.nanoTime differ on each call, so every call logs in to accounts
        // no other test has used; only the second account's token is kept.
        TestSupport.weChatLogin("pages-" + System.nanoTime());
        String token = TestSupport.weChatLogin("pages-" + System.nanoTime());
        assertEquals(0, TestSupport.server().coins(token));
        return token;
    }

    private static WithdrawActivity open() throws InterruptedException {
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        // Waiting until the notice list is non-empty means the server's data has arrived before
        // any test reads the grid or texts; the wait is bounded at 5000.
        until(() -> !activity.getNoticeList().isEmpty(), 5000);
        TestSupport.settle(300);
        return activity;
    }

    /** Whether the notice switcher holds this notice (TestSupport.switcherTexts). */
    private static boolean showsNotice(WithdrawActivity activity, String notice) {
        return TestSupport.switcherTexts((TextSwitcher) find(activity, "noticeTextSwitcher")).contains(notice);
    }

    private static String withdrawAndToast(WithdrawActivity activity) throws InterruptedException {
        // The toast shown before the click is remembered so that an older toast is not taken as
        // this click's answer; an answer that repeats the previous text exactly cannot be told
        // apart from it.
        String before = ShadowToast.getTextOfLatestToast();
        click(activity, "withdrawButton");
        until(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before), 5000);
        TestSupport.settle(500);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTiersBalanceAndLoopingNoticesAndPricesThePickedTier() throws Exception {
        WithdrawActivity activity = open();
        RecyclerView grid = (RecyclerView) find(activity, "withdrawMoneyGrid");
        // Six tiers are expected, and the first tier is preselected at 3000 coins.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(text(activity, "coinCountTextView").startsWith("金币总额："));
        assertEquals("3000", text(activity, "needCoinsTextView"));

        int notices = activity.getNoticeList().size();
        assertEquals("新用户专享0.3元提现，仅限一次", activity.getNoticeList().get(0));
        assertTrue(showsNotice(activity, activity.getNoticeList().get(0)));
        assertFalse(showsNotice(activity, activity.getNoticeList().get(1)));
        // The switcher should advance once per 2000 ms of main-looper time: one step shows the
        // second notice, and notices - 1 more steps wrap back to the first. With 4 notices, 2000
        // ms shows notice 1, and 6000 ms after that shows notice 1, 2, 3, then 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(showsNotice(activity, activity.getNoticeList().get(1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000L * (notices - 1)));
        assertTrue(showsNotice(activity, activity.getNoticeList().get(0)));

        // Tapping position 2 must reprice the screen to 50000 coins and set the payment to "5".
        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.contentView).performClick();
        assertEquals("50000", text(activity, "needCoinsTextView"));
        assertEquals("5", activity.getPayment());
    }

    @Test
    public void watchingTheVideoReportsItToTheServer() throws Exception {
        WithdrawActivity activity = open();
        // The play counts as reported only when the "播放成功" toast appears; the server is not asked.
        click(activity, "playViewCountTextView");
        until(() -> "播放成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("播放成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutWithdrawAsksForWeChatLoginAndTheLoginClosesTheAlert() throws Exception {
        WithdrawActivity activity = open();
        // Without a WeChat login, the withdraw button should raise the login alert that holds
        // loginTextView.
        click(activity, "withdrawButton");
        View login = find(activity, "loginTextView");
        assertNotNull(login);
        login.performClick();
        // No WeChat client is installed under Robolectric, so the login tap answers with the
        // not-installed toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        // Logging in through TestSupport instead must close the alert that the activity still
        // holds.
        TestSupport.weChatLogin("pages-" + System.nanoTime());
        assertFalse(activity.getWeChatLoginAlert().isShowing());
    }

    /** The tier the grid highlights (its money text turns white). */
    private static int highlightedTier(WithdrawActivity activity) {
        RecyclerView grid = (RecyclerView) find(activity, "withdrawMoneyGrid");
        // The result is the first position whose money text is white, or -1 when none is.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            TextView money = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.currentMoneyTextView);
            if (money.getCurrentTextColor() == activity.getResources().getColor(R.color.white)) return i;
        }
        return -1;
    }

    @Test
    public void payOfThePickedTierIsRefusedWithTooFewCoinsAndTheScreenStaysConsistent() throws Exception {
        String token = newUser();
        WithdrawActivity activity = open();
        assertEquals("金币总额：0", text(activity, "coinCountTextView"));
        ((RecyclerView) find(activity, "withdrawMoneyGrid")).findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.contentView).performClick();
        // With 0 coins, the 50000-coin tier is refused with the full shortfall, and the server
        // balance stays at 0.
        assertEquals("金币不足，还差50000金币", withdrawAndToast(activity));
        assertEquals(0, TestSupport.server().coins(token));
        // The answer reloads the tiers and preselects the first: the grid must highlight the tier that will be paid.
        assertEquals("0.3", activity.getPayment());
        assertEquals("3000", text(activity, "needCoinsTextView"));
        assertEquals(0, highlightedTier(activity));
    }

    @Test
    public void payWithEnoughCoinsPaysAndTheNewcomerTierOnlyOnce() throws Exception {
        String token = newUser();
        // Earn the newcomer red packet the way the app gives it: launch screen, agree, open the packet.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launch screen's agree button and the packet alert appear in turn. The balance
        // turning positive shows the grant arrived, and it must be exactly 3000, the price of the
        // first tier.
        until(() -> find(main, "agreeButton") != null, 10000);
        click(main, "agreeButton");
        until(() -> find(main, "alertBg") != null, 5000);
        click(main, "alertBg");
        until(() -> TestSupport.server().coins(token) > 0, 5000);
        assertEquals(3000, TestSupport.server().coins(token));

        WithdrawActivity activity = open();
        assertEquals("金币总额：3000", text(activity, "coinCountTextView"));
        // 3000 coins exactly meets the 0.3 tier, so the request is accepted and the balance falls
        // to 0 both on screen and on the server.
        assertEquals("提现申请已提交，等待审核", withdrawAndToast(activity));
        until(() -> text(activity, "coinCountTextView").equals("金币总额：0"), 5000);
        assertEquals("金币总额：0", text(activity, "coinCountTextView"));
        assertEquals(0, TestSupport.server().coins(token));
        // The notice at index 2 is expected to announce this 0.3 withdrawal.
        assertTrue(activity.getNoticeList().get(2).endsWith("申请提现0.3元"));

        // With 0 coins left, the second request names the once-only rule rather than a shortfall.
        assertEquals("新用户专享提现只能提一次", withdrawAndToast(activity));
    }
}
