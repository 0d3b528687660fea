package com.velmero.walker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velmero.walker.wxapi.WXEntryActivity;
import com.velmero.walker.wxapi.WXWrapper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** What the legacy screen tests share: accounts made on the stub server, WeChat played by the host, waiting. */
abstract class LegacyTestBase {

    private static final Random RANDOM = new Random();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /** The legacy screens stay on the static EventBus until destroyed, so each test destroys its own. */
    @After
    public void destroyActivities() {
        for (ActivityController<?> controller : started) controller.close();
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Activity> T start(Class<T> cls) {
        ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
        started.add(controller);
        return controller.get();
    }

    static SharedPreferences legacyPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("bubaobao", Activity.MODE_PRIVATE);
    }

    static void click(Activity activity, String id) {
        TestSupport.find(activity, id).performClick();
    }

    static void type(Activity activity, String id, String text) {
        ((TextView) TestSupport.find(activity, id)).setText(text);
    }

    static String text(Activity activity, String id) {
        return String.valueOf(((TextView) TestSupport.find(activity, id)).getText());
    }

    /** Runs the main looper until the condition holds (network answers come back meanwhile). */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void assertStarted(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next == null ? null : next.getComponent().getClassName());
    }

    static String newPhone() {
        return "13" + (100_000_000 + RANDOM.nextInt(900_000_000));
    }

    /** WeChat's answer to WXWrapper.login, as WeChat hands it to the app's WXEntryActivity. */
    static void playWeChatLogin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = WXWrapper.LOGIN_STATE;
        playWeChat(resp, 1);
    }

    /** Starts WXEntryActivity with the intent WeChat sends back: the response and its checksum; command 1 auth, 2 share. */
    static void playWeChat(BaseResp resp, int command) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://resp";
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", command);
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the stub server directly (to set up an account) and returns the answer's envelope. */
    static JSONObject call(String path, String token, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + TestSupport.server().port() + path).openConnection();
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A user logged in with WeChat (so WeChat is bound), its token stored as the legacy screens keep it. */
    static String weChatUser() throws Exception {
        return keep(call("/api/auth/weixin", null, "code=u" + RANDOM.nextInt(Integer.MAX_VALUE)));
    }

    /** A user logged in with a phone number (no WeChat bound), its token stored. */
    static String phoneUser() throws Exception {
        String phone = newPhone();
        String sign = call("/api/message/sendV2", null, "phone=" + phone).getJSONObject("data").getString("code_sign");
        String code = TestSupport.server().lastVerificationCode(phone);
        return keep(call("/api/user/login", null, "phone=" + phone + "&code=" + code + "&code_sign=" + sign));
    }

    private static String keep(JSONObject login) throws Exception {
        String token = login.getJSONObject("data").getString("token");
        legacyPrefs().edit().putString("token", token).commit();
        return token;
    }

    /** Whether a log line of the tag contains the text. */
    static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) return true;
        }
        return false;
    }

    /** All texts shown under the view, joined by "|". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
