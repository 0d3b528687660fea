/*
 * Exercises the legacy account pages: phone binding, invite code entry, inviting friends and log
 * out. It also covers the legacy step service and the legacy home and exercise list views. Most
 * tests register a user with weChatUser and open the page with start. They then type into fields
 * and press views by their id name and wait with waitFor for server answers, toasts or finishing.
 * Results are checked against the server, either through TestSupport.call or its recorded codes.
 * The legacy home fragment is hosted in a bare FragmentActivity, and its binding to BindService is
 * made to connect at once.
 */
package com.velmero.walker;

import static com.velmero.walker.TestSupport.assertStarted;
import static com.velmero.walker.TestSupport.click;
import static com.velmero.walker.TestSupport.text;
import static com.velmero.walker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.velmero.walker.activity.GeneralWebViewActivity;
import com.velmero.walker.activity.InputInviteCodeActivity;
import com.velmero.walker.activity.InviteFriendActivity;
import com.velmero.walker.activity.LogOutActivity;
import com.velmero.walker.activity.LoginActivity;
import com.velmero.walker.activity.MobileBindActivity;
import com.velmero.walker.data.task.TaskData;
import com.velmero.walker.page.exercise.ExerciseListAdapter;
import com.velmero.walker.page.exercise.ExerciseListViewHolder;
import com.velmero.walker.page.main.MainFragment;
import com.velmero.walker.stepcount.BindService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 21-24 (bind phone, invite code, invite friends, log out), the legacy step service of job 17 and the legacy pages of job 27. */
public class LegacyAccountTest extends LegacyTestBase {

    // job 21
    @Test
    public void bindPhoneWithCode() throws Exception {
        // Kept to read the bound phone number back from the user info API afterwards.
        String token = weChatUser();
        MobileBindActivity bind = start(MobileBindActivity.class);
        String phone = newPhone();
        type(bind, "bind_phone_num", phone);
        click(bind, "bind_get_verificat_code");
        // A countdown text ending in the seconds character shows that the code request went out.
        // The test then waits for the signed answer.
        waitFor(() -> text(bind, "bind_get_verificat_code").endsWith("秒"));
        untilCodeSigned(bind);
        // Types the code the server recorded for this phone.
        type(bind, "bind_verticle_code", TestSupport.server().lastVerificationCode(phone));
        click(bind, "bind_mobile_ensure_bt");
        waitFor(bind::isFinishing);
        assertEquals(phone, TestSupport.call("/api/userinfo", token, "").getJSONObject("data").getString("phone"));
    }

    @Test
    public void bindPhoneWrongCodeShowsServerMessage() throws Exception {
        weChatUser();
        MobileBindActivity bind = start(MobileBindActivity.class);
        String phone = newPhone();
        type(bind, "bind_phone_num", phone);
        click(bind, "bind_get_verificat_code");
        untilCodeSigned(bind);
        // Picks a code that surely differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(bind, "bind_verticle_code", TestSupport.server().lastVerificationCode(phone).equals("000000") ? "111111" : "000000");
        click(bind, "bind_mobile_ensure_bt");
        waitFor(() -> ShadowToast.showedToast("验证码错误或已过期"));
        assertFalse(bind.isFinishing());
    }

    /** Waits for the code request's answer: the page keeps its code_sign in mCode. */
    private static void untilCodeSigned(MobileBindActivity bind) throws Exception {
        // mCode is private, so it is read by reflection. The bind click is made only once it is
        // non-null.
        Field sign = MobileBindActivity.class.getDeclaredField("mCode");
        sign.setAccessible(true);
        waitFor(() -> {
            try {
                return sign.get(bind) != null;
            } catch (IllegalAccessException e) {
                // Rethrown unchecked so that the lambda can fail the test without declaring the
                // checked exception.
                throw new AssertionError(e);
            }
        });
    }

    // job 22
    @Test
    public void inviteCodeSentClosesPage() throws Exception {
        String inviter = TestSupport.call("/api/userinfo", weChatUser(), "").getJSONObject("data").getString("invitation_code");
        // The first user's invitation code is entered by the page while the user from this second
        // call is current.
        weChatUser();
        InputInviteCodeActivity invite = start(InputInviteCodeActivity.class);
        type(invite, "edit_invite_code", inviter);
        click(invite, "ensure");
        waitFor(invite::isFinishing);
    }

    @Test
    public void emptyInviteCodeToast() throws Exception {
        weChatUser();
        InputInviteCodeActivity invite = start(InputInviteCodeActivity.class);
        click(invite, "ensure");
        assertTrue(ShadowToast.showedToast("请填写邀请码"));
        assertFalse(invite.isFinishing());
    }

    @Test
    public void unknownInviteCodeShowsServerMessage() throws Exception {
        weChatUser();
        InputInviteCodeActivity invite = start(InputInviteCodeActivity.class);
        type(invite, "edit_invite_code", "NOBODY");
        click(invite, "ensure");
        // A code the server does not know gets the server's message as a toast, and the page stays
        // open.
        waitFor(() -> ShadowToast.showedToast("邀请码不存在"));
        assertFalse(invite.isFinishing());
    }

