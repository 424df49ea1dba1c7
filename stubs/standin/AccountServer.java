/*
 * Stand-in for the user SDK's account server (sign-in is not rebuilt): a small in-memory
 * com.sun.net.httpserver program at www.sdkhost.example:8086 (127.0.0.1). Each action under
 * /usersdk/ answers {"code":0,"data":...} or {"code":n,"msg":...} from the posted fields and its
 * store: accounts with their encoded passwords and tickets, quick accounts, Weibo and QQ accounts,
 * captchas (handed to whoever asks the stand-in: captcha(phone), and printed for a try by hand),
 * and password reset by phone or by email; for the account centre: password change, QQ and phone
 * binding, sub-accounts and logout, the featured apps, balance and pay records, and tips.
 */
package standin;

import com.bramelio.plugin.utils.PluginTools;
import com.selrovan.usersdk.SecurePrefs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class AccountServer {
    public static final int PORT = 8086;
    private static HttpServer server;
    /** Accounts by userName; passwords (encoded) and tickets beside them. */
    static final Map<String, JSONObject> accounts = new HashMap<>();
    static final Map<String, String> passwords = new HashMap<>();
    static final Map<String, String> tickets = new HashMap<>();
    /** Captchas by "phone/purpose", oldest first. */
    static final Map<String, String> captchas = new LinkedHashMap<>();
    private static final Random random = new Random();
    private static int nextId = 1000;

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/usersdk/", AccountServer::handle);
        server.start();
    }

    /** Stops answering, as a lost network would; start() brings it back. */
    public static void stop() {
        HttpServer running;
        synchronized (AccountServer.class) {
            running = server;
            server = null;
        }
        running.stop(0); // outside the lock: a request in hand still needs it to finish
    }

    /** An account made outside the SDK (a test's, or for a try): phone and email may be null. */
    public static synchronized void addAccount(String name, String password, String phone, String email)
            throws Exception {
        create(name, "YYH_ACCOUNT", SecurePrefs.encode(password)).put("phone", phone).put("email", email);
    }

    /** The captcha last sent to the phone, as its owner would read it (null if none waits). */
    public static synchronized String captcha(String phone) {
        String code = null;
        for (Map.Entry<String, String> each : captchas.entrySet()) {
            code = each.getKey().startsWith(phone + "/") ? each.getValue() : code;
        }
        return code;
    }

    private static void handle(HttpExchange exchange) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            String action = exchange.getRequestURI().getPath().substring("/usersdk/".length());
            byte[] answer = answer(action, PluginTools.parseParams(body.toString("UTF-8"), true))
                    .toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    static synchronized JSONObject answer(String action, Map request) throws Exception {
        String name = field(request, "name");
        String password = field(request, "password");
        String captcha = field(request, "captcha");
        if ("login".equals(action)) {
            JSONObject account = find(name);
            if (account == null || !passwords.get(account.getString("userName")).equals(password)) {
                return fail(1, "用户名或密码错误");
            }
            return loggedIn(account);
        }
        if ("ticketlogin".equals(action)) {
            JSONObject account = byTicket(field(request, "ticket"));
            return account == null ? fail(2, "登录已失效，请重新登录")
                    : ok(account.put("lastLoginTime", System.currentTimeMillis()));
        }
        if ("quickregister".equals(action)) {
            String quickName = "yyh" + nextId;
            String quickPassword = String.format("%08d", random.nextInt(100000000));
            create(quickName, "YYH_ACCOUNT", SecurePrefs.encode(quickPassword));
            return ok(new JSONObject().put("userName", quickName).put("password", quickPassword));
        }
        if ("register".equals(action)) {
            if (name.trim().isEmpty() || password.isEmpty()) {
                return fail(3, "用户名或密码为空");
            }
            if (find(name) != null) {
                return fail(4, "用户名已存在");
            }
            if (!captcha.isEmpty() && !captcha.equals(captchas.remove(name + "/0"))) {
                return fail(5, "验证码错误");
            }
            return loggedIn(create(name, "YYH_ACCOUNT", password).put("phone", captcha.isEmpty() ? null : name));
        }
        if ("captcha".equals(action)) {
            String phone = field(request, "phone");
            String purpose = field(request, "purpose");
            if (!phone.matches("[0-9]{11}")) {
                return fail(6, "手机号错误");
            }
            JSONObject owner = find(phone);
            if (owner != null && !"1".equals(purpose) && !"5".equals(purpose)) {
                return fail(7, "该手机号已注册或已绑定");
            }
            if (owner == null && "1".equals(purpose)) {
                return fail(8, "该手机号未绑定账号");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            captchas.remove(phone + "/" + purpose);
            captchas.put(phone + "/" + purpose, code);
            System.out.println("account server: captcha " + code + " for " + phone
                    + ("1".equals(field(request, "voice")) ? " (voice call)" : " (text)"));
            return ok(new JSONObject().put("phone", phone));
        }
        if ("bindphone".equals(action)) {
            JSONObject account = byTicket(field(request, "ticket"));
            if (account == null) {
                return fail(2, "登录已失效，请重新登录");
            }
            for (Map.Entry<String, String> each : captchas.entrySet()) {
                if (each.getValue().equals(captcha)) {
                    captchas.remove(each.getKey());
                    return ok(account.put("phone", each.getKey().substring(0, 11)));
                }
            }
            return fail(5, "验证码错误");
        }
        if ("snslogin".equals(action)) {
            String uid = field(request, "uid");
            if (uid.isEmpty() || field(request, "token").isEmpty()) {
                return fail(9, "授权失败");
            }
            boolean weibo = "weibo".equals(field(request, "type"));
            String snsName = (weibo ? "weibo_" : "qq_") + uid;
            JSONObject account = accounts.get(snsName);
            if (account == null) {
                account = create(snsName, weibo ? "WEIBO_SINA_ACCOUNT" : "QQ_OPEN_ACCOUNT", "")
                        .put("nickName", (weibo ? "微博用户" : "QQ用户") + uid);
            }
            return loggedIn(account);
        }
        JSONObject centre = centre(action, request);
        if (centre != null) {
            return centre;
        }
        JSONObject account = find(field(request, "account"));
        if (account == null) {
            return fail(10, "账号不存在");
        }
        String phone = account.optString("phone");
        String email = account.optString("email");
        if ("resetquery".equals(action)) {
            return phone.isEmpty() && email.isEmpty() ? fail(11, "该账号未绑定手机或邮箱")
                    : ok(new JSONObject().put("phone", phone).put("email", email));
        }
        if ("resetmail".equals(action)) {
            if (email.isEmpty()) {
                return fail(12, "该账号未绑定邮箱");
            }
            System.out.println("account server: reset mail for " + account.getString("userName") + " to " + email);
            return ok("重置密码的邮件已发送到" + email);
        }
        if ("resetpassword".equals(action)) {
            if (phone.isEmpty() || !captcha.equals(captchas.get(phone + "/1")) || password.isEmpty()) {
                return fail(5, "验证码错误");
            }
            captchas.remove(phone + "/1");
            passwords.put(account.getString("userName"), password);
            return ok("密码已重置");
        }
        return fail(99, "未知的请求");
    }

    private static JSONObject create(String name, String type, String password) throws Exception {
        JSONObject account = new JSONObject().put("userId", nextId++).put("userName", name)
                .put("openName", name).put("accountType", type);
        accounts.put(name, account);
        passwords.put(name, password);
        return account;
    }

    /** The account by its name, its phone or its email. */
    private static JSONObject find(String key) {
        if (accounts.containsKey(key)) {
            return accounts.get(key);
        }
        for (JSONObject each : accounts.values()) {
            if (!key.isEmpty() && (key.equals(each.optString("phone")) || key.equals(each.optString("email")))) {
                return each;
            }
        }
        return null;
    }

    private static JSONObject byTicket(String ticket) {
        String name = tickets.get(ticket);
        return name == null ? null : accounts.get(name);
    }

    private static JSONObject loggedIn(JSONObject account) throws Exception {
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, account.getString("userName"));
        return ok(account.put("ticket", ticket).put("lastLoginTime", System.currentTimeMillis()));
    }

    private static String field(Map request, String name) {
        Object value = request.get(name);
        return value == null ? "" : value.toString();
    }

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 0).put("data", data);
    }

    private static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    // The account centre's store: apps, records and tips (tests add them), sub-accounts by owner.
    static final List<JSONObject> apps = new ArrayList<>();
    static final Map<String, List<JSONObject>> income = new HashMap<>();
    static final Map<String, List<JSONObject>> payments = new HashMap<>();
    static final Map<String, Integer> balances = new HashMap<>();
    static final List<JSONObject> tips = new ArrayList<>();
    static final Map<String, List<String>> subAccounts = new HashMap<>();

    public static synchronized void addApp(String name, String versionName, long size) throws Exception {
        apps.add(new JSONObject().put("id", apps.size() + 1).put("name", name)
                .put("packageName", "example.app" + (apps.size() + 1)).put("versionName", versionName).put("size", size));
    }

    /** A record of the user's pay account: a charge (amount > 0) adds to income, a payment to payments. */
    public static synchronized void addRecord(String userName, String title, int amount) throws Exception {
        JSONObject record = new JSONObject().put("title", title).put("amount", amount)
                .put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        (amount > 0 ? income : payments).computeIfAbsent(userName, k -> new ArrayList<>()).add(0, record);
        balances.merge(userName, amount, Integer::sum);
    }

    /** A sub-account of the owner (no password: it logs in through its owner's ticket). */
    public static synchronized void addSubAccount(String owner, String name) throws Exception {
        create(name, "YYH_ACCOUNT", UUID.randomUUID().toString());
        subAccounts.computeIfAbsent(owner, k -> new ArrayList<>()).add(name);
    }

    public static synchronized void addTip(String category, String title, String content) throws Exception {
        tips.add(new JSONObject().put("id", String.valueOf(tips.size() + 1)).put("category", category)
                .put("title", title).put("content", content).put("time", System.currentTimeMillis()));
    }

    private static JSONObject centre(String action, Map request) throws Exception {
        String name = field(request, "name");
        int start = field(request, "start").isEmpty() ? 0 : Integer.parseInt(field(request, "start"));
        int count = field(request, "count").isEmpty() ? 0 : Integer.parseInt(field(request, "count"));
        if ("changepassword".equals(action)) {
            JSONObject account = find(name);
            if (account == null || !passwords.get(account.getString("userName")).equals(field(request, "oldpassword"))) {
                return fail(1, "原密码错误");
            }
            passwords.put(account.getString("userName"), field(request, "password"));
            return ok("密码已修改");
        }
        if ("verifycaptcha".equals(action)) {
            String key = field(request, "phone") + "/" + field(request, "purpose");
            return field(request, "captcha").equals(captchas.get(key)) ? ok(captchas.remove(key)) : fail(5, "验证码错误");
        }
        if ("applist".equals(action)) {
            int end = Math.min(start + count, apps.size());
            return ok(new JSONObject().put("nextStart", end).put("totalSize", apps.size())
                    .put("apps", new JSONArray(apps.subList(Math.min(start, end), end))).toString());
        }
        if ("balance".equals(action)) {
            return ok(new JSONObject().put("balance", balances.getOrDefault(name, 0)));
        }
        if ("income".equals(action) || "payment".equals(action)) {
            List<JSONObject> records = ("income".equals(action) ? income : payments).getOrDefault(name, new ArrayList<>());
            return ok(new JSONObject().put("records", slice(records, start, count)));
        }
        if (action.startsWith("tips")) {
            LinkedHashSet<String> categories = new LinkedHashSet<>();
            List<JSONObject> chosen = new ArrayList<>();
            JSONObject item = null;
            for (JSONObject tip : tips) {
                categories.add(tip.getString("category"));
                item = tip.getString("id").equals(field(request, "id")) ? tip : item;
                if (tip.getString("category").equals(field(request, "category")) && tip.getString("title").contains(field(request, "keyword"))) {
                    chosen.add(tip);
                }
            }
            if ("tipsdetail".equals(action)) {
                if (item == null) {
                    return fail(14, "锦囊不存在");
                }
                List<JSONObject> recommend = new ArrayList<>();
                for (JSONObject tip : tips) {
                    if (tip != item && tip.getString("category").equals(item.getString("category"))) {
                        recommend.add(tip);
                    }
                }
                return ok(new JSONObject().put("content", item.getString("content")).put("recommend", slice(recommend, 0, 3)));
            }
            JSONArray items = new JSONArray();
            for (String category : categories) {
                items.put(new JSONObject().put("id", category).put("title", category));
            }
            return ok(new JSONObject().put("items", "tipsitems".equals(action) ? slice(chosen, start, count) : items));
        }
        if (!Arrays.asList("bindqq", "cancellation", "subaccounts", "subaccountlogin").contains(action)) {
            return null;
        }
        JSONObject user = byTicket(field(request, "ticket"));
        if (user == null) {
            return fail(2, "登录已失效，请重新登录");
        }
        if ("bindqq".equals(action)) {
            return ok(user.put("qq", field(request, "qq")));
        }
        if ("cancellation".equals(action)) {
            tickets.remove(field(request, "ticket"));
            return ok("已注销");
        }
        JSONArray own = new JSONArray().put(user);
        for (String sub : subAccounts.getOrDefault(user.getString("userName"), new ArrayList<>())) {
            own.put(accounts.get(sub));
        }
        if ("subaccounts".equals(action)) {
            return ok(own);
        }
        for (int i = 0; i < own.length(); i++) {
            if (field(request, "userId").equals(own.getJSONObject(i).optString("userId"))) {
                return loggedIn(own.getJSONObject(i));
            }
        }
        return fail(13, "账号不存在");
    }

    private static JSONArray slice(List<JSONObject> list, int start, int count) {
        return new JSONArray(list.subList(Math.min(start, list.size()), Math.min(start + count, list.size())));
    }
}
