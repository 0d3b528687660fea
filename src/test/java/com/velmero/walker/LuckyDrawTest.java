/*
 * Drives the Lucky draw tab of MainActivity as a new visitor with five draws, against the stub
 * server. A spin starts with a tap on the start button and ends when a coin or phone-fragment
 * prize alert appears. prizeAlert looks only at dialogs shown from a recorded index on, so an
 * alert from an earlier spin never counts. Tests check that the lit slot matches the prize won,
 * that a second tap mid-spin is refused, what happens once draws run out with ads on or off, and
 * that a spin the server refuses does not leave the button stuck.
 */
package com.velmero.walker;

import static com.velmero.walker.TestSupport.shown;
import static com.velmero.walker.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextSwitcher;

import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.common.alert.GetCoinsSuccessAlert;
import com.velmero.walker.common.alert.GetFragmentSucceedAlert;
import com.velmero.walker.common.alert.LuckDrawRulesAlert;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 6: the Lucky draw tab as a new visitor (five draws a day). */
public class LuckyDrawTest extends TabsBase {

    /**
     * SLOTS[i] is the layout whose background lights up for the prize labelled by PRIZES[i].
     */
    private static final int[] SLOTS = {R.id.luckDrawLayout1, R.id.luckDrawLayout2, R.id.luckDrawLayout3, R.id.luckDrawLayout4,
            R.id.luckDrawLayout5, R.id.luckDrawLayout6, R.id.luckDrawLayout7, R.id.luckDrawLayout8};
    private static final int[] PRIZES = {R.id.luckDrawTextView1, R.id.luckDrawTextView2, R.id.luckDrawTextView3, R.id.luckDrawTextView4,
            R.id.luckDrawTextView5, R.id.luckDrawTextView6, R.id.luckDrawTextView7, R.id.luckDrawTextView8};

    private MainActivity openLuckyDraw() throws InterruptedException {
        MainActivity activity = open(R.id.navigation_luck_draw);
        // Waiting for the count of five also means the tab's data has loaded.
        assertTrue(until(() -> "剩余抽奖次数：5".equals(text(activity, R.id.luckDrawCountTextView)), 5000));
        return activity;
    }

