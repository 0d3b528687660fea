package com.velmero.walker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.prinotec.cnadunion.HBAdConfigManager;
import com.prinotec.cnframework.mmkv.HBMMKV;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velmero.stub.StubServer;
import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.common.alert.RedPacketAlert;
import com.velmero.walker.data.GlobalData;
import com.velmero.walker.wxapi.WXEntryActivity;
import com.velmero.walker.wxapi.WXManager;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests and the start command share: the stub server, the looper, views, WeChat, ads and the step sensor. */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    // --- the stub server ---

    /** The stub server; started once, since the app's Retrofit clients keep the address they first read. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start();
        }
        return server;
    }

    /** Calls the stub server directly (to set up an account) and returns the answer's envelope. */
    static JSONObject call(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + path).openConnection();
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A new WeChat account on the stub server, so tests share no coins or one-time rewards; returns its token. */
    static String newUser(boolean redPacketTaken) throws Exception {
        String token = call("/api/auth/weixin", null, "code=" + UUID.randomUUID()).getJSONObject("data").getString("token");
        if (redPacketTaken) call("/api/task/fetch-coin", token, "task_id=15&task_type=7");
        return token;
    }

    /** A returning user: logged in as a new account that took its red packet, the policy agreed; returns the token. */
    static String returningUser() throws Exception {
        String token = newUser(true);
        GlobalData.Companion.setLoginToken(token);
        HBMMKV.INSTANCE.putBoolean(Constants.MMKV_HAS_AGREE_POLICY, true);
        GlobalData.Companion.setFirstStart(false);
        return token;
    }

    /** View reports the ad server got for this placement (ad ids end with its name; "" counts all). */
    static long adViews(String placement) {
        return server().adReports().stream()
                .filter(r -> "/api/ads/reportView".equals(r.get("path")) && String.valueOf(r.get("ad_id")).endsWith(placement)).count();
    }

    // --- the looper ---

    /** Runs the main looper while the app's network calls come back from the stub server. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Settles until the condition holds, for at most maxMillis; answers whether it holds. */
    public static boolean until(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            settle(100);
        }
        return true;
    }

    /** Settles until the condition holds; fails the test after 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        if (!until(condition, 10_000)) throw new AssertionError("timed out");
    }

    // --- screens ---

    /** The view of this id name, looked up in the shown dialogs first. */
    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView().findViewById(id) != null) {
                return dialog.getWindow().getDecorView().findViewById(id);
            }
        }
        return activity.getWindow().getDecorView().findViewById(id);
    }

    static void click(Activity activity, String idName) {
        find(activity, idName).performClick();
    }

    static String text(Activity activity, String idName) {
        return String.valueOf(((TextView) find(activity, idName)).getText());
    }

    /**
     * The texts the switcher's views hold. Not its current view: Robolectric's ShadowViewAnimator counts the
     * displayed child by itself, so TextSwitcher.setText always fills the same view while the shadow flips between them.
     */
    static List<String> switcherTexts(TextSwitcher switcher) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < switcher.getChildCount(); i++) texts.add(((TextView) switcher.getChildAt(i)).getText().toString());
        return texts;
    }

    /** The newest dialog of the class that is showing, or null. */
    public static <T extends Dialog> T shown(Class<T> cls) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (cls.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return cls.cast(dialogs.get(i));
        }
        return null;
    }

    /** Asserts that the activity started this class next; returns the intent. */
    static Intent assertStarted(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** Launches the app as the launcher does and lets the splash and the first answers pass. */
    static ActivityController<MainActivity> launch() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(1500);
        return controller;
    }

    /** Launches MainActivity as the launcher does, agrees to the policy and puts the new user's red packet aside. */
    public static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity activity = controller.get();
        if (!until(() -> find(activity, "agreeButton") != null, 10000)) throw new AssertionError("no policy alert");
        click(activity, "agreeButton");
        until(() -> shown(RedPacketAlert.class) != null, 3000);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        return controller;
    }

    // --- ads ---

    /** Switches ads on or off on the server and waits until the app has fetched that config, as a fetch at start would. */
    public static void ads(boolean enabled) throws InterruptedException {
        server().setAdsEnabled(enabled);
        if (!until(() -> {
            HBAdConfigManager.INSTANCE.requestRemoteConfig(RuntimeEnvironment.getApplication());
            return HBAdConfigManager.INSTANCE.getAdEnable() == enabled;
        }, 5000)) throw new AssertionError("ad config not fetched");
    }

    /**
     * A config request still in flight when a test ends never comes back (Robolectric drops the main looper's queue
     * between tests), and the ad library then starts no new one for the rest of the JVM: forget that request.
     */
    public static void clearAdConfigRequestInFlight() {
        try {
            adConfigField("isRequestingAdConfig").setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the ad library has no config request in flight and its worker has cached the last answer. */
    public static void adConfigSettled() throws Exception {
        Field requesting = adConfigField("isRequestingAdConfig");
        waitFor(() -> {
            try {
                return !requesting.getBoolean(null);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        CountDownLatch cached = new CountDownLatch(1);
        ((Handler) adConfigField("workHandler").get(null)).post(cached::countDown);
        if (!cached.await(5, TimeUnit.SECONDS)) throw new AssertionError("ad config not cached");
    }

    private static Field adConfigField(String name) throws ReflectiveOperationException {
        Field field = HBAdConfigManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    // --- WeChat, played by the host ---

    /** Starts WXEntryActivity with the intent WeChat sends back: the response (auth or share) and its checksum. */
    static void playWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", weChat = "com.tencent.mm";
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", weChat)
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, weChat))
                .putExtra("_wxapi_command_type", resp.getType());
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** WeChat's answer to an auth request of this state (WXManager's for the app, WXWrapper's for the legacy screens). */
    static void weChatAuth(String state, String code, int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = state;
        resp.code = code;
        resp.errCode = errCode;
        playWeChat(resp);
    }

    /** Logs the app in through WeChat with this code (a new code: a new account), waits for the token and returns it. */
    static String weChatLogin(String code) throws InterruptedException {
        String before = GlobalData.Companion.getLoginToken();
        weChatAuth(WXManager.LOGIN_STATE, code, BaseResp.ErrCode.ERR_OK);
        if (!until(() -> !GlobalData.Companion.getLoginToken().equals(before), 5000)) throw new AssertionError("not logged in");
        settle(300);
        return GlobalData.Companion.getLoginToken();
    }

    // --- the step counter ---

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
