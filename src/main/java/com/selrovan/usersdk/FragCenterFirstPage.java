/*
 * Builds the first page of the account center. onCreateView takes the hosting YYHAccountCenter and
 * a snapshot of its current account. onViewCreated then finds every widget and attaches listener
 * objects that call back into the static helpers here: toggleSection, requestCapture,
 * changePassword, bindQq, verifyOriginalPhone and bindPhone. Five collapsible areas live in the
 * sections array, and their order is the index those helpers use. updateUserInfo and
 * updateBindingStatus refill the header and binding rows from an Account and collapse every area.
 * The helpers rely on accountCenter and account, so onCreateView must run before any of them.
 */
package com.selrovan.usersdk;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.LYPlatformAnalytics;

import java.util.List;

public class FragCenterFirstPage extends Fragment {

	/**
	 * Both countdowns start at 60; no code in this class changes them.
	 */
	int countdownPhone = 60;
	int countdownOriginalPhone = 60;
	boolean requesting = false;

	private TextView usernameView;
	private TextView openIdView;
	private TextView lastLoginView;
	private ImageView snsImage;
	private LinearLayout cgPswLay;
	private LinearLayout phoneLay;
	private LinearLayout emailLay;
	private LinearLayout cgAcLay;
	// 切换账号
	private TextView switchAccountView;
    private TextView accountTipView;
	private RelativeLayout changePswShow;
	private LinearLayout changePswArea;
	EditText oldPassword;
	   private CheckBox pswSwitch;
	EditText newPassword;
	private Button changePswButton;
	private RelativeLayout bindPhoneAreaShow;
	private TextView bindPhoneMsg;
	private TextView bindPhoneState;
	private LinearLayout bindPhoneArea;
    private LinearLayout originalPhoneArea;
    EditText oriPhoneInput, phoneInput;
    Button getCaptureOriButton;
    TextView voiceCaptureOriView, voiceCapturePhoneView;
    EditText oriCaptureInput, phoneCaptureInput;
    private Button bindPhoneOriButton, bindPhoneButton;				//验证码方式绑定手机

	Button getCapturePhoneButton;								//通过验证码获取绑定手机验证码Button
	private Button bindQqButton;
    private RelativeLayout bindQqAreaShow;
    private TextView bindQqMsg;
    private TextView bindQqState;
    private LinearLayout bindQqArea;
    EditText qqInput;
    private RelativeLayout cancellationShow;
    private LinearLayout cancellationArea;
    private Button cancellationButton;

    /**
     * Indexes 0 to 4 hold the password, bind-phone, QQ, cancellation and original-phone areas.
     * toggleSection, hideSection and the input-clearing switch all depend on this order.
     */
    LinearLayout[] sections;			// 各个可展开子模块的view
    
	Handler mHandler;

	/**
	 * Each format uses the positional placeholder %1$s, filled by String.format in
	 * updateBindingStatus and updateUserInfo.
	 */
	private String phoneTextFormat = "手机号：%1$s";
	private String qqTextFormat = "QQ号：%1$s";
	private String unboundText = "未绑定";
	private String bindActionText = ">立即绑定";
	private String changeActionText = ">修改绑定";
	private String lastLoginFormat = "您最近一次的登录时间：%1$s";

	
	/**
	 * Set from the hosting activity in onCreateView; requestCapture and verifyOriginalPhone use it
	 * as the context for requests and toasts.
	 */
	YYHAccountCenter accountCenter;
	/**
	 * A snapshot of YYHAccountCenter.currentAccount taken at view creation. requestCapture
	 * compares the typed original phone against this copy, while the other helpers read
	 * currentAccount directly.
	 */
	Account account;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A null inflater falls back to one built from the activity, so the inflate below always
		// has an inflater.
		if (inflater == null) {
			inflater = LayoutInflater.from(getActivity());
		}
		

		
		// The cast throws if the fragment is hosted by any other activity; catching Exception
		// turns that into a RuntimeException with a descriptive message.
		try {
			accountCenter = (YYHAccountCenter)getActivity();
		} catch (Exception e) {
			throw new RuntimeException("big one fragCenter**U2 fargment 不应该与其他Activity中实例化");
		}
		
