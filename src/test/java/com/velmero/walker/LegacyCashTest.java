/*
 * Drives the legacy withdraw screen and the withdrawal record list in Robolectric against the stub
 * server. The account's token is stored through keep, phoneUser or weChatUser before any screen is
 * started. openCash returns only once the options have loaded. The tests cover picking an option
 * and withdrawing, tapping an option before the options load, refusal without WeChat or with too
 * few coins, binding WeChat and cancelling the bind, and the record row that follows a withdrawal
 * made through the API.
 */
package com.velmero.walker;

import static com.velmero.walker.TestSupport.assertStarted;
import static com.velmero.walker.TestSupport.click;
import static com.velmero.walker.TestSupport.text;
import static com.velmero.walker.TestSupport.waitFor;
import static com.velmero.walker.TestSupport.weChatAuth;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.velmero.walker.activity.CashGetRecordActivity;
import com.velmero.walker.activity.GetCashActivity;
import com.velmero.walker.wxapi.WXWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 25-26: the legacy withdraw screen (options, withdraw, bind WeChat) and the withdrawal records. */
public class LegacyCashTest extends LegacyTestBase {

    /**
     * Waits until the sixth option's amount ends in 元, taken as the sign that options and balance
     * are loaded, so callers can assert on them at once.
     */
    private GetCashActivity openCash() throws InterruptedException {
        GetCashActivity cash = start(GetCashActivity.class);
        waitFor(() -> text(cash, "item_cash_money_six").endsWith("元"));
        return cash;
    }

    // job 25
    @Test
    public void withdrawSelectedOption() throws Exception {
        String token = keep(TestSupport.newUser(true)); // the red packet's coins: exactly the 0.3 yuan tier
        GetCashActivity cash = openCash();
        assertEquals("3000", text(cash, "coins_num"));
        assertEquals("已绑定", text(cash, "bind_tv"));
        // texts appends a bar after every TextView, so each option reads amount, coins and a
        // trailing bar; 0.3 yuan for 3000 coins and 50 for 500000 both come to 10000 coins a yuan.
        assertEquals("0.3元|3000.0金币|", texts(TestSupport.find(cash, "cash_item_rl_1")));
        assertEquals("50元|500000.0金币|", texts(TestSupport.find(cash, "cash_item_rl_6")));
        click(cash, "cash_item_rl_2");
        // The second option needs 10000.0 coins and tapping the first again restores 3000.0, so
        // the needed amount follows the last tap.
        assertEquals("10000.0", text(cash, "need_coin_num"));
        click(cash, "cash_item_rl_1");
        assertEquals("3000.0", text(cash, "need_coin_num"));
        click(cash, "get_cash_button");
        waitFor(() -> ShadowToast.showedToast("提现申请已提交，等待审核"));
        // The balance of 3000 less the 3000.0 withdrawn leaves 0 on the server.
        assertEquals(0, TestSupport.server().coins(token));
        click(cash, "go_to_cash_record");
        assertStarted(cash, CashGetRecordActivity.class);
    }

    @Test
    public void optionTappedBeforeConfigArrivesIsSelectedWhenItDoes() throws Exception {
        weChatUser();
        GetCashActivity[] cash = new GetCashActivity[1];
        // The activity is started and the second option tapped inside whileHeld. The one-element
        // array lets the lambda hand the activity out, since a lambda cannot assign a local
        // variable. The wait then checks that the selection is applied once the options arrive.
        TestSupport.server().whileHeld(() -> click(cash[0] = start(GetCashActivity.class), "cash_item_rl_2"));
        waitFor(() -> text(cash[0], "need_coin_num").equals("10000.0"));
    }

    @Test
    public void withdrawWithoutWeChatRefusedThenBindWeChat() throws Exception {
        phoneUser();
        GetCashActivity cash = openCash();
        assertEquals("去绑定", text(cash, "bind_tv"));
        assertEquals("提现需要绑定微信号", text(cash, "wexin_tip"));
        click(cash, "get_cash_button");
        waitFor(() -> ShadowToast.showedToast("提现需要绑定微信号"));
        click(cash, "bind_rl");
        // A fresh code with result 0 is a granted authorisation; the label must turn to bound
        // without reopening the screen.
        weChatAuth(WXWrapper.LOGIN_STATE, "bind" + newPhone(), 0);
        waitFor(() -> text(cash, "bind_tv").equals("已绑定"));
    }

    @Test
    public void withdrawWithTooFewCoinsRefused() throws Exception {
        weChatUser();
        GetCashActivity cash = openCash();
        click(cash, "get_cash_button");
        // The shortfall of 3000 is the whole first tier, so this expects the WeChat account to
        // hold no coins and the first option to be selected by default.
        waitFor(() -> ShadowToast.showedToast("金币不足，还差3000金币"));
    }

    @Test
    public void cancelledWeChatBindKeepsUnbound() throws Exception {
        phoneUser();
        GetCashActivity cash = openCash();
        click(cash, "bind_rl");
        // No code and result -2 is the case this test treats as a cancelled authorisation.
        weChatAuth(WXWrapper.LOGIN_STATE, null, -2);
        // A fixed pause, because what is checked is that nothing changes, which a wait cannot
        // show.
        TestSupport.settle(500);
        // EventBus logs this under its tag when a subscriber fails on an event, so the cancelled
        // reply must be handled without error.
        assertFalse(logged("EventBus", "Could not dispatch"));
        assertEquals("去绑定", text(cash, "bind_tv"));
    }

    // job 26
    @Test
    public void recordsListWithdrawals() throws Exception {
        String token = keep(TestSupport.newUser(true));
        // The withdrawal is made through the API, not the screen, so the list has exactly one row.
        TestSupport.call("/api/pay", token, "payment=0.3");
        CashGetRecordActivity records = start(CashGetRecordActivity.class);
        RecyclerView list = (RecyclerView) TestSupport.find(records, "record_recycler");
        waitFor(() -> list.getChildCount() == 1);
        String row = texts(list.getChildAt(0));
        // The row is checked by its first field, the amount, and its last, the status, leaving the
        // fields between free; the row itself is the failure message.
        assertTrue(row, row.startsWith("+0.3元|") && row.endsWith("|待审核|"));
    }
}
