/*
 * Tests the Earn tab of MainActivity as a new visitor against the stub server, polling the UI with
 * `until` because replies arrive asynchronously. Sign-in, task and sport lists, balance and
 * withdraw are checked through dialogs and RecyclerView rows, and ad reports are counted from a
 * noted starting index. The last tests bind SignAdapter and TaskAdapter holders directly,
 * rebinding one holder at another position to check that state does not carry over.
 */
package com.velmero.walker;

import static com.velmero.walker.TestSupport.assertStarted;
import static com.velmero.walker.TestSupport.server;
import static com.velmero.walker.TestSupport.shown;
import static com.velmero.walker.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.activity.WithdrawActivity;
import com.velmero.walker.adapter.SignAdapter;
import com.velmero.walker.adapter.TaskAdapter;
import com.velmero.walker.beans.CommonTask;
import com.velmero.walker.beans.SignTask;
import com.velmero.walker.common.alert.CheckInAlert;
import com.velmero.walker.common.alert.GetCoinsSuccessAlert;
import com.velmero.walker.fragment.EarnFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Job 5: the Earn tab (sign-in, task lists, balance, withdraw) as a new visitor. */
public class EarnTest extends TabsBase {

    /**
     * Child at `position` among the views the list has laid out; null while the list has not yet
     * laid that row out.
     */
    private static View row(Activity activity, int list, int position) {
        return ((RecyclerView) activity.findViewById(list)).getChildAt(position);
    }

    private static String rowButton(Activity activity, int list, int position) {
        View row = row(activity, list, position);
        // Returns "" for a row not yet laid out, so polls can match it against a regex without a
        // null check.
        return row == null ? "" : ((TextView) row.findViewById(R.id.button)).getText().toString();
    }

    /**
     * Counts reports after index `from` whose ad_id is tt_interstitial or gdt_interstitial,
     * whatever their path.
     */
    private static long interstitialViews(int from) {
        return server().adReports().stream().skip(from).map(r -> r.get("ad_id"))
                .filter(id -> id != null && id.matches("(tt|gdt)_interstitial")).count();
    }

