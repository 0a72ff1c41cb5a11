// A plain stand-in of the SDK's server, for the tests and the example. It keeps everything in
// memory, listens on 127.0.0.1 only and speaks the client's protocol (see app.sdkcore.HttpUtil).
// Every path, parameter key and the sign secret goes through CryptoUtil.decryptString on the same
// scrambled literals the SDK uses.
//
// Error codes (errorCode in the reply; 0 = success, errorMessage says why otherwise):
//   1 bad request (unreadable form or bad sign)      2 unknown app or wrong key
//  10 user id and access token do not match          11 wrong password
//  12 unknown email or user                          13 email already in use by another account
//  14 wrong code or reset token                      20 unknown goods
//  21 no unpaid order of that user and goods         28 guest email already taken
package sdkserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanenex.sdk.model.Account;
import com.quanenex.sdk.model.GameConfig;
import com.quanenex.sdk.model.OrderInfo;
import com.quanenex.sdk.model.RoleInfo;
import com.quanenex.sdk.utils.CryptoUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.sdkcore.HashUtil;

public class SdkServer {

    private static String d(String s) { return CryptoUtil.decryptString(s); }

    // Paths (RemoteApi) and parameter keys (the callers in login/).
    private static final String P_INIT = d("u/es/rniti"), P_GUEST = d("u/es/rerg"), P_REGISTER = d("u/es/rolign"),
            P_TOKEN = d("u/es/ruqcilkgoni"), P_BIND = d("u/es/ribdn"), P_CHANGE_PWD = d("u/es/rompfdw"),
            P_SEND_CODE = d("u/es/resdnoced"), P_CODE_LOGIN = d("u/es/rocfnricmdoe"), P_RESET = d("u/es/reresptdw"),
            P_ROLE = d("u/es/rxedttaa"), P_ORDER = d("o/drrer/geroedr"), P_VERIFY = d("o/drrec/noifmrroedr"),
            P_PAGE = d("o/drrer/qeesvrreroedr"), PAY_OK = d("ap/yusccses"), PAY_FAIL = d("ap/yafli");
    private static final String FORM = d("adat"), SIGN = d("isng"), SECRET = d("GrCzaP80q6nrujCaSfOGPRUgPYqt6fvp"),
            APP = d("paipd"), KEY = d("pakpye"), EMAIL = d("meial"), PWD = d("apssowdr"), UID = d("suredI"),
            TOKEN = d("caecsst_kone"), OLD_PWD = d("loPdsawsrod"), NEW_PWD = d("enPwsawsrod"), CODE = d("oced"),
            RESET = d("eresPtdwoTekn"), GOODS = d("ogdoIsd"), METHOD = d("zcemhtdo"), ORDER_ID = d("roedIrd");

    private static class User {
        String userId, email, password, token, loginName, code, resetToken;
        int status;
    }

    private static class Order {
        String userId, goodsId;
        boolean paid;
    }

    private final String appId, appKey, unit;
    private final GameConfig config;
    private final Map<String, Float> prices;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByEmail = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, RoleInfo> roles = new HashMap<>();
    private int nextUserId = 100001;
    private HttpServer http;
    private ExecutorService executor;

    /** goodsPrices maps the game's goods ids to their prices, all in the given unit. */
    public SdkServer(String appId, String appKey, GameConfig config, Map<String, Float> goodsPrices, String unit) {
        this.appId = appId;
        this.appKey = appKey;
        this.config = config;
        this.prices = new HashMap<>(goodsPrices);
        this.unit = unit;
    }

    /** Listens on 127.0.0.1 at the given port (0 = any free one) and returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "sdk-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        return http.getAddress().getPort();
    }

    /** The base for the system property sdk.server, with no trailing slash. */
    public String baseUrl() {
        return d("thpt/:/") + "127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
        http = null;
        executor = null;
    }

    /** The last code sent to that email, or null. */
    public synchronized String lastCode(String email) {
        User u = usersByEmail.get(email);
        return u == null ? null : u.code;
    }

    /** The role last reported for that user, or null. */
    public synchronized RoleInfo role(String userId) {
        return roles.get(userId);
    }

