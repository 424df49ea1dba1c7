/*
 * Stand-in for the user SDK's account server (sign-in is not rebuilt): a small in-memory
 * com.sun.net.httpserver program at www.sdkhost.example:8086 (127.0.0.1). Each action under
 * /usersdk/ answers {"code":0,"data":...} or {"code":n,"msg":...} from the posted fields and its
 * store: accounts with their encoded passwords and tickets, quick accounts, Weibo and QQ accounts,
 * captchas (handed to whoever asks the stand-in: captcha(phone), and printed for a try by hand),
 * and password reset by phone or by email.
 */
package standin;

import com.bramelio.plugin.utils.PluginTools;
import com.selrovan.usersdk.SecurePrefs;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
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
}
