package com.velmero.walker;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.velmero.walker.beans.UserCoins;
import com.velmero.walker.beans.UserInfo;
import com.velmero.walker.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The base of every test: Robolectric and the stub server. Robolectric keeps statics from test to test (the EventBus,
 * GlobalData, the ad library), and the next test's WalkApplication.onCreate runs before its @Before: so each test
 * destroys the activities it left alive (their pages stay on the EventBus until then) and leaves what the app reads
 * at start as a fresh install finds it: logged out, a new visitor, ads on, no ad config request pending.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private final List<Activity> alive = new ArrayList<>();
    private final Set<Activity> started = new HashSet<>();
    private final Set<Activity> resumed = new HashSet<>();

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void trackActivities() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) { alive.add(activity); }
            public void onActivityStarted(Activity activity) { started.add(activity); }
            public void onActivityResumed(Activity activity) { resumed.add(activity); }
            public void onActivityPaused(Activity activity) { resumed.remove(activity); }
            public void onActivityStopped(Activity activity) { started.remove(activity); }
            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            public void onActivityDestroyed(Activity activity) { alive.remove(activity); }
        });
    }

    @After
    public void leaveAFreshStart() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity activity : new ArrayList<>(alive)) {
            if (resumed.contains(activity)) instrumentation.callActivityOnPause(activity);
            if (started.contains(activity)) instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnDestroy(activity);
        }
        GlobalData.Companion.setLoginToken("");
        GlobalData.Companion.setUserInfo(new UserInfo());
        GlobalData.Companion.setUserCoins(new UserCoins());
        TestSupport.server().resetVisitors();
        TestSupport.server().setAdsEnabled(true);
        TestSupport.clearAdConfigRequestInFlight();
    }
}
