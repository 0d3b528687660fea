package com.velmero.walker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velmero.walker.activity.MainActivity;
import com.velmero.walker.activity.WithdrawActivity;
import com.velmero.walker.beans.UserInfo;
import com.velmero.walker.data.GlobalData;
import com.velmero.walker.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Job 9: the withdraw screen, as a visitor and as a WeChat user. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

    private static int codes;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void loggedOut() {
        GlobalData.Companion.setLoginToken("");
        GlobalData.Companion.setUserInfo(new UserInfo());
    }

    /** Plays WeChat answering the app's login request (state "walker_login") with a new code; returns the token. */
    static String loginThroughWeChat() throws InterruptedException {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.state = "walker_login";
        resp.code = "pages-" + System.nanoTime() + "-" + (++codes);
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", appPackage = "com.tencent.mm";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", appPackage)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, appPackage))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
        String before = GlobalData.Companion.getLoginToken();
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        await(() -> !GlobalData.Companion.getLoginToken().equals(before), 5000);
        assertTrue(GlobalData.Companion.isLogin());
        return GlobalData.Companion.getLoginToken();
    }

    /** A WeChat user with nothing yet: the first login takes over the device's visitor, a second WeChat account starts empty. */
    static String newUser() throws InterruptedException {
        loginThroughWeChat();
        String token = loginThroughWeChat();
        assertEquals(0, TestSupport.server().coins(token));
        return token;
    }

    static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            TestSupport.settle(100);
        }
    }

    private static WithdrawActivity open() throws InterruptedException {
        WithdrawActivity activity = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        await(() -> !activity.getNoticeList().isEmpty(), 5000);
        TestSupport.settle(300);
        return activity;
    }

    private static String text(WithdrawActivity activity, String id) {
        return ((TextView) TestSupport.find(activity, id)).getText().toString();
    }

    /**
     * The notice texts the switcher's views hold. Not its current view: Robolectric's ShadowViewAnimator counts the
     * displayed child by itself, so TextSwitcher.setText always fills the same view while the shadow flips between them.
     */
    private static boolean showsNotice(WithdrawActivity activity, String notice) {
        TextSwitcher switcher = (TextSwitcher) TestSupport.find(activity, "noticeTextSwitcher");
        for (int i = 0; i < switcher.getChildCount(); i++) {
            if (((TextView) switcher.getChildAt(i)).getText().toString().equals(notice)) return true;
        }
        return false;
    }

    private static String withdrawAndToast(WithdrawActivity activity) throws InterruptedException {
        String before = ShadowToast.getTextOfLatestToast();
        TestSupport.find(activity, "withdrawButton").performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before), 5000);
        TestSupport.settle(500);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsTiersBalanceAndLoopingNoticesAndPricesThePickedTier() throws Exception {
        WithdrawActivity activity = open();
        RecyclerView grid = (RecyclerView) TestSupport.find(activity, "withdrawMoneyGrid");
        assertEquals(6, grid.getAdapter().getItemCount());
        assertTrue(text(activity, "coinCountTextView").startsWith("金币总额："));
        assertEquals("3000", text(activity, "needCoinsTextView"));

        int notices = activity.getNoticeList().size();
        assertEquals("新用户专享0.3元提现，仅限一次", activity.getNoticeList().get(0));
        assertTrue(showsNotice(activity, activity.getNoticeList().get(0)));
        assertFalse(showsNotice(activity, activity.getNoticeList().get(1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(showsNotice(activity, activity.getNoticeList().get(1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000L * (notices - 1)));
        assertTrue(showsNotice(activity, activity.getNoticeList().get(0)));

        grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.contentView).performClick();
        assertEquals("50000", text(activity, "needCoinsTextView"));
        assertEquals("5", activity.getPayment());
    }

    @Test
    public void watchingTheVideoReportsItToTheServer() throws Exception {
        WithdrawActivity activity = open();
        TestSupport.find(activity, "playViewCountTextView").performClick();
        await(() -> "播放成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("播放成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutWithdrawAsksForWeChatLoginAndTheLoginClosesTheAlert() throws Exception {
        WithdrawActivity activity = open();
        TestSupport.find(activity, "withdrawButton").performClick();
        View login = TestSupport.find(activity, "loginTextView");
        assertNotNull(login);
        login.performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        loginThroughWeChat();
        TestSupport.settle(300);
        assertFalse(activity.getWeChatLoginAlert().isShowing());
    }

    /** The tier the grid highlights (its money text turns white). */
    private static int highlightedTier(WithdrawActivity activity) {
        RecyclerView grid = (RecyclerView) TestSupport.find(activity, "withdrawMoneyGrid");
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            TextView money = grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.currentMoneyTextView);
            if (money.getCurrentTextColor() == activity.getResources().getColor(R.color.white)) return i;
        }
        return -1;
    }

    @Test
    public void payOfThePickedTierIsRefusedWithTooFewCoinsAndTheScreenStaysConsistent() throws Exception {
        String token = newUser();
        WithdrawActivity activity = open();
        assertEquals("金币总额：0", text(activity, "coinCountTextView"));
        ((RecyclerView) TestSupport.find(activity, "withdrawMoneyGrid")).findViewHolderForAdapterPosition(2)
                .itemView.findViewById(R.id.contentView).performClick();
        assertEquals("金币不足，还差50000金币", withdrawAndToast(activity));
        assertEquals(0, TestSupport.server().coins(token));
        // The answer reloads the tiers and preselects the first: the grid must highlight the tier that will be paid.
        assertEquals("0.3", activity.getPayment());
        assertEquals("3000", text(activity, "needCoinsTextView"));
        assertEquals(0, highlightedTier(activity));
    }

    @Test
    public void payWithEnoughCoinsPaysAndTheNewcomerTierOnlyOnce() throws Exception {
        String token = newUser();
        // Earn the newcomer red packet the way the app gives it: launch screen, agree, open the packet.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> TestSupport.find(main, "agreeButton") != null, 10000);
        TestSupport.find(main, "agreeButton").performClick();
        await(() -> TestSupport.find(main, "alertBg") != null, 5000);
        TestSupport.find(main, "alertBg").performClick();
        await(() -> TestSupport.server().coins(token) > 0, 5000);
        assertEquals(3000, TestSupport.server().coins(token));

        WithdrawActivity activity = open();
        assertEquals("金币总额：3000", text(activity, "coinCountTextView"));
        assertEquals("提现申请已提交，等待审核", withdrawAndToast(activity));
        await(() -> text(activity, "coinCountTextView").equals("金币总额：0"), 5000);
        assertEquals("金币总额：0", text(activity, "coinCountTextView"));
        assertEquals(0, TestSupport.server().coins(token));
        assertTrue(activity.getNoticeList().get(2).endsWith("申请提现0.3元"));

        assertEquals("新用户专享提现只能提一次", withdrawAndToast(activity));
    }
}