    @Test
    public void signInIsAutomaticAndDoublesThroughVideoThenBalanceTasksAndWithdraw() throws Exception {
        MainActivity activity = open(R.id.navigation_earn);
        // The check-in alert opens by itself when the tab opens.
        assertTrue(until(() -> shown(CheckInAlert.class) != null, 5000));
        CheckInAlert checkIn = shown(CheckInAlert.class);
        assertEquals("已签到1天, 获得", text(checkIn, R.id.getMoney));
        assertEquals("50金币", text(checkIn, R.id.getMoneyCoins));

        // Doubling through the video adds a second 50 coins, so the success alert shows 50 gained
        // and 100 in total.
        checkIn.findViewById(R.id.doubleCoinButton).performClick();
        assertTrue(until(() -> shown(GetCoinsSuccessAlert.class) != null, 5000));
        GetCoinsSuccessAlert got = shown(GetCoinsSuccessAlert.class);
        assertFalse(checkIn.isShowing());
        assertEquals("50", text(got, R.id.coinsTextView));
        assertEquals("100", text(got, R.id.totalCoinsTextView));
        got.findViewById(R.id.closeButton).performClick();
        // The balance text updates only after the success alert is closed.
        assertTrue(until(() -> "100".equals(text(activity, R.id.myCoins)), 5000));
        assertEquals("≈0.01元", text(activity, R.id.coinsToMoney));
        assertEquals("1", text(activity, R.id.checkInDays));
        assertTrue(until(() -> "已领".equals(((TextView) row(activity, R.id.checkInRecyclerView, 0).findViewById(R.id.descTextView)).getText().toString()), 3000));

        RecyclerView tasks = activity.findViewById(R.id.taskRecyclerView);
        // One video task and three sport tasks for a new visitor.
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
        // The first tap pays 100 coins; the second tap, made while the alert is still open, gets a
        // wait-seconds toast instead.
        row(activity, R.id.taskRecyclerView, 0).performClick();
        assertTrue(until(() -> shown(GetCoinsSuccessAlert.class) != null, 5000));
        GetCoinsSuccessAlert got = shown(GetCoinsSuccessAlert.class);
        assertEquals("100", text(got, R.id.coinsTextView));

        row(activity, R.id.taskRecyclerView, 0).performClick();
        assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("请\\d+秒后再来"), 5000));

        got.findViewById(R.id.closeButton).performClick();
        // After closing, the button counts down between 0:00 and 0:39, and progress reads one of
        // ten.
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
        // Starting the third sport task shows one interstitial and a countdown under 0:30 on its
        // button.
        assertTrue(until(() -> rowButton(activity, R.id.sportRecyclerView, 2).matches("0:[0-2]\\d"), 6000));
        assertEquals(1, interstitialViews(reports));

        // the server ends the 20 s run; the app's countdown reloads the list until it may be claimed
        assertTrue(until(() -> "立即领取".equals(rowButton(activity, R.id.sportRecyclerView, 2)), 30000));
        // Dialogs shown so far; the wait needs a new one, so an older success alert cannot satisfy
        // it.
        int from = ShadowDialog.getShownDialogs().size();
        row(activity, R.id.sportRecyclerView, 2).performClick();
        assertTrue(until(() -> ShadowDialog.getShownDialogs().size() > from && shown(GetCoinsSuccessAlert.class) != null, 5000));
        assertEquals("20", text(shown(GetCoinsSuccessAlert.class), R.id.coinsTextView));
    }

    @Test
    public void adsOffSignInHasNoDoubleAndToDoSkipsTheInterstitial() throws Exception {
        // Ads turned off on the stub server; AppTestBase turns them back on after the test.
        TestSupport.ads(false);
        MainActivity activity = open(R.id.navigation_earn);
        assertTrue(until(() -> shown(CheckInAlert.class) != null, 5000));
        // Without ads the double button and the video task list are both hidden.
        assertEquals(View.GONE, shown(CheckInAlert.class).findViewById(R.id.doubleCoinButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.taskRecyclerView).getVisibility());

        assertTrue(until(() -> row(activity, R.id.sportRecyclerView, 2) != null, 5000));
        int reports = server().adReports().size();
        row(activity, R.id.sportRecyclerView, 2).performClick();
        assertTrue(until(() -> rowButton(activity, R.id.sportRecyclerView, 2).matches("0:[0-2]\\d"), 6000));
        // The sport countdown still starts, but no interstitial is reported.
        assertEquals(0, interstitialViews(reports));
    }

    /** A finger's tap: a view that is not clickable ignores it. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (1, 1) with the same time make a tap; idling the main looper runs the
        // click the view posts.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkInWithItsAdClosesOnlyAfterTheCountdown() throws Exception {
        open(R.id.navigation_earn);
        assertTrue(until(() -> shown(CheckInAlert.class) != null, 5000));
        CheckInAlert checkIn = shown(CheckInAlert.class);
        // A real tap rather than `performClick`, so a close button that is not clickable during
        // its lock stays closed.
        tap(checkIn.findViewById(R.id.closeButton));
        assertTrue("locked for 3 s", checkIn.isShowing());
        // Waits past the 3 s lock before the second tap.
        TestSupport.settle(3500);
        tap(checkIn.findViewById(R.id.closeButton));
        assertFalse(checkIn.isShowing());
    }

    private static SignTask.SignInfo day(int day, int signed) {
        // SignInfo is an inner class and needs a SignTask instance; each day's coins are ten times
        // its day number.
        SignTask.SignInfo info = new SignTask().new SignInfo();
        info.setSignDay(day);
        info.setSign(signed);
        info.setCoins(10 * day);
        return info;
    }

    @Test
    public void aSignRowRebindKeepsNoColourOrTapOfItsLastDay() {
        Context app = RuntimeEnvironment.getApplication();
        SignAdapter adapter = new SignAdapter(new EarnFragment());
        adapter.setDataList(Arrays.asList(day(1, 1), day(2, 0), day(3, 0)), 2, app);
        // One holder rebound at positions 0, 1 and 2 in turn, like a recycled row, so colour or
        // click state left by the previous bind would show.
        SignAdapter.SignViewHolder holder = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals("today is dark, not the claimed grey", app.getColor(R.color.text_color_333333), holder.getIcon().getCurrentTextColor());
        adapter.bindViewHolder(holder, 2);
        assertFalse("day 3 does not sign in day 2", holder.getIcon().hasOnClickListeners());
    }

    /**
     * Builds one task for each entry in `seconds`, binds position 0 and idles the main looper so
     * the countdown's first text is set.
     */
    private static TaskAdapter.CommonTaskViewHolder taskHolder(TaskAdapter adapter, int... seconds) {
        CommonTask[] tasks = new CommonTask[seconds.length];
        for (int i = 0; i < seconds.length; i++) {
            tasks[i] = new CommonTask();
            tasks[i].setSeconds(seconds[i]);
        }
        adapter.setDataList(Arrays.asList(tasks), RuntimeEnvironment.getApplication());
        TaskAdapter.CommonTaskViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(holder, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return holder;
    }

    @Test
    public void aTaskRowRebindCountsDownItsOwnTask() {
        TaskAdapter adapter = new TaskAdapter();
        TaskAdapter.CommonTaskViewHolder holder = taskHolder(adapter, 300, 60);
        // 300 s reads "5:00"; rebound to the 60 s task it reads "1:00", not the first task's time.
        assertEquals("5:00", holder.getButton().getText().toString());
        adapter.bindViewHolder(holder, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1:00", holder.getButton().getText().toString());
    }

    @Test
    public void aTaskRowCountsDownAgainAfterCancelAndRefresh() {
        TaskAdapter adapter = new TaskAdapter();
        TaskAdapter.CommonTaskViewHolder holder = taskHolder(adapter, 300);
        // After `cancelCountDown`, binding the row again must restart its countdown from the full
        // 5:00.
        adapter.cancelCountDown();
        adapter.bindViewHolder(holder, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5:00", holder.getButton().getText().toString());
    }
}
