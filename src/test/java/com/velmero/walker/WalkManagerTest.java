/*
 * Feeds step counter readings to the WalkManager singleton through a shadow sensor and checks
 * today's step count. The count starts from the first reading of the day and is kept in the "walk"
 * preferences across restarts, day changes and counter resets. Each test adds its own sensor, and
 * a second init stands in for an app restart.
 */
package com.velmero.walker;

import static com.velmero.walker.TestSupport.walk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;

import com.velmero.walker.activity.MatchActivity;
import com.velmero.walker.common.stepcounter.WalkManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;

/** Job 17 (WalkManager): today's steps from the step counter sensor, kept per day. */
public class WalkManagerTest extends AppTestBase {

    private static final WalkManager WALK = WalkManager.INSTANCE;

    /**
     * True when the shadow sensor manager holds WalkManager as a listener for this sensor.
     */
    private static boolean listening(Sensor sensor) {
        return shadowOf(TestSupport.sensorManager()).hasListener(WALK, sensor);
    }

    @Test
    public void stepsCountedInForegroundAndBackgroundAndKeptAcrossAppRestart() {
        Sensor sensor = TestSupport.addStepCounter();
        ActivityController<MatchActivity> page = Robolectric.buildActivity(MatchActivity.class).setup();
        assertTrue("the app in the foreground reads the sensor", listening(sensor));
        // The first reading, 10000, becomes the baseline, so 10500 counts 500 steps.
        walk(sensor, 10000, 10500);
        assertEquals(500, WALK.getTodayStep());

        // After the restart the same day's baseline is kept: 10600 minus 10000 gives 600.
        WalkManager.init(RuntimeEnvironment.getApplication());
        walk(sensor, 10600);
        assertEquals("the same day after a restart", 600, WALK.getTodayStep());

        // Pausing and stopping the page sends the app to the background, where the listener must
        // stay registered.
        page.pause().stop();
        assertTrue("the app in the background still reads the sensor", listening(sensor));
        walk(sensor, 10700);
        assertEquals(700, WALK.getTodayStep());
    }

    @Test
    public void aNewDayStartsFromZero() {
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // The stored day is year times 10000 plus month times 100 plus day, set to yesterday so
        // every stored value belongs to a past day.
        RuntimeEnvironment.getApplication().getSharedPreferences("walk", Context.MODE_PRIVATE).edit()
                .putLong("day", yesterday.getYear() * 10000L + yesterday.getMonthValue() * 100L + yesterday.getDayOfMonth())
                .putLong("baseline", 1000).putLong("today_step", 4000).putLong("last_get_coins_step", 3000).commit();
        // Steps and the increment read 0 before any reading, so yesterday's 4000 steps and 3000
        // rewarded steps are ignored.
        assertEquals(0, WALK.getTodayStep());
        assertEquals(0, WALK.getTodayStepInc());

        Sensor sensor = TestSupport.addStepCounter();
        WalkManager.init(RuntimeEnvironment.getApplication());
        // 8000 is today's new baseline, so 8200 gives 200 steps, and all 200 count as new because
        // no coins were taken today.
        walk(sensor, 8000, 8200);
        assertEquals(200, WALK.getTodayStep());
        assertEquals(200, WALK.getTodayStepInc());
    }

    @Test
    public void counterRestartingAfterRebootKeepsTodaysSteps() {
        Sensor sensor = TestSupport.addStepCounter();
        WalkManager.init(RuntimeEnvironment.getApplication());
        walk(sensor, 5000, 6000);
        assertEquals(1000, WALK.getTodayStep());
        // A reading below the last one, 200 after 6000, is taken as a counter reset: the 1000
        // steps counted so far are kept and 200 are added.
        walk(sensor, 200);
        assertEquals("1000 before the reboot and 200 since", 1200, WALK.getTodayStep());
        // Counting goes on from the reset, so 300 gives 1000 plus 300.
        walk(sensor, 300);
        assertEquals(1300, WALK.getTodayStep());
    }
}