    // job 23
    @Test
    public void inviteFriendSharesServerLink() throws Exception {
        String token = weChatUser();
        String code = TestSupport.call("/api/userinfo", token, "").getJSONObject("data").getString("invitation_code");
        InviteFriendActivity page = start(InviteFriendActivity.class);
        click(page, "invite_wexin_friend");
        // Logs under the tag deng must show the share link carrying this user's code, and the
        // share SDK must log its sendReq.
        waitFor(() -> logged("deng", "/invite?code=" + code));
        waitFor(() -> logged("MicroMsg.SDK.WXApiImplV10", "sendReq"));
        // Delivers a response to the share. The page must stay open after it.
        TestSupport.playWeChat(new SendMessageToWX.Resp());
        assertFalse(page.isFinishing());
    }

    @Test
    public void inviteFriendRefusedShowsShareFailed() throws Exception {
        // No user is registered in this test, and sharing ends with the share-failed toast.
        InviteFriendActivity page = start(InviteFriendActivity.class);
        click(page, "invite_wexin_friend");
        waitFor(() -> ShadowToast.showedToast("分享失败"));
    }

    // job 24
    @Test
    public void logoutClearsTokenAndOpensLogin() throws Exception {
        weChatUser();
        LogOutActivity settings = start(LogOutActivity.class);
        click(settings, "user_agree_rl");
        Intent page = assertStarted(settings, GeneralWebViewActivity.class);
        assertEquals("服务条款", page.getStringExtra("EXTRA_KEY_TITLE"));
        click(settings, "user_secret_rl");
        // assertStarted took the terms page off the started-activity queue, so the next started
        // activity is the privacy page.
        assertEquals("隐私协议", shadowOf(settings).getNextStartedActivity().getStringExtra("EXTRA_KEY_TITLE"));
        click(settings, "log_out_rl");
        // Logging out removes the token from the legacy preferences and opens login with
        // CLEAR_TASK, so back cannot return to the old pages.
        assertFalse(legacyPrefs().contains("token"));
        Intent next = assertStarted(settings, LoginActivity.class);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    // job 17 (the legacy step service)
    @Test
    public void bindServiceReportsStepsSinceRegistration() {
        Sensor counter = TestSupport.addStepCounter();
        BindService service = Robolectric.buildService(BindService.class).create().get();
        List<Integer> steps = new ArrayList<>();
        // The first reading after registering counts as 0. Totals 5000 and 5012 report 0 then 12.
        // Registering again resets the base, so 5020 and 5021 report 0 then 1. Four entries, not
        // six, show that the second callback replaced the first one.
        service.registerCallback(steps::add);
        TestSupport.walk(counter, 5000, 5012);
        service.registerCallback(steps::add);
        TestSupport.walk(counter, 5020, 5021);
        assertEquals(List.of(0, 12, 0, 1), steps);
    }

    // job 27: the legacy pages, hosted by a plain FragmentActivity (the program has no host for them)
    private static ActivityController<FragmentActivity> host(Fragment page) {
        // Committed with commitNow into the content view, so the fragment's view exists when this
        // returns.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    /** The home page hosted, its step service bound (connected at once) to a real BindService. */
    private static ActivityController<FragmentActivity> hostHome() {
        // A bind to BindService is answered with the binder of a real, created service. Because it
        // connects directly, the fragment holds the service before host returns.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(RuntimeEnvironment.getApplication(), BindService.class),
                Robolectric.buildService(BindService.class).create().get().onBind(null));
        shadowOf(RuntimeEnvironment.getApplication()).setBindServiceCallsOnServiceConnectedDirectly(true);
        return host(new MainFragment());
    }

    @Test
    public void homePageUnder100StepsKeepsExchangeOff() throws Exception {
        weChatUser();
        // A new user has fewer than 100 steps, so the exchange button is not clickable.
        assertFalse(TestSupport.find(hostHome().get(), "main_get_coin_tv").isClickable());
    }

    @Test
    public void homePageReleasesStepServiceWhenStoppedAndBindsAgain() throws Exception {
        weChatUser();
        ActivityController<FragmentActivity> home = hostHome();
        home.pause().stop();
        // Stopping the host must release the service connection. Starting it again must leave
        // exactly one connection bound.
        assertEquals(List.of(), shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections());
        home.start();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
    }

    @Test
    public void exerciseRowReboundToADoneTaskStopsTheOldCountdown() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        ExerciseListViewHolder row = new ExerciseListAdapter(new ArrayList<>()).onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The row is bound first to a status-3 task with a 90 s countdown, then rebound to a
        // status-2 task. After 3 s of looper time the done text must remain, so ticks from the
        // first countdown must not overwrite it.
        row.onBindData(new Gson().fromJson("{status:'3',seconds:'90'}", TaskData.class));
        row.onBindData(new Gson().fromJson("{status:'2'}", TaskData.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("已完成", ((TextView) row.itemView.findViewById(R.id.exercise_action_view)).getText().toString());
    }
}