    /**
     * Returns the first coin or fragment alert still showing at or after index from in the
     * shadow's list of shown dialogs, or null when there is none.
     */
    private static Dialog prizeAlert(int from) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = from; i < dialogs.size(); i++) {
            Dialog dialog = dialogs.get(i);
            if ((dialog instanceof GetCoinsSuccessAlert || dialog instanceof GetFragmentSucceedAlert) && dialog.isShowing()) return dialog;
        }
        return null;
    }

    /** Taps start and waits for the alert of the prize the spin lands on. */
    private static Dialog spin(MainActivity activity) throws InterruptedException {
        // Recorded before the tap, so only an alert from this spin is returned.
        int from = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.startLuckDrawButtonLayout).performClick();
        assertTrue(until(() -> prizeAlert(from) != null, 8000));
        // until takes a condition, not a value, so the alert is looked up once more.
        return prizeAlert(from);
    }

    private static void spinAllDraws(MainActivity activity) throws InterruptedException {
        // Each alert is closed so the next spin starts clear; five spins take the count from 5 to
        // 0.
        for (int i = 0; i < 5; i++) {
            spin(activity).findViewById(R.id.closeButton).performClick();
        }
        assertTrue(until(() -> "剩余抽奖次数：0".equals(text(activity, R.id.luckDrawCountTextView)), 5000));
    }

    @Test
    public void spinLandsOnTheServersSlotAndShowsItsPrize() throws Exception {
        MainActivity activity = openLuckyDraw();
        assertEquals("金币100", text(activity, R.id.luckDrawTextView1));
        assertEquals("手机碎片X1", text(activity, R.id.luckDrawTextView2));
        TextSwitcher horn = activity.findViewById(R.id.hornTextSwitcher);
        // The horn cycles through winner lines; any one starting with 恭喜 shows they have arrived.
        assertTrue(until(() -> TestSupport.switcherTexts(horn).stream().anyMatch(winner -> winner.startsWith("恭喜")), 5000));
        activity.findViewById(R.id.rulesImageView).performClick();
        assertNotNull(shown(LuckDrawRulesAlert.class));
        shown(LuckDrawRulesAlert.class).cancel();

        int from = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.startLuckDrawButtonLayout).performClick();
        // The second tap lands mid-spin and must only raise the in-progress toast; the later drop
        // from 5 to 4, not 3, confirms one draw was spent.
        activity.findViewById(R.id.startLuckDrawButtonLayout).performClick();
        assertEquals("抽奖进行中~", ShadowToast.getTextOfLatestToast());
        assertTrue(until(() -> prizeAlert(from) != null, 8000));
        Dialog prize = prizeAlert(from);

        // Drawables from the same resource share one ConstantState, so the == check below finds
        // the slot carrying the selected background.
        Drawable.ConstantState selected = activity.getDrawable(R.drawable.bg_luckdraw_selected).getConstantState();
        int slot = -1;
        for (int i = 0; i < SLOTS.length; i++) {
            if (activity.findViewById(SLOTS[i]).getBackground().getConstantState() == selected) {
                // Fails if a second slot is lit.
                assertEquals("one slot lit", -1, slot);
                slot = i;
            }
        }
        // Rebuilds the slot's label from the alert: a coin alert showing 100 gives 金币100, the
        // first slot's label, and a fragment alert showing X1 gives 手机碎片X1.
        String won = prize instanceof GetCoinsSuccessAlert ? "金币" + text(prize, R.id.coinsTextView)
                : "手机碎片" + text(prize, R.id.incFragmentTextView);
        assertEquals(text(activity, PRIZES[slot]), won);
        assertTrue(until(() -> "剩余抽奖次数：4".equals(text(activity, R.id.luckDrawCountTextView)), 5000));
    }

    @Test
    public void noDrawsLeftVideoGivesOneMoreThenTheWaitCountsDown() throws Exception {
        MainActivity activity = openLuckyDraw();
        spinAllDraws(activity);
        // With ads on and no draws left, the watch-video group is offered.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.watchVideoGroup).getVisibility());

        // Tapping start now goes through the video, which grants one draw, taking the count from 0
        // to 1.
        activity.findViewById(R.id.startLuckDrawButtonLayout).performClick();
        assertTrue(until(() -> "剩余抽奖次数：1".equals(text(activity, R.id.luckDrawCountTextView)), 6000));
        spin(activity).findViewById(R.id.closeButton).performClick();
        assertTrue(until(() -> activity.findViewById(R.id.countDownGroup).getVisibility() == View.VISIBLE, 5000));
        // After that draw a wait counts down, shown as 0 or 1, a colon and two digits, such as
        // 1:59.
        assertTrue(until(() -> text(activity, R.id.countDownDesc2).matches("[01]:\\d\\d"), 3000));
        activity.findViewById(R.id.startLuckDrawButtonLayout).performClick();
        // Any tap during the countdown is refused with this toast.
        assertEquals("抽奖倒计时中，过会再来试试手气吧~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adsOffNoDrawsLeftSaysComeBackTomorrow() throws Exception {
        // Ads are off before the tab opens, so no video can add a draw.
        TestSupport.ads(false);
        MainActivity activity = openLuckyDraw();
        spinAllDraws(activity);
        activity.findViewById(R.id.startLuckDrawButtonLayout).performClick();
        assertEquals("明天再来抽奖吧~", ShadowToast.getTextOfLatestToast());
        // The pause shows the count stays at 0 instead of being refilled.
        TestSupport.settle(1500);
        assertEquals("剩余抽奖次数：0", text(activity, R.id.luckDrawCountTextView));
    }

    /** The draws were spent elsewhere (another phone): the server refuses the spin, which stops; the next tap is not held up. */
    @Test
    public void refusedSpinStops() throws Exception {
        // A unique name makes a fresh WeChat account, whose token lets the test spend the draws
        // directly on the server.
        String token = TestSupport.weChatLogin("draw" + System.nanoTime());
        MainActivity activity = openLuckyDraw();
        // Five server-side draws use up the allowance while the screen still shows five.
        for (int i = 0; i < 5; i++) TestSupport.call("/api/task/fetchPrizeByAuth", token, "");
        activity.findViewById(R.id.startLuckDrawButtonLayout).performClick();
        // The server's refusal is shown as a toast.
        assertTrue(until(() -> "抽奖次数已用完".equals(ShadowToast.getTextOfLatestToast()), 5000));
        TestSupport.settle(1500);
        // Had the refused spin kept running, this tap would get the in-progress toast.
        activity.findViewById(R.id.startLuckDrawButtonLayout).performClick();
        assertNotEquals("抽奖进行中~", ShadowToast.getTextOfLatestToast());
    }
}
