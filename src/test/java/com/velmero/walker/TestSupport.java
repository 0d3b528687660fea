package com.velmero.walker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.velmero.stub.StubServer;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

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

}
