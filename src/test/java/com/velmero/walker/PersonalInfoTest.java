package com.velmero.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinotec.cnframework.mmkv.HBMMKV;
import com.velmero.walker.activity.GeneralWebViewActivity;
import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.activity.PersonalInfoActivity;
import com.velmero.walker.beans.UserInfo;
import com.velmero.walker.data.GlobalData;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 10: the personal info screen, reached from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void loggedOut() {
        GlobalData.Companion.setLoginToken("");
        GlobalData.Companion.setUserInfo(new UserInfo());
    }

    private static String text(Activity activity, String id) {
        return ((TextView) TestSupport.find(activity, id)).getText().toString();
    }

    private static MainActivity openMeTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WithdrawTest.await(() -> TestSupport.find(main, "agreeButton") != null, 10000);
        TestSupport.find(main, "agreeButton").performClick();
        ((BottomNavigationView) TestSupport.find(main, "bottomNavigationView")).setSelectedItemId(R.id.navigation_me);
        TestSupport.settle(1000);
        return main;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void showsProfileCopiesInviteCodeAndLogsOutToAFreshMainActivity() throws Exception {
        WithdrawTest.loginThroughWeChat();
        MainActivity main = openMeTab();
        WithdrawTest.await(() -> GlobalData.Companion.getUserInfo().invitationCode != null, 5000);
        TestSupport.find(main, "settingButton").performClick();
        PersonalInfoActivity info = follow(main, PersonalInfoActivity.class);

        String code = GlobalData.Companion.getUserInfo().invitationCode;
        assertEquals(code, text(info, "codeText"));
        assertTrue(text(info, "userNameText").startsWith("微信用户"));
        TestSupport.find(info, "codeLayout").performClick();
        assertEquals(code, info.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码复制成功", ShadowToast.getTextOfLatestToast());

        TestSupport.find(info, "logoutText").performClick();
        assertFalse(GlobalData.Companion.isLogin());
        assertEquals("", HBMMKV.INSTANCE.getString("login_token", "none"));
        assertTrue(info.isFinishing());
        assertTrue(main.isFinishing());
        MainActivity fresh = follow(main, MainActivity.class);
        ((BottomNavigationView) TestSupport.find(fresh, "bottomNavigationView")).setSelectedItemId(R.id.navigation_me);
        TestSupport.settle(1000);
        assertEquals(View.VISIBLE, TestSupport.find(fresh, "loginTextView").getVisibility());
        assertEquals(View.GONE, TestSupport.find(fresh, "settingButton").getVisibility());
    }

    @Test
    public void accountDeletionLogsOutOnlyAfterTheConfirm() throws Exception {
        WithdrawTest.loginThroughWeChat();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TestSupport.find(info, "menu").performClick();
        assertEquals("账号注销后，您的账户信息将被全部删除！确认注销？", text(info, "descTextView"));
        TestSupport.find(info, "cancelButton").performClick();
        assertTrue(GlobalData.Companion.isLogin());
        assertFalse(info.isFinishing());

        TestSupport.find(info, "menu").performClick();
        TestSupport.find(info, "confirmButton").performClick();
        assertFalse(GlobalData.Companion.isLogin());
        assertTrue(info.isFinishing());
    }

    @Test
    public void privacyAndServicePagesOpenTheBundledAssetPages() throws Exception {
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        String[][] pages = {{"privacyLayout", "隐私政策", "protocol.html"}, {"serviceLayout", "用户协议", "service.html"}};
        for (String[] page : pages) {
            TestSupport.find(info, page[0]).performClick();
            GeneralWebViewActivity web = follow(info, GeneralWebViewActivity.class);
            assertEquals(page[1], web.getToolbarTitle().getText().toString());
            assertEquals("file:///android_asset/" + page[2], shadowOf(web.getWebView()).getLastLoadedUrl());
            web.getAssets().open(page[2]).close();
        }
    }
}
