/*
 * Drives the Me tab of MainActivity logged out, where its three rows copy a number and open
 * withdrawal and feedback and the login text offers WeChat login, and logged in as a fresh WeChat
 * account, where it shows the name, invite code, avatar and the coin balance the stub server holds
 * for that token.
 */
package com.velmero.walker;

import static com.velmero.walker.TestSupport.assertStarted;
import static com.velmero.walker.TestSupport.server;
import static com.velmero.walker.TestSupport.shown;
import static com.velmero.walker.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmero.walker.activity.FeedbackActivity;
import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.activity.PersonalInfoActivity;
import com.velmero.walker.activity.WithdrawActivity;
import com.velmero.walker.common.alert.WeChatLoginAlert;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the Me tab, logged out and logged in. */
public class MeTest extends TabsBase {

    @Test
    public void loggedOutOffersLoginAndItsRowsWork() throws Exception {
        MainActivity activity = open(R.id.navigation_me);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginTextView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.settingButton).getVisibility());
        RecyclerView rows = activity.findViewById(R.id.mineRecyclerView);
        // Rows are bound after layout, so the test waits for all three.
        assertTrue(until(() -> rows.getChildCount() == 3, 3000));

        // The third row copies a fixed number to the clipboard and confirms with a toast.
        rows.getChildAt(2).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("10000000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("QQ号复制成功", ShadowToast.getTextOfLatestToast());
        // The first row opens withdrawal and the second feedback, each read from the
        // started-activity queue.
        rows.getChildAt(0).performClick();
        assertStarted(activity, WithdrawActivity.class);
        rows.getChildAt(1).performClick();
        assertStarted(activity, FeedbackActivity.class);

        activity.findViewById(R.id.loginTextView).performClick();
        assertNotNull(shown(WeChatLoginAlert.class));
    }

    @Test
    public void loggedInShowsProfileAndBalanceAndOpensPersonalInfo() throws Exception {
        // System.nanoTime makes the account name unique, so each run logs in a new user.
        String token = TestSupport.weChatLogin("me" + System.nanoTime());
        assertFalse(token.isEmpty());
        MainActivity activity = open(R.id.navigation_me);
        assertTrue(until(() -> text(activity, R.id.userNameTextView).startsWith("微信用户"), 5000));
        // The invite code is V followed by digits.
        assertTrue(text(activity, R.id.inviteCodeTextView).matches("V\\d+"));
        // The avatar loads asynchronously, so the test waits for a drawable.
        assertTrue(until(() -> ((ImageView) activity.findViewById(R.id.userLogo)).getDrawable() != null, 5000));
        // The shown balance must equal the server's balance for this token.
        assertEquals(String.valueOf(server().coins(token)), text(activity, R.id.coinsTextView));
        // The login text is hidden but keeps its space, and the settings button appears.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loginTextView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settingButton).getVisibility());

        // Both the profile region and the settings button open personal info.
        activity.findViewById(R.id.userClickRegion).performClick();
        assertStarted(activity, PersonalInfoActivity.class);
        activity.findViewById(R.id.settingButton).performClick();
        assertStarted(activity, PersonalInfoActivity.class);
    }
}
