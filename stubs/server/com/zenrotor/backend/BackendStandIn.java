// Stand-in for the SDK backend (sdkapi/gamesvc/paysvc/adlog/survey .example): sign-in, billing, anti-addiction and logging services on one local HTTPS port.
package com.zenrotor.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * 本地 HTTPS 后台：所有后台主机名解析到 127.0.0.1，这里在 443 端口按路径分发。
 * 应答由请求和服务端状态算出（注册的账号、发出的验证码、创建的订单……）；订单只有测试调用 payOrder 才会变成已支付。
 * 密钥库用客户端的信任库（javax.net.ssl.trustStore），客户端配置从 src/main/assets/zenrotor_sdk.json 读取。
 */
public class BackendStandIn {
    private static final String CONFIG = "src/main/assets/zenrotor_sdk.json";
    private static final String ANTI_TEXT = "根据国家相关规定，未成年人仅可在周五、周六、周日和法定节假日每日20时至21时进行游戏。";
    private static BackendStandIn running;

    private final Map<String, String[]> clients = new HashMap<>(); // client_id → {client_key, sign_key}
    private final Set<String> games = new HashSet<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpsServer server;
    private State s = new State();

    /** 账号；token 为最近一次登录的 user_token */
    public static class Account {
        public String memId, uuid, username, password, token, cpToken, openId, unionId, nickname;
    }

    /** 订单；paid/delivered 只由 payOrder 设置 */
    public static class PayOrder {
        public String orderId, payToken, cpOrderId, productId, productName, roleId, roleName, payway = "";
        public Account member;
        public float price, realAmount;
        public int cpId;
        public boolean paid, delivered;
    }

    /** reset() 清空的全部状态 */
    private static class State {
        final List<String> requests = new ArrayList<>(), errorLogs = new ArrayList<>(), adErrorLogs = new ArrayList<>();
        final List<Map<String, String>> events = new ArrayList<>(), huosuActions = new ArrayList<>();
        final List<JsonObject> roles = new ArrayList<>();
        final Map<String, Account> accounts = new LinkedHashMap<>(), tokens = new HashMap<>(), oauth = new HashMap<>();
        final Map<String, PayOrder> orders = new LinkedHashMap<>();
        final Map<String, String> smsCodes = new HashMap<>();
        final Map<String, String[]> versions = new HashMap<>();
        final Map<String, List<JsonObject>> coupons = new HashMap<>();
        final Map<String, Integer> toggles = new HashMap<>(), unread = new HashMap<>(), uncoupon = new HashMap<>();
        final Set<String> minors = new HashSet<>(), realNameNeeded = new HashSet<>(), showFloat = new HashSet<>(),
                forgotten = new HashSet<>(), failing = new HashSet<>();
        int memSeq = 100000, orderSeq;
        String[] update; // 路径、安装包内容、更新说明
    }

