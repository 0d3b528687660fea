package com.velmero.walker.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Status bar helpers for the legacy full-screen pages.
 */
public class StatusBarUtil {

    /**
     * Sets fitsSystemWindows on the page's root view. Before setContentView there is no root view
     * yet and nothing changes.
     */
    public static void setRootViewFitsSystemWindows(Activity activity, boolean fitSystemWindows) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View rootView = content == null ? null : content.getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(fitSystemWindows);
        }
    }

    /**
     * Makes the status bar translucent, so the page draws under it.
     */
    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
