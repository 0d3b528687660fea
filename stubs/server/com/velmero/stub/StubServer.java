// Stand-in for the app's server: serves the new API, the legacy API and the ad server on 127.0.0.1 for tests and the start command.
package com.velmero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velmero.stub.Json.Reply;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * HTTP plumbing: reads query and form parameters and the "Authorization: Bearer" token, routes each
 * path to the state and answers {"code":..,"msg":..,"data":..}. Visitor paths find their account by
 * device_id; logged-in paths by token.
 */
public final class StubServer {

    private final HttpServer http;
    private final ExecutorService executor;
    private final AdState ads = new AdState();
    private final WalkerState state;

    /** Starts on a free port of 127.0.0.1 and points walker.api.host, walker.ad.host and walker.legacy.host at it. */
    public static StubServer start() {
        try {
            return new StubServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        String base = "http://127.0.0.1:" + port();
        state = new WalkerState(base, ads);
        http.start();
        System.setProperty("walker.api.host", base + "/");
        System.setProperty("walker.ad.host", base + "/");
        System.setProperty("walker.legacy.host", base);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---- for tests ----------------------------------------------------------------------

    /** The last verification code "sent" to the phone, or null. */
    public String lastVerificationCode(String phone) {
        synchronized (state) {
            return state.lastCode(phone);
        }
    }

    /** The coins of the user holding the token, or -1 for an unknown token. */
    public int coins(String token) {
        synchronized (state) {
            Account account = state.user(token);
            return account == null ? -1 : account.coins;
        }
    }

    /** Forgets every visitor, so the next visitor request of any device starts afresh, as on a new install. */
    public void resetVisitors() {
        synchronized (state) {
            state.forgetVisitors();
        }
    }

    /** Runs the action while requests wait for their answers (they all need the state), e.g. to leave a screen before they come. */
    public void whileHeld(Runnable action) {
        synchronized (state) {
            action.run();
        }
    }

    /** Switches the ad config's "enable" for the next getAdConfig. */
    public void setAdsEnabled(boolean enabled) {
        synchronized (state) {
            ads.setEnabled(enabled);
        }
    }

    /** The ad reports received, oldest first: each report's form fields plus "path" (e.g. /api/ads/reportView). */
    public List<Map<String, String>> adReports() {
        synchronized (state) {
            return ads.reports();
        }
    }

    // ---- routing ------------------------------------------------------------------------

    private static final class Req {
        final String path;
        final Map<String, String> params;
        final String token;

        Req(String path, Map<String, String> params, String token) {
            this.path = path;
            this.params = params;
            this.token = token;
        }

        String get(String name) {
            return params.get(name);
        }

        /** The parameter as a number; absent or not a number reads 0. */
        int num(String name) {
            try {
                return Integer.parseInt(params.getOrDefault(name, "").trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private Reply auth(Req r, Function<Account, Reply> action) {
        Account account = state.user(r.token);
        return account == null ? Reply.fail(401, "请先登录") : action.apply(account);
    }

    private Reply visitor(Req r, Function<Account, Reply> action) {
        Account account = state.visitor(r.get("device_id"));
        return account == null ? Reply.fail(400, "缺少设备号") : action.apply(account);
    }

    /** Paths without a visitor twin: the user when the token is good, else the device's visitor. */
    private Reply either(Req r, Function<Account, Reply> action) {
        return state.user(r.token) != null ? auth(r, action) : visitor(r, action);
    }

    private Reply route(Req r) {
        WalkerState s = state;
        return switch (r.path) {
            case "/api/auth/weixin" -> s.weixinLogin(r.get("code"), r.get("device_id"));
            case "/api/message/sendV2" -> s.sendCode(r.get("phone"));
            case "/api/user/login" -> s.phoneLogin(r.get("phone"), r.get("code"), r.get("code_sign"));
            case "/api/user/bound-phone" -> auth(r, a -> s.bindPhone(a, r.get("phone"), r.get("code"), r.get("code_sign")));
            case "/api/user/bound-weixin" -> auth(r, a -> s.bindWeixin(a, r.get("code")));
            case "/api/send-inviter-code" -> auth(r, a -> s.sendInviterCode(a, r.get("invitation_code")));
            case "/api/user/share" -> auth(r, s::share);
            case "/api/userinfo" -> auth(r, a -> Reply.ok(s.userJson(a)));
            case "/api/taskVisitor/userinfo" -> visitor(r, a -> Reply.ok(s.userJson(a)));
            case "/api/user/coins" -> auth(r, s::coins);
            case "/api/taskVisitor/userCoins" -> visitor(r, s::coins);
            case "/api/isRedPackageFetched" -> either(r, s::redPackageFetched);
            case "/api/task/list" -> auth(r, a -> s.taskList(a, false));
            case "/api/taskVisitor/list" -> visitor(r, a -> s.taskList(a, false));
            case "/api/task/sport-list" -> auth(r, a -> s.taskList(a, true));
            case "/api/taskVisitor/sportList" -> visitor(r, a -> s.taskList(a, true));
            case "/api/task/done" -> auth(r, a -> s.taskDone(a, r.num("task_id")));
            case "/api/taskVisitor/done" -> visitor(r, a -> s.taskDone(a, r.num("task_id")));
            case "/api/task/get-active-coin-list" -> auth(r, a -> s.spots(a, false));
            case "/api/taskVisitor/getActiveCoinList" -> visitor(r, a -> s.spots(a, false));
            case "/api/task/getRedPackageCoinList" -> auth(r, a -> s.spots(a, true));
            case "/api/taskVisitor/getRedPackageCoinList" -> visitor(r, a -> s.spots(a, true));
            case "/api/task/fetch-coin" -> auth(r, a -> fetchCoin(s, a, r));
            case "/api/taskVisitor/fetchCoin" -> visitor(r, a -> fetchCoin(s, a, r));
            case "/api/task/get-sign-task-list" -> auth(r, s::signList);
            case "/api/taskVisitor/getSignTaskList" -> visitor(r, s::signList);
            case "/api/sign/create" -> auth(r, a -> s.signCreate(a, r.num("sign_day"), r.num("is_double") == 1));
            case "/api/taskVisitor/signCreate" -> visitor(r, a -> s.signCreate(a, r.num("sign_day"), r.num("is_double") == 1));
            case "/api/task/stormPass" -> either(r, s::stormPass);
            case "/api/task/prizeListByAuth" -> auth(r, s::prizeList);
            case "/api/task/prizeList" -> visitor(r, s::prizeList);
            case "/api/task/fetchPrizeByAuth" -> auth(r, s::fetchPrize);
            case "/api/task/fetchPrize" -> visitor(r, s::fetchPrize);
            case "/api/task/prizeWatchVideo" -> either(r, s::prizeWatchVideo);
            case "/api/task/prizeLamp" -> s.prizeLamp();
            case "/api/cash-config" -> auth(r, s::cashConfig);
            case "/api/taskVisitor/cashConfig" -> visitor(r, s::cashConfig);
            case "/api/pay" -> auth(r, a -> s.pay(a, r.get("payment")));
            case "/api/pay/history" -> auth(r, s::payHistory);
            case "/api/ads/getAdConfig" -> Reply.ok(ads.config());
            case "/api/ads/reportView", "/api/ads/reportClick", "/api/ads/reportScreen", "/api/ads/startOver",
                    "/api/ads/reportAppAction" -> ads.report(r.path, r.params);
            case "/api/ads/getAdsActivedAppList" -> Reply.ok(new ArrayList<>());
            default -> null;
        };
    }

    private static Reply fetchCoin(WalkerState s, Account a, Req r) {
        return s.fetchCoin(a, r.num("task_id"), r.num("is_double") == 1, r.num("position"), r.num("steps"), r.num("sign_day"));
    }

    // ---- HTTP -----------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.startsWith("/static/") && path.endsWith(".png")) {
                send(exchange, 200, "image/png", png(path.hashCode()));
                return;
            }
            Req req = new Req(path, params, bearer(exchange.getRequestHeaders().getFirst("Authorization")));
            Reply reply;
            synchronized (state) {
                reply = route(req);
            }
            if (reply == null) {
                send(exchange, 404, "application/json; charset=utf-8", Reply.fail(404, "没有这个接口: " + path).json().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", reply.json().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", Reply.fail(500, "服务器出错了").json().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static String bearer(String header) {
        if (header == null || !header.startsWith("Bearer ")) return null;
        String token = header.substring("Bearer ".length()).trim();
        return token.isEmpty() ? null : token;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 32x32 PNG of one colour (picked from seed) for avatars, task icons and scenes. */
    static byte[] png(int seed) throws IOException {
        int size = 32;
        int rgb = 0x404040 | (seed & 0xbfbfbf);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                deflate.write(0);
                for (int x = 0; x < size; x++) {
                    deflate.write(rgb >> 16);
                    deflate.write(rgb >> 8);
                    deflate.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
