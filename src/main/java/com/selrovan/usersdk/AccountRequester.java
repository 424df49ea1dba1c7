/*
 * Talks to the account server: each public method names an action, and post sends the fields
 * form-encoded on its own thread. post parses the JSON answer and calls the RequestCallback on the
 * main thread. Answers that carry an account go through AccountAnswer. It stores the account
 * through AccountStore, makes it current in AccountManager, then tells an optional next callback
 * and, when finishing, the host. Some state lives between calls: the context and callback from the
 * last getInstance, the quick-login marker and the account being reset.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selrovan.model.QuickRegisetStep;
import com.telmevia.sdk.LoginCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The account server's client: each request posts its fields to one action of the server and
 * hands the answer ({"code":0,"data":...} or {"code":n,"msg":...}) to a RequestCallback on the
 * main thread. Answers that describe an account log it in: AccountStore keeps it with its ticket.
 */
public class AccountRequester {

	/** The account server (www.sdkhost.example: the hosts file points it at this machine). */
	static final String SERVER_URL = "http://www.sdkhost.example:8086/usersdk/";
	/**
	 * The single requester; its context and callback are replaced on every getInstance call.
	 */
	private static AccountRequester instance;
	/**
	 * loginType and quickLoginListener are set before a login and consumed by it.
	 */
	private static int loginType;
	private static RequestCallback quickLoginListener;
	/**
	 * Bound to the main looper, so every callback runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	Context context;
	LoginCallback callback;
	/** The account that sendResetRequest asked about, for the reset steps that follow. */
	private String resetAccount;

	/**
	 * Creates the instance lazily, without locking. Each call overwrites context and callback, so
	 * requests started afterwards use the latest caller's values.
	 */
	public static AccountRequester getInstance(Context context, LoginCallback callback) {
		if (instance == null) {
			instance = new AccountRequester();
		}
		instance.context = context;
		instance.callback = callback;
		return instance;
	}

