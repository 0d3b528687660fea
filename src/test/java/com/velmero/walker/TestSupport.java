package com.velmero.walker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.prinotec.cnadunion.HBAdConfigManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velmero.stub.StubServer;
import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.common.alert.RedPacketAlert;
import com.velmero.walker.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests and the start command share: one stub server per sandbox, the looper, view lookup. */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    /** The stub server; started once, since the app's Retrofit clients keep the address they first read. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start();
        }
        return server;
    }

    /** Runs the main looper while the app's network calls come back from the stub server. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static View find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow().getDecorView().findViewById(id) != null) {
                return dialog.getWindow().getDecorView().findViewById(id);
            }
        }
        return activity.getWindow().getDecorView().findViewById(id);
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

    /** The newest dialog of the class that is showing, or null. */
    public static <T extends Dialog> T shown(Class<T> cls) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (cls.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return cls.cast(dialogs.get(i));
        }
        return null;
    }

    /** Launches MainActivity as the launcher does, agrees to the policy and puts the new user's red packet aside. */
    public static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity activity = controller.get();
        if (!until(() -> find(activity, "agreeButton") != null, 10000)) throw new AssertionError("no policy alert");
        find(activity, "agreeButton").performClick();
        until(() -> shown(RedPacketAlert.class) != null, 3000);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        return controller;
    }

    /** Turns ads off on the server and has the app fetch that config, as a fetch at start would. */
    public static void adsOff() throws InterruptedException {
        server().setAdsEnabled(false);
        boolean off = until(() -> {
            HBAdConfigManager.INSTANCE.requestRemoteConfig(RuntimeEnvironment.getApplication());
            return !HBAdConfigManager.INSTANCE.getAdEnable();
        }, 5000);
        if (!off) throw new AssertionError("ads still on");
    }

    /**
     * Plays WeChat answering an auth request: starts WXEntryActivity with the SendAuth.Resp bundle
     * WeChat sends back, and settles while the app handles it.
     */
    public static void weChatAuth(String state, String code, int errCode) throws InterruptedException {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = state;
        resp.code = code;
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdkVersion = 0x28000000;
        String appPackage = "com.tencent.mm";
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", appPackage)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, appPackage))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        settle(1500);
    }

}
