// Stand-in for the game's account server: an in-memory HTTP server on 127.0.0.1 that answers every
// path the SDK posts to with the {result, data} / {result, code, error} envelope, keeping accounts,
// guests, tokens, mail codes (printed as the mail stand-in), binds, role reports, heartbeats, orders
// and refund debts.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeSet;

import static java.nio.charset.StandardCharsets.UTF_8;

public class GameServer {
    private static final Gson GSON = new Gson();
    private static final Map<String, String> BIND_KEYS = new LinkedHashMap<>();

    static {
        String[] pairs = {"6", "bindFB", "8", "bindGoogle", "13", "bindEmail", "14", "bindVK", "17", "bindPlay",
                "11", "bindLine", "10", "bindTwitter", "9", "bindNaver", "21", "bdTapTap", "16", "signApple",
                "27", "bdTiktok", "31", "bdKakao", "32", "bdTelegram", "33", "bdEpic", "24", "bdPPID"};
        for (int i = 0; i < pairs.length; i += 2) BIND_KEYS.put(pairs[i], pairs[i + 1]);
    }

    public final Settings settings = new Settings();
    public final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> guests = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Integer> heartbeats = new HashMap<>();
    private final Map<String, List<Map<String, String>>> roleReports = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Debt> debts = new ArrayList<>();
    private long seq;

    private static final class Account {
        String uid, username, openType, password;
        boolean needActive, deleted;
        final Map<String, String[]> binds = new LinkedHashMap<>();
    }

    private static final class Order {
        String uid, goodsId, amount, currency;
        Debt debt;
        boolean verified;
    }

    private record Debt(long id, String owner, String orderNo, String goodsId, String subject, String usdAmount) {}

