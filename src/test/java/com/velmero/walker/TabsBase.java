package com.velmero.walker;

import static com.velmero.walker.TestSupport.server;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.beans.UserCoins;
import com.velmero.walker.data.GlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What the tab tests share: each test starts logged out as a new visitor, with ads on, and closes its MainActivity. */
@RunWith(RobolectricTestRunner.class)
abstract class TabsBase {

    ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void freshVisitor() {
        GlobalData.Companion.setLoginToken("");
        GlobalData.Companion.setUserCoins(new UserCoins());
        server().resetVisitors();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
        server().setAdsEnabled(true);
    }

    /** Starts the app (TestSupport.startMain) and taps the bottom navigation item. */
    MainActivity open(int navigationItem) throws InterruptedException {
        controller = TestSupport.startMain();
        MainActivity activity = controller.get();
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
