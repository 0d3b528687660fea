/*
 * Drives the personal info screen the way a user reaches it: a login played through TestSupport,
 * then the Me tab of MainActivity, then each started activity built from its recorded intent by
 * follow. The tests check that the invite code is shown and copied, that logout and account
 * deletion clear the login and finish the screens, and that the privacy and service entries open
 * the web view on bundled asset pages. Login state lives in GlobalData and HBMMKV, and the
 * assertions read both directly.
 */
package com.velmero.walker;

import static com.velmero.walker.TestSupport.assertStarted;
import static com.velmero.walker.TestSupport.click;
import static com.velmero.walker.TestSupport.find;
import static com.velmero.walker.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinotec.cnframework.mmkv.HBMMKV;
import com.velmero.walker.activity.GeneralWebViewActivity;
import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.activity.PersonalInfoActivity;
import com.velmero.walker.data.GlobalData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the personal info screen, reached from the Me tab. */
public class PersonalInfoTest extends AppTestBase {

    /**
     * startMain has already agreed to the policy and dismissed the red packet alert, so only the
     * tab selection is left; the 1000 ms settle lets the tab's requests come back from the stub
     * server.
     */
    private static MainActivity openMeTab() throws InterruptedException {
        MainActivity main = TestSupport.startMain().get();
        ((BottomNavigationView) find(main, "bottomNavigationView")).setSelectedItemId(R.id.navigation_me);
        TestSupport.settle(1000);
        return main;
    }

    /**
     * assertStarted fails unless the next recorded start is this class, and it takes that intent
     * off the queue, so a later call sees the following start; building from the same intent hands
     * its extras to the new activity.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, assertStarted(from, expected)).setup().get();
    }

    @Test
    public void showsProfileCopiesInviteCodeAndLogsOutToAFreshMainActivity() throws Exception {
        // A fresh code per run means a fresh account, so no coins or rewards are shared with other
        // tests.
        TestSupport.weChatLogin("info" + System.nanoTime());
        MainActivity main = openMeTab();
        // The invitation code arrives with the user info fetched after login; the wait's result is
        // not checked, so a late answer shows up as a failed comparison below.
        TestSupport.until(() -> GlobalData.Companion.getUserInfo().invitationCode != null, 5000);
        click(main, "settingButton");
        PersonalInfoActivity info = follow(main, PersonalInfoActivity.class);

        String code = GlobalData.Companion.getUserInfo().invitationCode;
        assertEquals(code, text(info, "codeText"));
        assertTrue(text(info, "userNameText").startsWith("微信用户"));
        click(info, "codeLayout");
        // The copy goes to the system clipboard, and the first item of the primary clip must carry
        // exactly the code.
        assertEquals(code, info.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码复制成功", ShadowToast.getTextOfLatestToast());

        click(info, "logoutText");
        assertFalse(GlobalData.Companion.isLogin());
        // The default "none" tells a removed key apart from one set to the empty string, and
        // logout must leave the empty string.
        assertEquals("", HBMMKV.INSTANCE.getString("login_token", "none"));
        assertTrue(info.isFinishing());
        assertTrue(main.isFinishing());
        // Logout finishes both screens and starts a new MainActivity, which follow builds from
        // that intent.
        MainActivity fresh = follow(main, MainActivity.class);
        ((BottomNavigationView) find(fresh, "bottomNavigationView")).setSelectedItemId(R.id.navigation_me);
        TestSupport.settle(1000);
        // The new instance must show the logged-out Me tab: the login prompt visible and the
        // settings button gone.
        assertEquals(View.VISIBLE, find(fresh, "loginTextView").getVisibility());
        assertEquals(View.GONE, find(fresh, "settingButton").getVisibility());
    }

    @Test
    public void accountDeletionLogsOutOnlyAfterTheConfirm() throws Exception {
        TestSupport.weChatLogin("info" + System.nanoTime());
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // The menu opens a confirmation dialog, and find looks in shown dialogs first, so the text
        // and buttons below resolve inside it.
        click(info, "menu");
        assertEquals("账号注销后，您的账户信息将被全部删除！确认注销？", text(info, "descTextView"));
        click(info, "cancelButton");
        assertTrue(GlobalData.Companion.isLogin());
        assertFalse(info.isFinishing());

        // The dialog is opened again, because only the confirm button may end the session and
        // finish the screen.
        click(info, "menu");
        click(info, "confirmButton");
        assertFalse(GlobalData.Companion.isLogin());
        assertTrue(info.isFinishing());
    }

    @Test
    public void privacyAndServicePagesOpenTheBundledAssetPages() throws Exception {
        // No login is made here, so the two pages must open for a logged-out user.
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // Each row holds a clickable view's id name, the expected toolbar title and the asset file
        // name.
        String[][] pages = {{"privacyLayout", "隐私政策", "protocol.html"}, {"serviceLayout", "用户协议", "service.html"}};
        for (String[] page : pages) {
            find(info, page[0]).performClick();
            GeneralWebViewActivity web = follow(info, GeneralWebViewActivity.class);
            assertEquals(page[1], web.getToolbarTitle().getText().toString());
            // The WebView's shadow records the last URL it was asked to load, which must point
            // into the app's assets.
            assertEquals("file:///android_asset/" + page[2], shadowOf(web.getWebView()).getLastLoadedUrl());
            // open throws if the file is not in the bundled assets, so this proves the loaded page
            // exists.
            web.getAssets().open(page[2]).close();
        }
    }
}
