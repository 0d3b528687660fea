package com.velmero.walker;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Random;

/** What the legacy screen tests share: accounts made on the stub server, their token kept as the legacy screens keep it. */
abstract class LegacyTestBase extends AppTestBase {

    private static final Random RANDOM = new Random();
    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static SharedPreferences legacyPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("bubaobao", Activity.MODE_PRIVATE);
    }

    static void type(Activity activity, String id, String text) {
        ((TextView) TestSupport.find(activity, id)).setText(text);
    }

    static String newPhone() {
        return "13" + (100_000_000 + RANDOM.nextInt(900_000_000));
    }

    /** Stores the token as the legacy screens keep it (they are logged in as that user) and returns it. */
    static String keep(String token) {
        legacyPrefs().edit().putString("token", token).commit();
        return token;
    }

    /** A user logged in with WeChat (so WeChat is bound), its token stored. */
    static String weChatUser() throws Exception {
        return keep(TestSupport.newUser(false));
    }

    /** A user logged in with a phone number (no WeChat bound), its token stored. */
    static String phoneUser() throws Exception {
        String phone = newPhone();
        String sign = TestSupport.call("/api/message/sendV2", null, "phone=" + phone).getJSONObject("data").getString("code_sign");
        String code = TestSupport.server().lastVerificationCode(phone);
        JSONObject login = TestSupport.call("/api/user/login", null, "phone=" + phone + "&code=" + code + "&code_sign=" + sign);
        return keep(login.getJSONObject("data").getString("token"));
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