    public synchronized boolean isPaid(String orderId) {
        Order o = orders.get(orderId);
        return o != null && o.paid;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                if (path.equals(P_PAGE)) {
                    String b = baseUrl() + "/";
                    send(ex, 200, "text/html", "<html><body><h3>Test payment</h3>"
                            + "<p><a id=\"ok\" href=\"" + b + PAY_OK + "\">Pay</a></p>"
                            + "<p><a id=\"fail\" href=\"" + b + PAY_FAIL + "\">Cancel</a></p></body></html>");
                } else if (path.equals("/" + PAY_OK) || path.equals("/" + PAY_FAIL)) {
                    send(ex, 200, "text/html", "<html><body>Done.</body></html>");
                } else {
                    send(ex, 404, "text/plain", "not found");
                }
                return;
            }
            if (!"POST".equals(ex.getRequestMethod()) || !path.startsWith("/")) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object reply;
            synchronized (this) {
                reply = answer(path, readForm(body));
            }
            String json = gson.toJson(reply);
            send(ex, 200, "text/plain", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The parameters from the form, or null when unreadable. */
    private Map<String, String> readForm(String body) {
        try {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq < 0 || !URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(FORM)) continue;
                String b64 = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                String json = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
                Map<String, String> m = gson.fromJson(json, new TypeToken<Map<String, String>>() { }.getType());
                return m;
            }
        } catch (RuntimeException | IOException e) {
            // falls through to null
        }
        return null;
    }

    /** True when the sign matches the values as received (a value sent as null fails it). */
    private static boolean signOk(Map<String, String> p) {
        String sign = p.get(SIGN);
        Map<String, String> values = new TreeMap<>(p);
        values.remove(SIGN);
        StringBuilder sb = new StringBuilder();
        for (String value : values.values()) sb.append(value);
        return sign != null && sign.equals(HashUtil.md5(sb.append(SECRET).toString()));
    }

    private Object answer(String path, Map<String, String> p) {
        boolean order = path.equals(P_ORDER) || path.equals(P_VERIFY);
        if (p == null || !signOk(p)) return fail(path, 1, "bad request or sign");
        if (!appId.equals(p.get(APP))) return fail(path, 2, "unknown app");
        if (path.equals(P_INIT)) return appKey.equals(p.get(KEY)) ? config : fail(path, 2, "wrong app key");

        String email = p.get(EMAIL), pwd = p.get(PWD);
        User user = null;
        if (path.equals(P_TOKEN) || path.equals(P_BIND) || path.equals(P_CHANGE_PWD) || order) {
            user = usersById.get(p.get(UID));
            if (user == null || !user.token.equals(p.get(TOKEN))) return fail(path, 10, "not logged in");
        }

        if (path.equals(P_GUEST)) {
            if (email == null || pwd == null) return fail(path, 1, "missing email or password");
            if (usersByEmail.containsKey(email)) return fail(path, 28, "email already taken");
            User u = newUser(email, pwd, 0);
            u.loginName = "Guest" + u.userId;
            return account(u, false);
        } else if (path.equals(P_REGISTER)) {
            if (email == null || pwd == null) return fail(path, 1, "missing email or password");
            User u = usersByEmail.get(email);
            if (u == null) return account(newUser(email, pwd, 2), false);
            return u.password.equals(pwd) ? account(u, false) : fail(path, 11, "wrong password");
        } else if (path.equals(P_TOKEN)) {
            return account(user, false);
        } else if (path.equals(P_BIND)) {
            if (email == null || pwd == null) return fail(path, 1, "missing email or password");
            User other = usersByEmail.get(email);
            if (other != null && other != user) return fail(path, 13, "email already in use");
            if (user.email != null) usersByEmail.remove(user.email);
            user.email = email;
            user.password = pwd;
            user.status = 2;
            usersByEmail.put(email, user);
            return account(user, false);
        } else if (path.equals(P_CHANGE_PWD)) {
            if (!user.password.equals(p.get(OLD_PWD))) return fail(path, 11, "wrong password");
            if (p.get(NEW_PWD) == null) return fail(path, 1, "missing new password");
            user.password = p.get(NEW_PWD);
            return account(user, false);
        } else if (path.equals(P_SEND_CODE)) {
            User u = usersByEmail.get(email);
            if (u == null) return fail(path, 12, "unknown email");
            u.code = String.format("%06d", random.nextInt(1000000));
            System.out.println("[SdkServer] code for " + email + ": " + u.code);
            return new Account();
        } else if (path.equals(P_CODE_LOGIN)) {
            User u = usersByEmail.get(email);
            if (u == null || u.code == null || !u.code.equals(p.get(CODE))) return fail(path, 14, "wrong code");
            u.code = null;
            u.resetToken = randomToken();
            return account(u, true);
        } else if (path.equals(P_RESET)) {
            User u = usersByEmail.get(email);
            if (u == null || u.resetToken == null || !u.resetToken.equals(p.get(RESET))) {
                return fail(path, 14, "wrong reset token");
            }
            if (p.get(NEW_PWD) == null) return fail(path, 1, "missing new password");
            u.password = p.get(NEW_PWD);
            u.resetToken = null;
            return account(u, false);
        } else if (path.equals(P_ROLE)) {
            if (!usersById.containsKey(p.get(UID))) return fail(path, 12, "unknown user");
            roles.put(p.get(UID), new RoleInfo(p.get(d("oreldI")), p.get(d("orelaNem")), p.get(d("ozendI")),
                    p.get(d("ozenaNem")), p.get(d("elevl")), p.get(d("ivLpvele"))));
            return new Account();
        } else if (path.equals(P_ORDER)) {
            String goods = p.get(GOODS);
            Float price = goods == null ? null : prices.get(goods);
            if (price == null) return fail(path, 20, "unknown goods");
            Order o = new Order();
            o.userId = user.userId;
            o.goodsId = goods;
            String id = UUID.randomUUID().toString().replace("-", "");
            orders.put(id, o);
            OrderInfo info = new OrderInfo();
            info.setOrderId(id);
            info.setGoodsId(goods);
            info.setPrice(price);
            info.setUnit(unit);
            info.setCzmethod(p.get(METHOD));
            return info;
        } else { // P_VERIFY
            String id = p.get(ORDER_ID);
            Order o = id == null ? null : orders.get(id);
            if (o == null || o.paid || !o.userId.equals(user.userId) || !o.goodsId.equals(p.get(GOODS))) {
                return fail(path, 21, "no such unpaid order");
            }
            o.paid = true;
            OrderInfo info = new OrderInfo();
            info.setOrderId(id);
            info.setGoodsId(o.goodsId);
            info.setPrice(prices.get(o.goodsId));
            info.setUnit(unit);
            return info;
        }
    }

    private User newUser(String email, String pwd, int status) {
        User u = new User();
        u.userId = String.valueOf(nextUserId++);
        u.email = email;
        u.password = pwd;
        u.status = status;
        u.token = randomToken();
        usersById.put(u.userId, u);
        usersByEmail.put(email, u);
        return u;
    }

    private String randomToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private Account account(User u, boolean withResetToken) {
        Account a = new Account();
        a.setUserId(u.userId);
        a.setEmail(u.email);
        a.setToken(u.token);
        a.setStatus(u.status);
        a.setLoginName(u.loginName != null ? u.loginName : u.email);
        a.setTpOpen(config.getTpOpen());
        if (withResetToken) a.setResetPwdToken(u.resetToken);
        return a;
    }

    /** An error reply of the model class the caller expects on that path. */
    private static Object fail(String path, int code, String message) {
        if (path.equals(P_INIT)) {
            GameConfig c = new GameConfig();
            c.setErrorCode(code);
            c.setErrorMessage(message);
            return c;
        }
        if (path.equals(P_ORDER) || path.equals(P_VERIFY)) {
            OrderInfo o = new OrderInfo();
            o.setErrorCode(code);
            o.setErrorMessage(message);
            return o;
        }
        Account a = new Account();
        a.setErrorCode(code);
        a.setErrorMessage(message);
        return a;
    }
}