	/** Posts the fields (name, value, name, value, ...) to the action; the answer goes to callback. */
	void post(final String action, final RequestCallback callback, final String... fields) {
		new Thread() {
			public void run() {
				boolean ok = false;
				// The fixed network-failure message stays the answer when any step throws,
				// including a timeout, an HTTP error or bad JSON.
				Object answer = "网络连接失败，请稍后重试";
				try {
					StringBuilder body = new StringBuilder();
					// Fields pair up as name then value; the i + 1 < length test drops an unpaired
					// trailing name, and a null value is sent as empty. For example, "a", "1",
					// "b", null gives a=1&b=.
					for (int i = 0; i + 1 < fields.length; i += 2) {
						body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
								.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(SERVER_URL + action).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					connection.setDoOutput(true);
					connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
					InputStream in = connection.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					JSONObject json = new JSONObject(out.toString("UTF-8"));
					// A missing code counts as -1, so only an explicit 0 is success. On success
					// the callback gets the data value as org.json parsed it (object, array or
					// plain value); on failure it gets the msg text.
					ok = json.optInt("code", -1) == 0;
					answer = ok ? json.opt("data") : json.optString("msg");
				} catch (Exception e) {
				}
				// Copies into finals so the main-thread runnable can capture them.
				final boolean success = ok;
				final Object result = answer;
				handler.post(new Runnable() {
					public void run() {
						if (success) {
							callback.onSuccessful(result);
						} else {
							callback.onFailure(result);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * An answer that describes an account: it becomes the current, stored account; then next
	 * hears it, and with finish the login ends (host callback, screen closed) or shows the refusal.
	 */
	private class AccountAnswer implements RequestCallback {
		/**
		 * These initializers read the requester's context and callback when the answer is created,
		 * so a later getInstance call cannot redirect this request's outcome.
		 */
		private final Context from = context;
		private final LoginCallback to = callback;
		private final String password;
		private final RequestCallback next;
		private final boolean finish;

		AccountAnswer(String password, RequestCallback next, boolean finish) {
			this.password = password;
			this.next = next;
			this.finish = finish;
		}

		public void onSuccessful(Object obj) {
			Account account = new Account((JSONObject) obj);
			// The password comes from the request, not the answer. An empty or null one lets
			// AccountStore keep the password saved for that userName.
			account.password = password;
			// Storing the account and making it current come before next and the host hear of it,
			// so both find it already saved.
			AccountStore.save(account);
			AccountManager.currentUser = account;
			if (next != null) {
				next.onSuccessful(account);
			}
			if (finish) {
				// When finish is true, from must be an Activity for this cast.
				DialogHelper.onLoginSuccess(to, (Activity) from, account);
			}
		}

		public void onFailure(Object obj) {
			// With finish, the progress dialog closes and the refusal text shows before next hears
			// it.
			if (finish) {
				DialogHelper.dismissProgress();
				DialogHelper.showToast(from, String.valueOf(obj));
			}
			if (next != null) {
				next.onFailure(obj);
			}
		}
	}

	/** Logs in with the name and encoded password; a quick login (type 101) tells its listener. */
	public void login(String name, String password, String captcha) {
		// The quick-login marker applies to one login only. Both values are cleared before
		// posting, so a later ordinary login does not report to the quick-login listener.
		RequestCallback listener = loginType == 101 ? quickLoginListener : null;
		loginType = 0;
		quickLoginListener = null;
		post("login", new AccountAnswer(password, listener, true), "name", name,
				"password", password, "captcha", captcha);
	}

	/** Logs in the saved account that quick login prefilled, with the password typed for it. */
	public void loginWithSavedAccount(String encodedName, String password, String name) {
		// Sends an empty captcha.
		login(name, password, "");
	}

	public static void setLoginType(int type) {
		loginType = type;
	}

	public static void setQuickLoginListener(RequestCallback listener) {
		quickLoginListener = listener;
	}

	/** Logs in with a saved ticket; next hears a refusal. */
	public void ticketLogin(String ticket, RequestCallback next) {
		// The empty password makes AccountStore keep the password already saved for this account.
		post("ticketlogin", new AccountAnswer("", next, true), "ticket", ticket);
	}

	/** Creates a quick account: the step gets its userName and password. */
	public void quickRegister(QuickRegisetStep step) {
		// No fields are sent, and the step receives the raw data object, not an Account.
		post("quickregister", step);
	}

	/** Registers (with the captcha sent to the name when it is a phone) and logs the account in. */
	public void register(String name, String password, String captcha, RequestCallback callback) {
		// finish is false: the account is saved, made current and handed to callback, but the host
		// is not told and the screen stays open.
		post("register", new AccountAnswer(password, callback, false), "name", name,
				"password", password, "captcha", captcha);
	}

	/** Asks for a captcha (by voice call when voice) for the purpose: 0 register, 1 reset, ... */
	public void requestCaptcha(String phone, RequestCallback callback, int purpose, boolean voice) {
		// The voice flag travels as 1 or 0, and the purpose as its decimal text.
		post("captcha", callback, "phone", phone, "purpose", String.valueOf(purpose),
				"voice", voice ? "1" : "0");
	}

	public void requestCapcode(String phone, int purpose) {
		// Uses the step from FragRegist as the callback, with voice off.
		requestCaptcha(phone, FragRegist.createCapcodeStep(), purpose, false);
	}

	/** Binds the phone that the captcha was sent to; the login then finishes. */
	public void bindPhone(String ticket, String captcha) {
		// A null password keeps the saved one, as an empty password does.
		post("bindphone", new AccountAnswer(null, null, true), "ticket", ticket, "captcha", captcha);
	}

	/** Asks whether the account (name, phone or email) resets by phone or by email. */
	public void sendResetRequest(String account, RequestCallback callback) {
		// resetAccount is shared state: sendResetEmail and resetPasswordByPhone send whatever this
		// call stored last, so it must come first. Before it, they send null, which post turns
		// into an empty value.
		resetAccount = account;
		post("resetquery", callback, "account", account);
	}

	public void sendResetEmail(RequestCallback callback) {
		post("resetmail", callback, "account", resetAccount);
	}

	public void resetPasswordByPhone(String password, String captcha, RequestCallback callback) {
		post("resetpassword", callback, "account", resetAccount, "password", password,
				"captcha", captcha);
	}

	/** Weibo login with the user id and token that Weibo's sign-in gave. */
	public static void weiboLogin(String uid, String token, String captcha) {
		// Static, acting on the single instance, so getInstance must have run first; the answer
		// uses that instance's current context and callback.
		instance.post("snslogin", instance.new AccountAnswer("", null, true), "type", "weibo",
				"uid", uid, "token", token, "captcha", captcha);
	}

	/** QQ login with the user id and token that QQ's sign-in gave. */
	public static void qqLogin(String uid, String token, String captcha) {
		// Same as weiboLogin, with the type set to qq.
		instance.post("snslogin", instance.new AccountAnswer("", null, true), "type", "qq",
				"uid", uid, "token", token, "captcha", captcha);
	}

	// The account centre's requests (FragCenter* pages): the answer's data goes to the callback.

	/** Changes the named account's password; both passwords come encoded. */
	public void changePassword(String oldPassword, String newPassword, String name, RequestCallback callback) {
		post("changepassword", callback, "name", name, "oldpassword", oldPassword, "password", newPassword);
	}

	public void bindQq(String ticket, String qq, RequestCallback callback) {
		post("bindqq", callback, "ticket", ticket, "qq", qq);
	}

	/** Checks the captcha sent to the phone for the purpose (5: the original phone). */
	public void verifyCaptcha(RequestCallback callback, String phone, String captcha, int purpose) {
		post("verifycaptcha", callback, "phone", phone, "captcha", captcha, "purpose", String.valueOf(purpose));
	}

	/** Binds the phone that the captcha was sent to; the callback gets the account. */
	public void bindPhone(String ticket, String captcha, RequestCallback callback) {
		post("bindphone", callback, "ticket", ticket, "captcha", captcha);
	}

	/** Ends the ticket's login on the server. */
	public void cancellation(String ticket, RequestCallback callback) {
		post("cancellation", callback, "ticket", ticket);
	}

	/** The logged-in user's accounts (itself and its sub-accounts), as account objects. */
	public void requestSubAccounts(String ticket, RequestCallback callback) {
		post("subaccounts", callback, "ticket", ticket);
	}

	/** Logs in one of the ticket's user's accounts: it becomes the current one and the login ends. */
	public void subAccountLogin(String ticket, long userId, RequestCallback callback) {
		// Unlike requestSubAccounts, this goes through AccountAnswer, so the chosen account is
		// stored, becomes current and the login finishes.
		post("subaccountlogin", new AccountAnswer("", callback, true), "ticket", ticket,
				"userId", String.valueOf(userId));
	}

	/** The featured apps from start: the callback gets the answer's text for ResponseParser. */
	public void requestAppList(int start, int count, RequestCallback callback) {
		post("applist", callback, "start", String.valueOf(start), "count", String.valueOf(count));
	}

	public void requestBalance(RequestCallback callback, String name) {
		post("balance", callback, "name", name);
	}

	public void requestIncome(RequestCallback callback, String name, int start, int count) {
		post("income", callback, "name", name, "start", String.valueOf(start), "count", String.valueOf(count));
	}

	public void requestPayment(RequestCallback callback, String name, int start, int count) {
		post("payment", callback, "name", name, "start", String.valueOf(start), "count", String.valueOf(count));
	}

	public void requestTipsCategories(RequestCallback callback) {
		post("tipscategories", callback);
	}

	public void requestTipsItems(FragCenterTipsPageNew.GetTipsItemsStep step, int start, int count, String keyword) {
		// The category comes from the step itself, which also receives the answer.
		post("tipsitems", step, "category", step.getCategoryId(), "start", String.valueOf(start),
				"count", String.valueOf(count), "keyword", keyword);
	}

	/** An item's content and the items recommended with it. */
	public void requestTipsDetail(RequestCallback callback, TipsItem item) {
		post("tipsdetail", callback, "id", item.id);
	}
}
