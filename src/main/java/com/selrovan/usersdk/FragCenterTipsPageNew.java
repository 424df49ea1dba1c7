/*
 * Browses tips through a category grid, a sub-category grid or item list, and a details pane with
 * title, time, a web view and recommended links. onViewCreated hides both panes, shows a loading
 * message and asks AccountRequester for the categories. showItemsList and showDetails send the
 * follow-up requests, each answered by a callback or step object built with this fragment.
 * showingDetails records whether the details pane is open, so the host can call isCanBack, then
 * goBack, to return to the list.
 */
package com.selrovan.usersdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tendcloud.tenddata.LYPlatformAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FragCenterTipsPageNew extends Fragment
{
	GridView categoryGrid;
	GridView subCategoryGrid;
	ListView itemsList;

	private TextView backButton;

	RelativeLayout listLayout;
	RelativeLayout detailsLayout;
	TextView titleView;
	TextView timeView;
	LinearLayout recommendLayout;
	WebView contentWebView;
	ScrollView contentScroll;
	TextView noTipsText;
	LinearLayout noTipsLayout;

	BaseAdapter categoryAdapter;
	BaseAdapter subCategoryAdapter;
	BaseAdapter itemsAdapter;
	/**
	 * showDetails formats TipsItem.time with this, and new Date reads that value as milliseconds
	 * since the epoch.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	List categories;
	List subCategories;
	List recommendItems;
	Activity mActivity;
	Handler mHandler = new Handler();

	int pageIndex = 0;
	/**
	 * True only between showDetails and goBack; isCanBack returns it.
	 */
	boolean showingDetails = false;

	/**
	 * Builds the category adapter on demand; the adapter is not attached to categoryGrid here.
	 */
	static void createCategoryAdapter(FragCenterTipsPageNew page)
	{
		page.categoryAdapter = new CategoryAdapter(page);
	}

	static void showDetails(FragCenterTipsPageNew page, TipsItem item)
	{
		// The list is hidden and the details pane shown before the request, so the title and time
		// appear at once; the request result goes to DetailCallback.
		page.showingDetails = true;
		page.listLayout.setVisibility(View.GONE);
		page.detailsLayout.setVisibility(View.VISIBLE);
		// Resets the scroll so that a reused details pane opens at the top.
		page.contentScroll.scrollTo(0, 0);
		page.titleView.setText(item.title);
		page.timeView.setText(page.dateFormat.format(new Date(item.time)));
		page.contentWebView.setWebChromeClient(new WebChromeClient());
		AccountRequester.getInstance(page.mActivity, null).requestTipsDetail(new DetailCallback(page), item);
	}

	static void showItemsList(FragCenterTipsPageNew page)
	{
		page.itemsList.setVisibility(View.VISIBLE);
		page.subCategoryGrid.setVisibility(View.GONE);
		// Drops the previous sub-category list once the item list takes over.
		page.subCategories = null;
		// itemsStep serves as both the callback and the source of the category id, since
		// GetTipsItemsStep extends RequestCallback.
		AccountRequester.getInstance(page.mActivity, null).requestTipsItems(page.itemsStep, 0, 10, "");
	}

	static void fillRecommendList(FragCenterTipsPageNew page)
	{
		// A null list clears the rows; otherwise one row is added per item.
		if (page.recommendItems == null)
		{
			page.recommendLayout.removeAllViews();
		}
		else
		{
			for (TipsItem item : (List<TipsItem>) page.recommendItems)
			{
				TextView view = new TextView(page.mActivity);
				view.setText(item.title);
				view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
				view.setGravity(Gravity.CENTER_VERTICAL);
				// The row keeps its item in its tag, and every row gets its own
				// RecommendClickListener built with this page.
				view.setTag(item);
				// Padding values are in dp and go through DialogHelper.dip2px: 10 on the left, top
				// and bottom, and 20 on the right.
				view.setPadding(DialogHelper.dip2px(page.mActivity, 10), DialogHelper.dip2px(page.mActivity, 10),
						DialogHelper.dip2px(page.mActivity, 20), DialogHelper.dip2px(page.mActivity, 10));
				view.setBackgroundResource(Res.getResId("drawable", "yyh_tvbtn_background_normal"));
				view.setTextColor(page.getActivity().getResources().getColor(Res.getResId("color", "yyh_gray_8")));
				view.setOnClickListener(new RecommendClickListener(page));
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				page.recommendLayout.addView(view);
			}
		}
	}

	protected void goBack()
	{
		// Shows the list again; the details content stays in place until the next showDetails
		// overwrites it.
		listLayout.setVisibility(View.VISIBLE);
		detailsLayout.setVisibility(View.GONE);
		showingDetails = false;
	}

	protected boolean isCanBack()
	{
		return showingDetails;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState)
	{
		if (inflater == null)
		{
			inflater = LayoutInflater.from(getActivity());
		}

		return inflater.inflate(Res.getResId("layout", "yyh_accountcenter_new_tips"), viewGroup, false);
	}

	/**
	 * Created once per fragment instance and reused for every items request.
	 */
	GetTipsItemsStep itemsStep = new TipsItemsStepImpl(this);

	int pageCount = 0;

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState)
	{
		// Stored so that the static helpers can build views and requests from the host.
		mActivity = getActivity();
		categoryGrid = (GridView) v.findViewById(Res.getResId("id", "gv_tips_category"));
		subCategoryGrid = (GridView) v.findViewById(Res.getResId("id", "gv_tips_sub_category"));
		itemsList = (ListView) v.findViewById(Res.getResId("id", "lv_tips_items"));
		categoryGrid.setVisibility(View.VISIBLE);
		subCategoryGrid.setVisibility(View.GONE);
		itemsList.setVisibility(View.VISIBLE);

		listLayout = (RelativeLayout) v.findViewById(Res.getResId("id", "rl_views"));
		detailsLayout = (RelativeLayout) v.findViewById(Res.getResId("id", "rl_details"));
		backButton = (TextView) v.findViewById(Res.getResId("id", "tv_btn_back"));
		titleView = (TextView) v.findViewById(Res.getResId("id", "tv_title"));
		timeView = (TextView) v.findViewById(Res.getResId("id", "tv_time"));
		recommendLayout = (LinearLayout) v.findViewById(Res.getResId("id", "ll_recommend_list"));
		contentWebView = (WebView) v.findViewById(Res.getResId("id", "wv_content"));

		// Both panes start hidden, so when this method returns, the loading text set below is the
		// only content shown.
		listLayout.setVisibility(View.GONE);
		detailsLayout.setVisibility(View.GONE);

		contentScroll = (ScrollView) v.findViewById(Res.getResId("id", "sv_webview"));
		noTipsText = (TextView) v.findViewById(Res.getResId("id", "tv_no_tips_msg"));
		noTipsLayout = (LinearLayout) v.findViewById(Res.getResId("id", "ll_tv_no_tips_msg"));
		noTipsLayout.setVisibility(View.VISIBLE);
		noTipsText.setText("加载中……");

		backButton.setOnClickListener(new BackClickListener(this));

		// The result goes to CategoriesCallback; itemsAdapter is attached to itemsList right after
		// this request is sent.
		AccountRequester.getInstance(getActivity(), null).requestTipsCategories(new CategoriesCallback(this));

		itemsAdapter = new ItemsAdapter(this);
		itemsList.setAdapter(itemsAdapter);

	}
	
	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// Logs an analytics event each time the page becomes visible to the user.
			LYPlatformAnalytics.onEvent("显示锦囊", null);
		}
	}	

	/** Hears AccountRequester.requestTipsItems: the tips items of the category that it names. */
	interface GetTipsItemsStep extends RequestCallback
	{
		/**
		 * Supplies the category for the items request sent in showItemsList, which passes only
		 * this step object and fixed arguments.
		 */
		String getCategoryId();
	}
}
