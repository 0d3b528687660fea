/*
 * Plays the WeChat login path end to end: the Me tab's login prompt opens WeChatLoginAlert, and
 * the test sends WeChat's answer itself through TestSupport. The app's login result is then
 * checked in GlobalData, HBMMKV, the stub server and the tabs. One test logs back in to an
 * existing account after earning coins as a visitor, and the other cancels and must stay logged
 * out.
 */
package com.velmero.walker;

import static com.velmero.walker.TestSupport.find;
import static com.velmero.walker.TestSupport.server;
import static com.velmero.walker.TestSupport.shown;
import static com.velmero.walker.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prinotec.cnframework.mmkv.HBMMKV;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.common.alert.CheckInAlert;
import com.velmero.walker.common.alert.WeChatLoginAlert;
import com.velmero.walker.data.GlobalData;
import com.velmero.walker.wxapi.WXManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 8: WeChatLoginAlert -> WXManager -> (WeChat, played here) -> WXEntryActivity -> weixinLogin -> LoginEvent. */
public class WeChatLoginTest extends TabsBase {

    /** Opens the Me tab logged out and taps login in the WeChat login alert. */
    private WeChatLoginAlert askWeChat(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.navigation_me).performClick();
        activity.findViewById(R.id.loginTextView).performClick();
        WeChatLoginAlert alert = shown(WeChatLoginAlert.class);
        // find looks in shown dialogs first, so this taps the alert's own login button rather than
        // the tab's prompt of the same id name; with no WeChat client installed the app only shows
        // a toast.
        find(activity, "loginTextView").performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        return alert;
    }

    @Test
    public void returningUserLogsInTokenIsKeptAndEveryTabShowsTheAccount() throws Exception {
        String code = "wx" + System.nanoTime();
        // This first login creates the account on the stub server; clearing the token in memory
        // and in storage then makes the app a logged-out visitor, while the account stays on the
        // server.
        String earlier = TestSupport.weChatLogin(code);
        GlobalData.Companion.setLoginToken("");
        HBMMKV.INSTANCE.putString("login_token", "");

        // As a visitor the app checks in and earns coins of its own: 50 coins and 1 day once the
        // check-in alert is closed.
        MainActivity activity = open(R.id.navigation_earn);
        assertTrue(until(() -> shown(CheckInAlert.class) != null, 5000));
        shown(CheckInAlert.class).findViewById(R.id.closeButton).performClick();
        assertTrue(until(() -> "50".equals(text(activity, R.id.coinsTextView)), 5000));
        assertEquals("1", text(activity, R.id.checkInDays));

        WeChatLoginAlert alert = askWeChat(activity);
        // Logging in with the same code reaches the same account, so its coin balance on the
        // server must match the first token's.
        String token = TestSupport.weChatLogin(code);
        assertFalse(token.isEmpty());
        assertEquals(token, HBMMKV.INSTANCE.getString("login_token", ""));
        assertEquals(server().coins(earlier), server().coins(token));
        assertFalse(alert.isShowing());
        assertTrue(until(() -> text(activity, R.id.userNameTextView).startsWith("微信用户"), 5000));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.loginTextView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settingButton).getVisibility());
        // The tabs switch to the account's figures, 0 coins and 0 check-in days, so the visitor's
        // 50 coins and 1 day do not carry over.
        assertTrue(until(() -> "0".equals(text(activity, R.id.coinsTextView)), 5000));
        assertEquals("0", text(activity, R.id.myCoins));
        assertTrue(until(() -> "0".equals(text(activity, R.id.checkInDays)), 5000));
    }

    @Test
    public void cancelledWeChatLoginStaysLoggedOut() throws Exception {
        MainActivity activity = open(R.id.navigation_me);
        WeChatLoginAlert alert = askWeChat(activity);
        // A cancel carries no code; the settle gives any login call time to come back before the
        // asserts, which expect no token and the alert still open.
        TestSupport.weChatAuth(WXManager.LOGIN_STATE, null, BaseResp.ErrCode.ERR_USER_CANCEL);
        TestSupport.settle(1500);
        assertEquals("", GlobalData.Companion.getLoginToken());
        assertEquals("", HBMMKV.INSTANCE.getString("login_token", ""));
        assertTrue(alert.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginTextView).getVisibility());
    }
}
