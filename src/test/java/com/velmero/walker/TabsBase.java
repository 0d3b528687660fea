package com.velmero.walker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.velmero.walker.activity.MainActivity;

/** What the tab tests share: each test starts logged out as a new visitor, with ads on (AppTestBase). */
abstract class TabsBase extends AppTestBase {

    /** Starts the app (TestSupport.startMain) and taps the bottom navigation item. */
    MainActivity open(int navigationItem) throws InterruptedException {
        MainActivity activity = TestSupport.startMain().get();
        activity.findViewById(navigationItem).performClick();
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