    private record Code(String code, long expires) {}

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private GameServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    public static GameServer start() {
        try {
            GameServer s = new GameServer();
            Properties p = new Properties();
            String file = System.getProperty("standin.server.settings");
            if (file != null) try (Reader r = Files.newBufferedReader(Path.of(file))) {
                p.load(r);
            }
            s.settings.load(p);
            for (String key : new TreeSet<>(p.stringPropertyNames())) {
                String[] v = p.getProperty(key).trim().split("\\|");
                if (key.startsWith("account.")) s.addAccount(v[0], v[1]);
                else if (key.startsWith("debt.")) s.addRefundDebt(v[0], v[1], v[2], v[3], v[4]);
            }
            s.http.start();
            System.out.println("[server] listening on " + s.baseUrl());
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized String addAccount(String email, String password) {
        Account account = create("13", email.toLowerCase(Locale.ROOT));
        account.password = password;
        account.binds.put("13", new String[]{account.username, account.username});
        return account.uid;
    }

    public synchronized void addRefundDebt(String uidOrEmail, String orderNo, String goodsId, String subject, String usdAmount) {
        debts.add(new Debt(++seq, uidOrEmail, orderNo, goodsId, subject, usdAmount));
    }

    public synchronized String lastMailCode(String email, int sendType) {
        Code c = codes.get(email.toLowerCase(Locale.ROOT) + "#" + sendType);
        return c == null ? null : c.code;
    }

    public synchronized int heartbeats(String uid) {
        return heartbeats.getOrDefault(uid, 0);
    }

    public synchronized List<Map<String, String>> roleReports(String uid) {
        return new ArrayList<>(roleReports.getOrDefault(uid, List.of()));
    }

    public synchronized boolean orderVerified(String orderNo) {
        Order o = orders.get(orderNo);
        return o != null && o.verified;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        requestLog.add(path);
        JsonObject out = new JsonObject();
        String outcome;
        try {
            JsonElement data = route(path, p);
            out.addProperty("result", true);
            if (data != null) out.add("data", data);
            outcome = "ok";
        } catch (Fail f) {
            out.addProperty("result", false);
            out.addProperty("code", f.code);
            out.addProperty("error", f.getMessage());
            outcome = f.code + " " + f.getMessage();
        }
        Map<String, String> shown = new LinkedHashMap<>(p);
        shown.keySet().removeIf(k -> k.toLowerCase(Locale.ROOT).contains("password"));
        System.out.println("[server] " + path + " " + shown + " -> " + outcome);
        byte[] body = out.toString().getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
    }

    private JsonElement route(String path, Map<String, String> p) {
        if (!settings.productCodes.contains(p.get("productCode"))) throw new Fail(10001, "unknown product");
        String token = p.get("authToken");
        Account a = null;
        if (path.startsWith("/v1/auth/")) {
            String uid = token == null ? null : tokens.get(token);
            if (uid == null) throw new Fail(20001, "please log in again");
            a = live(accounts.get(uid));
        }
        switch (path) {
            case "/v1/sdk/init" -> {
                Settings s = settings;
                JsonArray notices = new JsonArray();
                for (String[] n : s.notices) notices.add(obj("title", n[0], "content", n.length > 1 ? n[1] : ""));
                return obj("version", obj("versionName", s.versionName, "isForceUpdate", s.forceUpdate),
                        "countryCode", s.countryCode, "loginTypes", s.loginTypes, "showDiscount", s.showDiscount,
                        "productConfig", obj("closeBdMailVerify", s.closeBdMailVerify, "comoBanner", s.comoBanner,
                                "czPtb", s.czPtb, "initCZurl", s.initCZurl, "useServiceCenter", s.useServiceCenter,
                                "guestShowBind", s.guestShowBind, "trashTime", s.trashTime,
                                "regMailVerify", s.regMailVerify, "regInvite", obj("isOpen", s.regInvite)),
                        "notices", notices, "agreement", agreement());
            }
            case "/v1/sdk/agreement" -> {
                return agreement();
            }
            case "/v1/user/login" -> {
                Account account = found(byBind("13", email(p, "email")));
                if (!need(p, "password").equals(account.password)) throw new Fail(20002, "wrong password");
                return login(account, null, false);
            }
            case "/v1/user/guestLogin" -> {
                String device = need(p, "deviceId");
                Account account = accounts.get(guests.get(device));
                if (account != null) return login(live(account), null, false);
                account = create("1", null);
                account.username = "Guest" + account.uid;
                guests.put(device, account.uid);
                return login(account, null, true);
            }
            case "/v1/user/autoLogin" -> {
                String t = need(p, "authToken");
                if (!tokens.containsKey(t)) throw new Fail(20001, "please log in again");
                return login(live(accounts.get(tokens.get(t))), t, false);
            }
            case "/v1/user/thirdLogin" -> {
                // Providers that give only a token ("null" uid: Kakao, TapTap, Naver, Apple, TikTok) are known by it.
                String type = providerType(p), id = need(p, "openId"), name = p.getOrDefault("userName", "");
                if (id.equals("null")) id = need(p, "accessToken");
                Account account = byBind(type, id);
                if (account != null) return login(live(account), null, false);
                account = create(type, name.isEmpty() ? type + "_" + id : name);
                account.binds.put(type, new String[]{id, name});
                return login(account, null, true);
            }
            case "/v1/user/codeLogin" -> {
                String email = email(p, "email");
                Account account = found(byBind("13", email));
                useCode(email, "5", p.get("code"));
                return login(account, null, false);
            }
            case "/v1/user/register" -> {
                String email = email(p, "email"), password = need(p, "password"), invite = p.getOrDefault("inviteCode", "");
                if (byBind("13", email) != null) throw new Fail(20004, "this email is already registered");
                if (settings.regInvite && !invite.isEmpty() && !settings.inviteCodes.contains(invite)) throw new Fail(20007, "wrong invite code");
                if (settings.regMailVerify) useCode(email, "1", p.get("code"));
                String uid = addAccount(email, password);
                Account account = accounts.get(uid);
                account.needActive = settings.regInvite && invite.isEmpty();
                return login(account, null, true);
            }
            case "/v1/user/sendMailCode" -> {
                String email = email(p, "email"), type = need(p, "sendType");
                if (!List.of("1", "2", "3", "4", "5").contains(type)) throw new Fail(10002, "invalid sendType");
                Account account = byBind("13", email);
                if (type.equals("1") && account != null) throw new Fail(20004, "this email is already registered");
                if ("345".contains(type)) found(account);
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(email + "#" + type, new Code(code, System.currentTimeMillis() + 600_000));
                System.out.println("[mail] to " + email + " type " + type + " code " + code);
                return null;
            }
            case "/v1/user/ckMailCode" -> {
                checkCode(email(p, "email"), need(p, "sendType"), p.get("code"));
                return null;
            }
            case "/v1/user/resetPassword" -> {
                String email = email(p, "email"), password = need(p, "password");
                Account account = found(byBind("13", email));
                useCode(email, "4", p.get("code"));
                account.password = password;
                return null;
            }
            case "/v1/auth/activate" -> {
                if (!settings.inviteCodes.contains(need(p, "inviteCode"))) throw new Fail(20007, "wrong invite code");
                a.needActive = false;
                return null;
            }
            case "/v1/auth/logout" -> {
                tokens.remove(token);
                return null;
            }
            case "/v1/auth/asyUonline" -> {
                heartbeats.merge(a.uid, 1, Integer::sum);
                return null;
            }
            case "/v1/auth/roleReport" -> {
                need(p, "roleId");
                roleReports.computeIfAbsent(a.uid, k -> new ArrayList<>()).add(p);
                return null;
            }
            case "/v1/auth/changePassword" -> {
                String password = need(p, "newPassword");
                if (!p.getOrDefault("oldPassword", "").equals(a.password)) throw new Fail(20002, "wrong password");
                a.password = password;
                return null;
            }
            case "/v1/auth/userInfo" -> {
                return obj("showWallet", settings.showWallet, "currency", settings.currency,
                        "amountBalance", settings.amountBalance, "userData", userData(a, token, false));
            }
            case "/v1/auth/bindAccount" -> {
                if (!tokens.containsKey(need(p, "token"))) throw new Fail(20001, "please log in again");
                return null;
            }
            case "/v1/auth/bindMail" -> {
                String email = email(p, "email"), password = p.getOrDefault("password", "");
                notOther(byBind("13", email), a);
                if (!settings.closeBdMailVerify) useCode(email, "2", p.get("code"));
                if (!password.isEmpty()) a.password = password;
                a.binds.put("13", new String[]{email, email});
                return login(a, token, false);
            }
            case "/v1/auth/reBindMail" -> {
                String email = email(p, "email"), newEmail = email(p, "newEmail");
                String[] cur = a.binds.get("13");
                if (cur == null || !cur[0].equals(email)) throw new Fail(20003, "this email is not bound to the account");
                notOther(byBind("13", newEmail), a);
                checkCode(email, "3", p.get("code"));
                useCode(newEmail, "2", p.get("newCode"));
                codes.remove(email + "#3");
                a.binds.put("13", new String[]{newEmail, newEmail});
                return login(a, token, false);
            }
            case "/v1/auth/bindThird" -> {
                String type = providerType(p), id = need(p, "openId");
                notOther(byBind(type, id), a);
                a.binds.put(type, new String[]{id, p.getOrDefault("userName", "")});
                return login(a, token, false);
            }
            case "/v1/auth/unbindThird" -> {
                if (a.binds.remove(providerType(p)) == null) throw new Fail(10002, "not bound");
                return login(a, token, false);
            }
            case "/v1/auth/trashAccount" -> {
                a.deleted = true;
                return null;
            }
            case "/v1/auth/createOrder" -> {
                return obj("orderNo", order(a, need(p, "goodsId"), p.get("amount"), p.get("currency"), null));
            }
            case "/v1/auth/verifyPurchase" -> {
                JsonObject j;
                try {
                    j = JsonParser.parseString(need(p, "purchaseData")).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fail(10002, "invalid purchaseData");
                }
                Order o = orders.get(str(j, "obfuscatedProfileId"));
                if (o == null) throw new Fail(30001, "order not found");
                if (!o.uid.equals(a.uid) || !a.uid.equals(str(j, "obfuscatedAccountId"))) throw new Fail(30002, "this order belongs to another account");
                String product = j.has("productIds") ? j.getAsJsonArray("productIds").get(0).getAsString() : str(j, "productId");
                if (!o.goodsId.equals(product)) throw new Fail(30003, "goods id does not match the order");
                if (!"1".equals(str(j, "purchaseState"))) throw new Fail(30005, "purchase not paid");
                if (o.verified) throw new Fail(30004, "order already verified");
                o.verified = true;
                if (o.debt != null) debts.remove(o.debt);
                return obj("message", "verified", "isSandbox", 0);
            }
            case "/v1/auth/refundOrders" -> {
                JsonArray list = new JsonArray();
                for (Debt d : debtsOf(a)) list.add(obj("orderNo", d.orderNo, "orderGoodsId", d.goodsId,
                        "orderSubject", d.subject, "usdAmount", d.usdAmount, "currSymbol", "$"));
                return new JsonPrimitive(list.toString());
            }
            case "/v1/auth/bujiaoOrder" -> {
                String no = need(p, "orderNo");
                Debt d = debtsOf(a).stream().filter(x -> x.orderNo.equals(no)).findFirst()
                        .orElseThrow(() -> new Fail(30001, "order not found"));
                return obj("orderNo", order(a, d.goodsId, d.usdAmount, "USD", d), "goodsId", d.goodsId);
            }
            default -> throw new Fail(10002, "unknown path");
        }
    }

    private Account create(String openType, String username) {
        Account account = new Account();
        account.uid = String.valueOf(10_000_000 + ++seq);
        account.openType = openType;
        account.username = username;
        account.needActive = settings.regInvite;
        accounts.put(account.uid, account);
        return account;
    }

    private String order(Account a, String goodsId, String amount, String currency, Debt debt) {
        Order o = new Order();
        o.uid = a.uid;
        o.goodsId = goodsId;
        o.amount = amount;
        o.currency = currency;
        o.debt = debt;
        String no = "GS" + System.currentTimeMillis() + (++seq);
        orders.put(no, o);
        return no;
    }

    private JsonObject login(Account a, String token, boolean isNew) {
        if (token == null) {
            token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            tokens.put(token, a.uid);
        }
        List<Debt> owed = debtsOf(a);
        return obj("authToken", token, "userData", userData(a, token, isNew),
                "tips", owed.isEmpty() ? null : "Your account has " + owed.size() + " refunded order(s) to pay.",
                "tipsId", owed.isEmpty() ? null : owed.get(0).id);
    }

    private JsonObject userData(Account a, String token, boolean isNew) {
        JsonObject bindInfo = new JsonObject();
        BIND_KEYS.forEach((type, key) -> {
            String[] bind = a.binds.get(type);
            bindInfo.add(key, obj("isBind", bind != null, "otherAccountName", bind == null ? "" : bind[1],
                    "bid", type, "buid", bind == null ? "" : bind[0]));
        });
        return obj("uid", a.uid, "displayUid", a.uid, "username", a.username, "token", token,
                "isGuest", a.openType.equals("1") && a.binds.isEmpty(), "isNewUser", isNew, "isPreRegister", false,
                "openType", a.openType, "mobile", "", "needActive", a.needActive, "bindInfo", bindInfo);
    }

    private JsonObject agreement() {
        Settings s = settings;
        return obj("agreement", s.agreement, "privacy", s.privacy, "tsNotAgree", s.tsNotAgree,
                "unRegAgree", s.unRegAgree, "prototalSBCM", s.prototalSBCM, "prototalFDML", s.prototalFDML);
    }

    private List<Debt> debtsOf(Account a) {
        String[] mail = a.binds.get("13");
        return debts.stream().filter(d -> d.owner.equalsIgnoreCase(a.uid)
                || mail != null && d.owner.equalsIgnoreCase(mail[0])).toList();
    }

    private Account byBind(String type, String id) {
        for (Account a : accounts.values()) {
            String[] bind = a.binds.get(type);
            if (bind != null && bind[0].equals(id)) return a;
        }
        return null;
    }

    private static Account found(Account a) {
        if (a == null) throw new Fail(20003, "account not found");
        return live(a);
    }

    private static Account live(Account a) {
        if (a.deleted) throw new Fail(20006, "this account has been deleted");
        return a;
    }

    private static void notOther(Account owner, Account a) {
        if (owner != null && owner != a) throw new Fail(40045, "already bound to another account");
    }

    private void checkCode(String email, String type, String code) {
        Code c = codes.get(email + "#" + type);
        if (c == null || c.expires < System.currentTimeMillis() || !c.code.equals(code)) {
            throw new Fail(20005, "wrong or expired verification code");
        }
    }

    private void useCode(String email, String type, String code) {
        checkCode(email, type, code);
        codes.remove(email + "#" + type);
    }

    private static String need(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) throw new Fail(10002, "missing " + key);
        return v;
    }

    private static String email(Map<String, String> p, String key) {
        return need(p, key).trim().toLowerCase(Locale.ROOT);
    }

    private static String providerType(Map<String, String> p) {
        String type = need(p, "openType");
        if (!BIND_KEYS.containsKey(type) || type.equals("13")) throw new Fail(10002, "invalid openType");
        return type;
    }

    private static String str(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }
}
