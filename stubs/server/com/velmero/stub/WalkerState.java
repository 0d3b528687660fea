// Stand-in for the app's server: the in-memory state and rules behind the new and the legacy API.
package com.velmero.stub;

import static com.velmero.stub.Json.obj;

import com.velmero.stub.Json.Reply;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Users by token, visitors by device id, and what each may do: coins (RATE coins make one yuan),
 * tasks, sign-in days, coin bubbles, flying red packets, storm pass, lucky draw and withdrawals.
 * Callers hold the lock of this object.
 */
final class WalkerState {

    /** task_type values (beans/TaskType.kt). */
    static final int TYPE_UNKNOWN = 0, TYPE_NEWER_TASK = 1, TYPE_DAILY_TASK = 2, TYPE_RANDOM_COINS = 3, TYPE_STEP = 4,
            TYPE_SIGN = 5, TYPE_INVITE = 6, TYPE_NEWER_RED_PAPER = 7, TYPE_BREAKTHROUGH = 8, TYPE_FLY_RED_PACKAGE = 9,
            TYPE_SPORT = 10;
    /** task ids (beans/TaskId.kt; the legacy ones as in constant/TaskParm.java). */
    static final int BIND_PHONE = 10, RANDOM_COINS = 11, STEP = 12, SIGN = 13, NEWER_RED_PACKAGE = 15,
            BIND_WEIXIN = 18, INPUT_INVITE_CODE = 23, INVITE_FRIEND = 24, WATCH_VIDEO_AD = 26, MUSIC = 27,
            LUCK_DRAW = 28, BREAKTHROUGH = 29, FLY_RED_PACKAGE = 30, SPORT_WALK = 31, SPORT_RUN = 32;

    static final int RATE = 10000;
    static final int STEP_TO_COINS_RATE = 10;
    static final int NEWER_RED_PACKAGE_COINS = 3000;
    static final int[] SIGN_COINS = {50, 80, 100, 120, 150, 180, 300};
    static final int[] STORM_COINS = {100, 150, 200, 300, 400, 500, 800, 1000};
    /** Lucky draw slots, positions 1-8: {type (1 coins, 2 phone fragments), amount, weight}. */
    static final int[][] PRIZES = {{1, 100, 20}, {2, 1, 6}, {1, 50, 30}, {1, 200, 8}, {2, 2, 2}, {1, 88, 25}, {1, 500, 3}, {2, 1, 6}};
    static final int DAILY_DRAWS = 5;
    static final String[] CASH_TIERS = {"0.3", "1", "5", "10", "20", "50"};
    static final long BUBBLE_RESPAWN_MS = 5 * 60_000, FLY_RESPAWN_MS = 10 * 60_000;
    static final long DRAW_VIDEO_WAIT_MS = 60_000, CODE_VALID_MS = 5 * 60_000;

    /** seconds: how long a sport task runs, or the wait between two watch-video claims. */
    record Task(int id, int type, String title, String desc, int coins, boolean doubleable, int upCount, int seconds) {
        boolean sport() {
            return type == TYPE_SPORT;
        }
    }

    static final List<Task> TASKS = List.of(
            new Task(BIND_PHONE, TYPE_NEWER_TASK, "绑定手机号", "绑定后快速提现现金", 100, false, 1, 0),
            new Task(BIND_WEIXIN, TYPE_NEWER_TASK, "绑定微信号", "跟好友一起pk步数", 100, false, 1, 0),
            new Task(INPUT_INVITE_CODE, TYPE_NEWER_TASK, "输入好友邀请码", "大家一起分金币", 50, true, 1, 0),
            new Task(INVITE_FRIEND, TYPE_INVITE, "邀请好友送金币", "每邀请一位好友送500金币", 500, false, 0, 0),
            new Task(WATCH_VIDEO_AD, TYPE_DAILY_TASK, "看视频领金币", "每次看完视频领100金币", 100, false, 10, 30));
    static final List<Task> SPORTS = List.of(
            new Task(MUSIC, TYPE_SPORT, "听音乐健走", "跟着音乐走30秒", 30, false, 3, 30),
            new Task(SPORT_WALK, TYPE_SPORT, "晨间散步", "散步1分钟领金币", 50, true, 2, 60),
            new Task(SPORT_RUN, TYPE_SPORT, "慢跑一会儿", "慢跑20秒领金币", 20, false, 3, 20));

