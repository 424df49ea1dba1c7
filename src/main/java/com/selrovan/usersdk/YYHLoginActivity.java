/*
 * Runs a login screen that swaps three panels inside one activity: password login, phone
 * registration with a captcha, and password reset. onCreate checks the callback and login
 * parameters held elsewhere, then either schedules a delayed ticket login or builds the views in
 * initLoginView. initLoginView gives most buttons one shared click listener and tells them apart
 * by integer tags. showPage toggles panel visibility, sets the header and pushes the previous page
 * index so goBack can pop it. Static helpers take the activity explicitly and send requests
 * through AccountRequester with AccountManager.loginCallback.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovan.model.ErrorMsg;
import com.selrovan.model.QuickRegisetStep;
import com.tendcloud.tenddata.LYPlatformAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;

public class YYHLoginActivity extends Activity {
	String password;
	Activity mActivity;
	EditText usernameInput;
	EditText passwordInput;
	/**
	 * Raw stack of Integer page indices. showPage creates it the first time it runs and pushes the
	 * page being left, and goBack pops it.
	 */
	Stack backStack;
	/**
	 * Username that quickLogin filled in for a saved quick account. submitLogin uses the
	 * saved-account login only while the typed username still equals it, and showPage clears it on
	 * every page change.
	 */
	String pendingUsername = "";
	private TextView titleBackView;
	private TextView titleInfoView;
	private RelativeLayout loginPanel;
	/**
	 * Loaded from SecurePrefs in quickLogin. When true, quick login skips the stored-account
	 * search and only fills in the username.
	 */
	boolean quickLoginError = false;

	private RelativeLayout cellUnAutoPanel; // 卡片1
	TextView cellCaptchaButton; // 验证码按钮
	EditText cellPhoneInput;// 手机号输入框
	EditText cellCaptchaInput;// 验证码
	EditText cellPasswordInput;// 密码
	EditText cellPasswordAgainInput;// 重复密码
	TextView cellVoiceCaptchaButton; // 获取语音验证码
	private TextView registerButton;
	private TextView loginButton;
	private TextView cellRegisterLoginButton;

	private LinearLayout resetPasswordLayout;
	TextView resetPasswordMsgView;
	EditText resetLoginInfoInput;
	RelativeLayout resetPhoneCaptchaPanel;
	TextView resetCaptchaButton; // 获取重置密码的验证码
	EditText resetCaptchaInput; // 验证码
	EditText resetNewPasswordInput; // 新密码
	TextView resetVoiceCaptchaButton; // 获取重置密码语音验证码
	TextView resetLeftButton;
	TextView resetRightButton;

	private RelativeLayout footerPanel;
	private LinearLayout loginButtonsLayout;
	private RelativeLayout weiboButtonPanel;
	private RelativeLayout qqButtonPanel;
	private RelativeLayout fastLoginPanel;
	private TextView footerTipView;
	private TextView forgotPasswordView;

	/**
	 * Index 0 is the login panel, 1 the registration panel and 2 the reset panel, as initLoginView
	 * assigns them. These indices are the page numbers used by showPage, currentPage and
	 * backStack.
	 */
	private View[] pagePanels = new View[3];
	int currentPage = 0;

	// 区分修改密码页面的两种行为
	boolean phoneResetMode = false; // 找回还是手机修改密码
	protected long sendTime = 0;
	/**
	 * 60000 milliseconds, which is one minute.
	 */
	long captchaIntervalMs = 60000L;
	/**
	 * Created with the activity, so it posts to the thread that built it. quickLogin uses it to
	 * run delayedTask 500 ms later.
	 */
	Handler handler = new Handler();
	Timer timer;
	Runnable delayedTask = new DelayedFocusTask(this);

	/**
	 * 监听popup页面切换
	 */
	private View.OnClickListener buttonClickListener = new ButtonClickListener(
			this);

	/**
	 * 获取验证码
	 */
	View.OnClickListener voiceCaptchaListener = new VoiceCaptchaListener(this);
	View.OnClickListener resetVoiceListener = new VoiceResetCaptchaListener(
			this);
	/**
	 * 注册
	 */
	QuickRegisetStep quickRegisterStep = new QuickRegisterStep(this);
	/**
	 * 获取/修改密码
	 */
	RequestCallback captchaCallback = new CaptchaRequestCallback(this);
	/**
	 * Set by both captcha request helpers to record whether the latest request asked for a voice
	 * captcha instead of an SMS one.
	 */
	boolean voiceMode = false;
	RequestCallback resetCallback = new ResetPasswordCallback(this);
	RequestCallback registerCallback = new RegisterCallback(this);

	// region 内存缓存
	String phone;
	/**
	 * Static, so every instance shares it. The ticket path and the stored-account quick login set
	 * it to true, and while it is true dispatchKeyEvent ignores the back key.
	 */
	public static boolean isLogining = false; // 正在登录，主要用于快速登录

	// end region

	// 将控件的tag转换为整数，tag为空时返回-1
	static int tagToInt(YYHLoginActivity activity, Object tag) {
		// Parses the tag's string form, so the Integer tag 103 gives 103. A tag whose text is not
		// an integer throws NumberFormatException.
		return tag != null ? Integer.parseInt(tag.toString()) : -1;
	}

	/**
	 * Expects initLoginView to have filled pagePanels, and both page numbers must be 0 to 2. The
	 * previous panel is hidden before the new one is shown, so when previousPage equals page the
	 * panel still ends up visible.
	 */
	void showPage(final int previousPage, final int page, boolean skipBackStack) {
		pendingUsername = "";
		currentPage = page;
		pagePanels[previousPage].setVisibility(View.GONE);
		pagePanels[page].setVisibility(View.VISIBLE);
		// Entering the reset page always restarts at its first step. The login-info input is
		// shown, the captcha panel is hidden, the left button gets tag 0 (back to login) and the
		// right button gets tag 2 (submit login info), matching the cases in handleResetStep.
		if (page == 2) {
			resetPasswordMsgView.setText(Res.getResId("string", "yyh_retrieve_psw"));
			resetLoginInfoInput.setVisibility(View.VISIBLE);
			resetPhoneCaptchaPanel.setVisibility(View.GONE);
			resetCaptchaInput.setText("");
			resetNewPasswordInput.setText("");
			resetLeftButton.setText("返回登陆");
			resetLeftButton.setTag(0);
			resetRightButton.setText("下一步");
			resetRightButton.setTag(2);
			resetLoginInfoInput.setText(""); // 清空上次输入
		}
		// The forgot-password view's tag records the page now showing.
		forgotPasswordView.setTag(page);

		footerPanel.setVisibility(View.VISIBLE);

		// Only the login page keeps the footer with the third-party login buttons. The other pages
		// hide it.
		switch (page) {
		case 0:
			loginButtonsLayout.setVisibility(View.VISIBLE);
			footerTipView.setVisibility(View.GONE);

			forgotPasswordView.setVisibility(View.VISIBLE);
			forgotPasswordView.setText("忘记密码？");
			break;
		default:
			footerPanel.setVisibility(View.GONE);
			break;
		}

		// The back control appears when leaving the login page and hides on arriving there. A move
		// between pages 1 and 2 leaves it as it was.
		if (previousPage == 0) {
			titleBackView.setVisibility(View.VISIBLE);
			titleBackView.setText("返回");
		}
		if (page == 0) {
			titleBackView.setVisibility(View.GONE);
		}

		switch (page) {
		case 0:
			titleInfoView.setText("应用汇游戏服务");
			break;
		case 1:
			titleInfoView.setText("注册");
			break;
		case 2:
			titleInfoView.setText("忘记密码");
			break;
		}
		if (backStack == null)
			backStack = new Stack();
		// goBack passes skipBackStack as true so that returning to a page does not push the page
		// just left and loop back.
		if (!skipBackStack)
			backStack.push(previousPage);
	}

	/**
	 * 重置密码页面按钮的处理
	 */
	static void handleResetStep(YYHLoginActivity activity, int step) {
		// Steps match the tags on the reset page buttons: 0 returns to login, 1 returns to the
		// first reset step, 2 submits the login info, and 3 confirms the reset.
		switch (step) {
		case 0:
			activity.showPage(activity.currentPage, 0, false);
			break;
		case 1:
			activity.resetRightButton.setText("下一步");
			activity.resetLeftButton.setText("返回登陆");
			activity.resetRightButton.setTag(2);
			activity.resetLeftButton.setTag(0);
			activity.resetPhoneCaptchaPanel.setVisibility(View.GONE);
			activity.resetLoginInfoInput.setVisibility(View.VISIBLE);
			activity.resetPasswordMsgView.setText("找回您的密码");
			activity.resetRightButton.setEnabled(true);
			break;
		case 2: {
			String loginInfo = activity.resetLoginInfoInput.getText().toString();
			// Empty or whitespace-only input plays the shake animation instead of sending a
			// request. The reply goes to a ResetRequestCallback.
			if (loginInfo != null && !loginInfo.trim().equals("")) {
				DialogHelper.showProgress("发送中...", activity);
				AccountRequester.getInstance(activity, AccountManager.loginCallback)
						.sendResetRequest(loginInfo,
								new ResetRequestCallback(activity));
				break;
			}
			activity.resetLoginInfoInput.startAnimation(AnimationUtils
					.loadAnimation(activity,
							Res.getResId("anim", "yyh_anim_repeat_tran")));
			break;
		}
		case 3:
			// phoneResetMode picks the captcha-plus-new-password path. Otherwise only an email
			// reset is sent, and the page inputs are not read.
			if (activity.phoneResetMode) {
				String captcha = activity.resetCaptchaInput.getText().toString();
				String newPassword = activity.resetNewPasswordInput.getText()
						.toString();
				// The captcha is checked first, then the password. A rejected password shows the
				// error dialog only if something was typed, and is cleared. Each rejection returns
				// before the analytics event and before the page switch.
				if (captcha != null && !captcha.trim().equals("")) {
					if (newPassword != null && !newPassword.equals("")
							&& DialogHelper.isValidPassword(newPassword)) {
						// The new password is encoded with SecurePrefs.encode before it is sent.
						// The captcha is sent as typed.
						DialogHelper.showProgress("重置中...", activity);
						AccountRequester.getInstance(activity,
								AccountManager.loginCallback)
								.resetPasswordByPhone(
										SecurePrefs.encode(newPassword), captcha,
										activity.resetCallback);
					} else {
						activity.resetNewPasswordInput.startAnimation(AnimationUtils
								.loadAnimation(activity, Res.getResId("anim",
										"yyh_anim_repeat_tran")));
						if (newPassword != null && !newPassword.equals("")) {
							DialogHelper.showPasswordError(activity);
						}
						activity.resetNewPasswordInput.setText("");
						return;
					}
				} else {
					activity.resetCaptchaInput.startAnimation(AnimationUtils
							.loadAnimation(activity,
									Res.getResId("anim", "yyh_anim_repeat_tran")));
					activity.resetCaptchaInput.setText("");
					return;
				}
				LYPlatformAnalytics.onEvent("确认通过手机号修改密码", null);
			} else {
				EmailResetCallback emailResetCallback = new EmailResetCallback(
						activity);
				AccountRequester.getInstance(activity, AccountManager.loginCallback)
						.sendResetEmail(emailResetCallback);
				LYPlatformAnalytics.onEvent("确认发送邮箱验证码", null);
			}
			// Both branches go back to the login page as soon as the request call returns, and
			// push the reset page onto the back stack.
			activity.showPage(activity.currentPage, 0, false);
			break;
		default:
			break;
		}
	}

	static void showResetPage(YYHLoginActivity activity, int previousPage,
			int page, boolean skipBackStack) {
		activity.showPage(previousPage, 2, false);
	}

	static void weiboLogin(YYHLoginActivity activity, String uid,
			String token) {
		DialogHelper.showProgress("应用汇通行证\n登录中...", activity);
		AccountRequester.getInstance(activity, AccountManager.loginCallback);
		AccountRequester.weiboLogin(uid, token, "");
	}

	/**
	 * 注册页面获取验证码
	 */
	static void requestRegisterCaptcha(YYHLoginActivity activity,
			boolean voice) {
		// The number is cached on the activity, and submitRegister and requestResetCaptcha later
		// read that cached value. Only a string of exactly 11 characters passes: a 10-character
		// entry plays the shake animation, is cleared and shows a toast.
		activity.voiceMode = voice;
		activity.phone = activity.cellPhoneInput.getText().toString();
		if (!TextUtils.isEmpty(activity.phone)
				&& activity.phone.length() == 11) {
			// Passes 0 in the position where requestResetCaptcha passes 1.
			DialogHelper.requestCaptcha(activity.mActivity,
					activity.captchaCallback, activity.phone, 0, voice);
			// The analytics map records only whether the voice or the SMS captcha was requested.
			Map map = new HashMap<>();
			if (voice) {
				map.put("获取验证码放方式", "语音验证码");
			} else {
				map.put("获取验证码放方式", "短信验证码");
			}
			LYPlatformAnalytics.onEvent("注册时获取验证码", map);
		} else {
			activity.cellPhoneInput.startAnimation(AnimationUtils.loadAnimation(
					activity, Res.getResId("anim", "yyh_anim_repeat_tran")));
			activity.cellPhoneInput.setText("");
			DialogHelper.showToast(activity.mActivity, "手机号错误");
		}
	}

	static void qqLogin(YYHLoginActivity activity, String uid,
			String token) {
		DialogHelper.showProgress("应用汇通行证\n登录中...", activity);
		AccountRequester.getInstance(activity, AccountManager.loginCallback);
		AccountRequester.qqLogin(uid, token, "");
	}

	/**
	 * 忘记密码页面获取验证码
	 */
	static void requestResetCaptcha(YYHLoginActivity activity, boolean voice) {
		activity.voiceMode = voice;
		// Uses the cached phone field, which this class sets only in requestRegisterCaptcha. A
		// null value is sent as an empty string, and the reply goes to a ResetCaptchaCallback.
		DialogHelper.showProgress("获取中...", activity);
		AccountRequester.getInstance(activity, AccountManager.loginCallback)
				.requestCaptcha(activity.phone == null ? "" : activity.phone,
						new ResetCaptchaCallback(activity), 1, voice);
		Map map = new HashMap<>();
		if (voice) {
			map.put("获取验证码放方式", "语音验证码");
		} else {
			map.put("获取验证码放方式", "短信验证码");
		}
		LYPlatformAnalytics.onEvent("忘记密码界面获取验证码", map);
	}

	static void setQuickLoginError(YYHLoginActivity activity, boolean error) {
		activity.quickLoginError = true;
	}

	static void setPhoneResetMode(YYHLoginActivity activity, boolean enabled) {
		activity.phoneResetMode = true;
	}

	static void goBack(YYHLoginActivity activity) {
		// With no stack yet it returns to page 0. Otherwise the popped index is shown with
		// skipBackStack set, so nothing is pushed again.
		int page = activity.backStack != null ? ((Integer) activity.backStack
				.pop()).intValue() : 0;
		activity.showPage(activity.currentPage, page, true);
	}

	/**
	 * 手动登录
	 */
	static void submitLogin(YYHLoginActivity activity) {
		// An empty username plays the shake animation on that field. A password is accepted only
		// if it is non-empty and passes DialogHelper.isValidPassword; any other password shakes
		// its field.
		String username = activity.usernameInput.getText().toString();
		String pwd = activity.passwordInput.getText().toString();
		if (TextUtils.isEmpty(username)) {
			activity.usernameInput.startAnimation(AnimationUtils.loadAnimation(
					activity, Res.getResId("anim", "yyh_anim_repeat_tran")));
		} else if (!TextUtils.isEmpty(pwd) && DialogHelper.isValidPassword(pwd)) {
			DialogHelper.showProgress("应用汇通行证\n登录中...", activity);
			// When the username still matches the one quickLogin filled in, the saved-account
			// login sends the encoded username and the encoded password. Otherwise the plain
			// username and the encoded password go through the normal login.
			if (!TextUtils.isEmpty(activity.pendingUsername)
					&& TextUtils.equals(activity.pendingUsername, username)) {
				if (TextUtils.equals(activity.pendingUsername, username)) {
					AccountRequester.getInstance(activity,
							AccountManager.loginCallback).loginWithSavedAccount(
							SecurePrefs.encode(username),
							SecurePrefs.encode(pwd), username);
					// Cleared so that the next attempt takes the normal login path.
					activity.pendingUsername = "";
				}
			} else {
				AccountRequester.getInstance(activity, AccountManager.loginCallback)
						.login(username, SecurePrefs.encode(pwd), "");
				LYPlatformAnalytics.onEvent("手动登录", null);
			}
		} else {
			activity.passwordInput.startAnimation(AnimationUtils.loadAnimation(
					activity, Res.getResId("anim", "yyh_anim_repeat_tran")));
			// An empty password only shakes its field. The error dialog appears only when text was
			// typed.
			if (pwd != null && !pwd.equals("")) {
				DialogHelper.showPasswordError(activity);
			}
		}
	}

	/**
	 * 快速登录：没有快速账号时创建，否则使用已保存的账号登录
	 */
	static void quickLogin(YYHLoginActivity activity) {
		// Has three outcomes: with no stored quick username it registers a new quick account, with
		// one and no error flag it tries the saved accounts, and otherwise it only fills in the
		// username. The username field loses focus and delayedTask is posted 500 ms later.
		activity.pendingUsername = "";
		activity.usernameInput.setFocusable(false);
		activity.handler.postDelayed(activity.delayedTask, 500);
		String quickUsername = SecurePrefs.getString("quick_login_username",
				null);
		activity.quickLoginError = SecurePrefs.getBoolean("isQuickLoingError",
				false);
		if (TextUtils.isEmpty(quickUsername)) {
			DialogHelper.showProgress("创建中...", activity);
			AccountRequester.getInstance(activity, AccountManager.loginCallback)
					.quickRegister(activity.quickRegisterStep);
		} else if (!activity.quickLoginError) {
			List list = AccountStore.getAccounts();
			// The first saved account whose userName matches and whose password is non-empty logs
			// in with its openName and stored password as they are. Before that call it sets login
			// type 101 and a QuickLoginListener.
			for (int i = 0; i < list.size(); i++) {
				Account account = (Account) list.get(i);
				if (quickUsername.equals(account.userName)
						&& !TextUtils.isEmpty(account.password)) {
					isLogining = true;
					activity.pendingUsername = quickUsername;
					DialogHelper.showProgress("登录中...", activity);
					AccountRequester.setLoginType(101);
					AccountRequester.setQuickLoginListener(new QuickLoginListener(
							activity, quickUsername));
					AccountRequester.getInstance(activity,
							AccountManager.loginCallback).login(
							account.openName, account.password, "");
					// This return skips the quick-login analytics event below.
					return;
				}
			}
			// No usable saved password was found, so the username is filled in and pendingUsername
			// is set. The next manual submit then uses the saved-account login.
			activity.usernameInput.setText(quickUsername);
			activity.passwordInput.setHint(Res.getResId("string",
					"yyh_login_dialog_layout_cell_un_auto_psw"));
			activity.pendingUsername = quickUsername;
		} else {
			// The error flag is set, so pendingUsername stays empty and the next manual submit
			// uses the normal login.
			activity.usernameInput.setText(quickUsername);
			activity.passwordInput.setHint(Res.getResId("string",
					"yyh_login_dialog_layout_hint_password"));
		}
		LYPlatformAnalytics.onEvent("快速登录", null);
	}

	static void showRegisterPage(YYHLoginActivity activity) {
		// Always records page 0 as the page left, whatever is showing.
		activity.showPage(0, 1, false);
		LYPlatformAnalytics.onEvent("点击注册按钮", null);
	}

	/**
	 * 手机号注册并登录
	 */
	static void submitRegister(YYHLoginActivity activity) {
		// Checks run in order: the captcha must be non-empty, the password must be 6 to 18
		// characters, and the confirmation must match it exactly. For example "abc12" (5
		// characters) shakes and clears the password field.
		String captcha = activity.cellCaptchaInput.getText().toString();
		if (TextUtils.isEmpty(captcha)) {
			activity.cellCaptchaInput.startAnimation(AnimationUtils
					.loadAnimation(activity,
							Res.getResId("anim", "yyh_anim_repeat_tran")));
			activity.cellCaptchaInput.setText("");
		} else {
			activity.password = activity.cellPasswordInput.getText().toString();
			if (!TextUtils.isEmpty(activity.password)
					&& activity.password.length() >= 6
					&& activity.password.length() <= 18) {
				String passwordAgain = activity.cellPasswordAgainInput.getText()
						.toString();
				if (!TextUtils.isEmpty(passwordAgain)
						&& passwordAgain.equals(activity.password)) {
					DialogHelper.showProgress("注册并登陆中……", activity);
					// Sends the number cached when the captcha was requested, not the number now
					// in the phone field.
					DialogHelper.register(activity, activity.registerCallback,
							activity.phone, captcha);
					LYPlatformAnalytics.onEvent("填完信息点击注册", null);
				} else {
					DialogHelper.showToast(activity.mActivity, "两次密码输入的不一致");
				}
			} else {
				activity.cellPasswordInput.startAnimation(AnimationUtils
						.loadAnimation(activity,
								Res.getResId("anim", "yyh_anim_repeat_tran")));
				activity.cellPasswordInput.setText("");
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On a back key press it reports the cancel, clears the callback and finishes, but only
		// when no automatic login is running. It returns false without calling super, so the
		// default back handling never runs for this key.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				/**
				 * 快速登录时无响应操作
				 */
				if (!isLogining) {
					if (AccountManager.loginCallback != null) {
						AccountManager.loginCallback.onLoginCancel();
					}
					AccountManager.setLoginCallback(null);
					finish();
				}
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Must run after Res.setPkgName, because every view is found by its resource name through
	 * Res.getResId. All panels are hidden first, then showPage(0, 0, false) shows the login page
	 * and starts the back stack.
	 */
	public void initLoginView() {

		setContentView(Res.getResId("layout", "yyh_login_dialog_layout"));

		titleBackView = (TextView) findViewById(Res.getResId("id", "tv_title_back"));
		titleInfoView = (TextView) findViewById(Res.getResId("id", "tv_title_info"));

		loginPanel = (RelativeLayout) findViewById(Res.getResId("id", "rl_login"));

		usernameInput = (EditText) findViewById(Res.getResId("id", "et_username"));

		passwordInput = (EditText) findViewById(Res.getResId("id", "et_password"));
		registerButton = (TextView) findViewById(Res.getResId("id", "tv_register"));
		loginButton = (TextView) findViewById(Res.getResId("id", "tv_login"));

		cellUnAutoPanel = (RelativeLayout) findViewById(Res.getResId("id",
				"rl_cell_un_auto"));

		cellCaptchaButton = (TextView) findViewById(Res.getResId("id",
				"tv_btn_un_auto_get_captcha"));

		cellPhoneInput = (EditText) findViewById(Res.getResId("id", "et_cell_un_auto"));

		cellCaptchaInput = (EditText) findViewById(Res.getResId("id",
				"et_cell_un_auto_captcha"));
		cellPasswordInput = (EditText) findViewById(Res.getResId("id",
				"et_cell_un_auto_psw"));
		cellPasswordAgainInput = (EditText) findViewById(Res.getResId("id",
				"et_cell_un_auto_psw_again"));
		cellVoiceCaptchaButton = (TextView) findViewById(Res.getResId("id",
				"tv_btn_un_auto_psw_voice_captcha"));
		cellRegisterLoginButton = (TextView) findViewById(Res.getResId("id",
				"tv_btn_cell_unauto_register_login"));

		resetPasswordLayout = (LinearLayout) findViewById(Res.getResId("id",
				"ll_reset_password"));

		resetPasswordMsgView = (TextView) findViewById(Res.getResId("id",
				"tv_reset_password_msg"));

		resetPhoneCaptchaPanel = (RelativeLayout) findViewById(Res.getResId("id",
				"rl_reset_psw_phone_captcha"));

		resetLoginInfoInput = (EditText) findViewById(Res.getResId("id",
				"et_reset_psw_login_info"));

		resetCaptchaButton = (TextView) findViewById(Res.getResId("id",
				"tv_btn_reset_psw_phone_captcha_get_captcha"));

		resetCaptchaInput = (EditText) findViewById(Res.getResId("id",
				"et_reset_psw_phone_captcha"));

		resetNewPasswordInput = (EditText) findViewById(Res.getResId("id",
				"et_reset_psw_phone_captcha_new_psw"));

		resetVoiceCaptchaButton = (TextView) findViewById(Res.getResId("id",
				"tv_reset_psw_phone_voice_captcha"));

		resetRightButton = (TextView) findViewById(Res.getResId("id",
				"tv_btn_rl_reset_psw_phone_btn_right"));
		resetLeftButton = (TextView) findViewById(Res.getResId("id",
				"tv_btn_rl_reset_psw_phone_btn_left"));

		footerPanel = (RelativeLayout) findViewById(Res.getResId("id", "rl_footer"));
		loginButtonsLayout = (LinearLayout) findViewById(Res.getResId("id",
				"ll_login_btns"));
		weiboButtonPanel = (RelativeLayout) findViewById(Res.getResId("id",
				"rl_btn_weibo"));
		qqButtonPanel = (RelativeLayout) findViewById(Res.getResId("id", "rl_btn_qq"));
		fastLoginPanel = (RelativeLayout) findViewById(Res
				.getResId("id", "rl_btn_fast"));
		footerTipView = (TextView) findViewById(Res.getResId("id", "tv_footer_tip"));
		forgotPasswordView = (TextView) findViewById(Res.getResId("id", "tv_btn_tip"));

		// This order fixes the page numbers: 0 login, 1 registration, 2 reset.
		pagePanels[0] = loginPanel;
		pagePanels[1] = cellUnAutoPanel;
		pagePanels[2] = resetPasswordLayout;

		// 先隐藏全部页面
		for (int i = 0; i < pagePanels.length; i++) {
			pagePanels[i].setVisibility(View.GONE);
		}

		// 初始化切换页面
		showPage(0, 0, false);

		// 监听返回按钮
		titleBackView.setTag(103);
		titleBackView.setOnClickListener(buttonClickListener);
		// 监听注册按钮
		registerButton.setTag(102);
		registerButton.setOnClickListener(buttonClickListener);
		// 监听登录按钮
		loginButton.setTag(100);
		loginButton.setOnClickListener(buttonClickListener);
		// 快速登录
		fastLoginPanel.setTag(101);
		fastLoginPanel.setOnClickListener(buttonClickListener);

		// 监听快速注册页面按钮
		cellCaptchaButton.setTag(106);
		cellCaptchaButton.setOnClickListener(buttonClickListener);

		DialogHelper.setupVoiceCaptchaLink(mActivity, cellVoiceCaptchaButton, voiceCaptchaListener);

		cellRegisterLoginButton.setTag(107);
		cellRegisterLoginButton.setOnClickListener(buttonClickListener);

		// 重置密码按钮
		resetCaptchaButton.setTag(114);
		resetCaptchaButton.setOnClickListener(buttonClickListener);

		DialogHelper.setupVoiceCaptchaLink(mActivity, resetVoiceCaptchaButton, resetVoiceListener);

		// 重置密码第一步按钮
		resetLeftButton.setOnClickListener(new LeftButtonListener(this));

		// 重置密码第二步按钮
		resetRightButton.setOnClickListener(new RightButtonListener(this));

		// 忘记密码
		forgotPasswordView.setOnClickListener(new ForgotPasswordListener(this));
		// 微博登录
		weiboButtonPanel.setOnClickListener(new WeiboLoginListener(this));
		// QQ登录
		qqButtonPanel.setOnClickListener(new QqLoginListener(this));

		/**
		 * 登录界面按钮变化
		 */
		usernameInput.addTextChangedListener(new ButtonEnablingWatcher(
				loginButton, usernameInput, passwordInput, 0));
		// Each related field gets its own watcher on the same button, so editing any of them
		// re-checks that button. Each button is disabled right after its watchers are attached.
		passwordInput.addTextChangedListener(new ButtonEnablingWatcher(
				loginButton, passwordInput, usernameInput, 1));
		loginButton.setEnabled(false);

		/**
		 * 未认证界面按钮变化
		 */
		cellPhoneInput.addTextChangedListener(new ButtonEnablingWatcher(
				cellCaptchaButton, cellPhoneInput, null, 2));
		cellCaptchaButton.setEnabled(false);

		cellCaptchaInput.addTextChangedListener(new ButtonEnablingWatcher(
				cellRegisterLoginButton, cellCaptchaInput, cellPasswordInput, 0));
		cellPasswordInput.addTextChangedListener(new ButtonEnablingWatcher(
				cellRegisterLoginButton, cellPasswordInput,
				cellPasswordAgainInput, 1));
		cellPasswordAgainInput.addTextChangedListener(new ButtonEnablingWatcher(
				cellRegisterLoginButton, cellPasswordAgainInput,
				cellCaptchaInput, 1));
		cellRegisterLoginButton.setEnabled(false);

		/**
		 * 重置密码页面按钮变化
		 */
		resetLoginInfoInput.addTextChangedListener(new ButtonEnablingWatcher(
				resetRightButton, resetLoginInfoInput, null, 0));
		resetCaptchaInput.addTextChangedListener(new ButtonEnablingWatcher(
				resetRightButton, resetCaptchaInput, resetNewPasswordInput, 0));
		resetNewPasswordInput.addTextChangedListener(new ButtonEnablingWatcher(
				resetRightButton, resetNewPasswordInput, resetCaptchaInput, 1));
		resetRightButton.setEnabled(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Set first, because the error callbacks below pass mActivity. setPkgName and
		// SecurePrefs.init must come before any resource lookup or stored-value read.
		mActivity = this;

		// 设置包名
		Res.setPkgName(this.getPackageName());

		/**
		 * 初始化安全存储
		 */
		SecurePrefs.init(this.getApplicationContext());

		// 从外面得到登录参数
		Intent intent = getIntent();
		// Throws instead of continuing without login parameters.
		if (intent == null) {
			throw new IllegalArgumentException("请检查登录参数");
		}

		// 判断sdk是否登录回调正常
		if (AccountManager.loginCallback == null) {
			throw new IllegalArgumentException("AccountCallback参数为空");
		}

		/**
		 * 检查loginId,loginKey
		 */

		if (DialogHelper.getLoginId() <= 0) {
			// A non-positive login id, or an empty login key below, reports error 201 through the
			// callback and finishes. The return stops the view from being built.
			AccountManager.loginCallback.onLoginError(mActivity, new ErrorMsg(
					201, "loginId参数错误"));
			this.finish();
			return;
		}

		if (TextUtils.isEmpty(DialogHelper.getLoginKey())) {
			AccountManager.loginCallback.onLoginError(mActivity, new ErrorMsg(
					201, "loginKey错误"));
			this.finish();
			return;
		}

		/**
		 * 参数为0时使用横屏，其余一律竖屏
		 */
		int orientation = intent.getIntExtra("orientation",
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Only SCREEN_ORIENTATION_LANDSCAPE keeps landscape. Any other value, such as reverse
		// landscape, and a missing extra both give portrait.
		if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		setRequestedOrientation(orientation);

		/**
		 * 有ticket时延迟登录，否则直接显示登录界面
		 */
		String ticket = AccountStore.getTicket();
		// The ticket path shows a loading dialog, sets isLogining so back is ignored, and runs
		// TicketLoginTask on the Timer thread after 2000 ms. initLoginView is not called on this
		// path, so the login views stay unset.
		if (!TextUtils.isEmpty(ticket)) {
			isLogining = true;
			DialogHelper.showLoading(this);
			DialogHelper.setLoadingState(true);
			timer = new Timer();
			/**
			 * 延迟登录
			 */
			timer.schedule(new TicketLoginTask(this, ticket), 2000);
			LYPlatformAnalytics.onEvent("ticket登录", null);
		} else {
			initLoginView();
		}

	}

	/**
	 * 点击窗口外部时消费事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A press beyond the window's edges plus the touch slop is consumed so the default
		// Activity handling does not get it. For example, with a slop of 8, x = -9 is consumed and
		// x = -8 is passed on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
			View decorView = getWindow().getDecorView();
			if (x < -slop || y < -slop || x > (decorView.getWidth() + slop)
					|| y > (decorView.getHeight() + slop)) {
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
