/*
 * Shows the logged-in account's pay center: avatar, nickname, balance, a paged list of income or
 * payment records and a charge button. onCreate sizes one page of records from the screen height
 * and builds a Volley queue and image loader. onCreateView binds the fragment to its
 * YYHAccountCenter host and that host's AccountRequester. onViewCreated wires the views and
 * listeners, then calls refreshAccount, which sends the balance request and the first income
 * request. Each request takes a callback object built with this fragment; the fields are
 * package-visible, and static helpers such as resetPaying and loadMoreRecords take the fragment as
 * an argument.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.fentenix.mpay.main.SDKApi;
import com.tendcloud.tenddata.LYPlatformAnalytics;
import com.telmevia.sdk.PayParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragCenterPay extends Fragment
{
	private RequestQueue requestQueue;
	private ImageCache imageCache;
	private ImageLoader imageLoader;

	private LinearLayout emptyLayout;
	private RelativeLayout mainContentLayout;
	private ScrollView scrollView;
	RelativeLayout aboveLayout;
	private NetworkImageView avatarView;
	private TextView nameView;
	
	TextView yueDouText;

	MyNoScollListView recordList;
	TextView moreButton;
	TextView huihuiHintText;
	ImageView huihuiHintIcon;
	
	private TextView openButton;

	private TextView chargeButton;
	
	Account account;
	
	/**
	 * Records currently bound to the list; goBack replaces it with a new list holding only the
	 * first pageSize entries.
	 */
	List records;
	
	/**
	 * Receives the entries that goBack cuts off past pageSize; it is created on first use and only
	 * grows here.
	 */
	List hiddenRecords;
	
	/**
	 * -1 means no record is selected; goBack resets it to this value.
	 */
	int selectedIndex = -1;
	RecordAdapter recordAdapter;
	
	/**
	 * Records per visible page; it is 5 until onCreate computes it from the screen height.
	 */
	int pageSize = 5;
	
	/**
	 * Offset of the next income page, set to records.size() before each loadMoreRecords request.
	 */
	int start = 0;
	int total = 0;
	View footerView;

	Account currentAccount;
	YYHAccountCenter accountCenter;

	/**
	 * Replaced in onCreate by 60% of pageSize, and never less than 1.
	 */
	int preloadCount = 3;

	boolean expanded = false;

	/**
	 * Guards startPayYYHDou so that only one charge starts at a time; resetPaying clears it.
	 */
	boolean paying = false;

	AccountRequester payService;
	TextView title1View;
	TextView title2View;

	public FragCenterPay()
	{
		new HashMap<String, String>();
		new PayPageHandler(this);
	}

	/**
	 * Clears paying so that the next startPayYYHDou call can start a charge.
	 */
	static void resetPaying(FragCenterPay pay, boolean value)
	{
		pay.paying = false;
	}

	// Fetches the next page of income records, stopping once more than 200 are loaded
	static void loadMoreRecords(FragCenterPay pay)
	{
		if (pay.records == null) {
			pay.records = new ArrayList();
		} else if (pay.records.size() > 200) {
			return;
		}
		pay.expanded = false;
		// The next page starts right after the loaded records: with 20 records loaded, start is 20
		// and the request asks for 20 records from offset 20.
		pay.start = pay.records.size();
		// The footer, hidden since onViewCreated, is shown for this request.
		pay.footerView.setVisibility(View.VISIBLE);
		// account is null until refreshAccount runs, so the account read in onCreateView is used
		// instead.
		if (pay.account == null) {
			pay.account = pay.currentAccount;
		}
		pay.payService.requestIncome(new MoreIncomeCallback(pay), pay.account.userName, pay.start, 20);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Activity a = getActivity();
		Display windowValue = a.getWindowManager().getDefaultDisplay();
		int windowH = windowValue.getHeight();
		int heightRequest = DialogHelper.dip2px(a, 360);
		// Integer division gives whole rows. For example, with windowH 1280 and dip2px returning
		// 720 and 82, pageSize = (1280 - 720) / 82 = 6.
		pageSize = (windowH - heightRequest)/DialogHelper.dip2px(a, 41);
		if(pageSize <= 0){
			pageSize = 3;
		}
		preloadCount = DialogHelper.dip2px(a, 100);
		// Truncated 60% of pageSize: a pageSize of 6 gives 3, and a pageSize of 1 gives 0, which
		// the check below raises to 1.
		preloadCount = (int) (pageSize * 0.6);
		if(preloadCount <=0){
			preloadCount = 1;
		}
		// onDestroy stops this queue; imageLoader fetches the avatar for avatarView through it.
		requestQueue = Volley.newRequestQueue(getActivity());
		imageCache = new ImageCache();
		imageLoader = new ImageLoader(requestQueue, imageCache);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle savedInstanceState)
	{
		if (inflater == null) {
			inflater = LayoutInflater.from(getActivity());
		}
		try {
			// The host must be a YYHAccountCenter; any other activity fails the cast, and the
			// fragment throws rather than run without it.
			accountCenter = (YYHAccountCenter) getActivity();
		} catch (Exception e) {
			throw new RuntimeException("big ERROR; fragCenter**U2 fargment 不应该与其他Activity中实例化");
		}
		// Static value copied once per view creation; refreshAccount works from this copy.
		currentAccount = YYHAccountCenter.currentAccount;
		payService = AccountRequester.getInstance(accountCenter, null);
		return inflater.inflate(Res.getResId("layout", "yyh_accountcenter_pay"), view, false);	
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState)
	{
		emptyLayout = (LinearLayout) v.findViewById(Res.getResId("id", "yyh_ll_empty"));
		v.findViewById(Res.getResId("id", "yyh_tv_empty_message"));
		mainContentLayout = (RelativeLayout) v.findViewById(Res.getResId("id", "yyh_rl_main_content"));
		scrollView = (ScrollView) v.findViewById(Res.getResId("id", "yyh_sv"));
		aboveLayout = (RelativeLayout) v.findViewById(Res.getResId("id", "yyh_rl_above"));
		avatarView = (NetworkImageView) v.findViewById(Res.getResId("id", "yyh_iv_yue_money"));

		yueDouText = (TextView) v.findViewById(Res.getResId("id", "yyh_tv_yue_dou"));

		recordList = (MyNoScollListView) v.findViewById(Res.getResId("id", "yyh_lv_pay_record"));
		moreButton = (TextView) v.findViewById(Res.getResId("id", "yyh_tv_more"));
		huihuiHintText = (TextView) v.findViewById(Res.getResId("id", "yyh_tv_huihui_hint"));
		huihuiHintIcon = (ImageView) v.findViewById(Res.getResId("id", "yyh_iv_huihui_hint"));
		v.findViewById(Res.getResId("id", "yyh_ll_open"));
		openButton = (TextView) v.findViewById(Res.getResId("id", "yyh_tv_btn_open"));

		title1View = (TextView) v.findViewById(Res.getResId("id", "title1"));
		title2View = (TextView) v.findViewById(Res.getResId("id", "title2"));
		nameView = (TextView) v.findViewById(Res.getResId("id", "tv_name"));
		
		footerView = LayoutInflater.from(getActivity()).inflate(Res.getResId("layout", "yyh_account_center_listview_footer"), null);
		footerView.setVisibility(View.GONE);

		recordAdapter = new RecordAdapter(FragCenterPay.this);
		recordList.setAdapter(recordAdapter);
		chargeButton = (TextView) v.findViewById(Res.getResId("id", "tv_charge"));

		openButton.setOnClickListener(new OpenClickListener(this));
		scrollView.setOnTouchListener(new TouchListener(this));
		
		moreButton.setOnClickListener(new MoreClickListener(this));
		
		title1View.setOnClickListener(new IncomeTitleClickListener(this));
		title2View.setOnClickListener(new PaymentTitleClickListener(this));
		chargeButton.setOnClickListener(new ChargeClickListener(this));
		
		// The view starts with the record list and the more button hidden, the reminder hint shown
		// and the empty layout hidden.
		recordList.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		huihuiHintIcon.setVisibility(View.VISIBLE);
		huihuiHintText.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		mainContentLayout.setVisibility(View.VISIBLE);
		huihuiHintText.setText(Res.getResId("string", "yyh_chongzhi_tixing1"));
		
		// Must run after the views are bound, because refreshAccount writes to avatarView and
		// nameView.
		refreshAccount();
	}
	
	final void refreshAccount(){	
		account = currentAccount;
		// With no logged-in account the header stays blank and no request is sent.
		if(account != null){
			avatarView.setImageUrl(account.avatarUrl, imageLoader);
			nameView.setText(account.nickName);
			
			// The balance and the first income page are requested separately; neither waits for
			// the other.
			getPayBalance(account);
			getPayIncome(account);
		}
	}
	
	
	public boolean canBack() {
		// True while the header area is hidden, which is the state goBack undoes; false before the
		// view exists.
		return aboveLayout != null && aboveLayout.getVisibility() == View.GONE;
	}
	
	
	public void getPayBalance(Account account){
		payService.requestBalance(new BalanceCallback(FragCenterPay.this), account.userName);
	}
	
	public void getPayIncome(Account account){
		// Always the first page, offset 0 and 20 records, unlike loadMoreRecords, which continues
		// from start.
		payService.requestIncome(new IncomeCallback(FragCenterPay.this), account.userName, 0, 20);
	}
	
	public void getPayPayment(Account account){
		payService.requestPayment(new PaymentCallback(FragCenterPay.this), account.userName, 0, 20);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// Logs an analytics event each time the page becomes visible to the user.
			LYPlatformAnalytics.onEvent("显示粮饷", null);
		}
	}

	public void goBack() {
		selectedIndex = -1;
		moreButton.setText("更多详情");
		aboveLayout.setVisibility(View.VISIBLE);
		expanded = false;
		moreButton.setClickable(true);
		// For example, 8 records with a pageSize of 5 leaves 5 in records and moves 3 into
		// hiddenRecords; 5 or fewer records leaves both lists unchanged.
		if(records.size() > pageSize){
			if(hiddenRecords == null){
				hiddenRecords = new ArrayList();
			}
			hiddenRecords.addAll(records.subList(pageSize, records.size()));
			List list = new ArrayList();
			list.addAll(records.subList(0, pageSize));
			records = list;

			recordAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the queue made in onCreate, so pending Volley requests, avatar loads included, are
		// no longer dispatched.
		requestQueue.stop();
	}

	public void startPayYYHDou(final Activity activity) {
		// A tap while paying is true does nothing.
		if(!paying){
			PayParam param = new PayParam(1, 100, 1, "123456", "test_yyh_dou", "http://ipay.payhost.example:5081/");
			// paying is set before startCharge runs, so a call made during the charge is blocked
			// as well.
			paying = true;
			SDKApi.startCharge(activity, PayManager.getPayParam(param), new ChargeCallback(this));
		}
	}
}
