/*
 * Runs the legacy entry screens in Robolectric: the welcome screen choosing main or login from the
 * stored token, the login screen's agreement box, WeChat login and links to the two agreement
 * pages, and phone login with a verification code read from the stub server. Login state lives in
 * the "bubaobao" preferences through legacyPrefs, where a blank token means logged out. The
 * agreement box starts unticked and each tap of radio_rl toggles it, so tests tap it once before
 * logging in and twice to leave it unticked.
 */
package com.velmero.walker;

import static com.velmero.walker.TestSupport.assertStarted;
import static com.velmero.walker.TestSupport.click;
import static com.velmero.walker.TestSupport.text;
import static com.velmero.walker.TestSupport.waitFor;
import static com.velmero.walker.TestSupport.weChatAuth;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velmero.walker.activity.GeneralWebViewActivity;
import com.velmero.walker.activity.LoginActivity;
import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.activity.MobileLogInActivity;
import com.velmero.walker.activity.WelcomActivity;
import com.velmero.walker.wxapi.WXWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18-20: the welcome screen, the legacy login screen (agreement, WeChat, phone) and phone login. */
public class LegacyLoginTest extends LegacyTestBase {

    /**
     * Toast shown by either login button while the agreement is unticked.
     */
    private static final String AGREE_FIRST = "请先同意《服务条款》和《隐私协议》";

    // job 18
    @Test
    public void welcomeWithStoredTokenOpensMain() {
        // Only an arbitrary non-empty token is stored, and the welcome screen is expected to go
        // straight to main with it.
        legacyPrefs().edit().putString("token", "kept").commit();
        assertStarted(start(WelcomActivity.class), MainActivity.class);
    }

    @Test
    public void welcomeWithoutTokenOpensLogin() {
        assertStarted(start(WelcomActivity.class), LoginActivity.class);
    }

    // job 19
    @Test
    public void weChatLoginStoresTokenAndOpensMain() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, "radio_rl");
        click(login, "weixin_login_bt");
        weChatAuth(WXWrapper.LOGIN_STATE, "legacy" + newPhone(), 0);
        // getString falls back to "", so the wait ends only once a token has actually been
        // written.
        waitFor(() -> !legacyPrefs().getString("token", "").isEmpty());
        String token = legacyPrefs().getString("token", "");
        // A new WeChat account starts with 0 coins on the stub server.
        assertEquals(0, TestSupport.server().coins(token));
        assertFalse(legacyPrefs().getString("userId", "").isEmpty());
        assertStarted(login, MainActivity.class);
    }

    @Test
    public void agreementNotTickedBlocksBothLogins() {
        LoginActivity login = start(LoginActivity.class);
        // Two taps tick and then untick the box, leaving it as it starts.
        click(login, "radio_rl");
        click(login, "radio_rl");
        click(login, "mobile_login_bt");
        assertTrue(ShadowToast.showedToast(AGREE_FIRST));
        // Clears the toasts so the next check passes only if the WeChat button shows the message
        // itself.
        ShadowToast.reset();
        click(login, "weixin_login_bt");
        assertTrue(ShadowToast.showedToast(AGREE_FIRST));
        // Neither button may have started an activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void phoneLoginAndPagesOpenFromLogin() {
        LoginActivity login = start(LoginActivity.class);
        click(login, "secret");
        // The privacy link opens the web page with its title in EXTRA_KEY_TITLE; the service link
        // below does the same with the terms title.
        Intent page = assertStarted(login, GeneralWebViewActivity.class);
        assertEquals("隐私协议", page.getStringExtra("EXTRA_KEY_TITLE"));
        click(login, "service");
        assertEquals("服务条款", shadowOf(login).getNextStartedActivity().getStringExtra("EXTRA_KEY_TITLE"));
        click(login, "radio_rl");
        click(login, "mobile_login_bt");
        assertStarted(login, MobileLogInActivity.class);
    }

    @Test
    public void cancelledWeChatLoginKeepsLoginScreen() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, "radio_rl");
        click(login, "weixin_login_bt");
        // No code and result -2 is the case this test treats as a cancelled authorisation.
        weChatAuth(WXWrapper.LOGIN_STATE, null, -2);
        // A fixed pause, because the test checks that nothing happens, which a wait cannot show.
        TestSupport.settle(500);
        // EventBus logs this when a subscriber fails on an event, so the cancelled reply must be
        // handled without error.
        assertFalse(logged("EventBus", "Could not dispatch"));
        assertEquals("", legacyPrefs().getString("token", ""));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The login screen stays open rather than closing itself.
        assertFalse(login.isFinishing());
    }

    // job 20
    @Test
    public void phoneLoginWithCodeStoresTokenAndOpensMain() throws Exception {
        MobileLogInActivity mobile = start(MobileLogInActivity.class);
        String phone = newPhone();
        type(mobile, "phone_num", phone);
        click(mobile, "get_verificat_code");
        // The button text ending in 秒 shows the countdown has started, taken as the code request
        // being accepted; only then is a code read from the stub server.
        waitFor(() -> text(mobile, "get_verificat_code").endsWith("秒"));
        type(mobile, "verticle_code", TestSupport.server().lastVerificationCode(phone));
        click(mobile, "mobile_login_bt");
        // peek leaves the intent queued, so assertStarted still finds it once the asynchronous
        // login ends.
        waitFor(() -> shadowOf(mobile).peekNextStartedActivity() != null);
        Intent main = assertStarted(mobile, MainActivity.class);
        // The token handed to main must be the one stored in preferences.
        assertEquals(legacyPrefs().getString("token", ""), main.getStringExtra("token"));
        click(mobile, "login_go_back");
        assertStarted(mobile, LoginActivity.class);
    }

    @Test
    public void wrongPhoneNumberRefusedAndNoCodeNoLogin() throws Exception {
        MobileLogInActivity mobile = start(MobileLogInActivity.class);
        // Ten digits, one short of the 11 that newPhone builds (13 plus nine digits), so the
        // number is refused.
        type(mobile, "phone_num", "1380000000");
        click(mobile, "get_verificat_code");
        assertTrue(ShadowToast.showedToast("请输入正确的手机号"));
        click(mobile, "mobile_login_bt");
        // Login without a requested code is refused with this toast.
        assertTrue(ShadowToast.showedToast("请获取验证码"));
        // After a pause the stub server still has no code for the number, showing the refused
        // request was never sent.
        TestSupport.settle(300);
        assertNull(TestSupport.server().lastVerificationCode("1380000000"));
        assertNull(shadowOf(mobile).getNextStartedActivity());
    }

    @Test
    public void wrongCodeRefusedWithServerMessage() throws Exception {
        MobileLogInActivity mobile = start(MobileLogInActivity.class);
        String phone = newPhone();
        type(mobile, "phone_num", phone);
        click(mobile, "get_verificat_code");
        waitFor(() -> text(mobile, "get_verificat_code").endsWith("秒"));
        String code = TestSupport.server().lastVerificationCode(phone);
        // Picks a six-digit code sure to differ from the real one, even when the real one is
        // 000000.
        type(mobile, "verticle_code", code.equals("000000") ? "111111" : "000000");
        click(mobile, "mobile_login_bt");
        // The refusal must show the server's error message as a toast.
        waitFor(() -> ShadowToast.showedToast("验证码错误或已过期"));
        assertEquals("", legacyPrefs().getString("token", ""));
        assertNull(shadowOf(mobile).getNextStartedActivity());
    }
}
