/*
 * Runs sign-up followed by optional phone binding. onViewCreated splits the layout into a register
 * area and a bind-phone area held in areas, and attaches click listeners built with this fragment.
 * The static helpers do the work: doRegister checks the input and calls AccountRequester.register,
 * showArea switches to the bind step, getCapcode requests a verification code at most once a
 * minute, and finishLogin hands the current user to DialogHelper.onLoginSuccess.
 * sendBindPhoneRequest submits the code with the current user's ticket, and mCallBack is passed to
 * every AccountRequester call.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovan.model.GetCapcodeStep;
import com.telmevia.sdk.LoginCallback;

public class FragRegist extends Fragment {

	LinearLayout registerArea;
	private LinearLayout bindPhoneArea;
	/**
	 * Index 0 is the register area and index 1 the bind-phone area; showArea depends on this
	 * order.
	 */
	LinearLayout[] areas = new LinearLayout[2];
	private Button registNowButton;
	private Button ignoreBindButton;
	/**
	 * Static, so each new view overwrites the button, and likewise boundPhoneText, shared by every
	 * instance.
	 */
	static Button bindPhoneButton;
	private Button getCaptureButton;
	EditText usernameInput;
	EditText passwordInput;
	EditText phoneInput;
	private EditText captureInput;
	static TextView boundPhoneText;
	/**
	 * SecurePrefs key under which getCapcode stores the time of its last request, in milliseconds.
	 */
	static String lastCaptureTimeKey = "lasttime_getcapture";
	LoginCallback mCallBack;

	static void doRegister(FragRegist regist) {
		String username = regist.usernameInput.getText().toString();
		String password = regist.passwordInput.getText().toString();
		// A blank username shakes its field and stops here; because of trim, a name of only spaces
		// counts as blank.
		if (username != null && !username.trim().equals("")) {
			// The password must be non-empty and pass DialogHelper.isValidPassword before anything
			// is sent.
			if (password != null && !password.equals("") && DialogHelper.isValidPassword(password)) {
				DialogHelper.showProgress("注册中...", regist.getActivity());
				// The password goes out only after SecurePrefs.encode, and RegisterCallback
				// handles the reply.
				AccountRequester.getInstance(regist.getActivity(), regist.mCallBack).register(username,
						SecurePrefs.encode(password), "", new RegisterCallback(regist));
			} else {
				regist.passwordInput.startAnimation(AnimationUtils.loadAnimation(
						regist.getActivity(), Res.getResId("anim", "yyh_anim_repeat_tran")));
				// An empty password only shakes the field; a non-empty rejected one also shows the
				// error dialog.
				if (password != null && !password.equals("")) {
					DialogHelper.showPasswordError(regist.getActivity());
				}
			}
		} else {
			regist.usernameInput.startAnimation(AnimationUtils.loadAnimation(
					regist.getActivity(), Res.getResId("anim", "yyh_anim_repeat_tran")));
		}
	}

	// Shows the bind-phone area and hides the others
	static void showArea(FragRegist regist, int index) {
		// With fewer than two areas nothing changes; the other areas become INVISIBLE, so they
		// keep their layout space.
		if (2 <= regist.areas.length) {
			for (int i = 0; i < regist.areas.length; i++) {
				if (1 == i) {
					regist.areas[i].setVisibility(View.VISIBLE);
				} else {
					regist.areas[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	static void finishLogin(FragRegist regist) {
		// The user is read from AccountManager at the moment this runs.
		DialogHelper.onLoginSuccess(regist.mCallBack, regist.getActivity(), AccountManager.getCurrentUser());
	}

	// Requests a verification code, at most once per minute
	static void getCapcode(FragRegist regist) {
		String phone = regist.phoneInput.getText().toString();
		if (phone != null && !phone.trim().equals("")) {
			// -1 means no earlier request has been stored.
			long lastTime = SecurePrefs.getLong(lastCaptureTimeKey, -1L);
			long now = System.currentTimeMillis();
			// Example: with the last request 15 seconds ago, 60000 + lastTime is still later than
			// now, so the toast asks for 60 - 15 = 45 more seconds.
			if (lastTime != -1L && 60000L + lastTime > now) {
				String message = String.format("点击过于频繁，还需要等待%1$s秒",
						String.valueOf(60 - (int) ((now - lastTime) / 1000L)));
				DialogHelper.showToast(regist.getActivity(), message);
			} else {
				// The time is saved before the request is sent, so a request that fails still
				// starts the one-minute wait.
				SecurePrefs.putLong(lastCaptureTimeKey, now);
				DialogHelper.showProgress("获取中...", regist.getActivity());
				AccountRequester.getInstance(regist.getActivity(), regist.mCallBack).requestCapcode(phone, 104);
			}
		} else {
			regist.phoneInput.startAnimation(AnimationUtils.loadAnimation(
					regist.getActivity(), Res.getResId("anim", "yyh_anim_repeat_tran")));
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copies the reference once, so a later change to AccountManager.loginCallback does not
		// reach this fragment.
		mCallBack = AccountManager.loginCallback;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(Res.getResId("layout", "yyh_register_layout"),
				container, false);
	}
	

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View,
	 * android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		
		registerArea = (LinearLayout) v.findViewById(Res
				.getResId("id", "yyh_register_area"));
		bindPhoneArea = (LinearLayout) v.findViewById(Res.getResId("id",
				"yyh_bindphone_area"));
		areas[0] = registerArea;
		areas[1] = bindPhoneArea;
		registNowButton = (Button) registerArea.findViewById(Res
				.getResId("id", "yyh_regist_now"));
		ignoreBindButton = (Button) bindPhoneArea.findViewById(Res.getResId(
				"id", "yyh_ignore_bindphone"));
		bindPhoneButton = (Button) bindPhoneArea.findViewById(Res.getResId(
				"id", "yyh_bindphone"));
		// The bind button starts disabled; nothing in this class enables it.
		bindPhoneButton.setEnabled(false);
		getCaptureButton = (Button) bindPhoneArea.findViewById(Res
				.getResId("id", "yyh_get_capture"));
		phoneInput = (EditText) bindPhoneArea.findViewById(Res.getResId(
				"id", "yyh_input_phonenum"));
		boundPhoneText = (TextView) bindPhoneArea.findViewById(Res
				.getResId("id", "yyh_binded_phonenum"));
		captureInput = (EditText) bindPhoneArea.findViewById(Res.getResId(
				"id", "yyh_capture_num"));
		usernameInput = (EditText) registerArea.findViewById(Res.getResId(
				"id", "yyh_username"));
		passwordInput = (EditText) registerArea.findViewById(Res.getResId(
				"id", "yyh_password"));

		registNowButton.setOnClickListener(new RegistNowClickListener(this));
		ignoreBindButton.setOnClickListener(new IgnoreBindClickListener(
				this));
		bindPhoneButton.setOnClickListener(new BindPhoneClickListener(
				this));
		getCaptureButton.setOnClickListener(new GetCaptureClickListener(
				this));
	}

	/**
	 * Returns a new CapcodeStepImpl on each call.
	 */
	static GetCapcodeStep createCapcodeStep() {
		return new CapcodeStepImpl();
	}

	protected void sendBindPhoneRequest() {
		String captcha = captureInput.getText().toString();
		// A blank code shakes the input and nothing is sent.
		if (captcha == null || captcha.trim().equals("")) {
			captureInput.startAnimation(AnimationUtils.loadAnimation(
					getActivity(), Res.getResId("anim", "yyh_anim_repeat_tran")));
			return;
		} else {
			DialogHelper.showProgress("发送中...", getActivity());
			// Needs a current user; only that user's ticket and the code are sent, not the phone
			// number typed earlier.
			AccountRequester.getInstance(getActivity(), mCallBack).bindPhone(
					AccountManager.getCurrentUser().ticket,
					captcha);
		}
	}

}
