package com.velmero.walker;

import static com.velmero.walker.TestSupport.assertStarted;
import static com.velmero.walker.TestSupport.server;
import static com.velmero.walker.TestSupport.shown;
import static com.velmero.walker.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.activity.WithdrawActivity;
import com.velmero.walker.common.alert.CheckInAlert;
import com.velmero.walker.common.alert.GetCoinsSuccessAlert;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the Earn tab (sign-in, task lists, balance, withdraw) as a new visitor. */
public class EarnTest extends TabsBase {

    private static View row(Activity activity, int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).getChildAt(position);
    }

    private static String rowButton(Activity activity, int list, int position) {
        View row = row(activity, list, position);
        return row == null ? "" : ((TextView) row.findViewById(R.id.button)).getText().toString();
    }

    private static long interstitialViews(int from) {
        return server().adReports().stream().skip(from).map(r -> r.get("ad_id"))
                .filter(id -> id != null && id.matches("(tt|gdt)_interstitial")).count();
    }

    @Test
    public void signInIsAutomaticAndDoublesThroughVideoThenBalanceTasksAndWithdraw() throws Exception {
        MainActivity activity = open(R.id.navigation_earn);
        assertTrue(until(() -> shown(CheckInAlert.class) != null, 5000));
        CheckInAlert checkIn = shown(CheckInAlert.class);
        assertEquals("已签到1天, 获得", text(checkIn, R.id.getMoney));
        assertEquals("50金币", text(checkIn, R.id.getMoneyCoins));

        checkIn.findViewById(R.id.doubleCoinButton).performClick();
        assertTrue(until(() -> shown(GetCoinsSuccessAlert.class) != null, 5000));
        GetCoinsSuccessAlert got = shown(GetCoinsSuccessAlert.class);
        assertFalse(checkIn.isShowing());
        assertEquals("50", text(got, R.id.coinsTextView));
        assertEquals("100", text(got, R.id.totalCoinsTextView));
        got.findViewById(R.id.closeButton).performClick();
        assertTrue(until(() -> "100".equals(text(activity, R.id.myCoins)), 5000));
        assertEquals("≈0.01元", text(activity, R.id.coinsToMoney));
        assertEquals("1", text(activity, R.id.checkInDays));
        assertTrue(until(() -> "已领".equals(((TextView) row(activity, R.id.checkInRecyclerView, 0).findViewById(R.id.descTextView)).getText().toString()), 3000));

        RecyclerView tasks = activity.findViewById(R.id.taskRecyclerView);
        assertEquals(1, tasks.getAdapter().getItemCount());
        assertEquals("看视频领金币", ((TextView) row(activity, R.id.taskRecyclerView, 0).findViewById(R.id.taskTitle)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.sportRecyclerView)).getAdapter().getItemCount());

        activity.findViewById(R.id.withdrawButton).performClick();
        assertStarted(activity, WithdrawActivity.class);
    }

    @Test
    public void watchVideoTaskPaysOnceThenServerRefusesAndTheRowCountsDown() throws Exception {
        MainActivity activity = open(R.id.navigation_earn);
        assertTrue(until(() -> row(activity, R.id.taskRecyclerView, 0) != null, 5000));
        assertEquals("立即领取", rowButton(activity, R.id.taskRecyclerView, 0));
        row(activity, R.id.taskRecyclerView, 0).performClick();
        assertTrue(until(() -> shown(GetCoinsSuccessAlert.class) != null, 5000));
        GetCoinsSuccessAlert got = shown(GetCoinsSuccessAlert.class);
        assertEquals("100", text(got, R.id.coinsTextView));

        row(activity, R.id.taskRecyclerView, 0).performClick();
        assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("请\\d+秒后再来"), 5000));

        got.findViewById(R.id.closeButton).performClick();
        assertTrue(until(() -> rowButton(activity, R.id.taskRecyclerView, 0).matches("0:[0-3]\\d"), 5000));
        assertEquals("1/10", ((TextView) row(activity, R.id.taskRecyclerView, 0).findViewById(R.id.progressDesc)).getText().toString());
    }

    @Test
    public void toDoSportTaskShowsInterstitialReportsDoneCountsDownAndIsClaimedAfter() throws Exception {
        MainActivity activity = open(R.id.navigation_earn);
        assertTrue(until(() -> row(activity, R.id.sportRecyclerView, 2) != null, 5000));
        assertEquals("去完成", rowButton(activity, R.id.sportRecyclerView, 2));
        int reports = server().adReports().size();
        row(activity, R.id.sportRecyclerView, 2).performClick();
        assertTrue(until(() -> rowButton(activity, R.id.sportRecyclerView, 2).matches("0:[0-2]\\d"), 6000));
        assertEquals(1, interstitialViews(reports));

        // the server ends the 20 s run; the app's countdown reloads the list until it may be claimed
        assertTrue(until(() -> "立即领取".equals(rowButton(activity, R.id.sportRecyclerView, 2)), 30000));
        int from = ShadowDialog.getShownDialogs().size();
        row(activity, R.id.sportRecyclerView, 2).performClick();
        assertTrue(until(() -> ShadowDialog.getShownDialogs().size() > from && shown(GetCoinsSuccessAlert.class) != null, 5000));
        assertEquals("20", text(shown(GetCoinsSuccessAlert.class), R.id.coinsTextView));
    }

    @Test
    public void adsOffSignInHasNoDoubleAndToDoSkipsTheInterstitial() throws Exception {
        TestSupport.ads(false);
        MainActivity activity = open(R.id.navigation_earn);
        assertTrue(until(() -> shown(CheckInAlert.class) != null, 5000));
        assertEquals(View.GONE, shown(CheckInAlert.class).findViewById(R.id.doubleCoinButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.taskRecyclerView).getVisibility());

        assertTrue(until(() -> row(activity, R.id.sportRecyclerView, 2) != null, 5000));
        int reports = server().adReports().size();
        row(activity, R.id.sportRecyclerView, 2).performClick();
        assertTrue(until(() -> rowButton(activity, R.id.sportRecyclerView, 2).matches("0:[0-2]\\d"), 6000));
        assertEquals(0, interstitialViews(reports));
    }
}