    private final String base;
    private final AdState ads;
    private final Random random = new Random();
    private long nextId = 100001;

    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> visitors = new HashMap<>();
    private final Map<String, Account> byWeixin = new HashMap<>();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byInviteCode = new HashMap<>();
    private final Map<String, String[]> codesBySign = new HashMap<>();
    private final Map<String, String> lastCodeByPhone = new HashMap<>();
    private final LinkedList<String> lamp = new LinkedList<>();
    private final LinkedList<String> withdrawals = new LinkedList<>();

    WalkerState(String base, AdState ads) {
        this.base = base;
        this.ads = ads;
        // Other users of the server: their draws feed the winner lamp, their codes can be entered.
        for (String name : new String[]{"走路达人", "晨跑小王", "快乐步行家"}) {
            Account other = newUser(new Account());
            other.nickname = name;
            refresh(other);
            fetchPrize(other);
            fetchPrize(other);
        }
    }

    // ---- accounts -------------------------------------------------------------------------

    /** The user a token belongs to, or null. */
    Account user(String token) {
        Account account = token == null ? null : byToken.get(token);
        return account == null ? null : refresh(account);
    }

    /** The visitor of a device, created on first use; null without a device id. */
    Account visitor(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) return null;
        return refresh(visitors.computeIfAbsent(deviceId, d -> new Account()));
    }

    void forgetVisitors() {
        visitors.clear();
    }

    String lastCode(String phone) {
        return lastCodeByPhone.get(phone);
    }

    private Account newUser(Account account) {
        account.id = nextId++;
        account.invitationCode = "V" + account.id;
        account.avatar = base + "/static/avatar/" + account.id + ".png";
        byInviteCode.put(account.invitationCode, account);
        return account;
    }

    private Map<String, Object> login(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, account);
        return obj("token", token, "user_info", userJson(account));
    }

    Map<String, Object> userJson(Account a) {
        return obj("id", a.isUser() ? String.valueOf(a.id) : "",
                "nickname", a.nickname,
                "avatar", a.avatar,
                "invitation_code", a.invitationCode,
                "phone", a.phone,
                "weixin_id", a.weixinId);
    }

    /** Starts a new day's counters and brings back claimed bubbles and red packets whose time has come. */
    private Account refresh(Account a) {
        long now = System.currentTimeMillis();
        LocalDate today = LocalDate.now();
        if (!today.equals(a.day)) {
            a.day = today;
            a.lotteryCount = DAILY_DRAWS;
            a.videoTaskDone = 0;
            a.videosWatched = 0;
            a.sports.clear();
        }
        respawn(a, a.bubbles, RANDOM_COINS, 20, 40, now);
        respawn(a, a.flies, FLY_RED_PACKAGE, 50, 100, now);
        return a;
    }

    private void respawn(Account a, Account.Spot[] spots, int taskId, int min, int spread, long now) {
        for (int i = 0; i < spots.length; i++) {
            if (spots[i] == null || (spots[i].claimed && now >= spots[i].readyAt)) {
                spots[i] = new Account.Spot();
                spots[i].coins = min + random.nextInt(spread + 1);
                a.pendingDouble.remove(taskId + ":" + i);
            }
        }
    }

    // ---- login, codes, binding, invites ------------------------------------------------------

    /** A WeChat code stands for one WeChat account; its first login creates the user from the device's visitor. */
    Reply weixinLogin(String code, String deviceId) {
        if (code == null || code.isEmpty()) return Reply.fail(400, "微信授权失败");
        // The open id is built straight from the code with no call to WeChat, so the same code
        // always maps to the same account and can be reused. WeChat itself instead exchanges an
        // authorization code, which works only once, for the user's openid.
        String openId = "wx_" + code;
        Account account = byWeixin.get(openId);
        if (account == null) {
            Account visitor = deviceId == null ? null : visitors.remove(deviceId);
            account = newUser(visitor != null ? visitor : new Account());
            account.weixinId = openId;
            account.nickname = "微信用户" + String.valueOf(account.id).substring(2);
            byWeixin.put(openId, account);
        }
        return Reply.ok("登录成功", login(refresh(account)));
    }

    /** "Sends" a six-digit code to the phone by printing it; the answer holds the code_sign to send back with it. */
    Reply sendCode(String phone) {
        if (phone == null || !phone.matches("1[0-9]{10}")) return Reply.fail(400, "请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        String sign = UUID.randomUUID().toString().replace("-", "");
        codesBySign.put(sign, new String[]{phone, code, String.valueOf(System.currentTimeMillis() + CODE_VALID_MS)});
        lastCodeByPhone.put(phone, code);
        System.out.println("[stub server] verification code for " + phone + ": " + code);
        return Reply.ok("验证码已发送", obj("code_sign", sign));
    }

    /** True once for the phone, code and code_sign of an unexpired code; the code is then used up. */
    private boolean useCode(String phone, String code, String sign) {
        String[] sent = sign == null ? null : codesBySign.get(sign);
        if (sent == null || !sent[0].equals(phone) || !sent[1].equals(code)
                || System.currentTimeMillis() > Long.parseLong(sent[2])) {
            return false;
        }
        codesBySign.remove(sign);
        return true;
    }

    Reply phoneLogin(String phone, String code, String sign) {
        if (!useCode(phone, code, sign)) return Reply.fail(403, "验证码错误或已过期");
        Account account = byPhone.get(phone);
        if (account == null) {
            account = newUser(new Account());
            account.phone = phone;
            account.nickname = phone.substring(0, 3) + "****" + phone.substring(7);
            byPhone.put(phone, account);
        }
        return Reply.ok("登录成功", login(refresh(account)));
    }

    Reply bindPhone(Account a, String phone, String code, String sign) {
        if (!a.phone.isEmpty()) return Reply.fail(403, "已经绑定过手机号了");
        if (byPhone.containsKey(phone)) return Reply.fail(403, "该手机号已绑定其他账号");
        if (!useCode(phone, code, sign)) return Reply.fail(403, "验证码错误或已过期");
        a.phone = phone;
        byPhone.put(phone, a);
        return Reply.ok("绑定成功", userJson(a));
    }

    Reply bindWeixin(Account a, String code) {
        if (code == null || code.isEmpty()) return Reply.fail(400, "微信授权失败");
        // Binding works the same way: the open id comes from the code alone, with no exchange with
        // WeChat.
        String openId = "wx_" + code;
        if (!a.weixinId.isEmpty()) return Reply.fail(403, "已经绑定过微信了");
        if (byWeixin.containsKey(openId)) return Reply.fail(403, "该微信已绑定其他账号");
        a.weixinId = openId;
        byWeixin.put(openId, a);
        return Reply.ok("绑定成功", userJson(a));
    }

    Reply sendInviterCode(Account a, String code) {
        if (code == null || code.trim().isEmpty()) return Reply.fail(400, "请填写邀请码");
        if (a.inviter != null) return Reply.fail(403, "已经填写过邀请码了");
        Account inviter = byInviteCode.get(code.trim().toUpperCase());
        if (inviter == null) return Reply.fail(404, "邀请码不存在");
        if (inviter == a) return Reply.fail(403, "不能填写自己的邀请码");
        a.inviter = inviter;
        inviter.invitesTotal++;
        inviter.invitesUnclaimed++;
        return Reply.ok("填写成功", obj("inviter", inviter.nickname));
    }

    Reply share(Account a) {
        return Reply.ok(obj("url", base + "/invite?code=" + a.invitationCode,
                "title", "一起走路赚金币",
                "desc", "填写我的邀请码" + a.invitationCode + "，新人领红包"));
    }

    // ---- coins and tasks -------------------------------------------------------------------

    static String money(int coins) {
        return BigDecimal.valueOf(coins).divide(BigDecimal.valueOf(RATE), 2, RoundingMode.DOWN).toPlainString();
    }

    Reply coins(Account a) {
        return Reply.ok(obj("coins", a.coins, "money", money(a.coins), "stepToCoinsRate", STEP_TO_COINS_RATE, "rate", RATE));
    }

    Reply redPackageFetched(Account a) {
        return Reply.ok(obj("isFetched", a.redPacketFetched ? 1 : 0));
    }

    private static Task find(int taskId) {
        for (Task t : TASKS) if (t.id() == taskId) return t;
        for (Task t : SPORTS) if (t.id() == taskId) return t;
        return null;
    }

    /** 0 to do, 1 can be claimed, 2 done, 3 running (see seconds). */
    private int status(Account a, Task t, long now) {
        switch (t.id()) {
            case BIND_PHONE: return a.phone.isEmpty() ? 0 : a.phoneRewarded ? 2 : 1;
            case BIND_WEIXIN: return a.weixinId.isEmpty() ? 0 : a.weixinRewarded ? 2 : 1;
            case INPUT_INVITE_CODE: return a.inviter == null ? 0 : a.inviteCodeRewarded ? 2 : 1;
            case INVITE_FRIEND: return a.invitesUnclaimed > 0 ? 1 : 0;
            case WATCH_VIDEO_AD:
                return a.videoTaskDone >= t.upCount() ? 2 : now < a.videoTaskNextAt ? 3 : 1;
            default:
                Account.Sport s = a.sports.computeIfAbsent(t.id(), k -> new Account.Sport());
                if (s.done >= t.upCount()) return 2;
                if (s.finishAt == 0) return 0;
                return now < s.finishAt ? 3 : 1;
        }
    }

    private static int secondsLeft(long until, long now) {
        return until > now ? (int) ((until - now + 999) / 1000) : 0;
    }

    Reply taskList(Account a, boolean sport) {
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (Task t : sport ? SPORTS : TASKS) {
            int status = status(a, t, now);
            int done;
            int seconds = 0;
            if (t.id() == WATCH_VIDEO_AD) {
                done = a.videoTaskDone;
                if (status == 3) seconds = secondsLeft(a.videoTaskNextAt, now);
            } else if (t.sport()) {
                Account.Sport s = a.sports.get(t.id());
                done = s.done;
                if (status == 3) seconds = secondsLeft(s.finishAt, now);
            } else {
                done = status == 2 ? 1 : 0;
            }
            Map<String, Object> item = obj("id", t.id(), "big_title", t.title(), "small_title", t.desc(),
                    "task_type", t.type(), "icon_url", base + "/static/icon/task_" + t.id() + ".png",
                    "status", status, "coins", t.coins(), "is_double", t.doubleable() ? 1 : 0,
                    "is_sport", t.sport() ? 1 : 0, "done_count", done, "up_count", t.upCount(), "seconds", seconds);
            if (t.id() == INVITE_FRIEND) {
                item.put("inviter_user_num", a.invitesTotal);
                item.put("upstream_coins", t.coins());
            }
            if (t.sport()) item.put("scene_url", base + "/static/icon/scene_" + t.id() + ".png");
            list.add(item);
        }
        return Reply.ok(list);
    }

    /** Starts a sport task: it can be claimed once its seconds have run. Other tasks finish by their own action. */
    Reply taskDone(Account a, int taskId) {
        Task t = find(taskId);
        if (t == null) return Reply.fail(404, "任务不存在");
        if (!t.sport()) return Reply.fail(403, "完成对应操作后即可领取");
        long now = System.currentTimeMillis();
        int status = status(a, t, now);
        if (status == 2) return Reply.fail(403, "今日任务已完成");
        if (status != 0) return Reply.fail(403, "任务进行中");
        a.sports.get(taskId).finishAt = now + t.seconds() * 1000L;
        return Reply.ok("任务开始", obj("status", 3, "seconds", t.seconds()));
    }

    /** The coin bubbles (positions 0-3, ascending) or the flying red packets (positions 0-2). */
    Reply spots(Account a, boolean flies) {
        Account.Spot[] spots = flies ? a.flies : a.bubbles;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < spots.length; i++) {
            list.add(obj("task_id", flies ? FLY_RED_PACKAGE : RANDOM_COINS,
                    "task_type", flies ? TYPE_FLY_RED_PACKAGE : TYPE_RANDOM_COINS,
                    "coins", spots[i].coins, "position", i, "status", spots[i].claimed ? 1 : 0, "is_double", 1));
        }
        return Reply.ok(list);
    }

    Reply stormPass(Account a) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < STORM_COINS.length; i++) {
            list.add(obj("checkPoint", i + 1, "coins", STORM_COINS[i],
                    "adType", i % 2 == 0 ? AdState.INTERSTITIAL : AdState.REWARD_VIDEO,
                    "vendorType", i % 2 == 0 ? AdState.TT : AdState.QQ,
                    "status", i < a.stormLevel ? 2 : i == a.stormLevel ? 1 : 0,
                    "taskId", BREAKTHROUGH, "taskType", TYPE_BREAKTHROUGH));
        }
        return Reply.ok(obj("stormPassList", list));
    }

    /**
     * Claims a task's coins. A doubled request first takes a claim still waiting to be doubled (same task and
     * position); otherwise the task must be claimable, and its coins are doubled when asked and the task allows it.
     */
    Reply fetchCoin(Account a, int taskId, boolean isDouble, int position, int steps, int signDay) {
        String key = taskId + ":" + position;
        if (isDouble && taskId != SIGN) {
            Integer waiting = a.pendingDouble.remove(key);
            if (waiting != null) return credit(a, taskId, waiting, false);
        }
        long now = System.currentTimeMillis();
        switch (taskId) {
            case NEWER_RED_PACKAGE:
                if (a.redPacketFetched) return Reply.fail(403, "新人红包已经领过了");
                a.redPacketFetched = true;
                return claim(a, taskId, key, NEWER_RED_PACKAGE_COINS, false, isDouble);
            case RANDOM_COINS:
            case FLY_RED_PACKAGE: {
                Account.Spot[] spots = taskId == RANDOM_COINS ? a.bubbles : a.flies;
                if (position < 0 || position >= spots.length) return Reply.fail(400, "位置不正确");
                Account.Spot spot = spots[position];
                if (spot.claimed) return Reply.fail(403, "金币已经领过了");
                spot.claimed = true;
                spot.readyAt = now + (taskId == RANDOM_COINS ? BUBBLE_RESPAWN_MS : FLY_RESPAWN_MS);
                return claim(a, taskId, key, spot.coins, true, isDouble);
            }
            case STEP:
                if (steps < 100) return Reply.fail(403, "满100步才能领取金币");
                return claim(a, taskId, key, steps / STEP_TO_COINS_RATE, false, isDouble);
            case SIGN:
                return signDouble(a, signDay);
            case BREAKTHROUGH: {
                if (a.stormLevel >= STORM_COINS.length) return Reply.fail(403, "已经全部通关了");
                int coins = STORM_COINS[a.stormLevel];
                a.stormLevel++;
                return claim(a, taskId, key, coins, false, isDouble);
            }
            default:
                break;
        }
        Task t = find(taskId);
        if (t == null) return Reply.fail(404, "任务不存在");
        int status = status(a, t, now);
        if (taskId == WATCH_VIDEO_AD && status == 3) return Reply.fail(403, "请" + secondsLeft(a.videoTaskNextAt, now) + "秒后再来");
        if (status == 2) return Reply.fail(403, taskId == WATCH_VIDEO_AD || t.sport() ? "今日次数已用完" : "金币已经领过了");
        if (status != 1) return Reply.fail(403, "任务还没有完成");
        int coins = t.coins();
        switch (taskId) {
            case BIND_PHONE: a.phoneRewarded = true; break;
            case BIND_WEIXIN: a.weixinRewarded = true; break;
            case INPUT_INVITE_CODE: a.inviteCodeRewarded = true; break;
            case INVITE_FRIEND: coins *= a.invitesUnclaimed; a.invitesUnclaimed = 0; break;
            case WATCH_VIDEO_AD: a.videoTaskDone++; a.videoTaskNextAt = now + t.seconds() * 1000L; break;
            default:
                Account.Sport s = a.sports.get(taskId);
                s.done++;
                s.finishAt = 0;
        }
        return claim(a, taskId, key, coins, t.doubleable(), isDouble);
    }

    private Reply claim(Account a, int taskId, String key, int coins, boolean doubleable, boolean isDouble) {
        if (doubleable && isDouble) return credit(a, taskId, coins * 2, false);
        if (doubleable) a.pendingDouble.put(key, coins);
        return credit(a, taskId, coins, doubleable);
    }

    private Reply credit(Account a, int taskId, int coins, boolean canDouble) {
        a.coins += coins;
        return Reply.ok("领取成功", obj("task_id", taskId, "incr_coins", coins, "coins", a.coins, "money", money(a.coins),
                "is_double", canDouble ? 1 : 0, "isShowVideo", ads.enabled() ? 1 : 0, "coinsMultiple", "2"));
    }

    // ---- sign-in -----------------------------------------------------------------------------

    /** Consecutive days signed, counting yesterday or today; 0 once a day was missed. */
    private int streak(Account a) {
        LocalDate today = LocalDate.now();
        if (a.lastSign == null) return 0;
        return a.lastSign.equals(today) || a.lastSign.equals(today.minusDays(1)) ? a.streak : 0;
    }

    private boolean signedToday(Account a) {
        return LocalDate.now().equals(a.lastSign);
    }

    /** Today's place (1-7) in the seven-day round. */
    private int currentDay(Account a) {
        int streak = streak(a);
        return signedToday(a) ? (streak - 1) % 7 + 1 : streak % 7 + 1;
    }

    Reply signList(Account a) {
        int current = currentDay(a);
        boolean signed = signedToday(a);
        List<Object> days = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            boolean isSign = day < current || (day == current && signed);
            days.add(obj("task_id", SIGN, "task_type", TYPE_SIGN, "sign_day", day, "isSign", isSign ? 1 : 0,
                    "coins", SIGN_COINS[day - 1], "is_double", day == current && signed && !a.signDoubled ? 1 : 0));
        }
        return Reply.ok(obj("current_day", current, "sign_days", streak(a), "sign_info", days));
    }

    Reply signCreate(Account a, int signDay, boolean isDouble) {
        if (signedToday(a)) return Reply.fail(403, "今天已经签到过了");
        int current = currentDay(a);
        if (signDay != current) return Reply.fail(400, "今天是签到第" + current + "天");
        int coins = SIGN_COINS[current - 1] * (isDouble ? 2 : 1);
        a.streak = streak(a) + 1;
        a.lastSign = LocalDate.now();
        a.signDoubled = isDouble;
        a.coins += coins;
        return Reply.ok("签到成功", obj("sign_days", a.streak, "coins", coins, "is_double", isDouble ? 0 : 1));
    }

    private Reply signDouble(Account a, int signDay) {
        if (!signedToday(a)) return Reply.fail(403, "今天还没有签到");
        int current = currentDay(a);
        if (signDay != current) return Reply.fail(400, "今天是签到第" + current + "天");
        if (a.signDoubled) return Reply.fail(403, "今天的签到已经翻倍了");
        a.signDoubled = true;
        return credit(a, SIGN, SIGN_COINS[current - 1], false);
    }

    // ---- lucky draw ------------------------------------------------------------------------

    Reply prizeList(Account a) {
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < PRIZES.length; i++) {
            int[] p = PRIZES[i];
            list.add(obj("taskId", LUCK_DRAW, "taskType", TYPE_UNKNOWN, "type", p[0], "position", i + 1,
                    "coins", p[0] == 1 ? p[1] : 0, "fragment", p[0] == 2 ? String.valueOf(p[1]) : "0"));
        }
        return Reply.ok(obj("fragment", String.valueOf(a.fragments), "lotteryCount", a.lotteryCount,
                "seconds", a.lotteryCount == 0 ? secondsLeft(a.drawVideoNextAt, now) : 0, "list", list));
    }

    /** Uses a draw and lands on a slot by weight: coins are credited, phone fragments added. */
    Reply fetchPrize(Account a) {
        if (a.lotteryCount <= 0) return Reply.fail(403, "抽奖次数已用完");
        int total = 0;
        for (int[] p : PRIZES) total += p[2];
        int pick = random.nextInt(total);
        int slot = 0;
        while (pick >= PRIZES[slot][2]) {
            pick -= PRIZES[slot][2];
            slot++;
        }
        int[] p = PRIZES[slot];
        a.lotteryCount--;
        if (p[0] == 1) a.coins += p[1];
        else a.fragments += p[1];
        lamp.addFirst("恭喜" + a.nickname + "抽中" + (p[0] == 1 ? p[1] + "金币" : "手机碎片X" + p[1]));
        if (lamp.size() > 10) lamp.removeLast();
        return Reply.ok(obj("type", p[0], "position", slot + 1,
                "incrCoins", p[0] == 1 ? p[1] : 0, "coins", a.coins, "money", money(a.coins),
                "incrFragment", p[0] == 2 ? String.valueOf(p[1]) : "0", "fragment", String.valueOf(a.fragments),
                "lotteryCount", a.lotteryCount));
    }

    /** A watched video gives one draw back; the next video waits DRAW_VIDEO_WAIT_MS. */
    Reply prizeWatchVideo(Account a) {
        long now = System.currentTimeMillis();
        if (now < a.drawVideoNextAt) return Reply.fail(403, "请" + secondsLeft(a.drawVideoNextAt, now) + "秒后再来");
        a.lotteryCount++;
        a.videosWatched++;
        a.drawVideoNextAt = now + DRAW_VIDEO_WAIT_MS;
        return Reply.ok(obj("lotteryCount", a.lotteryCount, "videoNumForCash", a.videosWatched));
    }

    Reply prizeLamp() {
        return Reply.ok(new ArrayList<>(lamp));
    }

    // ---- withdrawals -------------------------------------------------------------------------

    Reply cashConfig(Account a) {
        List<Object> tiers = new ArrayList<>();
        for (int i = 0; i < CASH_TIERS.length; i++) {
            boolean once = i == 0;
            tiers.add(obj("name", CASH_TIERS[i], "isOnce", once ? 1 : 0, "is_once", once ? "1" : "0",
                    "is_can_cash", once && a.onceTierUsed ? "0" : "1"));
        }
        List<Object> notice = new ArrayList<>();
        notice.add("新用户专享" + CASH_TIERS[0] + "元提现，仅限一次");
        notice.add(RATE + "金币可兑换1元，提现需要绑定微信");
        notice.addAll(withdrawals);
        return Reply.ok(obj("cash_list", tiers,
                "money", obj("coins", a.coins, "money", money(a.coins), "rate", RATE),
                "user", userJson(a),
                "videoNumForCash", a.videosWatched,
                "notice", notice));
    }

    /** Withdraws one tier: it must exist (the first only once), WeChat must be bound and the coins must suffice. */
    Reply pay(Account a, String payment) {
        int tier = -1;
        BigDecimal amount = null;
        try {
            amount = new BigDecimal(payment == null ? "" : payment.trim());
            for (int i = 0; i < CASH_TIERS.length; i++) {
                if (new BigDecimal(CASH_TIERS[i]).compareTo(amount) == 0) tier = i;
            }
        } catch (NumberFormatException e) {
            // no such tier
        }
        if (tier < 0) return Reply.fail(400, "提现金额不正确");
        if (tier == 0 && a.onceTierUsed) return Reply.fail(403, "新用户专享提现只能提一次");
        if (a.weixinId.isEmpty()) return Reply.fail(403, "提现需要绑定微信号");
        int need = amount.multiply(BigDecimal.valueOf(RATE)).intValue();
        if (a.coins < need) return Reply.fail(403, "金币不足，还差" + (need - a.coins) + "金币");
        a.coins -= need;
        if (tier == 0) a.onceTierUsed = true;
        a.payments.add(0, new Account.Payment(System.currentTimeMillis() / 1000, CASH_TIERS[tier], "2"));
        withdrawals.addFirst(a.nickname + "申请提现" + CASH_TIERS[tier] + "元");
        if (withdrawals.size() > 5) withdrawals.removeLast();
        return Reply.ok("提现申请已提交，等待审核", obj("coins", a.coins, "money", money(a.coins)));
    }

    Reply payHistory(Account a) {
        List<Object> list = new ArrayList<>();
        for (Account.Payment p : a.payments) {
            list.add(obj("created_at", String.valueOf(p.createdAt), "payment", p.payment, "status", p.status));
        }
        return Reply.ok(list);
    }
}
