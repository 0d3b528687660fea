package com.velmero.walker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.prinotec.cnadunion.HBAdConfigManager;
import com.velmero.walker.activity.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Shared by the launch, navigation, home and step tests: server users, ad reports, dialogs, the step sensor. */
final class HomeFixtures {

    private HomeFixtures() {
    }

    /** A new user on the stub server (its own WeChat login), so tests share no coins or one-time rewards. */
    static String newUser(boolean redPacketTaken) throws Exception {
        String token = post("/api/auth/weixin", "code=" + UUID.randomUUID(), null).getJSONObject("data").getString("token");
        if (redPacketTaken) post("/api/task/fetch-coin", "task_id=15&task_type=7", token);
        return token;
    }

    private static JSONObject post(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestSupport.server().port() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** View reports the ad server got for this placement (ad ids end with its name; "" counts all). */
    static long adViews(String placement) {
        return TestSupport.server().adReports().stream()
                .filter(r -> "/api/ads/reportView".equals(r.get("path")) && String.valueOf(r.get("ad_id")).endsWith(placement)).count();
    }

    /** The showing dialog of this class, or null. */
    static <T extends Dialog> T shown(Class<T> cls) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (cls.isInstance(dialog) && dialog.isShowing()) found = cls.cast(dialog);
        }
        return found;
    }

    static boolean settleUntil(BooleanSupplier done, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) TestSupport.settle(100);
        return done.getAsBoolean();
    }

    /**
     * A config request an earlier test left in flight never comes back (Robolectric drops the main looper's
     * queue between tests), and the ad library then starts no new one: clear that leftover static state.
     */
    static void clearConfigRequestOfEarlierTests() throws Exception {
        Field requesting = HBAdConfigManager.class.getDeclaredField("isRequestingAdConfig");
        requesting.setAccessible(true);
        requesting.setBoolean(null, false);
    }

    /** Switches the server's ad config and waits until the app has fetched it. */
    static void ads(boolean enabled) throws Exception {
        TestSupport.server().setAdsEnabled(enabled);
        clearConfigRequestOfEarlierTests();
        Context app = RuntimeEnvironment.getApplication();
        if (!settleUntil(() -> {
            HBAdConfigManager.INSTANCE.requestRemoteConfig(app);
            return HBAdConfigManager.INSTANCE.getAdEnable() == enabled;
        }, 5000)) throw new AssertionError("ad config not fetched");
    }

    /** Launches the app as the launcher does and lets the splash and the first answers pass. */
    static ActivityController<MainActivity> launch() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle(1500);
        return controller;
    }

    static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** Gives the device a step counter sensor (the host has none by default). */
    static Sensor addStepCounter() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensorManager()).addSensor(sensor);
        return sensor;
    }

    /** The step counter reports these totals since boot, one event each. */
    static void walk(Sensor sensor, float... counters) {
        for (float counter : counters) {
            shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(new float[]{counter}).setTimestamp(System.nanoTime()).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
        }
    }
}