    private BackendStandIn() throws IOException, GeneralSecurityException {
        JsonObject top = JsonParser.parseString(Files.readString(Path.of(CONFIG))).getAsJsonObject();
        for (JsonObject c : List.of(top, top.getAsJsonObject("second"))) {
            clients.put(c.get("client_id").getAsString(), new String[]{c.get("client_key").getAsString(), c.get("sign_key").getAsString()});
            games.add(c.get("game_id").getAsString());
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE"); // 不用测试环境可能装上的其他 TLS 提供者
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** 启动服务；已在运行时返回运行中的实例 */
    public static synchronized BackendStandIn start() {
        if (running == null) {
            try {
                running = new BackendStandIn();
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** 清空所有状态（账号、验证码、订单、上报、测试设置） */
    public synchronized void reset() { s = new State(); }

    // ---- 测试控制 ----
    public synchronized void markMinor(String usernameOrUuid) { s.minors.add(usernameOrUuid); }
    public synchronized void requireRealName(String username) { s.realNameNeeded.add(username); }
    public synchronized void setShowFloat(String username, boolean show) { if (show) s.showFloat.add(username); else s.showFloat.remove(username); }
    /** payway：付款所用的支付方式，如 "wxpay" */
    public synchronized void payOrder(String orderId, String payway, boolean delivered) { PayOrder p = s.orders.get(orderId); p.paid = true; p.delivered = delivered; p.payway = payway; }
    public synchronized String lastSmsCode(String mobile) { return s.smsCodes.get(mobile); }
    public synchronized void forgetGame(String gameId) { s.forgotten.add(gameId); }
    public synchronized void setToggle(String gameId, int toggle) { s.toggles.put(gameId, toggle); }
    public synchronized void giveCoupon(String username, int id, String title, float price) { s.coupons.computeIfAbsent(username, k -> new ArrayList<>()).add(coupon(id, title, price)); }
    public synchronized void setUnread(String uuid, int count) { s.unread.put(uuid, count); }
    public synchronized void setUncoupon(String uuid, int count) { s.uncoupon.put(uuid, count); }
    /** 启动接口要求更新，安装包在 https://gamesvc.example/ 之下的 path；apk 为 null 时该路径 404 */
    public synchronized void offerUpdate(String path, String apk, String content) { s.update = new String[]{path, apk, content}; }
    public synchronized void registerGameVersion(String pkg, String version, String rVersion, String gameURL, String force) { s.versions.put(pkg, new String[]{version, rVersion, gameURL, force}); }
    /** 该路径（如 "user/login"）的下一个请求回 code 500 */
    public synchronized void failNext(String path) { s.failing.add(path); }

    // ---- 读回 ----
    public synchronized List<Map<String, String>> events() { return new ArrayList<>(s.events); }
    public synchronized List<String> errorLogs() { return new ArrayList<>(s.errorLogs); }
    public synchronized List<JsonObject> roles() { return new ArrayList<>(s.roles); }
    public synchronized List<PayOrder> orders() { return new ArrayList<>(s.orders.values()); }
    public synchronized List<Map<String, String>> huosuActions() { return new ArrayList<>(s.huosuActions); }
    public synchronized List<String> adErrorLogs() { return new ArrayList<>(s.adErrorLogs); }
    public synchronized Account account(String username) { return s.accounts.get(username); }
    /** 收到的每个请求路径，如 "/user/login" */
    public synchronized List<String> requests() { return new ArrayList<>(s.requests); }

    private void handle(HttpExchange ex) throws IOException {
        boolean post = "POST".equals(ex.getRequestMethod());
        Map<String, String> f = parse(post ? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : ex.getRequestURI().getRawQuery());
        Object reply;
        synchronized (this) {
            try {
                reply = answer(ex.getRequestURI().getPath(), post, f, ex.getRequestHeaders().getFirst("HS-Token"));
            } catch (RuntimeException e) {
                reply = result(400, "参数错误：" + e.getMessage(), null);
            }
        }
        byte[] body = (reply == null ? "not found" : reply instanceof JsonObject ? gson.toJson(reply) : reply.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (reply instanceof JsonObject ? "application/json" : "text/html") + "; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** JSON 应答为 JsonObject，网页为 String，未知路径为 null */
    private Object answer(String fullPath, boolean post, Map<String, String> f, String token) {
        s.requests.add(fullPath);
        String path = fullPath.substring(1);
        if (s.failing.remove(path)) return result(500, "服务器错误", null);
        if (!post) {
            switch (path) {
                case "help/youhui": { JsonObject o = result(200, null, null); o.addProperty("data", ""); return o; }
                // A plain page only; no payment can be made here, unlike a real WeChat Pay page.
                case "pay/wx": { PayOrder p = s.orders.get(f.get("order_id")); return page("微信支付", p == null ? "订单不存在" : p.productName + " ￥" + p.realAmount); }
                case "pay/union": { PayOrder p = s.orders.get(f.get("order_id")); return page("云闪付", p == null ? "订单不存在" : p.productName + " ￥" + p.realAmount); }
                // A notice page with no form, unlike a real verification page; real-name state
                // comes only from requireRealName.
                case "realname": { Account a = byId(f.get("mem_id")); return page("实名认证", a == null ? "账号不存在" : "请为账号 " + a.username + " 完成实名认证"); }
                case "vm/form.aspx": return page("问卷调查", "感谢参与问卷调查");
                default: return s.update != null && path.equals(s.update[0]) ? s.update[1] : null;
            }
        }
        if (!signOk(path, f)) return result(1003, "签名错误", null);
        Account me = token == null ? null : s.tokens.get(token);
        switch (path) {
            case "sdk/startup": return startUp(f.get("game_id"));
            case "sdk/errorlog": s.errorLogs.add(f.get("log")); return ok(null);
            case "sdk/event": s.events.add(pick(f, "event", "content", "status", "context")); return ok(null);
            case "report/tt": return ok(null);
            case "user/login": return login(f.get("username"), f.get("password"), f.get("type"));
            case "sms/send": return sendSms(f.get("mobile"));
            case "user/loginm": return loginMobile(f.get("mobile"), f.get("smscode"));
            case "user/oauthlogin": return loginOauth(f);
            case "user/guest": return ok(user(newAccount("g" + (s.memSeq + 1), hex(4)), true));
            case "user/checkanti": { boolean minor = isMinor(f.get("uuid")); return ok(anti(minor ? 0 : 1, minor ? ANTI_TEXT : "ok")); }
            case "user/logout": if (me == null) return result(1002, "登录已失效", null); s.tokens.remove(token); return ok(null);
            case "role/upload": return me == null ? result(1002, "登录已失效", null) : uploadRole(parseObject(f.get("role")));
            case "pay/preorder": return me == null ? result(1002, "登录已失效", null) : preorder(me, parseObject(f.get("order")), parseObject(f.get("role")));
            case "pay/page": return payPage(s.orders.get(f.get("order_id")), f.get("pay_token"));
            case "coupon/list": { if (me == null) return result(1002, "登录已失效", null); JsonObject d = new JsonObject(); d.add("list", gson.toJsonTree(held(me))); return ok(d); }
            case "pay/query": return queryOrder(s.orders.get(f.get("order_id")));
            case "msg/unread": return result(200, String.valueOf(s.unread.getOrDefault(f.get("uuid"), 0)), null);
            case "coupon/unread": { Account a = byId(f.get("uuid")); return result(200, String.valueOf(s.uncoupon.getOrDefault(f.get("uuid"), 0) + (a == null ? 0 : held(a).size())), null); }
            case "g1/xxversion": return version(s.versions.get(f.get("package_name")));
            case "renzhen/checkLoginOk": { boolean minor = isMinor(f.get("uid")); JsonObject o = new JsonObject(); o.addProperty("code", "200"); o.addProperty("msg", minor ? ANTI_TEXT : "ok"); o.addProperty("is_ok", minor ? "0" : "1"); return o; }
            case "gameAdClick/getHuosuActions": { Map<String, String> m = new TreeMap<>(f); m.remove("sign"); s.huosuActions.add(m); return result(200, null, null); }
            case "public/index.php/index/test/guanggao_cuowu_log": s.adErrorLogs.add(f.get("extras_params")); return result(200, null, null);
            default: return null;
        }
    }

    private JsonObject startUp(String gameId) {
        if (!games.contains(gameId) || s.forgotten.contains(gameId)) return result(404, "游戏不存在", null);
        JsonObject up = new JsonObject();
        up.addProperty("up_status", s.update == null ? 0 : 1);
        up.addProperty("url", s.update == null ? "" : "https://gamesvc.example/" + s.update[0]);
        up.addProperty("content", s.update == null ? "" : s.update[2]);
        JsonObject d = new JsonObject();
        d.addProperty("hb_time", 60);
        d.addProperty("user_token", "");
        d.add("oauth_list", gson.toJsonTree(List.of("taptap")));
        d.add("up_info", up);
        d.addProperty("toggle", s.toggles.getOrDefault(gameId, 1));
        return ok(d);
    }

    private JsonObject login(String name, String password, String type) {
        if (empty(name) || empty(password)) return result(400, "账号和密码不能为空", null);
        Account a = s.accounts.get(name);
        if ("register".equals(type)) {
            if (a != null) return result(400, "账号已存在", null);
            a = newAccount(name, password);
        } else if (a == null) {
            return result(400, "账号不存在", null);
        } else if (!password.equals(a.password)) {
            return result(400, "密码错误", null);
        }
        return ok(user(a, false));
    }

    private JsonObject sendSms(String mobile) {
        if (mobile == null || !mobile.matches("\\d{11}")) return result(400, "手机号格式错误", null);
        // The code is only stored for lastSmsCode to read; no text message is sent, as a real SMS
        // service would send one.
        s.smsCodes.put(mobile, String.format("%06d", random.nextInt(1_000_000)));
        return ok(null);
    }

    /** 验证码用过即失效；手机号的账号以手机号为用户名，首次登录时创建，带上发给它的密码（快速登录用） */
    private JsonObject loginMobile(String mobile, String code) {
        if (code == null || !code.equals(s.smsCodes.get(mobile))) return result(400, "验证码错误", null);
        s.smsCodes.remove(mobile);
        Account a = s.accounts.get(mobile);
        return ok(user(a != null ? a : newAccount(mobile, hex(4)), true));
    }

    private JsonObject loginOauth(Map<String, String> f) {
        String key = f.get("from") + ":" + f.get("openid");
        Account a = s.oauth.get(key);
        if (a == null) {
            a = newAccount(f.get("from") + "_" + f.get("openid"), hex(4));
            a.openId = f.get("openid");
            a.unionId = f.get("unionid");
            a.nickname = f.get("nickname");
            s.oauth.put(key, a);
        }
        return ok(user(a, true));
    }

    private JsonObject uploadRole(JsonObject role) {
        if (role == null || str(role, "role_id").isEmpty() || str(role, "server_id").isEmpty()) return result(400, "角色信息不完整", null);
        s.roles.add(role);
        return ok(null);
    }

    private JsonObject preorder(Account me, JsonObject order, JsonObject role) {
        float price = order == null || !order.has("product_price") ? 0 : order.get("product_price").getAsFloat();
        if (price <= 0) return result(400, "订单金额错误", null);
        PayOrder p = new PayOrder();
        p.orderId = String.format("ZR%08d", ++s.orderSeq);
        p.payToken = hex(8);
        p.member = me;
        p.cpOrderId = str(order, "cp_order_id");
        p.productId = str(order, "product_id");
        p.productName = str(order, "product_name");
        p.roleId = str(role, "role_id");
        p.roleName = str(role, "role_name");
        p.price = p.realAmount = price;
        s.orders.put(p.orderId, p);
        JsonObject d = new JsonObject();
        d.addProperty("order_id", p.orderId);
        d.addProperty("pay_token", p.payToken);
        return ok(d);
    }

    /** 会员持有优惠券时用第一张抵扣 */
    private JsonObject payPage(PayOrder p, String payToken) {
        if (p == null || !p.payToken.equals(payToken)) return result(400, "订单不存在或支付凭证错误", null);
        List<JsonObject> coupons = held(p.member);
        JsonObject c = coupons.isEmpty() ? null : coupons.get(0);
        p.cpId = c == null ? 0 : c.get("id").getAsInt();
        p.realAmount = c == null ? p.price : Math.max(0, p.price - c.get("price").getAsFloat());
        JsonArray ways = new JsonArray();
        ways.add(payWay("wxpay", "微信支付", "https://paysvc.example/pay/wx?order_id=" + p.orderId));
        ways.add(payWay("alipay", "支付宝", ""));
        ways.add(payWay("unionpay", "云闪付", "https://paysvc.example/pay/union?order_id=" + p.orderId));
        JsonObject d = new JsonObject();
        d.addProperty("order_id", p.orderId);
        d.addProperty("product_name", p.productName);
        d.addProperty("real_amount", p.realAmount);
        d.addProperty("cp_id", p.cpId);
        d.add("pay_list", ways);
        return ok(d);
    }

    private JsonObject queryOrder(PayOrder p) {
        if (p == null) return result(404, "订单不存在", null);
        JsonObject d = new JsonObject();
        d.addProperty("orderId", p.orderId);
        d.addProperty("cp_order_id", p.cpOrderId);
        d.addProperty("status", p.paid ? "2" : "1");
        d.addProperty("cpStatus", p.paid && p.delivered ? "2" : "1");
        d.addProperty("mem_id", p.member.uuid);
        d.addProperty("mg_mem_id", p.member.memId);
        d.addProperty("role_id", p.roleId);
        d.addProperty("role_name", p.roleName);
        d.addProperty("productId", p.productId);
        d.addProperty("productName", p.productName);
        d.addProperty("realAmount", p.realAmount);
        d.addProperty("payway", p.payway);
        return ok(d);
    }

    private JsonObject version(String[] v) {
        if (v == null) return result(404, "未找到游戏", null);
        JsonObject o = new JsonObject();
        o.addProperty("version", v[0]);
        o.addProperty("rVersion", v[1]);
        o.addProperty("gameURL", v[2]);
        o.addProperty("force", v[3]);
        return o;
    }

    private Account newAccount(String username, String password) {
        Account a = new Account();
        a.memId = String.valueOf(++s.memSeq);
        a.uuid = hex(16);
        a.username = username;
        a.password = password;
        s.accounts.put(username, a);
        return a;
    }

    /** 登录：发新 token，返回 User JSON；实名信息按测试设置算出 */
    private JsonObject user(Account a, boolean withPassword) {
        a.token = hex(16);
        a.cpToken = hex(16);
        s.tokens.put(a.token, a);
        boolean verified = !s.realNameNeeded.contains(a.username);
        String birthday = !verified ? "" : isMinor(a.uuid) ? "2012-06-01" : "1990-06-01";
        JsonObject auth = new JsonObject();
        auth.addProperty("status", verified ? 2 : 0);
        auth.addProperty("realName", verified ? "用户" + a.memId : "");
        auth.addProperty("id_card", verified ? "110101" + birthday.replace("-", "") + a.memId.substring(a.memId.length() - 4) : "");
        auth.addProperty("birthday", birthday);
        JsonObject u = new JsonObject();
        u.addProperty("mem_id", a.memId);
        u.addProperty("uid", a.memId);
        u.addProperty("uuid", a.uuid);
        u.addProperty("username", a.username);
        if (withPassword) u.addProperty("password", a.password);
        u.addProperty("user_token", a.token);
        u.addProperty("cp_user_token", a.cpToken);
        u.addProperty("open_id", a.openId);
        u.addProperty("union_id", a.unionId);
        u.addProperty("nickName", a.nickname);
        u.addProperty("isShowFloat", String.valueOf(s.showFloat.contains(a.username)));
        u.add("auth_info", auth);
        u.addProperty("url", verified ? "" : "https://sdkapi.example/realname?mem_id=" + a.memId);
        return u;
    }

    /** 按用户名、uuid 或 mem_id 找账号 */
    private Account byId(String id) {
        for (Account a : s.accounts.values()) {
            if (id != null && (id.equals(a.username) || id.equals(a.uuid) || id.equals(a.memId))) return a;
        }
        return null;
    }

    /** 标记过的用户名、uuid 或 mem_id（或其账号的任一标识）为未成年 */
    private boolean isMinor(String id) {
        Account a = byId(id);
        return s.minors.contains(id) || a != null && (s.minors.contains(a.username) || s.minors.contains(a.uuid) || s.minors.contains(a.memId));
    }

    private List<JsonObject> held(Account a) { return s.coupons.getOrDefault(a.username, List.of()); }

    /** 表单的 sign 须与某个已配置客户端算出的一致；带 client_id 时只用该客户端 */
    private boolean signOk(String path, Map<String, String> f) {
        StringJoiner params = new StringJoiner("&");
        new TreeMap<>(f).forEach((k, v) -> { if (!k.equals("sign")) params.add(k + "=" + v); });
        String base = "POST&" + urlencode(path) + "&" + urlencode(params.toString());
        for (Map.Entry<String, String[]> c : clients.entrySet()) {
            if ((!f.containsKey("client_id") || c.getKey().equals(f.get("client_id")))
                    && md5(base + "&" + c.getValue()[0] + "&" + c.getValue()[1]).equals(f.get("sign"))) return true;
        }
        return false;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private static JsonObject result(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement data) { return result(200, "成功", data); }

    private static JsonObject anti(int isOk, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("is_ok", isOk);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject coupon(int id, String title, float price) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("title", title);
        c.addProperty("price", price);
        return c;
    }

    private static JsonObject payWay(String payway, String name, String url) {
        JsonObject w = new JsonObject();
        w.addProperty("payway", payway);
        w.addProperty("name", name);
        w.addProperty("url", url);
        return w;
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
    }

    private static Map<String, String> pick(Map<String, String> f, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, f.get(k));
        return m;
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static JsonObject parseObject(String json) {
        JsonElement e = json == null ? null : JsonParser.parseString(json);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static boolean empty(String v) { return v == null || v.isEmpty(); }

    private static String urlencode(String v) {
        return URLEncoder.encode(v, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A");
    }

    private static String md5(String v) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