		account = YYHAccountCenter.currentAccount;
		
		// Only inflates; widgets are looked up in onViewCreated once the view exists.
		return inflater.inflate(Res.getResId("layout", "yyh_accountcenter_shouye"), container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {

		usernameView = (TextView) view.findViewById(Res.getResId("id", "yyh_center_username"));
		
		openIdView = (TextView) view.findViewById(Res.getResId("id",
				"yyh_center_openid"));
		lastLoginView = (TextView) view.findViewById(Res.getResId("id",
				"yyh_center_lastlogin_time"));
		snsImage = (ImageView) view.findViewById(Res.getResId("id",
				"yyh_sns_image"));

		// 选项卡1--修改密码
		cgPswLay = (LinearLayout) view.findViewById(Res.getResId("id", "yyh_center_cgpsw_lay"));
		changePswShow = (RelativeLayout) view.findViewById(Res.getResId("id", "yyh_center_changepsw_show"));
		changePswArea = (LinearLayout) view.findViewById(Res.getResId("id",
				"yyh_center_changepsw_area"));
		oldPassword = (EditText) view.findViewById(Res.getResId("id",
				"yyh_password_old"));
		this.pswSwitch = (CheckBox) view.findViewById(Res.getResId("id", "yyh_psw_switch"));	
		newPassword = (EditText) view.findViewById(Res.getResId("id",
				"yyh_password_new"));
		changePswButton = (Button) view.findViewById(Res.getResId("id",
				"yyh_center_btn_changepsw"));
		setPswVisible(SecurePrefs.getBoolean("yyh_show_psw", false));

		// 选项卡2--绑定邮箱
		emailLay = (LinearLayout) view.findViewById(Res.getResId("id",
				"yyh_center_email_lay"));

		// 选项卡3-- 绑定QQ
		bindQqAreaShow = (RelativeLayout) view.findViewById(Res.getResId("id",
				"yyh_center_bindqq_area_show"));
		bindQqMsg = (TextView) view.findViewById(Res.getResId("id",
				"yyh_center_bindqq_msg"));
		bindQqState = (TextView) view.findViewById(Res.getResId("id",
				"yyh_center_bindqq_state"));
		bindQqArea = (LinearLayout) view.findViewById(Res.getResId("id",
				"yyh_center_bindqq_area"));
		qqInput = (EditText) view.findViewById(Res.getResId("id",
				"yyh_center_intput_qq"));
		bindQqButton = (Button) view.findViewById(Res.getResId("id",
				"yyh_center_bindqq"));

		// 选项卡4-- 绑定手机
		phoneLay = (LinearLayout) view.findViewById(Res.getResId("id",
				"yyh_center_phone_lay"));
		bindPhoneAreaShow = (RelativeLayout) view.findViewById(Res.getResId("id",
				"yyh_center_bindphone_area_show"));
		bindPhoneMsg = (TextView) view.findViewById(Res.getResId("id",
				"yyh_center_bindphone_msg"));
		bindPhoneState = (TextView) view.findViewById(Res.getResId("id",
				"yyh_center_bindphone_state"));
	
        //原手机号相关
        originalPhoneArea = (LinearLayout) view.findViewById(Res.getResId("id", "yyh_center_original_phone"));
        oriPhoneInput = (EditText) view.findViewById(Res.getResId("id", "yyh_input_phonenum_ori"));
        getCaptureOriButton = (Button) view.findViewById(Res.getResId("id", "yyh_get_capture_phoneway_ori"));
        oriCaptureInput = (EditText) view.findViewById(Res.getResId("id", "yyh_capture_num_phoneway_ori"));
        bindPhoneOriButton = (Button) view.findViewById(Res.getResId("id", "yyh_center_bindphone_ori"));
        
        //绑定手机号相关
		bindPhoneArea = (LinearLayout) view.findViewById(Res.getResId("id",
				"yyh_center_bindphone_area"));
		getCapturePhoneButton = (Button) view.findViewById(Res.getResId("id", "yyh_get_capture_phoneway"));
		voiceCapturePhoneView = (TextView) view.findViewById(Res.getResId("id", "yyh_voice_capture_num_phoneway"));
		voiceCaptureOriView = (TextView) view.findViewById(Res.getResId("id", "yyh_voice_capture_num_phoneway_ori"));
	
        phoneInput = (EditText) view.findViewById(Res.getResId("id", "yyh_input_phonenum"));
		phoneCaptureInput = (EditText) view.findViewById(Res.getResId("id", "yyh_capture_num_phoneway"));
        bindPhoneButton = (Button) view.findViewById(Res.getResId("id", "yyh_center_bindphone"));

		// 选项卡5-- 注销
		cgAcLay = (LinearLayout) view.findViewById(Res.getResId("id",
				"yyh_center_cgac_lay"));
		cancellationShow = (RelativeLayout) view.findViewById(Res.getResId("id",
				"yyh_center_cancellation_show"));
		cancellationArea = (LinearLayout) view.findViewById(Res.getResId("id",
				"yyh_center_cancellation_area"));
		cancellationButton = (Button) view.findViewById(Res.getResId("id",
				"yyh_center_btn_cancellation"));

		view.findViewById(Res.getResId("id", "ll_switch_account"));
		switchAccountView = (TextView) view.findViewById(Res.getResId("id", "tv_btn_switch_account"));
        accountTipView = (TextView) view.findViewById(Res.getResId("id", "tv_account_tip"));

        // Must be filled after all five areas are found and before hideAllSections or any toggle
        // listener can run.
        sections = new LinearLayout[5];
        sections[0] = changePswArea;
        sections[1] = bindPhoneArea;
        sections[2] = bindQqArea;
        sections[3] = cancellationArea;
        sections[4] = originalPhoneArea;
        
        // Created before the listeners and the delayed post below.
        mHandler = new FirstPageHandler(this);
        
        
		// 下拉选项卡1--修改密码
		changePswShow.setOnClickListener(new ChangePasswordToggleListener(this));
		
		// Each password field gets its own watcher. Each watcher is passed the edited field and
		// the other field, so typing in either one updates the same change-password button.
		oldPassword.addTextChangedListener(new ButtonEnablingWatcher(changePswButton, oldPassword, newPassword,
                1, registerButtonBg, registerUnclickableBg));
		newPassword.addTextChangedListener(new ButtonEnablingWatcher(changePswButton, newPassword, oldPassword,
                1, registerButtonBg, registerUnclickableBg));
		
		pswSwitch.setOnCheckedChangeListener(new PasswordSwitchListener(this));
		
		changePswButton.setOnClickListener(new ChangePasswordClickListener(this));
		// Like the other action buttons here, this one starts disabled; only its text watcher can
		// enable it.
		changePswButton.setEnabled(false);

		// 下拉选项卡-- 绑定QQ
		bindQqAreaShow.setOnClickListener(new BindQqToggleListener(this));

		// Single-field watchers pass null as the second field, because QQ and captcha inputs have
		// no partner field.
		qqInput.addTextChangedListener(new ButtonEnablingWatcher(bindQqButton, qqInput, null,
                0, registerButtonBg, registerUnclickableBg));

		bindQqButton.setOnClickListener(new BindQqClickListener(this));
		bindQqButton.setEnabled(false);
        
		// 下拉选项卡-- 绑定手机
		bindPhoneAreaShow.setOnClickListener(new BindPhoneToggleListener(this));

		phoneCaptureInput.addTextChangedListener(new ButtonEnablingWatcher(bindPhoneButton,
                phoneCaptureInput, null, 0, registerButtonBg, registerUnclickableBg));
		
		oriCaptureInput.addTextChangedListener(new ButtonEnablingWatcher(bindPhoneOriButton,
                oriCaptureInput, null, 0, registerButtonBg, registerUnclickableBg));
		
		getCaptureOriButton.setOnClickListener(new OriginalPhoneCaptureClickListener(this));
		
		// captureOriClickListener is a field initializer, so it already exists when onViewCreated
		// runs and can be handed to the voice-captcha link.
		DialogHelper.setupVoiceCaptchaLink(accountCenter, voiceCaptureOriView, captureOriClickListener);

        bindPhoneOriButton.setOnClickListener(new OriginalPhoneBindClickListener(this));
        bindPhoneOriButton.setEnabled(false);
		
		getCapturePhoneButton.setOnClickListener(new BindPhoneCaptureClickListener(this));
		
		DialogHelper.setupVoiceCaptchaLink(accountCenter, voiceCapturePhoneView, capturePhoneClickListener);

		bindPhoneButton.setOnClickListener(new BindPhoneClickListener(this));
		bindPhoneButton.setEnabled(false);
		
		// 下拉选项卡5-- 注销
		cancellationShow.setOnClickListener(new CancellationToggleListener(this));
		cancellationButton.setOnClickListener(new CancellationClickListener(this));

		// 切换账号
		switchAccountView.setOnClickListener(new SwitchAccountClickListener(this));

		if (mHandler != null) {
            // The task runs on the handler half a second later, so it always runs after
            // hideAllSections below has already collapsed the areas.
            mHandler.postDelayed(new DelayedUpdateTask(this), 500L);
        }
        
        
		// Every area starts collapsed; the headers' toggle listeners open them on demand.
		hideAllSections();
		
	}

    /**
     * Logs an analytics event each time the page becomes visible to the user; hiding it logs
     * nothing.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            LYPlatformAnalytics.onEvent("显示个人中心", null);
        }
    }

	/**
	 * Switches both password fields together between a visible-password and a masked text input
	 * type. It also sets the checkbox, so the box always matches the fields.
	 */
	final void setPswVisible(boolean b) {
        if (b) {
            oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            pswSwitch.setChecked(b);
        } else {
            oldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            pswSwitch.setChecked(b);
        }
    }
	
	/**
	 * Fills the phone and QQ rows. An empty value shows the unbound text with the bind action;
	 * otherwise the value is shown with the change action.
	 */
	final void updateBindingStatus(Account account) {
		String phoneString = null;
		String phoneAction = null;
		// A phone that is null, empty or the literal string "null" counts as unbound.
		if (account.phone == null || account.phone.equals("") || account.phone.equals("null")) {
			phoneAction = bindActionText;
			phoneString = String.format(phoneTextFormat, unboundText);
		} else {
			phoneAction = changeActionText;
			// Only the first two and last two digits are shown. For example, "13812345678" becomes
			// "13*******78", and the row reads "（手机号：13*******78）".
			phoneString = account.phone.substring(0, 2) + "*******"
					+ account.phone.substring(account.phone.length() - 2, account.phone.length());
			phoneString = String.format(phoneTextFormat, phoneString);
		}

		bindPhoneMsg.setText("（" + phoneString + "）");
		bindPhoneState.setText(phoneAction);

		String qqString = null;
		String qqAction = null;
		// QQ uses TextUtils.isEmpty, so it only treats null and "" as unbound; the number itself
		// is shown unmasked.
		if (TextUtils.isEmpty(account.qq)) {
			qqAction = bindActionText;
			qqString = String.format(qqTextFormat, unboundText);
		} else {
			qqAction = changeActionText;
			qqString = account.qq;
			qqString = String.format(qqTextFormat, qqString);
		}
		bindQqMsg.setText("（" + qqString + "）");
		bindQqState.setText(qqAction);
	}

	private void hideAllSections() {
        int len = sections.length;
        for (int i = 0; i < len; ++i) {
            sections[i].setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the header from the account: the nickname is preferred, and openName is used when
     * the nickname is empty. The same name goes to both the username and the account tip views.
     */
    final void updateUserInfo(Account account) {
        String openName = TextUtils.isEmpty(account.nickName) ?
                account.openName : account.nickName;
        usernameView.setText(openName);
        // The user id is wrapped in ASCII parentheses, unlike the full-width ones used by the
        // binding rows.
        openIdView.setText("(" + account.userId +")");
        lastLoginView.setText(String.format(lastLoginFormat,
                DateFormat.format("yyyy-MM-dd kk:mm:ss", account.lastLoginTime)));
        accountTipView.setText(openName);

        // The binding rows are refreshed before the layout branch below, whatever the account
        // type.
        updateBindingStatus(account);
        // The layout depends on whether this account's ticket equals the stored ticket, and on
        // the shown account's type.
        if (TextUtils.equals(account.ticket, AccountStore.getTicket())){
            if (account == null)
                getActivity().finish();
            // For Weibo, QQ and WeChat accounts, the matching icon is shown and the
            // change-password row is hidden. The cancellation row also switches to the yyh_frame_2
            // background.
            if ("WEIBO_SINA_ACCOUNT".equals(account.accountType)){
                snsImage.setImageResource(Res.getResId("drawable", "yyh_weibo_icon_small"));
                cgPswLay.setVisibility(View.GONE);
                phoneLay.setVisibility(View.VISIBLE);
                emailLay.setVisibility(View.GONE);
                cgAcLay.setBackgroundResource(Res.getResId("drawable", "yyh_frame_2"));
            }else if ("QQ_OPEN_ACCOUNT".equals(account.accountType)){
                snsImage.setImageResource(Res.getResId("drawable", "yyh_qq_icon_small"));
                cgPswLay.setVisibility(View.GONE);
                phoneLay.setVisibility(View.VISIBLE);
                emailLay.setVisibility(View.GONE);
                cgAcLay.setBackgroundResource(Res.getResId("drawable", "yyh_frame_2"));
            }else if ("WECHAT_ACCOUNT".equals(account.accountType)){
                snsImage.setImageResource(Res.getResId("drawable", "yyh_wechat_icon_small"));
                cgPswLay.setVisibility(View.GONE);
                phoneLay.setVisibility(View.VISIBLE);
                emailLay.setVisibility(View.GONE);
                cgAcLay.setBackgroundResource(Res.getResId("drawable", "yyh_frame_2"));
            }else{
                cgPswLay.setVisibility(View.VISIBLE);
                phoneLay.setVisibility(View.VISIBLE);
                emailLay.setVisibility(View.GONE);
            }
        }else{
            // When the account's ticket differs from the stored one, resource 0 clears the icon
            // and the password row is hidden.
            snsImage.setImageResource(0);
            cgPswLay.setVisibility(View.GONE);
            phoneLay.setVisibility(View.VISIBLE);
            emailLay.setVisibility(View.GONE);
        }
        
        // Collapses all areas so a refreshed account never shows a section that was left open.
        hideAllSections();
    }

    // 展开或收起指定子模块；YYH_ACCOUNT 类型账号同时收起其它已展开的子模块
    static void toggleSection(FragCenterFirstPage page, int index) {
        // Example: for a YYH_ACCOUNT with area 1 open, toggleSection(page, 0) opens area 0 and
        // closes area 1. For other account types, only the chosen area flips and the rest stay as
        // they are.
        if ("YYH_ACCOUNT".equals(AccountManager.getCurrentUser().accountType)) {
            for (int i = 0; i < 5; i++) {
                if (i == index) {
                    page.sections[i].setVisibility(page.sections[i].getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                } else if (page.sections[i].getVisibility() == View.VISIBLE) {
                    page.sections[i].setVisibility(View.GONE);
                }
            }
        } else {
            page.sections[index].setVisibility(page.sections[index].getVisibility() != View.GONE ? View.GONE : View.VISIBLE);
        }
        // The toggled area's inputs are cleared whether it is opening or closing. Index 3,
        // cancellation, has no inputs, so it falls to the default case.
        switch (index) {
            case 0:
                page.oldPassword.setText("");
                page.newPassword.setText("");
                break;
            case 1:
                page.phoneInput.setText("");
                page.phoneCaptureInput.setText("");
                break;
            case 2:
                page.qqInput.setText("");
                break;
            case 4:
                page.oriPhoneInput.setText("");
                page.oriCaptureInput.setText("");
                break;
            default:
                break;
        }
    }

    // type 0：绑定新手机号；type 1：校验原手机号
    static void requestCapture(FragCenterFirstPage page, int type, EditText input, boolean voice) {
        // The type picks both the request code (2 or 5) and the callback class that handles the
        // result.
        String phone = input.getText().toString();
        // A blank or whitespace-only number resets the field to "" and plays the
        // yyh_anim_repeat_tran animation; no request is sent.
        if (phone != null && !phone.trim().equals("")) {
            // The progress dialog is shown before the type-1 number check, so the mismatch branch
            // has to dismiss it itself.
            DialogHelper.showProgress("获取中...", page.getActivity());
            if (type == 0) {
                AccountRequester.getInstance(page.accountCenter, null)
                        .requestCaptcha(phone, new BindPhoneCaptureCallback(page, voice), 2, voice);
            } else if (type == 1) {
                // The typed number must equal the snapshot's phone exactly as a string; a missing
                // account or phone also counts as a mismatch.
                if (page.account != null && page.account.phone != null && page.account.phone.equals(phone)) {
                    AccountRequester.getInstance(page.accountCenter, null)
                            .requestCaptcha(phone, new OriginalPhoneCaptureCallback(page, voice), 5, voice);
                } else {
                    DialogHelper.dismissProgress();
                    Toast.makeText(page.accountCenter, "手机号码不正确,请输入原来的手机号",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            if (phone != null) {
                input.setText("");
            }
            input.startAnimation(AnimationUtils.loadAnimation(page.getActivity(),
                    Res.getResId("anim", "yyh_anim_repeat_tran")));
        }
    }

    /**
     * A null or empty list shows an error toast instead of the selection dialog.
     */
    static void showSubAccounts(FragCenterFirstPage page, List list) {
        if (list != null && list.size() > 0) {
            new SubAccountDialog(page.getActivity(), list, new SubAccountSelectListener(page)).show();
        } else {
            DialogHelper.showToast(page.getActivity(), "访问出错");
        }
    }

    /**
     * Collapses one area by its sections index and leaves its inputs untouched.
     */
    static void hideSection(FragCenterFirstPage page, int index) {
        page.sections[index].setVisibility(View.GONE);
    }

    /**
     * The old password is checked first, so a bad old password is flagged even if the new one is
     * also bad. Both passwords are encoded with SecurePrefs.encode before sending. The callback
     * receives the plain new password.
     */
    static void changePassword(FragCenterFirstPage page) {
        String oldPwd = page.oldPassword.getText().toString();
        String newPwd = page.newPassword.getText().toString();
        if (oldPwd != null && !oldPwd.equals("") && DialogHelper.isValidPassword(oldPwd)) {
            if (newPwd != null && !newPwd.equals("") && DialogHelper.isValidPassword(newPwd)) {
                DialogHelper.showProgress("修改中...", page.getActivity());
                AccountRequester.getInstance(page.getActivity(), null)
                        .changePassword(SecurePrefs.encode(oldPwd), SecurePrefs.encode(newPwd),
                                YYHAccountCenter.currentAccount.openName, new ChangePasswordCallback(page, newPwd));
            } else {
                // The field animates whether it is empty or invalid; the error dialog appears only
                // when the field has text that fails isValidPassword.
                page.newPassword.startAnimation(AnimationUtils.loadAnimation(page.getActivity(),
                        Res.getResId("anim", "yyh_anim_repeat_tran")));
                if (newPwd != null && !newPwd.equals("")) {
                    DialogHelper.showPasswordError(page.getActivity());
                }
            }
        } else {
            page.oldPassword.startAnimation(AnimationUtils.loadAnimation(page.getActivity(),
                    Res.getResId("anim", "yyh_anim_repeat_tran")));
            if (oldPwd != null && !oldPwd.equals("")) {
                DialogHelper.showPasswordError(page.getActivity());
            }
        }
    }

    /**
     * An empty QQ only animates the field. Any non-empty text is sent with the current account's
     * ticket; no format check is done here.
     */
    static void bindQq(FragCenterFirstPage page) {
        String qq = page.qqInput.getText().toString();
        if (TextUtils.isEmpty(qq)) {
            if (page.qqInput != null) {
                page.qqInput.setText("");
            }
            page.qqInput.startAnimation(AnimationUtils.loadAnimation(page.getActivity(),
                    Res.getResId("anim", "yyh_anim_repeat_tran")));
        } else {
            DialogHelper.showProgress("绑定QQ中...", page.getActivity());
            AccountRequester.getInstance(page.getActivity(), null)
                    .bindQq(YYHAccountCenter.currentAccount.ticket, qq, new BindQqCallback(page));
        }
    }

    /**
     * The captcha is checked before the phone. Request code 5 matches the one used by
     * requestCapture type 1, so both steps refer to the same original-phone captcha. Unlike the
     * other submit helpers, no progress dialog is shown here.
     */
    static void verifyOriginalPhone(FragCenterFirstPage page) {
        String capture = page.oriCaptureInput.getText().toString();
        if (capture != null && !capture.trim().equals("")) {
            String phone = page.oriPhoneInput.getText().toString();
            if (phone != null && !phone.trim().equals("")) {
                AccountRequester.getInstance(page.accountCenter, null)
                        .verifyCaptcha(new OriginalPhoneVerifyCallback(page), phone, capture, 5);
            } else {
                if (phone != null) {
                    page.oriPhoneInput.setText("");
                }
                page.oriPhoneInput.startAnimation(AnimationUtils.loadAnimation(page.getActivity(),
                        Res.getResId("anim", "yyh_anim_repeat_tran")));
            }
        } else {
            if (capture != null) {
                page.oriCaptureInput.setText("");
            }
            page.oriCaptureInput.startAnimation(AnimationUtils.loadAnimation(page.getActivity(),
                    Res.getResId("anim", "yyh_anim_repeat_tran")));
        }
    }

    /**
     * The phone field is only checked for being non-blank. The request sends the current ticket
     * and the captcha, not the typed number.
     */
    static void bindPhone(FragCenterFirstPage page) {
        String phone = page.phoneInput.getText().toString();
        if (phone != null && !phone.trim().equals("")) {
            String capture = page.phoneCaptureInput.getText().toString();
            if (capture != null && !capture.trim().equals("")) {
                DialogHelper.showProgress("绑定手机中...", page.getActivity());
                AccountRequester.getInstance(page.getActivity(), null)
                        .bindPhone(YYHAccountCenter.currentAccount.ticket, capture, new BindPhoneCallback(page));
            } else {
                if (capture != null) {
                    page.phoneCaptureInput.setText("");
                }
                page.phoneCaptureInput.startAnimation(AnimationUtils.loadAnimation(page.getActivity(),
                        Res.getResId("anim", "yyh_anim_repeat_tran")));
            }
        } else {
            if (phone != null) {
                page.phoneInput.setText("");
            }
            page.phoneInput.startAnimation(AnimationUtils.loadAnimation(page.getActivity(),
                    Res.getResId("anim", "yyh_anim_repeat_tran")));
        }
    }
	
	/**
	 * Resource ids are resolved as field initializers at construction, so they are ready when
	 * onViewCreated passes them to the text watchers.
	 */
	private int registerButtonBg = Res.getResId("drawable", "yyh_button_slector_register_cell");
    private int registerUnclickableBg = Res.getResId("drawable", "yyh_button_register_unclickable_firstpage");

    //-------------------语言验证码点击时间-----------原手机号----
    View.OnClickListener captureOriClickListener = new OriginalPhoneVoiceCaptureListener(this);

    //-----------------语音验证码点击时间---------绑定手机-----
    View.OnClickListener capturePhoneClickListener = new BindPhoneVoiceCaptureListener(this);

}
